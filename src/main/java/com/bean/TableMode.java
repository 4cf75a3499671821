/*
 * Serializable table state parsed from a server JSON object. Each key is copied only when present
 * and non-null, some sentinel values are treated as absent, and a few fields get fallbacks. Room
 * and floor ids go into a fresh Tabletype rather than into the roomid field. The money and count
 * fields at the top are not set by either constructor.
 */
package com.bean;

import android.text.TextUtils;

import com.MainApplication;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TableMode implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;// 后台生成的编号
    public Tabletype type;// 桌台类型


    public float allMoney; // 判断提交点菜订单时的金额
    public float downFoodMoney;
    public int downfoodstate;
    public float selectFoodAllMoney;
    public String teShuXuQiu;
	/**所有餐桌的菜还有几样没下单*/
    public int allFoodCount;
	/**桌台状态*/
	public int status;	
    public String name;
    public String bookTime;
    public String dinnerTime;
    public String orderMoney;/**订单的总金额*/
    public String actualOrderMoney;/**实际支付总金额*/
    public String bookSource;/**订单来源 */
    public String customerInfo;	/**顾客信息*/
    public int usersize;		/**桌台总定位人数*/
    public String reservationnumber; 	/**预定人数*/
    public String reservationsperson; 	/**预定人联系方式*/
    public String serviceFee; 	/**服务费*/
    public String alreadyPay; 	/**已付金额*/
    public String allowPeople;  /**该桌台的容纳人数*/
    public String alldiscounttotal="0"; 	/**整个桌台打的折付款时的所有折扣值*/
    public String noworder="";

	/**
	 * Six slots, each null until assigned.
	 */
	public String[] yudingdata = new String[6];
    /**
     * Not assigned by the JSON constructor; the JSON roomid goes to type.type instead.
     */
    public String roomid;

    public TableMode() {
    }

    public TableMode(JSONObject obj) throws JSONException {
        // type is always allocated here, so room and floor stay 0 when their keys are missing; the
        // no-argument constructor leaves type null.
        type = new Tabletype();

        // isNull is true for both a missing key and a JSON null, so absent keys leave fields at
        // their defaults; getInt still throws JSONException on a non-numeric value.
        if (!obj.isNull("dinnertableid")) {
            this.id = obj.getString("dinnertableid");
        }

        if (!obj.isNull("state")) { //餐桌的状态
            this.status = obj.getInt("state");
        }

        if (!obj.isNull("roomid")) {
            this.type.type = obj.getInt("roomid");
        }

        if (!obj.isNull("floorid")) {
            this.type.floor = obj.getInt("floorid");
        }

        if (!obj.isNull("dinnertablename")) {
            this.name = obj.getString("dinnertablename");
        }


        // A timestamp of "0" counts as unset and leaves bookTime null; other values are converted
        // by MainApplication.TimeStamp2Date.
        if (!obj.isNull("usetime")&&!obj.getString("usetime").equals("0")) {
            this.bookTime = MainApplication.TimeStamp2Date(obj.getString("usetime"));
        }

        if (!obj.isNull("starttime")&&!obj.getString("starttime").equals("0")) {
            this.dinnerTime = MainApplication.TimeStamp2Date(obj.getString("starttime"));
        }

        // An ordertotal of "0" leaves orderMoney null rather than "0".
        if (!obj.isNull("ordertotal")&&!obj.getString("ordertotal").equals("0")) {
            this.orderMoney = obj.getString("ordertotal");
        }

        if (!obj.isNull("actualtotal")) { //实际支付的金额
            actualOrderMoney = obj.getString("actualtotal");
        }

        if (!obj.isNull("alldiscounttotal")) { //折扣金额
            alldiscounttotal = obj.getString("alldiscounttotal");
        }


        // A value of exactly one space is treated as empty here, as it is for contacts and
        // reservationsperson; other blank strings are kept.
        if (!obj.isNull("operator")&&!obj.getString("operator").equals(" ")) {
            this.bookSource = obj.getString("operator");
        }

        if (!obj.isNull("contacts")&&!obj.getString("contacts").equals(" ")) {
            this.customerInfo = obj.getString("contacts");
        }

        if (!obj.isNull("peoplenumber")) {
            this.usersize = obj.getInt("peoplenumber");
        }

        if (!obj.isNull("reservationnumber")&&!obj.getString("reservationnumber").equals("0")) {
            this.reservationnumber = obj.getString("reservationnumber");
        }

        if (!obj.isNull("reservationsperson")&&!obj.getString("reservationsperson").equals(" ")) {
            this.reservationsperson = obj.getString("reservationsperson");
        }

        if (!obj.isNull("consumption")) {
            this.serviceFee = obj.getString("consumption");
        }

        // A missing, null or empty alreadypaytotal becomes "0", so alreadyPay is never null after
        // this constructor.
        if(!obj.isNull("alreadypaytotal") && !obj.getString("alreadypaytotal").equals("")){
            alreadyPay = obj.getString("alreadypaytotal");
        }else{
            alreadyPay = "0";
        }

        // Capacity falls back to "4" when dinnertablenumber is missing or blank after trimming,
        // e.g. "  " gives "4".
        if (!obj.isNull("dinnertablenumber")&&!TextUtils.isEmpty(obj.getString("dinnertablenumber").trim())) { //该餐桌容纳人数
            this.allowPeople = obj.getString("dinnertablenumber");
        }else{
            this.allowPeople = "4";
        }

        this.noworder = obj.optString("noworder");

    }

    
}
