/*
 * Binds an array of OrderMode records to a list of order rows. getView inflates a fresh row each
 * time and reads the row's ordertype (0, 1 or 2) to pick the header label from typeTitles. The
 * same value picks which field groups are shown and what goes in them. check only changes the
 * action label on takeout rows, and ishunluan (set by the two-argument constructor) decides
 * whether the state row or the note row is hidden. Dates arrive with 年/月/日 separators and are
 * shown with dots and a space.
 */
package com.welrilor.adapetr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.JalleRio.R;

import com.bean.OrderMode;
import com.util.LogUtil;

public class OrderManagerAdapter extends BaseAdapter {

    /**
     * Backs every adapter query directly, so the row count and positions are this array's; a null
     * array would throw in getCount.
     */
    private OrderMode[] modes;
    private Context activity;
    /**
     * getView overwrites this from each row before any read, so the constructor's value never
     * reaches rendering; it must stay within 0 to 3 because it indexes typeTitles.
     */
    private int type = 0;
    /**
     * Only read for takeout rows, where 1 to 5 select an action label; any other value leaves the
     * label as the layout defines it.
     */
    private int check = 0;

    /**
     * True only through the two-argument constructor; it decides whether the order-state row or
     * the no-food note row is hidden.
     */
    private boolean ishunluan = false;

    /**
     * Header labels indexed by ordertype: dine-in, reservation, takeout, processed; index 3 has a
     * label but no layout branch below.
     */
    private String typeTitles[] = new String[]{"堂食： ", "预订：", "外卖：", "已处理"};

    public OrderManagerAdapter(OrderMode[] modes, int type, int check, Context activity) {
        this.modes = modes;
        this.activity = activity;
        this.type = type;
        this.check = check;
    }

    /**
     * Leaves check at 0, which matches no case in the takeout action switch, so takeout rows keep
     * the layout's default action text.
     */
    public OrderManagerAdapter(OrderMode[] modes, Context activity) {
        this.modes = modes;
        this.activity = activity;
        ishunluan = true;
    }

    @Override
    public int getCount() {
        return modes.length;
    }

    @Override
    public Object getItem(int position) {
        return modes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // An ordertype outside 0 to 3 makes typeTitles[type] throw ArrayIndexOutOfBoundsException
        // a few lines down.
        type = modes[position].ordertype;

        Holder holder = new Holder();
        // The passed convertView is replaced by a new inflation, so every row starts from the
        // layout's default visibilities and the show/hide calls below never inherit changes made
        // for another row.
        convertView = LayoutInflater.from(activity).inflate(
                R.layout.ordermanager_adaper, null);
        holder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);

        holder.orderid = (TextView) convertView
                .findViewById(R.id.ordermanager_adaper_ordernumbe);
        holder.ordermoni = (TextView) convertView
                .findViewById(R.id.ordermanager_adaper_ordermoni);
        holder.orderstate = (TextView) convertView
                .findViewById(R.id.ordermanager_adaper_orderstate);
        holder.typetitle = (TextView) convertView
                .findViewById(R.id.ordermanager_adaper_typetitle);

        holder.orderpaystate = (TextView) convertView
                .findViewById(R.id.ordermanager_adaper_orderpaystate);
        holder.downordertime = (TextView) convertView
                .findViewById(R.id.ordermanager_adaper_downordertime);
        holder.nofoodtoast = (TextView) convertView
                .findViewById(R.id.ordermanager_adaper_nofoodtoast);

        holder.position = (TextView) convertView
                .findViewById(R.id.ordermanager_adaper_position);
        holder.eatfoodtime = (TextView) convertView
                .findViewById(R.id.ordermanager_adaper_eatfoodtime);

        holder.username = (TextView) convertView
                .findViewById(R.id.ordermanager_adaper_username);

        holder.userphone = (TextView) convertView
                .findViewById(R.id.ordermanager_adaper_userphone);

        holder.username = (TextView) convertView
                .findViewById(R.id.ordermanager_adaper_username);

        holder.userphone = (TextView) convertView
                .findViewById(R.id.ordermanager_adaper_userphone);

        holder.eatfoodtime = (TextView) convertView
                .findViewById(R.id.ordermanager_adaper_eatfoodtime);

        holder.position = (TextView) convertView
                .findViewById(R.id.ordermanager_adaper_position);

