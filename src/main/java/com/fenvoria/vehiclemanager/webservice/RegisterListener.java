/*
 * Registration callbacks, with the service's code and message.
 */
package com.fenvoria.vehiclemanager.webservice;

public interface RegisterListener {
	public void onSuccess(String code, String message);
	public void onError(String code, String message);
}
