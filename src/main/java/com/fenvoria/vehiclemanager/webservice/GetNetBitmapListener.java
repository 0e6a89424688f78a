/*
 * Callbacks for a downloaded image: the bitmap, or an error with no details.
 */
package com.fenvoria.vehiclemanager.webservice;

import android.graphics.Bitmap;

public interface GetNetBitmapListener {
	public void onSuccess(Bitmap bitmap);
	public void onError();
}
