/*
 * Holds one vehicle request as strings: user type, requested start and end time, boarding time,
 * boarding address, passenger count and reason, with a getter and setter for each.
 */
package com.fenvoria.vehiclemanager.bean;

public class RentInfo {

	/*
	 * user_type : 普通用户 用户类型 start_time : 2014-01-10 
	 * 08:30:00 申请用车开始时间 end_time : 2014-01-10 09:30:00 申请用车结束时间 get_on_time : 2014-01-05 
	 * 08:30:00 出车时间 get_on_address : 上车地点 person_num : 2 申请出车人数 reason : 申请原因
	 * 
	 */
	public String getUseType() {
		// The getter is named getUseType and the setter setUserType; both work on the UseType
		// field.
		return UseType;
	}

	public void setUserType(String useType) {
		this.UseType = useType;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getGet_on_time() {
		return get_on_time;
	}

	public void setGet_on_time(String get_on_time) {
		this.get_on_time = get_on_time;
	}

	public String getGet_on_address() {
		return get_on_address;
	}

	public void setGet_on_address(String get_on_address) {
		this.get_on_address = get_on_address;
	}

	/**
	 * The passenger count is kept as a String, so arithmetic on it needs parsing first.
	 */
	public String getPerson_num() {
		return person_num;
	}

	public void setPerson_num(String person_num) {
		this.person_num = person_num;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	String UseType;
	/**
	 * Times are kept as text, not as parsed dates.
	 */
	String start_time;
	String end_time;
	String get_on_time;
	String get_on_address;
	String person_num;
	String reason;

}