        holder.peopleNum = (TextView) convertView
                .findViewById(R.id.ordermanager_adaper_peoplenum);

        convertView.setTag(holder);

        // Action label used by takeout rows and hidden again below when the order is completed.
        final TextView tv_weichuli = (TextView) convertView
                .findViewById(R.id.ordermanager_adapter_takeout_tv_weichuli);

        holder.typetitle.setText(typeTitles[type]);

        LogUtil.d(modes[position].ordertype + "-----type");

        // This first switch only shows or hides field groups; the second switch fills in text.
        switch (type) {
            // Dine-in shows the payment state and hides the customer name and eating-time groups.
            case 0:
                convertView.findViewById(R.id.ordermanager_adaper_orderpaystate_ll)
                        .setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.ordermanager_adaper_username_vislayout)
                        .setVisibility(View.GONE);
                convertView
                        .findViewById(R.id.ordermanager_adaper_eatfoodtime_vislayout)
                        .setVisibility(View.GONE);
                break;
            // Reservation shows the customer name and party size and hides the amount group.
            case 1:
                convertView.findViewById(R.id.ordermanager_adaper_username_vislayout)
                        .setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.ordermanger_adaper_ordermoni_ll)
                        .setVisibility(View.GONE);
                convertView.findViewById(R.id.ordermanger_adaper_peoplenum_ll)
                        .setVisibility(View.VISIBLE);
                break;
            // Takeout hides the table position and shows the payment state and the action label.
            case 2:
                convertView.findViewById(
                        R.id.ordermanager_adaper_position_vislayout).setVisibility(
                        View.GONE);
                convertView.findViewById(R.id.ordermanager_adaper_orderpaystate_ll)
                        .setVisibility(View.VISIBLE);
                tv_weichuli.setVisibility(View.VISIBLE);

                break;
        }

        switch (type) {
            case 0:
                // A value such as "Y年M月D日hh:mm" becomes "Y.M.D hh:mm"; the same conversion is used
                // for the placement time below.
                holder.eatfoodtime.setText(modes[position].eatfoodtime.replace("年", ".")
                        .replace("月", ".").replace("日", " "));

                holder.position.setText(modes[position].position);

                holder.ordermoni.setText(modes[position].ordermoni + "元 ");

                // When paystate is true the text is online payment followed by zhifu(zhifustate)
                // in brackets; otherwise it reads pay at store.
                holder.orderpaystate
                        .setText(modes[position].paystate ? "在线支付("
                                + modes[position].zhifu(modes[position].zhifustate) + ")"
                                : "到店支付");

                break;
            case 1:
                holder.username.setText(modes[position].username + " ");
                holder.userphone.setText(modes[position].userphone);

                holder.ordermoni.setText(modes[position].ordermoni + "元 ");

                holder.eatfoodtime.setText(modes[position].eatfoodtime.replace("年", ".")
                        .replace("月", ".").replace("日", " "));
                holder.position.setText(modes[position].position);

                holder.peopleNum.setText(modes[position].peoplenumber + "");

                holder.orderpaystate
                        .setText(modes[position].paystate ? "在线支付("
                                + modes[position].zhifu(modes[position].zhifustate) + ")"
                                : "到店支付");

                break;
            case 2:
                // Takeout uses pay on delivery as its offline wording instead of pay at store.
                holder.orderpaystate
                        .setText(modes[position].paystate ? "在线支付("
                                + modes[position].zhifu(modes[position].zhifustate) + ")"
                                : "餐到付款");
                // Takeout rows relabel the shared fields: the amount field carries name and phone
                // under a phone label, and the phone field carries the delivery address under an
                // address label.
                TextView moneyTitleTV = (TextView) convertView
                        .findViewById(R.id.ordermanager_adapter_ordermoney);
                moneyTitleTV.setText("电话：");
                holder.ordermoni.setText(modes[position].username + " " + modes[position].userphone);
                TextView phoneTitleTV = (TextView) convertView
                        .findViewById(R.id.ordermanager_adapter_phone);
                phoneTitleTV.setText("地址：");
                holder.userphone.setText(modes[position].eatfoodposition);
                TextView eatTimeTitleTV = (TextView) convertView
                        .findViewById(R.id.ordermanager_adaper_seteatfoodtimetitle);
                eatTimeTitleTV.setText("金额：");
                // On takeout rows the eating-time field holds the amount.
                holder.eatfoodtime.setText(modes[position].ordermoni + "元 ");
                // Cases 1, 2 and 3 (confirm, serve, claim) draw white text on the red rectangle;
                // case 4 shows the waiter's name and case 5 cancelled, both in the theme colour
                // with the background removed.
                switch (check) {
                    case 1:
                        tv_weichuli.setText("确 认 ");
                        tv_weichuli.setTextColor(Color.WHITE);
                        tv_weichuli.setBackgroundResource(R.drawable.search_takeout_tv_weichuli_red_rectangle);
                        break;
                    case 2:
                        tv_weichuli.setText("出餐");
                        tv_weichuli.setTextColor(Color.WHITE);
                        tv_weichuli.setBackgroundResource(R.drawable.search_takeout_tv_weichuli_red_rectangle);
                        break;
                    case 3:
                        tv_weichuli.setText("认领");
                        tv_weichuli.setTextColor(Color.WHITE);
                        tv_weichuli.setBackgroundResource(R.drawable.search_takeout_tv_weichuli_red_rectangle);
                        break;
                    case 4:
                        tv_weichuli.setText(modes[position].waitername);
                        tv_weichuli.setTextColor(activity.getResources().getColor(R.color.msdcolorbg));
                        tv_weichuli.setBackgroundResource(0);
                        break;
                    case 5:
                        tv_weichuli.setText("已取消");
                        tv_weichuli.setTextColor(activity.getResources().getColor(R.color.msdcolorbg));
                        tv_weichuli.setBackgroundResource(0);
                        break;

                }
                break;
        }

        // Order id and placement time are filled for every order type.
        holder.orderid.setText(modes[position].orderId);

        holder.downordertime.setText(modes[position].downordertime.replace("年", ".")
                .replace("月", ".").replace("日", " "));

        // Three-argument mode hides the state row and shows the note unless it is "无", compared
        // ignoring case; a null note would throw here.
        if (!ishunluan) {
            convertView.findViewById(R.id.ordermanager_adaper_orderstate_vislayout)
                    .setVisibility(View.GONE);

            if (modes[position].nofoodtoast.equalsIgnoreCase("无")) {
                convertView.findViewById(
                        R.id.ordermanager_adaper_nofoodtoast_vislayout).setVisibility(
                        View.GONE);
            } else {
                holder.nofoodtoast.setText(modes[position].nofoodtoast);
            }
        } else {
            convertView.findViewById(R.id.ordermanager_adaper_nofoodtoast_vislayout)
                    .setVisibility(View.GONE);
        }

        // Built from orderstate; a value outside 0 to 3 leaves the state text empty.
        String state = "";

        switch (modes[position].orderstate) {

            case 0:
                state += "未处理";
                break;
            case 1:
                state += "用餐中";
                break;
            // Completed orders make the action label INVISIBLE, which keeps its space in the
            // layout, and hide the table-chosen marker.
            case 2:
                state += "已完成";
                tv_weichuli.setVisibility(View.INVISIBLE);
                convertView.findViewById(R.id.ordermanager_adaper_yixuanzuo)
                        .setVisibility(View.GONE);
                break;

            // Only this state shows the table-chosen marker.
            case 3:
                state += "预订已选桌";

                convertView.findViewById(R.id.ordermanager_adaper_yixuanzuo)
                        .setVisibility(View.VISIBLE);

                break;
        }

        // The add marker shows only when isAdd is true and addfoodstate is 0.
        holder.tv_add.setVisibility(View.GONE);
        if (modes[position].isAdd && modes[position].addfoodstate == 0) {
            holder.tv_add.setVisibility(View.VISIBLE);
        }

        // Set even when ishunluan is false and the state row is already hidden.
        holder.orderstate.setText(state);

        LogUtil.d(modes[position].orderstate + "---桌台");

        return convertView;
    }

    /**
     * Bundles the row's text views; a new one is built on every getView call.
     */
    private class Holder {
        TextView orderid;
        TextView ordermoni;
        TextView orderstate;

        TextView orderpaystate;

        TextView downordertime;

        TextView nofoodtoast;

        TextView position;
        TextView eatfoodtime;
        TextView peopleNum;
        TextView username;
        TextView userphone;

        TextView typetitle;

        TextView tv_add;
    }

}
