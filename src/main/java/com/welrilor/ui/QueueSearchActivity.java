/*
 * Searches queue entries by a typed word and lists the matches. A click on the search button sends
 * one GET carrying the word, the sjid held in QueueActivity's static field and a token. The
 * response's "data" array is parsed with Gson into the list adapter. A loading overlay covers each
 * request, and a tip appears when it fails.
 */
package com.welrilor.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.JalleRio.R;

import com.Constants;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bean.QueueBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.http.HttpManager;
import com.util.Base64;
import com.util.LogUtil;
import com.util.ViewTool;
import com.welrilor.adapetr.QueueAdapter;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Module: 排队搜索活动页面
 */

public class QueueSearchActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_people;
    /**
     * Declared as a ViewGroup but found and cast as a LinearLayout.
     */
    private ViewGroup ll_loading;
    private QueueAdapter queueAdapter;
    private List<QueueBean> queueBeans;
    private EditText et_search;
    private TextView tv_tip;
    private TextView tv_btn_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue_search);
        setTitle();
        findViews();
        // initData runs after findViews because it attaches the adapter to lv_people.
        initData();
    }

    private void initData() {
        queueAdapter = new QueueAdapter(this);
        lv_people.setAdapter(queueAdapter);


    }

    private void findViews() {
        et_search = (EditText) findViewById(R.id.et_search);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        lv_people = (ListView) findViewById(R.id.list_people);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        tv_btn_search = (TextView)findViewById(R.id.tv_btn_search);
        tv_btn_search.setOnClickListener(this);
    }

    private void setTitle() {
        ((TextView) findViewById(R.id.system_toptextview)).setText("排队叫号");
        // The title bar's search button is hidden, since this page is the search.
        findViewById(R.id.orderoneinfo_cancelorder).setVisibility(View.INVISIBLE);
    }

    /**
     * 根据关键字搜索结果
     */
    private void getResultByWord(final String word) {
        // Token input only: the raw sjid and word, built the same way as QueueActivity's queue
        // request.
        HashMap<String, String> parm = new HashMap<String, String>();
        parm.put("ctbh", QueueActivity.sjid);
        parm.put("word", word);
        // The word is URL-encoded in the query, and the token is computed over the raw ctbh and
        // word values.
        String url = Constants.QueueUrl + "?s=Api/Paidui/shopSearch" + "&ctbh=" + QueueActivity.sjid + "&word=" + viewTool.encode(word) + "&token=" + Base64.getToken(parm);

        LogUtil.d(url);

        // Null goes to the adapter first; a failed parse or a non-1 code sets no new list.
        queueAdapter.setData(null);
        ll_loading.setVisibility(View.VISIBLE);

        try {
            HttpManager.getByUrl(this, url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LogUtil.d(response.toString());
                    if (response.optInt("code") == 1) {
                        Gson gson = new Gson();
                        try {
                            queueBeans = gson.fromJson(response.optString("data"), new TypeToken<List<QueueBean>>() {
                            }.getType());
                        } catch (Exception e) {
                            LogUtil.d("Json解析错误");
                            e.printStackTrace();
                            queueBeans = null;
                        }
                        if (queueBeans != null) {
                            queueAdapter.setData(queueBeans);
                        }
                        // A zero row count shows the toast, and the tip is hidden because the
                        // request itself succeeded.
                        if (queueAdapter.getCount() == 0) {
                            ViewTool.showToast("没有排队桌数！");
                        }
                        tv_tip.setVisibility(View.GONE);
                    } else {
                        tv_tip.setVisibility(View.VISIBLE);
                    }
                    ll_loading.setVisibility(View.GONE);

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    tv_tip.setVisibility(View.VISIBLE);
                    ll_loading.setVisibility(View.GONE);
                }
            });
        } catch (AuthFailureError e) {
            ll_loading.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_btn_search:
                // An empty field still sends a search, with an empty word.
                if (et_search.getText().toString() != null) {
                    getResultByWord(et_search.getText().toString());
                }
                break;
        }
    }
}
