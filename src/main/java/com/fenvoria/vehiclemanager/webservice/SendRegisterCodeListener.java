/*
 * Callbacks for a code request, with the service's code and message.
 */
package com.fenvoria.vehiclemanager.webservice;

public interface SendRegisterCodeListener {
	public void onSuccess(String code, String message);
	public void onError(String code, String message);
}
