/*
 * Callbacks for a password change or reset, with the service's code and message.
 */
package com.fenvoria.vehiclemanager.webservice;

public interface ChangePasswordListener {
	public void onSuccess(String code, String message);
	public void onError(String code, String message);
}
