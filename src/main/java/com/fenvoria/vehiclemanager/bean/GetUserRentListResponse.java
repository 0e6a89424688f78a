/*
 * A Response typed on a UserRentInfo list that adds a rent_list field and a read-only is_finish
 * paging flag.
 */
package com.fenvoria.vehiclemanager.bean;

import java.util.List;

public class GetUserRentListResponse extends Response<List<UserRentInfo>>{
	public List<UserRentInfo> getRent_list() {
		return rent_list;
	}
	public void setRent_list(List<UserRentInfo> rent_list) {
		this.rent_list = rent_list;
	}
	public List<UserRentInfo> rent_list;
	/** true when no further page exists */
	Boolean is_finish;
	/**
	 * This is a boxed Boolean, so it is null when unset.
	 */
	public Boolean getIs_finish() {
		return is_finish;
	}
}
