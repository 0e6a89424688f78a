/*
 * Fills an ArrayAdapter with one formatted string per integer, for use by the wheels.
 */
package com.fenvoria.vehiclemanager.view.widget.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The numbers from minValue to maxValue, each written with format.
 */
public class NumericWheelAdapter extends ArrayAdapter<String> {

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		// Without a format, each number is written in plain decimal.
		this(context, minValue, maxValue, "%d");
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context, android.R.layout.simple_list_item_1);
		// Both ends are included, so 1 to 12 gives 12 items. A minValue above maxValue gives none.
		for (int i = minValue; i <= maxValue; i++) {
			add(String.format(format, i));
		}
	}
}
