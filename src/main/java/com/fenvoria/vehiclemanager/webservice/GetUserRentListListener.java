package com.fenvoria.vehiclemanager.webservice;

import com.fenvoria.vehiclemanager.bean.UserRentInfo;

import java.util.List;

public interface GetUserRentListListener {
	/**
	 * isFinish, true when no further page exists, is a boxed Boolean, so it may be null.
	 */
	public void onSuccess(String code,String message, List<UserRentInfo> data,Boolean isFinish);
	public void onError(String code,String message);
	public void onTokenExpired();
}
