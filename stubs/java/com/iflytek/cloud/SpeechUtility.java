package com.iflytek.cloud;

import android.content.Context;

/** Stand-in for the iflytek speech SDK's entry point (a cloud speech service that can't be had). */
public class SpeechUtility {
	private static SpeechUtility utility;

	/**
	 * Ignores params in this stub, while the iflytek SDK sets itself up from them.
	 */
	public static synchronized SpeechUtility createUtility(Context context, String params) {
		if (utility == null) {
			utility = new SpeechUtility();
		}
		return utility;
	}
}
