/*
 * A Response typed on a StoreInfo list that also carries its own org_list field with accessors.
 */
package com.fenvoria.vehiclemanager.bean;

import java.util.List;

public class GetStoreListResponse extends Response<List<StoreInfo>>{

	List<StoreInfo> org_list;
	public List<StoreInfo> getOrg_list() {
		return org_list;
	}
	public void setOrg_list(List<StoreInfo> org_list) {
		this.org_list = org_list;
	}

}
