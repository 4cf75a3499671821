/*
 * Lists the shop's orders in four tabs (dine-in, takeout, reservation, and a fourth tab whose
 * sub-buttons pick an order category) and opens a detail screen for a tapped order. A tab click
 * goes through onClick_ordermanager, which records the tab, toggles the radio row and picks a URL
 * for getOrderList. getOrderList fetches JSON through HttpManager, getorderModes turns the orders
 * into OrderMode rows stored per tab, and setAdapter shows them and records the shown tab in
 * mytype. The takeout and fourth tabs refetch through the radio row via onCheckedChanged, and a
 * successful detail result triggers a reload. Init must run before the first onClick_ordermanager,
 * which also sets up the list view that the response callbacks use.
 */
package com.welrilor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.JalleRio.R;

import com.Constants;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bean.OrderMode;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.http.HttpManager;
import com.util.LogUtil;
import com.util.OrderUtil;
import com.util.ViewTool;
import com.welrilor.adapetr.OrderManagerAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchTabActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener {
    /**
     * Used both as the request code for the detail screen and as the result code onActivityResult
     * reacts to.
     */
    private static final int ORDERDETAIL = 1;
    private EditText editText;
    private PullToRefreshListView listView;
    private TextView takeOutPop;
    private ImageButton[] imageButtons;
    /**
     * Background for each tab button when not selected; touch_bg, touch_back and touch_id are
     * parallel arrays indexed by tab number 0 to 3, so they must stay the same length.
     */
    private int[] touch_bg = { R.drawable.oredermanager_tangshi,
            R.drawable.oredermanager_waimai,
            R.drawable.oredermanager_yuding, R.drawable.oredermanager_yichuli };
    private int[] touch_back = { R.drawable.oredermanager_tangshitouch,
            R.drawable.oredermanager_waimaitouch,
            R.drawable.oredermanager_yudingtouch,
            R.drawable.oredermanager_yichulitouch };
    private int[] touch_id = { R.id.ordermanager_eatin,
            R.id.ordermanager_away, R.id.ordermanager_Schedule,
            R.id.ordermanager_Processed };
    private LinearLayout ll_loading;
    private OrderManagerAdapter[] ordermanager_adapter;
    /**
     * One row of orders per tab, replaced whole by each successful response for that tab; a row
     * stays null until its tab has loaded once.
     */
    private OrderMode[][] orderModes = new OrderMode[touch_bg.length][];
    private OrderMode[] orderModesYiChuLi;
    /**
     * Tab whose rows the list currently shows; the item click listener indexes orderModes with it
     * and onResume reloads it.
     */
    private int mytype = 0;
    /**
     * Takeout sub-filter 1 to 5 from the radio row; it decides which extra the detail screen gets
     * and whether the takeout count badge is updated.
     */
    private int typecheck = 1;
    private RadioButton radioButtons[] = new RadioButton[5];
    private RadioGroup rg;
    /**
     * Radio row mode, 1 for the takeout tab or 3 for the fourth tab; onCheckedChanged reads it to
     * map buttons to requests.
     */
    private int type;
    private boolean isClickTakeOut, isClickYiChuLi;
    /**
     * Tab number passed to the detail screen when the takeout tab is not active; set to 0 to 3 by
     * onClick_ordermanager.
     */
    private int orderType = 2;
    private AdapterView.OnItemClickListener itemclickListener;

    public void onClick_clean(View v) {
        editText.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.search);
        Intent intent = getIntent();
        // The tab to open first comes from the launching intent, defaulting to dine-in (0).
        mytype = intent.getIntExtra("mytype", 0);
        // When the shared CXTYPE flag is 1 it is consumed by resetting it to -1, so it affects
        // only one launch.
        if (Constants.CXTYPE == 1) {
            mytype = intent.getIntExtra("mytype", 0);
            Constants.CXTYPE = -1;
        }
        Init();
        // Tab buttons are looked up by touch_id order, so button i always selects tab i.
        imageButtons = new ImageButton[touch_bg.length];
        for (int i = 0; i < imageButtons.length; i++) {
            imageButtons[i] = (ImageButton) findViewById(touch_id[i]);
            final int type = i;
            imageButtons[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onClick_ordermanager(type);
                }

            });
        }

        // Built before the first onClick_ordermanager, because setAdapter attaches this listener
        // as soon as a response arrives.
        itemclickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent;
                // The list position is reduced by one to index the row array, so position 1 maps
                // to orderModes[mytype][0]; ordertype 2 opens the takeout detail screen and any
                // other value the general one.
                switch (orderModes[mytype][position - 1].ordertype) {
                case 2:
                    intent = new Intent(SearchTabActivity.this,
                            TakeOutOrderInfo.class);
                    break;
                default:
                    intent = new Intent(SearchTabActivity.this,
                            OrderOneInfo.class);
                    break;
                }

                // On the takeout tab the detail screen receives the sub-filter (1 to 5) instead of
                // the tab number.
                if (isClickTakeOut) {
                    intent.putExtra("orderType", typecheck);
                } else {
                    intent.putExtra("orderType", orderType);
                }
                intent.putExtra("OrderOneInfo",
                        orderModes[mytype][position - 1]);
                startActivityForResult(intent, ORDERDETAIL);
            }

        };
        // Loads the starting tab; onResume then calls onClick_ordermanager again for the same tab.
        onClick_ordermanager(mytype);
        super.onCreate(savedInstanceState);
    }

    private void Init() {
        editText = (EditText) findViewById(R.id.search_orderid);
        // Touching the search field opens SearchOrderListActivity instead of editing here;
        // returning true consumes the touch, so the field's own handling does not run.
        editText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Intent intent = new Intent(SearchTabActivity.this, SearchOrderListActivity.class);
                    startActivity(intent);
                }
                return true;
            }
        });
        takeOutPop = (TextView) findViewById(R.id.searchtabactivity_takeout_tv_pop);
        rg = (RadioGroup) findViewById(R.id.SearchTableActivity_rg);
        radioButtons[0] = (RadioButton) findViewById(R.id.searchTableActivity_1);
        radioButtons[1] = (RadioButton) findViewById(R.id.searchTableActivity_2);
        radioButtons[2] = (RadioButton) findViewById(R.id.searchTableActivity_3);
        radioButtons[3] = (RadioButton) findViewById(R.id.searchTableActivity_4);
        radioButtons[4] = (RadioButton) findViewById(R.id.searchTableActivity_5);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches the shown tab each time the screen returns to the foreground, so edits made
        // elsewhere appear.
        onClick_ordermanager(mytype);
    }

    /**
     * Reacts only to result code ORDERDETAIL with a non-null intent whose success extra is true;
     * other results fall through to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            switch (resultCode) {
            case ORDERDETAIL:
                boolean isSuccess = data.getBooleanExtra("success", false);
                if (isSuccess) {
                    // On the takeout tab the returned number is treated as a sub-filter for
                    // takeOutModel, where values outside 1 to 5 do nothing; otherwise it is used
                    // as a tab index for onClick_ordermanager.
                    int orderType = data.getIntExtra("orderType", 0);
                    if (isClickTakeOut) {
                        takeOutModel(orderType);
                    } else {
                        onClick_ordermanager(orderType);
                    }

                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Tab last chosen through onClick_ordermanager; pull-to-refresh and getorderModes read it.
     */
    private int currentType = 0;
    PullToRefreshBase.OnRefreshListener2<View> refreshlistener = new PullToRefreshBase.OnRefreshListener2<View>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
            // Pull-down restarts at page 1 and refetches by tab alone, so the takeout tab reloads
            // its first sub-list and the fourth tab its ordertype=0 list, whichever radio button
            // is checked.
            page = 1;
            String url = "";
            switch (currentType) {
            case 0:
            	//堂食
                url = "index.php?m=appuserorders&c=orders&a=shopfoodlist";
                break;
            case 1:
            	//外卖
                url = "index.php?m=appuserorders&c=orders&a=takeawayfoodlist&ordertype=2"; 
                break;
            case 2:
            	//预订
                url = "index.php?m=appuserorders&c=orders&a=prefoodlist"; 
                break;
            case 3:
                url = "index.php?m=orders&c=index&a=ordercate&ordertype=0";
                break;
            }
            getOrderList(url , currentType);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
            // Pull-up only advances the page counter; no request is sent from here.
            page++;
        }
    };

    int page = 0;

    /**
     * Expects type 0 to 3; any other value fails on the imageButtons index before a request is
     * made.
     */
    private void onClick_ordermanager(int type) {
        currentType = type;
        // All buttons are reset to their normal background first, so exactly one tab shows the
        // pressed background afterwards.
        for (int i = 0; i < imageButtons.length; i++) {
            imageButtons[i].setBackgroundResource(touch_bg[i]);
        }
        imageButtons[type].setBackgroundResource(touch_back[type]);
        // The list view, its adapter array and refresh listener are set up on the first call only;
        // the response callbacks depend on them.
        if (listView == null) {
            listView = (PullToRefreshListView) findViewById(R.id.ordermanager_listview);
            ordermanager_adapter = new OrderManagerAdapter[imageButtons.length];
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setOnRefreshListener(refreshlistener);

        }
        String url = "";
        // The radio row is shown only for the takeout tab (1) and the fourth tab (3), the two that
        // have sub-filters.
        if(type ==1 || type  ==3){
            findViewById(R.id.SearchTableActivity_rg).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.SearchTableActivity_rg).setVisibility(View.GONE);
        }
        // Each case sets the flags and orderType that the item click and onActivityResult later
        // read; tabs 1 and 3 also reset the radio row to its first visible button.
        switch (type) {
        case 0:
        	//堂食
            url = "index.php?m=appuserorders&c=orders&a=shopfoodlist"; 
            isClickTakeOut = false;
            isClickYiChuLi = false;
            orderType = 0;
            break;
        case 1:
        	//外卖
            initRadioGroupWidget(type);
            url = "index.php?m=appuserorders&c=orders&a=takeawayfoodlist&ordertype=2"; 
            isClickTakeOut = true;
            isClickYiChuLi = false;
            orderType = 1;
            break;
        case 2:
        	//预订
            url = "index.php?m=appuserorders&c=orders&a=prefoodlist"; 
            isClickTakeOut = false;
            isClickYiChuLi = false;
            orderType = 2;
            break;
        case 3:
            initRadioGroupWidget(type);
            url = "index.php?m=orders&c=index&a=ordercate&ordertype=0"; 
            isClickTakeOut = false;
            isClickYiChuLi = true;
            orderType = 3;
            break;
        }

        getOrderList(url, type);

    }

    /**
     * Shows the loading panel, then fills orderModes[type] when the response arrives; type is
     * captured at request time, so the response fills the slot of the tab that asked even if
     * another tab is shown by then.
     */
    private void getOrderList(String url, final int type){
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        ll_loading.setVisibility(View.VISIBLE);
        LogUtil.d("获取订单：" + url);
        try {
			// HttpManager.get can throw AuthFailureError before any request is sent, handled in
			// the catch below by hiding the loading panel.
			HttpManager.get(this, url, new Response.Listener<JSONObject>() {

			    @Override
			    public void onResponse(JSONObject json) {
			        listView.onRefreshComplete();
			        LogUtil.d("获取订单结果：" + json.toString());
			        // A response without a state key leaves the list as it was and only hides the
			        // loading panel.
			        if (json.has("state"))
			            try {
			                switch (json.getInt("state")) {
			                case 1:
			                    // State 1 rebuilds the tab's rows and a fresh adapter, passing the
			                    // current typecheck so the adapter knows the takeout sub-filter.
			                    orderModes[type] = getorderModes(json.getJSONArray("orders"));
			                    ordermanager_adapter[type] = new OrderManagerAdapter(
			                            orderModes[type], type , typecheck ,SearchTabActivity.this);
			                    setAdapter(type);
			                    // The count badge shows only the unfiltered takeout list (tab 1,
			                    // sub-filter 1); other sub-lists leave it as it was.
			                    if (type == 1 && typecheck == 1) {
			                        setTakeOutNumPop(json);
			                    }
			                    break;
			                // Any other state shows the server's msg and hides both the list and
			                // the count badge.
			                default:
			                    ViewTool.toast(json.getString("msg"));
			                    listView.setVisibility(View.INVISIBLE);
			                    takeOutPop.setVisibility(View.INVISIBLE);
			                    break;
			                }
			            } catch (JSONException e) {
			                LogUtil.ex(e);
			            }
			        // Runs after the try, so the loading panel is hidden even when the JSON fails
			        // to parse.
			        ll_loading.setVisibility(View.GONE);
			    }

			}, new Response.ErrorListener() {

			    // On a network error the list and its previous adapter are kept; only the refresh
			    // spinner and loading panel are cleared.
			    @Override
			    public void onErrorResponse(VolleyError error) {
			        listView.onRefreshComplete();
			        ll_loading.setVisibility(View.GONE);
			    }
			});
		} catch (AuthFailureError e1) {
			ll_loading.setVisibility(View.GONE);
		}

        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                JSONObject jsonObject = (JSONObject) msg.obj;
                try {
                    if (jsonObject == null)
                        throw new JSONException("json == null");
                    if (!jsonObject.has("state"))
                        return;
                    switch (jsonObject.getInt("state")) {
                    case 1:
                        setTakeOutNumPop(jsonObject);
                        break;
                    default:
                        takeOutPop.setVisibility(View.INVISIBLE);
                        break;
                    }
                } catch (JSONException e) {
                    LogUtil.ex(e);
                }
                super.handleMessage(msg);
            }
        };

    }

    /**
     * Requires orderModesYiChuLi to hold at least three slots before the call.
     */
    protected void addList(OrderMode[] orderModes) {

        // Each slot keeps only the last order of its kind: ordertruetype 0 goes to slot 0, 1 to
        // slot 1, and every other value to slot 2.
        for (int i = 0; i < orderModes.length; i++) {
            if(orderModes[i].ordertruetype == 0) {
                orderModesYiChuLi[0] = orderModes[i];
            } else if (orderModes[i].ordertruetype == 1){
                orderModesYiChuLi[1] = orderModes[i];
            } else {
                orderModesYiChuLi[2] = orderModes[i];
            }
        }
    }

    /**
     * Builds one OrderMode per JSON entry through OrderUtil.GETFOODMODE, using each entry's own
     * ordertype.
     */
    private OrderMode[] getorderModes(JSONArray ordersJson) {
        OrderMode[] orderModes = new OrderMode[ordersJson.length()];
        boolean ischuli = false;
        // The processed flag follows currentType when the response is parsed, so it is set only
        // while the fourth tab is the chosen one.
        if(currentType == 3){
            ischuli = true;
        }
        try {
            for (int i = 0; i < orderModes.length; i++) {
                JSONObject orderJson = ordersJson.getJSONObject(i);
                int type = orderJson.getInt("ordertype");
                orderModes[i] = OrderUtil.GETFOODMODE(orderJson, type , ischuli );
            }
        } catch (JSONException e) {
            // Any malformed entry discards the whole batch and returns an empty array, which
            // setAdapter shows as an empty, hidden list.
            LogUtil.ex(e);
            orderModes = new OrderMode[0];
        }
        return orderModes;
    }

    /**
     * Sets this.type before checking a button so onCheckedChanged dispatches in the right mode;
     * types other than 1 and 3 return without touching the row.
     */
    private void initRadioGroupWidget(int type) {
        if (type == 1) {
            this.type = 1;
            radioButtons[0].setVisibility(View.VISIBLE);
            radioButtons[0].setChecked(true);
            radioButtons[4].setVisibility(View.VISIBLE);
            initText(type);
            setTextColor(1);
        } else if (type == 3) {
            this.type = 3;
            radioButtons[0].setVisibility(View.GONE);
            radioButtons[1].setChecked(true);
            radioButtons[4].setVisibility(View.GONE);
            initText(type);
            setTextColor(2);
        } else {
            return;
        }

        // Attached after setChecked, so on the first call the programmatic check does not reach
        // onCheckedChanged; once attached, later calls that change the checked button do.
        rg.setOnCheckedChangeListener(this);

    }

    /**
     * In takeout mode the five buttons map to takeOutModel(1) to (5), for example the third button
     * loads trackingstate=3; in mode 3 the three visible buttons load ordercate with ordertype 0,
     * 1 or 2 into slot 3.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (type == 1) {
            switch (checkedId) {
            case R.id.searchTableActivity_1:
                takeOutModel(1);
                break;
            case R.id.searchTableActivity_2:
                takeOutModel(2);
                break;
            case R.id.searchTableActivity_3:
                takeOutModel(3);
                break;
            case R.id.searchTableActivity_4:
                takeOutModel(4);
                break;
            case R.id.searchTableActivity_5:
                takeOutModel(5);
                break;
            }

        } else if (type == 3) {
            switch (checkedId) {
            case R.id.searchTableActivity_2:
                setTextColor(2);
                String url = "index.php?m=orders&c=index&a=ordercate&ordertype=0";
                getOrderList(url, type);
                break;
            case R.id.searchTableActivity_3:
                setTextColor(3);
                url = "index.php?m=orders&c=index&a=ordercate&ordertype=1";
                getOrderList(url, type);
                break;
            case R.id.searchTableActivity_4:
                setTextColor(4);
                url = "index.php?m=orders&c=index&a=ordercate&ordertype=2";
                getOrderList(url, type);
                break;
            }
        }
    }

    /**
     * Sets typecheck before requesting, because the response reads it when building the adapter
     * and deciding on the count badge; all five sub-lists load into slot 1, and values outside 1
     * to 5 do nothing.
     */
    private void takeOutModel(int type) {
        switch (type) {
        case 1:
            typecheck = 1;
            String url = "index.php?m=appuserorders&c=orders&a=takeawayfoodlist&ordertype=2";
            getOrderList(url, 1);
            setTextColor(1);
            break;
        case 2:
            url = "index.php?m=orders&c=index&a=overtakeawayfoodlist&trackingstate=2";
            typecheck = 2;
            getOrderList(url, 1);
            setTextColor(2);
            break;
        case 3:
            typecheck = 3;
            url = "index.php?m=orders&c=index&a=overtakeawayfoodlist&trackingstate=3"; 
            getOrderList(url, 1);
            setTextColor(3);
            break;
        case 4:
            typecheck = 4;
            url = "index.php?m=orders&c=index&a=overtakeawayfoodlist&trackingstate=4";
            getOrderList(url, 1);
            setTextColor(4);
            break;
        case 5:
            typecheck = 5;
            url = "index.php?m=appuserorders&c=orders&a=takeawayfoodlist&orderstate=4";
            getOrderList(url, 1);
            setTextColor(5);
            break;
        }
    }

    /**
     * Button i-1 turns white and the other four take msdcolorbg, so setTextColor(3) highlights the
     * third button; values outside 1 to 5 change nothing.
     */
    private void setTextColor(int i) {
        switch (i) {
        case 1:
            radioButtons[0].setTextColor(Color.WHITE);
            radioButtons[1].setTextColor(getResources().getColor(
                    R.color.msdcolorbg));
            radioButtons[2].setTextColor(getResources().getColor(
                    R.color.msdcolorbg));
            radioButtons[3].setTextColor(getResources().getColor(
                    R.color.msdcolorbg));
            radioButtons[4].setTextColor(getResources().getColor(
                    R.color.msdcolorbg));
            break;
        case 2:
            radioButtons[1].setTextColor(Color.WHITE);
            radioButtons[0].setTextColor(getResources().getColor(
                    R.color.msdcolorbg));
            radioButtons[2].setTextColor(getResources().getColor(
                    R.color.msdcolorbg));
            radioButtons[3].setTextColor(getResources().getColor(
                    R.color.msdcolorbg));
            radioButtons[4].setTextColor(getResources().getColor(
                    R.color.msdcolorbg));
            break;
        case 3:
            radioButtons[2].setTextColor(Color.WHITE);
            radioButtons[0].setTextColor(getResources().getColor(
                    R.color.msdcolorbg));
            radioButtons[1].setTextColor(getResources().getColor(
                    R.color.msdcolorbg));
            radioButtons[3].setTextColor(getResources().getColor(
                    R.color.msdcolorbg));
            radioButtons[4].setTextColor(getResources().getColor(
                    R.color.msdcolorbg));
            break;
        case 4:
            radioButtons[3].setTextColor(Color.WHITE);
            radioButtons[0].setTextColor(getResources().getColor(
                    R.color.msdcolorbg));
            radioButtons[1].setTextColor(getResources().getColor(
                    R.color.msdcolorbg));
            radioButtons[2].setTextColor(getResources().getColor(
                    R.color.msdcolorbg));
            radioButtons[4].setTextColor(getResources().getColor(
                    R.color.msdcolorbg));
            break;
        case 5:
            radioButtons[4].setTextColor(Color.WHITE);
            radioButtons[0].setTextColor(getResources().getColor(
                    R.color.msdcolorbg));
            radioButtons[1].setTextColor(getResources().getColor(
                    R.color.msdcolorbg));
            radioButtons[2].setTextColor(getResources().getColor(
                    R.color.msdcolorbg));
            radioButtons[3].setTextColor(getResources().getColor(
                    R.color.msdcolorbg));
            break;
        }
    }

    /**
     * Takeout mode labels all five buttons; mode 3 labels only the middle three, the outer two
     * being hidden by initRadioGroupWidget.
     */
    private void initText(int type) {
        switch (type) {
        case 1:
            radioButtons[0].setText("未处理");
            radioButtons[1].setText("备餐中");
            radioButtons[2].setText("未认领");
            radioButtons[3].setText("已认领");
            radioButtons[4].setText("已取消");
            break;
        case 3:
            radioButtons[1].setText("点餐订单");
            radioButtons[2].setText("预订订单");
            radioButtons[3].setText("外卖订单");
            break;
        }
    }

    private void notifyDataChanged(int type) {
        if (orderModes[type].length > 0) {
            listView.setVisibility(View.VISIBLE);
            switch (type) {
            case 1:
                setAdapter(1);
                break;
            case 2:
                setAdapter(2);
                break;
            }
            listView.setOnItemClickListener(itemclickListener);
        } else {
            listView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Assumes orderModes[type] was just filled by getOrderList; with rows, it attaches that tab's
     * adapter and the item listener.
     */
    private void setAdapter(int type) {
        if (orderModes[type].length > 0) {
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(ordermanager_adapter[type]);
            listView.setOnItemClickListener(itemclickListener);
            mytype = type;
        } else {
            // The first radio button's label is reset to the takeout default, and the last
            // attached adapter stays on the hidden list.
            radioButtons[0].setText("未处理");
            listView.setVisibility(View.INVISIBLE);
            // The empty tab is still the one shown, so onResume reloads it.
            mytype = type;
        }

    }

    /**
     * Throws JSONException if orders is missing; otherwise a count of 3 shows the badge with text
     * "3", and zero hides it.
     */
    private void setTakeOutNumPop(JSONObject json) throws JSONException {
        int takeOutLength = json.getJSONArray("orders").length();
        if (takeOutLength > 0) {
            takeOutPop.setVisibility(View.VISIBLE);
            takeOutPop.setText("" + takeOutLength);
        } else {
            takeOutPop.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public Activity addActivity() {
        return this;
    }
}
