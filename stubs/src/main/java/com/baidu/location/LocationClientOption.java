// Stand-in for the Baidu location SDK: the request options; the stand-in's fix (see BDLocation)
// does not depend on them, so they are taken and dropped.
package com.baidu.location;

public class LocationClientOption {
	public void setIsNeedAddress(boolean needAddress) {
	}

	public void setCoorType(String coorType) {
	}

	public void setPriority(int priority) {
	}

	public void setProdName(String prodName) {
	}

	public void setServiceName(String serviceName) {
	}

	public void disableCache(boolean cacheDisabled) {
	}
}
