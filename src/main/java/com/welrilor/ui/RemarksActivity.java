/*
 * Lets the user edit a remark and return it to the calling screen. When the "RemarksUtil" extra
 * equals "SubTable_table" ignoring case, it edits the whole-order remark. There, preset buttons
 * for three groups of phrases toggle each phrase in the text and in a list of "phrase," entries,
 * and editTextLength, kept by a TextWatcher, limits additions to 12 characters. Otherwise it edits
 * one dish's remark from the "data" extra as plain text. ONCLICK_OK returns the trimmed text and
 * the list through setResult with requestCode as the result code, and keeps the whole-order text
 * in MainApplication.
 */
package com.welrilor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.JalleRio.R;

import com.MainApplication;
import com.util.inter.Remaksinterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Module: 各种备注
 */

public class RemarksActivity extends BaseActivity {
    private EditText editText;
    private Button child;
    private List<String> list;
    /**
     * Sent back as the result code, not used as a request code; it tells the caller which kind of
     * remark this is.
     */
    private int requestCode;
    private String SubTable_table = "SubTable_table";
    /**
     * One row per phrase group, so index a matches layoutids[a] and strings[a].
     */
    LinearLayout[] layouts = new LinearLayout[3];
    /* 建立字符串数组存放口味和做法等 */
    private String[][] strings = new String[3][];

    int[] layoutids = {R.id.remaks_layoutbt_shao, R.id.remaks_layoutbt_bu, R.id.remaks_layoutbt_shu};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.remarksutil);
        findViewById(R.id.subtable_ok).setVisibility(View.VISIBLE);
        // This extra must be present, because a null string makes the equalsIgnoreCase call below
        // throw.
        String string = getIntent().getStringExtra("RemarksUtil");
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Screen height in pixels, used to make each preset button height/19 tall (1900 px gives
        // 100 px buttons).
        int height = wm.getDefaultDisplay().getHeight();

        strings[0] = new String[]{"少油", "少辣", "少麻", "少糖"};
        strings[1] = new String[]{"不放葱", "不放姜", "不放蒜", "不放辣", "不放麻", "不放味精", "不放香菜"};
        strings[2] = new String[]{"三分熟", "五分熟", "七分熟", "九分熟"};

        // 整单备注
        if (string.equalsIgnoreCase(SubTable_table)) {
            editText = (EditText) findViewById(R.id.remarksutil_edtext);
            ((TextView) findViewById(R.id.system_toptextview)).setText("整单备注");
            requestCode = MainApplication.RESULT_REMARKS_ZHENGDAN;
            String zdbz = getIntent().getStringExtra("zdbz");
            list = getIntent().getStringArrayListExtra("zdbzList");
            // A caller without a saved list starts from an empty one, so adding and removing
            // entries work.
            if (list == null) {
                list = new ArrayList<String>();
            }

            editText.setText(zdbz);
            // The watcher is attached only in this mode, so editTextLength tracks only the
            // whole-order text.
            editText.addTextChangedListener(watcher);
            foodZuoFaAndRemark(height, strings);
        } else {
            // A dish's remark (OrderOneInfo, request 97): it comes in "data".
            editText = (EditText) findViewById(R.id.remarksutil_edtext);
            editText.setText(getIntent().getStringExtra("data"));
            // In this mode list stays null, so ONCLICK_OK returns a null zdbzList extra.
            requestCode = MainApplication.RESULT_REMARKS_CAIPIN;
        }
        super.onCreate(savedInstanceState);
    }

    /*
     * 遍历数组和父项布局，把Button添加到里面
     */
    private void foodZuoFaAndRemark(int height, String[][] items) {
        // Each phrase gets an inflated button followed by a 0-by-30 px spacer view in its group's
        // row.
        for (int a = 0; a < layouts.length; a++) {
            layouts[a] = (LinearLayout) findViewById(layoutids[a]);
            for (int b = 0; b < items[a].length; b++) {
                // Inflated with a null parent, so explicit layout params are set next.
                child = (Button) LayoutInflater.from(addActivity()).inflate(R.layout.remaks_btlayout, null);
                child.setText(items[a][b]);
                child.setTextColor(Color.GRAY);
                child.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height / 19));
                // Remaksinterface is the click listener, and its callbacks route back here.
                // Removal is skipped while the text is blank.
                Remaksinterface listener = new Remaksinterface(getResources(), items[a][b]) {
                    @Override
                    public void addeditText(String info) {
                        RemarksActivity.this.addeditText(info);
                    }

                    @Override
                    public void removeedtext(String info) {
                        if (!editText.getText().toString().trim().isEmpty()) {
                            RemarksActivity.this.removeedtext(info);
                        }
                    }
                };
                child.setOnClickListener(listener);
                layouts[a].addView(child);
                View spacer = new View(addActivity());
                spacer.setLayoutParams(new ViewGroup.LayoutParams(0, 30));
                layouts[a].addView(spacer);
            }
        }
    }

    /*
     * 添加到editText里面
     */
    private void addeditText(String string) {
        // Toggles a phrase: if the text has it, every occurrence and its list entry are removed.
        // Text "少油" plus "少辣" gives "少油少辣" and adds "少辣,", and a second press gives "少油" again.
        if (editText.getText().toString().contains(string)) {
            String replaceAll = editText.getText().toString().replaceAll(string, "");
            editText.setText(replaceAll);
            list.remove(string + ",");
        } else {
            // Adds the phrase only if the watcher's length plus the phrase is at most 12. With 10
            // characters, "不放味精" (4) makes 14, so the press is ignored.
            if (editTextLength + string.length() <= 12) {
                // A text of zero or one character is replaced rather than appended to.
                if (editText.getText().toString().length() > 1) {
                    editText.setText(editText.getText().toString() + string);
                } else {
                    editText.setText(string);
                }
                list.add(string + ",");
            }

        }
    }

    /**
     * 根据传入的String长度对输入框重置
     */
    private void removeedtext(String info) {
        // Both branches remove every occurrence of info; a text shorter than info just does not
        // start with it.
        if (editText.getText().toString().regionMatches(true, 0, info, 0, info.length())) {
            editText.setText(editText.getText().toString().replaceAll(info, ""));
        } else {
            editText.setText(editText.getText().toString().replaceAll(info, ""));
            editText.setText(editText.getText().toString().replaceAll(info, ""));
        }
        // Removes only the first matching "info," entry.
        list.remove(info + ",");

    }

    /**
     * 点击确定
     *
     * @param view
     */
    public void ONCLICK_OK(View view) {
        // The Intent is only result data; SubTableActivity is not started here.
        Intent mIntent = new Intent(this, SubTableActivity.class);
        mIntent.putExtra("SubTable", editText.getText().toString().trim());
        // The cast holds because list is null, an ArrayList from the extra, or one created in
        // onCreate.
        mIntent.putStringArrayListExtra("zdbzList", (ArrayList<String>) list);
        if (requestCode == MainApplication.RESULT_REMARKS_ZHENGDAN) {
            //把输入的备注内容保存
            MainApplication.RESULT_REMARKS_ZHENGDAN_STRING = editText.getText().toString().trim();
        }
        setResult(requestCode, mIntent);
        super.backMyActivity();
    }

    @Override
    public Activity addActivity() {
        return this;
    }

    /**
     * 获取editText字数
     */
    public static int editTextLength = 0;
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Length after each edit, including the setText calls made by the buttons.
            editTextLength = s.toString().length();
        }
    };


    @Override
    protected void onDestroy() {
        editTextLength = 0;
        super.onDestroy();
    }
}
