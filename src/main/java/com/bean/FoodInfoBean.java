/*
 * Parses one menu item from a JSON object into string fields and, when the item has a name, builds
 * two search keys from it with MainApplication's getPinYin and getPinYinHeadChar. Only the
 * constructor reads JSON. The getters and setters read and replace fields afterwards, so the
 * search keys are not rebuilt when setFoodName changes the name.
 */
package com.bean;

import android.text.TextUtils;

import com.MainApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class FoodInfoBean {
	private String foodid;
	private String foodTypeName;
	private String foodName;
	private String foodPrice;
	private String foodUnittool;
	/**
	 * The constructor reads no JSON key for fooddotype, so it stays null unless setFooddotype is
	 * called.
	 */
	private String fooddotype;
	private String foodstate;//0=全时，1没有，2售完，3时间
	private String kitchenclass;
	private String foodTypeId;
	private String foodnameSearch;
	private String foodnameHeadChar;
	
	
	public String getFoodnameHeadChar() {
		return foodnameHeadChar;
	}
	public void setFoodnameHeadChar(String foodnameHeadChar) {
		this.foodnameHeadChar = foodnameHeadChar;
	}
	public String getFoodnameSearch() {
		return foodnameSearch;
	}
	public void setFoodnameSearch(String foodnameSearch) {
		this.foodnameSearch = foodnameSearch;
	}
	public String getFoodTypeId() {
		return foodTypeId;
	}
	public void setFoodTypeId(String foodTypeId) {
		this.foodTypeId = foodTypeId;
	}
	public String getFoodid() {
		return foodid;
	}
	public void setFoodid(String foodid) {
		this.foodid = foodid;
	}
	public String getFoodTypeName() {
		return foodTypeName;
	}
	public void setFoodTypeName(String foodTypeName) {
		this.foodTypeName = foodTypeName;
	}
	public String getFoodName() {
		return foodName;
	}
	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}
	public String getFoodPrice() {
		return foodPrice;
	}
	public void setFoodPrice(String foodPrice) {
		this.foodPrice = foodPrice;
	}
	public String getFoodUnittool() {
		return foodUnittool;
	}
	public void setFoodUnittool(String foodUnittool) {
		this.foodUnittool = foodUnittool;
	}
	public String getFooddotype() {
		return fooddotype;
	}
	public void setFooddotype(String fooddotype) {
		this.fooddotype = fooddotype;
	}
	public String getFoodstate() {
		return foodstate;
	}
	public void setFoodstate(String foodstate) {
		this.foodstate = foodstate;
	}
	public String getKitchenclass() {
		return kitchenclass;
	}
	public void setKitchenclass(String kitchenclass) {
		this.kitchenclass = kitchenclass;
	}
	/**
	 * With a null json every field stays null. Otherwise a key that is missing or JSON null
	 * becomes an empty string, and getString turns numbers into text, so a foodprice of 12.5 is
	 * kept as "12.5".
	 */
	public FoodInfoBean(JSONObject json) throws JSONException{
		if(json != null){
			foodid = json.isNull("foodid") ? "" : json.getString("foodid");
			foodTypeName = json.isNull("foodtypename") ? "" : json.getString("foodtypename");
			foodName = json.isNull("foodname") ? "" : json.getString("foodname");
			foodPrice = json.isNull("foodprice") ? "" : json.getString("foodprice");
			foodUnittool = json.isNull("unittool") ? "" : json.getString("unittool");
			foodstate = json.isNull("foodstate") ? "" : json.getString("foodstate");
			kitchenclass = json.isNull("kitchenclass") ? "" : json.getString("kitchenclass");
			foodTypeId = json.isNull("foodtypeid") ? "" : json.getString("foodtypeid");
			// Both search keys stay null when the name is empty. foodName is never null at this
			// point, so the test comes down to a non-empty check.
			if(!TextUtils.isEmpty(foodName) & !foodName.equals("")){
				foodnameSearch = MainApplication.getPinYin(foodName);
				foodnameHeadChar = MainApplication.getPinYinHeadChar(foodName);
			}
		}
	}
	
}
