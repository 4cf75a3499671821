/*
 * Turns server JSON into dish and order objects and formats text for display. getfoodes walks a
 * JSON array into FoodMode entries, using the two private helpers to turn state flags into
 * booleans. GETFOODMODE fills an OrderMode from one order object, picking fields by order type and
 * by the ischuli flag, and attaches an optional coupon. getLenStr pads a string to a GBK byte
 * width and falls back to getWordCount. getMoney and getMoneyf round amounts to at most two
 * decimals.
 */
package com.util;

import android.text.TextUtils;
import android.util.Log;

import com.MainApplication;
import com.bean.FoodMode;
import com.bean.OrderMode;
import com.bean.QuanModel;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderUtil {
	/** 菜品列表 */
	public static FoodMode[] getfoodes(JSONArray jsonArray) {

		// Returns null for a null array. Otherwise there is one slot per element, and a slot whose
		// element is not an object stays null.
		FoodMode[] foodModes = null;
		JSONObject jsonObject;
		if (jsonArray == null) {
			return foodModes;
		} else {
			foodModes = new FoodMode[jsonArray.length()];
			for (int i = 0; i < foodModes.length; i++) {
				// Keys foodname, foodprice, foodnumber, foodid and unittool are required. A
				// missing one throws into the outer catch, which ends work on this entry with
				// whatever fields were already set, and the loop goes on to the next element.
				try {
					jsonObject = jsonArray.getJSONObject(i);
					foodModes[i] = new FoodMode();
					foodModes[i].foodname = jsonObject.getString("foodname");
					foodModes[i].foodprice = (float) jsonObject
							.getDouble("foodprice");
					foodModes[i].foodnumber = jsonObject.getInt("foodnumber");
					foodModes[i].foodid = jsonObject.getInt("foodid");
					foodModes[i].unittool = jsonObject.getString("unittool");
					foodModes[i].action=jsonObject.optString("action");
					foodModes[i].actionstate=jsonObject.optString("actionstate");
					if (jsonObject.has("foodsetmeal")
							&& !jsonObject.isNull("foodsetmeal")) {
						foodModes[i].foodsetmeal = jsonObject.getInt("foodsetmeal");
					}
					foodModes[i].ifweight = jsonObject.optInt("ifweight");
					foodModes[i].retreatstate = jsonObject.optInt("retreatstate");
					// Weighed dishes keep the amount in foodweight and count as one unit. For
					// example, foodnumber 3 with an empty or non-positive foodweight gives
					// foodweight "3" and foodnumber 1.
					if (foodModes[i].ifweight == 1) {
						String strweight=jsonObject.optString("foodweight");
						if(strweight!=null&&!strweight.equals("")){
							try {
								// A non-numeric weight throws here and takes the same fallback to
								// foodnumber.
								if(Float.valueOf(strweight)>0){
									foodModes[i].foodweight=strweight;
								}else{
									foodModes[i].foodweight =foodModes[i].foodnumber+"";
								}
								
							} catch (Exception e) {
								LogUtil.d("foodweight　get error"+e.toString());
								e.printStackTrace();
								foodModes[i].foodweight =foodModes[i].foodnumber+"";
							}
						}else{
							foodModes[i].foodweight =foodModes[i].foodnumber+"";
						}
						
						
						foodModes[i].foodnumber = 1;
					}
					foodModes[i].ifdiscount = jsonObject.optInt("ifdiscount");
					foodModes[i].ifservice = jsonObject.optInt("ifservice");
					if (jsonObject.has("foodsetmealcode")
							&& !jsonObject.isNull("foodsetmealcode")) {
						foodModes[i].foodsetmealcode = jsonObject
								.getInt("foodsetmealcode");
					}
					if (jsonObject.has("description")
							&& !jsonObject.isNull("description")) {
						foodModes[i].food_Remarks = jsonObject
								.getString("description");
					}
					if (jsonObject.has("fooddotype")
							&& !jsonObject.isNull("fooddotype")) {
						foodModes[i].fooddotype = jsonObject
								.getString("fooddotype");
					}
					// A missing state key is caught just here, so istouch keeps its prior value
					// and markfoodstate is still read.
					try {
						foodModes[i].istouch = isRetreated(jsonObject
								.getInt("state"));
						if (foodModes[i].istouch) {
							// State 1 marks a returned dish and prefixes its name, so "鱼" becomes
							// "退:鱼".
							foodModes[i].foodname = "退:"+foodModes[i].foodname;
						}
					} catch (JSONException e) {

					}

					// markfoodstate is read last, so if it is missing only ismarkfood is left
					// unset.
					foodModes[i].ismarkfood = isMarked(jsonObject
							.getInt("markfoodstate"));
				} catch (JSONException e) {

				}

			}

		}

		return foodModes;
	}
	/**
	 * True only for 1; 0, negatives and every other value count as not returned.
	 */
	private static boolean isRetreated(int n) {
		if (n == 1) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * True only for 1, as with isRetreated.
	 */
	private static boolean isMarked(int n) {
		if (n == 1) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 
	 * @param jsonObject
	 * @param type
	 *            订单类型 0点菜 1预定 2外卖
	 * @param ischuli
	 *            是否处理中订单
	 * @return 解析后的订单实体
	 * @throws JSONException
	 */
	public static OrderMode GETFOODMODE(JSONObject jsonObject, int type,
			boolean ischuli) throws JSONException {
		Log.d("spec", jsonObject.toString());
		// Keys ordercode, totals and inputtime are always required, and each order type needs some
		// more in the switch below. Any missing one throws JSONException out of this method, while
		// optional keys are skipped when absent or JSON null.
		OrderMode mode = new OrderMode();
		if (jsonObject.has("ordertype")
				&& !jsonObject.isNull("ordertype")) {
			mode.ordertype=jsonObject.getInt("ordertype");
		}
		// isAdd depends only on the key being present, so a JSON null addfoodstate still sets it
		// true while addfoodstate itself becomes 0.
		if(jsonObject.has("addfoodstate")){
			mode.isAdd=true;
		}else{
			mode.isAdd=false;
		}
		mode.addfoodstate=jsonObject.optInt("addfoodstate");
		if (jsonObject.has("discountrate")
				&& !jsonObject.isNull("discountrate")) {
			mode.discountrate=jsonObject.getString("discountrate");
		}
		if (jsonObject.has("discounttotal")
				&& !jsonObject.isNull("discounttotal")) {
			mode.discounttotal=jsonObject.getString("discounttotal");
		}
		if (jsonObject.has("discounttotals")
				&& !jsonObject.isNull("discounttotals")) {
			mode.discounttotals=jsonObject.getString("discounttotals");
		}
		if (jsonObject.has("foodmembertotals")
				&& !jsonObject.isNull("foodmembertotals")) {
			mode.foodmembertotals=jsonObject.getString("foodmembertotals");
		}
		if (jsonObject.has("onlinetotals")
				&& !jsonObject.isNull("onlinetotals")) {
			mode.onlinetotals=jsonObject.getString("onlinetotals");
		}
		if (jsonObject.has("membercardtotals")
				&& !jsonObject.isNull("membercardtotals")) {
			mode.membercardtotals=jsonObject.getString("membercardtotals");
		}
		if (jsonObject.has("onlinetotal")
				&& !jsonObject.isNull("onlinetotal")) {
			mode.onlinetotal=jsonObject.getString("onlinetotal");
		}
		if (jsonObject.has("membercardid")
				&& !jsonObject.isNull("membercardid")) {
			mode.membercardid=jsonObject.getString("membercardid");
		}
		if (jsonObject.has("membercardtypename")
				&& !jsonObject.isNull("membercardtypename")) {
			mode.membercardtypename=jsonObject.getString("membercardtypename");
		}
		if (jsonObject.has("alipaytotal")
				&& !jsonObject.isNull("alipaytotal")) {
			mode.alipaytotal=jsonObject.getString("alipaytotal");
		}
		if (jsonObject.has("voucherstotal")
				&& !jsonObject.isNull("voucherstotal")) {
			mode.voucherstotal=jsonObject.getString("voucherstotal");
		}
		
		if (jsonObject.has("baidupaytotal")
				&& !jsonObject.isNull("baidupaytotal")) {
			mode.baidupaytotal=jsonObject.getString("baidupaytotal");
		}
		if (jsonObject.has("weixinpaytotal")
				&& !jsonObject.isNull("weixinpaytotal")) {
			mode.weixinpaytotal=jsonObject.getString("weixinpaytotal");
		}
		if (jsonObject.has("mabitotal")
				&& !jsonObject.isNull("mabitotal")) {
			mode.mabitotal=jsonObject.getString("mabitotal");
		}
		if (jsonObject.has("integraltotal")
				&& !jsonObject.isNull("integraltotal")) {
			mode.integraltotal=jsonObject.getString("integraltotal");
		}
		
		if (jsonObject.has("payway")
				&& !jsonObject.isNull("payway")) {
			mode.payway=jsonObject.getString("payway");
		}
		if (jsonObject.has("waitername")
				&& !jsonObject.isNull("waitername")) {
			mode.waitername=jsonObject.getString("waitername");
		}
		
		if (jsonObject.has("waitertel")
				&& !jsonObject.isNull("waitertel")) {
			mode.waitertel=jsonObject.getString("waitertel");
		}
		
		if (jsonObject.has("onlinepaystate")
				&& !jsonObject.isNull("onlinepaystate")) {
			mode.zhifustate=jsonObject.getInt("onlinepaystate");
		}
		

		if (jsonObject.has("membercardtel")
				&& !jsonObject.isNull("membercardtel")) {
			mode.membercardtel=jsonObject.getString("membercardtel");
		}
		if (jsonObject.has("membercardrealname")
				&& !jsonObject.isNull("membercardrealname")) {
			mode.membercardrealname=jsonObject.getString("membercardrealname");
		}
		
		// The converted input time is also reused below as the meal time when starttime is "0".
		mode.orderId = jsonObject.getString("ordercode");
		mode.ordermoni = jsonObject.getString("totals");
		mode.downordertime =  MainApplication
				.TimeStamp2Date(jsonObject.getString("inputtime"));
		if (jsonObject.has("total")) {
			mode.orderMoney = jsonObject.getString("total");
		}

		// An absent or null paystate is skipped. Otherwise only its last character counts: "9"
		// clears the flag, "8" or "6" sets it, and any other ending leaves it as it was.
		if (!jsonObject.isNull("paystate")) {

			if (jsonObject.getString("paystate").endsWith("9")) {
				mode.paystate = false;
			} else if (jsonObject.getString("paystate").endsWith("8")) {
				mode.paystate = true;
			} else if (jsonObject.getString("paystate").endsWith("6")) {
				mode.paystate = true;
			}
		}
		// Orders in progress take orderstate when present; other orders take the out-of-stock
		// notice instead, unless it reads "无".
		if (ischuli) {
			if (jsonObject.has("orderstate")) {
				mode.orderstate = jsonObject.getInt("orderstate");
			}

		} else {
			if (jsonObject.has("nofoodnotice")
					&& !jsonObject.getString("nofoodnotice").equals(
							"无")) {
				mode.nofoodtoast = jsonObject.getString("nofoodnotice");
			}

		}

		// Any type other than 0, 1 or 2 adds no type-specific fields.
		switch (type) {
		case 0:
			mode.position = jsonObject.getString("dinnertablename");

			if (jsonObject.has("starttime")
					&& !jsonObject.isNull("starttime")) {
				// A start time of "0" reuses the order time as the meal time. With no start time,
				// this case falls back to updatetime and otherwise leaves eatfoodtime unset.
				if ("0".equals(jsonObject.getString("starttime"))) {
					mode.eatfoodtime = mode.downordertime;
				} else {
					mode.eatfoodtime =  MainApplication
							.TimeStamp2Date(jsonObject.getString("starttime"));

				}
			} else if (jsonObject.has("updatetime")
					&& !jsonObject.isNull("updatetime")) {
				mode.eatfoodtime =  MainApplication
						.TimeStamp2Date(jsonObject.getString("updatetime"));
			}
			mode.peoplenumber = jsonObject.getInt("peoplenumber");

			if (jsonObject.has("remarks")
					&& !jsonObject.isNull("remarks")) {
				mode.order_beizhu = jsonObject.getString("remarks");
			}
			if (jsonObject.has("servicescost")
					&& !jsonObject.isNull("servicescost")) {
				mode.servicescost = jsonObject.getString("servicescost");
			}
			break;
		case 1:
			if (jsonObject.has("userrealname")
					&& !jsonObject.isNull("userrealname")) {
				mode.username = jsonObject.getString("userrealname");
			}
			if (jsonObject.has("usertel")
					&& !jsonObject.isNull("usertel")) {
				mode.userphone = jsonObject.getString("usertel");
			}
			if (jsonObject.has("reservationsperson")
					&& !jsonObject.isNull("reservationsperson")) {
				mode.reservationsperson = jsonObject
						.getString("reservationsperson");
			}
			if (jsonObject.has("servicescost")
					&& !jsonObject.isNull("servicescost")) {
				mode.servicescost = jsonObject.getString("servicescost");
			}
			if (jsonObject.has("remarks")
					&& !jsonObject.isNull("remarks")) {
				mode.order_beizhu = jsonObject.getString("remarks");
			}
			// Unlike case 0, a missing starttime here gives an empty meal time rather than the
			// update time.
			if (jsonObject.has("starttime")
					&& !jsonObject.isNull("starttime")) {
				if ("0".equals(jsonObject.getString("starttime"))) {
					mode.eatfoodtime = mode.downordertime;
				} else {
					mode.eatfoodtime =  MainApplication
							.TimeStamp2Date(jsonObject
									.getString("starttime"));
				}

			} else {
				mode.eatfoodtime = "";
			}

			mode.position = jsonObject.getString("dinnertablename");
			mode.peoplenumber = jsonObject.getInt("peoplenumber");
			// Here and in case 2, orderstate is required and overwrites any value set above under
			// ischuli.
			mode.orderstate = jsonObject.getInt("orderstate");
			// The table and request notes are wrapped so a failure there is only logged and does
			// not abort parsing.
			try {
				if (jsonObject.has("dinnertableask")
						&& !jsonObject.isNull("dinnertableask")) {
					mode.tabremak = jsonObject.getString("dinnertableask");
				}

				if (jsonObject.has("reserveask")
						&& !jsonObject.isNull("reserveask")) {
					mode.wantremak = jsonObject.getString("reserveask");
				}

			} catch (Exception e) {
				LogUtil.ex(e);
			}

			Log.d("spec", "mode:" + mode.orderId);
			Log.d("spec", "mode:" + mode.orderstate);
			break;
		case 2:
			mode.username = jsonObject.getString("userrealname");
			mode.userphone = jsonObject.getString("usertel");
			mode.orderstate = jsonObject.getInt("orderstate");
			if(jsonObject.has("peoplenumber")&&!jsonObject.isNull("peoplenumber")){
				mode.peoplenumber=jsonObject.getInt("peoplenumber");
			}
			if(jsonObject.has("startusedatetime")&&!jsonObject.isNull("startusedatetime")){
				mode.startusedatetime = MainApplication
						.TimeStamp2Date(jsonObject
								.getString("startusedatetime"));
				
			}
			if(jsonObject.has("endusedatetime")&&!jsonObject.isNull("endusedatetime")){
				mode.endusedatetime = MainApplication.TimeStamp2Date(jsonObject
						.getString("endusedatetime"));
			}
			
			if(jsonObject.has("useraddress")&&!jsonObject.isNull("useraddress")){
				mode.eatfoodposition=jsonObject.getString("useraddress");
			}
			if(jsonObject.has("remarks")&&!jsonObject.isNull("remarks")){
				mode.order_beizhu=jsonObject.getString("remarks");
			}
			// trackingstate is kept only when present and non-empty.
			if(jsonObject.has("trackingstate")&&!TextUtils.isEmpty(jsonObject.getString("trackingstate"))){
				mode.setTrackingstate(jsonObject.getString("trackingstate"));
			}
			break;

		default:
			break;
		}
		
		try {
			 if (jsonObject.has("invoice")&&!jsonObject.isNull("invoice")) {
				 mode.orderfp=jsonObject.getString("invoice");
			    }
		} catch (Exception e) {
			LogUtil.ex(e);
		}
		
		if(jsonObject.has("coupons")){
			// optJSONObject yields null when coupons is null or not an object, so no coupon is
			// attached then. Fields missing inside it become empty strings, or status 0.
			JSONObject coupon= jsonObject.optJSONObject("coupons");
			if(coupon!=null){
				QuanModel model=new QuanModel();
				model.setId(coupon.optString("id"));
				model.setEnd_time(coupon.optString("end_time"));
				model.setGet_time(coupon.optString("get_time"));
				model.setMoney(coupon.optString("money"));
				model.setNote(coupon.optString("note"));
				model.setNumber(coupon.optString("number"));
				model.setPhone(coupon.optString("phone"));
				model.setStart_time(coupon.optString("start_time"));
				model.setStatus(coupon.optInt("status"));
				model.setStoreid(coupon.optString("storeid"));
				model.setStorename(coupon.optString("storename"));
				mode.coupon=model;
			}
		}
		Log.d("spec", mode.toString());
		return mode;
	}
	
	/**
	 * 根据字符串的显示长度，获取设置后的带空格字符串
	 * 
	 * @param des 原字符串
	 * @param len 目标显示长度(byte)
	 * @return 带空格的字符串
	 */
	public static String getLenStr(String des, int len) {
		// A null input gives an empty string rather than padding.
		if(des!=null){
			int realLen=0;
			try {
				// GBK counts a Chinese character as two bytes and ASCII as one, which matches
				// display width. getWordCount gives the same count if GBK is unavailable.
				realLen = des.getBytes("GBK").length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				realLen = getWordCount(des);
			}
			LogUtil.d("字符长度：(byte)" + realLen);
			StringBuilder sb = new StringBuilder(des);
			// Appends len minus realLen spaces and never truncates. "ab" with len 5 gives "ab   ",
			// while a string already as wide as len or wider is returned unchanged.
			for (int i = len; i > realLen; i--) {
				sb.append(" ");
			}
			return sb.toString();
		}else{
			return "";
		}
		
	}
	
	/**
	 * 获取字符串的实际长度(根据byte)
	 */
	public static int getWordCount(String s) 
	{

	// Each character above 0xff is replaced by two, so "a菜" counts as 3.
	int length = s.replaceAll("[^\\x00-\\xff]", "**").length();
	return length;
	}
	
	/**
	 * Parses the rounded text back, so 3.456f gives 3.46f and any amount of zero or less gives
	 * 0.0f.
	 */
	public static float getMoneyf(float money){
		return Float.valueOf(getMoney(money));
	}
	public static String getMoney(float money){
		// Zero and negative amounts both print as "0.0".
		if(money<=0){
			return "0.0";
		}else{
			// A point as decimal separator whatever the locale, so the text parses back as a float.
			NumberFormat nf=new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
			// The pattern drops trailing zeros and keeps at most two decimals, so 2.0f prints "2"
			// and 3.456f prints "3.46".
			return nf.format(money);
		}
	}
}
