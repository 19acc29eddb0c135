/*
 * Gson-mapped base reply body with request, data, error and code fields. Only fields marked Expose
 * are read when the body is parsed through JsonUtils.fromJson.
 */
package com.alraren.control.sys.http;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 实体对应json的最基类
 *
 */

public class HttpBaseData {	
	@Expose
	@SerializedName("request")
	private String request = "";
	
	/**
	 * These initial values remain when the JSON omits the key. A reply without data or error
	 * therefore still reads as the failure text rather than null.
	 */
	@Expose
	@SerializedName("data")
	private String data = "请求失败";
	
	@Expose
	@SerializedName("error")
	private String error = "请求失败";
	
	/**
	 * Defaults to 0 when the reply has no code key.
	 */
	@Expose
	@SerializedName("code")
	private int code;

	
	
	public String getRequest() {
		return request;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "HttpBaseData [request=" + request + ", data=" + data
				+ ", error=" + error + ", code=" + code + "]";
	}

}
