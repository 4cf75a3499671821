/*
 * Fetches one table's current order from the server on a worker thread, then fills the header
 * fields and a list of dishes whose row actions depend on the mode. The mode comes from the
 * starting intent and can be switched to call-up by a button. The adapter is rebuilt on every load
 * and takes the mode current at that moment.
 */
package com.welrilor.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.JalleRio.R;

import com.Constants;
import com.bean.OrderFoodSet_Intendata;
import com.bean.OrderInfoForPayTheBill;
import com.http.OpenUrlGetJson;
import com.util.LogUtil;
import com.util.ViewTool;
import com.welrilor.adapetr.CheckOutOrdersAdapter;

import org.json.JSONObject;

/** 查单界面: a table's current order and its dishes (started with the extra "OrederFoodSet"). */
public class CheckOrdersActivity extends BaseActivity {
	public OrderInfoForPayTheBill mOrderInfoForPayTheBill;
	private boolean isQiCai;
	private OrderFoodSet_Intendata data;
	/** intentdatatype: 0 查单, 1 退菜, 2 催菜, 3 划菜; the call-up button switches to 4 起菜 */
	private int mode;
	private String[] titles = new String[] { "查单", "退菜", "催菜", "划菜", "起菜" };
	private CheckOutOrdersAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkorders);
		// This extra is required: without it, the next line throws.
		data = (OrderFoodSet_Intendata) getIntent().getSerializableExtra("OrederFoodSet");
		mode = data.intentdatatype;
		((TextView) findViewById(R.id.system_toptextview)).setText(titles[mode]);
		findViewById(R.id.checkout_orders_btn_callup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mode = 4;
				((TextView) findViewById(R.id.system_toptextview)).setText(titles[mode]);
				// Until the first load finishes, the adapter is still null; showOrder then builds
				// it with the mode already set to 4.
				if (adapter != null) {
					adapter.setMode(mode);
					adapter.notifyDataSetChanged();
				}
			}
		});
		initData();
	}

	/** Loads the table's order again and refreshes the list. */
	public void initData() {
		// The handler is made on the UI thread, so handleMessage runs there; initData must
		// therefore be called from a thread that has a looper.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				viewTool.dismiss_loadingdialog();
				JSONObject jsonObject = (JSONObject) msg.obj;
				try {
					// Any state other than 1 shows the server's msg and leaves the screen as it
					// was.
					if (jsonObject.getInt("state") != 1) {
						ViewTool.toast(jsonObject.getString("msg"));
						return;
					}
					mOrderInfoForPayTheBill = new OrderInfoForPayTheBill(jsonObject);
					showOrder();
				} catch (Exception e) {
					LogUtil.ex(e);
					// Any parse failure, including a reply with no state, shows a generic failure
					// toast.
					ViewTool.toast("查询失败");
				}
			}
		};
		viewTool.showloading_dialog(this);
		new Thread(new OpenUrlGetJson(Constants.CHECKOUT_ORDER_URL + data.mode.id, handler, 0)).start();
	}

	private void showOrder() {
		OrderInfoForPayTheBill order = mOrderInfoForPayTheBill;
		// Writes the loaded order code back into the shared intent data, which the adapter
		// receives next.
		data.ordercode = order.getOrderID();
		setText(R.id.checkout_orders_tv_ordernum, order.getOrderID());
		setText(R.id.checkout_orders_tv_tablenum, order.getTableNumber());
		setText(R.id.checkout_orders_tv_peoplenum, order.getPeoplenum() + "");
		setText(R.id.checkout_orders_tv_dinnertime, order.getMealTime());
		setText(R.id.checkout_orders_tv_waiterid, order.getWaiterID());
		setText(R.id.checkout_orders_tv_ordermoney, order.getOrderMoney());
		setText(R.id.checkout_orders_tv_teacost, order.getTeacost());
		setText(R.id.checkout_orders_tv_servicefee, order.getServcingFees());
		setText(R.id.checkout_orders_tv_totalmoney, order.getSubTotal());
		setText(R.id.checkout_orders_tv_order_paystate, order.getPaystate());
		setText(R.id.checkout_orders_tv_order_remarks, order.getOrderRemarks());
		// A new adapter is made on every load, so a reload after an action shows fresh rows and
		// puts the list back at the top.
		adapter = new CheckOutOrdersAdapter(this, data);
		adapter.setMode(mode);
		adapter.setIsZhengDanQiCai(order.isOrdercallup());
		adapter.setDishesInDetails(order.getDishesInDetails());
		((ListView) findViewById(R.id.checkout_orders_lv_foodsinfos)).setAdapter(adapter);
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	/** Records that dishes of this order were called up. */
	public void setIsQiCai(boolean isQiCai) {
		this.isQiCai = isQiCai;
	}
}
