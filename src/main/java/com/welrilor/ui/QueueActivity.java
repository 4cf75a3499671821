/*
 * Shows a restaurant's queue rules in one list and the waiting entries for the selected rule in
 * another, loading both from the queue server with HttpManager and parsing each "data" array with
 * Gson. Start-up reads sjid from shared preferences, then getRule fetches the rules. The activity
 * is the table adapter's onClickQueueTable callback, so a rule selection reaches onClick, which
 * loads that rule's queue with getQueue. While the activity is resumed, a QueueRefresh thread
 * posts REFRESH_START to mHandler every 30 s, so getRule(true) reloads the rules on the UI thread
 * without the loading overlay. A registered receiver adds one minute to every entry's wait time on
 * each time tick, and reloads one rule's queue on QUEUE_REFRESH.
 */
package com.welrilor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.JalleRio.R;

import com.Constants;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bean.QueueBean;
import com.bean.TableViewBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.http.HttpManager;
import com.util.Base64;
import com.util.LogUtil;
import com.util.ViewTool;
import com.welrilor.adapetr.QueueAdapter;
import com.welrilor.adapetr.QueueTableAdapter;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Module: 排队
 */

public class QueueActivity extends BaseActivity implements QueueTableAdapter.onClickQueueTable {
    /**
     * Header text holding the selected rule's name and its queued-table count, written by onClick
     * and again after getQueue's response.
     */
    TextView tv_display_people_num;
    TextView tv_tip;
    private ListView lv_people;
    private ListView list_table;
    private LinearLayout ll_loading;
    private QueueTableAdapter tableAdapter;
    private QueueAdapter queueAdapter;
    private List<TableViewBean> tableBeans;

    /**
     * Latest queue list parsed in getQueue. updateTime raises its wait times, and it is set to
     * null when parsing fails so those ticks do nothing.
     */
    private List<QueueBean> queueBeans;
    QueueRefresh refreshThread;
    /**
     * Keeps QueueRefresh looping. onResume sets it before starting the thread and onPause clears
     * it; the thread then ends once its current sleep is over, up to 30 s later.
     */
    private boolean isNeedRefresh = false;

    /**
     * Filled from shared preferences in initData and read directly by QueueSearchActivity, so a
     * search uses the same sjid.
     */
    public static String sjid = "";
    public static String sjName = "";
    public static boolean isStop = false;
    /**
     * 需要更新排队桌号的广播
     */
    public static final String QUEUE_REFRESH = "cn.com.mashangdian.QUEUE_REFRESH";
    /**
     * 定时刷新，30s一次
     */
    private static final int DURINGTIME = 30000;

    private static final int REFRESH_START = 0;
    private static final int REFRESH_END = 1;

    private int select_position = 0;
    private LinearLayout tableView_root;

    /**
     * Built on the UI thread without a Looper argument, so handleMessage and the request and view
     * updates it starts run on the UI thread, not on QueueRefresh.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case REFRESH_START:
                    getRule(true);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue);
        isStop = false;
        setTitle();
        findViews();
        IntentFilter mfilter = new IntentFilter();
        mfilter.addAction(Intent.ACTION_TIME_TICK);
        mfilter.addAction(QUEUE_REFRESH);
        // Registered here and unregistered in onDestroy, so broadcasts arrive while the activity
        // is paused too.
        registerReceiver(mIntentReceiver, mfilter);
        // This thread is never started. onResume finds it not alive and replaces it with a new one
        // that it starts; the non-null value is what lets that check pass.
        refreshThread = new QueueRefresh(mHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        isNeedRefresh = true;

        // 线程只能启动一次，结束后需重新创建
        if (refreshThread != null && !refreshThread.isAlive()) {
            refreshThread = new QueueRefresh(mHandler);
            refreshThread.start();
        }

    }

    @Override
    public void onPause() {

        super.onPause();
        isNeedRefresh = false;

    }

    /**
     * Posts one REFRESH_START right away and then one every DURINGTIME ms, checking isNeedRefresh
     * before each post.
     */
    class QueueRefresh extends Thread {

