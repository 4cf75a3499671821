/*
 * Shows one order fetched from the server by its order code and lets the user edit items, people
 * count, remarks, invoice, table and meal time, then submit or cancel it. onCreate calls init,
 * which requests the order on a background thread; the main-thread handler rebuilds orderMode
 * through getorderModeinfo and then runs showotherview, showfoodesview and showTeacost in that
 * order. orderMode, tablemode, foodList, isAdd, serviceFee and teacost are shared by nearly every
 * method, and money travels as strings in orderMode and in TextViews, recomputed by setServiceFee.
 * ordertype 3 is set locally for processed orders, while ordertruetype keeps the server's type.
 * The imagebuttonok listener picks one of four submit paths and builds query URLs.
 */
package com.welrilor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.com.JalleRio.R;

import com.Constants;
import com.MSDApplication;
import com.MainApplication;
import com.android.volley.AuthFailureError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.bean.FoodBean;
import com.bean.FoodMode;
import com.bean.OrderFoodSet_Intendata;
import com.bean.OrderMode;
import com.bean.RoomInfoBean;
import com.bean.TableMode;
import com.bean.Tabletype;
import com.http.HttpManager;
import com.http.InterfaceMaShangDian;
import com.http.MaShangDianHandler;
import com.http.OpenUrlGetJson;
import com.util.LogUtil;
import com.util.OrderUtil;
import com.util.ViewTool;
import com.welrilor.widget.MyListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for one order; it is also the touch listener that keeps listView scrolling inside its
 * parent while a finger moves.
 */
public class OrderOneInfo extends BaseActivity implements View.OnTouchListener {
	private ViewGroup layout_haspay;
	/**
	 * Payment breakdown rows and amounts, filled in showotherview only when orderMode.paystate is
	 * true and payway is non-empty.
	 */
	private TextView cardMoney, mabiMoney, couponMoney, wangYingMoney, aliMoney,
			weixinMoney, zhehouMoney;
	private LinearLayout cardPay, aliLl, wangyingLl, weixinLl, coupon, mabiLl,
			cardLl, xianshangDetail, xianshang, xianxia;
	private View huiyuanXian, mabiXian, couponXian, wangyingXian, weixinXian,
			aliXian;
	/**
	 * Rows shown by OrderInfoFoodAdapter. getFoodCount builds it once from thisfoodModes and
	 * onEventMainThread appends to it. getfoodparas, setServiceFee and the submit paths all read
	 * from it.
	 */
	private ArrayList<FoodBean> foodList = new ArrayList<FoodBean>();
	private MyListView listView;
	private TextView weifu, yifu;
	private OrderInfoFoodAdapter orderInfoAdapter;
	private OrderMode orderMode;
	private RadioButton[] foodname;
	private TextView tv_zhehouMoney;
	/**
	 * Filled by getfoodparas with items whose action is "add" and actionstate is "0".
	 * getAddFoodMoney and getAddFood read it, so getfoodparas must run before them.
	 */
	private ArrayList<FoodBean> addFoods = new ArrayList<FoodBean>();
	/**
	 * Intent extra keys passed to DownfoodActivity when a dine-in order is opened for adding food.
	 */
	public static final String IS_ADD_FOOD = "isAddFood";
	public static final String IS_ORDER_ADD_FOOD = "isOrderAddFood";

	/**
	 * Request code for DownfoodActivity; onActivityResult has no case for it, so only the base
	 * class sees the result.
	 */
	public static final int RESULT_ADDFOOD_CODE = 4096;
	private static final int ORDERDETAIL = 0x01;
	/**
	 * Request code used when the booking submit path opens OrderTableShow with a prepared URL.
	 */
	private static final int yuding_add_food = 1;
	/**
	 * Holds the items from the latest ADD_FOOD event; it is cleared and refilled on each event
	 * before being appended to foodList.
	 */
	private ArrayList<FoodBean> addfoodList = new ArrayList<FoodBean>();
	private TextView listview_item_remark_tv;
	private TextView listview_item_zuofa_tv;
	/**
	 * Service fee sent with submits. setServiceFee sets it from tablemode.serviceFee, or from
	 * orderMode.servicescost while makeCount is still false.
	 */
	private float serviceFee;
	/**
	 * False until getFoodCount has copied thisfoodModes into foodList. It stops a second copy and
	 * decides whether setServiceFee uses the server's servicescost.
	 */
	private boolean makeCount = false;
	/**
	 * Index into foodList that the RESULT_ZUOFA_CAIPIN result updates.
	 */
	private int food_zuofa_posi = 0;
	/**
	 * Index into orderMode.foodModes used by onClick_foodbeizhu; it stays 0 unless something else
	 * sets it.
	 */
	private int posi;
	private TextView orderoneinfo_cancelorder;
	/**
	 * One call-up TextView slot per foodList row. It is sized when the list is first built and
	 * grown on ADD_FOOD, and AllOrderJiaoQi indexes it by row.
	 */
	private TextView[] callUp;

	/**
	 * Decides what the next AllOrderJiaoQi tap does: true sets every row to call-up 2, false sets
	 * every row back to 1.
	 */
	private boolean clickAllCallUp = true;
	/** 叫起标志 */
	private int callUpZhengDan = 1;
	private TextView tv_teacost;
	private TextView tv_title;
	private Holder holder;
	private Holder2 holder2;
	private boolean zdbzOrFp;// 判断拭子对应的是整单备注还是发票
	private boolean eatFoodTimeFlag;// 是否让改用餐时间
	/**
	 * Copied from the "orderType" intent extra (default 0) and handed back through
	 * setIntentRequest. It is separate from orderMode.ordertype.
	 */
	private int orderType;

	/**
	 * The class registers with EventBus before init so ADD_FOOD messages reach onEventMainThread;
	 * onDestroy unregisters it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.orderoneinfo2);
		init();
	}

	/**
	 * Dine-in orders (ordertype 0) open DownfoodActivity to add food instead of cancelling. Other
	 * types call the cancel endpoint. Both need orderMode and tablemode to be non-null.
	 */
	public void onclick_cancelOrder(View view) {
		if (orderMode == null) {
			ViewTool.toast("订单不存在~");
		} else if (tablemode == null) {
			ViewTool.toast("请先选桌~");
		} else if (orderMode.ordertype == 0) {
			Intent intent = new Intent(this, DownfoodActivity.class);
			intent.putExtra(IS_ADD_FOOD, true);
			intent.putExtra(IS_ORDER_ADD_FOOD, isAdd);
			intent.putExtra("intenttoDwonfood", tablemode);
			startActivityForResult(intent, RESULT_ADDFOOD_CODE);
		} else {
			// The loading dialog is dismissed inside Control for success and failure alike.
			viewTool.showloading_dialog(this);
			String url = "index.php?m=oldsiteorder&c=index&a=cancelorder&ordercode="
					+ orderMode.orderId;
			// tablemode is already known to be non-null here; the table id is added only when it
			// is set.
			if (tablemode != null && tablemode.id != null) {
				url += "&dinnertableid=" + tablemode.id;
			}
			InterfaceMaShangDian interfaceMaShangDian = new InterfaceMaShangDian() {
				@Override
				public void Control(boolean key, JSONObject jsonObject)
						throws JSONException {
					if (key) {
						backMyActivity();
					} else {
						LogUtil.d("yuding", jsonObject.toString());
						ViewTool.toast("取消预订失败!");
					}
					viewTool.dismiss_loadingdialog();
				}
			};
			// The request runs on its own thread. MaShangDianHandler passes key true to Control on
			// success, and success leaves through backMyActivity.
			new Thread(new OpenUrlGetJson(url, new MaShangDianHandler(
					interfaceMaShangDian), 0)).start();
		}
	}

	/**
	 * Remarks_posi stores posi so that the RESULT_REMARKS_CAIPIN result writes the returned remark
	 * into the same foodModes entry. Nothing happens when the order has no items.
	 */
	public void onClick_foodbeizhu(View view) {
		if (orderMode.foodModes != null && orderMode.foodModes.length > 0) {
			Remarks_posi = posi;
			Intent intent = new Intent(this, RemarksActivity.class);
			intent.putExtra("RemarksUtil", classname);
			intent.putExtra("data", orderMode.foodModes[posi].food_Remarks);
			startActivityForResult(intent, MainApplication.RESULT_REMARKS_CAIPIN);
		}
	}

