// Stand-in for the Baidu location SDK: a fix read from the system properties baidu.location.city,
// .province, .address, .district and .street; without a city it is a failed fix.
package com.baidu.location;

public class BDLocation {
	/** Location types of the SDK: a network fix, and a failed one. */
	private static final int TYPE_NETWORK = 161;
	private static final int TYPE_SERVER_ERROR = 167;

	private final String city = System.getProperty("baidu.location.city");
	private final String province = System.getProperty("baidu.location.province");
	private final String address = System.getProperty("baidu.location.address");
	private final String district = System.getProperty("baidu.location.district");
	private final String street = System.getProperty("baidu.location.street");

	public int getLocType() {
		return city == null ? TYPE_SERVER_ERROR : TYPE_NETWORK;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public String getAddrStr() {
		return address;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}
}
