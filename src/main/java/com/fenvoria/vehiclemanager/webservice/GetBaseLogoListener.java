/*
 * Callback receiving a logo entry and its title on success, or an error code and message.
 */
package com.fenvoria.vehiclemanager.webservice;

import com.fenvoria.vehiclemanager.bean.GetBaseLogoResponse;

public interface GetBaseLogoListener {
	public void onSuccess(GetBaseLogoResponse.LogoInfo baseLogo,String title);
	public void onError(String code,String message);
}
