/*
 * Callback for MaShangDianHandler: Control is required; Controlrestint is an optional hook that
 * does nothing by default.
 */
package com.http;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class InterfaceMaShangDian {
	public abstract void Control(boolean isinter,JSONObject json) throws JSONException;
	public void Controlrestint(int state,JSONObject json){
		
	}
}
