/*
 * Builds printable receipt text for a checked-out order. The constructor hands the first entry of
 * the JSON "orders" array to CheckOutOrder, setRestaurantName supplies the title, and toPrint
 * reads the inherited order fields and the dish list. The output mixes text with CMD=<n> markers
 * delimited by '&', and both Constants.BLUETOOTH_LEN and the zhiling flag change the layout.
 */
package com.bean;

import com.Constants;
import com.MainApplication;
import com.util.OrderUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoForPayTheBill extends CheckOutOrder {
    @Override
    public String toString() {
        return "OrderInfoForPayTheBill [restaurantName=" + restaurantName
                + "]";
    }

    /**
     * No constructor sets this, and toPrint writes it as the first line, so it prints "null"
     * unless setRestaurantName was called first.
     */
    private String restaurantName;

    public String getRestaurantName() {
        return restaurantName;
    }

    public void setRestaurantName(String _restaurantName) {
        restaurantName = _restaurantName;
    }

    /**
     * A missing "orders" key, a non-array value or an empty array makes org.json throw
     * JSONException.
     */
    public OrderInfoForPayTheBill(JSONObject jobj) throws JSONException {
        super(jobj.getJSONArray("orders").getJSONObject(0));
    }

    /**
     * 把菜单转为小票
     */
    public String toPrint(boolean zhiling) {
        // A BLUETOOTH_LEN of 80 gives 48-character rules and two header fields per line joined by
        // tabs; any other value gives 32-character rules and one field per line.
        boolean is80 = Constants.BLUETOOTH_LEN == 80;
        // An empty or non-numeric payment total throws NumberFormatException here, and a null one
        // throws NullPointerException, before any text is built.
        float hyMoney = Float.parseFloat(getMembercardtotals());
        float wyMoney = Float.parseFloat(getOnlinetotal());
        float mbMoney = Float.parseFloat(getMabitotal());
        float aliMoney = Float.parseFloat(getAlipaytotal());
        float couponMoney = Float.parseFloat(getCoupontotal());
        // The paid amount is the sum of all five totals, passed with 2 to
        // MainApplication.SISHEWURU and parsed back; member card 10 and online 5 with the rest 0
        // give 15.
        float allMoney = Float.parseFloat(MainApplication.SISHEWURU(2, hyMoney
                + wyMoney + mbMoney + couponMoney + aliMoney));
        String yifu = OrderUtil.getMoney(allMoney);
        // subTotal minus discounttotal goes through getMoneyf, e.g. 100 - 10 = 90; this float is
        // later appended without getMoney, so it prints like 90.0.
        float zhehou = OrderUtil.getMoneyf(Float.valueOf(subTotal)
                - Float.valueOf(discounttotal));

        // Unpaid is the discounted total less the paid sum, e.g. 90 - 15 = 75, and it goes
        // negative when payments exceed the discounted total.
        String weifu = OrderUtil.getMoney(zhehou - allMoney);

        int i;
        StringBuilder builder = new StringBuilder();
        builder.append("CMD=" + 13 + "&");
        builder.append(this.restaurantName + "\n");
        int lineNum = is80 ? 48 : 32;
        builder.append("&CMD=" + 14 + "&");
        for (i = 0; i < lineNum; i++) {
            builder.append("=");
        }

        if (is80) {

            builder.append("\n订单号：" + orderID);
            builder.append("\t服务员：" + waiterID);

            builder.append("\n桌台号：" + tableNumber);
            builder.append("\t人数：" + peoplenum);

            builder.append("\n开台时间：" + mealTime);
            builder.append("\t菜品金额：" + orderMoney + "元");

            builder.append("\n服务费：" + servcingFees + "元");
            builder.append("\n茶位费：" + teacost + "元");
            builder.append("\t下单金额：" + subTotal + "元");

            builder.append("\n整单备注：" + orderRemarks);
            builder.append("\n付款方式：" + paystate);
            builder.append("\n折后金额：" + zhehou + "元");
            builder.append("\n已付：" + yifu + "元");
            builder.append("\t未付：" + weifu + "元");

            // Without zhiling the header row is sized through getLenStr under a full-width rule;
            // with zhiling, in either layout, a CMD=4 marker precedes fixed-spaced headers over a
            // half-width rule.
            if (!zhiling) {
                builder.append("\n\n"
                        + OrderUtil.getLenStr("菜品", 30));
                builder.append(OrderUtil.getLenStr("单价", 12)
                        + "数量\n");
                for (i = 0; i < lineNum; i++) {
                    builder.append("_");
                }
            } else {
                builder.append("&CMD=" + 4 + "&");// 加粗
                builder.append("\n\n" + "菜品");
                builder.append("\n        单价       " + "数量\n");
                for (i = 0; i < lineNum / 2; i++) {
                    builder.append("_");
                }
            }

        } else {
            builder.append("\n订单号：" + orderID);
            builder.append("\n服务员：" + waiterID);

            builder.append("\n桌台号：" + tableNumber);
            builder.append("\n人数：" + peoplenum);

            builder.append("\n开台时间：" + mealTime);
            builder.append("\n菜品金额：" + orderMoney + "元");

            builder.append("\n服务费：" + servcingFees + "元");
            builder.append("\n茶位费：" + teacost + "元");
            builder.append("\n下单金额：" + subTotal + "元");

            builder.append("\n整单备注：" + orderRemarks);
            builder.append("\n付款方式：" + paystate);
            builder.append("\n折后金额：" + zhehou + "元");
            builder.append("\n已付：" + yifu + "元");
            builder.append("\n未付：" + weifu + "元");

            if (!zhiling) {
                builder.append("\n\n菜品");
                builder.append(OrderUtil.getLenStr(
                        "\n              单价        ", 16) + "数量\n");
                for (i = 0; i < lineNum; i++) {
                    builder.append("_");
                }
            } else {
                builder.append("&CMD=" + 4 + "&");// 加粗
                builder.append("\n\n" + "菜品");
                builder.append("\n  单价     " + "数量\n");
                for (i = 0; i < lineNum / 2; i++) {
                    builder.append("_");
                }
            }

        }

        builder.append("\n\n");

        // A null dish list prints no rows and null entries are skipped; every printed row starts
        // with CMD=14 and ends with CMD=17.
        if (dishesInDetails != null) {

            for (DishesInDetail dd : dishesInDetails) {
                if (dd == null)
                    continue;
                builder.append("&CMD=" + 14 + "&");

                // Returned dishes get the 【退：】 prefix and name widths of 11 or 22, instead of 15
                // or 30 for other dishes.
                if (dd.isRetreatFood()) {// 已退菜
                    builder.append("【退：】");
                    builder.append(OrderUtil.getLenStr(
                            dd.getDishesName(), zhiling ? 11 : 22));
                    // Only the 80-wide layout without zhiling keeps price and quantity on the
                    // name's line; otherwise a newline and CMD=15 move them to the next line.
                    if (!is80 || zhiling) {
                        builder.append("\n");
                        builder.append("&CMD=" + 15 + "&");// 正常字体
                    }
                    builder.append(dd.getDishesUnitPrice() + "/"
                            + OrderUtil.getLenStr(
                            dd.getFoodUnit(), 8));
                    builder.append(dd.getDishesNumber() + "\n");
                    if (!zhiling) {
                        builder.append("\n");
                    }
                    builder.append("&CMD=" + 17 + "&");// 反白
                } else {// 其他菜品
                    builder.append(OrderUtil.getLenStr(
                            dd.getDishesName(), zhiling ? 15 : 30));
                    if (!is80 || zhiling) {
                        builder.append("\n");
                        builder.append("&CMD=" + 15 + "&");// 正常字体
                    }
                    // The row tail is the unit price, '/', the food unit through getLenStr with 8,
                    // then the quantity.
                    builder.append(dd.getDishesUnitPrice()
                            + "/"
                            + OrderUtil.getLenStr(
                            dd.getFoodUnit(), 8) + dd.getDishesNumber() + "\n");
                    if (!zhiling) {
                        builder.append("\n");
                    }
                    builder.append("&CMD=" + 17 + "&");// 反白
                }
            }
        }
        // The closing rule is always half width, 24 or 16 underscores, and is followed by sixteen
        // newlines and the two final markers.
        builder.append("&CMD=" + 4 + "&");// 加粗
        for (i = 0; i < lineNum / 2; i++) {
            builder.append("_");
        }
        builder.append("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");
        builder.append("&CMD=" + 21);
        builder.append("&CMD=" + 0);
        return builder.toString();
    }
}
