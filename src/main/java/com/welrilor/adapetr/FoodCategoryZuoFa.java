/*
 * Renders the preparation options of one FoodBean as toggle buttons and keeps the choice on the
 * bean itself: zuofaIsChecked runs parallel to the option array, zuofaList holds the chosen texts,
 * and count caps selections at 4. setZuoFa rebuilds the checked flags from zuofaList and works out
 * the custom entry. getView creates a button per position and records it in btns. Each click
 * updates the bean, recolors the button and rewrites the display text, and the custom-entry option
 * opens an input dialog whose confirm callback adds the typed text.
 */
package com.welrilor.adapetr;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.JalleRio.R;

import com.bean.DishesInDetail;
import com.bean.FoodBean;
import com.http.OpenUrlGetJson;
import com.util.LogUtil;
import com.util.ViewTool;
import com.welrilor.widget.CustomerRetreatFoodDialog;

import java.util.ArrayList;

public class FoodCategoryZuoFa extends BaseAdapter {
    Context context;
    private Button btn;
    /**
     * Holds the button most recently created by getView for each position; clicks recolor through
     * this array, so its length must follow the option array.
     */
    private Button btns[];
    private FoodBean food;
    private DishesInDetail dish;
    /**
     * This food's custom text: the last one entered, or the entry no button names. setZuoFa marks
     * index 0 whenever the list holds it, so the custom entry is expected at position 0.
     */
    private String self = "";
    private int posi;
    /**
     * Screen size in pixels is read once; buttons are width/15 by height/19, e.g. 1920x1080 gives
     * 128 by 56 pixels.
     */
    private int height, width;
    private boolean flag;
    /**
     * Optional text field listing zuofaList then tsyqList, each entry followed by a semicolon,
     * e.g. "mild;no onion;".
     */
    private TextView display = null;
    String[] zuofa;
    private boolean buttonIsNull;

    public FoodCategoryZuoFa(String[] zuofa, Context context, FoodBean food,
                             DishesInDetail dish, TextView display) {

        this.zuofa = zuofa;
        this.display = display;
        this.context = context;
        btns = new Button[zuofa.length];
        this.food = food;

        this.dish = dish;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        height = wm.getDefaultDisplay().getHeight();
        width = wm.getDefaultDisplay().getWidth();
        flag = true;
        this.food.zuofaIsChecked = new boolean[zuofa.length];
        setZuoFa(zuofa);

    }

