package com.fenvoria.vehiclemanager.bean;

/**
 * One rent of the signed-in account, as the rent list shows it.
 */
public class UserRentInfo {
	public int getVr_id() {
		return vr_id;
	}
	public String getVr_code() {
		return vr_code;
	}
	public String getVr_status() {
		return vr_status;
	}
	public String getStart_time() {
		return start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public String getReason() {
		return reason;
	}
	public String getGet_on_address() {
		return get_on_address;
	}
	int vr_id;
	String vr_code;
	String vr_status;
	String start_time;
	String end_time;
	String reason;
	String get_on_address;
}
