/*
 * Shows a completed order. onCreate takes an OrderMode and a TableMode from the intent, shows a
 * loading dialog and requests the order on a background thread. The handler, which runs on the UI
 * thread, replaces mode with the first returned order, and showotherview then fills the screen
 * from it. Closing with Back or the quit handler also finishes the DownfoodActivity instance if
 * one is recorded.
 */
package com.welrilor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.JalleRio.R;

import com.MainApplication;
import com.bean.OrderMode;
import com.bean.TableMode;
import com.http.OpenUrlGetJson;
import com.util.LogUtil;
import com.util.OrderUtil;
import com.util.ViewTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubOrderOkActivity extends BaseActivity {
	private OrderMode mode;
	private TableMode tbMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.suborderok);
		super.onCreate(savedInstanceState);
		//设置按钮不可见
		findViewById(R.id.subtable_ok).setVisibility(View.INVISIBLE);
		// Both extras are required: the URL below reads tbMode.id and mode.ordertype
		// unconditionally, so a missing one fails with a NullPointerException.
		mode = (OrderMode) getIntent().getSerializableExtra("SubOrderOk");
		tbMode = (TableMode) getIntent().getSerializableExtra("dinnertableid");
		// 发送网络请求查看订单详情
		viewTool.showloading_dialog(SubOrderOkActivity.this);
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {// 此方法在ui线程运行
				JSONObject jObject = (JSONObject) msg.obj;
				// The dialog is dismissed before parsing, so it closes on every reply, including
				// ones that fail below.
				viewTool.dismiss_loadingdialog();
				try {
					if (jObject.has("state")) {
						// State 0 shows the server's msg text, state 1 loads the order, and any
						// other state does nothing visible.
						switch (jObject.getInt("state")) {
						case 0:
							ViewTool.toast(jObject.getString("msg"));
							break;
						case 1:
							JSONArray orderarray = jObject.getJSONArray("orders");
							// Only the first order is used; an empty orders array makes
							// getJSONObject throw, which lands in the catch and its toast.
							JSONObject orderinfo = orderarray.getJSONObject(0);
							mode = getorderModeinfo(orderinfo, 1);
							mode.ordertruetype = 1;
							showotherview();
							super.handleMessage(msg);
							break;
						default:
							break;
						}
					} else {
						ViewTool.toast("网络数据异常！！！");
					}
				} catch (Exception e) {
					ViewTool.toast("订单数据异常!");
					LogUtil.ex(e);
					e.printStackTrace();
				}

				super.handleMessage(msg);
			}
		};
		String url = "index.php?m=orders&c=index&a=dinnertableorder&dinnertableid=" + tbMode.id;
		// Reservation orders (ordertype 1) and tables whose downfoodstate is 2 are fetched by
		// order code; every other case asks for the table's current order by table id.
		if (mode.ordertype == 1 || tbMode.downfoodstate == 2) {
			url = "index.php?m=appuserorders&c=orders&a=untreatedorderinfor&ordercode=" + mode.orderId;
		}
		new Thread(new OpenUrlGetJson(url, mHandler, 0)).start();
		MainApplication.RESULT_REMARKS_ZHENGDAN_STRING = "";
	}

	private void showotherview() {
		((TextView) findViewById(R.id.system_toptextview)).setText("订单完成");
		((TextView) findViewById(R.id.suborderok_ordernumber)).setText(mode.orderId);
		((TextView) findViewById(R.id.orderoneinfo_ordernumbe)).setText(mode.orderId);
		((TextView) findViewById(R.id.orderoneinfo_username))
				.setText(TextUtils.isEmpty(mode.username) ? "无" : mode.username);
		// 网络返回的有电话信息
		if (mode.ordertype == 1) {
			// The phone is written only for ordertype 1 and only when it is non-empty, so
			// otherwise the layout's default text stays; every other type blanks the field.
			if (!TextUtils.isEmpty(mode.userphone)) {
				((TextView) findViewById(R.id.orderoneinfo_userphone)).setText(mode.userphone);
			}
		} else {// 堂食订单有电话不再显示
			((TextView) findViewById(R.id.orderoneinfo_userphone)).setText("");
		}
		// 堂食订单不显示下边信息
		if (mode.ordertype == 0) {
			// Only ordertype 0 hides these three rows; other values keep them visible.
			findViewById(R.id.orderoneinfo_username_vislayout).setVisibility(View.GONE);
			findViewById(R.id.orderoneinfo_invoice_vislayout).setVisibility(View.GONE);
			findViewById(R.id.orderoneinfo_typeremakslayout).setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.orderoneinfo_position)).setText(mode.position);
		((TextView) findViewById(R.id.suborderok_jiucanNum)).setText(String.valueOf(mode.peoplenumber));
		((TextView) findViewById(R.id.orderoneinfo_orderfp))
				.setText(TextUtils.isEmpty(mode.orderfp) ? "无" : mode.orderfp);
		((TextView) findViewById(R.id.orderoneinfo_downordertime)).setText(String.valueOf(mode.downordertime));
		((TextView) findViewById(R.id.orderoneinfo_eatfoodtime)).setText(String.valueOf(mode.eatfoodtime));
		((TextView) findViewById(R.id.orderoneinfo_zhengdanbeizhu))
				.setText(TextUtils.isEmpty(mode.order_beizhu) ? "无" : mode.order_beizhu);
		((TextView) findViewById(R.id.orderoneinfo_typeremaks))
				.setText(TextUtils.isEmpty(mode.wantremak) ? "无" : mode.wantremak);
		((TextView) findViewById(R.id.orderoneinfo_ordermoney)).setText(mode.orderMoney);
		((TextView) findViewById(R.id.suborderok_fuwufei_money)).setText(mode.servicescost);
		// Any ordertype other than 1 gets the dine-in labels.
		if (mode.ordertype == 1) {
			((TextView) findViewById(R.id.orderoneinfo_orderstate)).setText("预订，");
			((TextView) findViewById(R.id.orderoneinfo_orderstate_info)).setText("已选桌");
		} else {
			((TextView) findViewById(R.id.orderoneinfo_orderstate)).setText("堂食，");
			((TextView) findViewById(R.id.orderoneinfo_orderstate_info)).setText("用餐中");
		}
	}

	// 修改实体键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes through the same quit path as the on-screen handler, passing a null view
			// that is never read.
			ONCLICK_QUIT(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void ONCLICK_QUIT(View V) {
		backMyActivity();
	}

	@Override
	public Activity addActivity() {
		return this;
	}

	@Override
	public void backMyActivity() {
		this.finish();
		// DownfoodActivity.activity is a static reference; when it is set, that screen is finished
		// too and its static groupfoodModes list is dropped, so both screens leave the back stack
		// together.
		if (DownfoodActivity.activity != null) {
			DownfoodActivity.activity.finish();
			DownfoodActivity.groupfoodModes = null;
		}
	}

	/**
	 * 将订单 JSON 解析为 OrderMode，解析失败时返回空的 OrderMode
	 */
	private OrderMode getorderModeinfo(JSONObject orderinfo, int ordertype) {
		OrderMode omode = new OrderMode();
		try {
			omode = OrderUtil.GETFOODMODE(orderinfo, ordertype, false);
		} catch (JSONException e) {
			LogUtil.ex(e);
		}
		return omode;
	}
}
