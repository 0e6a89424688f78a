package com.fenvoria.vehiclemanager.view.widget.adapters;

import android.content.Context;

/**
 * The numbers from minValue to maxValue for a date wheel. The wheel marks the current item
 * itself, so current is not kept.
 */
public class DateNumericAdapter extends NumericWheelAdapter {

	public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
		super(context, minValue, maxValue);
	}
}
