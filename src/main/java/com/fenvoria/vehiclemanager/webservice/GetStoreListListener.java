/*
 * Callback receiving a list of stores with code and message, an error, or notice of an expired
 * token.
 */
package com.fenvoria.vehiclemanager.webservice;

import com.fenvoria.vehiclemanager.bean.StoreInfo;

import java.util.List;

public interface GetStoreListListener {
	public void onSuccess(String code,String message, List<StoreInfo> data);
	public void onError(String code,String message);
	public void onTokenExpired();
}
