package com.fenvoria.vehiclemanager.util;

/**
 * Told the text and position of the dropdown row that was tapped.
 */
public interface IDropdownItemClickListener {
	public void onItemClick(String text, int position);
}
