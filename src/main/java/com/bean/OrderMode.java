/*
 * Serializable data holder for one order, its party, its payment breakdown and its ordered dishes,
 * kept as public fields with string defaults. Only trackingstate is private, behind a getter and
 * setter. zhifu turns a payment status code into a display label, and toString dumps most fields
 * into one string.
 */
package com.bean;

import java.io.Serializable;
import java.util.Arrays;

public class OrderMode implements Serializable {
    /**
     * Fixed at 1, so Java serialization does not reject streams written before compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;
    public String orderId = "00000000001";
    public String position = ""; // 桌台位置
    public String username = "";
    public String reservationsperson = "";
    public String servicescost = "";
    public String userphone = "";
    public String downordertime = "";// 下单时间
    public String eatfoodtime = "";// 用餐时间
    public String startusedatetime = "";// 用餐开始时间
    public String endusedatetime = "";// 用餐结束时间
    public String eatfoodposition = ""; // 就餐位置

    public int eatfoodtime_U;// 用餐时间单位
    public String nofoodtoast = "无";
    public String ordermoni = "";// 总金额
    public String discountrate = "";// 折扣类型
    public String discounttotal = "";// 折扣金额
    /**
     * Some money totals default to "0" and others to ""; Float.parseFloat accepts the former but
     * throws NumberFormatException on the latter, so a caller parsing an untouched alipaytotal,
     * baidupaytotal, weixinpaytotal or integraltotal must check for empty first.
     */
    public String discounttotals = "0";// 折扣总金额
    public String membercardid = "";// 会员卡ID
    public String membercardtypename = "";
    public String foodmembertotals = "";
    public String onlinetotals = "";
    public String membercardtotals = "0";// 会员卡支付总金额
    public String onlinetotal = "0";// 线上支付总金额
    public String alipaytotal = "";// 支付宝支付总金额
    public String baidupaytotal = "";// 百度支付总金额
    public String weixinpaytotal = "";// 微信支付总金额
    public String mabitotal = "0";// 码币支付总金额
    public String voucherstotal = "0";// 优惠券抵扣总金额
    public String integraltotal = "";// 积分抵扣总金额
    public String payway = "";// 支付方式
    public int peoplenumber;// 人数
    /**
     * membercardtel and membercardrealname have no default, so they stay null and print as "null"
     * in toString until set.
     */
    public String membercardtel;// 会员卡电话号码
    public String membercardrealname;// 会员卡姓名
    public String orderMoney = "0";// 总金额
    public String waitername = "";
    public String waitertel = "";
    public boolean paystate;
    public String tabremak = "";// 桌台位置备注
    public String wantremak = ""; // 顾客要求备注
    public String order_beizhu = "";// 整单备注
    public String orderfp = "";

    public QuanModel coupon;

    public int zhifustate;

    public int orderstate = 0;
    public int ordertype; // 订单类型
    public int ordertruetype = 0;
    public int addfoodstate = 1;// 追加菜品状态
    public boolean isAdd = false; // 是否成功加菜
    /**
     * The only private field; it starts at "1" and is read and written only through the accessors.
     */
    private String trackingstate = "1";

    public String getTrackingstate() {
        return trackingstate;
    }

    /**
     * 支付状态（1：支付成功 2:支付失败）
     *
     */
    public String zhifu(int zhifu) {
        // Any other code falls through to the last branch, e.g. zhifu(0) or zhifu(3) returns 未知状态.
        if (zhifu == 1) {
            return "支付成功";
        } else if (zhifu == 2) {
            return "支付失败";
        } else {
            return "未知状态";
        }
    }

    public void setTrackingstate(String trackingstate) {
        this.trackingstate = trackingstate;
    }

    /**
     * Starts null, which Arrays.toString renders as "null" in toString.
     */
    public FoodMode[] foodModes;// 已点菜品

    @Override
    public String toString() {
        // Lists every instance field except voucherstotal, addfoodstate and isAdd; null fields,
        // including a null coupon, appear as "null".
        return "OrderMode [orderId=" + orderId + ", position=" + position
                + ", username=" + username + ", reservationsperson="
                + reservationsperson + ", servicescost=" + servicescost
                + ", userphone=" + userphone + ", downordertime="
                + downordertime + ", eatfoodtime=" + eatfoodtime
                + ", startusedatetime=" + startusedatetime
                + ", endusedatetime=" + endusedatetime + ", eatfoodposition="
                + eatfoodposition + ", eatfoodtime_U=" + eatfoodtime_U
                + ", nofoodtoast=" + nofoodtoast + ", ordermoni=" + ordermoni
                + ", discountrate=" + discountrate + ", discounttotal="
                + discounttotal + ", discounttotals=" + discounttotals
                + ", membercardid=" + membercardid + ", membercardtypename="
                + membercardtypename + ", foodmembertotals=" + foodmembertotals
                + ", onlinetotals=" + onlinetotals + ", membercardtotals="
                + membercardtotals + ", onlinetotal=" + onlinetotal
                + ", alipaytotal=" + alipaytotal + ", baidupaytotal="
                + baidupaytotal + ", weixinpaytotal=" + weixinpaytotal
                + ", mabitotal=" + mabitotal + ", integraltotal="
                + integraltotal + ", payway=" + payway + ", membercardtel="
                + membercardtel + ", membercardrealname=" + membercardrealname
                + ", orderMoney=" + orderMoney + ", waitername=" + waitername
                + ", waitertel=" + waitertel + ", paystate=" + paystate
                + ", tabremak=" + tabremak + ", wantremak=" + wantremak
                + ", order_beizhu=" + order_beizhu + ", orderfp=" + orderfp
                + ", zhifustate=" + zhifustate + ", coupon=" + coupon
                + ", orderstate=" + orderstate + ", ordertype=" + ordertype
                + ", ordertruetype=" + ordertruetype + ", foodModes="
                + Arrays.toString(foodModes) + ", peoplenumber=" + peoplenumber
                + ", trackingstate=" + trackingstate + "]";
    }

}
