// Stand-in for the Baidu location SDK: the listener a fix is delivered to.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