    /**
     * Replaces the options and resets every checked flag to false before recomputing them from
     * zuofaList; count is left unchanged.
     */
    public void setZuoFa(String[] zuofa) {
        this.zuofa = zuofa;
        btns = new Button[zuofa.length];
        food.zuofaIsChecked = new boolean[this.zuofa.length];
        if (food.zuofaList == null) {
            food.zuofaList = new ArrayList<String>();
        }

        int len = zuofa.length;
        // The custom entry of a food opened again is the one that no button names.
        self = "";
        // When several entries match no option, the last one becomes self.
        for (String tmp : food.zuofaList) {
            boolean named = false;
            for (int i = 0; i < len; i++) {
                named |= zuofa[i].trim().equals(tmp);
            }
            if (!named) {
                self = tmp;
            }
        }
        // E.g. options {custom, mild, no onion} and zuofaList [mild, extra egg]: self becomes
        // extra egg, so index 0 is checked for it and index 1 for mild.
        for (int i = 0; i < len; i++) {
            for (String tmp : food.zuofaList) {
                if (tmp.equals(self)) {
                    food.zuofaIsChecked[0] = true;
                } else if (zuofa[i].trim().equals(tmp)) {
                    food.zuofaIsChecked[i] = true;
                }
            }

        }

        if (display != null) {
            StringBuilder sb = new StringBuilder();
            for (String tmp : food.zuofaList) {
                sb.append(tmp).append(";");
            }
            // tsyqList is read without a null check, so the bean must already hold that list.
            for (String tmp : food.tsyqList) {
                sb.append(tmp).append(";");
            }
            display.setText(sb.toString());
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return zuofa.length;
    }

    @Override
    public Object getItem(int position) {
        return zuofa[position];
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View row;
        // No convertView reuse: each call inflates a new button and overwrites btns[position] with
        // it.
        row = LayoutInflater.from(context).inflate(R.layout.remaks_btlayout,
                null);
        btns[position] = (Button) row;

        btns[position].setLayoutParams(new ViewGroup.LayoutParams(width / 15, height / 19));
        btns[position].setText(zuofa[position]);
        // Red marks a checked option, gray an unchecked one.
        if (food.zuofaIsChecked[position]) {
            btns[position].setTextColor(android.graphics.Color.RED);
        } else {
            btns[position].setTextColor(android.graphics.Color.GRAY);
        }
        row.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, height / 19));
        btns[position].setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Unchecking decrements count and removes the text from zuofaList: a
                // custom-labelled button removes self by value, any other removes the entry equal
                // to its label.
                if (food.zuofaIsChecked[position]) {
                    // 取消选中，文字改为灰色
                    LogUtil.d("posi" + position);
                    btns[position].setTextColor(android.graphics.Color.GRAY);
                    food.zuofaIsChecked[position] = false;
                    food.count--;
                    for (int i = 0; i < food.zuofaList.size(); i++) {
                        // List.remove with a value that is absent just returns false, so repeated
                        // passes leave the list unchanged.
                        if (btns[position].getText().toString().contains("自定义")) {
                            try {
                                food.zuofaList.remove(self);
                            } catch (Exception e) {
                            }

                        } else if (btns[position].getText().toString().equals(
                                food.zuofaList.get(i))) {
                            food.zuofaList.remove(i);
                        }
                    }
                    notifyDataSetChanged();
                } else {
                    // At 4 selections further checks are refused with a toast; unchecking has no
                    // such limit.
                    if (food.count < 4) {
                        LogUtil.d("posi" + position);
                        if (btns[position].getText().toString().contains("自定义")) {
                            final CustomerRetreatFoodDialog dialog = new CustomerRetreatFoodDialog(
                                    context, null, 0, 1, "取消","确定" , CustomerRetreatFoodDialog.TYPE_INPUT);

                            CustomerRetreatFoodDialog.OkCallBack ok = new CustomerRetreatFoodDialog.OkCallBack() {
                                @Override
                                public void confirm() {
                                    // Blank input, including whitespace only, is rejected with a
                                    // toast and leaves the selection unchanged.
                                    if (dialog.getText() == null
                                            || dialog.getText()
                                            .toString() == null
                                            || dialog.getText()
                                            .toString().trim().equals("")) {
                                        ViewTool.showToast("输入内容为空");
                                    } else {
                                        // The typed text becomes both a zuofaList entry and self,
                                        // so a later uncheck of this button removes it by value.
                                        food.zuofaList.add(dialog
                                                .getText());
                                        self = dialog.getText();
                                        btns[position]
                                                .setTextColor(android.graphics.Color.RED);

                                        food.zuofaIsChecked[position] = true;
                                        posi = position;
                                        if (display != null) {
                                            StringBuilder sb = new StringBuilder();
                                            for (String tmp : food.zuofaList) {
                                                sb.append(tmp).append(";");
                                            }
                                            for (String tmp : food.tsyqList) {
                                                sb.append(tmp).append(";");
                                            }
                                            display.setText(sb.toString());
                                        }
                                        // count rises only on confirm, so cancelling the dialog
                                        // leaves the limit untouched.
                                        food.count++;
                                        notifyDataSetChanged();
                                    }

                                }
                            };
                            dialog.setOkCallBack(ok);
                            dialog.show();

                            // Created inside onClick, this Handler is bound to the UI thread's
                            // looper; it is handed to the OpenUrlGetJson thread started below, and
                            // on any message it toggles the keyboard and focuses the dialog's
                            // input.
                            Handler handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    ViewTool.setedtxt(dialog
                                            .getEditText());
                                    super.handleMessage(msg);
                                }
                            };
                            new Thread(new OpenUrlGetJson("", handler, 404))
                                    .start();

                        } else {
                            // A named option is added by its label text and counted at once.
                            btns[position]
                                    .setTextColor(android.graphics.Color.RED);
                            food.zuofaIsChecked[position] = true;
                            posi = position;
                            food.zuofaList.add(btns[position].getText()
                                    .toString());
                            food.count++;
                            // btns[position] may be a measured row the grid does not show.
                            notifyDataSetChanged();
                        }
                    } else {
                        ViewTool.showToast("最多只能选4种");
                    }

                }


                // Runs after every branch, so the display also refreshes when a click was refused
                // or only opened the dialog; the confirm callback refreshes it again with the
                // typed text.
                if (display != null) {
                    StringBuilder sb = new StringBuilder();
                    for (String tmp : food.zuofaList) {
                        sb.append(tmp).append(";");
                    }
                    for (String tmp : food.tsyqList) {
                        sb.append(tmp).append(";");
                    }
                    display.setText(sb.toString());
                }
                flag = false;
            }
        });

        return row;
    }
}
