/*
 * Shows one take-out order passed in the intent under "OrderOneInfo", refreshes its details from
 * the server and lets the user move it to its next tracking step. onCreate starts location
 * updates, init reads the order's status to pick the button labels, the numeric state and the
 * request path, then loadData fetches the order and setData fills the views. The ok button is
 * dispatched on state: place the order, mark it ready, claim it with a name and phone plus the
 * current position, or verify a pickup code. The location listener keeps lat and lng current and
 * resends a pending claim or pickup check when the renling or qucan flags are set. Each successful
 * action sets a result for the caller and finishes the activity.
 */
package com.welrilor.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.JalleRio.R;

import com.MainApplication;
import com.android.volley.AuthFailureError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bean.OrderMode;
import com.http.HttpManager;
import com.util.LogUtil;
import com.util.OrderUtil;
import com.util.ViewTool;
import com.welrilor.adapetr.TakeOutOrderInfoAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class TakeOutOrderInfo extends BaseActivity {

	/**
	 * Result code passed to setResult by setIntentRequest.
	 */
	private static final int ORDERDETAIL = 1;
	private TextView tv_state;
	private TextView tv_orderid;
	private TextView tv_paytype;
	private TextView tv_allMoney;
	private TextView tv_discount;
	private TextView tv_discount_money;
	private TextView shouldMoney;
	private TextView tv_pay_card;
	private TextView tv_pay_netSilver;
	private TextView tv_mabi;
	private TextView tv_downTime;
	private TextView tv_okTime;
	private TextView tv_contact;
	private TextView tv_phone;
	private TextView tv_address;
	private TextView tv_peopleNum;
	private TextView tv_invoice;
	private TextView tv_remark;
	private TextView tv_orderAllMoney;
	private TextView tv_foodNum;
	private TextView tv_foodPrice;
	private TextView tv_foodAllPrice;
	private OrderMode orderMode;
	private TextView tv_aTip;
	private ListView listView;
	private TextView tv_ok;
	private TextView tv_cancel;
	/**
	 * Detail request path; init replaces it for states 2 to 4 and loadData then appends the order
	 * code, so init must run first.
	 */
	private String url = "index.php?m=appuserorders&c=orders&a=untreatedorderinfor";
	/**
	 * Step code read by both button listeners: 1 unprocessed, 2 preparing, 3 unclaimed, 4 claimed,
	 * 5 cancelled; a completed order keeps the default 0, which matches no case.
	 */
	private int state;
	private LinearLayout mabiLl;
	private LinearLayout cardLl;
	private LinearLayout zaixianLl;
	private LinearLayout wangyingLl;
	private LocationClient locationClient = null;
	private TextView tv_renLingName;
	private TextView tv_renLingPhone;
	private TextView tv_hopeTime;
	private AlertDialog dialogRl;
	/**
	 * Both coordinates stay 0 until the first location fix arrives, so a request sent before then
	 * carries lat=0 and lng=0.
	 */
	private double lng;
	private double lat;
	private String name;
	private String phone;
	/**
	 * Set once a claim has passed validation; from then on every location fix resends the claim
	 * with the new coordinates.
	 */
	private boolean renling;
	private final static int UPDATE_TIME = 60000;
	private AlertDialog dialogRlwc;
	private String foodCode;
	private AlertDialog dialogQuCan;
	/**
	 * Same role as renling for the pickup-code check, which is resent with foodCode on each fix.
	 */
	private boolean qucan;
	private LinearLayout renLingLl;
	private int orderType;
	private View huiyuanXian;
	private View mabiXian;
	private View wangyingXian;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order must be read before init and loadData, which both dereference orderMode, and
		// location tracking starts first so a fix may already exist when the user acts.
		setContentView(R.layout.activity_orderoneinfo_takeout);
		orderMode = (OrderMode) getIntent().getSerializableExtra("OrderOneInfo");
		getLocation();
		init();
		loadData();
		super.onCreate(savedInstanceState);
	}

	private void init() {
		orderType = getIntent().getIntExtra("orderType", 0);
		TextView title = (TextView) findViewById(R.id.system_toptextview);
		title.setText("订单详情");
		tv_state = (TextView) findViewById(R.id.TakeOutOrderInfo_order_state);
		tv_orderid = (TextView) findViewById(R.id.TakeOutOrderInfo_order_num);
		tv_paytype = (TextView) findViewById(R.id.TakeOutOrderInfo_pay_type);
		tv_allMoney = (TextView) findViewById(R.id.TakeOutOrderInfo_pay_money);
		tv_discount = (TextView) findViewById(R.id.TakeOutOrderInfo_discount);
		tv_discount_money = (TextView) findViewById(R.id.TakeOutOrderInfo_discount_money);
		shouldMoney = (TextView) findViewById(R.id.TakeOutOrderInfo_should_money);
		tv_pay_card = (TextView) findViewById(R.id.TakeOutOrderInfo_card_money);
		tv_pay_netSilver = (TextView) findViewById(R.id.TakeOutOrderInfo_netSilver_money);
		tv_mabi = (TextView) findViewById(R.id.TakeOutOrderInfo_mabi_money);
		tv_downTime = (TextView) findViewById(R.id.TakeOutOrderInfo_down_time);
		tv_okTime = (TextView) findViewById(R.id.TakeOutOrderInfo_ok_time);
		tv_contact = (TextView) findViewById(R.id.TakeOutOrderInfo_contact);
		tv_phone = (TextView) findViewById(R.id.TakeOutOrderInfo_phone);
		tv_address = (TextView) findViewById(R.id.TakeOutOrderInfo_address);
		tv_peopleNum = (TextView) findViewById(R.id.TakeOutOrderInfo_peopleNum);
		tv_invoice = (TextView) findViewById(R.id.TakeOutOrderInfo_invoice);
		tv_remark = (TextView) findViewById(R.id.TakeOutOrderInfo_remark);
		tv_orderAllMoney = (TextView) findViewById(R.id.TakeOutOrderInfo_orderAllMoney);
		tv_hopeTime = (TextView) findViewById(R.id.TakeOutOrderInfo_hopeTime);
		tv_foodNum = (TextView) findViewById(R.id.TakeOutOrderInfo_foodNum);
		tv_foodPrice = (TextView) findViewById(R.id.TakeOutOrderInfo_food_money);
		tv_foodAllPrice = (TextView) findViewById(R.id.TakeOutOrderInfo_all_Money);
		tv_aTip = (TextView) findViewById(R.id.TakeOutOrderInfo_aTip);
		tv_renLingName = (TextView) findViewById(R.id.TakeOutOrderInfo_renlingpeople);
		tv_renLingPhone = (TextView) findViewById(R.id.TakeOutOrderInfo_renlingphone);
		listView = (ListView) findViewById(R.id.TakeOutOrderInfo_listView);
		tv_ok = (TextView) findViewById(R.id.TakeOutOrderInfo_ok_tv);
		tv_cancel = (TextView) findViewById(R.id.TakeOutOrderInfo_cancel_tv);
		zaixianLl = (LinearLayout) findViewById(R.id.TakeOutOrderInfo_zaixian_ll);
		wangyingLl = (LinearLayout) findViewById(R.id.TakeOutOrderInfo_wangying_ll);
		mabiLl = (LinearLayout) findViewById(R.id.TakeOutOrderInfo_mabi_ll);
		cardLl = (LinearLayout) findViewById(R.id.TakeOutOrderInfo_huiyuanka_ll);
		renLingLl = (LinearLayout) findViewById(R.id.TakeOutOrderInfo_renlingLl);
		huiyuanXian = findViewById(R.id.TakeOutOrderInfo_huiyuanka_xian);
		mabiXian = findViewById(R.id.TakeOutOrderInfo_mabi_xian);
		wangyingXian = findViewById(R.id.TakeOutOrderInfo_wangying_xian);
		tv_ok.setOnClickListener(okListener);
		tv_cancel.setOnClickListener(cancelListener);
		// orderstate 2 and 4 are final: both buttons disappear, and only the cancelled case
		// records a state (5), so neither listener reacts.
		if (orderMode.orderstate == 2) {// 完成
			tv_state.setText("订单状态：已完成");
			tv_ok.setVisibility(View.INVISIBLE);
			tv_cancel.setVisibility(View.INVISIBLE);
		} else if (orderMode.orderstate == 4) {// 取消
			tv_state.setText("订单状态：已取消");
			tv_cancel.setVisibility(View.GONE);
			tv_ok.setVisibility(View.GONE);
			state = 5;
		} else {
			// Comparing from the literal side means a null tracking state matches no branch; state
			// then stays 0 and the ok button does nothing.
			if ("1".equals(orderMode.getTrackingstate())) {// 未处理
				tv_state.setText("订单状态：未处理");
				tv_ok.setText("确认下单");
				state = 1;
			} else if ("2".equals(orderMode.getTrackingstate())) {// 备餐中
				tv_state.setText("订单状态：备餐中");
				tv_ok.setText("确认出餐");
				tv_cancel.setVisibility(View.GONE);
				state = 2;
				url = "index.php?m=orders&c=index&a=indexd";
			} else if ("3".equals(orderMode.getTrackingstate())) {// 未认领
				tv_state.setText("订单状态：未认领");
				tv_ok.setText("确认认领");
				tv_cancel.setVisibility(View.GONE);
				state = 3;
				url = "index.php?m=orders&c=index&a=indexd";
			} else if ("4".equals(orderMode.getTrackingstate())) {// 待取菜
				tv_state.setText("订单状态：已认领");
				tv_ok.setText("取餐验证");
				tv_cancel.setVisibility(View.GONE);
				renLingLl.setVisibility(View.VISIBLE);
				tv_renLingName.setText(orderMode.waitername);
				tv_renLingPhone.setText(orderMode.waitertel);
				state = 4;
				url = "index.php?m=orders&c=index&a=indexd";
			}
			// A zhifustate of 1 hides the cancel button even for an unprocessed order, so a paid
			// order cannot be cancelled from here.
			if (orderMode.zhifustate == 1) {
				tv_cancel.setVisibility(View.GONE);
			}
		}
	}

	private void loadData() {
		// The order code is appended here, so loadData() assumes url holds only the path chosen in
		// init().
		url += "&ordercode=" + orderMode.orderId;
		try {
			HttpManager.get(this, url, new Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// A reply without "state", or with a state other than 1, changes nothing and
					// leaves the views blank; network errors are ignored as well.
					if (response.has("state")) {
						try {
							if (response.getInt("state") == 1) {
								// The first entry of "orders" replaces the intent's order, keeping
								// the intent's ordertype; its "orderinfor" array then supplies the
								// dish list the adapter and getfoodParas use.
								orderMode = OrderUtil.GETFOODMODE(response.getJSONArray("orders").getJSONObject(0), orderMode.ordertype, false);
								orderMode.foodModes = OrderUtil.getfoodes(response.getJSONArray("orders").getJSONObject(0).getJSONArray("orderinfor"));
								setData();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setData() {
		tv_orderid.setText("订单号：" + orderMode.orderId);
		// paystate selects online payment, and zhifustate 1 decides between the success and
		// failure wording; all three labels use the same colour.
		if (orderMode.paystate) {
			zaixianLl.setVisibility(View.VISIBLE);
			if (orderMode.paystate) {
				if (orderMode.zhifustate != 1) {
					tv_paytype.setText("在线支付(支付失败)");
					tv_paytype.setTextColor(Color.parseColor("#d65f7d"));
				} else {
					tv_paytype.setText("在线支付(支付成功)");
					tv_paytype.setTextColor(Color.parseColor("#d65f7d"));
				}
			}
		} else {
			tv_paytype.setText("餐到付款");
			tv_paytype.setTextColor(Color.parseColor("#d65f7d"));
		}
		// Each digit found in payway reveals its own amount row and divider, so "15" shows the
		// tv_pay_netSilver and tv_pay_card rows and leaves the tv_mabi row hidden.
		if (orderMode.payway.length() > 0) {
			if (orderMode.payway.contains("1")) {
				wangyingLl.setVisibility(View.VISIBLE);
				wangyingXian.setVisibility(View.VISIBLE);
				tv_pay_netSilver.setText(orderMode.onlinetotal + "元");
			}
			if (orderMode.payway.contains("5")) {
				cardLl.setVisibility(View.VISIBLE);
				huiyuanXian.setVisibility(View.VISIBLE);
				tv_pay_card.setText(orderMode.membercardtotals + "元");
			}
			if (orderMode.payway.contains("6")) {
				mabiLl.setVisibility(View.VISIBLE);
				mabiXian.setVisibility(View.VISIBLE);
				tv_mabi.setText(orderMode.mabitotal + "元");
			}
		}
		tv_allMoney.setText(orderMode.ordermoni + "元");
		tv_discount.setText(orderMode.discountrate);
		tv_discount_money.setText(orderMode.discounttotal + "元");
		shouldMoney.setText(orderMode.discounttotals + "元");
		tv_downTime.setText(orderMode.downordertime);
		tv_contact.setText(orderMode.username);
		tv_phone.setText(orderMode.userphone);
		tv_address.setText(orderMode.eatfoodposition);
		tv_peopleNum.setText(orderMode.peoplenumber + "人");
		tv_invoice.setText(orderMode.orderfp);
		tv_remark.setText(orderMode.order_beizhu);
		tv_orderAllMoney.setText(orderMode.ordermoni + "元");
		// Only the part of endusedatetime after the space is shown; for "day 12:30" the label
		// becomes startusedatetime followed by "-12:30".
		String[] endusedatetime = new String[2];
		if (orderMode.endusedatetime.contains(" ")) {
			endusedatetime = orderMode.endusedatetime.split(" ");
		}
		tv_hopeTime.setText(orderMode.startusedatetime + "-" + endusedatetime[1]);
		tv_foodNum.setText(orderMode.foodModes.length + "个菜，");
		tv_foodPrice.setText("￥" + orderMode.ordermoni);
		tv_foodAllPrice.setText(orderMode.ordermoni + "元");
		// The adapter receives the dish array loaded in loadData, so this must run after foodModes
		// is assigned.
		listView.setAdapter(new TakeOutOrderInfoAdapter(orderMode.foodModes, this));
	}

	private View.OnClickListener okListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (state) {
			case 1:
				// Placing the order is refused when it was meant to be paid online but zhifustate
				// is not 1.
				if (orderMode.paystate && orderMode.zhifustate != 1) {
					ViewTool.toast("该订单未支付，不能下单");
				} else {
					// Each time is split at its space into two parts that
					// MainApplication.gettruetime recombines for the request.
					String[] startusedatetime = new String[2];
					String[] endusedatetime = new String[2];
					if (orderMode.startusedatetime.contains(" ")) {
						startusedatetime = orderMode.startusedatetime.split(" ");
					}
					if (orderMode.endusedatetime.contains(" ")) {
						endusedatetime = orderMode.endusedatetime.split(" ");
					}
					// A membercardtel of exactly one space is sent as an empty value.
					if (" ".equals(orderMode.membercardtel)) {
						orderMode.membercardtel = "";
					}
					// The request resends the whole order, including the dish list from
					// getfoodParas; free-text fields go through viewTool.encode, while numbers and
					// the phone are appended as they are.
					String url = "index.php?m=projectwrite&c=orders&a=takeawayfood";
					url += "&total=" + orderMode.orderMoney + "&actualtotal=" + orderMode.ordermoni + "&servicescost=" + 0 + "&dinnertableid=" + 0
							+ "&peoplenumber=" + orderMode.peoplenumber + "&userrealname=" + viewTool.encode(orderMode.username) + "&usertel="
							+ orderMode.userphone + "&useraddress=" + viewTool.encode(orderMode.eatfoodposition) + "&remarks="
							+ viewTool.encode(orderMode.order_beizhu) + "&callup=" + 0 + "&ordercode=" + orderMode.orderId + "&ordertype=2"
							+ "&usedatetime=" + 0 + "&discountrate=" + orderMode.discountrate + "&discounttotal=" + orderMode.discounttotal
							+ "&discounttotals=" + orderMode.discounttotals + "&membercardid=" + orderMode.membercardid + "&membercardtypename="
							+ viewTool.encode(orderMode.membercardtypename) + "&foodmembertotals=" + orderMode.foodmembertotals + "&onlinetotals="
							+ orderMode.onlinetotals + "&membercardtotals=" + orderMode.membercardtotals + "&onlinetotal=" + orderMode.onlinetotal
							+ "&alipaytotal=" + orderMode.alipaytotal + "&baidupaytotal=" + orderMode.baidupaytotal + "&weixinpaytotal="
							+ orderMode.weixinpaytotal + "&mabitotal=" + orderMode.mabitotal + "&integraltotal=" + orderMode.integraltotal + "&payway="
							+ orderMode.payway + "&startusedatetime="
							+ MainApplication.gettruetime(startusedatetime[0], startusedatetime[1]) + "&endusedatetime="
							+ MainApplication.gettruetime(endusedatetime[0], endusedatetime[1]) + "&invoice=" + viewTool.encode(orderMode.orderfp)
							+ "&foodparas=" + getfoodParas() + "&membercardrealname=" + viewTool.encode(orderMode.membercardrealname == null ? "" : orderMode.membercardrealname) + "&membercardtel="
							+ orderMode.membercardtel;
					accessServer(url);
				}
				break;
			case 2:
				// Marking the food ready sends trackstate=3 with zero coordinates and empty waiter
				// fields.
				String url2 = "index.php?m=projectwrite&c=orders&a=tracklatlog";
				url2 += "&ordercode=" + orderMode.orderId + "&trackstate=3" + "&lat=0&lng=0" + "&waitername=" + "&waitertel=";
				accessServer(url2);
				break;
			// Claiming and pickup need user input first, so these cases open dialogs that send
			// their own requests.
			case 3:
				showDialog();
				break;
			case 4:
				showDialogQuCan();
				break;
			}
		}
	};

	private View.OnClickListener cancelListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only an unprocessed order can be cancelled; in the other states the cancel button is
			// hidden.
			switch (state) {
			case 1:
				String url = "index.php?m=projectwrite&c=orders&a=canceltakeawayorder";
				url += "&ordercode=" + orderMode.orderId;
				try {
					HttpManager.get(TakeOutOrderInfo.this, url, new Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								// On success the screen closes without setIntentRequest, so the
								// caller gets no result for a cancellation; on failure the
								// server's "msg" is shown.
								if (response.has("state") && response.getInt("state") == 1) {
									ViewTool.toast("取消成功");
									finish();
								} else {
									ViewTool.toast(response.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
				} catch (AuthFailureError e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(TakeOutOrderInfo.this);
		View view = View.inflate(TakeOutOrderInfo.this, R.layout.dialog_orderoneinfo_takeout_renling_people, null);
		final EditText nameEt = (EditText) view.findViewById(R.id.TakeOutOrderInfo_renlingren);
		final EditText phoneEt = (EditText) view.findViewById(R.id.TakeOutOrderInfo_phone);
		Button btn = (Button) view.findViewById(R.id.TakeOutOrderInfo_ok_renling);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				name = nameEt.getText().toString().trim();
				phone = phoneEt.getText().toString().trim();
				// The name and phone must both be non-empty, and the phone must have at least 11
				// characters and pass ViewTool.isMobileNO.
				if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone)) {
					if (phone.length() < 11) {
						ViewTool.toast("请输入正确的手机号");
					} else {
						if (!ViewTool.isMobileNO(phone)) {
							ViewTool.toast("请输入正确的手机号");
						} else {
							// A new fix is requested, but the claim is sent at once with the last
							// known coordinates; because renling is now set, the listener sends it
							// again when the fix arrives.
							if (locationClient != null && locationClient.isStarted())
								locationClient.requestLocation();
							renling = true;
							updateLatLng();
						}
					}
				} else {
					ViewTool.toast("输入的信息不能为空");
				}
			}
		});
		// accessServer dismisses this dialog through dialogRl when a claim succeeds.
		dialogRl = builder.create();
		dialogRl.setView(view, 0, 0, 0, 0);
		dialogRl.show();
	}

	private void updateLatLng() {
		String url = "index.php?m=projectwrite&c=orders&a=tracklatlog";
		System.out.println("lat:--" + lat);
		System.out.println("lng:--" + lng);
		// trackstate=4 records the claim, with the claimer's name encoded and the phone appended
		// as typed.
		url += "&ordercode=" + orderMode.orderId + "&trackstate=4" + "&lat=" + lat + "&lng=" + lng + "&waitername=" + viewTool.encode(name) + "&waitertel="
				+ phone;
		accessServer(url);
	}

	private void showDialogRlwc() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_orderoneinfo_takeout_renling_success, null);
		Button btnOk = (Button) view.findViewById(R.id.TakeOutOrderInfo_ok_renling_success);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the claim-success dialog leads straight into the pickup-code prompt.
				dialogRlwc.dismiss();
				showDialogQuCan();
			}
		});
		dialogRlwc = builder.create();
		dialogRlwc.setView(view, 0, 0, 0, 0);
		dialogRlwc.show();
	}

	private void showDialogQuCan() {
		AlertDialog.Builder builder = new AlertDialog.Builder(TakeOutOrderInfo.this);
		View view = View.inflate(TakeOutOrderInfo.this, R.layout.dialog_orderoneinfo_takeout_takefoodnum, null);
		final EditText num = (EditText) view.findViewById(R.id.takeout_orderinfo_dialog_et);
		Button btnOk = (Button) view.findViewById(R.id.takeout_orderinfo_dialog_btn_ok);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String number = num.getText().toString().trim();
				if (TextUtils.isEmpty(number)) {
					ViewTool.toast("请输入取餐码");
				} else {
					// As with claiming, the check is sent now with the last coordinates, and the
					// listener resends it with foodCode after the next fix because qucan stays
					// true.
					if (locationClient != null && locationClient.isStarted())
						locationClient.requestLocation();
					qucan = true;
					foodCode = number;
					qucan(number);
				}
			}
		});
		dialogQuCan = builder.create();
		dialogQuCan.setView(view, 0, 0, 0, 0);
		dialogQuCan.show();
	}

	public void back(View v) {
		backMyActivity();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The client is stopped and cleared only when it is running, so later listener calls
		// cannot use it.
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.stop();
			locationClient = null;
		}
	}

	private void qucan(String number) {
		String url = "index.php?m=projectwrite&c=orders&a=checktakefoodcode";
		LogUtil.d("lat:--" + lat);
		LogUtil.d("lng:--" + lng);
		// The server gets the code as typed, together with the current coordinates.
		url += "&ordercode=" + orderMode.orderId + "&lat=" + lat + "&lng=" + lng + "&takefoodcode=" + number;
		try {
			HttpManager.get(TakeOutOrderInfo.this, url, new Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						// A valid code sets the result and closes the screen; otherwise the
						// server's "msg" is shown and the dialog stays open for another attempt.
						if (response.has("state") && response.getInt("state") == 1) {
							ViewTool.toast("成功");
							setIntentRequest();
							finish();
						} else {
							ViewTool.toast(response.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
	}

	private void accessServer(String url) {
		try {
			HttpManager.get(TakeOutOrderInfo.this, url, new Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					if (response.has("state")) {
						try {
							// Every success reports to the caller and finishes; in state 3 the
							// claim dialog is dismissed first, since it is still open when the
							// reply arrives.
							if (response.getInt("state") == 1) {
								ViewTool.toast("成功");
								switch (state) {
								case 3:
									dialogRl.dismiss();
									setIntentRequest();
									finish();
									break;
								default:
									setIntentRequest();
									finish();
									break;
								}
							} else {
								// A failed action shows the server's "msg" and keeps the screen
								// open; a reply with no "state" and network errors produce no
								// feedback.
								ViewTool.toast(response.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setIntentRequest() {
		// The result carries a success flag and the orderType received in the launching intent.
		Intent intent = new Intent(this, SearchTabActivity.class);
		intent.putExtra("success", true);
		intent.putExtra("orderType", orderType);
		setResult(ORDERDETAIL, intent);
	}

	private void getLocation() {
		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		// Options set GPS on and request coordinate and address data; the client is started and
		// then asked for an immediate fix.
		option.setOpenGps(true);
		option.setCoorType("all");
		option.setAddrType("all");
		option.setPriority(2);
		option.setProdName("LocationDemo");
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceivePoi(BDLocation location) {
			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				// Each non-null fix updates lat and lng, then resends whichever claim or pickup
				// request has been started.
				if (location != null) {
					lat = location.getLatitude();
					lng = location.getLongitude();
					if (renling) {
						updateLatLng();
					}
					if (qucan) {
						qucan(foodCode);
					}
				}
			}
		});
		locationClient.start();
		locationClient.requestLocation();
	}

	private void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// The height is the sum of every row measured unconstrained plus the dividers between
		// rows; for 3 rows of 40 px and a 1 px divider, 3*40 + 1*2 = 122.
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	private String getfoodParas() {
		String foodparas = "";
		if (orderMode.foodModes != null) {
			int intPrice;
			String foodPrice;
			for (int i = 0; i < orderMode.foodModes.length; i++) {
				// A whole-number price drops its decimal part, so 12.0 is sent as "12" while 12.5
				// stays "12.5".
				intPrice = (int) orderMode.foodModes[i].foodprice;
				if (intPrice == orderMode.foodModes[i].foodprice) {
					foodPrice = String.valueOf(intPrice);
				} else {
					foodPrice = String.valueOf(orderMode.foodModes[i].foodprice);
				}
				// Each dish is written as id-price-unit-foodnumber-1-1-无-无, with the text parts
				// encoded, and dishes are joined by "|".
				foodparas += orderMode.foodModes[i].foodid + "-" + foodPrice + "-" + viewTool.encode(orderMode.foodModes[i].unittool) + "-"
						+ orderMode.foodModes[i].foodnumber + "-" + "1" + "-" + "1" + "-" + viewTool.encode("无") + "-" + viewTool.encode("无") + "|";
			}
			// Removes the "|" appended after the last dish.
			foodparas = foodparas.substring(0, foodparas.length() - 1);
			return foodparas;
		}
		return "";
	}
}
