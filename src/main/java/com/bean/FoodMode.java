/*
 * Holds one dish as shown and ordered on the menu: identity, group, names, prices per unit size,
 * ordered counts for four sizes with their checked and visible flags, remarks, serve timing, sale
 * state, set-meal data, and weighing and return state. MSDtoString and restoreFoodMode carry only
 * a subset across JSON: the ids, foodnumber, remarks, the four size counts, and the weight and
 * return fields. Every other field keeps its default or current value when an object is restored.
 */
package com.bean;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FoodMode implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public  boolean bigIsVisible,samIsVisible,midIsVisible,liIsVisible;
	public boolean normalAllIsVisible; //一键下菜、取消 项布局
	
	/**
	 * Ordered count per size, each paired with the like-named Checked and IsVisible flags;
	 * toString and the JSON pair include all four counts.
	 */
	public int bigNum = 0, midNum = 0,smaNum = 0, liNum=0;
	public boolean smaChecked = false, midChecked = false,bigChecked = false ,liChecked = false;
	
	public int foodid, Groupid;
	public String Groupname;
	public int foodnumber;
	public String food_Remarks = "";
	public String foodtype;
	public String foodname;
	public String[] foodnameSearches;
	public String foodnameSearch; //拼音
	public float foodprice;
	public String foodbigpic;
	public String unittool;
	public boolean istouch, ismarkfood;
	
	public String fooddotype = "";
	public String categoryZuoFa = "";
	public String publicfooddotype = "";
	public FoodMode[] foodmodes;
	public String foodpic = "";
	public String foodmoney;
	public float foodprice1;
	public float foodprice2;
	public float foodprice3;
	public float[] foodprices = new float[4];		//单位价格顺序为:默认 l m s
	public String[] unittools = new String[4];			//单位顺序为:默认 l m s
	public String unittool1; //l
	public String unittool2; //m
	public String unittool3; //s
	public String onlyunittool; //磅秤单位
	public int callUp = 1;								 //0取消该菜品 1表示即起 2表示等叫
	public int foodstate; 								 //0=全时， 1没有，2售完，3限时
	public String actionstate = "";						//0不要处理 1已经请求下菜
	public String action = "";
	public float    foodsetmealprice;  // 套餐金额
	public int  foodsetmealcode;  //二级菜品类型
	public int foodsetmeal;  //一级菜品类型  1 指定套餐  2 不限套餐 
	/**
	 * These defaults differ from FoodBean's zeros: no service charge (2) and discount allowed (1).
	 * Neither value is saved or restored by the JSON pair.
	 */
	public int ifservice = 2; //是否有服务费 1：有 2：没有
	public int ifdiscount = 1;//是否有折扣 1：有 2：没有
	public String foodweight = "0.0"; //菜品磅秤重量
	//0：数量菜  1：重量菜
	public int ifweight = 0;
	//打印退菜单属性  0：没退菜    2：退菜状态
	public int retreatstate = 0;
	
	public boolean taocan_isChecked;
	
	/* 恢复食品对象 */
	public void restoreFoodMode(JSONObject json) throws JSONException {
		// Each key is applied only when it is present and not JSON null, so a partial object
		// updates just those fields. getInt accepts the numeric string that MSDtoString writes for
		// foodl_lengs, so "3" becomes 3. A non-numeric value throws JSONException and leaves the
		// fields set before it already changed.
		if(!json.isNull("foodid")){
			this.foodid = (json.getInt("foodid"));
		}
		if(!json.isNull("Groupid")){
			this.Groupid = (json.getInt("Groupid"));
		}
		if(!json.isNull("foodl_lengs")){
			this.foodnumber = (json.getInt("foodl_lengs"));
		}
		if(!json.isNull("food_Remarks")){
			this.food_Remarks = (json.getString("food_Remarks"));
		}
		if(!json.isNull("food_smaNum")){
			this.smaNum = (json.getInt("food_smaNum"));
		}
		if(!json.isNull("food_midNum")){
			this.midNum = (json.getInt("food_midNum"));
		}
		if(!json.isNull("food_bigNum")){
			this.bigNum = (json.getInt("food_bigNum"));
		}
		if(!json.isNull("food_liNum")){
			this.liNum = (json.getInt("food_liNum"));
		}
		if(!json.isNull("ifweight")){
			this.ifweight = (json.getInt("ifweight"));
		}
		if(!json.isNull("retreatstate")){
			this.retreatstate = (json.getInt("retreatstate"));
		}
		if(!json.isNull("foodweight")){
			this.foodweight = (json.getString("foodweight"));
		}
	}
	
	@Override
	public String toString() {
		// Reports the counts, size flags, identity, names and single price, but not the per-unit
		// arrays, the state fields or the weight fields.
		return "FoodMode [isChecked=, bigNum=" + bigNum + ", midNum=" + midNum + ", smaNum=" + smaNum + ", liNum=" + liNum + ", smaChecked=" + smaChecked
				+ ", midChecked=" + midChecked + ", bigChecked=" + bigChecked + ", liChecked=" + liChecked + ", foodid=" + foodid + ", Groupid=" + Groupid
				+ ", Groupname=" + Groupname + ", foodnumber=" + foodnumber + ", food_Remarks=" + food_Remarks + ", foodtype=" + foodtype
				+ ", foodname=" + foodname + ", foodnameSearches=" + Arrays.toString(foodnameSearches) + ", foodnameSearch=" + foodnameSearch + ", foodprice=" + foodprice
				+ ", foodbigpic=" + foodbigpic + ", unittool=" + unittool + ", istouch=" + istouch + ", ismarkfood=" + ismarkfood + "]";
	} 
	
	/**
	 * Counterpart of restoreFoodMode, which reads back each key written here. On JSONException the
	 * partly filled object is returned.
	 */
	public JSONObject MSDtoString(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("foodid", this.foodid); 
			jsonObject.put("Groupid", this.Groupid);
			// foodnumber is written as a string while the other numbers are written as numbers;
			// restoreFoodMode's getInt reads both forms.
			jsonObject.put("foodl_lengs", this.foodnumber+"");
			jsonObject.put("food_Remarks", this.food_Remarks);
			jsonObject.put("food_smaNum", this.smaNum);
			jsonObject.put("food_midNum", this.midNum);
			jsonObject.put("food_bigNum", this.bigNum);
			jsonObject.put("food_liNum", this.liNum);
			// A null foodweight makes put drop the key, and a restore then leaves the target's
			// foodweight unchanged, "0.0" on a new object.
			jsonObject.put("foodweight", this.foodweight);
			jsonObject.put("ifweight", this.ifweight);
			jsonObject.put("retreatstate", this.retreatstate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
