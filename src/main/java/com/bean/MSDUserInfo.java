/*
 * Holds a merchant name, an id, a food-update number, an area value and a nested MerchaterInfo.
 * The constructor reads them from a JSON object, and toJsonString writes them back under the same
 * keys. queuestatues is public, but neither of these two methods reads or writes it.
 */
package com.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDUserInfo {
	private String merchantsName;
	private String merchantsId;
	private int foodUpdate;
	public String queuestatues;
	private MerchaterInfo merchaterInfo;
	private String employerareaen;
	public String getEmployerareaen() {
		return employerareaen;
	}
	public void setEmployerareaen(String employerareaen) {
		this.employerareaen = employerareaen;
	}
	public String getMerchantsName() {
		return merchantsName;
	}
	public void setMerchantsName(String merchantsName) {
		this.merchantsName = merchantsName;
	}
	public String getMerchantsId() {
		return merchantsId;
	}
	public void setMerchantsId(String merchantsId) {
		this.merchantsId = merchantsId;
	}
	public int getFoodUpdate() {
		return foodUpdate;
	}
	public void setFoodUpdate(int foodUpdate) {
		this.foodUpdate = foodUpdate;
	}
	public MerchaterInfo getMerchaterInfo() {
		return merchaterInfo;
	}
	public void setMerchaterInfo(MerchaterInfo merchaterInfo) {
		this.merchaterInfo = merchaterInfo;
	}
	/**
	 * object must not be null. Absent or null keys leave fields at null or 0, and a foodupdate
	 * given as "1" is read as 1, while a non-numeric value throws JSONException.
	 */
	public MSDUserInfo(JSONObject object) throws JSONException{
		if(!object.isNull("merchantsname"))
			this.merchantsName = object.getString("merchantsname");
		if(!object.isNull("merchantsid"))
			this.merchantsId = object.getString("merchantsid");
		if(!object.isNull("foodupdate"))
			this.foodUpdate = object.getInt("foodupdate");
		if(!object.isNull("merchanterinfo")){
			// getJSONObject throws JSONException if merchanterinfo is present but is not an
			// object.
			JSONObject obj = object.getJSONObject("merchanterinfo");
			merchaterInfo = new MerchaterInfo(obj);
		}
		if(!object.isNull("employerareaen"))
			this.employerareaen = object.getString("employerareaen");
	}
	
	public String toJsonString(){
		JSONObject jsonObject = new JSONObject();
		try {
			// Without merchanterinfo in the source JSON the key is left out.
			if (merchaterInfo != null)
				jsonObject.put("merchanterinfo", merchaterInfo.toJson());
			jsonObject.put("merchantsname", merchantsName);
			jsonObject.put("merchantsid", merchantsId);
			// foodupdate is always written, as 0 when the source lacked it, while put drops any
			// string field that is null.
			jsonObject.put("foodupdate", foodUpdate);
			jsonObject.put("employerareaen", employerareaen);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
}
