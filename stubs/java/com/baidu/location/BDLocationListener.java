package com.baidu.location;

/** Stand-in for the (old) Baidu location SDK's listener type. */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
