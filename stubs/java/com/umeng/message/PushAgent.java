package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK (a push service that can't be had): it registers no device, so it
 * has no registration id.
 */
public class PushAgent {
	private static PushAgent instance;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public String getRegistrationId() {
		return "";
	}
}
