package com.fenvoria.vehiclemanager.view.widget;

/**
 * Told each change of a wheel's current item.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
