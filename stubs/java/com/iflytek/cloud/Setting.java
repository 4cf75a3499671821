package com.iflytek.cloud;

/** Stand-in for the iflytek speech SDK's log setting. */
public class Setting {
	/**
	 * Ignored in this stub; in the iflytek SDK it turns the SDK's log output on or off.
	 */
	public static void setShowLog(boolean show) {
	}
}
