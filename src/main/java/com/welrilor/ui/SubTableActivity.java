/*
 * Shows the confirmation screen for one table's food order, keeps tea, service fee and totals
 * current while the user edits rows, and then sends the order. onCreate reads the TableMode extra
 * and merges the normal foods and set meals chosen on DownfoodActivity into thisfoodModes. The
 * adapter turns thisfoodModes into foodList on its first getCount, and from then on foodList alone
 * drives the rows, the fee and the request. Row buttons and dialogs change tableMode.downFoodMoney
 * or teacost, and each change calls setServiceFee to refresh fuwufei and the totals.
 * onClick_subtable either posts foodList through EventBus for the add-food flow, or gets an order
 * code if there is none and calls downOrder. downOrder picks one of three request forms from
 * downfoodstate and status.
 */
package com.welrilor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.JalleRio.R;

import com.Constants;
import com.MSDApplication;
import com.MainApplication;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bean.FoodBean;
import com.bean.FoodMode;
import com.bean.GroupfoodMode;
import com.bean.OrderFoodSet_Intendata;
import com.bean.OrderMode;
import com.bean.TableMode;
import com.http.HttpManager;
import com.http.InterfaceMaShangDian;
import com.http.MaShangDianHandler;
import com.http.OpenUrlGetJson;
import com.util.LogUtil;
import com.util.OrderUtil;
import com.util.ViewTool;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares order state with DownfoodActivity through its static fields and with MainApplication
 * through static remark strings. Those values outlive this screen, and the success handlers in
 * downOrder clear parts of that shared state before leaving.
 */
public class SubTableActivity extends BaseActivity{

	/**
	 * Read from the intent. When true, onClick_subtable hands foodList back through EventBus and
	 * closes instead of sending an order.
	 */
	private boolean isAddFood;
	
	/**
	 * When true, the headcount view is made unclickable, a table with a headcount starts with tea
	 * 0, a headcount change charges tea only on the difference, and every row is tagged action add
	 * before it is handed back.
	 */
	private boolean isOrderAddFood;
	/**
	 * Table passed in as SubTable_tableMode. Its downFoodMoney is the running food subtotal,
	 * edited in place by the row controls. allMoney is rewritten by setServiceFee. The object is
	 * also passed on to the next screens.
	 */
	private TableMode tableMode;
	
	//下单的时候
	public static List< GroupfoodMode> selectedTaoCanGroupModes = new ArrayList< GroupfoodMode>();
	public  Map<FoodMode, Map<String, Integer>> GroupfoodModeMap;
	public  FoodMode[]  foodModes;
	/**
	 * Normal foods first, then synthetic set meal entries. The adapter expands it into foodList
	 * once.
	 */
	public List<FoodMode> thisfoodModes = new ArrayList<FoodMode>();
	/**
	 * One bean per ordered size or set meal. After the adapter's first getCount it is the list
	 * that the rows, the service fee and getFoodParas read. finish sets the field to null.
	 */
	public ArrayList<FoodBean> foodList = new ArrayList<FoodBean>();
	
	private SubtableAdaper myadaper;
	/**
	 * Guards getFoodCount, so foodList is built only once and rows removed later are not rebuilt.
	 */
	private boolean makeCount=false;
	private TextView subtable_textview_teecoast;
	private TextView allmoni,allMoney;
	private String SubTable_table ="SubTable_table",SubTable_food = "SubTable_food";
	private ListView listView;
	/**
	 * food_zuofa_posi holds the index of the row whose method screen was opened, so
	 * onActivityResult writes the result back to that bean.
	 */
	private int Remarks_posi = 0,food_zuofa_posi=0;
	/**
	 * fuwufei is the service fee as an amount of money, not a ratio, and teacost is the tea
	 * charge. Both feed allFoodMoneyStr and are sent as their own query fields.
	 */
	private float foodMoney=0,fuwufei=0,teacost=0;
	private float money;
	private ImageView zhengDanBeiZhu;
	private TextView zhengdanremaks;
	private TextView tv_title,bfb_tv,fwf_tv;
	/**
	 * Text view of the row that opened the method screen. While it is null, onActivityResult
	 * ignores method results.
	 */
	private TextView listview_item_zuofa_tv;
	private ImageButton listview_item_zuofa_ib;
	/**
	 * Direction of the next whole-order hold toggle in AllOrderJiaoQi: true means the next press
	 * holds every row.
	 */
	private boolean clickAllCallUp = true;
	/**
	 * callUpZhengDan is sent as callup. It becomes 2 when the whole order is held, and 1 when the
	 * whole order is released or any single row is turned off.
	 */
	private int callUpZhengDan=1,foodSetMeal=1;//叫起,套餐标识
	private TextView editTextusersize;//就餐人数
	/**
	 * Sent as actualtotal. setServiceFee sets it to subtotal plus fee plus tea.
	 */
	private String allFoodMoneyStr="0";//订单总金额
	private boolean fuwuOrPeopleNum;//服务费or人数
	private int listview_item_position;
	private String zdbz;
	private List<String> zdbzList;
	private final int REQUESTCODE_FOOD_NUM = 1;
	/**
	 * After the first press has been handled, later presses skip the order code request and go
	 * straight to downOrder.
	 */
	private boolean isFirstDownOrder = true;
	/**
	 * Starts as the table's noworder. When that is null or blank, the first submit fills it from
	 * the server.
	 */
	private String orderCode = "";
	
