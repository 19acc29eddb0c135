package com.alraren.control.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the profile update: ret_code 1 means accepted, ret_msg is shown to the user.
 */
public class ApiResponse {

	@Expose
	@SerializedName("ret_code")
	private int retCode;

	@Expose
	@SerializedName("ret_msg")
	private String retMsg;

	public int getRetCode() {
		return retCode;
	}

	public String getRetMsg() {
		return retMsg;
	}

}
