/*
 * Shows one restaurant order on an Android screen and lets staff edit and resubmit it. The
 * activity reads the order code from the Intent and fetches the order's details from the server.
 * It then binds the header fields, the payment breakdown and a food list, and builds the submit
 * URL for dine-in, booking, takeaway or an add-food batch. The shared OrderMode, TableMode and
 * foodList fields are the state every step reads: init fills them, showotherview binds the header,
 * the adapter copies foods into foodList and recomputes totals through setServiceFee, and dialogs,
 * pickers and remark screens write back through onActivityResult. Orders already in use or
 * finished are forced to ordertype 3 and shown read-only. Requests go out either as OpenUrlGetJson
 * runnables on new threads, whose replies reach Handlers as a JSONObject in msg.obj, or through
 * HttpManager listeners.
 */
package com.welrilor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import com.android.volley.Response;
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
 * Implements OnTouchListener so that onTouch can stop listView's parents from intercepting moves
 * while the inner food list scrolls.
 */
public class OrderOneInfobak extends BaseActivity implements
		View.OnTouchListener{
	/**
	 * Returns the activity itself; the booking branch of the submit button also uses it as the
	 * Intent context for OrderTableShow.
	 */
	@Override
	public Activity addActivity() {
		return this;
	}
	private static final int ORDERDETAIL = 1;
	private static final int yuding_add_food = 1;
	/**
	 * Set by getfoodparas; the takeaway, booking and openTable paths stop with a zero-quantity
	 * toast while it is true.
	 */
	private boolean foodNumFlag;//菜品数量
	private int foodNumLength;
	private Calendar calendar;
	/**
	 * The selected or loaded table. Its serviceFee, id, type and status drive the service fee,
	 * every submit URL and the branch taken after a successful submit. It is null until init's
	 * reply or a table picker result sets it.
	 */
	private TableMode tablemode;//桌台实体
	private MyListView listView;
	/**
	 * Holds the picked date at index 0 and the picked time at index 1 between the date and time
	 * dialogs of onClick_CheckTimeshow.
	 */
	private String[] datatime = new String[2];
	
	private Holder holder;//整个布局的控件实体
	private Holder2 holder2;//子项的控件实体
	private OrderMode orderMode;
	private OrderInfoFoodAdapter orderInfoAdapter;//内嵌listview的适配器
	public static final String IS_ADD_FOOD = "isAddFood";
	public static final String IS_ORDER_ADD_FOOD = "isOrderAddFood";
	private int orderType;
	/**
	 * Label for the unpaid amount; setWeifu, the quantity handlers and the dialogs write ordermoni
	 * into it.
	 */
	private TextView weifu;
	/**
	 * The editable lines shown by the adapter. getFoodCount fills it once from thisfoodModes and
	 * onEventMainThread extends it. The quantities, remarks and call-up values held here are what
	 * getfoodparas serialises.
	 */
	private ArrayList<FoodBean> foodList = new ArrayList<FoodBean>();
	/**
	 * Rebuilt by every getfoodparas call from the rows marked as an unconfirmed add;
	 * getAddFoodMoney prices only these rows.
	 */
	private ArrayList<FoodBean> addFoods = new ArrayList<FoodBean>();
	/**
	 * The last batch received from the add-food event, held here before it is appended to
	 * foodList.
	 */
	private ArrayList<FoodBean>  addfoodList= new ArrayList<FoodBean>();//加菜
	/**
	 * Service fee as last computed by setServiceFee; the dine-in and booking submits send it as
	 * servicescost. It keeps its previous value when setServiceFee finds no table.
	 */
	private float serviceFee;
	private TextView xiadan;//下单按钮
	private TextView listview_item_remark_tv;
	private TextView listview_item_zuofa_tv;
	private TextView orderoneinfo_cancelorder;
	/**
	 * Direction of the next AllOrderJiaoQi tap: true sets every line to call-up 2, false sets
	 * every line back to 1.
	 */
	private boolean clickAllCallUp = true; //整单叫起
	/**
	 * True for dine-in, where the time picker only requires today's date; false for booking, where
	 * the time must be at least half an hour ahead.
	 */
	private boolean eatFoodTimeFlag;
	private ViewGroup layout_haspay;
	private LinearLayout cardPay;
	private View huiyuanXian;
	private LinearLayout cardLl;
	private LinearLayout xianshangDetail,xianshang,xianxia;
	private ImageView arrowXianShang,arrowXianXiA;

	private View weixinXian;
	private LinearLayout weixinLl;
	private LinearLayout coupon;
	private View couponXian;
	private TextView couponMoney;
	private LinearLayout mabiLl;
	private View mabiXian;
	private TextView mabiMoney;
	private LinearLayout wangyingLl;
	private LinearLayout aliLl;
	private View wangyingXian;
	private TextView cardMoney;
	private TextView wangYingMoney;
	private TextView aliMoney;
	private TextView weixinMoney;
	private TextView zhehouMoney;
	private RadioButton[] foodname;
	private int posi;
	/**
	 * Sent as the RemarksUtil extra when the remark screen for a single dish opens.
	 */
	private String classname = "OrderOneInfo";
	private String teShuXuQiu = "teShuXuQiu";
	public static final int RESULT_ADDFOOD_CODE = 4096;
	private int callUpZhengDan = 1;//1不叫起，2自动叫起
	/**
	 * One TextView slot per foodList row, used by AllOrderJiaoQi; getFoodCount sizes the array and
	 * getView fills it.
	 */
	private TextView callUp[];

	private final int TYPE_TANGSHI = 0;
	private final int TYPE_YUDING = 1;
	private final int TYPE_WAIMAI = 2;
	private final int TYPE_YICHULI = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers for EventBus before init runs, so the add-food Message can reach
		// onEventMainThread; onDestroy unregisters.
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.orderoneinfo2);
		init();
	}
	/**取消订单  加菜*/
	public void onclick_cancelOrder(View view) {
        // For dine-in orders this button adds food; for booking and takeaway orders it cancels the
        // order. Both paths need an order and a table, because the table goes into the Intent or
        // into the URL.
        if (orderMode == null) {
            ViewTool.toast("订单不存在~");
            return;
        }

        if (tablemode == null) {
            ViewTool.toast("请先选桌~");
            return;
        }

        if (orderMode.ordertype == 0) {//加菜
            // Opens DownfoodActivity in add-food mode with the table. isAdd tells that screen
            // whether this order already carries an unconfirmed add batch.
            Intent mIntent = new Intent(OrderOneInfobak.this, DownfoodActivity.class);
            mIntent.putExtra(OrderOneInfobak.IS_ADD_FOOD, true);
            mIntent.putExtra(OrderOneInfobak.IS_ORDER_ADD_FOOD, isAdd);
            mIntent.putExtra("intenttoDwonfood", tablemode);
            startActivityForResult(mIntent, RESULT_ADDFOOD_CODE);
        } else {//取消订单

            viewTool.showloading_dialog(this);
            // Cancels by order code and appends the table id when it is known. On success
            // backMyActivity leaves the screen; otherwise the reply is logged and a failure toast
            // shown. The loading dialog is closed in both cases.
            String url = "index.php?m=oldsiteorder&c=index&a=cancelorder&ordercode=" + orderMode.orderId;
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
                    	LogUtil.d("yuding",jsonObject.toString());
                        ViewTool.toast("取消预订失败!");
                    }
                    viewTool.dismiss_loadingdialog();
                }
            };
            MaShangDianHandler handler2 = new MaShangDianHandler(interfaceMaShangDian);
            new Thread(new OpenUrlGetJson(url, handler2, 0)).start();
        }
			
		}
	/**
	 * The row whose food_Remarks field the RESULT_REMARKS_CAIPIN result updates; it is copied from
	 * posi when the remark screen opens.
	 */
	private int Remarks_posi = 0;//单个菜的备注的position
	public void onClick_foodbeizhu(View view){
		// Opens only when the order has foods, because the current dish's remark is passed in the
		// data extra.
		if(orderMode.foodModes!=null&&orderMode.foodModes.length>0){
			Remarks_posi=posi;
			Intent intent = new Intent(this,RemarksActivity.class);
			intent.putExtra("RemarksUtil", classname);
			intent.putExtra("data", orderMode.foodModes[posi].food_Remarks);
			startActivityForResult(intent, MainApplication.RESULT_REMARKS_CAIPIN);
		}
	}
	//为true时整单备注显示在发票一栏
	private boolean zdbzOrFp ;
	//返回数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each request code writes its result into orderMode and the matching view. resultCode is
		// not checked, so a non-null data Intent is the only condition for applying a result.
		switch (requestCode) {
			case MainApplication.SWITCHTABLEREQUESTCODE://桌子编号
				if (data != null) {
					tablemode = (TableMode) data.getSerializableExtra("OrderOneInfo_mode");
					// The label joins the type's two names and the table name with dashes. For
					// example, names 1F and Hall with table 05 give 1F-Hall-05.
					String table_number = tablemode.type.names[0] + "-" + tablemode.type.names[1] + "-" + tablemode.name;
					if (TextUtils.isEmpty(table_number)) {
						ViewTool.toast("选桌失败，请重试！！！");
					} else {
						ViewTool.toast("选择了:" + table_number);
						holder.position.setText(table_number);
						orderMode.position = tablemode.type.names[0] + "-" + tablemode.type.names[1] + "-" + tablemode.name;
						LogUtil.d(tablemode.id + "-----选择桌台的id");
						LogUtil.d("setServiceFee 3");
						// A new table can carry a different service fee or rate, so the totals are
						// recomputed.
						setServiceFee();
					}
					// For bookings the server is also told about the table choice. setServiceFee
					// runs again afterwards over the same inputs.
					if (orderMode.ordertype == 1) {
						bookingSelectTableOK();
						LogUtil.d("setServiceFee 4");
						setServiceFee();
					}
				}
				break;
			case MainApplication.RESULT_YUDINGTESHUXUQIU: //特殊要求
				if (data != null) {
					// The requirement text comes from a static MainApplication field, not from the
					// Intent. An empty value shows the placeholder but leaves orderMode.wantremak
					// unchanged.
					if (MainApplication.RESULT_YUDING_TESHUXUQIU.length() > 0) {
						holder.typeremaks.setText(MainApplication.RESULT_YUDING_TESHUXUQIU);
						orderMode.wantremak = MainApplication.RESULT_YUDING_TESHUXUQIU;
					} else {
						holder.typeremaks.setText("无");
					}
				}
				break;
			case MainApplication.RESULT_ZUOFA_CAIPIN://菜品备注
				if (data != null) {
					String foodRemark = data.getStringExtra("foodRemark");
					String foodZuoFa = data.getStringExtra("foodZuoFa");
					// Writes the dish remark and the cooking method into the foodList row at
					// food_zuofa_posi and mirrors them into the remembered row views. A non-empty
					// method also stores the chosen method position and clears the shared static
					// string.
					if (listview_item_zuofa_tv != null) {
						foodList.get(food_zuofa_posi).foodRemark = foodRemark;
						if (!TextUtils.isEmpty(foodList.get(food_zuofa_posi).foodRemark)) {
							listview_item_remark_tv.setText("--"
									+ foodList.get(food_zuofa_posi).foodRemark);
						} else {
							listview_item_remark_tv.setText("");
						}

						foodList.get(food_zuofa_posi).zuofa = foodZuoFa;
						if (!TextUtils.isEmpty(foodList.get(food_zuofa_posi).zuofa)) {
							listview_item_zuofa_tv.setText(foodList.get(food_zuofa_posi).zuofa);
							foodList.get(food_zuofa_posi).zuofaPosition = MainApplication.RESULT_ZUOFA_POSITION;
							MainApplication.RESULT_REMARKS_ZUOFA_STRING = "";
						} else {
							listview_item_zuofa_tv.setText("");
						}
					}
					if (orderInfoAdapter != null) {
						orderInfoAdapter.notifyDataSetChanged();
					}
				}
				break;
			case MainApplication.RESULT_REMARKS_CAIPIN:
				// The returned single-dish remark is read from the SubTable extra.
				if (data != null) {
					orderMode.foodModes[Remarks_posi].food_Remarks = data
							.getStringExtra("SubTable");
				}
				break;
			case MainApplication.RESULT_REMARKS_ZHENGDAN://整单备注，发票
				if (data != null) {
					if (MainApplication.RESULT_REMARKS_ZHENGDAN_STRING.length() > 0) {
						// zdbzOrFp is true for dine-in, where showotherview swapped the two rows,
						// so the whole-order remark is written to the invoice-row view.
						if (zdbzOrFp) {
							holder.orderoneinfo_orderfp
									.setText(MainApplication.RESULT_REMARKS_ZHENGDAN_STRING);
						}else {
							holder.orderoneinfo_orderremarks
							.setText(MainApplication.RESULT_REMARKS_ZHENGDAN_STRING);
						}
						orderMode.order_beizhu = MainApplication.RESULT_REMARKS_ZHENGDAN_STRING;
					} else {
						// An empty remark resets both the order field and the remarks view to the
						// placeholder.
						orderMode.order_beizhu = "无";
						holder.orderoneinfo_orderremarks.setText(orderMode.order_beizhu);
					}
				}
				break;
			case MainApplication.RESULT_YUDINGXUANZUO: // 选桌返回
				if (data != null) {
					tablemode = (TableMode) data.getSerializableExtra("OrderOneInfo_mode");
					ViewTool.toast("选择了:" + tablemode.name);
					// A table picked from the booking picker sets the order to state 3, which the
					// status label shows as table chosen.
					orderMode.orderstate = 3;
					holder.position.setText(tablemode.type.names[0] + "-" + tablemode.type.names[1] + "-" + tablemode.name);
					orderMode.position = tablemode.type.names[0] + "-" + tablemode.type.names[1] + "-" + tablemode.name;
					LogUtil.d("setServiceFee 5");
					setServiceFee();
					if (orderMode.ordertype == 1) {
						bookingSelectTableOK();
						LogUtil.d("setServiceFee 6");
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
	 * Recomputes the service fee and the grand total ordermoni from orderMoney, then refreshes the
	 * money views and the unpaid label. The table's serviceFee string selects the mode: 0 means no
	 * fee, 1 or more is a flat amount, and a value between 0 and 1 is a rate charged on lines that
	 * take service. Processed orders return at once and keep their server figures.
	 */
	private void setServiceFee(){
		LogUtil.d("setServiceFee begin");
		//已处理的订单不重新计算服务费
		if (orderMode.ordertype==3) {
			return;
		}
		// orderMoney must already be a numeric string; showotherview turns an empty one into 0
		// before the adapter first calls here.
		float smallNum=Float.parseFloat(orderMode.orderMoney);
		if (tablemode != null) {
			LogUtil.d("mode!=null "+tablemode.serviceFee);
			if(!TextUtils.isEmpty(tablemode.serviceFee)){
				float fee = Float.parseFloat(tablemode.serviceFee);
				if (fee == 0) {
					holder.suborderok_fuwufei_money.setText(String.valueOf(0));
					serviceFee = 0;
				} else if (fee >= 1) {
					serviceFee = fee;
					holder.suborderok_fuwufei_money.setText(String.valueOf(serviceFee));
					orderMode.ordermoni = OrderUtil.getMoney(serviceFee+smallNum);
					LogUtil.d("ordermoni2=" + orderMode.ordermoni);

				} else if (fee < 1) {
					float needServer = 0;
					for (FoodBean food : foodList) {
						LogUtil.d("OrderOneInfo 解析菜品 "+food.ifservice+":"+food.ifweight+":"+food.foodweight);
						if(food.retreatstate ==1)
							continue;
						if (food.ifservice == 1) {
							if(food.ifweight == 1){
								needServer += Float.valueOf(food.foodweight) * food.price;
								LogUtil.d("按重量算"+needServer);
							}else
								needServer += food.num * food.price;
						}
					}
					serviceFee = OrderUtil.getMoneyf(needServer * fee);
					 // The label puts the rate, converted by setFloatMu with 100, in brackets with
					 // a percent sign in front of the fee.
					 float allFee =MainApplication.setFloatMu(fee, 100.0F);
					holder.suborderok_fuwufei_money.setText(String.valueOf("("+allFee+"%)" + serviceFee));
				}
				// While makeCount is still false, a non-null servicescost from the server replaces
				// the computed fee in both the field and the label.
				if (!makeCount && orderMode.servicescost != null) {
					serviceFee = Float.parseFloat(orderMode.servicescost);
					holder.suborderok_fuwufei_money.setText(orderMode.servicescost);
				}
			}else{//服务费为空时
				holder.suborderok_fuwufei_money.setText(String.valueOf(0));
				
			}
			
		}
		// The grand total is the service fee plus the original amount plus the seat fee teacost.
		// Example: 120 of food, 12 service and 8 seat fee give ordermoni 140.
		orderMode.ordermoni=OrderUtil.getMoney(serviceFee+smallNum+teacost);
		LogUtil.d("ordermoni0=" + orderMode.ordermoni);
		float AllNum=Float.parseFloat(orderMode.ordermoni);
		holder.ordermoney.setText(orderMode.orderMoney);
		holder.tv_orderAllmoney.setText(OrderUtil.getMoney(AllNum));
		setWeifu();
	}
	
	//预订选择桌台后，更改订单状态为预订订台
	private void bookingSelectTableOK(){
		// Tells the server that a booking now has a table, with the eat time converted by
		// gettruetime. The eat-time text must hold a date and a time separated by a space, because
		// both halves are read. On state 1 the submit button text changes to the order label;
		// xiadan is only assigned in showotherview's booking case, and only bookings reach this
		// method.
		viewTool.showloading_dialog(this);
        String[] split = holder.orderoneinfo_eatfoodtime.getText().toString().split(" ");
        String url = "index.php?m=projectwrite&c=dinnertable&a=submitdinnertable&ordercode=" + orderMode.orderId + "&usetime="
                + MainApplication.gettruetime(split[0], split[1]) + "&dinnertableid=" + tablemode.id;
        Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				viewTool.dismiss_loadingdialog();
				JSONObject obj= (JSONObject) msg.obj;
				try {
					switch (obj.getInt("state")) {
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
		OpenUrlGetJson openUrlGetJson = new OpenUrlGetJson(url, handler, 0);
		new Thread(openUrlGetJson).start();
	}
		//初始化
	private void init() {
		// Requires the OrderMode extra OrderOneInfo. Only its order code, type, states and people
		// count are used before the server reply replaces it.
		orderMode = (OrderMode) getIntent().getSerializableExtra("OrderOneInfo");
		((TextView) findViewById(R.id.system_toptextview)).setText("订单详情");
		viewTool.log("orderMode.orderstate:"+orderMode.orderstate);
		//隐藏下单按钮
		if((orderMode.orderstate==1||orderMode.orderstate==2)&&(!orderMode.isAdd||orderMode.addfoodstate==1)){
			orderMode.ordertype=3;
		}
		LogUtil.d("orderMode.ordertype:"+orderMode.ordertype);
		viewTool.showloading_dialog(this);
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				JSONObject jsonObject = (JSONObject) msg.obj;
				viewTool.dismiss_loadingdialog();
				try {
					switch (jsonObject.getInt("state")) {
						case 1:
							// The table object is created if needed so that the table's
							// consumption value can become its serviceFee. A reply without
							// dinnertable only logs.
							if(tablemode==null) {
								tablemode = new TableMode();
							}
							try {
								tablemode.serviceFee = jsonObject.optJSONObject("dinnertable").optString("consumption");
								tablemode.usersize = orderMode.peoplenumber;
							} catch (Exception e) {
								LogUtil.d("桌台为空");
							}
							// Only the first entry of orders is used. It is parsed with the
							// pre-reply ordertype, so getorderModeinfo picks the matching branch.
							orderMode = getorderModeinfo(jsonObject.getJSONArray("orders").getJSONObject(0), orderMode.ordertype);
							// ordertruetype keeps the parsed type before the read-only rule can
							// overwrite ordertype with 3. The status label and the read-only
							// layout rely on it to tell dine-in, booking and takeaway apart.
							orderMode.ordertruetype=orderMode.ordertype;
							//隐藏下单按钮
							if((orderMode.orderstate==1||orderMode.orderstate==2)&&(!orderMode.isAdd||orderMode.addfoodstate==1)){
								orderMode.ordertype=3;
							}
							// The order of these calls matters. showotherview creates holder and
							// the money views, and the adapter built by showfoodesview calls
							// setServiceFee, which writes to those views. showTeacost reads isAdd,
							// which getFoodCount sets while it copies the foods.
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
		//未处理
		String url = "index.php?m=appuserorders&c=orders&a=untreatedorderinfor&ordercode=" + orderMode.orderId;
		LogUtil.d("orderMode.ordertype="+orderMode.ordertype);
		if (orderMode.ordertype == 3) {//已处理
			url = "index.php?m=orders&c=index&a=indexd&ordercode=" + orderMode.orderId;
		}
		viewTool.log(url);
		new Thread(new OpenUrlGetJson(url, handler, 0)).start();
	}

	/**
	 * Shows the unpaid amount. The label is hidden when the order is fully paid online (zhifustate
	 * 1); otherwise it shows ordermoni with the yuan suffix.
	 */
	private void setWeifu(){

		//如果已经支付
		if(orderMode.paystate){
			if(orderMode.zhifustate ==1){//全部支付
				weifu.setVisibility(View.INVISIBLE);
			}else{
				weifu.setVisibility(View.VISIBLE);
				weifu.setText(orderMode.ordermoni + "元");
			}
		}else{
			weifu.setText(orderMode.ordermoni+"元");
		}
	}
	//显示订单详情的view
	private void showotherview() {
		// orderType from the launching Intent is only echoed back by setIntentRequest.
		orderType = getIntent().getIntExtra("orderType", 0);
		xianshangDetail=(LinearLayout)findViewById(R.id.orderoneinfo_xianshang_detail);
		cardLl=(LinearLayout)findViewById(R.id.orderoneinfo_card_pay_ll);
		cardPay=(LinearLayout)findViewById(R.id.orderoneinfo_huiyuan_ll);
		mabiLl=(LinearLayout)findViewById(R.id.orderoneinfo_mambi_ll);
		wangyingLl=(LinearLayout)findViewById(R.id.orderoneinfo_wangying_ll);
		aliLl=(LinearLayout)findViewById(R.id.orderoneinfo_ali_ll);
		weixinLl=(LinearLayout)findViewById(R.id.orderoneinfo_weixin_ll);
		coupon=(LinearLayout)findViewById(R.id.orderoneinfo_coupon_ll);
		xianshang=(LinearLayout)findViewById(R.id.orderoneinfo_xianshang_ll);
		xianxia=(LinearLayout)findViewById(R.id.orderoneinfo_xianxia_ll);
		layout_haspay=(ViewGroup)findViewById(R.id.layout_haspay);
		arrowXianShang=(ImageView)findViewById(R.id.orderoneinfo_arrow_xianshang_iv);
		arrowXianXiA=(ImageView)findViewById(R.id.orderoneinfo_arrow_xianxia_iv);
		huiyuanXian=findViewById(R.id.orderoneinfo_huiyuan_xian);
		mabiXian=findViewById(R.id.orderoneinfo_mabi_xian);
		couponXian=findViewById(R.id.orderoneinfo_coupon_xian);
		wangyingXian=findViewById(R.id.orderoneinfo_wangying_xian);
		weixinXian=findViewById(R.id.orderoneinfo_weixin_xian);
		cardMoney=(TextView)findViewById(R.id.orderoneinfo_card_money);
		mabiMoney=(TextView)findViewById(R.id.orderoneinfo_mabi_money);
		couponMoney=(TextView)findViewById(R.id.orderoneinfo_coupon_money);
		wangYingMoney=(TextView)findViewById(R.id.orderoneinfo_wangyin_money);
		aliMoney=(TextView)findViewById(R.id.orderoneinfo_ali_money);
		weixinMoney=(TextView)findViewById(R.id.orderoneinfo_weixin_money);
		zhehouMoney=(TextView)findViewById(R.id.tv_zhehouMoney);
		yifu = (TextView) findViewById(R.id.orderoneinfo_yifu_tv);
		tv_teacost = (TextView) findViewById(R.id.tv_teacost);
		tv_title = (TextView) findViewById(R.id.system_toptextview);
		// An empty total or discount counts as 0.
		zhehouMoney.setText(String.valueOf(MainApplication.setFloatRe(Float.valueOf(TextUtils.isEmpty(orderMode.ordermoni) ? "0" : orderMode.ordermoni).floatValue(), Float.valueOf(TextUtils.isEmpty(orderMode.discounttotal) ? "0" : orderMode.discounttotal).floatValue()))
				+ "");//打折后的金额
		// The bottom button reads cancel booking or cancel takeaway. For dine-in it is labelled
		// add food but hidden.
		orderoneinfo_cancelorder=(TextView)findViewById(R.id.orderoneinfo_cancelorder);
		orderoneinfo_cancelorder.setVisibility(View.VISIBLE);
		if(orderMode.ordertype==1){
			orderoneinfo_cancelorder.setText("取消预订");
		}else if(orderMode.ordertype==2){
			orderoneinfo_cancelorder.setText("取消外卖");
		}else if(orderMode.ordertype==0){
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
		// Empty, blank or literal null positions show the placeholder.
		if (TextUtils.isEmpty(orderMode.position)
				|| "".equals(orderMode.position.trim())
				|| "null".equals(orderMode.position.trim())) {
			orderMode.position = "无";
		}
		holder.position.setText(orderMode.position);
		holder.position.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		// Empty money strings become 0, so the later Float parses in setServiceFee and in the row
		// buttons get a number.
		if(TextUtils.isEmpty(orderMode.orderMoney)){
			orderMode.orderMoney="0";
		}
		if(TextUtils.isEmpty(orderMode.ordermoni)){
			orderMode.ordermoni="0";
		}
		String yMoney=orderMode.orderMoney+"";//原价
		holder.ordermoney.setText(yMoney);//原价
		String newMoney=orderMode.ordermoni+"";//实际总价
		holder.tv_orderAllmoney.setText(newMoney);//金额
		// The per-person seat fee comes from the room of the table's type. getorderModeinfo filled
		// that type from the reply's roomid.
		if(tablemode!=null){
			String id=tablemode.type.type+"";
			RoomInfoBean roomById = MSDApplication.getApp().getRoomById(id);
			if(roomById!=null){
				oneTeacost =Float.valueOf(roomById.teacost);
			}
		}
		LogUtil.d("oneTeacost="+oneTeacost);
		if (TextUtils.isEmpty(orderMode.position) && "".equals(orderMode.position.trim()) && "null".equals(orderMode.position.trim())) {
			orderMode.position = "无";
			serviceFee=0;
		}
		holder.position.setText(orderMode.position);
		holder.peoplenumber.setText(orderMode.peoplenumber + "");
		// The people count is editable only while the order is unpaid. popupDialog writes the new
		// number back and recomputes the seat fee.
		if(!orderMode.paystate) {
			holder.peoplenumber.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			holder.peoplenumber.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupDialog();
				}
			});
		}
		
		String userphone = orderMode.userphone;
		holder.userphone.setText(userphone);

		if (TextUtils.isEmpty(userphone)) {
			orderMode.userphone = "无";
		}
		holder.userphone.setText(orderMode.userphone);

		holder.username = (TextView) findViewById(R.id.orderoneinfo_username);
		holder.username.setText(orderMode.username);

		holder.orderoneinfo_downordertime = (TextView) findViewById(R.id.orderoneinfo_downordertime);
		holder.orderoneinfo_downordertime.setText(orderMode.downordertime);

		holder.orderoneinfo_eatfoodtime = (TextView) findViewById(R.id.orderoneinfo_eatfoodtime);
		holder.orderoneinfo_eatfoodtime.setText(orderMode.eatfoodtime);

		if (orderMode.foodModes == null || orderMode.foodModes.length == 0) {
			findViewById(R.id.orderoneinfo_order_beizhu).setVisibility(View.GONE);
			findViewById(R.id.orderoneinfo_ll_ordermoney).setVisibility(View.GONE);
			findViewById(R.id.orderoneinfo_ll_orderallmoney).setVisibility(View.GONE);	
			findViewById(R.id.tangshi_zhengdanjiaoqi).setVisibility(View.GONE);
		} else {
			holder.orderoneinfo_orderremarks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			if (TextUtils.isEmpty(orderMode.order_beizhu)
					|| orderMode.order_beizhu.length() <= 0 || orderMode.order_beizhu == null || "null".equals(orderMode.order_beizhu)) {
				orderMode.order_beizhu = "无";
			}	
			LogUtil.d(orderMode.order_beizhu+"-----备注");
			holder.orderoneinfo_orderremarks.setText(orderMode.order_beizhu);
		}

		holder.typeremaks = (TextView) findViewById(R.id.orderoneinfo_typeremaks);
		holder.typeremaks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		if(TextUtils.isEmpty(orderMode.wantremak)||orderMode.wantremak==null||orderMode.tabremak.equals("null")){
			orderMode.wantremak="无";
		}
		holder.typeremaks.setText(orderMode.wantremak);


		
				 holder.orderoneinfo_orderfp = (TextView) findViewById(R.id.orderoneinfo_orderfp);
				if(TextUtils.isEmpty(orderMode.orderfp)||orderMode.orderfp==null||"null".equals(orderMode.orderfp)||orderMode.orderfp.equals("0")){
					orderMode.orderfp="无";
				}			
				 holder.orderoneinfo_orderfp.setText(orderMode.orderfp);
				// Processed orders keep the invoice title read-only; other orders open the title
				// dialog. The dine-in case further down replaces this listener with goRemarks.
				if (orderMode.ordertype != 3) {
					holder.orderoneinfo_orderfp.getPaint().setFlags(
							Paint.UNDERLINE_TEXT_FLAG);
					holder.orderoneinfo_orderfp.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showDialog();
						}
					});
				}
		
		weifu = (TextView) findViewById(R.id.orderoneinfo_weifu_tv);
		
		// paystate true marks online payment; a non-empty payway adds the per-channel breakdown.
		if (orderMode.paystate) {
			Spanned fromHtml = Html.fromHtml("在线支付(<font color=#d65f7d>"+orderMode.zhifu(orderMode.zhifustate)+"</font>)");
			holder.orderoneinfo_pay_state.setText(fromHtml);
			if(orderMode.ordertype == 3)
				holder.orderoneinfo_pay_state.setText(Html.fromHtml("在线支付" +
						"<font color=#d65f7d></font>"));
			float Coupon_money=0;
			if(orderMode.payway.length()>0){//有支付方式时显示线上支付明细
				TextView tv_shoufuMoney = (TextView) findViewById(R.id.orderoneinfo_should_money);//应付金额
				xianshangDetail.setVisibility(View.VISIBLE);
				// When fully paid, the amount due is the sum of the card, online banking, mabi,
				// Alipay and coupon amounts, for example 50 + 0 + 10 + 20 + 5 = 85.0元. The first
				// four totals are parsed without a guard here, so they must be numeric strings.
				if(orderMode.zhifustate==1){//全部付款
					layout_haspay.setVisibility(View.GONE);
					float VIP_money=Float.parseFloat(orderMode.membercardtotals);
					float wy_money=Float.parseFloat(orderMode.onlinetotal);
					float MaBi_money=Float.parseFloat(orderMode.mabitotal);
					float Ali_money=Float.parseFloat(orderMode.alipaytotal);

					// The coupon amount falls back to voucherstotal when the coupon object is
					// missing or yields 0.
					try {
						Coupon_money=Float.parseFloat(orderMode.coupon.getMoney());
					}catch (Exception e){
					}
					if (Coupon_money==0) {
						if(orderMode.voucherstotal!=null&&!orderMode.voucherstotal.trim().equals("")){
							Coupon_money=Float.parseFloat(orderMode.voucherstotal);
						}
					}
					float allMoney=VIP_money+wy_money+MaBi_money+Ali_money+Coupon_money;
					tv_shoufuMoney.setText(allMoney+"元");//应付金额
				}else{//未全部付款
					LogUtil.d("设置未付金额6："+orderMode.ordermoni);
					if(orderMode.discounttotal.length()>0){
						 weifu.setText(orderMode.ordermoni+"元");
					}else{
						weifu.setText(orderMode.ordermoni+"元");
					}
				}
				// Each channel with a positive amount gets its row shown. When the order is not
				// fully paid, onlinetotal, membercardtotals or mabitotal is reset to 0 in
				// orderMode, and getNewParam later sends those zeroed values with the submit.
				if(Coupon_money>0){//为已经使用优惠券的付款方式
					try {
						coupon.setVisibility(View.VISIBLE);
						couponXian.setVisibility(View.VISIBLE);
						if(orderMode.zhifustate!=1){//未付款或者部分付款将线上支付的值设为0
							orderMode.onlinetotal="0";
						}
						couponMoney.setText(Coupon_money+"元");	
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					
				}
				try {
					if(Float.valueOf(orderMode.alipaytotal)>0){//支付宝金额
						aliLl.setVisibility(View.VISIBLE);
						wangyingXian.setVisibility(View.VISIBLE);
						if(orderMode.zhifustate!=1){//未付款或者部分付款将线上支付的值设为0
							orderMode.onlinetotal="0";
						}
						aliMoney.setText(orderMode.alipaytotal+"元");
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				try {
					if(Float.valueOf(orderMode.weixinpaytotal)>0){//weixinLl微信
						weixinLl.setVisibility(View.VISIBLE);
						weixinXian.setVisibility(View.VISIBLE);
						if(orderMode.zhifustate!=1){//未付款或者部分付款将线上支付的值设为0
							orderMode.onlinetotal="0";
						}
						weixinMoney.setText(orderMode.weixinpaytotal+"元");
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				try {
					if(Float.valueOf(orderMode.onlinetotal)>0){//网银
						wangyingLl.setVisibility(View.VISIBLE);
						wangyingXian.setVisibility(View.VISIBLE);
						if(orderMode.zhifustate!=1){//未付款或者部分付款将线上支付的值设为0
							orderMode.onlinetotal="0";
						}
						wangYingMoney.setText(orderMode.onlinetotal+"元");
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// payway is a string of channel codes. Containing 5 marks member-card payment and
				// fills the card holder, discount and discounted-amount rows.
				if(orderMode.payway.contains("5")){//VIP会员卡付款方式
					cardLl.setVisibility(View.VISIBLE);
					cardPay.setVisibility(View.VISIBLE);
					huiyuanXian.setVisibility(View.VISIBLE);
					if(orderMode.zhifustate!=1){//未付款或者部分付款将Vip值设为0
						orderMode.membercardtotals="0";
					}
					cardMoney.setText(orderMode.membercardtotals+"元");	
					TextView cardTyep=(TextView)findViewById(R.id.orderoneinfo_card_type);
					TextView cardName=(TextView)findViewById(R.id.orderoneinfo_card_name);
					TextView disscount=(TextView)findViewById(R.id.orderoneinfo_disscount);
					TextView phone=(TextView)findViewById(R.id.orderoneinfo_phone);		
					TextView payMoney=(TextView)findViewById(R.id.orderoneinfo_pay_money);
					TextView disscountMoney=(TextView)findViewById(R.id.orderoneinfo_disscount_money);
					TextView zhehouMoney=(TextView)findViewById(R.id.orderoneinfo_zhehouMoney);	
					cardTyep.setText(orderMode.membercardtypename);
					cardName.setText(orderMode.membercardrealname);
					phone.setText(orderMode.membercardtel);
					disscount.setText(orderMode.discountrate);
					payMoney.setText(orderMode.membercardtotals+"元");
					disscountMoney.setText(orderMode.discounttotal+"元");
					zhehouMoney.setText(orderMode.discounttotals+"元");
					
				}
				try {
					if(Float.valueOf(orderMode.mabitotal)>0){//马币金额
						mabiLl.setVisibility(View.VISIBLE);
						mabiXian.setVisibility(View.VISIBLE);
						if(orderMode.zhifustate!=1){//未付款或者部分付款将马币值设为0
							orderMode.mabitotal="0";
						}
						mabiMoney.setText(orderMode.mabitotal+"元");	
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}else{
				LogUtil.d("设置未付金额7："+orderMode.ordermoni);
				weifu.setText(orderMode.ordermoni+"元");
			}
				
		} else {
			holder.orderoneinfo_pay_state.setText(Html.fromHtml("到店支付"));
			LogUtil.d("设置未付金额："+orderMode.ordermoni);
			if(orderMode.discounttotal.length()>0){
				 weifu.setText(orderMode.ordermoni+"元");
			 }else{
				 weifu.setText(orderMode.ordermoni+"元");
			 }
		}

		// Sets the layout by order type; type 3 is the read-only view for orders in use or
		// finished.
		switch (orderMode.ordertype) {
			case 0:// 堂食
				// For dine-in, the eat time only has to fall on today.
				eatFoodTimeFlag=true;
				holder.orderoneinfo_eatfoodtime.getPaint().setFlags(
						Paint.UNDERLINE_TEXT_FLAG);
				holder.orderoneinfo_eatfoodtime.setClickable(true);
				findViewById(R.id.orderoneinfo_username_vislayout).setVisibility(
						View.GONE);	
				findViewById(R.id.orderoneinfo_typeremakslayout)
						.setVisibility(View.GONE);
				if(TextUtils.isEmpty(userphone)||userphone.length()<=0 ||"null".equals(userphone)||userphone==null ) 
				{
					orderMode.userphone = "无";	
				}
				// For dine-in the two rows swap roles. The invoice row shows the whole-order
				// remark and edits it through goRemarks, and zdbzOrFp routes the remark result to
				// that row. The remarks row shows the invoice title and cannot be clicked.
				zdbzOrFp = true;
				((TextView) findViewById(R.id.orderonfinfo_tv_invoice)).setText("整单备注：");
				holder.orderoneinfo_orderfp.setText("" + holder.orderoneinfo_orderremarks.getText());
				// 设置整单备注监听
				holder.orderoneinfo_orderfp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				holder.orderoneinfo_orderfp.setClickable(true);
				holder.orderoneinfo_orderfp.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goRemarks();
					}
				});

				((TextView) findViewById(R.id.orderoneinfo_tv_remarks)).setText("发票：");
				if (TextUtils.isEmpty(orderMode.orderfp) || orderMode.orderfp == null || orderMode.orderfp.equals("null") || orderMode.orderfp.equals("0")) {
					orderMode.orderfp = "无";
				}
				holder.orderoneinfo_orderremarks.setText(orderMode.orderfp);
				holder.orderoneinfo_orderremarks.getPaint().setFlags(0);
				holder.orderoneinfo_orderremarks.setClickable(false);

				holder.orderoneinfo_tangshi_userphone.setText(orderMode.userphone);
				break;
			case 1:// 预订
				// For booking, the eat time must be half an hour ahead. With no usable table, the
				// submit button gets the seat-at-table label.
				eatFoodTimeFlag=false;
                if (orderMode.ordertype == 1) {
                    xiadan = (TextView) findViewById(R.id.imagebuttonok);
                    if (ishavetabid()) {
                        xiadan.setText("用餐落桌");
                    }

                }
				holder.orderoneinfo_eatfoodtime.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				holder.orderoneinfo_eatfoodtime.setClickable(true);
				holder.suborderok_fuwufei_money.setText(orderMode.servicescost);
				findViewById(R.id.orderoneinfo_ll_reservation_people).setVisibility(View.VISIBLE);
				findViewById(R.id.tangshi_cancel).setVisibility(View.GONE);
				TextView orderoneinfo_tv_reservation_people = (TextView) findViewById(R.id.orderoneinfo_tv_reservation_people);
				orderoneinfo_tv_reservation_people.setText(orderMode.reservationsperson);
				// yuDingTime splits the shown eat time at the space into a date and a time.
				// getYuDingParam and the booking submit pass both parts to gettruetime.
				String yudingTime = holder.orderoneinfo_eatfoodtime.getText().toString();
				yuDingTime = yudingTime.split(" ");
				try {
					String phone = userphone.substring(0, 3) + new StringBuilder("*****").append(userphone.substring(8));
					holder.userphone.setText(userphone);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:// 外卖
				waimaiView();
				// For takeaway the eat-time field shows the time parts of the start and end
				// datetimes joined by a dash; for example, 11:30 and 12:00 give 11:30-12:00.
				// getwaimaiurl splits that text back at the dash.
				if(!("".equals(orderMode.startusedatetime.trim())||"".equals(orderMode.endusedatetime))){
					String[] str =orderMode.startusedatetime.split(" ");
					String[] s1 =orderMode.endusedatetime.split(" ");
					holder.orderoneinfo_eatfoodtime.setText(str[1]+new StringBuilder("-").append(s1[1]));
				}
				break;
			case 3://已处理
				// Read-only orders choose their layout from ordertruetype. They then hide every
				// action button and remove the underline and click handling from each editable
				// field.
				if (orderMode.ordertruetype==2) {
					waimaiView();
					if (!TextUtils.isEmpty(orderMode.startusedatetime)&&!TextUtils.isEmpty(orderMode.endusedatetime)) {
						String[] str =orderMode.startusedatetime.split(" ");
						String[] s1 =orderMode.endusedatetime.split(" ");
						holder.orderoneinfo_eatfoodtime.setText(str[1]+new StringBuilder("-").append(s1[1]));
					}
				}
				
				if (orderMode.ordertruetype==1) {
					holder.orderoneinfo_eatfoodtime.setText(orderMode.eatfoodtime);
					holder.suborderok_fuwufei_money.setText(orderMode.servicescost);
				}
				if(orderMode.ordertruetype==0) {
					findViewById(R.id.orderoneinfo_username_vislayout).setVisibility(View.GONE);
					findViewById(R.id.orderinfo_ll_tangshi_userphone).setVisibility(View.VISIBLE);
					holder.orderoneinfo_tangshi_userphone.setText(orderMode.userphone);
					holder.suborderok_fuwufei_money.setText(orderMode.servicescost);
				}
				findViewById(R.id.tangshi_zhengdanjiaoqi).setVisibility(View.GONE);
				findViewById(R.id.imagebuttonok).setVisibility(View.GONE);
				findViewById(R.id.tangshi_cancel).setVisibility(View.GONE);
				findViewById(R.id.orderoneinfo_select_table).setVisibility(View.GONE);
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
		}
		// The status label uses the real type. It indexes a three-entry array, so that type must
		// be 0, 1 or 2. Example: a booking in state 3 reads as booking, table chosen.
		int ordertype=0;

		if(orderMode.ordertype!=3){
			ordertype=orderMode.ordertype;
		}else {
			ordertype=orderMode.ordertruetype;
		}
		 String typecontent = new String[] {"堂食， ", "预订 ，",
				"外卖 ，", }[ordertype];//堂食0 预订1 外卖2
		switch (orderMode.orderstate) {
			case 0:
				typecontent += "未处理";
				break;
			case 1:
				typecontent += "用餐中";
				break;
			case 2:
				typecontent += "已完成";
				break;
			case 3:
				typecontent += "已选桌";
				break;
			default:
				break;
		}
		holder.orderoneinfo_orderstate.setText(typecontent);//订单状态
		// 手动下单
		findViewById(R.id.imagebuttonok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Submit has four paths, and one of them runs: an add-food batch, dine-in
						// through openTable, takeaway, and booking.
						String foodparas = null;
						// The add-food path sends only the rows marked as unconfirmed adds,
						// through getAddFood. getAddFood returns null when there are none, which
						// shows the empty-food toast.
						if (isAdd) {
							String url = getAddFood();
							if (url == null) {
								ViewTool.toast("菜品不能为空！");
								return;
							} else {
								Handler mHandler = new Handler() {
									@Override
									public void handleMessage(Message msg) {
										super.handleMessage(msg);
										viewTool.dismiss_loadingdialog();
										JSONObject jsonObject = (JSONObject) msg.obj;
										LogUtil.d("jsonObject.toString():" + jsonObject.toString());
										try {
											switch (jsonObject.getInt("state")) {
                                                case 1:
													// After a successful submit, a table with status 2
													// also opens CheckOrdersActivity with the table.
													// Then the result is set and the screen is left.
													if(tablemode.status == 2){
														Intent intent = new Intent(OrderOneInfobak.this,CheckOrdersActivity.class);
														OrderFoodSet_Intendata mm = new OrderFoodSet_Intendata();
														mm.intentdatatype = 0;
														mm.mode = tablemode;
														intent.putExtra("OrederFoodSet", mm);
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
									}
                                };
								viewTool.showloading_dialog(OrderOneInfobak.this);
								new Thread(new OpenUrlGetJson(url, mHandler, 0)).start();
							}
						} else if (orderMode.ordertype == 0){
							// 堂食下单
							if (ishavetabid()) {
								ViewTool.toast("您还没有选桌");
								return;
							} else if ("请选择".equals(holder.orderoneinfo_eatfoodtime.getText())) {
								return;
							} else if (tablemode.status == 3) {//预订单
								ViewTool.toast("不能选择预订桌台");
								return;
							} else {
                            viewTool.showloading_dialog(OrderOneInfobak.this);

								if (Float.valueOf(holder.ordermoney.getText().toString()) <= 0) {
									viewTool.dismiss_loadingdialog();
									ViewTool.toast("菜品不能为空");
									return;
								} else {
									//开台请求
									openTable();
								}
							}
						}

                        else if (orderMode.ordertype == 2) {// 外卖
                            // For takeaway, no foods (foodparas=0) or a zero total clears the URL
                            // so that the empty-food toast shows. The URL sends servicescost and
                            // dinnertableid as 0 and appends the customer details and the delivery
                            // window.
                            foodparas = (getfoodparas(false));

                            if (foodparas.contains("foodparas=0")) {
                                foodparas = null;
                            } else if (Float.valueOf(holder.ordermoney.getText().toString()) <= 0) {
                                foodparas = null;
                            } else {
                                foodparas = "index.php?m=projectwrite&c=orders&a=takeawayfood"
                                        + "&ordercode=" + orderMode.orderId + "&actualtotal="
                                        + holder.tv_orderAllmoney.getText().toString() + "&total="
                                        + holder.ordermoney.getText().toString() + "&servicescost="
                                        + 0 + "&dinnertableid=" + 0 + "&peoplenumber="
                                        + holder.peoplenumber.getText().toString() + "&remarks="
                                        + viewTool.encode(orderMode.order_beizhu) + "&invoice="
                                        + viewTool.encode(orderMode.orderfp) + "&ordertype="
                                        + orderMode.ordertype + "&callup=" + callUpZhengDan + foodparas + getuserinfo()
                                        + getwaimaiurl();
                            }
                            if(foodNumFlag){
                            	viewTool.dismiss_loadingdialog();
                            	ViewTool.toast("菜品数量不能为0");
                            	return;
                            }
                            if (foodparas == null) {
                            	viewTool.dismiss_loadingdialog();
								ViewTool.toast("菜品不能为空!");
								return;
							}
							viewTool.showloading_dialog(OrderOneInfobak.this);
                            new Thread(new OpenUrlGetJson(foodparas, new MaShangDianHandler(new InterfaceMaShangDian() {
                                @Override
                                public void Control(boolean key, JSONObject jsonObject) throws JSONException {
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
                        } else if (orderMode.ordertype == 1) {// 预订操作

                            // For a booking without a table, the full submit URL is built now and
                            // handed to OrderTableShow as addFoodUrl, and the table picker opens.
                            // A null URL means there were no foods.
                            if (ishavetabid()) {//还没有桌台
                                String url = getYuDingParam();
                                if (url == null) {
                                    ViewTool.toast("菜品不能为空!");
                                } else {
                                    Intent intent = new Intent(addActivity(), OrderTableShow.class);
                                    OrderFoodSet_Intendata data = new OrderFoodSet_Intendata();
                                    data.intentdatatype = 1;
                                    intent.putExtra("OrderTableShow", data);
									intent.putExtra("addFood", true);
									intent.putExtra("addFoodUrl", url);
									MainApplication.addActivity(OrderOneInfobak.this);
									startActivityForResult(intent, 1);
                                }
                            } else {
                                // A booking with a table submits the foods together with the
                                // table, the eat time and the payment fields.
                                foodparas = getfoodparas(false);
                                if (foodparas.contains("foodparas=0")) {
                                    foodparas = null;
                                } else if (Float.valueOf(holder.ordermoney.getText().toString()) <= 0) {
                                    foodparas = null;
                                } else {
                                    foodparas = "index.php?m=projectwrite&c=orders&a=submitprefood&actualtotal="
                                            + holder.tv_orderAllmoney.getText().toString() + "&total="
                                            + holder.ordermoney.getText().toString()
                                            + "&servicescost=" + serviceFee + "&dinnertableid="
                                            + tablemode.id
                                            + "&peoplenumber="
                                            + holder.peoplenumber.getText().toString()
                                            + "&userrealname="
                                            + viewTool.encode(holder.username.getText().toString())
                                            + "&usertel="
                                            + orderMode.userphone
                                            + "&useraddress=0"
                                            + "&usedatetime="
                                            + MainApplication.gettruetime(
                                            yuDingTime[0], yuDingTime[1])
                                            + "&remarks="
                                            + viewTool.encode(orderMode.order_beizhu)
                                            + "&invoice=" + viewTool.encode(orderMode.orderfp)
                                            + foodparas + "&callup=" + callUpZhengDan + "&ordercode=" + orderMode.orderId + getNewParam();
                                }

                                if(foodNumFlag){
                                	viewTool.dismiss_loadingdialog();
                                	ViewTool.toast("菜品数量不能为0");
                                	return;
                                }

                                Handler handler = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        viewTool.dismiss_loadingdialog();
                                        JSONObject jsonObject = (JSONObject) msg.obj;
                                        viewTool.log("jsonObject.toString():" + jsonObject.toString());
                                        try {
                                            switch (jsonObject.getInt("state")) {
                                                case 1:
													if(tablemode.status == 2){
														backMyActivity();
														Intent intent = new Intent(OrderOneInfobak.this,CheckOrdersActivity.class);
														OrderFoodSet_Intendata mm = new OrderFoodSet_Intendata();
														mm.intentdatatype = 0;
														mm.mode = tablemode;
														intent.putExtra("OrederFoodSet", mm);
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
                                        }

                                        super.handleMessage(msg);
                                    }
                                };
								// For a table with status 2, an empty food list is refused, and a
								// non-empty one is sent as an add-food batch through getAddFood
								// instead.
								if(tablemode.status == 2){
									if(foodList.size() > 0){
										foodparas = getAddFood();
									}else{
										ViewTool.toast("当前桌台不允许添加空订单");
										return;
									}
								}
                                if (foodparas == null) {
									viewTool.dismiss_loadingdialog();
                                    ViewTool.toast("菜品不能为空!");
                                } else {
									new Thread(new OpenUrlGetJson(foodparas,
											handler, 0)).start();
                                }
                            }
                        }
                    }
                });

	}

	// 列表的适配器
	public class OrderInfoFoodAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// getView also calls getCount inside its inflation loop, so setServiceFee reruns on
			// each of those calls too.
			return getFoodCount(thisfoodModes);
		}

		/**
		 * getCount has side effects. The first call copies thisfoodModes into foodList once,
		 * guarded by makeCount. Every call sizes callUp to foodList.size(), keeping the entries
		 * it has, and reruns setServiceFee.
		 */
		private int getFoodCount(List<FoodMode> thisfoodModes) {
			if (makeCount) {
				callUp = Arrays.copyOf(callUp, foodList.size());
				setServiceFee();
				return foodList.size();
			} else {
				for (int i = 0; i < thisfoodModes.size(); i++) {
					// Set meals (foodsetmeal 2) use the FoodBean constructor that takes the
					// sub-dishes; other dishes pass the dish remark in that slot.
					if (thisfoodModes.get(i).foodsetmeal == 2) {
						FoodBean foodBean = new FoodBean(
								thisfoodModes.get(i).unittool,
								thisfoodModes.get(i).foodnumber,
								thisfoodModes.get(i).foodprice,
								thisfoodModes.get(i).foodname,
								thisfoodModes.get(i).foodid,
								thisfoodModes.get(i).categoryZuoFa,
								thisfoodModes.get(i).fooddotype,
								thisfoodModes.get(i).foodsetmeal,
								thisfoodModes.get(i).foodmodes,
								thisfoodModes.get(i).callUp,
								thisfoodModes.get(i).ifservice,
								thisfoodModes.get(i).ifdiscount,
								thisfoodModes.get(i).ifweight,
								thisfoodModes.get(i).foodweight,
								thisfoodModes.get(i).retreatstate);
						foodBean.action = thisfoodModes.get(i).action;
						foodBean.actionstate = thisfoodModes.get(i).actionstate;
						// A row with action add and actionstate 0 is an unconfirmed add. One such
						// row is enough to put the whole screen in add mode.
						if(foodBean.action.equals("add")&&foodBean.actionstate.equals("0")){//加菜
							isAdd = true;
						}
						foodList.add(foodBean);
					} else {
						FoodBean foodBean = new FoodBean(
								thisfoodModes.get(i).unittool,
								thisfoodModes.get(i).foodnumber,
								thisfoodModes.get(i).foodprice,
								thisfoodModes.get(i).foodname,
								thisfoodModes.get(i).foodid,
								thisfoodModes.get(i).categoryZuoFa,
								thisfoodModes.get(i).food_Remarks,
								thisfoodModes.get(i).fooddotype,
								thisfoodModes.get(i).callUp,
								thisfoodModes.get(i).ifservice,
								thisfoodModes.get(i).ifdiscount,
								thisfoodModes.get(i).ifweight,
								thisfoodModes.get(i).foodweight,
								thisfoodModes.get(i).retreatstate);
						foodBean.action = thisfoodModes.get(i).action;
						foodBean.actionstate = thisfoodModes.get(i).actionstate;
						if(foodBean.action.equals("add")&&foodBean.actionstate.equals("0")){//加菜
							isAdd = true;
						}
						foodList.add(foodBean);
					}
				}
				makeCount = true;
				// callUp is first allocated here, after foodList is complete; later calls only
				// resize it.
				callUp = new TextView[foodList.size()];
				setServiceFee();
				return foodList.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return foodList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return foodList.get(position).foodid;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 未处理订单，可修改菜品
			if (orderMode.ordertype != 3) {
				if (convertView == null) {
					convertView = LayoutInflater.from(OrderOneInfobak.this).inflate(
							R.layout.downfood_listview_shoppingcart, null);
					holder2 = new Holder2();
					holder2.textViews[0] = (TextView) convertView
							.findViewById(R.id.fooditemadaper_foodname);//菜名
					holder2.tv_add = (TextView) convertView//加菜
							.findViewById(R.id.tv_add);					
					holder2.textViews[1] = (TextView) convertView //单价
							.findViewById(R.id.fooditemadaper_foodprice);
					holder2.textViews[3] = (TextView) convertView //数量
							.findViewById(R.id.fooditemadaper_foodsize);

					holder2.imageViews[0] = (ImageButton) convertView //减按钮
							.findViewById(R.id.fooditemadaper_refood);
					holder2.imageViews[1] = (ImageButton) convertView //加按钮
							.findViewById(R.id.fooditemadaper_addfood);
					holder2.tv_daxiao = (TextView) convertView//单位大小
							.findViewById(R.id.tv_daxiao);
					holder2.subtable_zuofa_ib = (ImageButton) convertView //备注做法按钮
							.findViewById(R.id.subtable_zuofa_ib);
					holder2.subtable_zuofa_tv = (TextView) convertView//单个菜品做法
							.findViewById(R.id.subtable_zuofa_tv);
					holder2.jiaoqi=(TextView)convertView//叫起
							.findViewById(R.id.subtable_jiaoqi);//叫起
					holder2.subtable_remark_tv = (TextView) convertView//单个菜品备注
							.findViewById(R.id.subtable_remark_tv);				
					convertView.setTag(holder2);
					// Each newly inflated row stores its call-up view into every callUp slot,
					// which AllOrderJiaoQi then recolours. The per-line call-up data comes from
					// foodList.
					for (int i = 0; i < getCount(); i++) {
						callUp[i] = holder2.jiaoqi;
					}	
				} else {
					holder2 = (Holder2) convertView.getTag();
				}
				// Returned lines (retreatstate 1) show in red with a returned prefix.
				if(foodList.get(position).retreatstate ==1){
					holder2.textViews[0].setText("退："+foodList.get(position).name);// 名字
					holder2.textViews[0].setTextColor(Color.RED);
				}else{
					holder2.textViews[0].setTextColor(Color.GRAY);
					holder2.textViews[0].setText(foodList.get(position).name);// 名字
				}
				holder2.tv_daxiao.setText(foodList.get(position).unittool);// 单位大小
				if (foodList.get(position).ifweight == 1) {
					holder2.textViews[3].setText(String.valueOf(foodList.get(position).foodweight));
				} else {
					holder2.textViews[3].setText(String.valueOf(foodList.get(position).num));
				}

				// Whole prices print without decimals: 28.0 shows as 28, while 28.5 shows as 28.5.
				// getfoodparas formats prices the same way.
				int price = (int) foodList.get(position).price;
				if (price == foodList.get(position).price) {
					holder2.textViews[1].setText(String.valueOf(price));
				} else {
					holder2.textViews[1].setText(String.valueOf(foodList.get(position).price));
				}
				// callUp 2 means call-up is requested. The flag and the background follow it on
				// every bind.
				if(foodList.get(position).callUp == 2){
					foodList.get(position).callUpFlag = true;
				}else{
					foodList.get(position).callUpFlag = false;
				}
				if (foodList.get(position).callUpFlag) {
					holder2.jiaoqi.setBackgroundResource(R.drawable.orderfoodset_defoodlayout_bg);
				} else {
					holder2.jiaoqi.setBackgroundResource(R.drawable.indicator_unselected);
				}

				// 备注的做法数据
				if (!TextUtils.isEmpty(foodList.get(position).zuofa)) {
					holder2.subtable_zuofa_tv.setText(foodList.get(position).zuofa);
				} else {
					holder2.subtable_zuofa_tv.setText("");
				}

				if (!TextUtils.isEmpty(foodList.get(position).foodRemark)) {
					LogUtil.d(foodList.get(position).foodRemark);
					holder2.subtable_remark_tv.setText("--" + foodList.get(position).foodRemark);
				} else {
					holder2.subtable_remark_tv.setText("");
				}
				holder2.subtable_remark_tv.setVisibility(View.INVISIBLE);
				// Tapping the call-up view toggles this line between 1 and 2 and rebinds the list.
				View.OnClickListener liClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (foodList.get(position).callUp == 2) {
							holder2.jiaoqi.setBackgroundResource(R.drawable.indicator_unselected);
							foodList.get(position).callUp = 1;
							foodList.get(position).callUpFlag = false;
							notifyDataSetChanged();
						} else {
							holder2.jiaoqi.setBackgroundResource(R.drawable.orderfoodset_defoodlayout_bg);
							foodList.get(position).callUp = 2;
							foodList.get(position).callUpFlag = true;
							notifyDataSetChanged();
						}
					}
				};
				View.OnClickListener back_listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						// Plus on a weighed dish opens the weight dialog. Plus on a counted dish
						// adds one unit: the price goes onto the original amount, and the price
						// plus this line's getServerFee goes onto the total. Example: price 20,
						// new count 3, rate 0.1 adds 20 and 26. setServiceFee then recomputes
						// ordermoni from orderMoney, the fee and teacost, and that is the value
						// the unpaid label shows.
						case R.id.fooditemadaper_addfood://加菜			
							if (foodList.get(position).ifweight == 1) {
								showDialog(foodList.get(position), holder2.textViews[3]);
							} else {
								foodList.get(position).num++;
								holder2.textViews[3].setText(String.valueOf(foodList.get(position).num));
		
							float	floatOrderMoney = Float.valueOf((String) holder.ordermoney.getText());//原单价
								float floatOrderAllMoney = Float.valueOf((String) holder.tv_orderAllmoney.getText());//合计
								
								float num2 = MainApplication.setFloatAdd(floatOrderMoney,
												foodList.get(position).price);
								float fee = getServerFee(foodList.get(position));
								float allMoney =MainApplication.setFloatAdd(MainApplication.setFloatAdd(floatOrderAllMoney, foodList.get(position).price), fee);								
								holder.ordermoney.setText(OrderUtil.getMoney(num2));
								holder.tv_orderAllmoney.setText(OrderUtil.getMoney(allMoney));
								orderMode.orderMoney=OrderUtil.getMoney(num2);
								orderMode.ordermoni=OrderUtil.getMoney(allMoney);
								setServiceFee();
								LogUtil.d("设置未付金额3："+orderMode.ordermoni);
								weifu.setText(orderMode.ordermoni+"元");
								notifyDataSetChanged();
							}// 数量加1		
							break;
						case R.id.fooditemadaper_refood:
							// Minus on a weighed dish removes the whole weight; for example, 1.5
							// kg at 40 takes 60 off the original amount. The count is then set to
							// 0 and the weight to 0.0.
							if (foodList.get(position).ifweight == 1) {
								float floatOrderMoney = Float.valueOf((String) holder.ordermoney.getText());// 原单价
								float floatOrderAllMoney = Float.valueOf((String) holder.tv_orderAllmoney.getText());// 合计
								float price = foodList.get(position).price;
								float num1 = MainApplication.setFloatRe(floatOrderMoney,
										Float.valueOf(foodList.get(position).foodweight) * price);
								float fee = getServerFee(foodList.get(position));
								float allMoney = MainApplication.setFloatRe(
										MainApplication.setFloatRe(floatOrderAllMoney, Float.valueOf(foodList.get(position).foodweight) * foodList.get(position).price), fee);								
								float num4 = OrderUtil.getMoneyf(num1);
								float allMoney1 = OrderUtil.getMoneyf(allMoney);
								holder.ordermoney.setText(OrderUtil.getMoney(num4));
								holder.tv_orderAllmoney.setText(OrderUtil.getMoney(allMoney1));
								orderMode.orderMoney=OrderUtil.getMoney(num4);
								orderMode.ordermoni=OrderUtil.getMoney(allMoney1);
								LogUtil.d("ordermoni1=" + orderMode.ordermoni);
								foodList.get(position).num = 0;
								foodList.get(position).foodweight = "0.0";
								setServiceFee();
								LogUtil.d("设置未付金额1："+orderMode.ordermoni);
								weifu.setText(orderMode.ordermoni+"元");
								notifyDataSetChanged();
							}else{
							// Minus on a counted dish removes one unit and one price from both
							// money views. The minus button is hidden while the count is 0.
							foodList.get(position).num--;
							holder2.textViews[3].setText(String.valueOf(foodList.get(position).num));

							float floatOrderMoney = Float.valueOf((String) holder.ordermoney.getText());//原单价
							float floatOrderAllMoney = Float.valueOf((String) holder.tv_orderAllmoney.getText());//合计
							float num1 = MainApplication.setFloatRe(floatOrderMoney,
									foodList.get(position).price);
							float fee = getServerFee(foodList.get(position));
							float allMoney =MainApplication.setFloatRe(MainApplication.setFloatRe(floatOrderAllMoney, foodList.get(position).price), fee);								
							holder.ordermoney.setText(OrderUtil.getMoney(num1));
							holder.tv_orderAllmoney.setText(OrderUtil.getMoney(allMoney));
							orderMode.orderMoney=OrderUtil.getMoney(num1);
							orderMode.ordermoni=OrderUtil.getMoney(allMoney);
							setServiceFee();
							LogUtil.d("设置未付金额2："+orderMode.ordermoni);
							weifu.setText(orderMode.ordermoni+"元");
							notifyDataSetChanged();
							}// 数量减1
							break;
						default:
							break;
						}
					}
				};
				// The quantity controls get listeners only while the order is not fully paid
				// (zhifustate not 1).
				if (orderMode.zhifustate!=1) {
					holder2.imageViews[0].setOnClickListener(back_listener);
					holder2.imageViews[1].setOnClickListener(back_listener);
	                holder2.textViews[3].setClickable(true);//数量点击修改
					holder2.textViews[3].setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							showDialog(foodList.get(position), holder2.textViews[3]);
						}
					});
				}

				holder2.jiaoqi.setOnClickListener(liClickListener);
				// A zero count hides the quantity, minus and call-up controls.
				if(foodList.get(position).num == 0){
					holder2.textViews[3].setVisibility(View.INVISIBLE);
					holder2.imageViews[0].setVisibility(View.INVISIBLE);
					holder2.subtable_zuofa_ib.setVisibility(View.INVISIBLE);
					holder2.jiaoqi.setVisibility(View.INVISIBLE);
				}else{
					holder2.textViews[3].setVisibility(View.VISIBLE);
					holder2.imageViews[0].setVisibility(View.VISIBLE);
					holder2.subtable_zuofa_ib.setVisibility(View.INVISIBLE);
					holder2.jiaoqi.setVisibility(View.VISIBLE);
				}
				if(foodList.get(position).foodSetMeal ==2){
					//套菜 数量不可点击修改
					holder2.subtable_zuofa_ib.setVisibility(View.INVISIBLE);
					holder2.textViews[3].setClickable(false);
				}else if (foodList.get(position).num > 0) {
					holder2.subtable_zuofa_ib.setVisibility(View.INVISIBLE);
				}

					int setMeal = foodList.get(position).foodSetMeal;

				// In add mode the existing rows are frozen: no quantity editing and no plus or
				// minus. The next block re-enables these controls for rows that belong to the
				// unconfirmed add batch.
				if(isAdd){
					holder2.textViews[3].setClickable(false);//数量点击修改
					holder2.textViews[3].setBackgroundResource(0);
					holder2.imageViews[0].setVisibility(View.INVISIBLE);
					holder2.imageViews[1].setVisibility(View.INVISIBLE);
				}
				holder2.tv_add.setVisibility(View.INVISIBLE);
				// Rows of the add batch show the add badge. With a positive count they get
				// quantity editing and both buttons; at 0 they get only plus.
				if(foodList.get(position).action!=null&&foodList.get(position).action.equals("add")&&foodList.get(position).actionstate.equals("0")){
					holder2.tv_add.setVisibility(View.VISIBLE);
					if (foodList.get(position).num > 0) {
						holder2.textViews[3].setClickable(true);//数量点击修改
						holder2.textViews[3].setBackgroundResource(R.drawable.checkbox_downfood_false);
						holder2.imageViews[0].setVisibility(View.VISIBLE);
						holder2.imageViews[1].setVisibility(View.VISIBLE);
					}else{
						holder2.imageViews[1].setVisibility(View.VISIBLE);
					}
				}
			}
			
			// 已处理订单，只显示
			if(orderMode.ordertype==3){
				// Read-only rows use a simpler layout and also reveal the screen's food info
				// section.
				if (convertView == null) {
					holder2 = new Holder2();
					convertView = LayoutInflater.from(OrderOneInfobak.this).inflate(
							R.layout.orderinfo_yichuli_foodlistview_item, null);
					findViewById(R.id.orderoneinfo_foodinfo).setVisibility(View.VISIBLE);
					holder2.textViews[0] = (TextView) convertView
							.findViewById(R.id.fooditemadaper_foodname);// 菜名
					holder2.tv_add = (TextView) convertView// 加菜
							.findViewById(R.id.tv_add);
					holder2.textViews[1] = (TextView) convertView
							.findViewById(R.id.fooditemadaper_foodprice);// 单价
					holder2.tv_daxiao = (TextView) convertView// 单位大小
							.findViewById(R.id.tv_daxiao);
					holder2.textViews[3] = (TextView) convertView// 数量
							.findViewById(R.id.tv_foodnumber);
					holder2.subtable_zuofa_tv = (TextView) convertView// 单个菜品做法
							.findViewById(R.id.subtable_zuofa_tv);
					holder2.subtable_remark_tv = (TextView) convertView// 单个菜品备注
							.findViewById(R.id.subtable_remark_tv);
					convertView.setTag(holder2); 
				} else {
					holder2 = (Holder2) convertView.getTag();
				}
				// Read-only rows derive the paid figure from ordermoni and discounttotal on every
				// bind; an empty discounttotal counts as 0.
				float zongjine=Float.parseFloat(orderMode.ordermoni);//总金额
				float zhehao=Float.parseFloat(TextUtils.isEmpty(orderMode.discounttotal) ? "0" : orderMode.discounttotal);//优惠
				float zhehouMoney=zongjine-zhehao;//折后应付
				float yifu=MainApplication.setFloatRe(zongjine, zhehouMoney);//已付
				OrderOneInfobak.this.yifu.setText(yifu+ "");
				if(foodList.get(position).retreatstate ==1){
					holder2.textViews[0].setText("退："+foodList.get(position).name);// 名字
					holder2.textViews[0].setTextColor(Color.RED);
				}else{
					holder2.textViews[0].setTextColor(Color.GRAY);
					holder2.textViews[0].setText(foodList.get(position).name);// 名字
				}
				holder2.textViews[1].setText(foodList.get(position).price + "");// 单价
				if (foodList.get(position).ifweight == 1) {
					holder2.textViews[3].setText(foodList.get(position).foodweight);
				} else
					holder2.textViews[3].setText(foodList.get(position).num + "");// 数量
				holder2.tv_daxiao.setText(foodList.get(position).unittool);

				// 备注的做法数据
				if (!TextUtils.isEmpty(foodList.get(position).fooddotype)) {
					holder2.subtable_zuofa_tv.setText(foodList.get(position).fooddotype);
				} else {
					holder2.subtable_zuofa_tv.setText("");
				}
				// 备注的做法备注
				if (!TextUtils.isEmpty(foodList.get(position).foodRemark)) {
					LogUtil.d(foodList.get(position).foodRemark);
					holder2.subtable_remark_tv.setText(foodList.get(position).foodRemark);
				} else {
					holder2.subtable_remark_tv.setText("");
				}	
				holder2.tv_add.setVisibility(View.INVISIBLE);
				if(foodList.get(position).action!=null&&foodList.get(position).action.equals("add")&&foodList.get(position).actionstate.equals("0")){
					holder2.tv_add.setVisibility(View.VISIBLE);
					// The read-only row has no plus and minus buttons.
					if (holder2.imageViews[0] != null && foodList.get(position).num > 0) {
						holder2.textViews[3].setClickable(true);// 数量点击修改
						holder2.textViews[3].setBackgroundResource(R.drawable.checkbox_downfood_false);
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
	 * Toggles call-up for the whole order. Each line and its callUp view switch together, and
	 * callUpZhengDan, sent as callup, becomes 2 or 1. After the last line, clickAllCallUp flips
	 * and the list rebinds. The method needs callUp filled by getView, one slot per line.
	 */
	public void AllOrderJiaoQi(View v){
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
	 * Opens the whole-order remark screen. The text comes back under RESULT_REMARKS_ZHENGDAN
	 * through a static MainApplication field.
	 */
	private void goRemarks() {
		Intent intent = new Intent(this, RemarksActivity.class);
		intent.putExtra("RemarksUtil", SubTable_table);
		startActivityForResult(intent, MainApplication.RESULT_REMARKS_ZHENGDAN);
	}
	public void onClick_orderRemarks(View view){
		goRemarks();
	}
	//点击特殊要求
		public void onclick_teShuXuQiu(View v){
			// The result arrives as RESULT_YUDINGTESHUXUQIU and is handled in onActivityResult.
			Intent intent = new Intent(this,OrderSpecialRequirementsActivity.class);
			intent.putExtra("OrderSpecialRequirements", teShuXuQiu);
			startActivityForResult(intent, MainApplication.RESULT_YUDINGTESHUXUQIU);
		}
	public void onclick_selecttable(View v) {
		// A booking that has no chosen table opens the booking table picker after the time checks;
		// every other case opens the general table switcher.
		if (orderMode.ordertype == 1&&orderMode.orderstate!=3) {
			yuDingTime = holder.orderoneinfo_eatfoodtime.getText().toString().split(" ");
			long nowtime = System.currentTimeMillis() / 1000;
            // The booking is expired when its date is before today. Otherwise the time must be at
            // least 30 × 60 = 1800 seconds after now. Example: at 12:00 a booking for 12:20 gives
            // 11:50, which is before now, so it is refused.
            if (MainApplication.gettruetime2(yuDingTime[0], yuDingTime[1]) < MainApplication.getTodayTime()) {
				ViewTool.toast("您的预订时间已过期请重新选择");
			} else if (MainApplication.gettruetime(yuDingTime[0], yuDingTime[1]) - 30 * 60 < nowtime) {
				ViewTool.toast("预订的用餐时间必须比当前时间晚半个小时以上！");
			} else {
				Intent intent = new Intent(this, OrderTableShow.class);
				OrderFoodSet_Intendata value = new OrderFoodSet_Intendata();
				value.ordercode = "";
				value.usetime = MainApplication.gettruetime(
						holder.orderoneinfo_eatfoodtime.getText().toString(), "");
				intent.putExtra("OrderTableShow", value);
				value.intentdatatype = 2;
				// Sends intentdatatype 2 and the eat time converted by gettruetime; the chosen
				// table comes back under RESULT_YUDINGXUANZUO.
				startActivityForResult(intent, MainApplication.RESULT_YUDINGXUANZUO);
			}
		} else {
			Intent intent = new Intent(this, NewHomePageTabActivity.class);
			intent.putExtra("HomepageTabActivity", "OrderOneInfo");
			// The switcher returns the table under SWITCHTABLEREQUESTCODE.
			startActivityForResult(intent, MainApplication.SWITCHTABLEREQUESTCODE);
		}
	} 
	/**
	 * Edits the people count. A non-empty entry other than a lone dot replaces the label and
	 * orderMode.peoplenumber, and the seat fee is recomputed.
	 */
	private void popupDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_editfoodleng,null);
		final EditText editText = (EditText) view.findViewById(R.id.dialog_edittext);
		editText.setHint("" + holder.peoplenumber.getText().toString());
		DialogInterface.OnClickListener ok_cl = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String strTemp = editText.getText().toString().trim();
				if (strTemp.length() > 0 && !strTemp.equalsIgnoreCase(".")) {
					// new Integer drops leading zeros, so 04 shows as 4.
					holder.peoplenumber.setText(""+ new Integer(strTemp));
					orderMode.peoplenumber=Integer.parseInt(strTemp);
					showTeacost(isAdd);
				}
			}
		};
		DialogInterface.OnClickListener back_listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};
		viewTool.diao_oncl(this, "人数", null, ok_cl, back_listener, view, new String[] { "确定", "取消" });
		// This handler is given to an OpenUrlGetJson runnable with an empty URL on a new thread;
		// its message runs ViewTool.setedtxt on the field.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ViewTool.setedtxt(editText);
				super.handleMessage(msg);
			}
		};
		OpenUrlGetJson o = new OpenUrlGetJson("", handler, 0);
		new Thread(o).start();
	}

	/**
	 * Parses one order object into a new OrderMode through OrderUtil and rebuilds tablemode from
	 * the same object. JSON errors are printed, and the partly filled OrderMode is still returned.
	 */
	private OrderMode getorderModeinfo(JSONObject jsonObject, int ordertype) {
		// An existing table first gets a fresh type holding only roomid; showotherview uses that
		// type to find the room's seat fee.
		if (tablemode!=null) {
			tablemode.type = new Tabletype();
			tablemode.type.type = jsonObject.optInt("roomid");
		}
		OrderMode ordermode = new OrderMode();
		switch (ordertype) {
			// Dine-in builds the table from floorid, roomid, dinnertableid and dinnertablename.
			case 0://堂食
				try {
					ordermode = OrderUtil.GETFOODMODE(jsonObject,ordertype,false);
					ordermode.foodModes = OrderUtil.getfoodes(jsonObject.getJSONArray("orderinfor"));
					LogUtil.d("获取订单数据正常");
					if(tablemode==null)
					{
						tablemode=new TableMode();
					}
					tablemode.type = new Tabletype(jsonObject.getInt("floorid"), jsonObject.getInt("roomid"));
					tablemode.id = jsonObject.getString("dinnertableid");
					tablemode.type.names[1] = jsonObject.getString("dinnertablename");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1://预订
				try {
					ordermode = OrderUtil.GETFOODMODE(jsonObject,ordertype,false);
					
					    ordermode.foodModes = OrderUtil.getfoodes(jsonObject.optJSONArray("orderinfor"));
    	                // A booking carries a table only in state 3 (table chosen); otherwise
    	                // tablemode keeps the roomid-only type set above.
    	                if (ordermode.orderstate == 3) {
    	                    //预订选桌的桌台信息
    	                	if (tablemode==null) {
    	                	tablemode=new TableMode();
    	                	}
    	                    tablemode.type = new Tabletype(jsonObject.getInt("floorid"), jsonObject.getInt("roomid"));
    	                    tablemode.id = jsonObject.getString("dinnertableid");
    	                    tablemode.type.names[1] = jsonObject.getString("dinnertablename");
    	                }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			    break;
			case 2://外卖
				try {
					ordermode = OrderUtil.GETFOODMODE(jsonObject,ordertype,false);
					ordermode.foodModes = OrderUtil.getfoodes(jsonObject.getJSONArray("orderinfor"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3://已处理
				try {
					// Processed orders are parsed with the ordertype stored in the reply. Table
					// fields are read with optInt and their own catch, so a missing floor or room
					// does not stop the food parsing.
					ordermode = OrderUtil.GETFOODMODE(jsonObject,jsonObject.getInt("ordertype"),true);
					
					        if (tablemode==null) {
	                            tablemode=new TableMode();
	                        }
    	                try {
                            tablemode.type = new Tabletype(jsonObject.optInt("floorid"), jsonObject.optInt("roomid"));
                            tablemode.id = jsonObject.getString("dinnertableid");
						} catch (Exception e) {
							e.printStackTrace();
						}
    	                    ordermode.foodModes = OrderUtil.getfoodes(jsonObject.getJSONArray("orderinfor"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
		return ordermode;
	}

	private FoodMode[] getyichulifoodes(JSONArray jsonArray) throws JSONException {

		FoodMode[] foodModes = new FoodMode[jsonArray.length()];
		for (int i = 0; i < foodModes.length; i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			foodModes[i] = new FoodMode();
			if (!jsonObject.isNull("foodname")) {
				foodModes[i].foodname = jsonObject.getString("foodname");
			}
			if (!jsonObject.isNull("foodprice")) {
				foodModes[i].foodprice = jsonObject.getInt("foodprice");
			}
			if (!jsonObject.isNull("foodnumber")) {
				foodModes[i].foodnumber = jsonObject.getInt("foodnumber");
			}
			if (!jsonObject.isNull("description")) {
				foodModes[i].food_Remarks = jsonObject.getString("description");
			}
		}
		return foodModes;
	}

	/**
	 * Keeps a list copy of the foods for getFoodCount and attaches a fresh adapter.
	 */
	private void showfoodesview() {
		listView = (MyListView) findViewById(R.id.orderinfo_listview);

		thisfoodModes = getList(orderMode.foodModes);
		listView.setVerticalScrollBarEnabled(true);
		orderInfoAdapter = new OrderInfoFoodAdapter();
		LogUtil.d("isAdd =" + isAdd);
		listView.setAdapter(orderInfoAdapter);

	}

	/**
	 * A null array gives an empty list, so the adapter shows no rows.
	 */
	private List<FoodMode> getList(FoodMode[] modes) {
		List<FoodMode> list = new ArrayList<FoodMode>();
		if (modes != null) {
			for (FoodMode foodMode : modes) {
				list.add(foodMode);
			}
		}
		return list;
	}

	/**
	 * Picks the eat time in two steps. The date dialog opens first, and its callback opens the
	 * time dialog, which validates the choice and writes the text.
	 */
	public void onClick_CheckTimeshow(View v) {
		calendar = Calendar.getInstance();
		if (holder.orderoneinfo_eatfoodtime != null) {
			TimePickerDialog.OnTimeSetListener callBack2 = new TimePickerDialog.OnTimeSetListener() {
				/*
				 * hourOfDay 被选中的时间的小时
				 * minute    被选中的时间的分钟
				*/
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// The time is hour and minute without zero padding, so 9:05 becomes 9:5. The
					// stored text is the date, a space, then the time, which other methods split.
					datatime[1] = hourOfDay + ":" + minute;
					if(eatFoodTimeFlag){
                        // Dine-in refuses only a date before today.
                        if (MainApplication.gettruetime2(datatime[0], datatime[1]) < MainApplication.getTodayTime()) {
							ViewTool.toast("用餐时间必须为当日！");
							return;
						}else{
							holder.orderoneinfo_eatfoodtime.setText(datatime[0] + " " + datatime[1]);
						}
					}else{
						long nowtime = System.currentTimeMillis() / 1000;
						// Booking refuses a time less than half an hour ahead and restores the
						// stored eat time, or the choose placeholder when the stored value is
						// blank.
						if (MainApplication.gettruetime(datatime[0], datatime[1]) - 30 * 60 < nowtime) {
							ViewTool.toast("预订的用餐时间必须比当前时间晚半个小时以上！");
                            if ("".equals(orderMode.eatfoodtime.trim()) || orderMode.eatfoodtime.length() < 1) {
								orderMode.eatfoodtime = "请选择";
							}
							holder.orderoneinfo_eatfoodtime.setText(orderMode.eatfoodtime);
						} else {
							holder.orderoneinfo_eatfoodtime.setText(datatime[0] + " " + datatime[1]);
						}
					}
				}
			};
			// 创建 TimePickerDialog 对象，24小时格式显示
			calendar.setTimeInMillis(System.currentTimeMillis());
			int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			final TimePickerDialog dialog2 = new TimePickerDialog(this,
					callBack2, hourOfDay, minute, true);
			// 创建 一个DatePickerDialog 并设置点击监听
			DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					datatime[0] = year + "年" + (monthOfYear + 1) + "月"
							+ dayOfMonth + "日";
					dialog2.show();// 显示时间的选择器
				}
			};
			DatePickerDialog dialog = new DatePickerDialog(this, callBack,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			// 按键时关闭选择器并还原用餐时间
			DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
				// Any key on either dialog closes both dialogs and restores the stored eat time;
				// returning true consumes the key.
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
			
					dialog.dismiss();
					dialog2.dismiss();
					holder.orderoneinfo_eatfoodtime.setText(orderMode.eatfoodtime);
					return true;
				}
			};
			dialog.show();// 显示日期的选择器
			dialog.setOnKeyListener(keyListener);
			dialog2.setOnKeyListener(keyListener);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// During a move it asks listView's parents not to intercept, so the inner list scrolls; a
		// cancel releases that. Returning false lets the touched view handle the event as well.
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (listView != null) {
				listView.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (listView != null) {
				listView.requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		return false;
	}
	
	/**
	 * True while the online-payment section is collapsed; each tap flips the section, the arrow
	 * and this flag.
	 */
	private boolean xianshangIsVISIBLE;
	public void onclick_xianshang(View v){
		if(!xianshangIsVISIBLE){
			xianshang.setVisibility(View.GONE);
			arrowXianShang.setImageResource(R.drawable.arrow_down);
			xianshangIsVISIBLE =true;
		}else{
			xianshang.setVisibility(View.VISIBLE);
			arrowXianShang.setImageResource(R.drawable.arrow_top);
			xianshangIsVISIBLE =false;
		}
	}
	
	/**
	 * True while the offline-payment section is collapsed; each tap flips the section, the arrow
	 * and this flag.
	 */
	private boolean xianxiaIsVISIBLE;
	public void onclick_xianxia(View v){
		if(!xianxiaIsVISIBLE){
			xianxia.setVisibility(View.GONE);
			arrowXianXiA.setImageResource(R.drawable.arrow_down);
			xianxiaIsVISIBLE =true;
		}else{
			xianxia.setVisibility(View.VISIBLE);
			arrowXianXiA.setImageResource(R.drawable.arrow_top);
			xianxiaIsVISIBLE =false;
		}
	}
	
	/*
	 * 取消订单，取消预订,取消外卖
	 * */
	public void CancleOrder(View view) {
		// Asks for confirmation, then cancels either the pending add batch (when isAdd is set) or
		// the whole order for this table.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您确定要取消当前订单吗？");
		builder.setCancelable(true);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String url = null;
                if (isAdd) {
                    url = "canceladdfood";
                } else {
                    url = "cancelorder";
                }
                // employerid comes from the stored shop id; the follow-up notice sends the same id
                // as shopid.
                url = "index.php?m=orders&c=index&a=" + url + "&employerid=" + MSDApplication.getApp().getPreManager().getMid("")
                        + "&dinnertableid=" + tablemode.id + "&ordercode=" + orderMode.orderId;

				viewTool.showloading_dialog(OrderOneInfobak.this);
				try {
					HttpManager.get(OrderOneInfobak.this, url, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							viewTool.dismiss_loadingdialog();
							LogUtil.d("取消订单="+response.toString());
	                        // After any reply, a cancel notice goes to the weixinUrl endpoint with
	                        // no listeners. The screen closes only on state 1, and the server's
	                        // message is shown in every case.
	                        String weixinUrl = Constants.weixinUrl + Constants.cancelTallWeixin+ "ordercode="+orderMode.orderId +"&&tableid="+tablemode.id+ "&shopid="
	                                + MSDApplication.getApp().getPreManager().getMid("");
	                        try {
	                            HttpManager.getString(OrderOneInfobak.this, weixinUrl, null, null);
	                        } catch (Exception e) {
	                            e.printStackTrace();
	                        }
							if(response.optInt("state") == 1){
								finish();
							}
							ViewTool.toast(response.optString("msg"));
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							viewTool.dismiss_loadingdialog();
						}
					});
				} catch (AuthFailureError authFailureError) {
					authFailureError.printStackTrace();
				}
			}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * 加菜 退菜 修改数量的弹框
	 * @param bean
	 *            需要修改菜品的对象
	 * @param tv
	 *            控件，当前条目的显示TextView
	 */
	private void showDialog(final FoodBean bean, final TextView tv) {
		// Edits one line's count or weight and moves orderMode.orderMoney by the difference;
		// setServiceFee then rebuilds the total and the unpaid label.
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_editfoodleng, null);
		final EditText editText = (EditText) view.findViewById(R.id.dialog_edittext);
		final boolean z = bean.ifweight == 1 ? true : false;
		LogUtil.d("showDialog bean.weight=" + bean.foodweight);
		if (z) {
			// Opening the dialog sets a weighed dish's count to 1; a resulting weight of 0 sets
			// the count back to 0.
			bean.num=1;
			editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editText.setHint("" + bean.foodweight);
		} else {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setHint("" + bean.num);
		}

		String title = z ? "菜品重量" : "菜品数量";
		AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(title)
				.setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String strTemp = editText.getText().toString().trim();
						if (!z) {// 不是称重类型
							// Counted input must be non-empty, not a lone dot and at most 8
							// characters, which keeps parseInt below the int limit. Example:
							// changing the count from 2 to 5 at price 12 adds 3 × 12 = 36 to
							// orderMoney.
							if (strTemp.length() <= 0 || strTemp.equalsIgnoreCase(".")) {
								return;
							} else if (strTemp.length() > 8) {
								return;
							}
							int oldNum = bean.num;//旧数量
							int newNum = Integer.parseInt(strTemp);//新数量
							bean.num = newNum;//新值放入

							int xiangCha = Math.abs(oldNum - newNum);//相差值
							if (newNum > oldNum) {// 新数量大于原来的数量
								String OrderMoney = ""+MainApplication.setFloatAdd(Float.valueOf(orderMode.orderMoney).floatValue(), bean.price * xiangCha);
								orderMode.orderMoney =OrderMoney;
							} else {
								String OrderMoney = ""+MainApplication.setFloatRe(Float.valueOf(orderMode.orderMoney).floatValue(), bean.price * xiangCha);
								orderMode.orderMoney =OrderMoney;
							}

							tv.setText(""+ bean.num);
							holder.ordermoney.setText(orderMode.orderMoney);
							holder.tv_orderAllmoney.setText(orderMode.ordermoni);
							setServiceFee();
						} else {
							// The weight is capped at 999999 and rounded by getMoneyf. Example:
							// changing 1.2 kg to 0.8 kg at 50 subtracts 0.4 × 50 = 20.
							if (strTemp.length() <= 0 || Float.valueOf(strTemp) > 999999) {
								return;
							}
							float zhonglianghou = OrderUtil.getMoneyf(Float.valueOf(strTemp));//四舍五入后的重量
							float yuanSL=Float.valueOf(bean.foodweight);
							bean.foodweight =""+zhonglianghou;
							float num =Math.abs(zhonglianghou-yuanSL);//相差值
							LogUtil.d("相差"+num);
							if (zhonglianghou>yuanSL) {
								orderMode.orderMoney = OrderUtil.getMoney(MainApplication
										.setFloatAdd(Float.valueOf(orderMode.orderMoney), bean.price * num));
							} else {
								orderMode.orderMoney = OrderUtil.getMoney(MainApplication
										.setFloatRe(Float.valueOf(orderMode.orderMoney), bean.price * num));
							}
							LogUtil.d("下单金额=" + orderMode.orderMoney);
							if(Float.valueOf(bean.foodweight)==0)
							{
								bean.num = 0;
							}
							tv.setText(""+ bean.num);
							holder.ordermoney.setText(orderMode.orderMoney);
							holder.tv_orderAllmoney.setText(orderMode.ordermoni);
							setServiceFee();
						}
						LogUtil.d("设置未付金额5："+orderMode.ordermoni);
						weifu.setText(orderMode.ordermoni+"元");
						orderInfoAdapter.notifyDataSetChanged();
					}
				}).setNegativeButton("取消", null);
		dialog.create().show();
	}

	/**
	 * True when there is no usable table: tablemode, its type or its id is missing, or the id is
	 * below 1.
	 */
	private boolean ishavetabid(){
		// The id must be numeric, since new Integer throws on any other text.
		return tablemode == null || tablemode.type == null || TextUtils.isEmpty(tablemode.id) || new Integer(tablemode.id) < 1;
	}
	/**
	 * The date and time halves of the booking eat time.
	 */
	private  String yuDingTime[];	
	private TextView tv_teacost;

	/**
	 * Edits the invoice title, pre-filled with the current value, and writes it to the view and to
	 * orderMode.orderfp on confirm.
	 */
	private void showDialog() {		
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_orderinfo_invoice, null);
		final EditText editText = (EditText)view.findViewById(R.id.dialog_edittext);
		editText.setText(""+orderMode.orderfp);
		DialogInterface.OnClickListener ok_clickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				holder.orderoneinfo_orderfp.setText(editText.getText().toString());
				orderMode.orderfp=editText.getText().toString();
			}
		};
		DialogInterface.OnClickListener back_clickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		};
		viewTool.diao_oncl(this, "发票抬头", null, ok_clickListener, back_clickListener, view, new String[] { "确定", "取消" });
	}

	/**
	 * Takeaway layout: hides the table, people, service fee, special requirements, table selection
	 * and whole-order call-up rows, and shows the delivery address.
	 */
	private void waimaiView() {
		findViewById(R.id.orderinfo_ll_tablenumber_peoplenumber).setVisibility(View.GONE);
		findViewById(R.id.orderinfo_rl_fuwufei).setVisibility(View.GONE);
		findViewById(R.id.orderoneinfo_ll_songcandizhi).setVisibility(View.VISIBLE);
		findViewById(R.id.orderoneinfo_typeremakslayout).setVisibility(View.GONE);
		findViewById(R.id.orderoneinfo_select_table).setVisibility(View.GONE);
		findViewById(R.id.tangshi_zhengdanjiaoqi).setVisibility(View.GONE);
		holder.orderoneinfo_songcandizhi.setText(orderMode.eatfoodposition);
	}

	/**
	 * 手动下单 开台
	 */
	private void openTable() {
		// Opens the table first (state 0, with the people count) and submits the dine-in foods
		// only when the server answers with a positive state. Every failure path closes the
		// loading dialog opened by the submit button.
		String url = MainApplication.GETTRUEURL("?m=projectwrite&c=dinnertable&a=dinnertablestate&state=0&dinnertableid=" + tablemode.id + "&peoplenumber=" + holder.peoplenumber.getText().toString().trim());
		LogUtil.d("开台url" + url);
		try {
			HttpManager.getByUrl(this, url, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject jsonObject) {
					LogUtil.d("开台返回=" + jsonObject.toString());
					if (jsonObject.optInt("state") > 0) {
                        Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								viewTool.dismiss_loadingdialog();
								JSONObject jsonObject = (JSONObject) msg.obj;
								viewTool.log("jsonObject.toString():" + jsonObject.toString());
								try {
									switch (jsonObject.getInt("state")) {
										case 1:
											if(tablemode.status == 2){
												Intent intent = new Intent(OrderOneInfobak.this,CheckOrdersActivity.class);
												OrderFoodSet_Intendata mm = new OrderFoodSet_Intendata();
												mm.intentdatatype = 0;
												mm.mode = tablemode;
												intent.putExtra("OrederFoodSet", mm);
												startActivity(intent);
											}
											ViewTool.toast("订单提交成功!");
											// On success, a takeorder notice goes to the weixinUrl
											// endpoint with no listeners.
											String weixinUrl = Constants.weixinUrl + Constants.takeorderTallWeixin+ "ordercode="+orderMode.orderId +"&shopid="+ MSDApplication.getApp().getPreManager().getMid("");
											try {
												HttpManager.getString(OrderOneInfobak.this, weixinUrl, null, null);
											} catch (Exception e) {
												e.printStackTrace();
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
								}
								super.handleMessage(msg);
							}
						};
						String foodparas = null;
						if (foodNumFlag) {
							viewTool.dismiss_loadingdialog();
							ViewTool.toast("菜品数量不能为0");
							return;
						}
						// The submitshopfood URL carries the floor, room and table, the service
						// and seat fees, both totals from the money views, and the payment fields
						// from getNewParam.
						foodparas = getfoodparas(false);
						if (foodparas.contains("foodparas=0")) {
							viewTool.dismiss_loadingdialog();
							foodparas = null;
						} else if (Float.valueOf(holder.ordermoney.getText().toString()) <= 0) {
							viewTool.dismiss_loadingdialog();
							foodparas = null;
						} else {
							foodparas = ("index.php?m=projectwrite&c=orders&a=submitshopfood&ordercode=" + orderMode.orderId
									+ "&floorid=" + tablemode.type.floor + "&roomid="
									+ tablemode.type.type + "&dinnertableid=" + tablemode.id
									+ "&servicescost=" + serviceFee + "&teacost=" +teacost+ "&remarks="
									+ viewTool.encode(orderMode.order_beizhu) + "&invoice="
									+ viewTool.encode(orderMode.orderfp) + "&peoplenumber="
									+ holder.peoplenumber.getText().toString() + "&actualtotal="+ holder.tv_orderAllmoney.getText().toString() + "&total="
									+ holder.ordermoney.getText().toString() + foodparas + "&ordertype=" + orderMode.ordertype+ "&callup=" + callUpZhengDan + getNewParam());
						}
						int status = tablemode.status;
						LogUtil.d("mode.statue=" + tablemode.status);
						// When an add batch is pending, the add-food URL replaces the full submit.
						if (isAdd) {
							LogUtil.d("isAdd~~~ ");
							foodparas = getAddFood();
						}
						if (foodparas == null) {
							viewTool.dismiss_loadingdialog();
							ViewTool.toast("菜品不能为空！");
							return;
						} else {//是否过用餐时间
                            // The eat-time text must hold a date part and a time part; a date
                            // before today stops the submit.
                            String temp[] = holder.orderoneinfo_eatfoodtime.getText().toString().split(" ");
                            if (MainApplication.gettruetime2(temp[0], temp[1]) < MainApplication.getTodayTime()) {
								ViewTool.toast("用餐时间必须大于当前时间！");
								viewTool.dismiss_loadingdialog();
								return;
							}
							LogUtil.d(foodparas);
							new Thread(new OpenUrlGetJson(foodparas, handler, 0)).start();
						}
					} else {
						viewTool.dismiss_loadingdialog();
						ViewTool.showToast("开台超时，请重试");
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					viewTool.dismiss_loadingdialog();
					ViewTool.showToast("开台超时，请重试" + volleyError.getMessage());
				}
			});
		} catch (AuthFailureError e) {
			e.printStackTrace();
			viewTool.dismiss_loadingdialog();
		}
	}

	/**
	 * Sets result code 1 with the success flag and the incoming orderType, so the caller can
	 * refresh its list.
	 */
	private void setIntentRequest() {
		Intent intent = new Intent(this, SearchTabActivity.class);
		intent.putExtra("success", true);
		intent.putExtra("orderType", orderType);
		setResult(1, intent);
	}

	/**
	 * SubTable_table is the RemarksUtil value that goRemarks sends for the whole-order remark
	 * screen.
	 */
	private final String SubTable_food = "SubTable_food", SubTable_table = "SubTable_table";
	private TextView tv_title;

	/**
	 * Serialises foodList for the server as records joined by |, each record holding nine fields
	 * joined by -: id, price, encoded unit, count, call-up, set meal, encoded remark, encoded
	 * method and weight. With isAdd set, only unconfirmed add rows are included, and addFoods is
	 * rebuilt on every call. An empty list returns &foodparas=0, which callers test for.
	 */
	private String getfoodparas(final boolean isAdd) {//isAdd为true时只拼接加菜的菜品
		if (foodList.size() > 0) {
			String foodparas = "";
			addFoods.clear();
			for (int i = 0; i < foodList.size(); i++) {
				if(foodList.get(i).action!=null&&foodList.get(i).action.equals("add")&&foodList.get(i).actionstate.equals("0")){
					//有动作add 且没有确认 加菜动作
					LogUtil.d("加菜");
                    if (foodList.get(i).action != null && foodList.get(i).action.equals("add")
                            && foodList.get(i).actionstate.equals("0")) {//加菜
						this.isAdd = true;
						addFoods.add(foodList.get(i));
					}
				}else{//非加菜动作
					LogUtil.d("非加菜");
					if(isAdd){
						continue;
					}
				}
				
                foodNumFlag = false;
                foodNumLength = 0;
                // A missing method or remark becomes the placeholder in foodList itself, so the
                // row views show it afterwards as well.
                if (TextUtils.isEmpty(foodList.get(i).zuofa) || foodList.get(i).zuofa == null
                        || "".equals(foodList.get(i).zuofa.trim())|| "null"
                        .equals((foodList.get(i).zuofa))) {
                    foodList.get(i).zuofa = "无";
                }
                if (TextUtils.isEmpty(foodList.get(i).foodRemark)
                        || foodList.get(i).foodRemark == null || "".equals(foodList.get(i).foodRemark.trim()) || "null"
                        .equals((foodList.get(i).foodRemark))) {
                    foodList.get(i).foodRemark = "无";
                }

                int price_int = (int) foodList.get(i).price;
                String val = "";
                if (price_int == foodList.get(i).price) {
                    val = String.valueOf(price_int);
                } else {
                    val = String.valueOf(foodList.get(i).price);
                }
                if (foodList.get(i).ifweight == 1) {
					if (Float.valueOf(foodList.get(i).foodweight) == 0) //称重菜品重量为0时数量置0
						foodList.get(i).num = 0;
				}
				// Example: id 101, price 28.0, count 2, call-up 1, set meal 1 and weight 0 give
				// 101-28-U-2-1-1-R-M-0, where U, R and M are the encoded unit, remark and method.
				foodparas += foodList.get(i).foodid + "-" + val + "-" + viewTool.encode(foodList.get(i).unittool)
						+ "-" + foodList.get(i).num + "-" + foodList.get(i).callUp
						+ "-" + foodList.get(i).foodSetMeal + "-" + viewTool.encode(foodList.get(i).foodRemark) + "-" + viewTool.encode(foodList.get(i).zuofa)
						+ "-" + foodList.get(i).foodweight + "|";//菜品id 单价 大小 数量 叫起 套餐 备注 做法 重量
				LogUtil.d(foodList.get(i).zuofa+"===="+foodList.get(i).foodRemark);
			}
			if (foodNumLength == foodList.size()) {
				foodNumFlag = true;
				foodNumLength = 0;
				return "";
			}
			// Drops the trailing | before the foodparas key is added.
			if (foodparas.length() >= 1) {
				foodparas = foodparas.substring(0, foodparas.length() - 1);
			}
			LogUtil.d("加菜提交菜品:" + addFoods.size());
			return "&foodparas=" + foodparas;
		}
		return "&foodparas=0";
	}
	/*算加菜金额 总金额加菜金额和服务费*/
	private void getAddFoodMoney(final String[] market) {//0为服务费 1为金额 2 为加菜后总金额
		// Prices only addFoods. A table rate of 1 or more is a flat fee that replaces rather than
		// accumulates; a rate below 1 is charged per eligible line. Example with rate 0.1: 2 × 15
		// with service plus 0.5 kg × 80 without service gives amount 70, fee 3 and total 73.
		float money = 0;//加菜金额
        float f_serviceFee = 0;
        LogUtil.d("getAddFoodMoney");
        for (FoodBean foodBean : addFoods) {
			
			LogUtil.d("getAddFoodMoney food:serverice"+foodBean.name+":"+foodBean.ifservice);
			if(tablemode!=null&& !TextUtils.isEmpty(tablemode.serviceFee)){
				float serverRate=Float.valueOf(tablemode.serviceFee);
				if(serverRate>=1){
					f_serviceFee =serverRate;
				}else if (serverRate>0) {
					if (foodBean.ifservice==1) {
						if(foodBean.ifweight == 1){
							f_serviceFee += Float.valueOf(foodBean.foodweight)*foodBean.price*serverRate;
						}else
							f_serviceFee += foodBean.num * foodBean.price*serverRate;
					}
					
				}
			}
			
			if(foodBean.ifweight == 1){
				money +=  Float.valueOf(foodBean.foodweight) * foodBean.price;
			}else
				money += foodBean.num * foodBean.price;
			
		}
       money = OrderUtil.getMoneyf(money);
       f_serviceFee = OrderUtil.getMoneyf(f_serviceFee);
		
		float allNum = money+f_serviceFee;
		market[0] = OrderUtil.getMoney(f_serviceFee);//服务费
		market[1] = OrderUtil.getMoney(money);//加菜金额
		market[2] = OrderUtil.getMoney(allNum);//加菜后总金额
	}

	/**
	 * Builds the booking submit URL used when no table is chosen yet. It returns null when there
	 * are no foods or the original total is not above 0. yuDingTime must already hold the date and
	 * the time.
	 */
	public String getYuDingParam() {
		String foodparas = getfoodparas(false);
		if (foodparas.contains("foodparas=0")) {
			return null;
		} else if (Float.valueOf(holder.ordermoney.getText().toString()) <= 0) {
			return null;
		} else {
			String url = "index.php?m=projectwrite&c=orders&a=submitprefood&actualtotal="
                    + holder.tv_orderAllmoney.getText().toString() + "&total=" + holder.ordermoney.getText().toString() + "&servicescost="
                    + serviceFee + "&peoplenumber=" + holder.peoplenumber.getText().toString()
                    + "&userrealname=" + viewTool.encode(holder.username.getText().toString()) + "&usertel=" + orderMode.userphone
                    + "&useraddress=" + 0 + "&usedatetime=" + MainApplication.gettruetime(yuDingTime[0], yuDingTime[1])
                    + "&remarks=" + viewTool.encode(orderMode.order_beizhu) + "&invoice=" + viewTool.encode(orderMode.orderfp)
                    + foodparas + "&callup=" + callUpZhengDan + "&ordercode=" + orderMode.orderId + getNewParam();
            return url;
		}
	}
	/**
	 * Appends the order's payment and member-card fields as stored in orderMode, so the zeroing
	 * done in showotherview for orders not fully paid is what gets sent. Spaces are removed from
	 * the card name and phone; without a coupon, coupon_id is empty and voucherstotal is 0.
	 */
	public String getNewParam() {
		/*拼接订单的支付参数*/
		String membercardrealname0 = orderMode.membercardrealname;	
		String membercardtel0 = orderMode.membercardtel;
		String membercardrealname = membercardrealname0.replace(" ", "");
		String membercardtel= membercardtel0.replace(" ", "");
		String param = "";
		param += "&discountrate="+orderMode.discountrate;//折扣
		param += "&discounttotal="+orderMode.discounttotal;//折扣金额
		param += "&discounttotals="+orderMode.discounttotals;//折后金额
		param += "&membercardid="+orderMode.membercardid;//会员卡id
		param += "&membercardtypename="+viewTool.encode(orderMode.membercardtypename);//会员卡类型
		param += "&foodmembertotals="+orderMode.foodmembertotals;//菜品折后金额
		param += "&onlinetotals="+orderMode.onlinetotals;//在线支付折后金额
		param += "&membercardtotals="+orderMode.membercardtotals;//会员卡金额
		param += "&onlinetotal="+orderMode.onlinetotal;//网银金额
		param += "&alipaytotal="+orderMode.alipaytotal;//支付宝金额
		param += "&baidupaytotal="+orderMode.baidupaytotal;//百度钱包金额
		param += "&weixinpaytotal="+orderMode.weixinpaytotal;//微信金额
		param += "&mabitotal="+orderMode.mabitotal;//马币金额
		param += "&integraltotal="+orderMode.integraltotal;//积分金额
		param += "&payway="+orderMode.payway;//付款方式
		param += "&membercardrealname="+viewTool.encode(membercardrealname);//会员卡姓名
		param += "&membercardtel="+membercardtel;//会员卡电话
		param += "&coupon_id="+(orderMode.coupon==null?"":orderMode.coupon.getId());//优惠券ID
		param += "&voucherstotal="+(orderMode.coupon==null?"0":orderMode.coupon.getMoney())+"";//优惠券金额
		viewTool.log(param);
		return param;
	}
	/**
	 * Builds the add-food URL from the unconfirmed add rows, sending that batch's own service fee,
	 * amount and total from getAddFoodMoney. It returns null when there are no such rows or their
	 * amount is not above 0.
	 */
	private String getAddFood() {//加菜
		String foodparas = getfoodparas(true);
		if(foodparas.contains("foodparas=0")){
			return null;
		}else if (addFoods.size() == 0) {
			return null;
		} else {
			String market[] = new String[3];
			getAddFoodMoney(market);//[服务费，加菜金额，合计]
			if( Float.valueOf(market[1])<=0){
				return null;
			}
			String url1 = "index.php?m=projectwrite&c=dinnertable&a=dinnertableaddfood" + "&ordercode="
					+ orderMode.orderId + "&addsrc=msc"+ "&dinnertableid=" + tablemode.id
					+ foodparas + "&remarks="
					+ viewTool.encode(orderMode.order_beizhu) + "&peoplenumber="
					+ holder.peoplenumber.getText().toString() + "&servicescost=" + market[0]//加菜的服务费
					+ "&callup=" + callUpZhengDan + "&foodsetmeal=1"+ "&total=" + market[1]+ "&actualtotal=" + market[2]
					+ getNewParam();
			return url1;
		}
	}

	/**
	 * Takes the date from the text before the first space of the order time, and splits the shown
	 * delivery window at the dash into start and end, for example 11:30-12:00. Parse errors are
	 * swallowed, and the start and end already stored in orderMode are used instead.
	 */
	private String getwaimaiurl() {
		String[] temp = null;
		try {
			temp = holder.orderoneinfo_downordertime.getText().toString().split(" ");
			String eatfoodtime=holder.orderoneinfo_eatfoodtime.getText().toString();
			String[] split = eatfoodtime.split("-");
			orderMode.startusedatetime=split[0];
			orderMode.endusedatetime=split[1];
			
		} catch (Exception e) {
		}
		String foodparas = "&useraddress=" + viewTool.encode(holder.orderoneinfo_songcandizhi.getText().toString())
                + "&startusedatetime=" + MainApplication.gettruetime(temp[0], orderMode.startusedatetime)
				+ "&endusedatetime=" + MainApplication.gettruetime(temp[0], orderMode.endusedatetime);
		return foodparas;
	}

	/**
	 * Adds the customer name and phone to the takeaway submit; returns an empty string if the name
	 * view was never bound.
	 */
	private String getuserinfo() {
		if (holder.username == null) {
			return "";
		} else
			return "&userrealname=" + viewTool.encode(holder.username.getText().toString()) + "&usertel=" + holder.userphone.getText().toString();
	}

	private String getadddfoodurl() {
		String url1 = "index.php?m=projectwrite&c=orders";
		url1 += "&a=orderd&total=245";
		url1 += "&floorid=" + tablemode.type.floor + "&roomid=" + tablemode.type.type + "&dinnertableid="
				+ tablemode.id + "&peoplenumber=" + tablemode.usersize;

		String foodparas = "";
		for (FoodMode foodMode : orderMode.foodModes) {
			if (foodMode.food_Remarks.length() <= 0) {
				foodMode.food_Remarks = "无";
			}
			foodparas += foodMode.foodid + "-" + foodMode.foodnumber + "-" + viewTool.encode(foodMode.food_Remarks) + "|";
		}
		if (TextUtils.isEmpty(foodparas)) {
			foodparas = "0";
		}
		url1 += "&foodparas=" + foodparas;
		String temp1 = "&remarks=" + viewTool.encode("无") + "&a=dinnertableaddfood&ordercode=";
		url1 += temp1;
		return url1;
	}
	
	/**
	 * The seat fee is per person: oneTeacost 3 with 4 people gives 12. In add mode the figure is
	 * only displayed and teacost stays 0, so setServiceFee and openTable charge no seat fee again;
	 * the title also changes and the people count is locked.
	 */
	private void showTeacost(boolean flag) {
		//加菜时不计餐位费
			if (flag) {
				tv_title.setText("加菜订单详情");
				holder.peoplenumber.setClickable(false);
				tv_teacost.setText(String.valueOf(OrderUtil.getMoneyf(oneTeacost*orderMode.peoplenumber)));
				teacost = 0;
			}else{
				teacost =OrderUtil.getMoneyf(oneTeacost*orderMode.peoplenumber);
			tv_teacost.setText(String.valueOf(teacost));
			}

	}
	
	/**
	 * View references for the order header, bound once in showotherview.
	 */
	private class Holder {
		TextView foodzuofa;
		private TextView orderid;
		private TextView position;
		private TextView peoplenumber;
		private TextView userphone;
		private TextView ordermoney;
		private TextView orderoneinfo_orderstate;
		private TextView orderoneinfo_songcandizhi;
		public TextView orderoneinfo_tangshi_userphone;
		public TextView username;
		public TextView orderoneinfo_downordertime;
		public TextView orderoneinfo_eatfoodtime;
		public TextView orderoneinfo_pay_state;
		public TextView tv_orderAllmoney;
		public TextView orderoneinfo_orderremarks;
		public TextView typeremaks;
		TextView suborderok_fuwufei_money;
        TextView orderoneinfo_orderfp;
	}

	/**
	 * Row views. textViews uses slots 0, 1 and 3 for name, price and count, and imageViews uses
	 * slots 0 and 1 for minus and plus; both image slots stay null in read-only rows.
	 */
	private class Holder2 {
		TextView tv_daxiao;
		ImageButton subtable_zuofa_ib;//备注标识
		TextView subtable_zuofa_tv;//单个菜品做法
		TextView subtable_remark_tv;//单个菜品备注
		TextView[] textViews = new TextView[4];
		ImageButton[] imageViews = new ImageButton[3];
		TextView tv_add;//加菜标识
		TextView jiaoqi;
	}
	/**
	 * The foods of the parsed order, set by showfoodesview and copied into foodList by the first
	 * getFoodCount call.
	 */
	public List<FoodMode> thisfoodModes = new ArrayList<FoodMode>();
	/**
	 * Becomes true after that copy. Before then, setServiceFee lets the server's servicescost
	 * override the computed fee.
	 */
	private boolean makeCount=false;
	private int food_zuofa_posi=0;//做法在列表中的位置
	/**
	 * True once any line is an unconfirmed add; it switches the submit, the cancel and the seat
	 * fee to add-batch handling.
	 */
	private boolean isAdd=false;
	/*EventBus回调，接收加菜返回的菜品*/
    public void onEventMainThread(Message data) {
        // EventBus delivers Messages here on the main thread, and only a what equal to
        // Constants.ADD_FOOD is handled. Each received line's amount is added to
        // orderMode.orderMoney: for example, 100 plus 2 × 15 and then 0.5 kg × 40 gives 130, then
        // 150. The lines are then appended to foodList. A payload of the wrong type is caught and
        // logged.
        LogUtil.d("get msg data=" + data.what);
        if (data != null) {
            int code = data.what;
            try {
                if (code == Constants.ADD_FOOD) {
                    ArrayList<FoodBean> list = (ArrayList<FoodBean>) data.obj;//加菜的菜品
                    if (list != null) {
                        this.addfoodList.clear();
                        this.addfoodList.addAll(list);
                        for (FoodBean bean : this.addfoodList) {
                            float addMoney = 0;
                            if(bean.ifweight == 1){
    							addMoney += bean.price * Float.valueOf(bean.foodweight);
    						}else
    							addMoney += bean.price * bean.num;
                            orderMode.orderMoney = OrderUtil.getMoney(Float
                                    .valueOf(orderMode.orderMoney) + addMoney);
                        }
                        foodList.addAll(addfoodList);
                        orderInfoAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d("加菜返回");
            }
        }
    }
    //获取单个条目的服务费
    private float getServerFee(FoodBean foodBean){
		// Returns the service fee of one whole line, in rate mode only: price 20, count 3 and rate
		// 0.1 give 6. A flat fee, a zero rate or no table gives 0.
		float serverFee = 0;
		if(tablemode!=null&& !TextUtils.isEmpty(tablemode.serviceFee)){
			float serverRate=Float.parseFloat(tablemode.serviceFee);
			if(serverRate!=0 && !(serverRate>=1) && serverRate<1){
				if(foodBean.ifweight == 1){
					serverFee = foodBean.price*Float.valueOf(foodBean.foodweight)*serverRate;
				}else
					serverFee = foodBean.price*foodBean.num*serverRate;
			}
		}
		return serverFee;
	}
	/**
	 * Paid-amount label, set when read-only rows are bound.
	 */
	private TextView yifu;//已付金额
	private float teacost=0;//人数餐位费
	/**
	 * Per-person seat fee taken from the room, set in showotherview; showTeacost multiplies it by
	 * the people count.
	 */
	private float oneTeacost =0;//原始餐位费
	/**
	 * Unregisters from EventBus to match the registration in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
