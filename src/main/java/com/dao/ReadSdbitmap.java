/*
 * Reads one string from a named private SharedPreferences file, returning an empty string when the
 * key is absent.
 */
package com.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读取 SharedPreferences 中保存的字符串
 * 
 */
public class ReadSdbitmap{
	public String Readmy_info(String file_name,String file_key,Context context) {
		SharedPreferences user = context.getSharedPreferences(file_name, 0);
		String data=user.getString(file_key, "");
		return data;
	}
}
