package com.fenvoria.vehiclemanager.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fenvoria.fsysalesperson.R;

import java.util.List;

/**
 * A list of strings, one row item_list_string_select each.
 */
public class StringAdapter extends ArrayAdapter<String> {
	public StringAdapter(Context context, List<String> list) {
		super(context, R.layout.item_list_string_select, list);
	}
}
