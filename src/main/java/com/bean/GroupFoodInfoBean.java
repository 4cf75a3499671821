/*
 * Represents a menu category built from JSON, holding its id and name plus a list of FoodInfoBean
 * items that callers fill after construction. toJsonString serialises only the id and name, not
 * the list.
 */
package com.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupFoodInfoBean {
	private String foodTypeId;
	private String foodTypeName;
	public List<FoodInfoBean> foodlist;
	public List<FoodInfoBean> getFoodlist() {
		return foodlist;
	}
	public void setFoodlist(List<FoodInfoBean> foodlist) {
		this.foodlist = foodlist;
	}
	public String getFoodTypeName() {
		return foodTypeName;
	}
	public void setFoodTypeName(String foodTypeName) {
		this.foodTypeName = foodTypeName;
	}
	public String getFoodTypeId() {
		return foodTypeId;
	}
	public void setFoodTypeId(String foodTypeId) {
		this.foodTypeId = foodTypeId;
	}
	public GroupFoodInfoBean(JSONObject json) throws JSONException{
		if(json != null){
			foodTypeId = json.isNull("foodtypeid") ? "" : json.getString("foodtypeid");
			foodTypeName = json.isNull("foodtypename") ? "" : json.getString("foodtypename");
		}
		// The list is created even for a null json, so foodlist starts empty rather than null.
		foodlist = new ArrayList<FoodInfoBean>();
	}
	public String toJsonString(){
		JSONObject json = new JSONObject();
		try {
			// A null id or name makes put drop that key, so a bean built from a null json yields
			// "{}".
			json.put("foodtypeid", foodTypeId);
			json.put("foodtypename", foodTypeName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
