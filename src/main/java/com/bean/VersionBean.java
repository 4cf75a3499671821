/*
 * Version info parsed from a JSON object into private fields with getters and setters; getNote and
 * setNote use the updatelist field.
 */
package com.bean;

import com.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionBean {

	public VersionBean(JSONObject obj) throws JSONException {
		LogUtil.d("VersionBean:begin");
		// Each key is read only when present and non-null, so a missing key leaves its field null;
		// the JSON keys map ver to version, cver to forceUpdateVersion, file to appurl and note to
		// updatelist.
		if(!obj.isNull("vercode")){
			this.vercode=obj.getString("vercode");
		}
		if(!obj.isNull("ver")){
			this.version=obj.getString("ver");
		}
		if(!obj.isNull("cver")){
			this.forceUpdateVersion=obj.getString("cver");
		}
		if(!obj.isNull("file")){
			LogUtil.d("VersionBean:appurl="+obj.getString("file"));
			this.appurl=obj.getString("file");
		}
		if(!obj.isNull("note")){
			this.updatelist=obj.getString("note");
		}
	}
	private String vercode,version;	
	private String forceUpdateVersion; //强制更新的版本
	private String appurl;
	private String updatelist;
	public String getVercode() {
		return vercode;
	}
	public void setVercode(String vercode) {
		this.vercode = vercode;
	}
	public String getNote() {
		return this.updatelist;
	}
	public void setNote(String updatelist) {
		this.updatelist = updatelist;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	/**
	 * @return  the forceUpdateVersion
	 */
	public String getForceUpdateVersion() {
		return forceUpdateVersion;
	}
	/**
	 * @param forceUpdateVersion the forceUpdateVersion to set
	 */
	public void setForceUpdateVersion(String forceUpdateVersion) {
		this.forceUpdateVersion = forceUpdateVersion;
	}
	public String getAppurl() {
		return appurl;
	}
	public void setAppurl(String appurl) {
		this.appurl = appurl;
	}


}
