/*
 * Device callbacks, with a separate call when the token has expired.
 */
package com.fenvoria.vehiclemanager.webservice;

public interface SaveDeviceListener {
	public void onSuccess(String code, String message);
	public void onError(String code, String message);
	public void onTokenExpired();
}