	/**
	 * downFoodMoneyStr is sent as total. foodPrice is scratch text that getFoodParas reuses for
	 * each item it writes.
	 */
	private String foodPrice,downFoodMoneyStr,serviceFeeStr;
	private int foodPosition;
	/**
	 * Per-person tea price. It stays 0 when the room lookup or the parse in onCreate throws, so
	 * tea is then charged as 0.
	 */
	private float oneTeaCast =0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subtable);
		
		// Every later step dereferences tableMode, so this extra must be present.
		tableMode = (TableMode)getIntent().getSerializableExtra("SubTable_tableMode");
		try {
			// Looks up the room by the table's type id and parses its teacost. Any exception is
			// caught, and oneTeaCast keeps 0.
			oneTeaCast = Float.valueOf(MSDApplication.getApp().getRoomById(tableMode.type.type +"").teacost);
			LogUtil.d("oneTeaCast="+oneTeaCast);
		} catch (Exception e) {
			e.printStackTrace();
		}
		isAddFood = getIntent().getBooleanExtra("isAddFood", false);
		isOrderAddFood = getIntent().getBooleanExtra("isOrderAddFood", false);
		findViewById(R.id.change_usersize).setClickable(!isOrderAddFood);
		orderCode = tableMode.noworder;
		// Reads DownfoodActivity's static selections, which must already be set when this activity
		// starts.
		FoodMode[] taoCanFoodModes = getTaoCanFoodModes(DownfoodActivity.taocanGroupfoodModes);
		FoodMode[] getfoodModes = getfoodModes(DownfoodActivity.groupfoodModes);
	
		List<FoodMode> taocan= Arrays.asList(taoCanFoodModes);
		List<FoodMode> normalfood= Arrays.asList(getfoodModes);

		// Normal foods go first, so their rows appear above the set meals.
		thisfoodModes.addAll(normalfood);
		thisfoodModes.addAll(taocan);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		fwf_tv =(TextView) findViewById(R.id.subtable_fuwufei_tv);
		allmoni = (TextView)findViewById(R.id.subtable_textview_allmoni);
		allMoney = (TextView)findViewById(R.id.subtable_textview_totalcount);
		String title = "";
		if (isOrderAddFood) {
			title = "加菜确认";
		}else {
			title = "下单确认";
		}
		tv_title.setText(title);
		subtable_textview_teecoast = (TextView)findViewById(R.id.subtable_textview_teecoast);
		// Filled by initView in the order floor, room, table number.
		TextView[] textViews = new TextView[3];//楼层，包房，房间名
		initView(textViews);

		textViews[0].setText(tableMode.type.names[0]+"--");
		textViews[1].setText(tableMode.type.names[1]+"--");
		textViews[2].setText(tableMode.name);
		
		// A table with no headcount defaults to 4 people, so tea is 4 × oneTeaCast. For example,
		// 5.5 per person gives 22 before rounding by getMoneyf.
		if (tableMode.usersize == 0) {
			editTextusersize.setText("4");
			teacost =oneTeaCast*4;
			teacost = OrderUtil.getMoneyf(teacost);
			subtable_textview_teecoast.setText(teacost + "");
		}else {
			editTextusersize.setText(tableMode.usersize+"");
			// Adding to an order that already has a headcount starts with no extra tea.
			// onClick_upusersize then charges only for a change in people.
			if (isOrderAddFood) {
				teacost = 0;
			}else {
				teacost = oneTeaCast*tableMode.usersize;
			}
			teacost = OrderUtil.getMoneyf(teacost);
			subtable_textview_teecoast.setText(teacost + "");
		}
		// ListView.setAdapter asks the adapter for getCount, which builds foodList. That is why
		// setServiceFee below already sees the rows.
		myadaper = new SubtableAdaper(); 
		listView.setAdapter(myadaper);
		
		// A whole subtotal is shown without decimals: 120.0 shows "120" and 120.5 shows "120.5".
		// setServiceFee right after rewrites both values through OrderUtil.getMoney.
		if ((int)tableMode.downFoodMoney==tableMode.downFoodMoney) {
			allmoni.setText((int)tableMode.downFoodMoney+"");
			downFoodMoneyStr  = (int)tableMode.downFoodMoney+"";
		}else {
			allmoni.setText(tableMode.downFoodMoney+"");
			downFoodMoneyStr  = tableMode.downFoodMoney+"";

		}
		setServiceFee();
	}
	/**
	 * @category 设置服务费
	 */
	private void setServiceFee() {
		// Recomputes fuwufei from tableMode.serviceFee and foodList, then rewrites the subtotal,
		// allMoney and the shown total. Every edit path calls it after changing downFoodMoney or
		// teacost.
		if (tableMode != null) {
			if (!TextUtils.isEmpty(tableMode.serviceFee)) {//判断是比例还是具体价位
				LogUtil.d("setServiceFee: serviceFee="+ tableMode.serviceFee);
				float serviceFee = Float.parseFloat(tableMode.serviceFee);
				if (serviceFee == 0) {
					fwf_tv.setText(String.valueOf(0));
					fuwufei = 0;
				} else if (serviceFee >= 1) {
					// A value of 1 or more is taken as a fixed fee amount.
					fuwufei = serviceFee;
					fwf_tv.setText(fuwufei+"");
				} else if (serviceFee < 1) {
					// A value below 1 is a ratio of the service-eligible food total. Only beans
					// with ifservice 1 count. Weighed beans add weight × price and the others add
					// num × price. Example: ratio 0.1 with a 2 × 30 dish and a 1.5 × 40 weighed
					// dish gives s = 120 and fuwufei = 12.
					float s = 0;
					for (FoodBean foodBean : foodList) {
						if (foodBean.ifservice == 1) {
							if (foodBean.ifweight == 1) {
								s += Float.valueOf(foodBean.foodweight) * foodBean.price;
							} else {
								s += foodBean.num * foodBean.price;
							}
						}
					}
					fuwufei = s * serviceFee;
					fuwufei = OrderUtil.getMoneyf(fuwufei);
					LogUtil.d("fuwefei=" + fuwufei);
					// percent is the ratio times 100. A whole value is shown without decimals, so
					// 0.1 shows "10%" and 0.125 shows "12.5%".
					float percent = MainApplication.setFloatMu(serviceFee, 100);
					if ((int) percent == percent) {
						fwf_tv.setText(String.valueOf("(" +  (int) percent+"%"+")"+OrderUtil.getMoney(fuwufei)));
					} else {
						fwf_tv.setText(String.valueOf("(" + percent+"%"+")"+OrderUtil.getMoney(fuwufei)));
					}
				}
			}else {
				fwf_tv.setText(String.valueOf(0));
			}
			// allMoney is the subtotal plus the fee. Tea is added only into allFoodMoneyStr, which
			// is shown and sent. Example: 120 + 12 + 22 tea sums to 154.
			tableMode.allMoney = MainApplication.setFloatAdd(tableMode.downFoodMoney, fuwufei);
			downFoodMoneyStr = OrderUtil.getMoney(tableMode.downFoodMoney);
			allmoni.setText(downFoodMoneyStr);
			tableMode.allMoney = OrderUtil.getMoneyf(tableMode.allMoney);
			allFoodMoneyStr = OrderUtil.getMoney(tableMode.allMoney+teacost);
			allMoney.setText(allFoodMoneyStr);
		}
	}
	/**
	 * Binds the header views into the caller's array and fills the fields used later. It must run
	 * before onCreate touches editTextusersize or listView.
	 */
	private void initView(TextView[] textViews) {
		textViews[0] = (TextView)findViewById(R.id.subtable_textview_floor);
		textViews[1] = (TextView)findViewById(R.id.subtable_textview_room);
		textViews[2] = (TextView)findViewById(R.id.subtable_textview_number);
		editTextusersize = (TextView)findViewById(R.id.subtable_textview_usersize);
		editTextusersize.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		zhengdanremaks = (TextView)findViewById(R.id.subtable_textview_remaks);
		zhengDanBeiZhu = (ImageView)findViewById(R.id.subtable_zhengdanbeizhu_iv);
		listView = (ListView)findViewById(R.id.subtable_listview);
	}
	
	
	/**
	 * Copies the array into a new list that can be changed in size.
	 */
	private List<FoodMode> getList(FoodMode[] foodModes2) {
		List<FoodMode> modes = new ArrayList<FoodMode>();
		for (FoodMode fmode : foodModes2) {
			modes.add(fmode);
		}
		return modes;
	}
	
	/**
	 * @category 修改人数
	 * @param v
	 */
	public void onClick_upusersize(View v){
		// Asks for a new headcount, recomputes tea and then calls setServiceFee so the total
		// includes it.
		final View view = LayoutInflater.from(SubTableActivity.this).inflate(R.layout.dialog_editfoodleng, null);
		final EditText editText = (EditText)view.findViewById(R.id.dialog_edittext);
		editText.setHint(""+editTextusersize.getText().toString());
		AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle("人数").setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String str = editText.getText().toString().trim();
				// Only empty text and a lone "." are filtered here. Any other text must parse as
				// an integer for new Integer to succeed.
				if (str.length()>0 && !str.equalsIgnoreCase(".")) {
					editTextusersize.setText(""+new Integer(str));
					if (isOrderAddFood) {
						// When adding to an existing order, tea is charged only for the difference
						// from the order's headcount. At 5 per head, going from 4 to 6 gives 10,
						// and going from 6 to 4 gives -10.
						if (Integer.valueOf(str).intValue() != tableMode.usersize) {
							int x = Integer.valueOf(str).intValue() - tableMode.usersize;
							LogUtil.d("x="+x);
							teacost = Math.abs(x) * oneTeaCast;

							// Rounds the absolute amount and then restores the sign, so increases
							// and decreases round the same way.
							teacost=  x>0?OrderUtil.getMoneyf(teacost):-OrderUtil.getMoneyf(teacost);
							subtable_textview_teecoast.setText(teacost+"");
						} else {
							// Back to the order's own headcount: no tea change.
							teacost = 0;
							subtable_textview_teecoast.setText(teacost+"");
						}
					} else {
						// A new order charges tea for every person, for example 6 × 5 = 30.
						teacost = Integer.valueOf(str).intValue() * oneTeaCast;
						teacost = OrderUtil.getMoneyf(teacost);
						subtable_textview_teecoast.setText(teacost+"");
					}
					// Refreshes the fee and the total so allFoodMoneyStr includes the new tea.
					setServiceFee();
				}
			}
		}).setNegativeButton("取消", null);
		dialog.show();
	}
	
	/**
	 * Input dialog. With fuwuOrPeopleNum true it sets the headcount text. Otherwise it takes the
	 * typed number as fuwufei and shows downFoodMoney plus that fee as the total, without tea and
	 * without calling setServiceFee.
	 */
	private void popupDialog(String title,final boolean fuwuOrPeopleNum){
		final View view = LayoutInflater.from(SubTableActivity.this).inflate(R.layout.dialog_editfoodleng, null);
		final EditText editText = (EditText)view.findViewById(R.id.dialog_edittext);
		if (fuwuOrPeopleNum) {
			editText.setHint(""+editTextusersize.getText().toString());
		}else {
			editText.setHint(fuwufei+"");
		}
		
		DialogInterface.OnClickListener ok_clickListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String str = editText.getText().toString().trim();
				if (str.length()>0 && !str.equalsIgnoreCase(".")) {
					if (fuwuOrPeopleNum) {
						editTextusersize.setText(""+new Integer(str));
					}else {
						float fee = Float.parseFloat(str);
						fwf_tv.setText(String.valueOf("(" + fee+"%" + ")"+fee));
						fuwufei = fee;
						allMoney.setText((tableMode.downFoodMoney+fuwufei)+"");
					}
				}
			}
		};
		DialogInterface.OnClickListener back_clickListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		};
		viewTool.diao_oncl(SubTableActivity.this, title, null, ok_clickListener, back_clickListener, view, new String[]{"确定","取消"});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Handles results from the method screen and the whole-order remark screen. Other request
		// codes and a null data intent change nothing.
		switch (requestCode) {
		case MainApplication.RESULT_ZUOFA_CAIPIN:
			//接做法
			if (data!=null) {
				String foodRemark  = data.getStringExtra("foodRemark");
				String foodZuoFa  = data.getStringExtra("foodZuoFa");
				String foodTsyq  = data.getStringExtra("foodTsyq");
				boolean[] zuofaIsChecked = data.getBooleanArrayExtra("zuofaIsChecked");
				boolean[] tsyqIsChecked = data.getBooleanArrayExtra("tsyqIsChecked");
				int count  = data.getIntExtra("count", 0);
				List<String> zuofaList = data.getStringArrayListExtra("zuofaList");
				List<String> tsyqList = data.getStringArrayListExtra("tsyqList");
				// Writes back to the row recorded in food_zuofa_posi and to the text view saved
				// when that row's button was pressed.
				if (listview_item_zuofa_tv != null) {
					foodList.get(food_zuofa_posi).foodRemark = foodRemark;
					foodList.get(food_zuofa_posi).count = count;
					foodList.get(food_zuofa_posi).zuofaIsChecked = zuofaIsChecked;
					foodList.get(food_zuofa_posi).tsyqIsChecked = tsyqIsChecked;
					foodList.get(food_zuofa_posi).zuofaList = zuofaList;
					foodList.get(food_zuofa_posi).tsyqList = tsyqList;
					// When the bean already has a zuofa text, it is shown, the row stores
					// MainApplication.RESULT_ZUOFA_POSITION, and the shared remark string is
					// cleared.
					if (!TextUtils.isEmpty(foodList.get(food_zuofa_posi).zuofa)) {
						listview_item_zuofa_tv.setText(foodList.get(food_zuofa_posi).zuofa);
						foodList.get(food_zuofa_posi).zuofaPosition = MainApplication.RESULT_ZUOFA_POSITION;
						MainApplication.RESULT_REMARKS_ZUOFA_STRING = "";
					} else {
						listview_item_zuofa_tv.setText("");
					}
					foodList.get(food_zuofa_posi).tsyq = foodTsyq;
					// Redraws the rows. getView rebuilds each row's method text from zuofaList and
					// tsyqList, replacing the text set above.
					myadaper.notifyDataSetChanged();
				}
			}
			break;

		case MainApplication.RESULT_REMARKS_ZHENGDAN:
			if (data!=null) {
				if (zhengdanremaks != null) {
					// Keeps the chosen remark and its list so onClick_orderRemarks can pass them
					// back next time. The text shown comes from MainApplication's shared string,
					// which is what downOrder sends.
					zdbz =  data.getStringExtra("SubTable");
					zdbzList = data.getStringArrayListExtra("zdbzList");
					if (MainApplication.RESULT_REMARKS_ZHENGDAN_STRING.length() > 0) {
						zhengdanremaks.setText("整单备注："+MainApplication.RESULT_REMARKS_ZHENGDAN_STRING);
					} else {
						zhengdanremaks.setText("");
					}
				}
			}
			break;
			
		default:
			break;
		}
	}
	/**
	 * Turns each set meal group into one synthetic FoodMode and appends the group to the static
	 * selectedTaoCanGroupModes. The name lists the checked components with a trailing "+", so
	 * group Lunch with A and B checked becomes "Lunch: A+B+". The entry carries the group's
	 * components, selected count and set price.
	 */
	private FoodMode[] getTaoCanFoodModes(List<GroupfoodMode> taocanGroupfoodModes){
		FoodMode[] foodModes = new FoodMode[taocanGroupfoodModes.size()];
		for (int i = 0; i < taocanGroupfoodModes.size(); i++) {
				selectedTaoCanGroupModes.add(taocanGroupfoodModes.get(i));
				FoodMode fm = new FoodMode();
				fm.foodname = taocanGroupfoodModes.get(i).Groupname + ": ";
				for (int j = 0; j < taocanGroupfoodModes.get(i).foodModes.length; j++) {
					if (taocanGroupfoodModes.get(i).foodModes[j].taocan_isChecked) {
						fm.foodname = fm.foodname
								+ taocanGroupfoodModes.get(i).foodModes[j].foodname
								+ "+";
					}
				}
				// Marks the entry as a set meal. getFoodCount and getFoodParas test this value.
				fm.foodsetmeal = 2;
				fm.foodmodes = taocanGroupfoodModes.get(i).foodModes;
				fm.foodnumber = taocanGroupfoodModes.get(i).taocanSelectedNum;
				fm.foodprice = taocanGroupfoodModes.get(i).foodsetmealprice;
				foodModes[i] = fm;
			}
		return foodModes;
	}
	/**
	 * Collects every food with foodnumber > 0, then from each group the first taocan_isChecked
	 * food (only one, because of the break). The scratch array is sized by tableMode.allFoodCount,
	 * so that count must cover every collected entry. The result is trimmed to the k entries
	 * actually filled. A food that is both counted and checked appears twice.
	 */
	private FoodMode[] getfoodModes(GroupfoodMode[] groupfoodModes) {
		FoodMode[] foodModes = new FoodMode[tableMode.allFoodCount];
		LogUtil.d("allfoodlengs="+tableMode.allFoodCount);
		int k = 0;

		for (int j = 0; j < groupfoodModes.length; j++) {
			int i = 0;
			for (; i < groupfoodModes[j].foodModes.length; i++) {
				// Null slots inside a group are skipped in both passes.
				if (groupfoodModes[j].foodModes[i] != null && groupfoodModes[j].foodModes[i].foodnumber > 0) {
					foodModes[k] = groupfoodModes[j].foodModes[i];
					k++;
				}
			}
			if (groupfoodModes[j] != null) {
				for (i = 0; i < groupfoodModes[j].foodModes.length; i++) {
					if (groupfoodModes[j].foodModes[i] != null && groupfoodModes[j].foodModes[i].taocan_isChecked) {
						foodModes[k] = groupfoodModes[j].foodModes[i];
						k++;
						break;
					}
				}
			}
		}
		
		
		FoodMode[] result = new FoodMode[k];
		for (int i = 0; i < result.length; i++) {
			result[i]=foodModes[i];
		}
		return result;
	}
	/**
	 * 
	 * @category 显示数量Dialog
	 */
	private void showDialog(final FoodBean bean,final TextView tv,final int position) {
		// Edits a row's count, or the weight of a weighed row (ifweight 1), and moves
		// downFoodMoney by price × the size of the change before refreshing totals.
		final View view = LayoutInflater.from(SubTableActivity.this).inflate(R.layout.dialog_editfoodleng, null);
		final EditText editText = (EditText)view.findViewById(R.id.dialog_edittext);
		final boolean ifweight;
		if (bean.ifweight == 1) {
			ifweight=true;
		}else {
			ifweight = false;
	    }
		 LogUtil.d("showDialog bean.weight="+bean.foodweight);
		if (ifweight) {
			// A weighed row is fixed at num 1 here, and its amount lives in foodweight as text, so
			// the input allows decimals.
			bean.num = 1;
			editText.setInputType( InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL );    
			editText.setHint(""+bean.foodweight);
		}else {
			editText.setInputType( InputType.TYPE_CLASS_NUMBER );   
			editText.setHint(""+bean.num);
		}
		String title;
		if (ifweight) {
			 title = "菜品重量";
		}else {
			 title = "菜品数量";
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(SubTableActivity.this)
		.setTitle(title)
		.setView(view)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String str = editText.getText().toString().trim();
				if (!ifweight) {//数量
					// Empty text, a lone ".", zero and values over 999999 close the dialog with
					// nothing changed. Example: count 2 to 5 at price 18 adds 3 × 18 = 54 to
					// downFoodMoney.
					if (str.length()>0 && !str.equalsIgnoreCase(".") && Integer.parseInt(str)!=0 && Integer.parseInt(str)<=999999) {
						int oldNum = bean.num;
						int newNum = Integer.parseInt(str);
						bean.num = newNum;
						int x = Math.abs(oldNum - newNum);
						if (newNum > oldNum) {
							tableMode.downFoodMoney = MainApplication.setFloatAdd(tableMode.downFoodMoney, bean.price * x);
						}else {
							tableMode.downFoodMoney = MainApplication.setFloatRe(tableMode.downFoodMoney, bean.price * x);
						}
						
						tv.setText(bean.num+"");
						// These two texts are provisional. setServiceFee right after rewrites the
						// subtotal and the total with fee and tea.
						allmoni.setText(tableMode.downFoodMoney+"");				
						allMoney.setText((tableMode.downFoodMoney +fuwufei)+"");
						setServiceFee();	
					} else {
						// Returning here skips notifyDataSetChanged, and the dialog still closes.
						return;
					}
				}else {
					if (str.length()>0 && !str.equalsIgnoreCase(".") && Float.valueOf(str)!=0 && Float.valueOf(str)<=999999) {//重量
						// The new weight is rounded by getMoneyf before the difference is taken.
						// Example: 1.2 down to 0.8 at 50 per unit subtracts 0.4 × 50 = 20.
						float newWeight = OrderUtil.getMoneyf( Float.valueOf(str));
						float oldWeight = Float.valueOf(bean.foodweight);
						bean.foodweight = newWeight+"";
						float x = Math.abs(newWeight - oldWeight);
						LogUtil.d("相差"+x);
						if (newWeight > oldWeight) {
							tableMode.downFoodMoney = MainApplication.setFloatAdd(tableMode.downFoodMoney, bean.price * x);
						}else {
							tableMode.downFoodMoney = MainApplication.setFloatRe(tableMode.downFoodMoney, bean.price * x);
						}
						LogUtil.d("下单金额="+tableMode.downFoodMoney);
						// The count view gets num here, but notifyDataSetChanged below redraws a
						// weighed row from foodweight.
						tv.setText(bean.num+"");
						allmoni.setText(tableMode.downFoodMoney+"");				
						allMoney.setText((tableMode.downFoodMoney +fuwufei)+"");
						setServiceFee();	
					} else {
						return;
					}
				}
	

				myadaper.notifyDataSetChanged();
			}
		}).setNegativeButton("取消", null);
		
		dialog.show();
		
	}
	
	/**
	 * @category  整单叫起
	 * @param v
	 */
	public void AllOrderJiaoQi(View v) {
		// Toggles every row between held (callUp 2, flag true) and released (callUp 1, flag false)
		// and sets callUpZhengDan to match. clickAllCallUp flips on the last row, so the next
		// press goes the other way. An empty list changes nothing, including the toggle.
		for (int i = 0; i < foodList.size(); i++) {
			if (clickAllCallUp) {
				foodList.get(i).callUp = 2;
				foodList.get(i).callUpFlag = true;
				callUpZhengDan =2;
			    if (i == (foodList.size()-1)) {
			    	clickAllCallUp  = false;
			    	myadaper.notifyDataSetChanged();
			    }
			    ViewTool.toast("整单叫起");
			} else {
				foodList.get(i).callUp = 1;
				foodList.get(i).callUpFlag = false;
				callUpZhengDan = 1;// 全部设置为不叫起
				if (i == (foodList.size() - 1)) {
					clickAllCallUp = true;
				}
				myadaper.notifyDataSetChanged();
				ViewTool.toast("整单不叫起");
			}
			
		}
	}
	
	/**
	 * Sums foodnumber × foodprice over thisfoodModes.
	 */
	private float getallmoni(){
		float moni = 0;
		for (FoodMode foodmode : thisfoodModes) {
			moni += foodmode.foodnumber * foodmode.foodprice;
		}
		return moni;
	}
	
	/**
	 * @category 确定、下单
	 * @param view
	 */
	public void onClick_subtable(final View view){
		// Nothing is sent when the list is empty, for example after every row was removed with the
		// minus button.
		if (foodList.size() == 0) {
			ViewTool.toast("请选择菜品");
		} else {
			if (isAddFood) {// 加菜
				// Rows going into an existing order are tagged action add and actionstate 0 before
				// they are handed over.
				if (isOrderAddFood) {
					for (FoodBean food : foodList) {//设置foodlist的action与actionstate
						food.action = "add";
						food.actionstate = "0";  
					}
				}
				// The EventBus receiver gets this list object itself. finish below sets the field
				// to null but does not touch the object held by the message.
				Message msg = new Message();
				msg.what = Constants.ADD_FOOD;
				msg.obj = foodList;
				EventBus.getDefault().post(msg);
				DownfoodActivity.groupfoodModes = null;
				MainApplication.RESULT_REMARKS_ZHENGDAN_STRING = ""; 
				finish();
			} else {// 下单
				// First press: shows loading and disables the button. If there is no order code,
				// it fetches one, and the response continues into downOrder.
				if (isFirstDownOrder) {
					try {
						viewTool.showloading_dialog(SubTableActivity.this);
						String getOrderUrl = "index.php?m=projectwrite&c=ordercode&a=newordercode&employerid=" + MainApplication.getApp().getPreManager().getMid("0");
						view.setClickable(false);
						view.setBackgroundResource(R.drawable.indicator_selected);
						// A null or blank code triggers the code request. Otherwise the existing
						// code is sent directly.
						if (orderCode == null || orderCode.trim().equals("")) {
							HttpManager.get(SubTableActivity.this, getOrderUrl, new Response.Listener<JSONObject>() {

										@Override
										public void onResponse(JSONObject response) {
											LogUtil.d("获取订单号："+ response.toString());
											if (response.has("state")) {
												try {
													// State 1 with ordecode stores the code and returns
													// early. The button stays disabled and the loading
													// dialog stays up until downOrder's handler closes
													// them.
													if (response.getInt("state") == 1) {
														if (response.has("ordecode")) {
															orderCode = response.getString("ordecode");
															LogUtil.d("downOrder:"+ orderCode);
															viewTool.showloading_dialog(SubTableActivity.this);
															downOrder(orderCode, view);
															return;
														}
													} else {
														// Any other state ends the attempt with a toast and
														// re-enables the button.
														ViewTool.toast("下单失败，该订单已经提交过");
														view.setClickable(true);
														view.setBackgroundResource(R.drawable.indicator_unselected);
													}
												} catch (JSONException e) {
													e.printStackTrace();
													view.setClickable(true);
													view.setBackgroundResource(R.drawable.indicator_unselected);
												}
											}
											// Reached on every path except the early return,
											// including a JSONException. From here on, the next
											// press skips the code request and calls downOrder
											// with whatever orderCode holds.
											view.setClickable(true);
											view.setBackgroundResource(R.drawable.indicator_unselected);
											viewTool.dismiss_loadingdialog();
											isFirstDownOrder = false;
										}
									}, new Response.ErrorListener() {

										@Override
										public void onErrorResponse(
												VolleyError error) {
											// A network error only restores the button.
											// isFirstDownOrder stays true, so the next press
											// requests a code again.
											viewTool.dismiss_loadingdialog();
											view.setClickable(true);
											view.setBackgroundResource(R.drawable.indicator_unselected);
										}
									});
						} else {
							downOrder(orderCode, view);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Later presses go straight to downOrder with the stored code.
					viewTool.showloading_dialog(SubTableActivity.this);
					view.setClickable(false);
					view.setBackgroundResource(R.drawable.indicator_selected);
					downOrder(orderCode, view);
				}
			}
		}
	}
	/**
	 * @category 下单
	 */
	private void downOrder(String orderCode,final View view) {
		// Builds the order URL from totals, table, headcount, remark and getFoodParas. It then
		// starts one of three request forms on a background thread, and the result handler
		// re-enables the button.
		LogUtil.d("downorder ordercode="+orderCode);
		String url = "index.php?m=projectwrite";
		// An empty whole-order remark is sent as "无". The shared string itself is changed, not
		// just the query value.
		if (MainApplication.RESULT_REMARKS_ZHENGDAN_STRING.length()<1) {
			MainApplication.RESULT_REMARKS_ZHENGDAN_STRING = "无";
		}
		// Query fields shared by every branch: subtotal, total with fee and tea, fee, tea, table
		// id, headcount text and encoded remark.
		url+= "&total=" + downFoodMoneyStr+ "&actualtotal="+ allFoodMoneyStr + "&servicescost=" + fuwufei
				+ "&teacost=" + teacost+ "&dinnertableid=" + tableMode.id + "&peoplenumber=" + editTextusersize.getText().toString() // 就餐人数
				+ "&remarks="+viewTool.encode(MainApplication.RESULT_REMARKS_ZHENGDAN_STRING);
		
		// getFoodParas does not use its argument and returns only the &foodparas part, which is
		// appended here.
		url+=getFoodParas(url);
		LogUtil.d("tableMode.downfoodstate="+tableMode.downfoodstate);
		// For this branch the extra fields come from yudingdata indexes 0 to 5 and teShuXuQiu, so
		// yudingdata must hold at least six entries.
		if (tableMode.downfoodstate == 2) {// 预定
			url += "&c=orders"+ "&a=merchantsmemberorderd"+ "&floorid=0"+ "&roomid=0"+ "&useraddress=0";
			url+= "&ordertype=1";
			url +="&usedatetime="+MainApplication.gettruetime(tableMode.yudingdata[0], "");
			url+= "&waiter="+viewTool.encode(tableMode.yudingdata[1])+"&waiterid=1";
			url+= "&usertel="+tableMode.yudingdata[3];//联系电话
			url+= "&reservationsperson="+viewTool.encode(tableMode.yudingdata[4]);
			url+= "&invoice="+viewTool.encode(tableMode.yudingdata[5]);
			url+= "&reserveask="+viewTool.encode(tableMode.teShuXuQiu);
			url+= "&userrealname="+viewTool.encode(tableMode.yudingdata[2])+"&ordercode="+orderCode;
			// On success it needs order_sn to open SubOrderOkActivity, then it clears the shared
			// set meal list, the group selections and the remark. A false key shows the server's
			// msg or a fallback toast.
			InterfaceMaShangDian maShangDian = new InterfaceMaShangDian() {
				
				@Override
				public void Control(boolean key, JSONObject jsonObject) throws JSONException {
					viewTool.dismiss_loadingdialog();
					view.setClickable(true);
					view.setBackgroundResource(R.drawable.indicator_unselected);
					if (key) {
						OrderMode mode = new OrderMode();
						if (jsonObject.isNull("order_sn")) {
							ViewTool.toast("订单提交失败！！！");
						} else {
							mode.orderId = jsonObject.getString("order_sn"); 
							Intent intent = new Intent(SubTableActivity.this,SubOrderOkActivity.class);
							intent.putExtra("SubOrderOk", mode);
							intent.putExtra("dinnertableid", tableMode);
							startActivity(intent);
							DownfoodActivity.taocanGroupfoodModes.clear();
							backMyActivity();
							DownfoodActivity.groupfoodModes = null;
							MainApplication.RESULT_REMARKS_ZHENGDAN_STRING = "";
						}
					}else {
						if (!jsonObject.isNull("msg")) {
							ViewTool.toast(jsonObject.getString("msg"));
						} else {
							ViewTool.toast("订单提交失败！");
						}
					}
				}
			};
			// The request runs on its own thread and reports back through MaShangDianHandler to
			// Control.
			OpenUrlGetJson urlGetJson = new OpenUrlGetJson(url, new MaShangDianHandler(maShangDian), 0);
			new Thread(urlGetJson).start();

		} else {
			// status 0 uses addorderone with floor, room, the whole-order call-up flag and the
			// order code.
			if (tableMode.status == 0) {// 空桌
				{
					url +="&c=orders" + "&a=addorderone"
							+ "&floorid="+ tableMode.type.floor + "&roomid=" + tableMode.type.type+ "&callup="+ callUpZhengDan+ "&foodsetmeal=1" +"&ordercode="+orderCode;
					
				}
				// Created on the calling main thread, so handleMessage runs there and may update
				// views directly.
				Handler handler = new Handler(){
					
					@Override
					public void handleMessage(Message msg) {
						viewTool.dismiss_loadingdialog();
						view.setClickable(true);
						view.setBackgroundResource(R.drawable.indicator_unselected);
						try {						
							JSONObject jsonObject = (JSONObject)msg.obj;
							// State 1 leaves through backMyActivity, opens CheckOrdersActivity
							// with intentdatatype 0 and the table, finishes DownfoodActivity and
							// clears the shared selections. Any other state shows the server's msg
							// or a fallback toast.
							switch (jsonObject.getInt("state")) {
							case 1:
										backMyActivity();
										Intent intent = new Intent(SubTableActivity.this,CheckOrdersActivity.class);// 跳转到查单界面
										OrderFoodSet_Intendata intendata = new OrderFoodSet_Intendata();
										intendata.intentdatatype = 0;//空桌下单
										intendata.mode = tableMode;
										intent.putExtra("OrederFoodSet", intendata);
										startActivity(intent);
										DownfoodActivity.activity.finish();
										DownfoodActivity.groupfoodModes = null;
										MainApplication.RESULT_REMARKS_ZHENGDAN_STRING = "";
										DownfoodActivity.taocanGroupfoodModes.clear();
										break;
						default:
							if (!jsonObject.isNull("msg")) {
								ViewTool.toast(jsonObject.getString("msg"));
							} else {
								ViewTool.toast("加菜失败");
							}
							
							break;
						}
						} catch (Exception e) {
							// Any exception, including a message object that is not JSON, ends in
							// the server error toast after the button is already restored.
							e.printStackTrace();
							ViewTool.toast("服务器异常!");
						}
						super.handleMessage(msg);
					}
				};
				viewTool.showloading_dialog(SubTableActivity.this);
				new Thread(new OpenUrlGetJson(url, handler , 0)).start();
			}else if (tableMode.status == 2) {//已开通的PAD加菜
				// status 2 sends dinnertableaddfood to the dinnertable controller. On state 1 the
				// handler goes to the order check screen the same way as the status 0 branch.
				String addFoodUrl= url+"&a=dinnertableaddfood"+ "&foodsetmeal=1"+"&callup="+callUpZhengDan + "&c=dinnertable" +"&ordercode="+orderCode;
				Handler handler = new Handler(){
									
					@Override
					public void handleMessage(Message msg) {
						viewTool.dismiss_loadingdialog();
						view.setClickable(true);
						view.setBackgroundResource(R.drawable.indicator_unselected);
						try {						
							JSONObject jsonObject = (JSONObject)msg.obj;
							switch (jsonObject.getInt("state")) {
							case 1:
										ViewTool.toast("加菜成功");
										LogUtil.d("跳转到查单界面");
										backMyActivity();
										Intent intent = new Intent(SubTableActivity.this,CheckOrdersActivity.class);// 跳转到查单界面
										OrderFoodSet_Intendata intendata = new OrderFoodSet_Intendata();
										intendata.intentdatatype = 0;
										intendata.mode = tableMode;
										intent.putExtra("OrederFoodSet", intendata);
										startActivity(intent);
										DownfoodActivity.activity.finish();
										DownfoodActivity.groupfoodModes = null;
										MainApplication.RESULT_REMARKS_ZHENGDAN_STRING = "";
										DownfoodActivity.taocanGroupfoodModes.clear();
										break;
						default:
							if (!jsonObject.isNull("msg")) {
								ViewTool.toast(jsonObject.getString("msg"));
							} else {
								ViewTool.toast("加菜失败");
							}
							break;
						}
						} catch (Exception e) {
							e.printStackTrace();
							ViewTool.toast("服务器异常!");
						}
						super.handleMessage(msg);
					}
				};
				viewTool.showloading_dialog(SubTableActivity.this);
				new Thread(new OpenUrlGetJson(addFoodUrl, handler , 0)).start();
			}else{	//其它转换桌
				// Any other status uses addorderone as well. On success it opens
				// SubOrderOkActivity with order_sn, and state 2 gets its own duplicate-order
				// toast.
				url = url+ "&a=addorderone"+ "&foodsetmeal=1" + "&c=orders"+ "&floorid="+ tableMode.type.floor + "&roomid=" + tableMode.type.type+ "&callup="+ callUpZhengDan+"&ordercode="+orderCode;
				viewTool.log("订单连接----------------:"+url);
				viewTool.showloading_dialog(SubTableActivity.this);
				
				Handler handler = new Handler(){
	
					@Override
					public void handleMessage(Message msg) {
						viewTool.dismiss_loadingdialog();
						view.setClickable(true);
						view.setBackgroundResource(R.drawable.indicator_unselected);
						JSONObject jsonObject = (JSONObject)msg.obj;
						viewTool.log("jsonObject.toString():"+jsonObject.toString());
						try {
								switch (jsonObject.getInt("state")) {
								case 1:
									ViewTool.toast("订单提交成功!");
									Intent intent = new Intent(SubTableActivity.this,SubOrderOkActivity.class);
									OrderMode mode = new OrderMode();
									mode.orderId = jsonObject.getString("order_sn");
									intent.putExtra("SubOrderOk", mode);
									intent.putExtra("dinnertableid", tableMode);
									startActivity(intent);
									backMyActivity();
									DownfoodActivity.taocanGroupfoodModes.clear();
									break;
								case 2:
									ViewTool.toast("订单提交失败!订单提重复下单!");
									break;
									default:
										ViewTool.toast("订单提交失败!");
										break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ViewTool.toast("连接异常!");
						}
						super.handleMessage(msg);
					}
				};
				new Thread(new OpenUrlGetJson(url, handler , 0)).start();
			}
		}
	}
	/**
	 * Builds the foodparas value: items separated by "|" with fields joined by "-". Rows with num
	 * 0 are skipped. A blank or "null" remark or unit becomes "无" or "份" on the bean itself, so
	 * the change stays after sending.
	 */
	private String getFoodParas(String string) {
		LogUtil.d(foodList.size() + "----菜品长度");
		if (foodList.size() > 0) {
			int m = 0;
			String foodItem = "";
			int foodPrices = 0;
			for (int i = 0; i < foodList.size(); i++) {//foodid-saleprice-unittool-count-callup-from=app-
				if (foodList.get(i).num != 0) {
					if (TextUtils.isEmpty(foodList.get(i).foodRemark) ||
							"".equals(foodList.get(i).foodRemark.trim())
							||"null".equals(foodList.get(i).foodRemark)) {
						foodList.get(i).foodRemark = "无";
					}
					if (TextUtils.isEmpty(foodList.get(i).unittool) ||
							"".equals(foodList.get(i).unittool.trim())
							||"null".equals(foodList.get(i).unittool)) {
						foodList.get(i).unittool = "份";
					}
					// A set meal sends one line per checked component for every unit of num. In
					// each unit the first checked component carries the set meal price and the rest
					// send "0". Example: price 88, num 2, components A and B gives A-88, B-0, A-88,
					// B-0.
					if (foodList.get(i).foodSetMeal == 2) {
						for (int j = 0; j < foodList.get(i).num; j++) {
							boolean b=true;
							// m counts set meal units across the whole list and is sent as "0"
							// followed by m, so units one, two and ten give "01", "02" and "010".
							m++;
							for (int k = 0; k < foodList.get(i).foodModes.length; k++) {
								if (foodList.get(i).foodModes[k].taocan_isChecked) {
									
									if (b) {
										// A whole price is sent without decimals: 88.0 gives "88"
										// and 88.5 stays "88.5".
										foodPrices = (int) foodList.get(i).foodModes[k].foodsetmealprice;
										if (foodPrices == foodList.get(i).foodModes[k].foodsetmealprice) {
											foodPrice = foodPrices + "";
										} else {
											foodPrice = foodList.get(i).foodModes[k].foodsetmealprice + "";
										}
									}
									// Each component line carries count 1, the row's callUp, the
									// literal 2, the unit counter and an encoded "无".
									foodItem += foodList.get(i).foodModes[k].foodid+"-"+foodPrice+"-"+viewTool.encode(foodList.get(i).unittool)+"-1"+"-"+foodList.get(i).callUp+"-"+2+"-"+"0"+m+"-"+viewTool.encode("无")+"|";
									foodPrice = "0";
									b=false;
								}
							}
						}
					
					}else {
						// A normal row uses the same whole-number price formatting as set meals.
						foodPrices = (int) foodList.get(i).price;
						if (foodPrices == foodList.get(i).price) {
							foodPrice = foodPrices + "";
						} else {
							foodPrice = foodList.get(i).price + "";
						}
						String zuofaStr = "";
						String tsxqStr = "";
						// Joins methods and requests with commas and then drops the trailing
						// comma, so the list a, b becomes "a,b".
						if (foodList.get(i).zuofaList != null ) {
							for (int j = 0; j < foodList.get(i).zuofaList.size(); j++) {
								zuofaStr += foodList.get(i).zuofaList.get(j) +",";
							}
						}
						if (foodList.get(i).tsyqList != null) {
							for (int j = 0; j < foodList.get(i).tsyqList.size(); j++) {
								tsxqStr += foodList.get(i).tsyqList.get(j) +",";
							}
						}
						if (zuofaStr.length()>0) {
							zuofaStr = zuofaStr.substring(0, zuofaStr.length()-1);
						}
						if (tsxqStr.length()>0) {
							tsxqStr = tsxqStr.substring(0, tsxqStr.length()-1);
						}
						// Field order for a normal row: id, price, encoded unit, num, callUp, 1,
						// encoded requests, encoded methods, weight.
						foodItem += foodList.get(i).foodid+"-"+foodPrice+"-"+viewTool.encode(foodList.get(i).unittool)+"-"+foodList.get(i).num+"-"+foodList.get(i).callUp+"-"+1+"-"+viewTool.encode(tsxqStr)+"-"+viewTool.encode(zuofaStr)+"-"+foodList.get(i).foodweight+"|";
					}
					
				}

			}
			// Every item may have num 0 (a weighed item whose weight was removed): then, as for
			// an empty list, "0".
			if (foodItem.length() == 0) {
				return "&foodparas=0";
			}
			// Drops the trailing "|" left by the last item.
			foodItem = foodItem.substring(0, foodItem.length() - 1);
			return "&foodparas=" + foodItem;
		}else {
			return "&foodparas=0";
		}
	}
	/**
	 * 整单备注
	 * @param view
	 */
	public void onClick_orderRemarks(View view) {
		// Opens the remark screen with the previous choice and list so it can restore them. The
		// result returns under RESULT_REMARKS_ZHENGDAN.
		Intent intent = new Intent(SubTableActivity.this,RemarksActivity.class);
		intent.putExtra("RemarksUtil", SubTable_table);
		intent.putExtra("zdbz", zdbz);  
		intent.putStringArrayListExtra("zdbzList", (ArrayList<String>) zdbzList);
		startActivityForResult(intent, MainApplication.RESULT_REMARKS_ZHENGDAN);
	}
	/**
	 * @category adapter
	 */
	private class SubtableAdaper extends BaseAdapter{
		/**
		 * Caches a row's views in the convertView tag so recycled rows skip findViewById.
		 */
		private class Holder {
            ImageButton[] imageViews = new ImageButton[3];
            TextView[] textViews = new TextView[4];
            TextView tv_daxiao;//得到数量单位
            TextView jiaoqi;
            ImageButton subtable_zuofa_ib;
            TextView subtable_zuofa_tv;
        }
		/**
		 * Fills foodList from thisfoodModes only on the first call, guarded by makeCount. Each
		 * FoodMode becomes one bean per non-zero size. Set meals use foodnumber. Small uses
		 * smaNum with unittool and foodprice. 斤 uses liNum with unittool1 and foodprice1. Medium
		 * uses midNum with the *2 fields. Large uses bigNum with the *3 fields. After this call
		 * foodList is the source of truth for the rows.
		 */
		private int getFoodCount(List<FoodMode> thisfoodModes){
			if (!makeCount) {
				for (int i = 0; i < thisfoodModes.size(); i++) {
					if (thisfoodModes.get(i).foodsetmeal ==2) {//套餐
						foodList.add(new FoodBean(thisfoodModes.get(i).unittool,thisfoodModes.get(i).foodnumber,
								thisfoodModes.get(i).foodprice,thisfoodModes.get(i).foodname,
								thisfoodModes.get(i).foodid,thisfoodModes.get(i).categoryZuoFa,
								thisfoodModes.get(i).fooddotype,thisfoodModes.get(i).foodsetmeal,
								thisfoodModes.get(i).foodmodes,
								thisfoodModes.get(i).callUp,thisfoodModes.get(i).ifservice
								,thisfoodModes.get(i).ifdiscount,thisfoodModes.get(i).ifweight
								,thisfoodModes.get(i).foodweight,thisfoodModes.get(i).retreatstate));
					}
					if (thisfoodModes.get(i).smaNum!=0) {//小份
						foodList.add(new FoodBean(thisfoodModes.get(i).unittool,thisfoodModes.get(i).smaNum,
								thisfoodModes.get(i).foodprice,thisfoodModes.get(i).foodname,
								thisfoodModes.get(i).foodid,
								thisfoodModes.get(i).categoryZuoFa,SubTableActivity.this.thisfoodModes.get(i).food_Remarks,thisfoodModes.get(i).fooddotype,
								thisfoodModes.get(i).callUp,thisfoodModes.get(i).foodtype,
								thisfoodModes.get(i).Groupid,thisfoodModes.get(i).ifservice
								,thisfoodModes.get(i).ifdiscount,thisfoodModes.get(i).ifweight
								,thisfoodModes.get(i).foodweight,thisfoodModes.get(i).retreatstate));
					}
					if (thisfoodModes.get(i).liNum!=0) {//斤
						foodList.add(new FoodBean(thisfoodModes.get(i).unittool1,thisfoodModes.get(i).liNum,
								thisfoodModes.get(i).foodprice1,thisfoodModes.get(i).foodname,
								thisfoodModes.get(i).foodid,
								thisfoodModes.get(i).categoryZuoFa,SubTableActivity.this.thisfoodModes.get(i).food_Remarks,thisfoodModes.get(i).fooddotype,
								thisfoodModes.get(i).callUp,thisfoodModes.get(i).foodtype,
								thisfoodModes.get(i).Groupid,thisfoodModes.get(i).ifservice
								,thisfoodModes.get(i).ifdiscount,thisfoodModes.get(i).ifweight
								,thisfoodModes.get(i).foodweight,thisfoodModes.get(i).retreatstate));
					}
					if (thisfoodModes.get(i).midNum!=0) {//中份
						foodList.add(new FoodBean(thisfoodModes.get(i).unittool2,thisfoodModes.get(i).midNum,
								thisfoodModes.get(i).foodprice2,thisfoodModes.get(i).foodname,
								thisfoodModes.get(i).foodid,
								thisfoodModes.get(i).categoryZuoFa,SubTableActivity.this.thisfoodModes.get(i).food_Remarks,thisfoodModes.get(i).fooddotype,
								thisfoodModes.get(i).callUp,thisfoodModes.get(i).foodtype,
								thisfoodModes.get(i).Groupid,thisfoodModes.get(i).ifservice
								,thisfoodModes.get(i).ifdiscount,thisfoodModes.get(i).ifweight
								,thisfoodModes.get(i).foodweight,thisfoodModes.get(i).retreatstate));
					}
					if (thisfoodModes.get(i).bigNum!=0) {//大份
						foodList.add(new FoodBean(thisfoodModes.get(i).unittool3,thisfoodModes.get(i).bigNum,
								thisfoodModes.get(i).foodprice3,thisfoodModes.get(i).foodname,
								thisfoodModes.get(i).foodid,
								thisfoodModes.get(i).categoryZuoFa,SubTableActivity.this.thisfoodModes.get(i).food_Remarks,thisfoodModes.get(i).fooddotype,
								thisfoodModes.get(i).callUp,thisfoodModes.get(i).foodtype,
								thisfoodModes.get(i).Groupid,thisfoodModes.get(i).ifservice
								,thisfoodModes.get(i).ifdiscount,thisfoodModes.get(i).ifweight
								,thisfoodModes.get(i).foodweight,thisfoodModes.get(i).retreatstate));
					}
				}
				// Set after the first build. Later calls only report the size, so rows removed
				// with the minus button stay removed.
				makeCount = true;
				return foodList.size();
			}else {
				// foodList is null after finish, and the count is then 0.
				return foodList== null ? 0:foodList.size();
			}
		}
		@Override
		public int getCount() {
			return getFoodCount(thisfoodModes);
		}

		@Override
		public Object getItem(int i) {
			return thisfoodModes.get(i);
		}

		@Override
		public long getItemId(int i) {
			return thisfoodModes.get(i).foodid;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Inflates only when the ListView has no recycled view to reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(SubTableActivity.this).inflate(R.layout.downfood_listview_shoppingcart, null);
					
				holder = new Holder();
				holder.textViews[0] = (TextView)convertView.findViewById(R.id.fooditemadaper_foodname);
				holder.textViews[1] = (TextView)convertView.findViewById(R.id.fooditemadaper_foodprice);
				holder.textViews[3] = (TextView)convertView.findViewById(R.id.fooditemadaper_foodsize);
				holder.imageViews[0] = (ImageButton)convertView.findViewById(R.id.fooditemadaper_refood);
				holder.imageViews[1] = (ImageButton)convertView.findViewById(R.id.fooditemadaper_addfood);
				holder.tv_daxiao = (TextView)convertView.findViewById(R.id.tv_daxiao);
				holder.subtable_zuofa_ib = (ImageButton)convertView.findViewById(R.id.subtable_zuofa_ib);
				holder.subtable_zuofa_tv = (TextView)convertView.findViewById(R.id.subtable_zuofa_tv);
				holder.jiaoqi = (TextView)convertView.findViewById(R.id.subtable_jiaoqi);
				convertView.setTag(holder);
			}else {
				holder = (Holder)convertView.getTag();
			}
			
			// Empty lists are created so the text building below can call size on them.
			if (foodList.get(position).zuofaList  == null) {
				foodList.get(position).zuofaList = new ArrayList<String>();
			}
			if (foodList.get(position).tsyqList == null) {
				foodList.get(position).tsyqList = new ArrayList<String>();
			}
			
			holder.textViews[0].setText(foodList.get(position).name);
			// A blank or "null" unit is stored on the bean as "份", so it is also what gets sent.
			if (TextUtils.isEmpty(foodList.get(position).unittool) ||
					"".equals(foodList.get(position).unittool.trim())
					||"null".equals(foodList.get(position).unittool)) {
				foodList.get(position).unittool = "份";
			}
			holder.tv_daxiao.setText(foodList.get(position).unittool);
			// A weighed row shows its weight in the count view, and other rows show num.
			if (foodList.get(position).ifweight > 0) {
				holder.textViews[3].setText(foodList.get(position).foodweight+"");
			}else {
				holder.textViews[3].setText(foodList.get(position).num+"");
			}
			int foodPrice = (int)foodList.get(position).price;
			if (foodPrice == foodList.get(position).price) {
				holder.textViews[1].setText(foodPrice+"");
			}else {
				holder.textViews[1].setText(foodList.get(position).price+"");
			}
			// Methods and requests are joined with "，" inside each list and "；" between them, so
			// methods a, b and request c show "a，b；c".
			String TsqAndzuofa = "";
			if (foodList.get(position).zuofaList.size()>0) {
				for (int i = 0; i < foodList.get(position).zuofaList.size(); i++) {
					TsqAndzuofa+=foodList.get(position).zuofaList.get(i)+"，";
				}
				TsqAndzuofa = TsqAndzuofa.substring(0, TsqAndzuofa.length()-1);
				if (foodList.get(position).tsyqList.size()>0 ) {
					TsqAndzuofa += "；";
					for (int i = 0; i < foodList.get(position).tsyqList.size(); i++) {
						TsqAndzuofa += foodList.get(position).tsyqList.get(i)+"，";
					}
					holder.subtable_zuofa_tv.setText(TsqAndzuofa.substring(0,  TsqAndzuofa.length()-1));
				}else {
					holder.subtable_zuofa_tv.setText(TsqAndzuofa);
				}
			}else {
				if (foodList.get(position).tsyqList.size()>0) {
					for (int i = 0; i < foodList.get(position).tsyqList.size(); i++) {
						TsqAndzuofa += foodList.get(position).tsyqList.get(i)+"，";
					}
					TsqAndzuofa = TsqAndzuofa.substring(0, TsqAndzuofa.length()-1);
					holder.subtable_zuofa_tv.setText(TsqAndzuofa);
				}else {
					holder.subtable_zuofa_tv.setText("");
				}
			}
			//叫起
			if (foodList.get(position).callUpFlag) {
				holder.jiaoqi.setBackgroundResource(R.drawable.orderfoodset_defoodlayout_bg);
			}else {
				holder.jiaoqi.setBackgroundResource(R.drawable.indicator_unselected);
			}
			//套餐的不需要做法
			if (foodList.get(position).foodSetMeal  == 2) {
				holder.subtable_zuofa_ib.setVisibility(View.INVISIBLE);
			}else {
				holder.subtable_zuofa_ib.setVisibility(View.VISIBLE);
			}
			// Final copy so the click listeners below can reach this row's views.
			final Holder finalHolder = holder;
			holder.subtable_zuofa_ib.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Records the row index and its text view before starting the method screen.
					// onActivityResult needs both to write the result back.
					food_zuofa_posi = position;
					Intent intent = new Intent(SubTableActivity.this,FoodZuoFa.class);
					intent.putExtra("foodlist", foodList.get(position));					
					listview_item_zuofa_tv = finalHolder.subtable_zuofa_tv;//传递做法TextView
					startActivityForResult(intent, MainApplication.RESULT_ZUOFA_CAIPIN);
				}
			});
			holder.textViews[3].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDialog(foodList.get(position),finalHolder.textViews[3],position);
				}
			});
			View.OnClickListener jiaoqiListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Turning a row off also sets the whole-order flag to 1. Turning a row on
					// changes only that row.
					if (foodList.get(position).callUp  == 2) {
						finalHolder.jiaoqi.setBackgroundResource(R.drawable.indicator_unselected);
						foodList.get(position).callUp = 1;
						foodList.get(position).callUpFlag = false;
						callUpZhengDan = 1;
						LogUtil.d("不叫起");
					}else{
						finalHolder.jiaoqi.setBackgroundResource(R.drawable.orderfoodset_defoodlayout_bg);
						foodList.get(position).callUp = 2;
						foodList.get(position).callUpFlag = true;
						LogUtil.d("叫起");
					}
				}
			};
			
			View.OnClickListener listener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.fooditemadaper_addfood:
							// Plus on a weighed row opens the weight dialog and returns before the
							// shared recompute, because the dialog updates the totals itself.
							if (foodList.get(position).ifweight == 1) {//如果是按重量下单，则弹框输入重量
								showDialog(foodList.get(position),finalHolder.textViews[3],position);
								return;
							}else{
								foodList.get(position).num=foodList.get(position).num+1;
								finalHolder.textViews[3].setText(String.valueOf(foodList.get(position).num));
								tableMode.downFoodMoney = MainApplication.setFloatAdd(tableMode.downFoodMoney, foodList.get(position).price);
							}
						break;
					case R.id.fooditemadaper_refood:
						// Minus on a weighed row removes its whole weight × price, for example 1.5
						// × 40 = 60, and leaves the row with num 0 and weight "0.0", which
						// getFoodParas skips.
						if (foodList.get(position).ifweight == 1) {//如果是按重量下单
							tableMode.downFoodMoney = MainApplication.setFloatRe(tableMode.downFoodMoney, Float.valueOf(foodList.get(position).foodweight) * (foodList.get(position).price));
							foodList.get(position).num = 0;
							foodList.get(position).foodweight = "0.0";
						} else {
							foodList.get(position).num = foodList.get(position).num - 1;
							finalHolder.textViews[3].setText(String.valueOf(foodList.get(position).num));
							tableMode.downFoodMoney = MainApplication.setFloatRe(tableMode.downFoodMoney, foodList.get(position).price);
							// A counted row that reaches 0 is removed, and later rows shift up one
							// position.
							if (foodList.get(position).num == 0) {
								foodList.remove(foodList.get(position));
							}
						}
						break;
					default:
						break;
					}
					// Every click path that reaches here rounds the subtotal, refreshes the total
					// text that is sent and the fee, then redraws the list.
					tableMode.downFoodMoney = OrderUtil.getMoneyf(tableMode.downFoodMoney);
					downFoodMoneyStr = OrderUtil.getMoney(tableMode.downFoodMoney);
					setServiceFee();
					myadaper.notifyDataSetChanged();
				}
			};
			
			// Listeners are set again on every bind because they capture this position.
			holder.imageViews[0].setOnClickListener(listener);
			holder.imageViews[1].setOnClickListener(listener);
			holder.jiaoqi.setOnClickListener(jiaoqiListener);
			int background;
			if (foodList.get(position).callUpFlag) {
				background = R.drawable.orderfoodset_defoodlayout_bg;
			}else {
				background = R.drawable.indicator_unselected;
			}
			finalHolder.jiaoqi.setBackgroundResource(background);
			return convertView;
		}

	}
	
	/**
	 * 建单完成BACK
	 * @param v
	 */
	public void onClick_SubTable_quit(View v){
		// Leaves through backEvent, so the caller gets the current rows back.
		backEvent();
	}

	@Override
	public Activity addActivity() {
		return this;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Sets foodList to null on every finish. getFoodCount reports 0 for a null list.
	 */
	@Override
	public void finish() {
		foodList = null;
		super.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is routed through backEvent and returns false.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			backEvent();
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Returns the current foodList to the caller with result code 1. The extra is added before
	 * finish sets the field to null.
	 */
	private void backEvent() {
		Intent intent = getIntent();
		intent.putExtra("foodList", foodList);
		setResult(1, intent);
		finish();
	}
	
}
