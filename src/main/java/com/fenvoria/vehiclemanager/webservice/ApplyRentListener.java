/*
 * Callback reporting a request's success or error as code and message strings, or an expired
 * token.
 */
package com.fenvoria.vehiclemanager.webservice;

public interface ApplyRentListener {
	public void onSuccess(String code,String message);
	public void onError(String code,String message);
	void onTokenExpired();
}
