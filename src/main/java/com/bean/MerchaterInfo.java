/*
 * Holds a JSON object exactly as it was given and hands back that same instance.
 */
package com.bean;

import org.json.JSONException;
import org.json.JSONObject;

/** The merchant's waiter record ("merchanterinfo" of the login reply), kept as it came. */
public class MerchaterInfo {
	private final JSONObject info;

	public MerchaterInfo(JSONObject info) throws JSONException {
		this.info = info;
	}

	/**
	 * Returns the stored reference itself, not a copy.
	 */
	public JSONObject toJson() {
		return info;
	}
}
