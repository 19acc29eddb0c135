/*
 * Unchecked exception for failed API calls. One constructor also carries the HttpBaseData reply
 * and logs its code, error and request text at error level under the caller's tag.
 */
package com.alraren.control.sys.exception;

import com.alraren.control.sys.http.HttpBaseData;
import com.alraren.control.sys.util.LogUtils;

/**
 * Api 异常类, 详细数据可通过getHttpBaseData()方法获取
 *
 */
public class ApiException extends RuntimeException {

	/**
	 * Set only by the three-argument constructor; it stays null for the other constructors.
	 */
	private HttpBaseData httpBaseData;
	
	
	public HttpBaseData getHttpBaseData() {
		return httpBaseData;
	}
	
	
	public ApiException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	
	public ApiException(String tag,String detailMessage, HttpBaseData httpBaseData) {
		super(detailMessage);
		this.httpBaseData = httpBaseData;
		// httpBaseData must be non-null here, because its getters are called during construction.
		LogUtils.logError(tag, detailMessage + " Http code = " + httpBaseData.getCode() + " msg = " + httpBaseData.getError() + " request = " + httpBaseData.getRequest());
	}

	public ApiException(Throwable throwable) {
		super(throwable);
	}
	
	@Override
	public String toString() {
		return "ChannelProgramException [httpbaseData=" + httpBaseData + "]";
	}
}
