package com.fenvoria.vehiclemanager.bean;

/**
 * The reply that the service wraps under "data": the error fields and the payload.
 * error_code "000" is success.
 */
public class Response<T> {
	public String getError_code() {
		return error_code;
	}
	public String getError_message() {
		return error_message;
	}
	public T getData() {
		return data;
	}
	String error_code;
	String error_message;
	T data;
}
