package com.iflytek.cloud;

/** Stand-in for the iflytek speech SDK's init callback type. */
public interface InitListener {
	void onInit(int code);
}
