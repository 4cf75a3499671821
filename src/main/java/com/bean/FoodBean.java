package com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable as a whole, so any list stored in tsyqList or zuofaList, and every FoodMode in
 * foodModes, must be serializable too.
 */
public class FoodBean implements Serializable{
	
	/**
	 * Fixed at 1 so adding fields keeps older serialized copies readable; changing a field's type
	 * still breaks them.
	 */
	private static final long serialVersionUID = 1L;
	public int num = 0;              //一个食品数量
	public float price = 0;          //一个食品价格
	public String foodRemark;		  //一个食品备注
	
	public String unittool;		//食品单位
	public int count; 				 // 已点食品多次下点标识
	public int callUp = 1;			 //0取消该菜品 1表示即起 2表示等叫
	public boolean callUpFlag;		//点要菜品时，该菜品是等叫态
	public int foodSetMeal = 1;		// 1非指定套餐  2指定套餐
	
	/**
	 * 从编辑菜品界面传过来的两种类型
	 * 菜品备注和套餐备注
	 */
	public int tsyqPosition;
	public String tsyq;
	public List<String> tsyqList;
	public boolean[] tsyqIsChecked;
	/**
	 * 从编辑菜品界面传过来的两种类型
	 * 菜品做法和子菜做法
	 */
	public int zuofaPosition;
	public String zuofa;
	public List<String> zuofaList;
	public boolean[] zuofaIsChecked;

	public int foodid;
	public String fooddotype;  // 是否临时菜
	public String foodtype;  // 是否主菜  0是   非1是
	public String name;
	public String categoryZuoFa;
	public FoodMode[] foodModes;
	public int groupid;
	/**
	 * Starts as the string "0" here, while FoodMode starts actionstate as an empty string.
	 */
	public String actionstate = "0";	//0不要处理 1已经请求下菜
	public String action = "";
	public int ifservice = 0;
	public int ifdiscount = 0;
	public String foodweight = "0.0";
	//当前修改重量的菜品是否已经上传后台 1 后台已经知道 2.后台还没有知道
	public int ifweight = 0;
	//退菜属性 0：没退菜 2：已退菜
	public int retreatstate = 0;
	
	// callUp 参数不写入字段，保持默认值
	public FoodBean(String unittool,int num, float price,String name ,int foodid,String categoryZuoFa,
			 String foodRemark, String fooddotype,int callUp,int ifservice,int ifdiscount, int ifweight,String foodweight,int retreatstate) {
		// foodtype, groupid, foodSetMeal and foodModes are not set here and keep null, 0, 1 and
		// null.
		super();
		this.unittool = unittool;
		this.num = num;
		this.price = price;
		this.name = name;
		this.foodid = foodid;
		this.categoryZuoFa = categoryZuoFa;
		this.foodRemark = foodRemark;
		this.fooddotype = fooddotype;
		this.ifservice = ifservice; //是否有服务费 1：有 2：没有
		this.ifdiscount = ifdiscount;//是否有折扣 1：有 2：没有
		this.ifweight = ifweight;//是否修改过重量 1：有 2：没有
		this.foodweight = foodweight; //菜品磅秤重量
		this.retreatstate = retreatstate;//是否已经退菜 0：正常 2：退菜
	}
	/**
	 * Adds foodtype and groupid to the first form; the callUp argument is again ignored, so the
	 * field stays 1.
	 */
	public FoodBean(String unittool,int num, float price,String name ,int foodid,String categoryZuoFa,
			String foodRemark, String fooddotype,int callUp,
			String foodtype,int groupid, int ifservice, int ifdiscount, int ifweight,String foodweight,int retreatstate) {
		super();
		this.unittool = unittool;
		this.num = num;
		this.price = price;
		this.name = name;
		this.foodid = foodid;
		this.categoryZuoFa = categoryZuoFa;
		this.foodRemark = foodRemark;
		this.fooddotype = fooddotype;
		this.foodtype = foodtype;
		this.groupid = groupid;
		this.ifservice = ifservice; //是否有服务费 1：有 2：没有
		this.ifdiscount = ifdiscount;//是否有折扣 1：有 2：没有
		this.ifweight = ifweight;//是否修改过重量 1：有 2：没有
		this.foodweight = foodweight;//菜品磅秤重量
		this.retreatstate = retreatstate;//是否已经退菜 0：正常 2：退菜
	}
	/**
	 * Set-meal form: foodRemark is not set and stays null, foodModes keeps the caller's array
	 * itself, and callUp stays 1.
	 */
	public FoodBean(String unittool,int num, float price,String name ,int foodid,String categoryZuoFa,
			String fooddotype,int foodSetMeal,FoodMode[] foodModes, int callUp, int ifservice,
					int ifdiscount, int ifweight,String foodweight,int retreatstate) {
		super();
		this.unittool = unittool;
		this.num = num;
		this.price = price;
		this.name = name;
		this.foodid = foodid;
		this.categoryZuoFa = categoryZuoFa;
		this.fooddotype = fooddotype;
		this.foodSetMeal = foodSetMeal;
		this.foodModes = foodModes;
		this.ifservice = ifservice; //是否有服务费 1：有 2：没有
		this.ifdiscount = ifdiscount;//是否有折扣 1：有 2：没有
		this.ifweight = ifweight;//是否修改过重量 1：有 2：没有
		this.foodweight = foodweight;//菜品磅秤重量
		this.retreatstate = retreatstate;//是否已经退菜 0：正常 2：退菜
	}

}
