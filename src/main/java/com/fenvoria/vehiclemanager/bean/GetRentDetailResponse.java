/*
 * The payload under "data" is a list of titled sections. Each section is a list of rows with a
 * title, a value and a time. The error fields come from Response.
 */
package com.fenvoria.vehiclemanager.bean;

import java.util.List;

/**
 * A rent's detail: sections (TitleValue1), each with its rows (TitleValue2).
 */
public class GetRentDetailResponse extends Response<List<GetRentDetailResponse.TitleValue1>> {

	public static class TitleValue1 {
		public String getTitle() {
			return title;
		}
		public List<TitleValue2> getValue() {
			return value;
		}
		String title;
		List<TitleValue2> value;
	}

	public static class TitleValue2 {
		public String getTitle() {
			return title;
		}
		public String getValue() {
			return value;
		}
		public String getTime() {
			return time;
		}
		String title;
		String value;
		String time;
	}
}
