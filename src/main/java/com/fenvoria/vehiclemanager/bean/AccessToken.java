package com.fenvoria.vehiclemanager.bean;

/**
 * The token that login returns; every later call sends it.
 */
public class AccessToken {
	public String getAccess_token() {
		return access_token;
	}
	String access_token;
}
