/*
 * Builds one checkout order from a server JSON object in a single constructor pass, then exposes
 * the parsed values through plain getters and setters that do no further work. Optional payment
 * and member-card amounts keep their string defaults ("0" or "") when a key is missing or null,
 * while core fields such as the order code stay null. Each element of the orderinfor array becomes
 * a DishesInDetail, so a malformed dish aborts the whole order with a JSONException. Amounts stay
 * as the server's strings; nothing here parses, checks or adds them up.
 */
package com.bean;

import android.text.TextUtils;

import com.MainApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckOutOrder {
	
	protected String orderID; //订单号
	protected String waiterID; //服务员ID
	protected String payway;
	protected String mealTime; //就餐时间
	protected String disCount; //折扣
	/**
	 * The constructor also writes "0" here when servicescost is null, missing or an empty string,
	 * so a freshly parsed order never holds an empty service fee.
	 */
	protected String servcingFees ="0"; //服务费
	protected String teacost="0";//茶位费
	protected String tableNumber; //餐桌号码
	/**
	 * Stays 0 when peoplenumber is absent, null or 0, because the constructor only assigns
	 * non-zero values.
	 */
	protected int peoplenum;		//就餐人数
	protected boolean ordercallup=false;
	/**
	 * The constructor never assigns this; only setDinnerTableId does, so it is null on a freshly
	 * parsed order.
	 */
	protected String dinnerTableId;
	protected String subTotal="0"; //订单小计
	/**
	 * Left null, not empty, when the JSON has no orderinfor, so callers of either list getter must
	 * handle null.
	 */
	protected List<DishesInDetail> dishesInDetails; //包含所有该订单的菜品信息
	protected String paystate;
	protected String orderType;
	protected String orderMoney;
	protected String orderRemarks;
	protected String discountrate="";//折扣率
	protected String discounttotal="0";//菜品折扣
	protected String discounttotals="0";;//非菜品折扣
	protected String membercardid="";//贵宾卡ID
	protected String membercardtypename="";//贵宾卡种类名称
	protected String foodmembertotals="0";;//菜品贵宾卡折扣
	protected String onlinetotals="0";;//菜品非贵宾卡折扣
	protected String membercardtotals="0";//非菜品贵宾折扣
	protected String onlinetotal="0";//在线支付
	protected String alipaytotal="0";//支付宝付款
	protected String baidupaytotal="0";//百度钱包付款
	protected String coupontotal="0";//优惠券
	
	protected String weixinpaytotal="0";//微信支付
	protected String mabitotal="0";
	protected String integraltotal="0";//会员积分支付
	
	/**
	 * Raw integer copied from the onlinepaystate key, kept apart from the paystate code; 0 when
	 * the key is absent or null.
	 */
	protected int zhifustate;//支付状态
	protected String membercardtel="";//刷卡手机
	protected String membercardrealname="";//刷卡用户名
	

	

	/**
	 * Expects a non-null object; a present value of the wrong type (for example getInt on a
	 * non-numeric paystate) throws JSONException and no order is built.
	 */
	public CheckOutOrder(JSONObject jsonObject) throws JSONException{
		// The has plus isNull guard used for these optional keys leaves the field's declared
		// default in place when the key is missing or null.
		if (jsonObject.has("membercardtel") && !jsonObject.isNull("membercardtel")) {
			membercardtel = jsonObject.getString("membercardtel");
		}
		if (jsonObject.has("membercardrealname") && !jsonObject.isNull("membercardrealname")) {
			membercardrealname = jsonObject.getString("membercardrealname");
		}
		
		if (jsonObject.has("discountrate") && !jsonObject.isNull("discountrate")) {
			discountrate = jsonObject.getString("discountrate");
		}
		
		if (jsonObject.has("discounttotal") && !jsonObject.isNull("discounttotal")) {
			discounttotal = jsonObject.getString("discounttotal");
		}
		
		if (jsonObject.has("discounttotals") && !jsonObject.isNull("discounttotals")) {
			discounttotals = jsonObject.getString("discounttotals");
		}
		
		if (jsonObject.has("foodmembertotals") && !jsonObject.isNull("foodmembertotals")) {
			foodmembertotals = jsonObject.getString("foodmembertotals");
		}
		
		if (jsonObject.has("onlinetotals") && !jsonObject.isNull("onlinetotals")) {
			onlinetotals = jsonObject.getString("onlinetotals");
		}
		
		if (jsonObject.has("membercardtotals") && !jsonObject.isNull("membercardtotals")) {
			membercardtotals = jsonObject.getString("membercardtotals");
		}
		if (jsonObject.has("onlinetotal") && !jsonObject.isNull("onlinetotal")) {
			onlinetotal = jsonObject.getString("onlinetotal");
		}
		
		if (jsonObject.has("membercardid") && !jsonObject.isNull("membercardid")) {
			membercardid = jsonObject.getString("membercardid");
		}
		if (jsonObject.has("membercardtypename") && !jsonObject.isNull("membercardtypename")) {
			membercardtypename = jsonObject.getString("membercardtypename");
		}
		
		if (jsonObject.has("alipaytotal") && !jsonObject.isNull("alipaytotal")) {
			alipaytotal = jsonObject.getString("alipaytotal");
		}
		if (jsonObject.has("baidupaytotal") && !jsonObject.isNull("baidupaytotal")) {
			baidupaytotal = jsonObject.getString("baidupaytotal");
		}
		
		
		if (jsonObject.has("weixinpaytotal") && !jsonObject.isNull("weixinpaytotal")) {
			weixinpaytotal = jsonObject.getString("weixinpaytotal");
		}
		if (jsonObject.has("mabitotal") && !jsonObject.isNull("mabitotal")) {
			mabitotal = jsonObject.getString("mabitotal");
		}
		if (jsonObject.has("integraltotal") && !jsonObject.isNull("integraltotal")) {
			integraltotal = jsonObject.getString("integraltotal");
		}
		
		if (jsonObject.has("payway") && !jsonObject.isNull("payway")) {
			payway = jsonObject.getString("payway");
		}
		if (jsonObject.has("onlinepaystate") && !jsonObject.isNull("onlinepaystate")) {
			zhifustate = jsonObject.getInt("onlinepaystate");
		}
		
		// isNull also returns true for a missing key, so this single check covers both absent and
		// null order codes.
		if(!jsonObject.isNull("ordercode")){
			orderID= jsonObject.getString("ordercode");
		}
		// 服务员ID
		if(!jsonObject.isNull("workcode") &&!jsonObject.getString("workcode").equals("0")){
			waiterID=jsonObject.getString("workcode");
		}else if(!jsonObject.isNull("merchantsmemberrealname")&&!jsonObject.getString("merchantsmemberrealname").equals("")){
			waiterID=jsonObject.getString("merchantsmemberrealname");
		}else if(!jsonObject.isNull("merchantsmemberusername")){
			waiterID=jsonObject.getString("merchantsmemberusername");
		}
		if(!jsonObject.isNull("inputtime")){
			// The raw inputtime string is turned into display text by
			// MainApplication.TimeStamp2Date; mealTime stays null when inputtime is null or
			// missing.
			mealTime = MainApplication.TimeStamp2Date(jsonObject.getString("inputtime"));
		}
		if(!jsonObject.isNull("discount")){
			disCount= jsonObject.getString("discount");
		}
		// An empty servicescost string is treated like a missing one so the fee is always a usable
		// "0" rather than "".
		if(!jsonObject.isNull("servicescost")){
			servcingFees= jsonObject.getString("servicescost");
			if(TextUtils.isEmpty(servcingFees)){
				servcingFees="0";
			}
		}else{
			servcingFees ="0"; //服务费
		}
		// A missing or null tea fee keeps the "0" default.
		if(!jsonObject.isNull("teacost")){
			teacost=  jsonObject.getString("teacost");
		}
	
		// getInt is called twice; a non-numeric value throws on the first call before anything is
		// assigned.
		if(!jsonObject.isNull("peoplenumber")&&jsonObject.getInt("peoplenumber")!=0){
			peoplenum=jsonObject.getInt("peoplenumber");
		}
		
		if(!jsonObject.isNull("totals")){
			subTotal =jsonObject.getString("totals"); //订单小计
		}
		
		// Only dinnertablename is checked, but floorname and roomname are read with getString too,
		// so either key being absent throws; for example "1F", "A" and "08" give "1F-A-08".
		if(!jsonObject.isNull("dinnertablename")){
			tableNumber = jsonObject.getString("floorname")+"-"+jsonObject.getString("roomname")+"-"+jsonObject.getString("dinnertablename");

		}
		
		// optString is used here, but the isNull guard means a missing or null key keeps the "0"
		// default anyway.
		if(!jsonObject.isNull("voucherstotal")){
			coupontotal = jsonObject.optString("voucherstotal");

		}
		if(!jsonObject.isNull("remarks")){
			orderRemarks = jsonObject.getString("remarks");

		}
		if(!jsonObject.isNull("total")){
			orderMoney = jsonObject.getString("total");
		}
		// Each known code sets an order type label, a payment state label and isZaiXianPay: 78, 98
		// and 86 set it true, while 79, 99 and 89 set it false. Any other non-zero code, or 0,
		// leaves orderType and paystate null and isZaiXianPay false.
		if(!jsonObject.isNull("paystate")&&jsonObject.getInt("paystate")!=0){
			switch(jsonObject.getInt("paystate")){
			case 79:
				orderType = "预订";
				paystate = "到店支付";
				isZaiXianPay = false;
				break;
			case 78:
				orderType = "预订";
				paystate = "已在线支付";
				isZaiXianPay = true;
				break;
			case 99:
				orderType = "堂食";
				paystate = "到店支付";
				isZaiXianPay = false;
				break;
			case 98:
				orderType = "堂食";
				paystate = "已在线支付";
				isZaiXianPay = true;
				break;
			case 89:
				orderType = "外卖";
				paystate = "餐到付款";
				isZaiXianPay = false;
				break;
			case 86:
				orderType = "外卖";
				paystate = "已在线支付";
				isZaiXianPay = true;
				break;
			}
		}
	
		// The list is created only when orderinfor is present and non-null; each element is parsed
		// by the DishesInDetail constructor in array order, and an exception from any element
		// propagates out of this constructor.
		if(!jsonObject.isNull("orderinfor")){
			JSONArray jsonArray = jsonObject.getJSONArray("orderinfor");
			dishesInDetails = new ArrayList<DishesInDetail> ();
			for(int i =0;i<jsonArray.length();i++){
				DishesInDetail dishesInDetail = new DishesInDetail(jsonArray.getJSONObject(i));
				if(dishesInDetail!=null){
					dishesInDetails.add(dishesInDetail);
				}
			}
		}
		// Only the value 2 marks the order as called up; any other integer sets false, and a
		// missing or null key keeps the false default.
		if(!jsonObject.isNull("ordercallup")){
			if(jsonObject.getInt("ordercallup")==2){
				ordercallup = true;
			}else{
				ordercallup = false;
			}
		}
	}

	


	public int getZhifustate() {
		return zhifustate;
	}




	public void setZhifustate(int zhifustate) {
		this.zhifustate = zhifustate;
	}




	public boolean isOrdercallup() {
		return ordercallup;
	}




	public void setOrdercallup(boolean ordercallup) {
		this.ordercallup = ordercallup;
	}




	public int getPeoplenum() {
		return peoplenum;
	}




	public void setPeoplenum(int peoplenum) {
		this.peoplenum = peoplenum;
	}




	/**
	 * Set only by the paystate switch in the constructor or by setZaiXianPay; false when paystate
	 * is missing, 0 or an unlisted code.
	 */
	protected boolean isZaiXianPay; //是否已经在线支付
	
	
	
	
	
	
	
	public boolean isZaiXianPay() {
		return isZaiXianPay;
	}


	public void setZaiXianPay(boolean isZaiXianPay) {
		this.isZaiXianPay = isZaiXianPay;
	}

	


	public String getDiscountrate() {
		return discountrate;
	}




	public void setDiscountrate(String discountrate) {
		this.discountrate = discountrate;
	}




	public String getDiscounttotal() {
		return discounttotal;
	}




	public void setDiscounttotal(String discounttotal) {
		this.discounttotal = discounttotal;
	}




	public String getDiscounttotals() {
		return discounttotals;
	}




	public void setDiscounttotals(String discounttotals) {
		this.discounttotals = discounttotals;
	}




	public String getMembercardid() {
		return membercardid;
	}




	public void setMembercardid(String membercardid) {
		this.membercardid = membercardid;
	}




	public String getMembercardtypename() {
		return membercardtypename;
	}




	public void setMembercardtypename(String membercardtypename) {
		this.membercardtypename = membercardtypename;
	}




	public String getFoodmembertotals() {
		return foodmembertotals;
	}




	public void setFoodmembertotals(String foodmembertotals) {
		this.foodmembertotals = foodmembertotals;
	}




	public String getOnlinetotals() {
		return onlinetotals;
	}




	public void setOnlinetotals(String onlinetotals) {
		this.onlinetotals = onlinetotals;
	}




	public String getMembercardtotals() {
		return membercardtotals;
	}




	public void setMembercardtotals(String membercardtotals) {
		this.membercardtotals = membercardtotals;
	}




	public String getOnlinetotal() {
		return onlinetotal;
	}




	public void setOnlinetotal(String onlinetotal) {
		this.onlinetotal = onlinetotal;
	}




	public String getAlipaytotal() {
		return alipaytotal;
	}




	public void setAlipaytotal(String alipaytotal) {
		this.alipaytotal = alipaytotal;
	}




	public String getBaidupaytotal() {
		return baidupaytotal;
	}




	public void setBaidupaytotal(String baidupaytotal) {
		this.baidupaytotal = baidupaytotal;
	}




	public String getWeixinpaytotal() {
		return weixinpaytotal;
	}




	public void setWeixinpaytotal(String weixinpaytotal) {
		this.weixinpaytotal = weixinpaytotal;
	}




	public String getMabitotal() {
		return mabitotal;
	}




	public void setMabitotal(String mabitotal) {
		this.mabitotal = mabitotal;
	}




	public String getIntegraltotal() {
		return integraltotal;
	}




	public void setIntegraltotal(String integraltotal) {
		this.integraltotal = integraltotal;
	}




	public String getPayway() {
		return payway;
	}




	public void setPayway(String payway) {
		this.payway = payway;
	}




	public String getMembercardtel() {
		return membercardtel;
	}




	public void setMembercardtel(String membercardtel) {
		this.membercardtel = membercardtel;
	}




	public String getMembercardrealname() {
		return membercardrealname;
	}




	public void setMembercardrealname(String membercardrealname) {
		this.membercardrealname = membercardrealname;
	}




	public String getOrderRemarks() {
		return orderRemarks;
	}




	public void setOrderRemarks(String orderRemarks) {
		this.orderRemarks = orderRemarks;
	}




	/**
	 * Returns the same list object as getDishesInDetail, so a change through either getter is seen
	 * by both.
	 */
	public List<DishesInDetail> getDishesInDetails() {
		return dishesInDetails;
	}




	public void setDishesInDetails(List<DishesInDetail> dishesInDetails) {
		this.dishesInDetails = dishesInDetails;
	}




	public String getPaystate() {
		return paystate;
	}




	public void setPaystate(String paystate) {
		this.paystate = paystate;
	}




	public String getOrderType() {
		return orderType;
	}




	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}




	public String getOrderMoney() {
		return orderMoney;
	}




	public void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}




	public String getDinnerTableId() {
		return dinnerTableId;
	}




	public void setDinnerTableId(String dinnerTableId) {
		this.dinnerTableId = dinnerTableId;
	}




	public String getOrderID() {
		return orderID;
	}




	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}




	public String getWaiterID() {
		return waiterID;
	}




	public void setWaiterID(String waiterID) {
		this.waiterID = waiterID;
	}




	public String getMealTime() {
		return mealTime;
	}




	public void setMealTime(String mealTime) {
		this.mealTime = mealTime;
	}




	public String getDisCount() {
		return disCount;
	}




	public void setDisCount(String disCount) {
		this.disCount = disCount;
	}




	public String getServcingFees() {
		return servcingFees;
	}




	public void setServcingFees(String servcingFees) {
		this.servcingFees = servcingFees;
	}

 


	public String getTeacost() {
		return teacost;
	}




	public void setTeacost(String teacost) {
		this.teacost = teacost;
	}




	public String getTableNumber() {
		return tableNumber;
	}
 


	public void setTableNumber(String tableNumber) {
		this.tableNumber = tableNumber;
	}




	public String getSubTotal() {
		return subTotal;
	}




	public void setSubTotal(String subTotal) {
		this.subTotal = subTotal;
	}




	/**
	 * Alias of getDishesInDetails; both read the single dishesInDetails field.
	 */
	public List<DishesInDetail> getDishesInDetail() {
		return dishesInDetails;
	}




	/**
	 * Replaces the same list that setDishesInDetails writes, so the last call to either setter
	 * wins.
	 */
	public void setDishesInDetail(List<DishesInDetail> dishesInDetail) {
		this.dishesInDetails = dishesInDetail;
	}




	public String getCoupontotal() {
		return coupontotal;
	}




	public void setCoupontotal(String coupontotal) {
		this.coupontotal = coupontotal;
	}
	
	
	
	
	
	

}
