package com.fenvoria.vehiclemanager.view.widget.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The given texts for a date wheel. The wheel marks the current item itself, so current is not
 * kept.
 */
public class DateArrayAdapter extends ArrayAdapter<String> {

	public DateArrayAdapter(Context context, String[] items, int current) {
		super(context, android.R.layout.simple_list_item_1, items);
	}
}
