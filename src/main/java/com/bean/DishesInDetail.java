/*
 * Holds one dish line of an order, built from a single element of the order's orderinfor JSON
 * array. The constructor reads each field once and derives the subtotal and the marked flag from
 * the parsed numbers, so later setter calls on price, quantity or mark count do not refresh those
 * derived values. Two getters swap blank remarks or cooking-method text for "无" and store that
 * value back into the field.
 */
package com.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DishesInDetail implements Serializable{

	
	
	private String dishesID;
	private String dishesName;
	private float dishesUnitPrice;
	private int dishesNumber;
	private String foodUnit;
	private double dishesSubToatl;
	/**
	 * The default carries a trailing space, so it is not blank and getFood_Remarks returns it
	 * unchanged when no description was parsed.
	 */
	private String food_Remarks="无 ";  //菜品的备注信息
	private String foodtype="1";		//菜品的类型
	private boolean isMarkedFood;
	private boolean isRetreatFood;
	private String foodDoType="无";
	public String foodweight="0.0";
	public int ifweight=0;		//是否称重
	public int ifservice=0;
	public int ifdiscount=0;
	
	public String dids;
	
	private boolean datailcallup = false;
	
	
	private int callupnumber;
	
	
	private int markFoodNum;  //标记菜品数量
	
	public DishesInDetail(JSONObject jsonObject) throws JSONException{
		// optString returns "" for a missing id, so dids is never null after construction;
		// likewise foodweight below becomes "" rather than keeping "0.0" when the key is missing.
		dids= jsonObject.optString("id");
		
		if(!jsonObject.isNull("foodname")){
			dishesName = jsonObject.getString("foodname");
		}
		if(!jsonObject.isNull("datailcallup")){
			if(jsonObject.getInt("datailcallup")==2){
				datailcallup = true;
			}else{
				datailcallup = false;
			}
		}
		 
		
		ifweight= jsonObject.optInt("ifweight");
		foodweight=jsonObject.optString("foodweight");
		if(!jsonObject.isNull("foodprice")){
			dishesUnitPrice =(float) jsonObject.getDouble("foodprice");
		}
		if(!jsonObject.isNull("foodnumber")){
			dishesNumber = jsonObject.getInt("foodnumber");
		}
		if(!jsonObject.isNull("description")){
			food_Remarks= jsonObject.getString("description");
		}
		
		if(!jsonObject.isNull("fooddotype")){
			foodDoType= jsonObject.getString("fooddotype");
		}
		
		

		if(!jsonObject.isNull("foodid")){
			dishesID = jsonObject.getString("foodid");
		}
		// Computed in float arithmetic and widened to double, and only when both values are
		// non-zero; for example price 12.5 and number 3 give 37.5, otherwise the subtotal stays
		// 0.0.
		if(dishesNumber!=0&&dishesUnitPrice!=0){
			dishesSubToatl = dishesUnitPrice*dishesNumber;
		}
		if(!jsonObject.isNull("unittool")){
			foodUnit = jsonObject.getString("unittool");
		}
		if(!jsonObject.isNull("foodsetmeal")){
			foodtype = jsonObject.getString("foodsetmeal");
		}
		if(!jsonObject.isNull("retreatstate")){
			int num = jsonObject.getInt("retreatstate");
			if(num==1){
				isRetreatFood = true;
			}else{
				isRetreatFood = false;
			}
		}
		ifservice= jsonObject.optInt("ifservice");
		ifdiscount= jsonObject.optInt("ifdiscount");
		if(jsonObject.has("callupnumber") && !jsonObject.isNull("callupnumber")){
			callupnumber = jsonObject.getInt("callupnumber");
		}
		if(jsonObject.has("markfoodnumber") && !jsonObject.isNull("markfoodnumber")){ //标记菜品数量
			markFoodNum = jsonObject.getInt("markfoodnumber");
		}
		// Compares the mark count with the quantity after both are parsed; for example foodnumber
		// 3 with markfoodnumber 3 gives true, and when both keys are absent the two zeros also
		// compare equal and give true.
		if(markFoodNum == dishesNumber){

			isMarkedFood = true;
		}else{
			isMarkedFood = false;
		}
	}
	
	
	
	
	
	
	public boolean isDatailcallup() {
		return datailcallup;
	}






	public int getCallupnumber() {
		return callupnumber;
	}
	public void setCallupnumber(int callupnumber) {
		this.callupnumber = callupnumber;
	}
	public void setDatailcallup(boolean datailcallup) {
		this.datailcallup = datailcallup;
	}






	public int getMarkFoodNum() {
		return markFoodNum;
	}

	public void setMarkFoodNum(int markFoodNum) {
		this.markFoodNum = markFoodNum;
	}

	/**
	 * A null or whitespace-only value is replaced by "无" and written back, so later reads return
	 * "无" without repeating the check.
	 */
	public String getFoodDoType() {	
		
		if(foodDoType==null||foodDoType.trim().equals("")){
			foodDoType="无";
		}
		return foodDoType;
	}




	public void setFoodDoType(String foodDoType) {
		this.foodDoType = foodDoType;
	}




	public String getDishesID() {
		return dishesID;
	}

	public void setDishesID(String dishesID) {
		this.dishesID = dishesID;
	}

	public String getDishesName() {
		return dishesName;
	}

	public boolean isRetreatFood() {
		return isRetreatFood;
	}

	public void setRetreatFood(boolean isRetreatFood) {
		this.isRetreatFood = isRetreatFood;
	}

	public void setDishesName(String dishesName) {
		this.dishesName = dishesName;
	}

	public float getDishesUnitPrice() {
		return dishesUnitPrice;
	}

	public void setDishesUnitPrice(float dishesUnitPrice) {
		this.dishesUnitPrice = dishesUnitPrice;
	}

	public int getDishesNumber() {
		return dishesNumber;
	}

	public void setDishesNumber(int dishesNumber) {
		this.dishesNumber = dishesNumber;
	}

	public double getDishesSubToatl() {
		return dishesSubToatl;
	}

	public void setDishesSubToatl(double dishesSubToatl) {
		this.dishesSubToatl = dishesSubToatl;
	}
	
	
	public String getFoodtype() {
		return foodtype ;
	}

	public void setFoodtype(String foodtype ) {
		this.foodtype  = foodtype;
	}

	public String getFoodUnit() {
		return foodUnit;
	}

	public void setFoodUnit(String foodUnit) {
		this.foodUnit = foodUnit;
	}

	public String getFood_Remarks() {
		if(food_Remarks ==null||food_Remarks.trim().equals("")){
			food_Remarks ="无";
		}
		return food_Remarks;
	}


	public void setFood_Remarks(String food_Remarks) {
		this.food_Remarks = food_Remarks;
	}
	
	
	
	
	
	

	public boolean isMarkedFood() {
		return isMarkedFood;
	}

	public void setMarkedFood(boolean isMarkedFood) {
		this.isMarkedFood = isMarkedFood;
	}

	/**
	 * Includes only the ID, name, unit price, quantity and subtotal, not remarks, flags or weight.
	 */
	@Override
	public String toString() {
		return "DishesInDetail [dishesID=" + dishesID + ", dishesName="
				+ dishesName + ", dishesUnitPrice=" + dishesUnitPrice
				+ ", dishesNumber=" + dishesNumber + ", dishesSubToatl="
				+ dishesSubToatl + "]";
	}
	
	
	
}