	/**
	 * Precondition: the "OrderOneInfo" extra must hold an OrderMode, because orderMode is used on
	 * the next lines with no null check.
	 */
	private void init() {
		orderMode = (OrderMode) getIntent().getSerializableExtra(
				"OrderOneInfo");
		((TextView) findViewById(R.id.system_toptextview)).setText("订单详情");
		viewTool.log("orderMode.orderstate:"+orderMode.orderstate);
		// Type 3 is set before the URL is chosen so processed orders use the indexd endpoint.
		// Example: orderstate 2 with isAdd false becomes 3. orderstate 1 with isAdd true and
		// addfoodstate 0 keeps its type.
		if ((orderMode.orderstate == 1 || orderMode.orderstate == 2)
				&& (!orderMode.isAdd || orderMode.addfoodstate == 1)) {
			/* ordertype 3订单已处理 */
			orderMode.ordertype = 3;
		}
		LogUtil.d("orderMode.ordertype:" + orderMode.ordertype);
		viewTool.showloading_dialog(this);
		// Built on the main thread, so handleMessage runs there once the background request posts
		// back. It expects msg.obj to be a JSONObject with an integer "state".
		Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				final JSONObject jsonObject = (JSONObject) msg.obj;
				viewTool.dismiss_loadingdialog();
				try {
					switch (jsonObject.getInt("state")) {
					case 1:
						// tablemode may first be created here. A missing "dinnertable" object
						// throws inside the inner try, which leaves serviceFee unset and skips
						// copying the people count.
						if (tablemode == null) {
							tablemode = new TableMode();
						}
						try {
							tablemode.serviceFee = jsonObject.optJSONObject(
									"dinnertable").optString("consumption");
							tablemode.usersize = orderMode.peoplenumber;
						} catch (Exception e) {
							LogUtil.d("桌台为空");
						}

						// The current ordertype, possibly 3, picks the parser in getorderModeinfo.
						// Only the first element of "orders" is read, and the result replaces
						// orderMode as a whole.
						orderMode = getorderModeinfo(
								jsonObject.getJSONArray("orders")
										.getJSONObject(0), orderMode.ordertype);
						// The parsed type is saved before the type-3 override so the layout switch
						// and the state label can still tell dine-in, booking and takeaway apart.
						orderMode.ordertruetype = orderMode.ordertype;//把真实的ordertype保存起来
						// The type-3 test is repeated because the parsed order replaced the flags
						// that were checked in init.
						if ((orderMode.orderstate == 1 || orderMode.orderstate == 2)
								&& (!orderMode.isAdd || orderMode.addfoodstate == 1)) {
							/* ordertype 3订单已处理 */
							orderMode.ordertype = 3;
						}
						// Order matters. showotherview creates holder and sets oneTeacost;
						// showfoodesview attaches the adapter, whose getCount builds foodList and
						// calls setServiceFee through holder; showTeacost then sets teacost from
						// oneTeacost.
						showotherview();
						showfoodesview();
						showTeacost(isAdd);
						break;

					default:
						ViewTool.toast(jsonObject.getString("msg"));
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					ViewTool.toast("查询失败");
				}
				super.handleMessage(msg);
			}
		};
		String url = "index.php?m=appuserorders&c=orders&a=untreatedorderinfor&ordercode="
				+ orderMode.orderId;
		LogUtil.d("orderMode.ordertype="+orderMode.ordertype);
		// Processed orders use a different endpoint. The choice depends on the type-3 override
		// made above.
		if (orderMode.ordertype == 3) {// 已处理订单
			url = "index.php?m=orders&c=index&a=indexd&ordercode="
					+ orderMode.orderId;
		}
		viewTool.log(url);
		new Thread(new OpenUrlGetJson(url, handler, 0)).start();
	}

	/**
	 * Online orders with zhifustate 1 hide the unpaid amount. Every other case shows ordermoni
	 * followed by the currency suffix.
	 */
	private void setWeifu() {
		if (!orderMode.paystate) {//非在线支付
			weifu.setText(orderMode.ordermoni + "元");
		} else {
			if(orderMode.zhifustate ==1){//是在线支付 并且是已支付
				weifu.setVisibility(View.INVISIBLE);
			}else{//在线支付并且未支付  显示未付金额
				weifu.setVisibility(View.VISIBLE);
				weifu.setText(orderMode.ordermoni + "元");
			}
		}
	}

	/**
	 * Binds all detail views, normalises empty fields to the placeholder text, fills the payment
	 * breakdown, adapts the layout to ordertype and attaches the submit listener. Precondition:
	 * orderMode comes from the server response and tablemode may still be null.
	 */
	private void showotherview() {
		orderType = getIntent().getIntExtra("orderType", 0);
		xianshangDetail = (LinearLayout) findViewById(R.id.orderoneinfo_xianshang_detail);
		cardLl = (LinearLayout) findViewById(R.id.orderoneinfo_card_pay_ll);
		cardPay = (LinearLayout) findViewById(R.id.orderoneinfo_huiyuan_ll);
		mabiLl = (LinearLayout) findViewById(R.id.orderoneinfo_mambi_ll);
		wangyingLl = (LinearLayout) findViewById(R.id.orderoneinfo_wangying_ll);
		aliLl = (LinearLayout) findViewById(R.id.orderoneinfo_ali_ll);
		weixinLl = (LinearLayout) findViewById(R.id.orderoneinfo_weixin_ll);
		coupon = (LinearLayout) findViewById(R.id.orderoneinfo_coupon_ll);
		xianshang = (LinearLayout) findViewById(R.id.orderoneinfo_xianshang_ll);
		xianxia = (LinearLayout) findViewById(R.id.orderoneinfo_xianxia_ll);
		layout_haspay = (ViewGroup) findViewById(R.id.layout_haspay);
		arrowXianShang = (ImageView) findViewById(R.id.orderoneinfo_arrow_xianshang_iv);
		arrowXianXiA = (ImageView) findViewById(R.id.orderoneinfo_arrow_xianxia_iv);
		huiyuanXian = findViewById(R.id.orderoneinfo_huiyuan_xian);
		mabiXian = findViewById(R.id.orderoneinfo_mabi_xian);
		couponXian = findViewById(R.id.orderoneinfo_coupon_xian);
		wangyingXian = findViewById(R.id.orderoneinfo_wangying_xian);
		weixinXian = findViewById(R.id.orderoneinfo_weixin_xian);

		cardMoney = (TextView) findViewById(R.id.orderoneinfo_card_money);
		mabiMoney = (TextView) findViewById(R.id.orderoneinfo_mabi_money);
		couponMoney = (TextView) findViewById(R.id.orderoneinfo_coupon_money);
		wangYingMoney = (TextView) findViewById(R.id.orderoneinfo_wangyin_money);
		aliMoney = (TextView) findViewById(R.id.orderoneinfo_ali_money);
		weixinMoney = (TextView) findViewById(R.id.orderoneinfo_weixin_money);
		zhehouMoney = (TextView) findViewById(R.id.tv_zhehouMoney);
		yifu = (TextView) findViewById(R.id.orderoneinfo_yifu_tv);

		tv_teacost = (TextView) findViewById(R.id.tv_teacost);
		tv_title = (TextView) findViewById(R.id.system_toptextview);

		tv_zhehouMoney = (TextView) findViewById(R.id.tv_zhehouMoney);
		// Filled here, but layout_zhehou is hidden just below. It is shown again only for online
		// orders that are already paid.
		// An empty total or discount counts as 0.
		zhehouMoney.setText(String.valueOf(MainApplication.setFloatRe(Float
				.valueOf(TextUtils.isEmpty(orderMode.ordermoni) ? "0" : orderMode.ordermoni).floatValue(), Float.valueOf(
						TextUtils.isEmpty(orderMode.discounttotal) ? "0" : orderMode.discounttotal).floatValue()))
				+ "");
		findViewById(R.id.layout_zhehou).setVisibility(View.GONE);
		// Button label by type: booking and takeaway get cancel labels, and dine-in gets an
		// add-food label but is hidden. Type 3 keeps the layout's label and is hidden later with
		// layout_button.
		orderoneinfo_cancelorder = (TextView) findViewById(R.id.orderoneinfo_cancelorder);
		orderoneinfo_cancelorder.setVisibility(View.VISIBLE);
		if (orderMode.ordertype == 1) {
			orderoneinfo_cancelorder.setText("取消预订");
		} else if (orderMode.ordertype == 2) {
			orderoneinfo_cancelorder.setText("取消外卖");
		} else if (orderMode.ordertype == 0) {
			orderoneinfo_cancelorder.setText("  加菜    ");
			orderoneinfo_cancelorder.setVisibility(View.INVISIBLE);
		}
		holder = new Holder();
		holder.orderid = (TextView) findViewById(R.id.orderoneinfo_ordernumbe);
		holder.position = (TextView) findViewById(R.id.orderoneinfo_tablenumber);
		holder.peoplenumber = (TextView) findViewById(R.id.orderinfo_peoplenumber);
		holder.userphone = (TextView) findViewById(R.id.orderoneinfo_phonenumber);
		holder.ordermoney = (TextView) findViewById(R.id.orderoneinfo_ordermoney);
		holder.orderoneinfo_orderstate = (TextView) findViewById(R.id.orderoneinfo_orderstate);
		holder.orderoneinfo_songcandizhi = (TextView) findViewById(R.id.orderoneinfo_songcandizhi);
		holder.orderoneinfo_tangshi_userphone = (TextView) findViewById(R.id.orderoneinfo_tangshi_userphone);
		holder.orderoneinfo_pay_state = (TextView) findViewById(R.id.orderoneinfo_pay_state);
		holder.tv_orderAllmoney = (TextView) findViewById(R.id.tv_orderAllmoney);
		holder.orderoneinfo_eatfoodtime = (TextView) findViewById(R.id.orderoneinfo_eatfoodtime);
		holder.suborderok_fuwufei_money = (TextView) findViewById(R.id.orderinfo_fuwufei_money);
		holder.orderoneinfo_orderremarks = (TextView) findViewById(R.id.orderoneinfo_orderremarks);
		holder.orderid.setText(orderMode.orderId);
		// Empty, blank or literal "null" positions show the placeholder, and the placeholder is
		// also written back to orderMode.position.
		if (TextUtils.isEmpty(orderMode.position)
				|| "".equals(orderMode.position.trim())
				|| "null".equals(orderMode.position.trim())) {
			orderMode.position = "无";
		}
		holder.position.setText(orderMode.position);
		holder.position.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// Empty amounts become "0" so later Float.valueOf and parseFloat calls on these fields and
		// on the TextViews that show them do not throw.
		if (TextUtils.isEmpty(orderMode.orderMoney)) {
			orderMode.orderMoney = "0";
		}
		if (TextUtils.isEmpty(orderMode.ordermoni)) {
			orderMode.ordermoni = "0";
		}
		holder.ordermoney.setText(orderMode.orderMoney);
		holder.tv_orderAllmoney.setText(orderMode.ordermoni);

		// The per-person tea cost comes from the room that matches tablemode.type.type. It stays 0
		// when there is no table or no matching room, and room.teacost must be numeric.
		if(tablemode!=null){
			RoomInfoBean room = MSDApplication.getApp().getRoomById(tablemode.type.type + "");
			if(room!=null){
				oneTeacost = Float.valueOf(room.teacost);
			}
		}
		LogUtil.d("oneTeacost="+oneTeacost);

		if (TextUtils.isEmpty(orderMode.position) && "".equals(orderMode.position.trim())&& "null".equals(orderMode.position.trim())) {
			orderMode.position = "无";
			serviceFee = 0.0f;
		}
		holder.position.setText(orderMode.position);

		holder.peoplenumber.setText(orderMode.peoplenumber + "");
		// The people count can be edited only for orders not paid online. popupDialog then changes
		// orderMode.peoplenumber and the tea cost.
		if(!orderMode.paystate ){
			holder.peoplenumber.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			holder.peoplenumber.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupDialog();
				}
			});
		}

		// The raw phone stays in the local userphone for the dine-in and booking branches below,
		// while orderMode.userphone gets the placeholder when empty.
		String userphone = orderMode.userphone;
		holder.userphone.setText(userphone);
		if (TextUtils.isEmpty(userphone)) {
			orderMode.userphone = "无";
		}
		holder.userphone.setText(orderMode.userphone);

		holder.username = (TextView) findViewById(R.id.orderoneinfo_username);
		holder.username.setText(orderMode.username);//预定有的是空
		holder.orderoneinfo_downordertime = (TextView) findViewById(R.id.orderoneinfo_downordertime);
		holder.orderoneinfo_downordertime.setText(orderMode.downordertime);//预定有的是空
		holder.orderoneinfo_eatfoodtime = (TextView) findViewById(R.id.orderoneinfo_eatfoodtime);
		holder.orderoneinfo_eatfoodtime.setText(orderMode.eatfoodtime);//用餐时间

		/** 整单显示或者隐藏的处理 **/
		if (orderMode.foodModes==null||orderMode.foodModes.length == 0) {
			findViewById(R.id.orderoneinfo_order_beizhu).setVisibility(View.GONE);
			findViewById(R.id.orderoneinfo_ll_ordermoney).setVisibility(View.GONE);
			findViewById(R.id.orderoneinfo_ll_orderallmoney).setVisibility(View.GONE);
			findViewById(R.id.tangshi_zhengdanjiaoqi).setVisibility(View.GONE);
		}else{
			holder.orderoneinfo_orderremarks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			if(TextUtils.isEmpty(orderMode.order_beizhu)||
					orderMode.order_beizhu==null||orderMode.order_beizhu.length()<=0||"null".equals(orderMode.order_beizhu)){
					orderMode.order_beizhu="无";
			}
			LogUtil.d(orderMode.order_beizhu+"-----备注");
			holder.orderoneinfo_orderremarks.setText(orderMode.order_beizhu);
		}
		holder.typeremaks = (TextView) findViewById(R.id.orderoneinfo_typeremaks);
		/** 特殊需求 **/
		holder.typeremaks.getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG);
		if (TextUtils.isEmpty(orderMode.wantremak)
				|| orderMode.wantremak == null|| orderMode.tabremak.equals("null"))
				orderMode.wantremak = "无";
		holder.typeremaks.setText(orderMode.wantremak);
		
		/** 发票抬头 **/
		holder.orderoneinfo_orderfp = (TextView) findViewById(R.id.orderoneinfo_orderfp);
		// An invoice of "", "null" or "0" shows as the placeholder. orderMode.orderfp holds that
		// placeholder, and the submits send it as the invoice parameter.
		if (TextUtils.isEmpty(orderMode.orderfp) || orderMode.orderfp == null
				|| "null".equals(orderMode.orderfp) || orderMode.orderfp.equals("0")) {
			orderMode.orderfp = "无";
		}
		holder.orderoneinfo_orderfp.setText(orderMode.orderfp);
		// The invoice can be edited on every type except processed. For dine-in, the switch below
		// replaces this listener with goRemarks.
		if(orderMode.ordertype != 3){
			holder.orderoneinfo_orderfp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			holder.orderoneinfo_orderfp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog();
				}
			});
		}

		weifu = (TextView) findViewById(R.id.orderoneinfo_weifu_tv);
		// paystate true is the online payment branch. Processed orders drop the highlighted status
		// text.
		if (orderMode.paystate) {// 在线支付
			Spanned text = Html.fromHtml("在线支付(<font color=#d65f7d>"
					+ orderMode.zhifu(orderMode.zhifustate) + "</font>)");
			holder.orderoneinfo_pay_state.setText(text);
			if (orderMode.ordertype == 3) {// 已处理
				holder.orderoneinfo_pay_state.setText(Html.fromHtml("在线支付"
						+ "<font color=#d65f7d>" + "" + "</font>"));
			}

			float conponMoney = 0;
			// payway must be non-null here; an empty payway skips the breakdown and only sets the
			// unpaid amount.
			if (orderMode.payway.length() > 0) {
				TextView shouldMoney = (TextView) findViewById(R.id.orderoneinfo_should_money);

				xianshangDetail.setVisibility(View.VISIBLE);

				// Paid orders (zhifustate 1) show the total of all channels. Example: member card
				// 30, wangying 0, mabi 5, alipaytotal 10, weixinpaytotal 0, coupon 5 gives
				// "50.0元". These fields must hold numbers, because parseFloat throws on empty
				// text.
				if (orderMode.zhifustate == 1) {
					layout_haspay.setVisibility(View.GONE);
					findViewById(R.id.layout_zhehou).setVisibility(View.VISIBLE);
					float hyMoney = Float.parseFloat(orderMode.membercardtotals);
					float wyMoney = Float.parseFloat(orderMode.onlinetotal);
					float mbMoney = Float.parseFloat(orderMode.mabitotal);
					
					float aliMoney = Float.parseFloat(orderMode.alipaytotal);
					float wxMoney = Float.parseFloat(orderMode.weixinpaytotal);
					// A missing coupon or a non-numeric coupon amount leaves conponMoney at 0, and
					// only then is the non-blank voucherstotal used instead.
					try{
						conponMoney = Float.parseFloat(orderMode.coupon.getMoney());
					}catch (Exception e){
					}
				
					if(conponMoney == 0 && orderMode.voucherstotal != null && !orderMode.voucherstotal.trim().equals("")  ){
						conponMoney =Float.parseFloat(orderMode.voucherstotal);
					}
					
					float allMoney = hyMoney + wyMoney + mbMoney + aliMoney
							+ wxMoney + conponMoney;
					shouldMoney.setText(String.valueOf(allMoney) + "元");
				}else{
					LogUtil.d("设置未付金额6："+orderMode.ordermoni);
					if(orderMode.discounttotal.length()>0){
						weifu.setText(String.valueOf(orderMode.ordermoni) + "元");
					}else{
						weifu.setText(String.valueOf(orderMode.ordermoni) + "元");
					}

				}

				// Each channel row appears only when its amount is above 0. For unpaid orders
				// these blocks overwrite orderMode fields with "0" (the coupon, alipaytotal and
				// weixinpaytotal blocks reset onlinetotal), and getNewParam later sends the
				// overwritten values.
				if(conponMoney>0){
					try {
						coupon.setVisibility(View.VISIBLE);
						couponXian.setVisibility(View.VISIBLE);
						if(orderMode.zhifustate != 1){
							orderMode.onlinetotal="0";
						}
						couponMoney.setText(conponMoney + "元");// 优惠券
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}

				/** 支付宝*/
				try {
					// A NumberFormatException from a non-numeric amount is caught, so that
					// channel's row just stays hidden.
					if(Float.valueOf(orderMode.alipaytotal) > 0){
						aliLl.setVisibility(View.VISIBLE);
						wangyingXian.setVisibility(View.VISIBLE);
						if(orderMode.zhifustate != 1){
							orderMode.onlinetotal="0";
						}
						aliMoney.setText(orderMode.alipaytotal + "元");// 支付宝钱数
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				/** 微信*/
				try {
					if(Float.valueOf(orderMode.weixinpaytotal) > 0){
						weixinLl.setVisibility(View.VISIBLE);
						weixinXian.setVisibility(View.VISIBLE);
						if(orderMode.zhifustate != 1){
							orderMode.onlinetotal="0";
						}
						weixinMoney.setText(orderMode.weixinpaytotal + "元");// 微信钱数
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				
				/** 网盈 */
				try {
					// onlinetotal is read after the earlier blocks may have reset it. Example:
					// unpaid, alipaytotal "10", onlinetotal "20" gives onlinetotal "0" here, so
					// the wangying row stays hidden.
					if(Float.valueOf(orderMode.onlinetotal) > 0){
						wangyingLl.setVisibility(View.VISIBLE);
						wangyingXian.setVisibility(View.VISIBLE);
						if(orderMode.zhifustate != 1){
							orderMode.onlinetotal="0";
						}
						
						wangYingMoney.setText(orderMode.onlinetotal + "元");
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				/** 会员卡*/

				try {
					
					// For a member card payment the card detail views are filled, and the
					// type-name and discount-phone rows are then hidden.
					if(Float.valueOf(orderMode.membercardtotals) > 0){
						cardLl.setVisibility(View.VISIBLE);
						cardPay.setVisibility(View.VISIBLE);
						huiyuanXian.setVisibility(View.VISIBLE);
						if(orderMode.zhifustate != 1){
							orderMode.membercardtotals="0";
						}
						
						cardMoney.setText(orderMode.membercardtotals + "元");
						/** 会员 */
						TextView cardTyep = (TextView) findViewById(R.id.orderoneinfo_card_type);
						TextView cardName = (TextView) findViewById(R.id.orderoneinfo_card_name);
						TextView disscount = (TextView) findViewById(R.id.orderoneinfo_disscount);
						TextView phone = (TextView) findViewById(R.id.orderoneinfo_phone);
						TextView payMoney = (TextView) findViewById(R.id.orderoneinfo_pay_money);
						TextView disscountMoney = (TextView) findViewById(R.id.orderoneinfo_disscount_money);
						TextView zhehouMoneyDetail = (TextView) findViewById(R.id.orderoneinfo_zhehouMoney);
						cardTyep.setText(orderMode.membercardtypename);
						findViewById(R.id.layout_type_name).setVisibility(
								View.GONE);
						findViewById(R.id.layout_diss_phone).setVisibility(
								View.GONE);
						cardName.setText(orderMode.membercardrealname);
						phone.setText(orderMode.membercardtel);
						disscount.setText(orderMode.discountrate);
						payMoney.setText(orderMode.membercardtotals + "元");
						disscountMoney.setText(orderMode.discounttotal + "元");
						zhehouMoneyDetail.setText(orderMode.discounttotals
								+ "元");
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				/** 嘛币 */
				try {
					if(Float.valueOf(orderMode.mabitotal) > 0){
						mabiLl.setVisibility(View.VISIBLE);
						mabiXian.setVisibility(View.VISIBLE);
						if(orderMode.zhifustate != 1){
							orderMode.mabitotal="0";
						}
						
						mabiMoney.setText(orderMode.mabitotal + "元");
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

			} else {
				LogUtil.d("设置未付金额7："+orderMode.ordermoni);
				weifu.setText(String.valueOf(orderMode.ordermoni) + "元");
			}

		} else {// 到店支付
			holder.orderoneinfo_pay_state.setText(Html.fromHtml("到店支付"));
			LogUtil.d("设置未付金额："+orderMode.ordermoni);
			if(orderMode.discounttotal.length()>0 ){
				weifu.setText(String.valueOf(orderMode.ordermoni) + "元");
			}else{
				weifu.setText(String.valueOf(orderMode.ordermoni) + "元");
			}
		}

		// Per-type layout. 0 is dine-in, 1 booking, 2 takeaway and 3 processed, the last split
		// again by ordertruetype.
		switch (orderMode.ordertype) {
		case 0:
			// eatFoodTimeFlag true makes onClick_CheckTimeshow check only that the date is not
			// before today, not the 30-minute booking margin.
			eatFoodTimeFlag = true;
			holder.orderoneinfo_eatfoodtime.getPaint().setFlags(
					Paint.UNDERLINE_TEXT_FLAG);
			holder.orderoneinfo_eatfoodtime.setClickable(true);
			findViewById(R.id.orderoneinfo_username_vislayout).setVisibility(
					View.GONE);
			findViewById(R.id.orderoneinfo_typeremakslayout).setVisibility(
					View.GONE);// 特殊需求
			
			if (TextUtils.isEmpty(userphone) || userphone.length() <= 0
					|| "null".equals(userphone) || userphone == null) {
				orderMode.userphone = "无";
			}
			// For dine-in the invoice and remark rows swap roles: the invoice row is labelled as
			// the whole-order remark and opens RemarksActivity, and zdbzOrFp tells
			// onActivityResult to write the result into orderoneinfo_orderfp.
			zdbzOrFp = true;
			((TextView) findViewById(R.id.orderonfinfo_tv_invoice)).setText("整单备注：");
			holder.orderoneinfo_orderfp.setText(""
					+ holder.orderoneinfo_orderremarks.getText());
			holder.orderoneinfo_orderfp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			holder.orderoneinfo_orderfp.setClickable(true);
			// This replaces the invoice dialog listener attached above, because type 0 also passed
			// the ordertype != 3 test.
			holder.orderoneinfo_orderfp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goRemarks();
				}
			});
			((TextView) findViewById(R.id.orderoneinfo_tv_remarks)).setText("发票：");
			if (TextUtils.isEmpty(orderMode.orderfp) || orderMode.orderfp == null
					|| orderMode.orderfp.equals("null") || orderMode.orderfp.equals("0")) {
				orderMode.orderfp = "无";
			}
			holder.orderoneinfo_orderremarks.setText(orderMode.orderfp);
			holder.orderoneinfo_orderremarks.getPaint().setFlags(0);
			holder.orderoneinfo_orderremarks.setClickable(false);
			holder.orderoneinfo_tangshi_userphone.setText(orderMode.userphone);
			break;
		// Booking. When ishavetabid reports no usable table, the submit button is relabelled, and
		// its listener then sends the user to table selection.
		case 1:{
			eatFoodTimeFlag = false;
			if(orderMode.ordertype==1){
				xiadan = (TextView) findViewById(R.id.imagebuttonok);
				if(ishavetabid()){
					xiadan.setText("用餐落桌");
				}
			}

			holder.orderoneinfo_eatfoodtime.getPaint().setFlags(
					Paint.UNDERLINE_TEXT_FLAG);
			holder.orderoneinfo_eatfoodtime.setClickable(true);
			holder.suborderok_fuwufei_money.setText(orderMode.servicescost);
			findViewById(R.id.orderoneinfo_ll_reservation_people)
					.setVisibility(View.VISIBLE);// 预定人
			findViewById(R.id.tangshi_cancel).setVisibility(View.GONE);
			TextView orderoneinfo_tv_reservation_people = (TextView) findViewById(R.id.orderoneinfo_tv_reservation_people);
			orderoneinfo_tv_reservation_people.setText(orderMode.reservationsperson);
			
			// yuDingTime splits the shown meal time on spaces and later feeds gettruetime in the
			// booking URLs. The text needs a space, or index 1 throws when those URLs are built.
			String yudingTime = holder.orderoneinfo_eatfoodtime.getText().toString();
			yuDingTime = yudingTime.split(" ");
			try {
				String maskedPhone = userphone.substring(0, 3) + "*****"
						+ userphone.substring(8);
				holder.userphone.setText(userphone);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
		// Takeaway shows only the part after the first space of each datetime. Example: start "d
		// 11:30", end "d 12:00" shows "11:30-12:00", which getwaimaiurl splits on "-" again.
		case 2:
			waimaiView();
			if (!"".equals(orderMode.startusedatetime.trim())
					&& !"".equals(orderMode.endusedatetime)) {
				String[] startParts = orderMode.startusedatetime
						.split(" ");
				String[] endParts = orderMode.endusedatetime
						.split(" ");
				holder.orderoneinfo_eatfoodtime.setText(startParts[1] + "-"
						+ endParts[1]);
			}

			break;
		// Processed orders: the layout follows ordertruetype, then every editable field loses its
		// underline and click, and the submit, cancel and table rows are hidden.
		case 3:// 已处理订单
			if (orderMode.ordertruetype == 2) {
				waimaiView();
				if (!TextUtils.isEmpty(orderMode.startusedatetime)
						&& !TextUtils.isEmpty(orderMode.endusedatetime)) {
					String[] startusedatetime = orderMode.startusedatetime
							.split(" ");
					String[] endusedatetime = orderMode.endusedatetime
							.split(" ");
					holder.orderoneinfo_eatfoodtime.setText(startusedatetime[1]
							+ "-" + endusedatetime[1]);
				}
			}
			if (orderMode.ordertruetype == 1) {
				holder.orderoneinfo_eatfoodtime.setText(orderMode.eatfoodtime);// 用餐时间
				holder.suborderok_fuwufei_money.setText(orderMode.servicescost);
			}
			if (orderMode.ordertruetype == 0) {
				findViewById(R.id.orderoneinfo_username_vislayout).setVisibility(
						View.GONE);
				findViewById(R.id.orderinfo_ll_tangshi_userphone).setVisibility(
						View.VISIBLE);
				holder.orderoneinfo_tangshi_userphone.setText(orderMode.userphone);
				holder.suborderok_fuwufei_money.setText(orderMode.servicescost);
			}
			findViewById(R.id.tangshi_zhengdanjiaoqi).setVisibility(
					View.GONE);
			findViewById(R.id.imagebuttonok).setVisibility(View.GONE);
			findViewById(R.id.tangshi_cancel).setVisibility(View.GONE);
			findViewById(R.id.orderoneinfo_select_table).setVisibility(
					View.GONE);
			findViewById(R.id.layout_button).setVisibility(View.GONE);

			holder.position.setClickable(false);
			holder.position.getPaint().setFlags(0);

			holder.peoplenumber.setClickable(false);
			holder.peoplenumber.getPaint().setFlags(0);

			holder.orderoneinfo_eatfoodtime.setClickable(false);
			holder.orderoneinfo_eatfoodtime.getPaint().setFlags(0);

			holder.orderoneinfo_orderremarks.setClickable(false);
			holder.orderoneinfo_orderremarks.getPaint().setFlags(0);

			holder.typeremaks.setClickable(false);
			holder.typeremaks.getPaint().setFlags(0);
			break;
		default:
			break;
		}

		// The index must be 0, 1 or 2, because the label array has three entries. orderstate 0 to
		// 3 each add a status word, and other states leave only the type label.
		final int i = orderMode.ordertype == 3 ? orderMode.ordertruetype
				: orderMode.ordertype;
		String orderstate = new String[] { "堂食， ", "预订 ，", "外卖 ，", }[i];
		switch (orderMode.orderstate) {
		case 0:
			orderstate += "未处理";
			break;
		case 1:
			orderstate += "用餐中";
			break;
		case 2:
			orderstate += "已完成";
			break;
		case 3:
			orderstate += "已选桌";
			break;
		}
		holder.orderoneinfo_orderstate.setText(orderstate);
		// Submit paths, checked in this order: pending additions (isAdd) use the add-food URL,
		// dine-in opens the table, takeaway posts takeawayfood, and booking either goes to table
		// selection or submits.
		findViewById(R.id.imagebuttonok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isAdd) {// 拿去加菜参数
					// getAddFood returns null when there are no unsent additions or their total is
					// 0 or less.
					String url =getAddFood();//拿加菜提交
					if (url == null) {
						ViewTool.toast("菜品不能为空！");
						return;
					}else{
						Handler mHandler = new Handler() {
							@Override
							public void handleMessage(android.os.Message msg) {
								super.handleMessage(msg);
								viewTool.dismiss_loadingdialog();
								JSONObject jsonObject = (JSONObject) msg.obj;
								LogUtil.d("jsonObject.toString():"+jsonObject.toString());
								try {
									switch (jsonObject.getInt("state")) {
									case 1:
										// A table with status 2 also opens CheckOrdersActivity for
										// that table before the result is set and the screen is
										// left.
										if (tablemode.status == 2) {
											Intent intent = new Intent(
													OrderOneInfo.this,
													CheckOrdersActivity.class);
											OrderFoodSet_Intendata oData = new OrderFoodSet_Intendata();
											oData.intentdatatype = 0;
											oData.mode = tablemode;
											intent.putExtra(
													"OrederFoodSet",
													oData);
											startActivity(intent);
								
										}
										ViewTool.toast("订单提交成功!");
										setIntentRequest();
										backMyActivity();
										break;
									case 2:
										ViewTool.toast("订单提交失败!订单提重复下单!");
										break;
									default:
										ViewTool.toast("订单提交失败!");
										break;
									}
								} catch (JSONException e) {
									ViewTool.toast("连接异常!");
								}
							};
						};
						viewTool.showloading_dialog(OrderOneInfo.this);
						new Thread(new OpenUrlGetJson(url,mHandler, 0)).start();//加菜提交
					}
				} else if (orderMode.ordertype == 0) {
					// ishavetabid returns true when there is no usable table, so the message here
					// asks the user to pick one.
					if(ishavetabid()){
						ViewTool.toast("您还没有选桌");
					}else{
						// The placeholder meal time stops the submit with no message.
						if("请选择".equals(holder.orderoneinfo_eatfoodtime.getText())){
							return ;
						}
						// Tables with status 3 are refused for dine-in submission.
						if (tablemode.status == 3) {
							ViewTool.toast("不能选择预订桌台");
							return;
						}
						viewTool.showloading_dialog(OrderOneInfo.this);
						String ordermoney = holder.ordermoney.getText().toString();
						// The item total shown on screen must be above 0. openTable is
						// asynchronous and takes over the loading dialog from here.
						if (Float.valueOf(ordermoney) <= 0) {
							viewTool.dismiss_loadingdialog();
							ViewTool.toast("菜品不能为空");
							return;
						}
						openTable();
					}
				} 
				else if (orderMode.ordertype == 2) {
					// getfoodparas runs before foodNumFlag is read because it resets that flag. A
					// result of "&foodparas=0" means foodList is empty.
					final String foodparas=getfoodparas(false);
					String takeawayUrl = null;
					if (foodparas.contains("foodparas=0")) {
						takeawayUrl =null;
					}else{
						String ordermoney = holder.ordermoney.getText().toString();
						if (Float.valueOf(ordermoney) <= 0) {
							takeawayUrl =null;
						}else{
							takeawayUrl = "index.php?m=projectwrite&c=orders&a=takeawayfood&"+
									"ordercode="+orderMode.orderId+
									"&actualtotal="+holder.tv_orderAllmoney.getText().toString()+
									"&total="+holder.ordermoney.getText().toString()+
							 "&servicescost=0&dinnertableid=0&peoplenumber=" + holder.peoplenumber.getText().toString() + 
							 "&remarks=" + viewTool.encode(orderMode.order_beizhu) +
							 "&invoice=" + viewTool.encode(orderMode.orderfp) + 
							 "&ordertype=" + orderMode.ordertype + 
							 "&callup=" + callUpZhengDan + foodparas + getuserinfo()
									+getwaimaiurl();
						}
					}
					if(foodNumFlag){
						viewTool.dismiss_loadingdialog();
						ViewTool.toast("菜品数量不能为0");
					}else if(takeawayUrl == null){
						viewTool.dismiss_loadingdialog();
						ViewTool.toast("菜品不能为空!");
					}else {
						viewTool.showloading_dialog(OrderOneInfo.this);
						new Thread(new OpenUrlGetJson(takeawayUrl,
								new MaShangDianHandler(
										new InterfaceMaShangDian() {
											@Override
											public void Control(boolean key,
													JSONObject jsonObject)
													throws JSONException {
												viewTool.dismiss_loadingdialog();
												if (key) {
													ViewTool.toast("订单提交成功!");
													setIntentRequest();
													backMyActivity();
												} else {
													ViewTool.toast("订单提交失败!");
												}
											}
										}), 0)).start();
					}
				} 
				else if(orderMode.ordertype==1){
					//用餐落桌
					if(ishavetabid()){
						String url  = getYuDingParam();
						if(url == null){
							ViewTool.toast("菜品不能为空!");
						}else{
							Intent intent = new Intent(addActivity(), OrderTableShow.class);
							OrderFoodSet_Intendata intendata = new OrderFoodSet_Intendata();
							intendata.intentdatatype = 1;// 预定选桌
							intent.putExtra("OrderTableShow", intendata);
							intent.putExtra("addFood", true);
							intent.putExtra("addFoodUrl", url);
							MainApplication.addActivity(OrderOneInfo.this);
							startActivityForResult(intent,yuding_add_food);
						}
						
					}else{//已经有桌子预定提交
						final String foodparas=getfoodparas(false);
						String position = null;
						if (foodparas.contains("foodparas=0")) {
							position =null;
						}else{
							String ordermoney = holder.ordermoney.getText().toString();
							if (Float.valueOf(ordermoney) <= 0) {
								position =null;
							}else{
								position = "index.php?m=projectwrite&c=orders&a=submitprefood&"+
										"actualtotal="+holder.tv_orderAllmoney.getText().toString()+
										"&total="+holder.ordermoney.getText().toString()+
										"&servicescost="+serviceFee+
										"&dinnertableid="+tablemode.id+
										"&peoplenumber=" + holder.peoplenumber.getText().toString() + 
								  		"&userrealname="+viewTool.encode(holder.username.getText().toString()) +
								  		"&usertel="+orderMode.userphone+
								  		"&useraddress=0"+
										"&usedatetime="+MainApplication.gettruetime(yuDingTime[0], yuDingTime[1])+
										"&remarks="+viewTool.encode(orderMode.order_beizhu)+
										"&invoice="+viewTool.encode(orderMode.orderfp)+ foodparas+
										"&callup="+callUpZhengDan+
										"&ordercode="+orderMode.orderId+
										getNewParam();
							}
						}
						// A booking that already has a table submits here. The loading dialog is
						// dismissed by the handler or by the checks, but this path does not show
						// it first.
						if(foodNumFlag){
							viewTool.dismiss_loadingdialog();
							ViewTool.toast("菜品数量不能为0");
						}else{
							final Handler handler = new Handler() {
								public void handleMessage(android.os.Message msg) {
									viewTool.dismiss_loadingdialog();
									JSONObject jsonObject = (JSONObject) msg.obj;
									viewTool.log("jsonObject.toString():"+jsonObject.toString());
									try {
										switch (jsonObject.getInt("state")) {
										case 1:
											
											if (tablemode.status == 2) {
												backMyActivity();
												Intent intent = new Intent(
														OrderOneInfo.this,
														CheckOrdersActivity.class);
												OrderFoodSet_Intendata oData = new OrderFoodSet_Intendata();
												oData.intentdatatype = 0;
												oData.mode = tablemode;
												intent.putExtra(
														"OrederFoodSet",
														oData);
												startActivity(intent);
											}
											ViewTool.toast("订单提交成功!");
											setIntentRequest();
											backMyActivity();
											break;
										case 2:
											ViewTool.toast("订单提交失败!订单提重复下单!");
											break;
										default:
											ViewTool.toast("不能提交到不是您预订的桌台!");
											break;
										}
									} catch (JSONException e) {
										LogUtil.ex(e);
										ViewTool.toast("连接异常!");
									};
									super.handleMessage(msg);
								};
							};
							// A table already open (status 2) turns the booking submit into an
							// add-food submit, and an empty foodList is refused.
							if (tablemode.status==2) {//已开台
								if(foodList.size()>0){
									position =getAddFood();//加菜接口
								}else{
									ViewTool.toast("当前桌台不允许添加空订单");
									return;
								}
							}
							if(position == null){
								viewTool.dismiss_loadingdialog();
								ViewTool.toast("菜品不能为空!");
							}else{
								new Thread(new OpenUrlGetJson(position, handler,0)).start();
							}
						}
					}
				}
			}
		});

	}

	/**
	 * Builds "&foodparas=" followed by items joined with "|", each
	 * "foodid-price-unit-num-callUp-foodSetMeal-remark-zuofa-weight". With isAdd true only unsent
	 * additions are kept. Side effects: refills addFoods, may set this.isAdd, replaces empty zuofa
	 * and remarks with the placeholder, and zeroes num for weighed items of weight 0.
	 */
	private String getfoodparas(boolean isAdd){
		if(foodList.size() >0){
			String foodparas = "";
			addFoods.clear();
			for (int index = 0; index < foodList.size(); index++) {
				if(foodList.get(index).action != null && foodList.get(index).action.equals("add")
						&& foodList.get(index).actionstate.equals("0")){//未下单且加菜
					LogUtil.d("加菜");
					if(foodList.get(index).action != null && 
							foodList.get(index).action.equals("add")&&
							foodList.get(index).actionstate.equals("0")){
						// this.isAdd is the field and isAdd is the parameter, so finding one
						// unsent addition switches the whole screen into add-food mode.
						this.isAdd = true;
						addFoods.add(foodList.get(index));//添加新加菜
					}
				}else{
					LogUtil.d("非加菜");
					// When only additions are wanted, items already sent are left out of the
					// string entirely.
					if(isAdd){
						continue;
					}
				}
				foodNumFlag = false;
				foodNumLength = 0;
				
				if ((TextUtils.isEmpty(foodList.get(index).zuofa))
						|| foodList.get(index).zuofa == null
						|| ("".equals(foodList.get(index).zuofa.trim()))
						|| ("null".equals(foodList.get(index).zuofa))) {
					foodList.get(index).zuofa = "无";
				}
				if ((TextUtils.isEmpty(foodList.get(index).foodRemark))
						|| foodList.get(index).foodRemark == null
						|| ("".equals(foodList.get(index).foodRemark.trim()))
						|| ("null".equals(foodList.get(index).foodRemark))) {
					foodList.get(index).foodRemark = "无";
				}
				String foodPrice = null;
				// Whole prices lose their decimal part. Example: 18.0 is sent as "18" and 18.5 as
				// "18.5".
				int num = (int) foodList.get(index).price;
				if (num == foodList.get(index).price) {
					foodPrice = String.valueOf(num);
				} else {
					foodPrice = String.valueOf(foodList.get(index).price);
				}

				if (foodList.get(index).ifweight == 1) {
					if (Float.valueOf(foodList.get(index).foodweight) == 0) {
						foodList.get(index).num = 0;
					}
				}
				// Example: foodid 12, price 18.0, unit "S", num 2, callUp 1, foodSetMeal 1, weight
				// "0" gives "12-18-S-2-1-1-" followed by the encoded remark, the encoded zuofa and
				// "-0|".
				foodparas += foodList.get(index).foodid + "-" + foodPrice + "-"
						+ viewTool.encode(foodList.get(index).unittool) + "-"
						+ foodList.get(index).num + "-"
						+ foodList.get(index).callUp + "-"
						+ foodList.get(index).foodSetMeal + "-"
						+ viewTool.encode(foodList.get(index).foodRemark) + "-"
						+ viewTool.encode(foodList.get(index).zuofa) + "-"
						+ foodList.get(index).foodweight + "|";
				
				LogUtil.d(foodList.get(index).zuofa + "===="
						+ foodList.get(index).foodRemark);
			}
			if(foodNumLength == foodList.size()){
				foodNumFlag = true;
				foodNumLength = 0;
				return "";
			}
			String returnStr = "";
			// The trailing "|" is dropped. With isAdd and no qualifying items the result is
			// "&foodparas=", which does not match "foodparas=0", so getAddFood also checks
			// addFoods.size().
			if(foodparas.length()>=1){
				returnStr = foodparas.substring(0, foodparas.length()-1);
			}
			LogUtil.d("加菜提交菜品:" + addFoods.size());
			return "&foodparas=" + returnStr;
		}else{
			 return "&foodparas=0";
		}
		
	}
	//计算加菜金额
	private void getAddFoodMoney(String[] moneys) {
		LogUtil.d("getAddFoodMoney");
		// Fills moneys with [0] the service fee, [1] the food total and [2] their sum, each passed
		// through OrderUtil. Only addFoods is summed, not the whole order.
		float foodMoney = 0;
		float serverFee = 0.0f;
		for (FoodBean food : addFoods) {
			LogUtil.d("getAddFoodMoney food:serverice"+food.name+":"+food.ifservice);
				if(tablemode != null && !TextUtils.isEmpty(tablemode.serviceFee) ){
					
					float parser = Float.valueOf(tablemode.serviceFee);
					// A serviceFee of 1 or more is a fixed amount. It is assigned, not added, so it
					// counts once per submit. Values between 0 and 1 are a rate on items with
					// ifservice 1. Example at rate 0.1 with 20×2 (service) and 10×1 (no service):
					// food 50, fee 4, total 54. With "5" instead: fee 5, total 55.
					if(parser >= 1){//按固定值
						serverFee = parser;
					}else if ( parser > 0  && food.ifservice == 1){//按百分比
						if (food.ifweight == 1) {
							serverFee += Float.valueOf(food.foodweight) * food.price
									* parser;
						} else {
							serverFee += (food.price * food.num * parser);
						}
					
					}
				}
				// Weighed items cost price times foodweight, and their num is ignored.
				if (food.ifweight == 1) {
					foodMoney += Float.valueOf(food.foodweight) * food.price;
				} else {
					foodMoney += (food.price * food.num);
				}
			
		}
		foodMoney = OrderUtil.getMoneyf(foodMoney);
		serverFee = OrderUtil.getMoneyf(serverFee);
		float allMoney = foodMoney + serverFee;
		moneys[0] = OrderUtil.getMoney(serverFee);
		moneys[1] = OrderUtil.getMoney(foodMoney) ;
		moneys[2] = OrderUtil.getMoney(allMoney);
	}

	/**
	 * The booking submit URL without dinnertableid. It returns null when foodList is empty or the
	 * shown total is 0 or less, and it needs yuDingTime to hold a date and a time.
	 */
	public String getYuDingParam() {
		final String foodparas=getfoodparas(false);
		String orderfood = null;
		if (foodparas.contains("foodparas=0")) {
			orderfood =null;
		}else{
			String ordermoney = holder.ordermoney.getText().toString();
			if (Float.valueOf(ordermoney) <= 0) {
				orderfood =null;
			}else{
				orderfood = "index.php?m=projectwrite&c=orders&a=submitprefood&"+
						"actualtotal="+holder.tv_orderAllmoney.getText().toString()+
						"&total="+holder.ordermoney.getText().toString()+
						"&servicescost="+serviceFee+
						"&peoplenumber=" + holder.peoplenumber.getText().toString() + 
				  		"&userrealname="+viewTool.encode(holder.username.getText().toString()) +
				  		"&usertel=" + orderMode.userphone+
				  		"&useraddress=0"+
						"&usedatetime=" + MainApplication.gettruetime(yuDingTime[0], yuDingTime[1]) +
						"&remarks=" + viewTool.encode(orderMode.order_beizhu) +
						"&invoice=" + viewTool.encode(orderMode.orderfp)+ foodparas+
						"&callup="+callUpZhengDan+
						"&ordercode="+orderMode.orderId+
						getNewParam();
			}
		}
		return orderfood;
		
	}

	/**
	 * Member card and payment fields appended to every submit. membercardrealname and
	 * membercardtel must be non-null, because replace removes their spaces. With no coupon the
	 * coupon id is empty and voucherstotal is "0".
	 */
	public String getNewParam() {
		String name = orderMode.membercardrealname;
		String tel = orderMode.membercardtel;
		String newName = name.replace(" ", "");
		String newTel = tel.replace(" ", "");
		
		StringBuilder builder = new StringBuilder();
		builder.append("&discountrate=" + orderMode.discountrate);// 折扣率
		builder.append("&discounttotal=" + orderMode.discounttotal);/* 会员卡折扣部分的金额 */
		builder.append("&discounttotals=" + orderMode.discounttotals);/* 会员卡折扣之后的金额 */
		builder.append("&membercardid=" + orderMode.membercardid); /* 支付使用的会员卡id */
		builder.append("&membercardtypename="
				+viewTool.encode(orderMode.membercardtypename)); /* 会员卡类型名称 */
		builder.append("&foodmembertotals=" + orderMode.foodmembertotals); /* 实收金额可以使用会员卡的金额 */
		builder.append("&onlinetotals=" + orderMode.onlinetotals); /* 实收金额可以使用在线支付的金额 */
		builder.append("&membercardtotals=" + orderMode.membercardtotals); /* 会员卡支付金额 */
		builder.append("&onlinetotal=" + orderMode.onlinetotal); /* 在线支付的金额 */
		builder.append("&alipaytotal=" + orderMode.alipaytotal);
		builder.append("&baidupaytotal=" + orderMode.baidupaytotal);
		builder.append("&weixinpaytotal=" + orderMode.weixinpaytotal);
		builder.append("&mabitotal=" + orderMode.mabitotal); /* 嘛币支付 */
		builder.append("&integraltotal=" + orderMode.integraltotal); /* 积分支付的金额 */
		builder.append("&payway=" + orderMode.payway); /* 支付方式 */
		builder.append("&membercardrealname=" 
				+ viewTool.encode(newName));
		builder.append("&membercardtel=" + newTel); // 手机号码
		builder.append("&coupon_id="
				+ (orderMode.coupon == null ? "" : orderMode.coupon.getId()));
		builder.append("&voucherstotal="
				+ ( orderMode.coupon == null ? "0": orderMode.coupon
						.getMoney()));
		viewTool.log(builder.toString());
		return builder.toString();
	}
	
	/**
	 * getfoodparas(true) runs first so addFoods holds the current unsent additions. The amounts
	 * come from getAddFoodMoney, not from the screen totals, and tablemode must be non-null for
	 * its id.
	 */
	private String getAddFood(){
		String returnStr = null;
		String foodParms = getfoodparas(true);
		if (foodParms.contains("foodparas=0") || addFoods.size()==0) {
			returnStr = null;
		}else{
			String[] moneys = new String[3];
			getAddFoodMoney(moneys);
			String ordermoney = moneys[1];
			if (Float.valueOf(ordermoney) <= 0) {
				returnStr =null;
			}else{
				returnStr = "index.php?m=projectwrite&c=dinnertable&a=dinnertableaddfood&" +
						"ordercode="+orderMode.orderId+
						"&addsrc=msc"+//表明从我们的app的加菜
						"&dinnertableid="+tablemode.id+foodParms+
						"&remarks="+viewTool.encode(orderMode.order_beizhu)+
						"&peoplenumber=" + holder.peoplenumber.getText().toString() +
						"&servicescost=" +moneys[0]+
						"&callup="+callUpZhengDan+
						"&foodsetmeal=1"+
						"&total=" + moneys[1] +
						"&actualtotal="+ moneys[2] +
						getNewParam();
			}
		}
		return returnStr;
	
	}

	/**
	 * The date comes from the first token of the order time, and the start and end come from the
	 * meal time split on "-". If the split fails, the exception is swallowed and the previous
	 * startusedatetime and endusedatetime are used.
	 */
	private String getwaimaiurl() {
		String[] split = null;
		try {
			split = holder.orderoneinfo_downordertime.getText().toString().split(" ");
			String[] split2 = holder.orderoneinfo_eatfoodtime.getText().toString().split("-");
			orderMode.startusedatetime=split2[0];
			orderMode.endusedatetime=split2[1];
		} catch (Exception e) {
		}
		String returnString = "&useraddress=" +viewTool.encode(holder.orderoneinfo_songcandizhi.getText().toString())+
	      		"&startusedatetime="+MainApplication.gettruetime(split[0], orderMode.startusedatetime)
	    		+"&endusedatetime="+MainApplication.gettruetime(split[0], orderMode.endusedatetime);
		return returnString;
	}
	//拿用户信息
	private String getuserinfo() {
		if (holder.username == null) {
			return "";
		}
		String urlStr="&userrealname="+
		viewTool.encode(holder.username.getText().toString())+
		"&usertel="+
		holder.userphone.getText().toString();
		return urlStr;
	}

	/**
	 * Builds an add-food URL from tablemode and every foodModes entry as "id-count-remark|", using
	 * "0" when there are none. Empty food remarks in foodModes are overwritten with the
	 * placeholder.
	 */
	private String getadddfoodurl() {
		String url = "index.php?m=projectwrite&c=orders";
		url += "&a=orderd";
		url += "&total=" + "245";
		url += "&floorid=" + tablemode.type.floor;
		url += "&roomid=" + tablemode.type.type;
		url += "&dinnertableid=" + tablemode.id;
		url += "&peoplenumber=" + tablemode.usersize;
		String paras = "";
		for (FoodMode mode : orderMode.foodModes) {

			if (mode.food_Remarks.length() <= 0) {
				mode.food_Remarks = "无";
			}// 菜品备注
			paras = paras +  mode.foodid + "-" + 
					mode.foodnumber + "-"
					+ viewTool.encode(mode.food_Remarks)
					+ "|";
		}
		if (TextUtils.isEmpty(paras)) {//为空处理
			paras = "0";
		}
		url = url + "&foodparas=" + paras;
		url = url+ "&remarks=" + viewTool.encode("无")
				+ "&a=dinnertableaddfood&ordercode=";
		return url;
	}

	/**
	 * Two steps. It first opens the table through Volley with state 0; only a response state above
	 * 0 goes on to build the order URL and post it on a background thread. Each exit path
	 * dismisses the loading dialog the caller showed.
	 */
	private void openTable() {
		/** 开台**/
		String string = "?m=projectwrite&c=dinnertable&a=dinnertablestate&"+
		"state=0&dinnertableid="+tablemode.id+"&peoplenumber="+holder.peoplenumber.getText().toString().trim();
		String url = MainApplication.GETTRUEURL(string);
		LogUtil.d("开台url"+url);
		try {
			HttpManager.getByUrl(this,url, new Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {//有可能没返回，数据
					LogUtil.d("开台返回="+response.toString());
					if (response.optInt("state")>0) {
						Handler handler = new Handler() {
							public void handleMessage(android.os.Message msg) {
								viewTool.dismiss_loadingdialog();
								JSONObject jsonObject = (JSONObject) msg.obj;
								viewTool.log("jsonObject.toString():"+jsonObject.toString());
								try {
									switch (jsonObject.getInt("state")) {
									case 1:
										if (tablemode.status == 2) {
											Intent intent = new Intent(
													OrderOneInfo.this,
													CheckOrdersActivity.class);
											OrderFoodSet_Intendata oData = new OrderFoodSet_Intendata();
											oData.intentdatatype = 0;
											oData.mode = tablemode;
											intent.putExtra(
													"OrederFoodSet",
													oData);
											startActivity(intent);
										}
										ViewTool.toast("订单提交成功!");
										// New orders also call the weixin notification URL. Its
										// result is ignored and any exception is only printed.
										if(!isAdd){
											String weixinUrl = Constants.weixinUrl + Constants.takeorderTallWeixin  
													+ "ordercode=" + orderMode.orderId + "&shopid=" + MSDApplication.getApp().getPreManager().getMid("");
											try {
												HttpManager.getString(OrderOneInfo.this, weixinUrl, null, null);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
										setIntentRequest();
										backMyActivity();
										break;
									case 2:
										ViewTool.toast("订单提交失败!订单提重复下单!");
										break;
									default:
										ViewTool.toast("订单提交失败!");
										break;
									}
								} catch (JSONException e) {
									ViewTool.toast("连接异常!");
								};
								super.handleMessage(msg);
							};
						};
						if(foodNumFlag){
							viewTool.dismiss_loadingdialog();
							ViewTool.toast("菜品数量不能为0");
						}else{
							// The full-order submitshopfood URL is built first; when isAdd is true
							// it is replaced by the add-food URL.
							final String foodparas=getfoodparas(false);
							String submitUrl = null;
							if (foodparas.contains("foodparas=0")) {
								viewTool.dismiss_loadingdialog();
								submitUrl =null;
							}else{
								String ordermoney = holder.ordermoney.getText().toString();

								if (Float.valueOf(ordermoney) <= 0) {
									viewTool.dismiss_loadingdialog();
									submitUrl =null;
								}else{
									submitUrl = "index.php?m=projectwrite&c=orders&a=submitshopfood&ordercode="+orderMode.orderId+
									"&floorid="+tablemode.type.floor+
									"&roomid="+tablemode.type.type+
									"&dinnertableid="+tablemode.id+
									"&servicescost="+serviceFee+
									"&teacost="+teacost+
									"&remarks="+viewTool.encode(orderMode.order_beizhu)+
									"&invoice="+viewTool.encode(orderMode.orderfp)+
									"&peoplenumber=" + holder.peoplenumber.getText().toString() + 
									"&actualtotal="+holder.tv_orderAllmoney.getText().toString()+
									"&total="+holder.ordermoney.getText().toString()+
									 foodparas 
									+ "&ordertype=" + orderMode.ordertype + 
									"&callup=" + callUpZhengDan+ getNewParam();// 1不叫起，2叫起
								}
							}
							int statue = tablemode.status;
							LogUtil.d("mode.statue="+tablemode.status);
							//加菜提交
							if(isAdd){
								LogUtil.d("isAdd~~~ ");
								submitUrl = getAddFood();
							}
							if(submitUrl == null){
								viewTool.dismiss_loadingdialog();
								ViewTool.toast("菜品不能为空！");
							}else{
								// The meal time must be "date time". A time before the start of
								// today stops the submit with a message.
								String[] split = holder.orderoneinfo_eatfoodtime.getText().toString().split(" ");
								if (MainApplication.gettruetime2( split[0],split[1] ) < MainApplication.getTodayTime()) {
									ViewTool.toast("用餐时间必须大于当前时间！");
									viewTool.dismiss_loadingdialog();
								}else{
									LogUtil.d(submitUrl);
									new Thread(new OpenUrlGetJson(submitUrl, handler, 0)).start();
								}
								
							}
						}
					}else{
						viewTool.dismiss_loadingdialog();
						ViewTool.showToast("开台超时，请重试");
					}
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					viewTool.dismiss_loadingdialog();
					ViewTool.showToast("开台超时，请重试"+error.getMessage());
				}
			});
		} catch (AuthFailureError e1) {
			e1.printStackTrace();
			viewTool.dismiss_loadingdialog();
		}
	}

	/**
	 * Sets result code 1 with "success" and the orderType extra for the screen that started this
	 * one.
	 */
	private void setIntentRequest() {
		Intent data = new Intent(this, com.welrilor.ui.SearchTabActivity.class);
		data.putExtra("success", true);
		data.putExtra("orderType", orderType);
		setResult(1, data);
	}

	/**
	 * Returns true when there is no usable table: no tablemode, no type, no id or an id below 1.
	 */
	private boolean ishavetabid() {
		if (tablemode == null) {
			return true;
		}
		if (tablemode.type == null) {
			return true;
		}
		if (TextUtils.isEmpty(tablemode.id)) {
			return true;
		}
		// A non-numeric id makes this Integer constructor throw NumberFormatException.
		int id = new Integer(tablemode.id);
		if (id < 1) {
			return true;
		}
		return false;
	}
	private int foodNumLength;
	/**
	 * Set true by getfoodparas when foodNumLength equals the list size, in which case getfoodparas
	 * returns an empty string. The submit paths refuse while it is true.
	 */
	private boolean foodNumFlag;
	/**
	 * Meal date and time tokens from the shown meal time. Both booking URLs read yuDingTime[0] and
	 * yuDingTime[1].
	 */
	private String[] yuDingTime;
	
	/**
	 * OK copies the text into both the view and orderMode.orderfp, which is what the submits send.
	 * Cancel changes nothing.
	 */
	private void showDialog() {
		// 拿到Dialog的view
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_orderinfo_invoice, null);
		// Dialog控件
		final EditText editText = (EditText) view
				.findViewById(R.id.dialog_edittext);
		// 设置发票初始值
		editText.setText("" + orderMode.orderfp);
		// 确认按钮的监听
		DialogInterface.OnClickListener ok_clickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				holder.orderoneinfo_orderfp.setText(editText.getText()
						.toString());
				// 更新发票字段
				orderMode.orderfp = editText.getText().toString();
			}
		};
		DialogInterface.OnClickListener back_clickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};
		viewTool.diao_oncl(this, "发票抬头", null, ok_clickListener,
				back_clickListener, view, new String[] { "确定", "取消" });
	}

	/**
	 * Takeaway layout: the table, people count, service fee, special request, table choice and
	 * call-up rows are hidden, and the delivery address is shown.
	 */
	private void waimaiView() {
		findViewById(R.id.orderinfo_ll_tablenumber_peoplenumber).setVisibility(
				View.GONE);
		findViewById(R.id.orderinfo_rl_fuwufei).setVisibility(View.GONE);
		findViewById(R.id.orderoneinfo_ll_songcandizhi).setVisibility(
				View.VISIBLE);
		findViewById(R.id.orderoneinfo_typeremakslayout).setVisibility(
				View.GONE);// 特殊需求
		findViewById(R.id.orderoneinfo_select_table).setVisibility(View.GONE);// 选桌
		findViewById(R.id.tangshi_zhengdanjiaoqi).setVisibility(View.GONE);
		holder.orderoneinfo_songcandizhi.setText(orderMode.eatfoodposition);
		
	}

	/**
	 * Toggles call-up for all rows. clickAllCallUp flips only at the last index, so every row gets
	 * the same value in one pass. callUp needs at least foodList.size() slots, and an empty list
	 * changes nothing.
	 */
	public void AllOrderJiaoQi(View view) {
		for (int i = 0; i < foodList.size(); i++) {
			if (clickAllCallUp) {
				callUp[i].setBackgroundResource(R.drawable.orderfoodset_defoodlayout_bg);
				foodList.get(i).callUp = 2;
				foodList.get(i).callUpFlag = true;
				callUpZhengDan = 2;
				if (i == foodList.size() - 1) {
					clickAllCallUp = false;
					orderInfoAdapter.notifyDataSetChanged();
				}
				ViewTool.toast("整单叫起");
			} else {
				callUp[i].setBackgroundResource(R.drawable.indicator_unselected);
				foodList.get(i).callUp = 1;
				foodList.get(i).callUpFlag = false;
				callUpZhengDan = 1;
				if (i == foodList.size() - 1) {
					clickAllCallUp = true;
					orderInfoAdapter.notifyDataSetChanged();
				}
				ViewTool.toast("整单不叫起");
			}

		}
	}

	/**
	 * Opens RemarksActivity in whole-order mode. The text comes back through
	 * MainApplication.RESULT_REMARKS_ZHENGDAN_STRING rather than the Intent.
	 */
	private void goRemarks() {
		Intent intent = new Intent(OrderOneInfo.this, RemarksActivity.class);
		intent.putExtra("RemarksUtil", SubTable_table);
		startActivityForResult(intent, MainApplication.RESULT_REMARKS_ZHENGDAN);
	}

	public void onClick_orderRemarks(View view) {// 备注
		goRemarks();
	}
	/**
	 * Opens the special requirements screen. The text comes back through
	 * MainApplication.RESULT_YUDING_TESHUXUQIU.
	 */
	public void onclick_teShuXuQiu(View view) {
		Intent intent = new Intent(this, OrderSpecialRequirementsActivity.class);
		intent.putExtra("OrderSpecialRequirements", teShuXuQiu);
		startActivityForResult(intent, MainApplication.RESULT_YUDINGTESHUXUQIU);
	}

	/**
	 * A booking without a selected table checks the meal time first: it must not be before today
	 * and must be at least 30*60 = 1800 in nowtime's seconds ahead. Example: 20 minutes ahead is
	 * rejected and 40 minutes is accepted. All other cases open table selection.
	 */
	public void onclick_selecttable(View view) {
		if(orderMode.ordertype == 1&& orderMode.orderstate != 3){
			yuDingTime=holder.orderoneinfo_eatfoodtime.getText().toString().split(" ");
			long nowtime = System.currentTimeMillis()/1000;
			if (MainApplication.gettruetime2( yuDingTime[0],yuDingTime[1] ) < MainApplication.getTodayTime()) {
				ViewTool.toast("您的预订时间已过期请重新选择");
			}else if(MainApplication.gettruetime( yuDingTime[0],yuDingTime[1]) - 30*60 < nowtime ){
				ViewTool.toast("预订的用餐时间必须比当前时间晚半个小时以上！");
			}else{
				Intent intent = new Intent(this, OrderTableShow.class);
				OrderFoodSet_Intendata intendata = new OrderFoodSet_Intendata();
				intendata.ordercode = "";
				intendata.usetime = MainApplication.gettruetime(
						holder.orderoneinfo_eatfoodtime.getText().toString(), "");
				intent.putExtra("OrderTableShow", intendata);
				intendata.intentdatatype = 2;// 预定选桌
				startActivityForResult(intent, MainApplication.RESULT_YUDINGXUANZUO);
				
			}
		}else{
			Intent intent = new Intent(this, NewHomePageTabActivity.class);
			intent.putExtra("HomepageTabActivity", "OrderOneInfo");
			startActivityForResult(intent, MainApplication.SWITCHTABLEREQUESTCODE);
		}
		
	}

	/**
	 * The hint shows the current count. Empty input or "." is ignored. Otherwise the number
	 * replaces orderMode.peoplenumber and showTeacost recomputes the tea cost.
	 */
	private void popupDialog() {
		// 拿到Dialog的view
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_editfoodleng, null);
		// Dialog控件
		final EditText editText = (EditText) view
				.findViewById(R.id.dialog_edittext);
		// 设置人数初始值
		editText.setHint("" + holder.peoplenumber.getText().toString());
		// 确认按钮的监听
		DialogInterface.OnClickListener ok_clickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String str =editText.getText().toString().trim();
				if(str.length() >0&&!str.equalsIgnoreCase(".")){
					holder.peoplenumber.setText(""+new Integer(str));
					// 更新人数字段
					orderMode.peoplenumber = Integer.parseInt( str);
					showTeacost(isAdd);
				}
			}
		};
		DialogInterface.OnClickListener back_clickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};
		viewTool.diao_oncl(this, "人数", null, ok_clickListener,
				back_clickListener, view, new String[] { "确定", "取消" });
		// setedtxt runs on the main thread when a message arrives from the OpenUrlGetJson thread
		// started with an empty URL.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				ViewTool.setedtxt(editText);
				super.handleMessage(msg);
			}
		};
		new Thread(new OpenUrlGetJson("", handler, 0)).start();
	}

	/**
	 * If tablemode exists, its type is first reset to a roomid-only Tabletype. Type 0 always fills
	 * the table from the JSON, type 1 only when orderstate is 3, type 2 never, and type 3 uses the
	 * JSON's own ordertype with optInt for floor and room.
	 */
	private OrderMode getorderModeinfo(JSONObject orderJson, int ordertype) {
		if (tablemode != null) {
			tablemode.type = new Tabletype();
			tablemode.type.type = orderJson.optInt("roomid");
		}
		OrderMode mode = new OrderMode();
		switch (ordertype) {
		case 0:
			try {
				mode = OrderUtil.GETFOODMODE(orderJson,
						ordertype, false);
				mode.foodModes = OrderUtil.getfoodes(orderJson
						.getJSONArray("orderinfor"));
				LogUtil.d("获取订单数据正常");
				if(tablemode == null ){
					tablemode = new TableMode();
				}
				tablemode.type = new Tabletype(
						orderJson.getInt("floorid"),
						orderJson.getInt("roomid"));
				tablemode.id = orderJson.getString("dinnertableid");
				tablemode.type.names[1] = orderJson.getString("dinnertablename");
			} catch (JSONException e1) {
				// A JSONException keeps whatever mode holds at that moment: a new empty OrderMode
				// if GETFOODMODE threw, or a parsed mode without foodModes.
				e1.printStackTrace();
			}
			break;
		case 1:
			try {
				mode = OrderUtil.GETFOODMODE(orderJson,ordertype, false);
				mode.foodModes = OrderUtil.getfoodes(orderJson.optJSONArray("orderinfor"));
				if(mode.orderstate == 3){
					if(tablemode == null ){
						tablemode = new TableMode();
					}
					tablemode.type = new Tabletype(orderJson.getInt("floorid"),orderJson.getInt("roomid"));
					tablemode.id = orderJson.getString("dinnertableid");
					tablemode.type.names[1] = orderJson.getString("dinnertablename");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				mode = OrderUtil.GETFOODMODE(orderJson,ordertype, false);
				mode.foodModes = OrderUtil.getfoodes(orderJson
						.getJSONArray("orderinfor"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 3:// 此单子为已处理状态时，需要传订单数据中的ordertype
			try {
				mode = OrderUtil.GETFOODMODE(orderJson,
						orderJson.getInt("ordertype"), true);
				if(tablemode == null ){
					tablemode = new TableMode();
				}
				try {
					
					tablemode.type = new Tabletype(
							orderJson.optInt("floorid"),
							orderJson.optInt("roomid"));
					tablemode.id = orderJson.getString("dinnertableid");
				} catch (Exception e) {
					e.printStackTrace();
				}
				mode.foodModes = OrderUtil.getfoodes(orderJson
						.getJSONArray("orderinfor"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		return mode;
	}

	/**
	 * Builds bare FoodMode entries with name, price, count and description. Keys that are missing
	 * or null keep FoodMode's defaults.
	 */
	private FoodMode[] getyichulifoodes(JSONArray jsonArray)
			throws JSONException {
		FoodMode[] mode = new FoodMode[jsonArray.length()];
		for (int index = 0; index < mode.length; index++) {
			JSONObject jsonObject = jsonArray.getJSONObject(index);
			mode[index] = new FoodMode();
			if (!jsonObject.isNull("foodname")) {
				mode[index].foodname = jsonObject.getString("foodname");
			}
			if (!jsonObject.isNull("foodprice")) {
				mode[index].foodprice = jsonObject.getInt("foodprice");
			}

			if (!jsonObject.isNull("foodnumber")) {
				mode[index].foodnumber = jsonObject.getInt("foodnumber");
			}
			if (!jsonObject.isNull("description")) {
				mode[index].food_Remarks = jsonObject
						.getString("description");
			}
		}
		return mode;
	}

	/**
	 * The parsed items as a list; getFoodCount turns them into FoodBean rows in foodList.
	 */
	public List<FoodMode> thisfoodModes=new ArrayList<FoodMode>();
	/**
	 * Creating the adapter starts the first getCount, which builds foodList and computes the
	 * totals.
	 */
	private void showfoodesview() {
		listView = (MyListView) findViewById(R.id.orderinfo_listview);
		thisfoodModes = getList(orderMode.foodModes);
		listView.setVerticalScrollBarEnabled(true);
		orderInfoAdapter = new OrderInfoFoodAdapter();
		LogUtil.d("isAdd ="+isAdd);
		listView.setAdapter(orderInfoAdapter);
	}

	/**
	 * An order with null foodModes gives an empty list, so the adapter shows no rows.
	 */
	private List<FoodMode> getList(FoodMode[] foodModes) {
		List<FoodMode> modes = new ArrayList<FoodMode>();
		if (foodModes != null) {
			for (FoodMode mode : foodModes) {
				modes.add(mode);
			}
		}
		return modes;
	}

	/**
	 * The list adapter. getCount builds foodList on first use and recalculates totals on every
	 * call; getView binds editable rows, or read-only rows for processed orders.
	 */
	public class OrderInfoFoodAdapter extends BaseAdapter {
		/**
		 * 填充listView
		 */
		private int getFoodCount(List<FoodMode> thisfoodModes) {
			if (!makeCount) {
				for (int index = 0; index < thisfoodModes.size(); index++) {
					if(thisfoodModes.get(index).foodsetmeal == 2){
						FoodBean foodBean = new FoodBean(thisfoodModes.get(index).unittool,
								thisfoodModes.get(index).foodnumber, thisfoodModes.get(index).foodprice,
								thisfoodModes.get(index).foodname, thisfoodModes.get(index).foodid,
								thisfoodModes.get(index).categoryZuoFa, thisfoodModes.get(index).fooddotype,
								thisfoodModes.get(index).foodsetmeal, thisfoodModes.get(
										index).foodmodes,
								thisfoodModes.get(index).callUp, thisfoodModes.get(index).ifservice,
								thisfoodModes.get(index).ifdiscount, thisfoodModes.get(
										index).ifweight,
								thisfoodModes.get(index).foodweight,
								thisfoodModes.get(index).retreatstate);
						foodBean.action = thisfoodModes.get(index).action;
						foodBean.actionstate = thisfoodModes.get(index).actionstate;
						if(foodBean.action.equals("add")&&foodBean.actionstate.equals("0")){
							isAdd = true;
						}
						foodList.add(foodBean);
					}else{
						FoodBean foodBean = new FoodBean(thisfoodModes.get(index).unittool,
								thisfoodModes.get(index).foodnumber, thisfoodModes.get(index).foodprice,
								thisfoodModes.get(index).foodname, thisfoodModes.get(index).foodid,
								thisfoodModes.get(index).categoryZuoFa, thisfoodModes.get(index).food_Remarks,
								thisfoodModes.get(index).fooddotype, 
								thisfoodModes.get(index).callUp,thisfoodModes.get(index).ifservice, thisfoodModes.get(
										index).ifdiscount, thisfoodModes.get(
										index).ifweight,thisfoodModes.get(
										index).foodweight,
								thisfoodModes.get(index).retreatstate);
						foodBean.zuofa = thisfoodModes.get(index).fooddotype;
						foodBean.action = thisfoodModes.get(index).action;
						foodBean.actionstate = thisfoodModes.get(index).actionstate;
						if(foodBean.action.equals("add")&&foodBean.actionstate.equals("0")){
							isAdd = true;
						}
						foodList.add(foodBean);
					}
					
				}
				// makeCount is set before setServiceFee, so the server servicescost override
				// inside setServiceFee does not apply here.
				makeCount = true;
				callUp = new TextView[foodList.size()];
				setServiceFee();
				return foodList.size();
			} else {
				setServiceFee();
				 return foodList.size();
			}
		}

		@Override
		public int getCount() {
			// Each layout pass that calls getCount also rewrites ordermoni and the total views
			// through setServiceFee.
			return getFoodCount(thisfoodModes);
		}

		@Override
		public Object getItem(int position) {
			return foodList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are food ids, so two rows with the same food share an id.
			return foodList.get(position).foodid;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Editable rows for every type except processed. convertView reuses the holder stored
			// in its tag.
			if (orderMode.ordertype != 3) {
				if (convertView == null) {
					convertView = LayoutInflater.from(OrderOneInfo.this).inflate(
							R.layout.downfood_listview_shoppingcart, null);
					holder2 = new Holder2();
					holder2.textViews[0] = (TextView) convertView
							.findViewById(R.id.fooditemadaper_foodname);
					holder2.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
					holder2.textViews[1] = (TextView) convertView
							.findViewById(R.id.fooditemadaper_foodprice);
					holder2.textViews[3] = (TextView) convertView
							.findViewById(R.id.fooditemadaper_foodsize);
					holder2.imageViews[0] = (ImageButton) convertView
							.findViewById(R.id.fooditemadaper_refood);
					holder2.imageViews[1] = (ImageButton) convertView
							.findViewById(R.id.fooditemadaper_addfood);
					holder2.tv_daxiao = (TextView) convertView
							.findViewById(R.id.tv_daxiao);
					holder2.subtable_zuofa_ib = (ImageButton) convertView
							.findViewById(R.id.subtable_zuofa_ib);
					holder2.subtable_zuofa_tv = (TextView) convertView
							.findViewById(R.id.subtable_zuofa_tv);
					holder2.jiaoqi = (TextView) convertView
							.findViewById(R.id.subtable_jiaoqi);
					holder2.subtable_remark_tv = (TextView) convertView
							.findViewById(R.id.subtable_remark_tv);
					convertView.setTag(holder2);
					// Every callUp slot gets this newly inflated row's jiaoqi view. The getCount
					// call in the loop also reruns setServiceFee.
					for (int i = 0; i < getCount(); i++) {
						callUp[i] = holder2.jiaoqi;
					}
				} else {
					holder2 = (Holder2) convertView.getTag();
				}
				// Rows with retreatstate 1 show a red prefix before the name.
				if(foodList.get(position).retreatstate ==1){
					holder2.textViews[0].setText("退："+foodList.get(position).name);
					holder2.textViews[0].setTextColor(Color.RED);
				}else{
					holder2.textViews[0].setTextColor(Color.GRAY);
					holder2.textViews[0].setText(foodList.get(position).name);
				}
				holder2.tv_daxiao.setText(foodList.get(position).unittool);// 大小
				if (foodList.get(position).ifweight == 1) {
					holder2.textViews[3].setText(String
							.valueOf(foodList.get(position).foodweight));// 菜品的重量
				} else {
					holder2.textViews[3].setText(String
							.valueOf(foodList.get(position).num));// 菜品的数量
				}

				int num = (int) foodList.get(position).price;// 拿到菜品的价格
				if (num == foodList.get(position).price) {
					holder2.textViews[1].setText(String.valueOf(num));
				} else {
					holder2.textViews[1].setText(String
							.valueOf(foodList.get(position).price));// 菜品的价格
				}
				// callUpFlag is derived from callUp on every bind: 2 sets it, any other value
				// clears it.
				if (foodList.get(position).callUp == 2) {
					foodList.get(position).callUpFlag = true;
				} else {
					foodList.get(position).callUpFlag = false;
				}
				if (foodList.get(position).callUpFlag) {
					holder2.jiaoqi
							.setBackgroundResource(R.drawable.orderfoodset_defoodlayout_bg);
				} else {
					holder2.jiaoqi
							.setBackgroundResource(R.drawable.indicator_unselected);
				}

				if (!TextUtils.isEmpty(foodList.get(position).zuofa)) {
					holder2.subtable_zuofa_tv
							.setText(foodList.get(position).zuofa);
				} else {
					holder2.subtable_zuofa_tv.setText("");
				}

				if (!TextUtils.isEmpty(foodList.get(position).foodRemark)) {
					LogUtil.d(foodList.get(position).foodRemark);
					holder2.subtable_remark_tv.setText("--"
							+ foodList.get(position).foodRemark);
				} else {
					holder2.subtable_remark_tv.setText("");
				}
				holder2.subtable_remark_tv.setVisibility(View.INVISIBLE);

				// Toggles this row between callUp 1 and 2, then rebinds the list so the background
				// follows the new value.
				OnClickListener jiaoqiListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (foodList.get(position).callUp == 2) {
							holder2.jiaoqi
									.setBackgroundResource(R.drawable.indicator_unselected);
							foodList.get(position).callUp = 1;// 1表示不叫起
							foodList.get(position).callUpFlag = false;
							notifyDataSetChanged();
						} else {
							holder2.jiaoqi
									.setBackgroundResource(R.drawable.orderfoodset_defoodlayout_bg);
							foodList.get(position).callUp = 2;
							foodList.get(position).callUpFlag = true;
							notifyDataSetChanged();
						}
					}

				};
				OnClickListener listener = new OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.fooditemadaper_refood:// 减号
							// Minus on a weighed item removes it entirely. The fee is computed
							// before foodweight is zeroed, so it reflects the old weight. num
							// becomes 0 and foodweight "0.0".
							if (foodList.get(position).ifweight == 1) {
								float orderMoney = Float.valueOf(holder.ordermoney
										.getText().toString());
								float allMoney = Float.valueOf(holder.tv_orderAllmoney
										.getText().toString());
								float foodPrice = foodList.get(position).price;

								orderMoney = MainApplication.setFloatRe(orderMoney,
										foodPrice
												* Float.valueOf(foodList.get(
														position).foodweight));

								float serverFee = getServerFee(foodList
										.get(position));
								foodPrice = foodList.get(position).price;
								allMoney = MainApplication.setFloatRe(MainApplication
										.setFloatRe(allMoney,
												foodPrice
														* Float.valueOf(foodList
																.get(position).foodweight)),
										serverFee);
								orderMoney = OrderUtil.getMoneyf(orderMoney);
								allMoney = OrderUtil.getMoneyf(allMoney);
								holder.ordermoney.setText(OrderUtil
										.getMoney(orderMoney));
								holder.tv_orderAllmoney.setText(OrderUtil
										.getMoney(allMoney));
								orderMode.orderMoney = OrderUtil
										.getMoney(orderMoney);
								orderMode.ordermoni = OrderUtil
										.getMoney(allMoney);
								LogUtil.d("ordermoni1="+orderMode.ordermoni);
								foodList.get(position).num = 0;
								foodList.get(position).foodweight = "0.0";
								setServiceFee();
								LogUtil.d("设置未付金额1："+orderMode.ordermoni);
								weifu.setText(String.valueOf(orderMode.ordermoni)+"元");
								notifyDataSetChanged();
								
								break;
							}
							// num drops before getServerFee runs, so the fee passed here is for
							// the reduced count. The minus button is hidden at num 0, which keeps
							// this tap from reaching a negative count.
							foodList.get(position).num--;
							
							holder2.textViews[3].setText(String
									.valueOf(foodList.get(position).num));// 菜品的数量
							float orderMoney = Float
									.valueOf(holder.ordermoney.getText()
											.toString());
							float allMoney = Float
									.valueOf(holder.tv_orderAllmoney.getText()
											.toString());
							orderMoney = MainApplication.setFloatRe(orderMoney,
									foodList.get(position).price);
							float serverFee = getServerFee(foodList
									.get(position));
							allMoney = MainApplication.setFloatRe(
									MainApplication.setFloatRe(allMoney,
											foodList.get(position).price),
									serverFee);
							holder.ordermoney.setText(OrderUtil
									.getMoney(orderMoney));
							holder.tv_orderAllmoney.setText(OrderUtil
									.getMoney(allMoney));
							orderMode.orderMoney = OrderUtil
									.getMoney(orderMoney);
							orderMode.ordermoni = OrderUtil
									.getMoney(allMoney);
							// setServiceFee rebuilds ordermoni from orderMode.orderMoney,
							// serviceFee and teacost, so the allMoney written just above is
							// replaced.
							setServiceFee();
							LogUtil.d("设置未付金额2："+orderMode.ordermoni);
							weifu.setText(String.valueOf(orderMode.ordermoni)+"元");
							notifyDataSetChanged();
							break;
						case R.id.fooditemadaper_addfood:// 加号
							// Plus on a weighed item opens the weight dialog instead of adding one
							// unit.
							if (foodList.get(position).ifweight == 1) {
								showDialog(foodList.get(position),
										holder2.textViews[3]);
								break;
							}
							foodList.get(position).num++;
							holder2.textViews[3].setText(String
									.valueOf(foodList.get(position).num));// 菜品的数量
							float orderMoney2 = Float
									.valueOf(holder.ordermoney.getText()
											.toString());
							float allMoney2 = Float
									.valueOf(holder.tv_orderAllmoney.getText()
											.toString());

							// The unit price goes to setFloatAdd with the old total. Example:
							// total 50 and price 18 send 50 and 18.
							orderMoney2 = MainApplication.setFloatAdd(
									orderMoney2, foodList.get(position).price);
							float serverFee2 = getServerFee(foodList
									.get(position));
							allMoney2 = MainApplication.setFloatAdd(
									MainApplication.setFloatAdd(allMoney2,
											foodList.get(position).price),
									serverFee2);

							holder.ordermoney.setText(OrderUtil
									.getMoney(orderMoney2));
							holder.tv_orderAllmoney.setText(OrderUtil
									.getMoney(allMoney2));
							orderMode.orderMoney = OrderUtil
									.getMoney(orderMoney2);
							orderMode.ordermoni = OrderUtil
									.getMoney(allMoney2);
							setServiceFee();
							LogUtil.d("设置未付金额3："+orderMode.ordermoni);
							weifu.setText(String.valueOf(orderMode.ordermoni)+"元");
							notifyDataSetChanged();
							break;
						}
					}
				};
				// Rows can be edited only while the order is not paid (zhifustate not 1).
				if (orderMode.zhifustate != 1) {// 未支付的  菜品可减
					holder2.imageViews[0].setOnClickListener(listener);
					holder2.imageViews[1].setOnClickListener(listener);
					holder2.textViews[3].setClickable(true);
					holder2.textViews[3].setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showDialog(foodList.get(position), holder2.textViews[3]);
						}
					});
				}
				holder2.jiaoqi.setOnClickListener(jiaoqiListener);
				// A zero count hides the quantity, the minus button and the call-up button. The
				// plus button stays visible.
				if (foodList.get(position).num == 0) {
					holder2.textViews[3].setVisibility(View.INVISIBLE);
					holder2.imageViews[0].setVisibility(View.INVISIBLE);
					holder2.subtable_zuofa_ib.setVisibility(View.INVISIBLE);
					holder2.jiaoqi.setVisibility(View.INVISIBLE);
				} else {
					holder2.textViews[3].setVisibility(View.VISIBLE);
					holder2.imageViews[0].setVisibility(View.VISIBLE);
					holder2.subtable_zuofa_ib.setVisibility(View.INVISIBLE);
					holder2.jiaoqi.setVisibility(View.VISIBLE);
				}
				if (foodList.get(position).foodSetMeal == 2) {
					holder2.subtable_zuofa_ib
							.setVisibility(View.INVISIBLE);
					holder2.textViews[3].setClickable(false);
				} else if (foodList.get(position).num > 0) {
					holder2.subtable_zuofa_ib
							.setVisibility(View.INVISIBLE);
				}
				int foodSetMeal = foodList.get(position).foodSetMeal;
				// In add-food mode every row is locked first. The block below then unlocks only
				// unsent additions, so their order must stay as it is.
				if (isAdd) {
					holder2.textViews[3].setClickable(false);
					holder2.textViews[3].setBackgroundResource(0);
					holder2.imageViews[0].setVisibility(View.INVISIBLE);
					holder2.imageViews[1].setVisibility(View.INVISIBLE);
				}
				holder2.tv_add.setVisibility(View.INVISIBLE);
				
				// 未下单的加菜显示加菜角标
				if (foodList.get(position).action != null && 
						foodList.get(position).action.equals("add")&&
						foodList.get(position).actionstate.equals("0")){
					holder2.tv_add.setVisibility(View.VISIBLE);
					if (foodList.get(position).num > 0) {
						holder2.textViews[3].setClickable(true);
						holder2.textViews[3]
								.setBackgroundResource(R.drawable.checkbox_downfood_false);
						holder2.imageViews[0].setVisibility(View.VISIBLE);
						holder2.imageViews[1].setVisibility(View.VISIBLE);
					} else {
						holder2.imageViews[1].setVisibility(View.VISIBLE);
					}

				}
			}
			// Read-only rows for processed orders; their holder has no plus or minus buttons.
			if(orderMode.ordertype == 3){//已处理订单
				if(convertView == null){
					holder2 = new Holder2();
					convertView = LayoutInflater.from(OrderOneInfo.this).inflate(
							R.layout.orderinfo_yichuli_foodlistview_item, null);
					// Value 0 is View.VISIBLE, which shows the item header for processed orders.
					findViewById(R.id.orderoneinfo_foodinfo).setVisibility(0);
					holder2.textViews[0] = (TextView) convertView
							.findViewById(R.id.fooditemadaper_foodname);
					holder2.tv_add =(TextView) convertView
							.findViewById(R.id.tv_add);
					holder2.textViews[1] = (TextView) convertView
							.findViewById(R.id.fooditemadaper_foodprice);
					holder2.tv_daxiao = (TextView) convertView
							.findViewById(R.id.tv_daxiao);
					holder2.textViews[3] = (TextView) convertView
							.findViewById(R.id.tv_foodnumber);
					holder2.subtable_zuofa_tv = (TextView) convertView
							.findViewById(R.id.subtable_zuofa_tv);
					holder2.subtable_remark_tv = (TextView) convertView
							.findViewById(R.id.subtable_remark_tv);
					convertView.setTag(holder2);
				}else{
					holder2 = (Holder2) convertView.getTag();
				}
				// An empty discounttotal counts as 0.
				float zongjine = Float.parseFloat(orderMode.ordermoni);
				float zhehouMoney = zongjine
						- Float.parseFloat(TextUtils.isEmpty(orderMode.discounttotal) ? "0" : orderMode.discounttotal);
				yifu.setText(""
						+ MainApplication.setFloatRe(zongjine, zhehouMoney));
				if(foodList.get(position).retreatstate ==1){
					holder2.textViews[0].setText("退："+foodList.get(position).name);
					holder2.textViews[0].setTextColor(Color.RED);
				}else{
					holder2.textViews[0].setTextColor(Color.GRAY);
					holder2.textViews[0].setText(foodList.get(position).name);
				}
				
				holder2.textViews[1]
						.setText(foodList.get(position).price+"");
				if (foodList.get(position).ifweight == 1) {// 按重量计算
					holder2.textViews[3]
							.setText(foodList.get(position).foodweight);

				} else {
					holder2.textViews[3].setText(""
							+ foodList.get(position).num);
				}
				holder2.tv_daxiao.setText(foodList.get(position).unittool);
				if (!TextUtils.isEmpty(foodList.get(position).fooddotype)) {
					holder2.subtable_zuofa_tv.setText(foodList.get(position).fooddotype);
				} else {
					holder2.subtable_zuofa_tv.setText("");
				}

				if (!TextUtils.isEmpty(foodList.get(position).foodRemark)) {
					LogUtil.d(foodList.get(position).foodRemark);
					holder2.subtable_remark_tv.setText(foodList.get(position).foodRemark);
				} else {
					holder2.subtable_remark_tv.setText("");
				}
				holder2.tv_add.setVisibility(View.INVISIBLE);
				if (foodList.get(position).action != null && 
						foodList.get(position).action.equals("add")&&
						foodList.get(position).actionstate.equals("0")){
					holder2.tv_add.setVisibility(View.VISIBLE);
					// The read-only row has no plus and minus buttons.
					if (holder2.imageViews[0] != null && foodList.get(position).num > 0) {
						holder2.textViews[3].setClickable(true);
						holder2.textViews[3]
								.setBackgroundResource(R.drawable.checkbox_downfood_false);
						holder2.imageViews[0].setVisibility(View.VISIBLE);
						holder2.imageViews[1].setVisibility(View.VISIBLE);
					} else if (holder2.imageViews[1] != null) {
						holder2.imageViews[1].setVisibility(View.VISIBLE);
					}

				}
			}
			return convertView;
		}

	}

		/**
		 * Edits a row's weight (ifweight 1) or count, changes orderMode.orderMoney by price times
		 * the absolute difference, then lets setServiceFee rebuild ordermoni and the total views.
		 */
		private void showDialog(final FoodBean bean,final TextView tv){
			// 拿到Dialog的view
			View view = LayoutInflater.from(OrderOneInfo.this).inflate(
					R.layout.dialog_editfoodleng, null);
			// Dialog控件
			final EditText editText = (EditText) view
					.findViewById(R.id.dialog_edittext);
			boolean flag = bean.ifweight == 1 ? true : false;
			LogUtil.d("showDialog bean.weight=" + bean.foodweight);
			
			if (flag) {//按重量
				// Weighed items are forced to num 1 before editing; an entered weight of 0 later
				// sets num to 0.
				bean.num =1;
				editText.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				editText.setHint("" + bean.foodweight);
			}else{
				editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				editText.setHint("" + bean.num);
			}
			
			String title = flag ? "菜品重量" : "菜品数量";
			// 确认按钮的监听
			AlertDialog.Builder dialog = new AlertDialog.Builder(OrderOneInfo.this)
					.setTitle(title)
					.setView(view)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String str = editText.getText().toString().trim();
									if(flag){//重量
										// Empty input, "." or a weight above 999999 closes the
										// dialog with no change. The new weight goes through
										// OrderUtil.getMoneyf before it is stored.
										if (str.length() <= 0
												|| str.equalsIgnoreCase(".")
												|| Float.valueOf(str) > 999999) {
											return;
										}
										float newFoodWeight = OrderUtil.getMoneyf(Float
										.valueOf(str));
										float oldFoodWeight = Float.valueOf(bean.foodweight);
										bean.foodweight = newFoodWeight + "";
										float diff = Math.abs(newFoodWeight - oldFoodWeight);
										LogUtil.d("相差"+diff);
										// Example: price 40, old weight 1.5, new weight 2 gives
										// diff 0.5, and price × diff (20) goes to setFloatAdd with
										// the old orderMoney.
										if(newFoodWeight > oldFoodWeight){
											orderMode.orderMoney= OrderUtil.getMoney(MainApplication.setFloatAdd(Float.valueOf( orderMode.orderMoney), bean.price*diff));
										}else{
											orderMode.orderMoney= OrderUtil.getMoney(MainApplication.setFloatRe(Float.valueOf( orderMode.orderMoney), bean.price*diff));
										}
										LogUtil.d("下单金额="+orderMode.orderMoney);
										if(Float.valueOf(bean.foodweight) == 0){
											bean.num=0;
										}
										tv.setText(bean.num+"");
										holder.ordermoney.setText(orderMode.orderMoney );
										holder.tv_orderAllmoney.setText(orderMode.ordermoni );
										setServiceFee();
									}else{//数量
										// Counts longer than 8 characters are refused, which keeps
										// parseInt below the int limit. A count of 0 is accepted.
										if (str.length() <= 0
												|| str.equalsIgnoreCase(".")
												|| str.length() > 8) {
											return;
										}
										int preNum = bean.num;
										int newNum = Integer.parseInt(str);
										bean.num = newNum;
										int i = Math.abs(preNum - newNum);
										// Example: count from 2 to 5 at price 18 gives i = 3, and
										// 54 goes to setFloatAdd. From 5 to 2, 54 goes to
										// setFloatRe.
										if (newNum > preNum) {
											orderMode.orderMoney = new StringBuilder().append(MainApplication.setFloatAdd
													(Float.valueOf(orderMode.orderMoney), i*bean.price) ).toString();
										} else {
											orderMode.orderMoney =new StringBuilder().append(MainApplication.setFloatRe
											(Float.valueOf(orderMode.orderMoney), i*bean.price )).toString();
										}
										tv.setText(""+bean.num);
										holder.ordermoney.setText(orderMode.orderMoney );
										// This shows the old ordermoni for a moment; setServiceFee
										// on the next line replaces it.
										holder.tv_orderAllmoney.setText(orderMode.ordermoni );
										setServiceFee();
									}
									 
									LogUtil.d("设置未付金额5："+orderMode.ordermoni);
									weifu.setText(String.valueOf(orderMode.ordermoni)+"元");
									orderInfoAdapter.notifyDataSetChanged();
								}
							}).setNegativeButton("取消", null);
			dialog.create().show();
		}

	/**
	 * Service fee of one row, only when tablemode.serviceFee is a rate between 0 and 1. Example:
	 * price 20, num 2, rate 0.1 gives 4. A fixed fee, a fee of 0 or a missing fee gives 0.
	 */
	private float getServerFee(FoodBean bean) {
		float serverFee = 0.0f;
		if(tablemode != null && !TextUtils.isEmpty(tablemode.serviceFee) ){
			float parser = Float.parseFloat(tablemode.serviceFee);
			if(parser != 0 && !(parser >= 1) && parser <1){//按比例
				if (bean.ifweight == 1) {
					serverFee = bean.price
							* Float.valueOf(bean.foodweight) * parser;
				} else {
					serverFee = bean.price * bean.num * parser;
				}
			}
		}
		return serverFee;
	}

	/**
	 * Recomputes the fee and ordermoni = serviceFee + orderMoney + teacost. Example: rate 0.1 on
	 * 80 of service items gives 8, so orderMoney 100 with teacost 6 sends 114 to getMoney. A fixed
	 * "5" gives 111. Processed orders return early.
	 */
	private void setServiceFee(){
		LogUtil.d("setServiceFee begin");
		if(orderMode.ordertype ==3){//已处理
			return ;
		}
		float  orderMoney = Float.parseFloat(orderMode.orderMoney);
		if(tablemode!=null){
			LogUtil.d("mode!=null "+tablemode.serviceFee);
			if(!TextUtils.isEmpty(tablemode.serviceFee)){
				float parser = Float.parseFloat(tablemode.serviceFee);
				if(parser == 0){
					holder.suborderok_fuwufei_money.setText(""+0);
					serviceFee = 0f;
				}else if (parser >= 1){//按固定值
					serviceFee = parser;
					holder.suborderok_fuwufei_money.setText(String.valueOf(serviceFee));
					orderMode.ordermoni=OrderUtil.getMoney(serviceFee+orderMoney);
					LogUtil.d("ordermoni2="+orderMode.ordermoni);
				}else if(parser <1){//按比例
					// Returned items (retreatstate 1) and items with ifservice other than 1 add
					// nothing to the rate base. Weighed items add price times foodweight.
					float needServer=0.0f;
					for(FoodBean foodBean :foodList){//foodList 包含已经下单+未下单
						LogUtil.d("OrderOneInfo 解析菜品 "+foodBean.ifservice+":"+foodBean.ifweight+":"+foodBean.foodweight);
						if(foodBean.retreatstate ==1){
							continue ;
						}
						if(foodBean.ifservice!=1){
							continue ;
						}
						if(foodBean.ifweight ==1){
							needServer+=Float.valueOf(foodBean.foodweight)*foodBean.price;
							LogUtil.d("按重量算"+needServer);
						}else{
							needServer+= foodBean.num*foodBean.price;
						}
					}
					serviceFee = OrderUtil.getMoneyf(needServer*parser);
					float setFloatMu = MainApplication.setFloatMu(parser,100f);
					holder.suborderok_fuwufei_money.setText(String.valueOf("("+setFloatMu+"%)"+serviceFee));
				}
			
				// Before getFoodCount has run, the server's servicescost replaces the computed
				// fee. It must be numeric when non-null.
				if(!makeCount && orderMode.servicescost !=null){
					serviceFee = Float.parseFloat( orderMode.servicescost);
					holder.suborderok_fuwufei_money.setText(orderMode.servicescost);
				}
			}else{
				// With a table but no serviceFee text the view shows 0 while serviceFee keeps its
				// previous value. With no table at all, serviceFee is left as it was.
				holder.suborderok_fuwufei_money.setText(String.valueOf(0));
			}
		}

		orderMode.ordermoni=OrderUtil.getMoney(serviceFee+orderMoney+teacost);//服务费加菜品金额加茶位费
		LogUtil.d("ordermoni0="+orderMode.ordermoni);
		float orderAllmoney = Float.parseFloat(orderMode.ordermoni);
		holder.ordermoney.setText(orderMode.orderMoney);
		holder.tv_orderAllmoney.setText(OrderUtil.getMoney(orderAllmoney));
		setWeifu();
	}
	/**
	 * Tells the server which table a booking uses, at the shown meal time. The meal time must be
	 * "date time", and xiadan must already be bound (booking branch of showotherview).
	 */
	private void bookingSelectTableOK() {
		viewTool.showloading_dialog(OrderOneInfo.this);
		String[] split = holder.orderoneinfo_eatfoodtime.getText().toString().split(" ");
		String url = "index.php?m=projectwrite&c=dinnertable&a=submitdinnertable&ordercode="
				+ orderMode.orderId+"&usetime="+MainApplication.gettruetime(split[0], split[1])+"&dinnertableid="+tablemode.id;
		Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				viewTool.dismiss_loadingdialog();
				JSONObject jsonObject = (JSONObject) msg.obj;
				try {
					switch (jsonObject.getInt("state")) {
					case 1:
						ViewTool.toast("确定选桌成功");
						xiadan.setText("下单");
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.handleMessage(msg);
			}
		};
		new Thread(new OpenUrlGetJson(url, handler, 0)).start();
	}
	private ImageView arrowXianShang;
	private ImageView arrowXianXiA;
	private TextView xiadan;
	/**
	 * Handles results from the child screens. Several cases read MainApplication static strings
	 * and use data only as a non-null signal.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case MainApplication.RESULT_YUDINGTESHUXUQIU:
			if (data != null) {
				// An empty special request shows the placeholder but leaves orderMode.wantremak as
				// it was.
				if (MainApplication.RESULT_YUDING_TESHUXUQIU.length() > 0) {
					holder.typeremaks.setText( MainApplication.RESULT_YUDING_TESHUXUQIU);
					orderMode.wantremak=MainApplication.RESULT_YUDING_TESHUXUQIU;
				}else{
					holder.typeremaks.setText("无");
				}
			}
			break;
		// Writes the returned remark and zuofa into the row at food_zuofa_posi only when
		// listview_item_zuofa_tv is bound, then rebinds the list.
		case MainApplication.RESULT_ZUOFA_CAIPIN:
			if (data != null) {
				String remarks = data.getStringExtra("foodRemark");
				String zuofa = data.getStringExtra("foodZuoFa");
				if (listview_item_zuofa_tv != null) {
					foodList.get(food_zuofa_posi).foodRemark = remarks;
					if (!TextUtils.isEmpty(foodList.get(food_zuofa_posi).foodRemark)) {
						listview_item_remark_tv
								.setText("--" + foodList.get(food_zuofa_posi).foodRemark);
					} else {
						listview_item_remark_tv.setText("");
					}

					foodList.get(food_zuofa_posi).zuofa = zuofa;
					if (!TextUtils.isEmpty(foodList.get(food_zuofa_posi).zuofa)) {
						listview_item_zuofa_tv
								.setText(foodList.get(food_zuofa_posi).zuofa);
						foodList.get(food_zuofa_posi).zuofaPosition = MainApplication.RESULT_ZUOFA_POSITION;
						MainApplication.RESULT_REMARKS_ZUOFA_STRING = "";
					} else {
						listview_item_zuofa_tv.setText("");
					}
				}
				if(orderInfoAdapter!=null){
					orderInfoAdapter.notifyDataSetChanged();
				}
			}
			break;
		// Booking table chosen: orderstate becomes 3 and position becomes "floor-room-table". The
		// fee is recomputed, and the booking's table is sent to the server.
		case MainApplication.RESULT_YUDINGXUANZUO:
			if(data!=null){
				/**选桌**/
				tablemode=(TableMode) data.getSerializableExtra("OrderOneInfo_mode");
				ViewTool.toast("选择了:"+tablemode.name);
				orderMode.orderstate=3;
				holder.position.setText(tablemode.type.names[0]+"-"+tablemode.type.names[1]+"-"+tablemode.name);
				orderMode.position=tablemode.type.names[0]+"-"+tablemode.type.names[1]+"-"+tablemode.name;
				LogUtil.d("setServiceFee 5" );
				setServiceFee();
				if(orderMode.ordertype == 1){
					bookingSelectTableOK();
					LogUtil.d("setServiceFee 6" );
					setServiceFee();
				}
			}
			break;
		// The remark goes into orderMode.foodModes at Remarks_posi; foodList is not updated from
		// it.
		case MainApplication.RESULT_REMARKS_CAIPIN:
			if(data!=null){
				String taste = data.getStringExtra("SubTable");
				orderMode.foodModes
						[Remarks_posi].food_Remarks=taste;
			}
			break;
		case MainApplication.RESULT_REMARKS_ZHENGDAN:
			if(data!=null){
				if (MainApplication.RESULT_REMARKS_ZHENGDAN_STRING.length() > 0) {
					// zdbzOrFp is true for dine-in, where the invoice row shows the whole-order
					// remark because of the label swap in showotherview.
					if(zdbzOrFp){
						holder.orderoneinfo_orderfp.setText(MainApplication.RESULT_REMARKS_ZHENGDAN_STRING);
					}else{
						holder.orderoneinfo_orderremarks.setText(MainApplication.RESULT_REMARKS_ZHENGDAN_STRING);
					}
					orderMode.order_beizhu = MainApplication.RESULT_REMARKS_ZHENGDAN_STRING;
				}else{
					orderMode.order_beizhu = "无";
					holder.orderoneinfo_orderremarks.setText(orderMode.order_beizhu);
				}
			}
			break;
		// Table picked from the home tab. tablemode is replaced and the fee recomputed, and
		// bookings also send the table to the server.
		case MainApplication.SWITCHTABLEREQUESTCODE:
			if(data!=null){
				/**选桌**/
				tablemode=(TableMode) data.getSerializableExtra("OrderOneInfo_mode");
				String position = tablemode.type.names[0]+"-"+tablemode.type.names[1]+"-"+tablemode.name;
				if(TextUtils.isEmpty(position)){
					ViewTool.toast("选桌失败，请重试！！！");
				}else{
					ViewTool.toast("选择了:"+position);
					holder.position.setText(position);
					orderMode.position=tablemode.type.names[0]+"-"+tablemode.type.names[1]+"-"+tablemode.name;
					LogUtil.d(tablemode.id+"-----选择桌台的id");
					LogUtil.d("setServiceFee 3" );
					setServiceFee();
				}
				if(orderMode.ordertype == 1){//预定
					bookingSelectTableOK();
					LogUtil.d("setServiceFee 4" );
					setServiceFee();
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns this activity; the booking submit uses it as the context for the OrderTableShow
	 * intent.
	 */
	@Override
	public Activity addActivity() {
		return this;
	}

	/**
	 * While moving, the parent is asked not to take the gesture so the list can scroll, and cancel
	 * releases that request. Returning false lets the view still handle the event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		 switch (event.getAction()) {
		 case MotionEvent.ACTION_MOVE:
		 if (listView != null){
			 listView.requestDisallowInterceptTouchEvent(true);
		 }
		 break;
		 case MotionEvent.ACTION_CANCEL:
		 if (listView != null)
		 listView.requestDisallowInterceptTouchEvent(false);
		 break;
		 default:
		 break;
		 }
		return false;
	}

	/**
	 * True after the matching section has been hidden, so the next tap shows it again.
	 */
	private boolean xianshangIsVISIBLE;
	private boolean xianxiaIsVISIBLE;

	/**
	 * Each tap flips the online section between hidden (down arrow) and shown (up arrow); the
	 * first tap hides it.
	 */
	public void onclick_xianshang(View view) {
		if (!xianshangIsVISIBLE) {
			xianshang.setVisibility(View.GONE);
			arrowXianShang.setImageResource(R.drawable.arrow_down);
			xianshangIsVISIBLE = true;
		} else {
			xianshang.setVisibility(View.VISIBLE);
			arrowXianShang.setImageResource(R.drawable.arrow_top);
			xianshangIsVISIBLE = false;
		}

	}

	/**
	 * Same toggle for the offline section, with its own flag and arrow.
	 */
	public void onclick_xianxia(View view) {
		if (!xianxiaIsVISIBLE) {
			xianxia.setVisibility(View.GONE);
			arrowXianXiA.setImageResource(R.drawable.arrow_down);
			xianxiaIsVISIBLE = true;
		} else {
			xianxia.setVisibility(View.VISIBLE);
			arrowXianXiA.setImageResource(R.drawable.arrow_top);
			xianxiaIsVISIBLE = false;
		}
	}
	/**
	 * Asks for confirmation, then calls canceladdfood when isAdd is set and cancelorder otherwise.
	 * tablemode must be non-null. Any response closes the loading dialog; only state 1 finishes
	 * the screen, and the server's msg is always shown.
	 */
	public void CancleOrder(View view){
		 AlertDialog.Builder builder = new AlertDialog.Builder(OrderOneInfo.this);
		 builder.setTitle("提示");
		 builder.setMessage("您确定要取消当前订单吗？");
		 builder.setCancelable(true);
		 builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		 
		 @Override
		 public void onClick(DialogInterface dialog, int which) {
			 String url = "index.php?m=orders&c=index&a=";
			 if(isAdd){
				 url += "canceladdfood"; 
			 }else{
				 url += "cancelorder";
			 }
				String tokenID =  MSDApplication.getApp().getPreManager().getMid("");
				url += "&employerid=" + tokenID
						+ "&dinnertableid=" + tablemode.id
						+ "&ordercode=" + orderMode.orderId;
				viewTool.showloading_dialog(OrderOneInfo.this);
			try {
				HttpManager.get(OrderOneInfo.this, url,new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						viewTool.dismiss_loadingdialog();
						LogUtil.d("取消订单="+response.toString());
						// A full cancel also calls the weixin cancel URL, whatever state the
						// response carries.
						if(!isAdd){
							String weixinUrl = Constants.weixinUrl + Constants.cancelTallWeixin  
								+ "ordercode=" + orderMode.orderId + "&&tableid=" + tablemode.id + "&shopid=" + MSDApplication.getApp().getPreManager().getMid("");
							try {
								HttpManager.getString(OrderOneInfo.this, weixinUrl, null, null);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if(response.optInt("state")==1){
							finish();
						}
						ViewTool.toast(response.optString("msg"));
					}
				},new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						viewTool.dismiss_loadingdialog();
					}
				});
			} catch (AuthFailureError e1) {
				e1.printStackTrace();
			}
		 
		 }
		 });
		 builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		 
		 @Override
		 public void onClick(DialogInterface dialog, int which) {
		 dialog.dismiss();
		 }
		 });
		 builder.create().show();
	}

	/**
	 * Views of the order header. showotherview creates it, so setServiceFee, the dialogs and the
	 * submit paths must not run before showotherview.
	 */
	private class Holder {
		TextView foodzuofa;
		TextView orderid, position, peoplenumber, userphone, ordermoney,
				orderoneinfo_orderstate, orderoneinfo_songcandizhi,
				orderoneinfo_tangshi_userphone, orderoneinfo_pay_state,
				tv_orderAllmoney, orderoneinfo_eatfoodtime, username,
				suborderok_fuwufei_money, orderoneinfo_orderremarks,orderoneinfo_downordertime,
				orderoneinfo_orderfp,typeremaks;
	}
	/**
	 * Row views: textViews[0] name, [1] price, [3] quantity; imageViews[0] minus and [1] plus.
	 * Read-only rows leave the imageViews and jiaoqi entries null.
	 */
	private class Holder2 {
		TextView[] textViews = new TextView[4];
		ImageButton[] imageViews = new ImageButton[3];
		TextView jiaoqi, subtable_remark_tv,
				subtable_zuofa_tv,tv_add,tv_daxiao;
		ImageButton subtable_zuofa_ib;
	}
	/**
	 * These values match the ordertype numbers handled by the switches.
	 */
	private final int TYPE_TANGSHI = 0;
	private final int TYPE_YUDING = 1;
	private final int TYPE_WAIMAI = 2;
	private final int TYPE_YICHULI = 3;
	/**
	 * tablemode may come from init, getorderModeinfo or a table-selection result; many submit
	 * paths read its id and status without a null check.
	 */
	private TableMode tablemode = null;//订单对应的桌台，订单加菜用
	/**
	 * [0] is the date text from onDateSet and [1] is "hour:minute" without zero padding, so 9:05
	 * becomes "9:5".
	 */
	private String[] datatime=new String[2];
	private String classname = "OrderOneInfo";
	/**
	 * Index into orderMode.foodModes saved by onClick_foodbeizhu for the remark result.
	 */
	private int Remarks_posi = 0;
	private String SubTable_food = "SubTable_food";
	private String SubTable_table = "SubTable_table";
	private String teShuXuQiu = "teShuXuQiu";
	/**
	 * Tea cost added into ordermoni by setServiceFee and sent as teacost by openTable. It is 0 in
	 * add-food mode.
	 */
	private float teacost = 0;
	/**
	 * Tea cost per person from the table's room; showTeacost multiplies it by the people count.
	 */
	private float oneTeacost = 0;
	/**
	 * True when any row is an unsent addition. It sends submit and cancel to the add-food
	 * endpoints, locks sent rows and keeps tea cost at 0.
	 */
	private boolean isAdd = false;
	private Calendar calendar;
	/**
	 * Opens a date picker and, once a date is set, a time picker. Dine-in only refuses times
	 * before today. Bookings need gettruetime minus 1800 to reach nowtime in seconds; otherwise
	 * the old meal time, or the placeholder, is restored.
	 */
	public void onClick_CheckTimeshow(View v) {
		calendar = Calendar.getInstance();
		if (holder.orderoneinfo_eatfoodtime == null)
			return;
		/**
		 * 监听时间的改变
		 */
		OnTimeSetListener callBack2 = new OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				datatime[1] = hourOfDay + ":" + minute;
				if(eatFoodTimeFlag){
					/**堂食用餐时间**/
					if (MainApplication.gettruetime2( datatime[0],datatime[1]) < MainApplication.getTodayTime()) {
						ViewTool.toast("用餐时间必须为当日！");
					}else{
						holder.orderoneinfo_eatfoodtime.setText(datatime[0] + " "
								+ datatime[1]);
					}
				}else{
					/**预订用餐时间**/
					long nowtime = System.currentTimeMillis()/1000;
					if(MainApplication.gettruetime( datatime[0],datatime[1]) - 30*60 < nowtime ){
						ViewTool.toast("预订的用餐时间必须比当前时间晚半个小时以上！");
						if("".equals(orderMode.eatfoodtime.trim())
								|| orderMode.eatfoodtime.length() <1){
							orderMode.eatfoodtime="请选择";
						}
						holder.orderoneinfo_eatfoodtime.setText(orderMode.eatfoodtime );
					}else{
						holder.orderoneinfo_eatfoodtime.setText(datatime[0] + " "
								+ datatime[1]);
					}
				}
			}

		};
		// Both pickers start at the current date and time, in 24-hour format.
		calendar.setTimeInMillis(System.currentTimeMillis());
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		final TimePickerDialog dialog2 = new TimePickerDialog(this, callBack2,
				hour, minute, true);

		/**
		 * 监听年月日的改变
		 */
		OnDateSetListener callBack = new OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				datatime[0] = year + "年" + (monthOfYear + 1) + "月"
						+ dayOfMonth + "日";
				dialog2.show();
			}
		};
		Dialog dialog = new DatePickerDialog(this, callBack,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));

		// Any key on either picker closes both and restores orderMode.eatfoodtime in the view.
		DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				dialog.dismiss();
				dialog2.dismiss();
				holder.orderoneinfo_eatfoodtime.setText(orderMode.eatfoodtime );
				return true;
			}
		};
		dialog.show();
		dialog.setOnKeyListener(onKeyListener);
		dialog2.setOnKeyListener(onKeyListener);
	}

	/**
	 * Called on the main thread by EventBus for posted Message objects. ADD_FOOD adds each new
	 * item to orderMode.orderMoney: price 18 × 2 adds 36 and a weighed 40 × 0.5 adds 20. The items
	 * are then appended to foodList, and the rebind lets setServiceFee recompute ordermoni.
	 */
	public void onEventMainThread(Message data) {
		LogUtil.d("get msg data="+data.what );
		if(data!=null){
			int what = data.what;
			// A wrong obj type or an unset callUp array is caught and only logged, and foodList
			// may already hold the new items when that happens.
			try{
				if(what  == Constants.ADD_FOOD){
					ArrayList<FoodBean>  addedFoods = (ArrayList<FoodBean>) data.obj;
					if(addedFoods!=null){
						addfoodList.clear();
						addfoodList.addAll(addedFoods);
						for (FoodBean food : addfoodList) {
							float addMoney = 0;
							if (food.ifweight == 1) {
								addMoney += food.price*Float.valueOf(food.foodweight);
							} else {
								addMoney += food.price*food.num;
							}
							orderMode.orderMoney = OrderUtil.getMoney(Float.valueOf(orderMode.orderMoney) + addMoney) ;
						}
						foodList.addAll(addfoodList);
						// One call-up slot per item, the new ones included.
						callUp = Arrays.copyOf(callUp, foodList.size());
						orderInfoAdapter.notifyDataSetChanged();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				LogUtil.d("加菜返回");
			}
		}
	}
	/**
	 * In add-food mode the tea cost is shown but teacost stays 0 and the people count is locked.
	 * Example: 3 per person and 4 people shows 12 while 0 is charged. Otherwise teacost becomes 12
	 * and enters ordermoni.
	 */
	private void showTeacost(boolean isAdd){
		if(isAdd){
			tv_title.setText("加菜订单详情");
			holder.peoplenumber.setClickable(false);
			tv_teacost.setText(OrderUtil.getMoneyf(oneTeacost*orderMode.peoplenumber)+"");
			teacost = 0;
		}else{
			teacost = OrderUtil.getMoneyf(oneTeacost*orderMode.peoplenumber);
			tv_teacost.setText(teacost+"");
		}
		
	}
	
	/**
	 * Unregistering matches the registration in onCreate, so no more EventBus events reach this
	 * destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

}
