package com.fenvoria.vehiclemanager.bean;

/**
 * One entry of a dictionary such as ApproveStatus or UseType.
 */
public class BaseDicInfo {
	public String getItem_code() {
		return item_code;
	}
	public String getItem_name() {
		return item_name;
	}
	String item_code;
	String item_name;
}
