/*
 * Callbacks for a dictionary request: the entries on success, code and message on error, and a
 * separate call when the token has expired.
 */
package com.fenvoria.vehiclemanager.webservice;

import com.fenvoria.vehiclemanager.bean.BaseDicInfo;

import java.util.List;

public interface GetBaseDicListener {
	public void onSuccess(String code, String message, List<BaseDicInfo> data);
	public void onError(String code, String message);
	public void onTokenExpired();
}
