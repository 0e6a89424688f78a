/*
 * A Response specialized to a list of RentInfo that adds no members.
 */
package com.fenvoria.vehiclemanager.bean;

import java.util.List;

public class GetRentListResponse extends Response<List<RentInfo>>{

}
