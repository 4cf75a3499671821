/*
 * Shows the orders passed in as a JSON string extra: the "orders" array is parsed into an
 * OrderMode array that backs both the list adapter and the click handler. Tapping an order opens
 * TakeOutOrderInfo for ordertype 2 and OrderOneInfo for anything else, passing the OrderMode as
 * the "OrderOneInfo" extra. Any JSON error shows a toast and leaves the screen.
 */
package com.welrilor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.JalleRio.R;

import com.MainApplication;
import com.bean.OrderMode;
import com.util.ViewTool;
import com.welrilor.adapetr.OrderManagerAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表
 */
public class OrderList extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderlooks);
		final String ordersJson = getIntent().getStringExtra("Orderlooks");
		try {
			JSONObject jsonObject = new JSONObject(ordersJson);
			ListView listView = (ListView) findViewById(R.id.orderlooks_listview);
			final OrderMode[] orderModes = getOrderModes(jsonObject.getJSONArray("orders"));
			OrderManagerAdapter adapter = new OrderManagerAdapter(orderModes,
					this);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes orderModes directly because the adapter is built from this
					// same array.
					if (orderModes[position].ordertype == 2) {
						Intent intent = new Intent(OrderList.this,
								TakeOutOrderInfo.class);
						intent.putExtra("OrderOneInfo", orderModes[position]);
						startActivity(intent);
					} else {
						Intent intent = new Intent(OrderList.this,
								OrderOneInfo.class);
						intent.putExtra("OrderOneInfo", orderModes[position]);
						startActivity(intent);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			ViewTool.toast("订单异常!");
			backMyActivity();
			return;
		}
		TextView topName = (TextView) findViewById(R.id.system_toptextview);
		topName.setText("订单列表");

	}

	/**
	 * Every listed key except the state-dependent ones is required; one missing key throws and
	 * aborts the whole list, not just that order.
	 */
	private OrderMode[] getOrderModes(JSONArray jsonarray)
			throws JSONException {
		Log.w("tttttttttttttt", "" + jsonarray);
		OrderMode[] orderModes = new OrderMode[jsonarray.length()];
		for (int i = 0; i < orderModes.length; i++) {
			JSONObject orderJson = jsonarray.getJSONObject(i);
			orderModes[i] = new OrderMode();
			orderModes[i].orderstate = orderJson.getInt("orderstate");
			orderModes[i].orderId = orderJson.getString("ordercode");
			orderModes[i].ordertype = orderJson.getInt("ordertype"); // 2 外卖
			orderModes[i].downordertime = MainApplication
					.TimeStamp2Date(orderJson.getString("inputtime"));
			// Customer name, phone and notice are read only for orderstate 0 or 3; for other
			// states these fields are not set here.
			if (orderModes[i].orderstate == 0 || orderModes[i].orderstate == 3) {
				orderModes[i].username = orderJson.getString("userrealname");
				orderModes[i].userphone = orderJson.getString("usertel");
				orderModes[i].nofoodtoast = orderJson
						.getString("nofoodnotice");
			}
			orderModes[i].eatfoodtime = MainApplication
					.TimeStamp2Date(orderJson.getString("starttime"));
			orderModes[i].ordermoni = orderJson.getString("totals");
			// Joins floor, room and table with single spaces, for example "2F A01 T5".
			orderModes[i].position = orderJson.getString("floorname") + " "
					+ orderJson.getString("roomname") + " "
					+ orderJson.getString("dinnertablename");
		}
		return orderModes;
	}

	@Override
	public Activity addActivity() {
		return OrderList.this;
	}
}
