/*
 * Stores login state, user ID, name, password, MID, serialized user info, device token, debug flag
 * and printer widths in one private SharedPreferences file. Getters take the caller's default.
 * Every write goes through the single editor created in the constructor and is committed
 * synchronously, so the value is on disk when the setter returns.
 */
package com;

import android.content.Context;
import android.content.SharedPreferences;

import com.bean.MSDUserInfo;

/**
 * SP持久化本地数据数据管理类
 * 
 */
public class PreferencesManager {
	private static final String PREF_NAME = "com.msd.preferences";

	private static final String PREFERENCE_MID = "MID";

	private static final String PREFERENCE_USERID = "USER_ID";

	private static final String PREFERENCE_USERNAME = "USERNAME";

	private static final String PREFERENCE_USER_PASSWORD = "USER_PASSWORD";

	private static final String PREFERENCE_USER_INFO = "MSD_USER_INFO";

	private static final String PREFERENCE_USER_ISLOGIN = "MSD_USER_ISLOGIN";
	
	private static final String KEY_DEVICETOKEN = "device_token";

	private static final String KEY_DEBUG = "debug";
	
	private SharedPreferences mSettingsSP;
	/**
	 * One editor is reused for the object's lifetime. Any pending change is committed by the next
	 * commit call, whichever method makes it.
	 */
	private SharedPreferences.Editor editor;

	public PreferencesManager(Context context) {
		mSettingsSP = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		editor = mSettingsSP.edit();
	}

	public void setUserIsLogin(boolean islogin) {
		savePerefernce(PREFERENCE_USER_ISLOGIN, islogin);
	}

	/**
	 * The argument is only the default returned when nothing is stored; it is not compared with
	 * the stored value.
	 */
	public boolean getUserIsLogin(boolean islogin) {
		return mSettingsSP.getBoolean(PREFERENCE_USER_ISLOGIN, islogin);
	}

	public String getUserId(String defaultValue) {
		return mSettingsSP.getString(PREFERENCE_USERID, defaultValue);
	}

	public void setUserId(String userId) {
		savePerefernce(PREFERENCE_USERID, userId);
	}

	public String getUserName(String defaultValue) {
		return mSettingsSP.getString(PREFERENCE_USERNAME, defaultValue);
	}

	public void setUserName(String userName) {
		savePerefernce(PREFERENCE_USERNAME, userName);
	}

	public String getMid(String defaultValue) {
		return mSettingsSP.getString(PREFERENCE_MID, defaultValue);
	}

	public void setMid(String mid) {
		savePerefernce(PREFERENCE_MID, mid);
	}

	public String getUserPassword(String defaultValue) {
		return mSettingsSP.getString(PREFERENCE_USER_PASSWORD, defaultValue);
	}

	public void setUserPassword(String password) {
		savePerefernce(PREFERENCE_USER_PASSWORD, password);
	}

	public String getMSDUserInfo() {
		// Returns the JSON written by setMSDUserInfo, or null if none was saved.
		return mSettingsSP.getString(PREFERENCE_USER_INFO, null);
	}

	public void setMSDUserInfo(MSDUserInfo userInfo) {
		savePerefernce(PREFERENCE_USER_INFO, userInfo.toJsonString());
	}

	/**
	 * Only Integer, String, Boolean, Float and Long are written. Any other type, or null, writes
	 * nothing, but commit still runs.
	 */
	public void savePerefernce(String key, Object obj) {
		if (obj instanceof Integer) {
			editor.putInt(key, (Integer) obj);
		} else if (obj instanceof String) {
			editor.putString(key, (String) obj);
		} else if (obj instanceof Boolean) {
			editor.putBoolean(key, (Boolean) obj);
		} else if (obj instanceof Float) {
			editor.putFloat(key, (Float) obj);
		} else if (obj instanceof Long) {
			editor.putLong(key, (Long) obj);
		}
		editor.commit();
	}
	
	/**
	 * Removes only the user fields. MID, login flag, device token, debug flag and printer widths
	 * are kept.
	 */
	public void clearUserInfo() {
		editor.remove(PREFERENCE_USER_INFO);
		editor.remove(PREFERENCE_USER_PASSWORD);
		editor.remove(PREFERENCE_USERID);
		editor.remove(PREFERENCE_USERNAME);
		editor.commit();
	}
	
	/**
	 * 保存蓝牙打印宽度
	 * @param width
	 */
	public void saveBluetoothWidth(int width) {
		editor.putInt("bluetoothWidth", width);
		editor.commit();
	}
	
	public int getBluetoothWidth() {
		// Returns 60 when nothing was saved, while getPrinterWidth returns 0 in the same case.
		return mSettingsSP.getInt("bluetoothWidth", 60);
	}
	
	public void savePrinterWidth(int type) {
		editor.putInt("printerWidth", type);
		editor.commit();
	}
	
	public int getPrinterWidth() {
		return mSettingsSP.getInt("printerWidth", 0);
	}
	
	/**
	 * 保存device token
	 * @param token
	 */
	public void setDeviceToken(String token){
		editor.putString(KEY_DEVICETOKEN, token);
		editor.commit();
	}
	
	/**
	 * 得到device token
	 * @return
	 */
	public String getDeviceToken(){
		return mSettingsSP.getString(KEY_DEVICETOKEN, "");
	}
	
	/**
	 * 保存是否debug模式
	 * @param isDebug
	 */
	public void setDebugMode(boolean isDebug){
		editor.putBoolean(KEY_DEBUG, isDebug);
		editor.commit();
	}
	
	public boolean getDebugMode(){
		return mSettingsSP.getBoolean(KEY_DEBUG, false);
	}
}