        private Handler mHandler;

        public QueueRefresh(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void run() {
            super.run();

            while (isNeedRefresh) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(REFRESH_START);
                }
                // An interrupt only ends the current sleep early; the loop goes on while
                // isNeedRefresh is true.
                try {
                    Thread.sleep(DURINGTIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        isStop = true;
        super.onDestroy();
        if (mIntentReceiver != null) {
            unregisterReceiver(mIntentReceiver);
        }
    }

    private void findViews() {

        tv_display_people_num = (TextView) findViewById(R.id.tv_display_people_num);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        lv_people = (ListView) findViewById(R.id.list_people);
        tableView_root = (LinearLayout) findViewById(R.id.tableView_root);
        list_table = (ListView) findViewById(R.id.list_table);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        // initData must run before getRule because it sets the sjid used in the URL and creates
        // the tableAdapter that the response fills.
        initData();
        getRule(false);
    }

    private void initData() {
        tableAdapter = new QueueTableAdapter(this, this);
        list_table.setAdapter(tableAdapter);
        queueAdapter = new QueueAdapter(this);
        lv_people.setAdapter(queueAdapter);


        SharedPreferences sharedPreferences = getSharedPreferences("com.msd.preferences", MODE_PRIVATE);
        sjid = sharedPreferences.getString("sjid", "");
        sjName = sharedPreferences.getString("sjName", "");
    }


    private void setTitle() {
        ((TextView) findViewById(R.id.system_toptextview)).setText("排队叫号");
        findViewById(R.id.orderoneinfo_cancelorder).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.orderoneinfo_cancelorder)).setText("搜索");
        ((TextView) findViewById(R.id.orderoneinfo_cancelorder)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(QueueActivity.this, QueueSearchActivity.class);
                startActivity(mIntent);
            }
        });
    }

    /**
     * 获取每家餐饮的排队规则
     *
     * @param isThread 是否由刷新线程调用
     */
    private void getRule(final boolean isThread) {
        String url = Constants.QueueUrl + "?s=/Api/Paidui/shopGuizeList" + "&ctbh=" + sjid;
        // Only the first, user-facing load shows the loading overlay or the error tip; periodic
        // reloads update the table list silently.
        if (!isThread) {
            ll_loading.setVisibility(View.VISIBLE);
        }
        try {
            HttpManager.getByUrl(this, url, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    LogUtil.d(response.toString());
                    // code 1 means success. If parsing throws, tableBeans keeps its previous list
                    // and that list is set again.
                    if (response.optInt("code") == 1) {
                        Gson gson = new Gson();
                        try {
                            tableBeans = gson.fromJson(response.optString("data"), new TypeToken<List<TableViewBean>>() {
                            }.getType());
                        } catch (Exception e) {
                            LogUtil.d("Json解析错误");
                            e.printStackTrace();
                        }

                        if (tableBeans != null)
                            tableAdapter.setData(tableBeans);

                        // On the first load only, the click listener of a view built for row 0 is
                        // invoked so the first rule is picked; periodic reloads leave the current
                        // queue on screen.
                        if (tableAdapter.getCount() > 0 && !isThread) {
                            tableAdapter.getView(0, null, null).callOnClick();
                        }

                    } else {
                        if (!isThread) {
                            tv_tip.setVisibility(View.VISIBLE);
                        }
                    }
                    if (!isThread) {
                        ll_loading.setVisibility(View.GONE);
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!isThread) {
                        ll_loading.setVisibility(View.GONE);
                    }
                }
            });
        } catch (AuthFailureError e) {
            if (!isThread) {
                ll_loading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据餐厅ID 和 规则 ID获取排队列表
     *
     * @param gzid
     */
    private void getQueue(final String gzid) {

        // These values feed only Base64.getToken; the same ctbh and gzbh are also put in the query
        // string.
        HashMap<String, String> parm = new HashMap<String, String>();
        parm.put("ctbh", sjid);
        parm.put("gzbh", gzid);

        String url = Constants.QueueUrl + "?s=Api/Paidui/shopLists" + "&ctbh=" + sjid + "&gzbh=" + gzid + "&token=" + Base64.getToken(parm);

        // Null goes to the adapter before the request, and only a successful parse sets a new
        // list.
        queueAdapter.setData(null);

        ll_loading.setVisibility(View.VISIBLE);
        try {
            HttpManager.getByUrl(this, url, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    if (response.optInt("code") == 1) {
                        Gson gson = new Gson();
                        try {
                            queueBeans = gson.fromJson(response.optString("data"), new TypeToken<List<QueueBean>>() {
                            }.getType());
                        } catch (Exception e) {
                            LogUtil.d("Json解析错误");
                            e.printStackTrace();
                            // Null here makes updateTime skip the stale list on later ticks.
                            queueBeans = null;
                        }

                        if (queueBeans != null) {
                            queueAdapter.setData(queueBeans);
                        }

                        // The rule's paidui_now becomes the adapter's row count (for example, 4
                        // parsed entries give 4), and the table list is redrawn to show it.
                        tableAdapter.getBeanById(gzid).paidui_now = queueAdapter.getCount();
                        tableAdapter.notifyDataSetChanged();
                        tv_tip.setVisibility(View.GONE);
                        if (queueAdapter.getCount() == 0) {
                            ViewTool.showToast("没有排队桌数！");
                        }
                    } else {

                        // With a non-1 code no new list was set, so the count stored is whatever
                        // the adapter holds after the null set before the request.
                        tableAdapter.getBeanById(gzid).paidui_now = queueAdapter.getCount();
                        tableAdapter.notifyDataSetChanged();
                        tv_tip.setVisibility(View.VISIBLE);
                        if (queueAdapter.getCount() == 0) {
                            ViewTool.showToast("没有排队桌数！");
                        }
                    }
                    // Both header values come from the rule bean just updated, so the count
                    // matches the rows shown.
                    tv_display_people_num.setText(tableAdapter.getBeanById(gzid).name + " (排队桌数 " + tableAdapter.getBeanById(gzid).paidui_now + ")");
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
    public void onClick(TableViewBean bean) {
        // The header first shows the count cached on the bean, and getQueue's response later
        // replaces it with the fresh one.
        tv_display_people_num.setText(bean.name + " (排队桌数 " + bean.paidui_now + ")");
        select_position = tableAdapter.getSelectPosition();
        // Appending an empty string turns gzbh into the String key that getQueue and getBeanById
        // use.
        getQueue(bean.gzbh + "");
    }

    /* *
     * 时间广播更新内容
     */
    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // ACTION_TIME_TICK arrives once a minute, so each tick counts as one more minute of
            // waiting.
            if (action.equals(Intent.ACTION_TIME_TICK)) {
                updateTime();

            } else if (action.equals(QUEUE_REFRESH)) {
                // A QUEUE_REFRESH broadcast must carry the "gzbh" of a loaded rule; otherwise
                // nothing is reloaded.
                String gzbh = intent.getStringExtra("gzbh");
                LogUtil.d("更新排队" + gzbh);
                if (gzbh != null && tableAdapter.getBeanById(gzbh) != null) {
                    getQueue(gzbh);
                }
            }
        }
    };

    /**
     * Each waittime is a decimal string raised by one, so "5" becomes "6". A value that isn't an
     * integer makes Integer.valueOf throw NumberFormatException.
     */
    protected void updateTime() {

        if (queueBeans != null) {
            for (QueueBean bean : queueBeans) {
                bean.waittime = (Integer.valueOf(bean.waittime) + 1) + "";
            }
            queueAdapter.notifyDataSetChanged();
        }
    }

}
