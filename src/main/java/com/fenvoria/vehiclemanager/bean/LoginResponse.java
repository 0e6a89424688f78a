/*
 * A login reply typed on AccessToken that adds an int dept_id, which is 0 when it is never set.
 */
package com.fenvoria.vehiclemanager.bean;

/**
{
	"data" : {
		"error_code" : "000",
		"error_message" : "登录成功",
		"dept_id" : "16"
	},
	"result" : "1"
}
*/
public class LoginResponse  extends Response<AccessToken>{

	int dept_id;

	public int getDept_id() {
		return dept_id;
	}

	public void setDept_id(int dept_id) {
		this.dept_id = dept_id;
	}
	
	
}
