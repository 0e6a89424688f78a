/*
 * Holds a logo reply as strings: an error code, an error message and one nested logo record with a
 * title, path and update time, each with a plain getter and setter.
 */
package com.fenvoria.vehiclemanager.bean;

public class GetBaseLogoResponse {
	/**
	 * LogoInfo is a non-static inner class, so each instance is tied to an enclosing
	 * GetBaseLogoResponse and is created with outer.new LogoInfo().
	 */
	public class LogoInfo{
		public String getLogo_title() {
			return logo_title;
		}
		public void setLogo_title(String logo_title) {
			this.logo_title = logo_title;
		}
		public String getLogo_path() {
			return logo_path;
		}
		public void setLogo_path(String logo_path) {
			this.logo_path = logo_path;
		}
		public String getUpdate_time() {
			return update_time;
		}
		public void setUpdate_time(String update_time) {
			this.update_time = update_time;
		}
		String logo_title;
		String logo_path;
		String update_time;
	}
	public String getError_code() {
		return error_code;
	}
	public void setError_code(String error_code) {
		this.error_code = error_code;
	}
	public String getError_message() {
		return error_message;
	}
	public void setError_message(String error_message) {
		this.error_message = error_message;
	}
	public LogoInfo getLogo_detail() {
		return logo_detail;
	}
	public void setLogo_detail(LogoInfo logo_detail) {
		this.logo_detail = logo_detail;
	}
	String error_code;
	String error_message;
	LogoInfo logo_detail;

}
