/*
 * Login callbacks. Success also carries the token holder.
 */
package com.fenvoria.vehiclemanager.webservice;

import com.fenvoria.vehiclemanager.bean.AccessToken;

public interface LoginListener {
	public void onSuccess(String code, String message, AccessToken data);
	public void onError(String code, String message);
}
