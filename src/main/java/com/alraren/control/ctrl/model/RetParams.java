/*
 * Gson fills ret_code from the reply's "ret_code" member, and getRet_code returns it unchanged; if
 * the member is missing the value stays 0.
 */
package com.alraren.control.ctrl.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of update_control: ret_code 1 means success.
 */
public class RetParams {
	@Expose
	@SerializedName("ret_code")
	private int ret_code;

	public int getRet_code() {
		return ret_code;
	}
}
