package com.fenvoria.vehiclemanager.webservice;

import com.fenvoria.vehiclemanager.bean.UserRentInfo;

import java.util.List;

public interface GetUserRentListListener {
	/**
	 * canRequestMore is a boxed Boolean, so it may be null.
	 */
	public void onSuccess(String code,String message, List<UserRentInfo> data,Boolean canRequestMore);
	public void onError(String code,String message);
	public void onTokenExpired();
}
