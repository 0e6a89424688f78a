/*
 * Callback receiving a list of detail entries with code and message, an error code and message, or
 * notice of an expired token.
 */
package com.fenvoria.vehiclemanager.webservice;

import com.fenvoria.vehiclemanager.bean.GetRentDetailResponse;

import java.util.List;

public interface GetRentDetailListener {
	public void onSuccess(String code, String message, List<GetRentDetailResponse.TitleValue1>data);
	public void onError(String code,String message);
	public void onTokenExpired();
}
