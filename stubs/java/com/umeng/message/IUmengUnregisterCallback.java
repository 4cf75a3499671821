package com.umeng.message;

/** Stand-in for the Umeng push SDK's unregistration callback type. */
public interface IUmengUnregisterCallback {
	void onUnregistered(String registrationId);
}
