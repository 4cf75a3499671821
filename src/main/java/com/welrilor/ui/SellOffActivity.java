/*
 * Loads and shows foods in one of two modes chosen by sellOffMode. When it is true, the sold-out
 * list comes from the notfoodslist request and fills a flat ListView. When it is false, the
 * not-sold-out list comes from the indexd request, is grouped by category and fills an
 * ExpandableListView. onCreate builds the views and adapters in initView, then initData loads the
 * list for the current mode; the two segment buttons in onClick flip the mode, swap visible panels
 * through showView and reload. In grouped mode a search box narrows mGroupFoodInfoBeans by prefix
 * in searchfood, and an empty box puts the full grouped list back.
 */
package com.welrilor.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.JalleRio.R;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bean.FoodInfoBean;
import com.bean.GroupFoodInfoBean;
import com.http.HttpManager;
import com.util.LogUtil;
import com.util.ViewTool;
import com.welrilor.adapetr.SellOffExpandableListViewAdapter;
import com.welrilor.adapetr.SellOffListViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 沽清
 */
public class SellOffActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTVsellOff;
    /**
     * Starts true, so the first load after onCreate is the sold-out list and the flat ListView is
     * the visible panel.
     */
    private boolean sellOffMode = true;  //true已沽清 false未沽清
    /**
     * Filled only by getSelloffList and handed to the flat list adapter.
     */
    private List<FoodInfoBean> selloffFoodList = new ArrayList<FoodInfoBean>();
    /**
     * Holds every food from the indexd response, including those whose state is not "1"; only the
     * grouping step filters by state.
     */
    private List<FoodInfoBean> unselloffFoodList = new ArrayList<FoodInfoBean>();

    /**
     * Full grouped result of the last indexd response; searchfood reads from it and the search box
     * restores it when emptied.
     */
    private List<GroupFoodInfoBean> mGroupFoodInfoBeans = new ArrayList<GroupFoodInfoBean>();
    private ExpandableListView mExpandableListView;
    private SellOffExpandableListViewAdapter mExpandableListViewAdapter;

    private ListView mListView;
    private SellOffListViewAdapter mSellOffListViewAdapter;

    private EditText mEditText;
    private ImageButton mImageButtonDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_off);
        // initView must run first, because initData starts a request whose callbacks use
        // mListView, mExpandableListView and the adapters created there.
        initView();
        initData();
    }

    /**
     * Picks the request that matches the current mode, so the panel made visible by showView gets
     * filled.
     */
    private void initData() {
        if (sellOffMode) {
            getSelloffList();
        } else {
            getUnSelloffList();
        }
    }

    /**
     * 未估清
     */
    public void getUnSelloffList() {
        // Both the success and the error callback dismiss this dialog.
        viewTool.showloading_dialog(this);
        try {
            HttpManager.get(SellOffActivity.this,
                    "index.php?m=foods&c=index&a=indexd", new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            viewTool.dismiss_loadingdialog();
                            // Both lists are emptied at the start of each response, so repeated
                            // loads replace the data instead of appending to it.
                            mGroupFoodInfoBeans.clear();
                            unselloffFoodList.clear();
                            try {
                                JSONObject jsonObject = response.getJSONObject("datas");
                                JSONArray jsonArray = jsonObject.getJSONArray("foods");
                                JSONArray jsonArrayGroup = jsonObject.getJSONArray("foods_category");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    FoodInfoBean foodInfoBean = new FoodInfoBean(jsonArray.getJSONObject(i));
                                    if (foodInfoBean != null) {
                                        unselloffFoodList.add(foodInfoBean);
                                    }
                                }

                                // For each category, collects the foods whose type id matches it
                                // and whose state is "1". For example, a category with three
                                // matching foods, two in state "1", becomes a group of two. A
                                // category with none in state "1" is dropped at the size check
                                // below.
                                for (int i = 0; i < jsonArrayGroup.length(); i++) {
                                    GroupFoodInfoBean groupFoodInfoBean = new GroupFoodInfoBean(jsonArrayGroup.getJSONObject(i));
                                    if (groupFoodInfoBean != null) {
                                        List<FoodInfoBean> foods = new ArrayList<FoodInfoBean>();
                                        for (FoodInfoBean f : unselloffFoodList) {
                                            if (groupFoodInfoBean.getFoodTypeId().equals(f.getFoodTypeId())) {
                                                if (f.getFoodstate().equals("1")) {
                                                    foods.add(f);
                                                }
                                            }
                                        }
                                        if (foods.size() > 0) {
                                            groupFoodInfoBean.setFoodlist(foods);
                                            mGroupFoodInfoBeans.add(groupFoodInfoBean);
                                        }

                                    }
                                }
                                // When no category has a food, a toast is shown and the adapter,
                                // which may hold the emptied list, is refreshed.
                                if (mGroupFoodInfoBeans.size() > 0) {
                                    // The adapter is normally set up in initView; this check only
                                    // covers the case where it is still null.
                                    if (mExpandableListViewAdapter == null) {
                                        mExpandableListViewAdapter = new SellOffExpandableListViewAdapter(SellOffActivity.this);
                                        mExpandableListView.setAdapter(mExpandableListViewAdapter);
                                    }
                                    mExpandableListViewAdapter.setGroupFoodInfoBeans(mGroupFoodInfoBeans);
                                    mExpandableListViewAdapter.notifyDataSetChanged();
                                } else {
                                    ViewTool.toast("没有未沽清的菜品信息");
                                    mExpandableListViewAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                LogUtil.ex(e);
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            viewTool.dismiss_loadingdialog();
                            LogUtil.e(error.toString());
                            ViewTool.toast(getString(R.string.NET_ERROE_STRING));
                        }
                    });
        } catch (AuthFailureError e) {
            ViewTool.toast("访问网络出错");
        }
    }


    /**
     * 已沽清
     */
    public void getSelloffList() {
        viewTool.showloading_dialog(this);
        // The list is emptied when the request starts, not when the response arrives. Entries are
        // added back only when the response has state 1 and a non-null foods array.
        selloffFoodList.clear();
        try {
            HttpManager.get(this, "index.php?m=foods&c=index&a=notfoodslist", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    LogUtil.d(jsonObject.toString());
                    viewTool.dismiss_loadingdialog();
                    try {
                        // A response without state does nothing beyond dismissing the dialog and
                        // logging. A state other than 1 shows the server's msg when present.
                        if (jsonObject.has("state")) {
                            if (jsonObject.getInt("state") == 1) {
                                if (!jsonObject.isNull("foods")) {
                                    for (int i = 0; i < jsonObject.getJSONArray("foods").length(); i++) {
                                        FoodInfoBean foodInfoBean = new FoodInfoBean(jsonObject.getJSONArray("foods").getJSONObject(i));
                                        if (foodInfoBean != null) {
                                            selloffFoodList.add(foodInfoBean);
                                        }
                                    }
                                    // Reuses the adapter from initView when it exists; otherwise
                                    // creates one and attaches it to the flat list.
                                    if (mSellOffListViewAdapter == null) {
                                        mSellOffListViewAdapter = new SellOffListViewAdapter(SellOffActivity.this);
                                        mListView.setAdapter(mSellOffListViewAdapter);
                                    }
                                    mSellOffListViewAdapter.setSellOffFoodList(selloffFoodList);
                                    mSellOffListViewAdapter.notifyDataSetChanged();
                                }
                            } else {
                                if (!jsonObject.isNull("msg")) {
                                    ViewTool.toast(jsonObject.getString("msg"));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        ViewTool.toast("数据解析异常！！！");
                        LogUtil.ex(e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    viewTool.dismiss_loadingdialog();
                    LogUtil.e(error.toString());
                    ViewTool.toast(getString(R.string.NET_ERROE_STRING));
                }
            });
        } catch (AuthFailureError e) {
            ViewTool.toast("访问网络出错");
        }
    }

    /**
     * Registers this activity as click listener for the quit button and both mode buttons, then
     * sets panel visibility for the starting mode before creating the adapters.
     */
    private void initView() {
        findViewById(R.id.sell_off_button_quit).setOnClickListener(this);
        findViewById(R.id.sell_off_imagebutton_selloff_already).setOnClickListener(this);
        findViewById(R.id.sell_off_imagebutton_not_selloff).setOnClickListener(this);

        mEditText = (EditText) findViewById(R.id.selloff_et_search_foodname);
        mImageButtonDelete = (ImageButton) findViewById(R.id.selloff_imagebtn_delete);

        mExpandableListView = (ExpandableListView) findViewById(R.id.sell_off_exlistview_foodlist);
        mListView = (ListView) findViewById(R.id.sell_off_listview_foodlist);

        showView();
        // Both adapters start empty here, so each list view has an adapter before any response
        // arrives.
        mExpandableListViewAdapter = new SellOffExpandableListViewAdapter(this);
        mExpandableListView.setAdapter(mExpandableListViewAdapter);

        mSellOffListViewAdapter = new SellOffListViewAdapter(this);
        mListView.setAdapter(mSellOffListViewAdapter);
        initListener();
    }

    /**
     * The delete button only clears the text. That fires afterTextChanged with empty text, which
     * restores the full grouped list.
     */
    private void initListener() {
        mImageButtonDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mEditText.setText("");
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so whitespace-only input counts as no keyword and brings
                // back the unfiltered groups rather than searching.
                boolean hasKeyword = !TextUtils.isEmpty(s.toString().trim());
                hasKeyword &= !s.toString().trim().equals("");

                if (hasKeyword) {
                    searchfood(s.toString().trim());
                } else {
                    if (mExpandableListViewAdapter == null) {
                        mExpandableListViewAdapter = new SellOffExpandableListViewAdapter(SellOffActivity.this);
                        mExpandableListView.setAdapter(mExpandableListViewAdapter);
                    }
                    // Hands back mGroupFoodInfoBeans, the grouped result of the last indexd
                    // response, so clearing the search undoes any filtering.
                    mExpandableListViewAdapter.setGroupFoodInfoBeans(mGroupFoodInfoBeans);
                    mExpandableListViewAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 查询菜品信息
     */
    private void searchfood(String keyword) {
        // Receives a filtered copy of each group that has at least one match; mGroupFoodInfoBeans
        // itself is only read.
        List<GroupFoodInfoBean> groupSearch_foodlist = new ArrayList<GroupFoodInfoBean>();
        for (GroupFoodInfoBean groupFoodInfoBean : mGroupFoodInfoBeans) {
            try {
                // Builds a new group bean from the original's JSON form, then clears and refills
                // that new bean's foodlist with matches. The loop reads candidates from the
                // original group's getFoodlist.
                GroupFoodInfoBean searchGroupFood = new GroupFoodInfoBean(new JSONObject(groupFoodInfoBean.toJsonString()));

                searchGroupFood.foodlist.clear();
                for (FoodInfoBean foodInfoBean : groupFoodInfoBean.getFoodlist()) {
                    int kw_len = keyword.length();
                    // Case-insensitive prefix match. For example, keyword "hs" against "HSRT":
                    // substring(0, 2) gives "HS", which equalsIgnoreCase matches. A keyword longer
                    // than the value skips the food, so substring never runs past its end.
                    if (kw_len <= foodInfoBean.getFoodnameHeadChar().length()) {
                        String head = foodInfoBean.getFoodnameHeadChar().substring(0, kw_len);
                        if (head.equalsIgnoreCase(keyword)) {
                            searchGroupFood.foodlist.add(foodInfoBean);
                        }
                    }
                }
                if (searchGroupFood.foodlist.size() > 0) {
                    groupSearch_foodlist.add(searchGroupFood);
                }

            } catch (JSONException e) {
                LogUtil.ex(e);
            }
        }
        // When nothing matches, the adapter is left unchanged and keeps showing whatever it showed
        // before.
        if (groupSearch_foodlist.size() > 0) {
            if (mExpandableListViewAdapter == null) {
                mExpandableListViewAdapter = new SellOffExpandableListViewAdapter(this);
                mExpandableListView.setAdapter(mExpandableListViewAdapter);
            }
            mExpandableListViewAdapter.setGroupFoodInfoBeans(groupSearch_foodlist);
            mExpandableListViewAdapter.notifyDataSetChanged();
            // Expands every filtered group so the matches are visible without tapping each header.
            for (int i = 0; i < mExpandableListViewAdapter.getGroupCount(); i++) {
                mExpandableListView.expandGroup(i);
            }
        }
    }

    /**
     * The search bar is shown only in the not-sold-out mode, since searchfood filters only the
     * grouped data. Exactly one of the two list panels is visible at a time.
     */
    private void showView() {
        if (sellOffMode) {
            findViewById(R.id.selloff_rl_search_food).setVisibility(View.GONE);
            findViewById(R.id.selloff_listview_foodlist_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.selloff_exlistview_foodlist_ll).setVisibility(View.GONE);
        } else {
            findViewById(R.id.selloff_rl_search_food).setVisibility(View.VISIBLE);
            findViewById(R.id.selloff_exlistview_foodlist_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.selloff_listview_foodlist_ll).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each mode button sets the flag, marks its own segment as selected and the other as
            // normal, then updates visibility before reloading. Visibility must be updated before
            // the request starts so the panel matching the request is visible.
            case R.id.sell_off_imagebutton_selloff_already:
                sellOffMode = true;
                findViewById(R.id.sell_off_imagebutton_selloff_already).setBackgroundResource(R.drawable.segment_left_round_rect_selected);
                findViewById(R.id.sell_off_imagebutton_not_selloff).setBackgroundResource(R.drawable.segment_right_round_rect_normal);
                showView();
                getSelloffList();
                break;
            case R.id.sell_off_imagebutton_not_selloff:
                sellOffMode = false;
                findViewById(R.id.sell_off_imagebutton_selloff_already).setBackgroundResource(R.drawable.segment_left_round_rect_normal);
                findViewById(R.id.sell_off_imagebutton_not_selloff).setBackgroundResource(R.drawable.segment_right_round_rect_selected);
                showView();
                getUnSelloffList();
                break;
            // Closes the activity; any request still in flight has nothing here that cancels it.
            case R.id.sell_off_button_quit:
                finish();
                break;
            default:
                break;
        }
    }
}
