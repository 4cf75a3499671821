/*
 * Lets a user build an order from a menu shown two ways: an expandable category list and a flat,
 * searchable pull-to-refresh list, with a running total in foodMoney. refreshFood fetches the menu
 * JSON on a worker thread. parse builds thisfoodModes and the static groupfoodModes, whose
 * category arrays hold the same FoodMode objects, so a count changed in one list shows in the
 * other. init_view then builds both adapters. Plus, minus, the quantity dialog and set-meal
 * confirmation change unit counts, foodnumber and foodMoney, and Upbuyfoodinfo rewrites the
 * summary. onClick_gosubtable passes tableMode and the total on, and onActivityResult rebuilds
 * counts from the returned FoodBean list.
 */
package com.welrilor.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.JalleRio.R;

import com.MainApplication;
import com.bean.CalculationFoodInfo;
import com.bean.FoodBean;
import com.bean.FoodMode;
import com.bean.GroupfoodMode;
import com.bean.TableMode;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.http.OpenUrlGetJson;
import com.util.LogUtil;
import com.util.OrderUtil;
import com.util.ViewTool;
import com.welrilor.adapetr.MyGridViewAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in init as the pull-to-refresh listener of the flat list, so pulling that list calls
 * onRefresh, which reloads the menu from the server through refreshFood. BaseActivity supplies
 * viewTool, the loading dialog helpers and ONCLICK_QUIT used throughout.
 */
public class DownfoodActivity extends BaseActivity implements Serializable,PullToRefreshBase.OnRefreshListener<ListView>{
	/**
	 * requestCode
	 */
	private final int REQUESTCODE_FOOD_NUM=1;
	public static FoodMode[]foodmode;
	/**
	 * Static category array filled by parse; each entry's foodModes holds the menu dishes whose
	 * Groupid equals its own. ONCLICK_QUIT and onDestroy set it to null, which makes the next
	 * init_view fetch the menu again. The Downfood_ListAdapter constructor replaces null with an
	 * empty array.
	 */
	public static GroupfoodMode[]groupfoodModes;
	private static final String TAG="Downfood";
	/**
	 * Set to the current instance in onCreate; onDestroy leaves it as it is.
	 */
	public static DownfoodActivity activity=null;
	private Downfood_ListAdapter adapter;
	private ExpandableListView expandableListView;
	public TextView buyfoodinfo;
	private Downfood_ItemFoodAdapter foodadaper;
	private String sjid="";
	/**
	 * Running order total. init_view and the REQUESTCODE_FOOD_NUM result reset it to 0. Plus and
	 * minus clicks and the quantity dialog move it through MainApplication.setFloatAdd and
	 * setFloatRe, set-meal confirmation adds with +=, and onClick_gosubtable rounds it with
	 * OrderUtil.getMoneyf before sending it on.
	 */
	public float foodMoney=0;
	/**
	 * The two pane buttons. Index i pairs with linearLayouts[i], buttons_bg[i] and
	 * buttons_bgtouch[i] in setfooditemshow, so the four arrays must keep the same length and
	 * order.
	 */
	private ImageButton[]buttons=new ImageButton[2];
	private int[]buttons_bg={
			R.drawable.downfood_sysofood,R.drawable.downfood_expandablefood
	};
	private int[]buttons_bgtouch={
			R.drawable.downfood_sysofood_touch,R.drawable.downfood_expandablefood_touch
	};
	private LinearLayout[]linearLayouts=new LinearLayout[2];
	private EditText editText_sysofoodes;
	private TableMode tableMode;
	/**
	 * Read from the launching intent in init. In onClick_gosubtable, true starts SubTableActivity
	 * and finishes this screen; false keeps it open and waits for the result under
	 * REQUESTCODE_FOOD_NUM.
	 */
	private boolean isAddFood=false;
	/**
	 * Guards the search watcher: while true, afterTextChanged does not rebuild the flat adapter.
	 * Plus and minus in the flat list set it before clearing the search field. The flat adapter's
	 * getView sets it back to false when it binds a row after groupfoodModes has loaded.
	 */
	private boolean flag;
	private PullToRefreshListView listView;
	private MyGridViewAdapter myGirdView;
	private Downfood_ListAdapter.GroupHolder groupHolder;
	/**
	 * Message codes for mHandler: dismiss the loading dialog, build the views from a loaded menu,
	 * or fetch the menu again.
	 */
	private static final int DISSMISS_DIALOG = 0x01;
	private static final int LOADFOODEND = 0x02;
	private static final int FOODREFRESH = 0x03;
	/**
	 * Created while the activity object is constructed, which Android does on the main thread.
	 * Messages sent from worker threads therefore run init_view or refreshFood on the main thread,
	 * where views may be changed.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DISSMISS_DIALOG:
				viewTool.dismiss_loadingdialog();
				break;

			case LOADFOODEND:
				init_view();
				break;
			case FOODREFRESH:
				refreshFood();
				break;
			}
		}
	};
	private int l;
	/**
	 * Array behind the flat list. The Downfood_ItemFoodAdapter constructor writes this field, so
	 * it follows the newest flat adapter: the current search result with set-meal dishes removed.
	 * The remark result indexes it with Remarks_posi.
	 */
	public FoodMode[] foodModes;
	/**
	 * The full parsed menu in server order, set-meal dishes included. Search filters it, and
	 * onActivityResult clears counts on it.
	 */
	private FoodMode[]thisfoodModes;
	private int n;
	/**
	 * Unit price of the checked unit. showDialog picks it, and its setFoodNumPrice uses it to
	 * price the change.
	 */
	private float price;
	/**
	 * Index of the dish a remark result applies to: into foodModes when groupRemarks_posi is -1,
	 * otherwise into that group's foodModes.
	 */
	private int Remarks_posi;
	/**
	 * Count of the checked unit when showDialog opened, or 1 for a weighed dish. setFoodNumPrice
	 * compares the entered value with it.
	 */
	private int foodLengs;
	private boolean issave;
	String filepath;
	/**
	 * -1 means a remark result goes to a flat-list dish. A value of 0 or more names the group
	 * whose dish gets it, and the value is put back to -1 after use.
	 */
	private int groupRemarks_posi=-1;
	private String savefoodtofilename=MainApplication.appmyfile+"/foods/";
	/**
	 * Last FoodBean list received in onActivityResult, from SubTableActivity or OrderOneInfo.
	 */
	private ArrayList<FoodBean>foodList;
	
	
	/**
	 * Confirmed set-meal choices, one snapshot for each confirmation. Static, and emptied in
	 * onDestroy().
	 */
	public static List<GroupfoodMode> taocanGroupfoodModes=new ArrayList<GroupfoodMode>();
	
	/**
	 * init must run first: it finds the lists and reads tableMode, and init_view and the adapter
	 * constructors use both.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downfood);
		activity=this;
		init();
		init_view();
	}
	
	/**
	 * Returns the static list itself, not a copy, so callers see and change the same set-meal
	 * snapshots that onDestroy clears.
	 */
	public List<GroupfoodMode> getTaocanGroupfoodModes(){
		return taocanGroupfoodModes;
	}
	
	/**
	 * Clearing the field fires the search watcher. With flag false and empty text, Upadapersyso
	 * returns the whole menu, so the flat list shows it again, set-meal dishes still left out by
	 * the adapter.
	 */
	public  void onClick_clean(View v){
		editText_sysofoodes.setText("");
	}
	
	/**
	 * Back goes through ONCLICK_QUIT, which drops the loaded menu and the remark string before
	 * leaving, and the key is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ONCLICK_QUIT(null);
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Handles three results: SubTableActivity returning the chosen dishes, a remark for one dish,
	 * and dishes added from OrderOneInfo. Other request codes only reach the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		switch (requestCode) {
		// Result of the startActivityForResult in onClick_gosubtable. The returned foodList
		// becomes the whole selection: counts and the total are cleared first, then rebuilt from
		// the beans.
		case REQUESTCODE_FOOD_NUM:
			//已点已选页面返回
			if (data!=null) {
				foodList=(ArrayList<FoodBean>) data.getSerializableExtra("foodList");
				// The whole menu, not only the dishes a search shows.
				FoodMode[]foodModes=thisfoodModes;
				// Zeroing the shared FoodMode objects also zeroes them inside groupfoodModes,
				// since both arrays hold the same objects. taocanCount and the set-meal snapshots
				// are not touched in this branch.
				for (int i = 0; i < foodModes.length; i++) {
					foodModes[i].smaNum=0;
					foodModes[i].liNum=0;
					foodModes[i].midNum=0;
					foodModes[i].bigNum=0;
					foodModes[i].foodnumber=0;
				}
				foodMoney=0;
				GroupfoodMode[]groupfoodModes=DownfoodActivity.groupfoodModes;
				// Money and the per-group foodnumber are rebuilt only through setGroupFoodParam.
				// The loop after this one only puts unit counts, names and weights back.
				for (int i = 0; i < foodList.size(); i++) {
					setGroupFoodParam(foodList.get(i),groupfoodModes);
				}
				// For each bean, the first dish with the same foodid and a matching unit takes the
				// bean's num into that unit's count, units tried in the order unittool, unittool1,
				// unittool2, unittool3. A dish with the right foodid but no matching unit lets the
				// search go on to later dishes. Example: a bean for foodid 7 with num 2 whose unit
				// equals dish 7's unittool2 sets midNum to 2.
				for (int i = 0; i < foodList.size(); i++) {
					for (int j = 0; j < foodModes.length; j++) {
						if (foodList.get(i).foodid==foodModes[j].foodid) {
							if (foodList.get(i).unittool.equals(foodModes[j].unittool)) {
								foodModes[j].smaNum=foodList.get(i).num;
								foodModes[j].foodname=foodList.get(i).name;
								foodModes[j].foodweight=foodList.get(i).foodweight;
								break;
							}
							if (foodList.get(i).unittool.equals(foodModes[j].unittool1)) {
								foodModes[j].foodname=foodList.get(i).name;
								foodModes[j].foodweight=foodList.get(i).foodweight;
								foodModes[j].liNum=foodList.get(i).num;
								break;
							}
							if (foodList.get(i).unittool.equals(foodModes[j].unittool2)) {
								foodModes[j].foodname=foodList.get(i).name;
								foodModes[j].foodweight=foodList.get(i).foodweight;
								foodModes[j].midNum=foodList.get(i).num;
								break;
							}
							if (foodList.get(i).unittool.equals(foodModes[j].unittool3)) {
								foodModes[j].foodname=foodList.get(i).name;
								foodModes[j].foodweight=foodList.get(i).foodweight;
								foodModes[j].bigNum=foodList.get(i).num;
								break;
							}
						}
					}
				}
				// Both adapters redraw from the rebuilt counts, then the summary line is rebuilt
				// with the new foodMoney.
				foodadaper.notifyDataSetChanged();
				adapter.notifyDataSetChanged();
				Upbuyfoodinfo();
			}
			break;
		// The remark is written on a new thread. A set-meal dish (groupRemarks_posi set) is
		// addressed directly by group and Remarks_posi. Otherwise the flat-list dish at
		// Remarks_posi is found in its group by Groupid and foodid, and the first match gets the
		// SubTable extra as its remark.
		case MainApplication.RESULT_REMARKS_CAIPIN://为单品点加备注
			if (data!=null) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						if (groupRemarks_posi>-1) {//点击了套餐选中菜的备注
							groupfoodModes[groupRemarks_posi].foodModes[Remarks_posi].food_Remarks=data.getStringExtra("SubTable");
							groupRemarks_posi=-1;
						}else {
							FoodMode foodMode=foodModes[Remarks_posi];
							GroupfoodMode[]groupfoodModes=DownfoodActivity.groupfoodModes;
							for (int i = 0; i < groupfoodModes.length; i++) {
								if (foodMode.Groupid==groupfoodModes[i].Groupid) {
									for (int j = 0; j < groupfoodModes[i].foodModes.length; j++) {
										if (foodMode.foodid==groupfoodModes[i].foodModes[j].foodid) {
											groupfoodModes[i].foodModes[j].food_Remarks=data.getStringExtra("SubTable");
											DownfoodActivity.groupfoodModes=groupfoodModes;
											return;
										}
									}
								}
							}
						}
					}
				}).start();
			}
			break;
		// The dishes chosen for adding are forwarded unchanged to the activity that started this
		// one, under the same result code, and this screen closes.
		case OrderOneInfo.RESULT_ADDFOOD_CODE://加菜
			if (data!=null) {
				foodList=(ArrayList<FoodBean>) data.getSerializableExtra("foodList");
				Intent intent=new Intent(this, OrderOneInfo.class);
				intent.putExtra("foodList", foodList);
				setResult(OrderOneInfo.RESULT_ADDFOOD_CODE, intent);
				finish();
			}
			break;
		default:
			break;
		}
		// The superclass receives the result after the cases above, including the ones handled
		// here.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Adds one returned bean to its dish's foodnumber and its cost to foodMoney. Weighed dish:
	 * weight × price, e.g. "0.5" × 40 = 20. Otherwise num × price, e.g. 3 × 12 = 36. A bean whose
	 * groupid or foodid matches nothing adds nothing.
	 */
	private void setGroupFoodParam(FoodBean foodBean, GroupfoodMode[] groupfoodModes) {
		for (int i = 0; i < groupfoodModes.length; i++) {
			if (foodBean.groupid == groupfoodModes[i].Groupid) {
				for (int j = 0; j < groupfoodModes[i].foodModes.length; j++) {
					if (foodBean.foodid == groupfoodModes[i].foodModes[j].foodid) {
						groupfoodModes[i].foodModes[j].foodnumber += foodBean.num;
						DownfoodActivity.groupfoodModes=groupfoodModes;
						// Float.valueOf needs foodweight to hold a number as text; a non-numeric
						// weight throws NumberFormatException out of onActivityResult.
						if (groupfoodModes[i].foodModes[j].ifweight==1) {
							foodMoney=MainApplication.setFloatAdd(foodMoney, Float.valueOf(foodBean.foodweight)*foodBean.price);
						}else {
							foodMoney=MainApplication.setFloatAdd(foodMoney, foodBean.num*foodBean.price);
						}
						// tableMode carries the total to SubTableActivity, so it is set equal to
						// foodMoney after the bean is added.
						tableMode.selectFoodAllMoney=foodMoney;
						return;
					}
				}
			}
		}
	}

	/**
	 * Stores the rounded total in tableMode.downFoodMoney and opens SubTableActivity with
	 * tableMode, the total and both add-food flags. A total of 0 or less shows a toast and nothing
	 * else happens. Set-meal confirmation adds its price to foodMoney, so an order made only of
	 * set meals still passes.
	 */
	public void onClick_gosubtable(View v) {
		LogUtil.d("foodMoney="+foodMoney);
		foodMoney=OrderUtil.getMoneyf(foodMoney);
		if (foodMoney<=0) {
			ViewTool.toast("请点菜!");
		}else {
			// Adding to an existing order: this screen closes after starting SubTableActivity.
			// Otherwise it stays open and waits for the result under REQUESTCODE_FOOD_NUM.
			if (isAddFood) {
				tableMode.downFoodMoney=OrderUtil.getMoneyf(foodMoney);
				Intent intent=new Intent(this,SubTableActivity.class);
				intent.putExtra("SubTable_tableMode", tableMode);
				intent.putExtra("foodMoney", foodMoney);
				intent.putExtra("isAddFood", isAddFood);
				intent.putExtra("isOrderAddFood", getIntent().getBooleanExtra("isOrderAddFood", false));
				startActivity(intent);
				finish();
			}else {
				tableMode.downFoodMoney=OrderUtil.getMoneyf(foodMoney);
				Intent intent=new Intent(this,SubTableActivity.class);
				intent.putExtra("isOrderAddFood", getIntent().getBooleanExtra("isOrderAddFood", false));
				intent.putExtra("SubTable_tableMode", tableMode);
				intent.putExtra("foodMoney", foodMoney);
				intent.putExtra("isAddFood", isAddFood);
				startActivityForResult(intent,REQUESTCODE_FOOD_NUM);
			}
		}
	}
	
	
	/**
	 * Returns true after replacing thisfoodModes and groupfoodModes from a reply whose state is
	 * not 0. Text that is not a JSON object throws JSONException to the caller, since the first
	 * line sits outside the try. A state of 0, or a missing key inside, shows a toast and returns
	 * false.
	 */
	private boolean parse(String json) throws JSONException {
		JSONObject jsonObjecta = new JSONObject(json);
		try {
			if (jsonObjecta.optInt("state") != 0) {
				JSONObject jsonObject = jsonObjecta
						.getJSONObject("datas");
				JSONArray food_jsonArray = jsonObject.getJSONArray("foods");
				thisfoodModes = new FoodMode[food_jsonArray.length()];
				for (int i = 0; i < thisfoodModes.length; i++) {
					JSONObject foodJson = food_jsonArray.getJSONObject(i);
					thisfoodModes[i] = getfoodmode(foodJson);
				}
				JSONArray group_jsonArray = jsonObject
						.getJSONArray("foods_category");
				groupfoodModes = new GroupfoodMode[group_jsonArray.length()];
				for (int i = 0; i < groupfoodModes.length; i++) {
					JSONObject groupJson = group_jsonArray.getJSONObject(i);
					groupfoodModes[i] = getgroupfoodmode(groupJson);
					// js collects the indices of this group's dishes and q how many there are.
					// Example: dishes with Groupid 3, 5, 3 give group 3 js = [0, 2] and q = 2. A
					// dish whose Groupid matches no group stays only in thisfoodModes.
					int[] js = new int[thisfoodModes.length];
					int q = 0;
					for (int j = 0; j < thisfoodModes.length; j++) {
						if (groupfoodModes[i].Groupid == thisfoodModes[j].Groupid) {
							js[q] = j;
							q++;
						}
					}
					groupfoodModes[i].foodModes = new FoodMode[q];
					for (int k = 0; k < q; k++) {
						groupfoodModes[i].foodModes[k] = thisfoodModes[js[k]];
						// The group's cooking options and set-meal flag are copied onto the dish,
						// so the flat list can tell set-meal dishes (foodsetmeal 2) apart without
						// looking up their group.
						thisfoodModes[js[k]].categoryZuoFa = groupfoodModes[i].foodtypedotype;
						thisfoodModes[js[k]].foodsetmeal = groupfoodModes[i].foodsetmeal;
					}
				}
				return true;
			} else
				ViewTool.toast("访问服务器出错！！！");
		} catch (JSONException e) {
			e.printStackTrace();
			ViewTool.toast("解析菜品数据异常!网络异常!");
		}
		return false;
	}

	/**
	 * Builds both adapters from a loaded menu, resets foodMoney to 0 and refreshes the summary.
	 * Without a menu it shows the loading dialog and posts FOODREFRESH from a worker thread;
	 * refreshFood then parses the reply and calls init_view again.
	 */
	@SuppressLint("HandlerLeak")
	private void init_view() {
		foodMoney = 0;
		if (groupfoodModes != null) {
			adapter = new Downfood_ListAdapter();
			expandableListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			foodadaper = new Downfood_ItemFoodAdapter(thisfoodModes);
			kukeadaper(foodadaper);
			foodadaper.notifyDataSetChanged();
			int q = 0;
			for (int i = 0; i < groupfoodModes.length; i++) {
				if (groupfoodModes[i].foodModes.length > q) {
					q = groupfoodModes[i].foodModes.length;
				}
			}

			Upbuyfoodinfo();
			viewTool.dismiss_loadingdialog();
		} else {
			viewTool.showloading_dialog(this, "正在加载菜品信息，请稍候...");
			new Thread(){
				@Override
				public void run() {
					mHandler.sendEmptyMessage(FOODREFRESH);
				}
			}.start();
		}

	}

	/**
	 * Copies one dish object into a FoodMode. Keys that are absent, JSON null or the text null are
	 * skipped and keep the FoodMode's own value, except that a present but null unittool or
	 * kitchenclass gets a fixed default string. Prices go through their text form and
	 * Float.parseFloat, so 12 and "12.5" both work, while a non-numeric price throws
	 * NumberFormatException, which parse does not catch.
	 */
	private FoodMode getfoodmode(JSONObject foodJson) throws JSONException {
		FoodMode foodMode = new FoodMode();
		if (foodJson.has("foodid"))
			foodMode.foodid = foodJson.getInt("foodid");
		if (foodJson.has("foodtypeid"))
			foodMode.Groupid = foodJson.getInt("foodtypeid");
		if (foodJson.has("foodname"))
			foodMode.foodname = foodJson.getString("foodname");
		if (foodJson.has("foodbigpic"))
			if (foodJson.isNull("foodbigpic")==false&&!"null".equals(foodJson.get("foodbigpic")))
			foodMode.foodbigpic = foodJson.getString("foodbigpic");
		foodMode.ifservice=foodJson.optInt("ifservice");
		foodMode.ifdiscount=foodJson.optInt("ifdiscount");
		foodMode.ifweight=foodJson.optInt("ifweight");
		// foodnameSearches has one slot per name character, and Upadapersyso reads just its
		// length. foodnameSearch holds the initials of the whole name and is what the search text
		// is matched against.
		foodMode.foodnameSearches=gettrueStr(foodMode.foodname);
		foodMode.foodnameSearch=MainApplication.getPinYinHeadChar(foodMode.foodname);
		if (foodJson.has("foodprice"))
			if (foodJson.isNull("foodprice") == false
					&& !"null".equals(foodJson.get("foodprice")))
				foodMode.foodprices[0] = Float.parseFloat(foodJson.getString("foodprice"));
		if (foodJson.has("foodprice1"))
			if (foodJson.isNull("foodprice1") == false
					&& !"null".equals(foodJson.get("foodprice1")))
				foodMode.foodprices[1] =Float.parseFloat( foodJson.getString("foodprice1"));
		if (foodJson.has("foodprice2"))
			if (foodJson.isNull("foodprice2") == false
					&& !"null".equals(foodJson.get("foodprice2")))
				foodMode.foodprices[2] = Float.parseFloat(foodJson.getString("foodprice2"));
		if (foodJson.has("foodprice3"))
			if (foodJson.isNull("foodprice3") == false
					&& !"null".equals(foodJson.get("foodprice3")))
				foodMode.foodprices[3] = Float.parseFloat(foodJson.getString("foodprice3"));
		if (foodJson.has("unittool"))
			if (foodJson.isNull("unittool") == false
					&& !"null".equals(foodJson.get("unittool")))
				foodMode.unittools[0] = foodJson.getString("unittool");
			else
				foodMode.unittools[0] = "份";
		if (foodJson.has("unittool1"))
			if (foodJson.isNull("unittool1") == false
					&& !"null".equals(foodJson.get("unittool1")))
				foodMode.unittools[1] = foodJson.getString("unittool1");
		if (foodJson.has("unittool2"))
			if (foodJson.isNull("unittool2") == false
					&& !"null".equals(foodJson.get("unittool2")))
				foodMode.unittools[2] = foodJson.getString("unittool2");
		if (foodJson.has("unittool3"))
			if (foodJson.isNull("unittool3") == false
					&& !"null".equals(foodJson.get("unittool3")))
				foodMode.unittools[3] = foodJson.getString("unittool3");
		if (foodJson.has("foodtypename"))
			if (foodJson.isNull("foodtypename") == false
					&& !"null".equals(foodJson.get("foodtypename")))
				foodMode.Groupname = foodJson.getString("foodtypename");
		// foodtype is the label Upbuyfoodinfo counts the dish under in the summary line.
		if (foodJson.has("kitchenclass"))
			if (foodJson.isNull("kitchenclass") == false
					&& !"null".equals(foodJson.get("kitchenclass")))
				foodMode.foodtype = foodJson.getString("kitchenclass");
			else
				foodMode.foodtype = "全部";
		if (foodJson.has("fooddotype"))
			if (foodJson.isNull("fooddotype") == false
					&& !"null".equals(foodJson.get("fooddotype")))
				foodMode.fooddotype = foodJson.getString("fooddotype");
		return foodMode;
	}

	/**
	 * Fills slots 0 to length-2 with the initials of one character each and leaves the last slot
	 * null. For a 3-character name, slots 0 and 1 are filled and slot 2 stays null.
	 */
	private String[] gettrueStr(String foodname) {
		String[]str=new String[foodname.length()];
		for (int i = 0; i < str.length-1; i++) {
			str[i]=MainApplication.getPinYinHeadChar(foodname.substring(i, i+1));
		}
		return str;
	}

	/**
	 * foodtypeid and foodtypename are required; without them getInt or getString throws
	 * JSONException, which parse turns into a toast and false. foodsetmealprice is read with
	 * getInt, so a price of 12.5 becomes 12. foodsetmeal 2 marks a set-meal group for both
	 * adapters and Upbuyfoodinfo.
	 */
	private GroupfoodMode getgroupfoodmode(JSONObject groupJson)
			throws JSONException {
		GroupfoodMode groupfoodMode = new GroupfoodMode();
		groupfoodMode.Groupid = groupJson.getInt("foodtypeid");
		groupfoodMode.Groupname = groupJson.getString("foodtypename");
		if (groupJson.has("foodsetmeal"))
			if (groupJson.isNull("foodsetmeal") == false)
				groupfoodMode.foodsetmeal = groupJson.getInt("foodsetmeal");
		if (groupJson.has("foodsetmealnumber"))
			if (groupJson.isNull("foodsetmealnumber") == false)
				groupfoodMode.foodsetmealnumber = groupJson
						.getInt("foodsetmealnumber");
		if (groupJson.has("foodsetmealprice"))
			if (groupJson.isNull("foodsetmealprice") == false)
				groupfoodMode.foodsetmealprice = groupJson
						.getInt("foodsetmealprice");
		if (groupJson.has("foodtypedotype"))
			if (groupJson.isNull("foodtypedotype") == false)
				groupfoodMode.foodtypedotype = groupJson
						.getString("foodtypedotype");
		return groupfoodMode;
	}

	/**
	 * Installs a flat adapter on the pull-to-refresh list; init_view and the search watcher both
	 * go through it.
	 */
	private void kukeadaper(Downfood_ItemFoodAdapter foodadaper) {
		listView.setAdapter(foodadaper);
	}

	/**
	 * Returns the dishes whose name initials contain the search text. An unloaded menu gives an
	 * empty array; an empty field or an empty trimmed query gives the whole menu.
	 */
	@SuppressLint("DefaultLocale")
	private FoodMode[] Upadapersyso(String string) {
		FoodMode[] foodModes2;
		if (thisfoodModes == null)
			return new FoodMode[0];
		else {
			if (editText_sysofoodes.getText().toString().length() == 0
					|| editText_sysofoodes.getText().toString()
							.equalsIgnoreCase("")) {
				return thisfoodModes;
			} else {
				if (string.length() > 0) {
					// A window as long as the query slides over foodnameSearch, bounded by the
					// name length, and a case-insensitive match adds the dish once. Example: query
					// "hs" against initials "hsr" tries "hs" then "sr" and matches at the first
					// window.
					int[] is = new int[thisfoodModes.length];
					int isi = 0;
					for (int i = 0; i < thisfoodModes.length; i++) {
						String foodnamesysofood = null;
						int k = string.length();
						if (thisfoodModes[i].foodnameSearches.length >= k) {
							for (int j = 0; j < thisfoodModes[i].foodnameSearches.length; j++) {
								if (j + k <= thisfoodModes[i].foodnameSearches.length) {
									foodnamesysofood = thisfoodModes[i].foodnameSearch
											.substring(j, j + k);
									if (string.equalsIgnoreCase(foodnamesysofood)) {
										is[isi] = i;
										isi++;
										break;
									}
								}
							}
						}

					}
					// The field is non-empty here, so this branch is taken and the result holds
					// the matches in menu order, possibly none.
					if (isi > 0
							|| editText_sysofoodes.getText().toString().length() != 0) {
						foodModes2 = new FoodMode[isi];
						for (int i = 0; i < isi; i++) {
							foodModes2[i] = thisfoodModes[is[i]];
						}
					} else
						foodModes2 = thisfoodModes;
				} else
					return thisfoodModes;
			}
		}
		return foodModes2;

	}

	/**
	 * Reads sjid from preferences and isAddFood and tableMode from the intent, finds the views,
	 * and wires the search field and pane buttons. tableMode must be present, because the flat
	 * adapter constructor dereferences it.
	 */
	private void init() {
		filepath = getApplicationContext().getFilesDir().getAbsolutePath();
		sjid = getSharedPreferences("com.msd.preferences", 0)
				.getString("sjid", "");
		isAddFood=getIntent().getBooleanExtra("isAddFood", false);
		tableMode=(TableMode)getIntent().getSerializableExtra("intenttoDwonfood");
		expandableListView = (ExpandableListView) findViewById(R.id.downfood_expandablelistview);
		listView = (PullToRefreshListView) findViewById(R.id.downfood_listview);
		listView.setOnRefreshListener(this);
		goto_top = (TextView) findViewById(R.id.goto_top);
		goto_top.setOnClickListener(new GotoTopListener());
		buyfoodinfo = (TextView) findViewById(R.id.downfood_buyinfo_show);
		buttons[0] = (ImageButton) findViewById(R.id.downfood_sysofood);
		buttons[1] = (ImageButton) findViewById(R.id.downfood_expandablefood);
		linearLayouts[0] = (LinearLayout) findViewById(R.id.downfood_linearlayouta);
		linearLayouts[1] = (LinearLayout) findViewById(R.id.downfood_linearlayoutb);
		editText_sysofoodes = (EditText) findViewById(R.id.downfood_search_foodname);
		// Lets only the listed lowercase letters be typed, in line with searching by name
		// initials; other characters are dropped.
		editText_sysofoodes.setKeyListener(new NumberKeyListener() {

			@SuppressWarnings("deprecation")
			@Override
			protected char[] getAcceptedChars() {
				return new char[] { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'q',
						'w', 'e', 'r', 't', 'y', 'u', 'i', 'o', 'p', 's', 'f',
						'h', 'j', 'k', 'l', 'z', 'x', 'v', 'b', 'n', 'm' };
			}

			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_TEXT;
			}

		});
		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Search runs on the trimmed text after an edit, unless flag is set.
				if (flag == false)
					UpDataAdaper(Upadapersyso(arg0.toString().trim()));
			}

			// Builds a new adapter for the edit; its constructor also rewrites the activity's
			// foodModes field to the filtered dishes.
			private void UpDataAdaper(FoodMode[] upadapersyso) {
				foodadaper = new Downfood_ItemFoodAdapter(upadapersyso);
				kukeadaper(foodadaper);
			}

		};
		editText_sysofoodes.addTextChangedListener(watcher);
		// Button 0 shows pane 0 and button 1 shows pane 1 through setfooditemshow.
		for (int i = 0; i < buttons.length; i++) {
			final int posi = i;
			buttons[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setfooditemshow(posi);

				}

			});
		}

	}

	/**
	 * Hides both panes and resets both buttons to their normal backgrounds, then shows the chosen
	 * pane with its pressed background. Needs adapter and foodadaper, which init_view creates once
	 * the menu is loaded.
	 */
	private void setfooditemshow(int posi) {
		for (int i = 0; i < linearLayouts.length; i++) {
			linearLayouts[i].setVisibility(View.INVISIBLE);
			buttons[i].setBackgroundResource(buttons_bg[i]);
		}
		linearLayouts[posi].setVisibility(View.VISIBLE);
		viewTool.log("posi:" + posi);
		buttons[posi].setBackgroundResource(buttons_bgtouch[posi]);
		adapter.notifyDataSetChanged();
		foodadaper.notifyDataSetChanged();
	}

	/**
	 * Opens the count or weight dialog for a dish. The starting count and price come from the unit
	 * checked in the row: rb_xiao uses smaNum and foodprice, rb_li liNum and foodprice1, rb_zhong
	 * midNum and foodprice2, rb_da bigNum and foodprice3. With no button checked, the count starts
	 * at 0 and price keeps its previous value.
	 */
	private void showDialog(final FoodMode foodMode,View view,final Holder holder){
		final EditText editText;
		final boolean isWeight;
		int foodLengs1 = 0;
		editText = (EditText) view.findViewById(R.id.dialog_edittext);
		boolean ifweight1;
		if (foodMode.ifweight==1) {
			ifweight1=true;
		}else {
			ifweight1=false;
		}
			
		final RadioButton radioButton=(RadioButton) findViewById(holder.rg_daxiao.getCheckedRadioButtonId());
		LogUtil.d("radioButton isnull?"+(radioButton==null));
		if (radioButton!=null) {
			if (radioButton.getId()==R.id.rb_xiao) {
				LogUtil.d("radioButton rb_xiao?");
				foodLengs1=foodMode.smaNum;
				price=foodMode.foodprice;
			}else if(radioButton.getId()==R.id.rb_zhong){
				LogUtil.d("radioButton rb_zhong?");
				foodLengs1=foodMode.midNum;
				price=foodMode.foodprice2;
			}else if(radioButton.getId()==R.id.rb_da){
				LogUtil.d("radioButton rb_da?");
				foodLengs1=foodMode.bigNum;
				price=foodMode.foodprice3;
			}else if(radioButton.getId()==R.id.rb_li){
				LogUtil.d("radioButton rb_li?");
				foodLengs1=foodMode.liNum;
				price=foodMode.foodprice1;
			}
		}
		
		// Weighed dishes take a decimal weight, with the current weight as hint and a count of 1.
		// Other dishes take a whole number, with the current count as hint.
		if (ifweight1) {
			LogUtil.d("ifwiehgt==1 set eidtText decimal");
			foodLengs1=1;
			editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editText.setHint(foodMode.foodweight);
		}else {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setHint(foodLengs1+"");
		}
		
		// Copied to fields because setFoodNumPrice runs later, from the dialog's click, and reads
		// foodLengs and price there.
		foodLengs=foodLengs1;
		isWeight = ifweight1;
		DialogInterface.OnClickListener ok_clickListener = new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String str = editText.getText().toString().trim();
				if (isWeight) {
					// Empty, a lone ".", 0 and values above 999999 are ignored without a message;
					// the dialog closes with nothing changed.
					if (str.length()<=0||str.equalsIgnoreCase(".")||Float.valueOf(str)==0||Float.valueOf(str)>999999) {

					}else {
						// The checked unit is looked up again at click time; for a weighed dish
						// that unit's count becomes 1 and price follows it.
						RadioButton	radioButton1=(RadioButton) findViewById(holder.rg_daxiao.getCheckedRadioButtonId());
						LogUtil.d("radioButton isnull?"+(radioButton1==null));
						if (radioButton1!=null) {
							if (radioButton1.getId()==R.id.rb_xiao) {
								LogUtil.d("radioButton rb_xiao?");
								if (isWeight) {
									foodMode.smaNum=1;
								}
								price=foodMode.foodprice;
							}else if(radioButton1.getId()==R.id.rb_zhong){
								LogUtil.d("radioButton rb_zhong?");
								if (isWeight) {
									foodMode.midNum=1;
								}
								price=foodMode.foodprice2;
							}else if(radioButton1.getId()==R.id.rb_da){
								LogUtil.d("radioButton rb_da?");
								if (isWeight) {
									foodMode.bigNum=1;
								}
								price=foodMode.foodprice3;
							}else if(radioButton1.getId()==R.id.rb_li){
								LogUtil.d("radioButton rb_li?");
								if (isWeight) {
									foodMode.liNum=1;
								}
								price=foodMode.foodprice1;
							}
						}
						// A weighed dish counts as one item whatever its weight.
						foodMode.foodnumber=1;
						setFoodNumPrice(radioButton1,str, 1);
						adapter.notifyDataSetChanged();
					}
				}else {
					// Same checks as the weight path: empty, zero or above 999999 leaves the dish
					// unchanged and shows no message.
					if (str.length()<=0||str.equalsIgnoreCase(".")||Integer.parseInt(str)==0||Integer.parseInt(str)>999999) {
						
					}else {
						// The entered number replaces the count of the unit checked when the
						// dialog opened, not of the one checked at click time.
						Integer newNum = new Integer(str);
						if (radioButton!=null) {
							if (radioButton.getId()==R.id.rb_xiao) {
								LogUtil.d("radioButton rb_xiao?");
								foodMode.smaNum=newNum;
								price=foodMode.foodprice;
							}else if(radioButton.getId()==R.id.rb_zhong){
								LogUtil.d("radioButton rb_zhong?");
								foodMode.midNum=newNum;
								price=foodMode.foodprice2;
							}else if(radioButton.getId()==R.id.rb_da){
								LogUtil.d("radioButton rb_da?");
								foodMode.bigNum=newNum;
								price=foodMode.foodprice3;
							}else if(radioButton.getId()==R.id.rb_li){
								LogUtil.d("radioButton rb_li?");
								foodMode.liNum=newNum;
								price=foodMode.foodprice1;
							}
						}
						setFoodNumPrice(radioButton,str, newNum);
						// foodnumber is the sum of the four unit counts.
						foodMode.foodnumber=foodMode.smaNum+foodMode.midNum+foodMode.bigNum+foodMode.liNum;
						adapter.notifyDataSetChanged();
						Upbuyfoodinfo();
					}
					
				}
				
				
			}

			// Prices the change from the old value to the new one. Weighed: price × the weight
			// difference, e.g. old "0.5", new 1.5, price 40 gives +40; the new weight is rounded
			// with OrderUtil.getMoneyf and stored as text. Counted: price × the count difference,
			// e.g. old 2, new 5, price 12 gives +36, and new 1 gives −12.
			private void setFoodNumPrice(RadioButton radioButton, String str, Integer newNum) {
				if (isWeight) {
					float oldWeight=Float.valueOf(foodMode.foodweight);
					float newWeight=OrderUtil.getMoneyf(Float.valueOf(str));
					foodMode.foodnumber=1;
					foodMode.foodweight=newWeight+"";
					LogUtil.d("foodMode foodweight="+foodMode.foodweight);
					float x = Math.abs(newWeight-oldWeight);
					LogUtil.d("foodMode foodweight x="+x);
					if (newWeight > oldWeight) {
						foodMoney=MainApplication.setFloatAdd(foodMoney, price*x);
						Upbuyfoodinfo();
					}else {
						foodMoney=MainApplication.setFloatRe(foodMoney, price*x);
						Upbuyfoodinfo();
					}
					// The row's count view shows 1 for a weighed dish, and the checked unit's
					// count is set from foodLengs, which showDialog set to 1.
					holder.foodlengs.setText("1");
					if (radioButton!=null) {
						if (radioButton.getId()==holder.rb_xiao.getId()) {
							foodMode.smaNum=foodLengs;
						}else if(radioButton.getId()==holder.rb_zhong.getId()){
							foodMode.midNum=foodLengs;
						}else if(radioButton.getId()==holder.rb_da.getId()){
							foodMode.bigNum=foodLengs;
						}else if(radioButton.getId()==holder.rb_li.getId()){
							foodMode.liNum=foodLengs;
						}
					}
				}else {
					int oldNum = foodLengs;
					// foodLengs takes the new count before the unit fields below are set from it.
					foodLengs=newNum;
					LogUtil.d("newNum foodLengs="+foodLengs);
					int x = Math.abs(oldNum-newNum);
					if (newNum > oldNum) {
						foodMoney=MainApplication.setFloatAdd(foodMoney, price*x);
						Upbuyfoodinfo();
					}else {
						foodMoney=MainApplication.setFloatRe(foodMoney, price*x);
						Upbuyfoodinfo();
					}
					LogUtil.d("foodlengs="+str);
					holder.foodlengs.setText(str);
					LogUtil.d("radioButton ? null");
					if (radioButton!=null) {
						LogUtil.d("radioButton != null");
						if (radioButton.getId()==R.id.rb_xiao) {
							LogUtil.d("radioButton rb_xiao?");
							foodMode.smaNum=foodLengs;
							price=foodMode.foodprice;
						}else if(radioButton.getId()==R.id.rb_zhong){
							LogUtil.d("radioButton rb_zhong?");
							foodMode.midNum=foodLengs;
							price=foodMode.foodprice2;
						}else if(radioButton.getId()==R.id.rb_da){
							LogUtil.d("radioButton rb_da?");
							foodMode.bigNum=foodLengs;
							price=foodMode.foodprice3;
						}else if(radioButton.getId()==R.id.rb_li){
							LogUtil.d("radioButton rb_li?");
							foodMode.liNum=foodLengs;
							price=foodMode.foodprice1;
						}
					}else {
						LogUtil.d("radioButton is null");
					}
				}
				
			}

			
		};
		// Cancel does nothing, so values set before the dialog opened, such as foodnumber 1 from
		// the plus button, stay.
		DialogInterface.OnClickListener back_clickListener = new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				}

		};
		
		String title;
		if (isWeight) {
			title = "菜品重量";
		} else 
			title = "菜品数量";

		// The inflated layout is the dialog's content, and its two buttons run the listeners
		// above.
		AlertDialog.Builder builder = new AlertDialog.Builder(DownfoodActivity.this);
		if (view != null)
			builder.setView(view);
		builder.setTitle(title);
		if (ok_clickListener != null)
			builder.setPositiveButton("确定", ok_clickListener);
		if (back_clickListener != null)
			builder.setNegativeButton("取消", back_clickListener);
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Adapter for the flat, searchable list. The constructor needs tableMode from the intent and
	 * raises tableMode.allFoodCount to at least the number of dishes passed in.
	 */
	public class Downfood_ItemFoodAdapter extends BaseAdapter {
		View convertView2;

		public Downfood_ItemFoodAdapter(FoodMode[] thisfoodModes) {
			foodModes = thisfoodModes;
			// getCount runs before set-meal dishes are filtered out, so allFoodCount counts them
			// too: 30 dishes with 5 set-meal ones raise it to at least 30 while the list shows 25.
			int count = getCount();
			if (tableMode.allFoodCount<count) {
				tableMode.allFoodCount=count;
			}
			// Set-meal dishes are left out of the flat list.
			if (foodModes != null) {
				List<FoodMode> list = new ArrayList<FoodMode>();
				for (FoodMode f : foodModes) {
					if (f.foodsetmeal != 2) {
						list.add(f);
					}
				}
				foodModes = list.toArray(new FoodMode[list.size()]);
			}
		}

		@Override
		public int getCount() {
			if (foodModes != null) {
				return foodModes.length;
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return foodModes[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds one flat-list row and writes display state back onto its FoodMode: unit names,
		 * unit prices, which unit is checked and which buttons are hidden. The listeners read the
		 * dish through the activity's foodModes field when clicked.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			final Holder holder;
			
			if (convertView == null) {
				convertView = LayoutInflater.from(DownfoodActivity.this)
						.inflate(R.layout.downfood_listview_fooditemadaper,
								null);
				holder = new Holder();
				holder.foodname = (TextView) convertView
						.findViewById(R.id.fooditemadaper_foodname);
				holder.foodprice = (TextView) convertView
						.findViewById(R.id.fooditemadaper_foodprice);
				holder.foodlengs = (TextView) convertView
						.findViewById(R.id.fooditemadaper_foodsize);
				holder.addfood = (ImageButton) convertView
						.findViewById(R.id.fooditemadaper_addfood);
				holder.refood = (ImageButton) convertView
						.findViewById(R.id.fooditemadaper_refood);
				holder.tv_daxiao=(TextView)convertView.findViewById(R.id.tv_daxiao);
				holder.rg_daxiao=(RadioGroup)convertView.findViewById(R.id.rg_daxiao);
				holder.rb_xiao=(RadioButton)convertView.findViewById(R.id.rb_xiao);
				holder.rb_li=(RadioButton)convertView.findViewById(R.id.rb_li);
				holder.rb_zhong=(RadioButton)convertView.findViewById(R.id.rb_zhong);
				holder.rb_da=(RadioButton)convertView.findViewById(R.id.rb_da);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			convertView2=convertView;
			//根据规格显示单位和价格
			for (int i = 0; i < foodModes[position].unittools.length; i++) {
				// Unit i of unittools fills unittool, unittool1, unittool2 or unittool3 and the
				// matching price. smaChecked is set whenever unit 0 has a name; a later unit is
				// marked checked only while no earlier one is. Example: a blank unit 0 with units
				// 1 and 2 named hides rb_xiao, checks rb_li and shows foodprice1.
				if (i == 0) {
					foodModes[position].unittool = foodModes[position].unittools[i];
					if (foodModes[position].unittool!=null&&!"".equals(foodModes[position].unittool.trim())) {
						holder.rb_xiao.setText(foodModes[position].unittool);
						foodModes[position].foodprice = foodModes[position].foodprices[i];
						holder.foodprice.setText(String
								.valueOf(foodModes[position].foodprice));
						foodModes[position].smaChecked=true;
					}else {
						holder.rb_xiao.setVisibility(View.GONE);
						foodModes[position].samIsVisible=true;
						foodModes[position].smaChecked=false;
					}
				} else if (i == 1) {
					foodModes[position].unittool1 = foodModes[position].unittools[i];
					if (foodModes[position].unittool1!=null&&!"".equals(foodModes[position].unittool1.trim())) {
						holder.rb_li.setText(foodModes[position].unittool1);
						foodModes[position].foodprice1 = foodModes[position].foodprices[i];
						if (foodModes[position].smaChecked==false) {
							foodModes[position].liChecked=true;
							holder.foodprice.setText(String	.valueOf(foodModes[position].foodprice1));
						}
					}else {
						holder.rb_li.setVisibility(View.GONE);
						foodModes[position].liIsVisible=true;
						foodModes[position].liChecked=false;
					}
				} else if (i == 2) {
					foodModes[position].unittool2 = foodModes[position].unittools[i];
					if (foodModes[position].unittool2!=null&&!"".equals(foodModes[position].unittool2.trim())) {
						holder.rb_zhong.setText(foodModes[position].unittool2);
						foodModes[position].foodprice2 = foodModes[position].foodprices[i];
						if (foodModes[position].smaChecked==false&&foodModes[position].liChecked==false) {
							foodModes[position].midChecked=true;
							holder.foodprice.setText(String
									.valueOf(foodModes[position].foodprice2));
						}
					}else {
						holder.rb_zhong.setVisibility(View.GONE);
						foodModes[position].midIsVisible=true;
						foodModes[position].midChecked=false;
					}
				} else if (i == 3) {
					foodModes[position].unittool3 = foodModes[position].unittools[i];
					if (foodModes[position].unittool3!=null&&!"".equals(foodModes[position].unittool3.trim())) {
						holder.rb_da.setText(foodModes[position].unittool3);
						foodModes[position].foodprice3 = foodModes[position].foodprices[i];
						if (foodModes[position].smaChecked==false&&foodModes[position].liChecked==false&&foodModes[position].midChecked==false) {
							foodModes[position].bigChecked=true;
							holder.foodprice.setText(String
									.valueOf(foodModes[position].foodprice3));
						}
					}else  {
						holder.rb_da.setVisibility(View.GONE);
						foodModes[position].bigIsVisible=true;
						foodModes[position].bigChecked=false;
					}
				}

			}
			// A true *IsVisible flag hides its button. The flags come from the loop above and stay
			// on the dish across redraws.
			if (foodModes[position].samIsVisible) {
				holder.rb_xiao.setVisibility(View.GONE);
			}else {
				holder.rb_xiao.setVisibility(View.VISIBLE);
			}
			if (foodModes[position].liIsVisible) {
				holder.rb_li.setVisibility(View.GONE);
			}else {
				holder.rb_li.setVisibility(View.VISIBLE);
			}
			if (foodModes[position].midIsVisible) {
				holder.rb_zhong.setVisibility(View.GONE);
			}else {
				holder.rb_zhong.setVisibility(View.VISIBLE);
			}
			if (foodModes[position].bigIsVisible) {
				holder.rb_da.setVisibility(View.GONE);
			}else {
				holder.rb_da.setVisibility(View.VISIBLE);
			}
			if (foodModes[position].normalAllIsVisible) {
				holder.rg_daxiao.setVisibility(View.GONE);
			}else {
				holder.rg_daxiao.setVisibility(View.VISIBLE);
			}
			// The listener is detached while checks are restored, so restoring a recycled row does
			// not run the previous dish's listener and overwrite that dish's flags.
			holder.rg_daxiao.clearCheck();
			holder.rg_daxiao.setOnCheckedChangeListener(null);
			if (foodModes[position].smaChecked) {
				holder.rb_xiao.setChecked(true);
			}else {
				holder.rb_xiao.setChecked(false);
			}
			if (foodModes[position].liChecked) {
				holder.rb_li.setChecked(true);
			}else {
				holder.rb_li.setChecked(false);
			}
			if (foodModes[position].midChecked) {
				holder.rb_zhong.setChecked(true);
			}else {
				holder.rb_zhong.setChecked(false);
			}
			if (foodModes[position].bigChecked) {
				holder.rb_da.setChecked(true);
			}else {
				holder.rb_da.setChecked(false);
			}
			//设置初始显示数量
			if (foodModes[position].smaNum!=0) {
				// A unit with a nonzero count shows it in brackets after the unit name, e.g. a
				// count of 3 shows (3). A zero count hides the minus button and count until the
				// foodnumber check below decides.
				holder.rb_xiao.setText(foodModes[position].unittool+"("+foodModes[position].smaNum+")");
			}else {
				holder.rb_xiao.setText(foodModes[position].unittool);
				setVisibiltyRefoodAndFoodlengs(holder,true);
			}
			if (foodModes[position].liNum!=0) {
				holder.rb_li.setText(foodModes[position].unittool1+"("+foodModes[position].liNum+")");
			}else {
				holder.rb_li.setText(foodModes[position].unittool1);
				setVisibiltyRefoodAndFoodlengs(holder,true);
			}
			if (foodModes[position].midNum!=0) {
				holder.rb_zhong.setText(foodModes[position].unittool2+"("+foodModes[position].midNum+")");
			}else {
				holder.rb_zhong.setText(foodModes[position].unittool2);
				setVisibiltyRefoodAndFoodlengs(holder,true);
			}
			if 	(foodModes[position].bigNum!=0) {
				holder.rb_da.setText(foodModes[position].unittool3+"("+foodModes[position].bigNum+")");
			}else{
				holder.rb_da.setText(foodModes[position].unittool3);
				setVisibiltyRefoodAndFoodlengs(holder,true);
			}
			
			// Choosing a unit records it on the dish and shows that unit's name, price and count;
			// a zero count hides the minus button and count.
			holder.rg_daxiao.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (holder.rb_xiao.getId()==checkedId) {
						foodModes[position].midChecked=false;
						foodModes[position].bigChecked=false;
						foodModes[position].liChecked=false;
						foodModes[position].smaChecked=true;
						holder.tv_daxiao.setText(foodModes[position].unittool);
						holder.foodprice.setText(String.valueOf(foodModes[position].foodprice));
						int sc = foodModes[position].smaNum;
						if (sc==0) {
							setVisibiltyRefoodAndFoodlengs(holder, true);
						}else {
							setVisibiltyRefoodAndFoodlengs(holder, false);
							holder.foodlengs.setText(String.valueOf(sc));
						}
						
					}else if (holder.rb_li.getId()==checkedId) {
						foodModes[position].smaChecked=false;
						foodModes[position].midChecked=false;
						foodModes[position].bigChecked=false;
						foodModes[position].liChecked=true;
						holder.tv_daxiao.setText(foodModes[position].unittool1);
						holder.foodprice.setText(String.valueOf(foodModes[position].foodprice1));
						int li = foodModes[position].liNum;
						if (li==0) {
							setVisibiltyRefoodAndFoodlengs(holder, true);
						}else {
							setVisibiltyRefoodAndFoodlengs(holder, false);
							holder.foodlengs.setText(String.valueOf(li));
						}
					}else if (holder.rb_zhong.getId()==checkedId) {
						foodModes[position].smaChecked=false;
						foodModes[position].bigChecked=false;
						foodModes[position].liChecked=false;
						foodModes[position].midChecked=true;
						holder.tv_daxiao.setText(foodModes[position].unittool2);
						holder.foodprice.setText(String.valueOf(foodModes[position].foodprice2));
						int mc = foodModes[position].midNum;
						if (mc==0) {
							setVisibiltyRefoodAndFoodlengs(holder, true);
						}else {
							setVisibiltyRefoodAndFoodlengs(holder, false);
							holder.foodlengs.setText(String.valueOf(mc));
						}
					}else if (holder.rb_da.getId()==checkedId) {
						foodModes[position].smaChecked=false;
						foodModes[position].midChecked=false;
						foodModes[position].liChecked=false;
						foodModes[position].bigChecked=true;
						holder.tv_daxiao.setText(foodModes[position].unittool3);
						holder.foodprice.setText(String.valueOf(foodModes[position].foodprice3));
						int bc = foodModes[position].bigNum;
						if (bc==0) {
							setVisibiltyRefoodAndFoodlengs(holder, true);
						}else {
							setVisibiltyRefoodAndFoodlengs(holder, false);
							holder.foodlengs.setText(String.valueOf(bc));
						}
					}
				}
			});
			
			// Tapping the count opens the dialog. OpenUrlGetJson then runs on a new thread with an
			// empty path and code 404, and this handler applies ViewTool.setedtxt to the dialog's
			// field when a message arrives.
			holder.foodlengs.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					View view = LayoutInflater.from(DownfoodActivity.this)
							.inflate(R.layout.dialog_editfoodleng, null);
					showDialog(foodModes[position], view, holder);
					final EditText editText = (EditText) view
							.findViewById(R.id.dialog_edittext);
					android.os.Handler handler = new android.os.Handler() {
						@Override
						public void handleMessage(Message msg) {
							ViewTool.setedtxt(editText);
							super.handleMessage(msg);
						}
					};
					new Thread(new OpenUrlGetJson("", handler, 404)).start();

				}
			});
			// Plus, minus and the visibility and label steps below run only after groupfoodModes
			// has loaded; flag is reset at the end of this block.
			if (groupfoodModes != null) {
				// Plus in the flat list. A weighed dish opens the weight dialog. Other dishes add
				// one to the matching dish in their group and add the checked unit's price to
				// foodMoney and tableMode.
				holder.addfood.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						FoodMode foodMode=foodModes[position];
						LogUtil.d("点击了加号："+1);
						// The dish's group is found by Groupid; a group that does not match logs a
						// line and the loop goes on.
						for (int i = 0; i < groupfoodModes.length; i++) {
							if (foodMode.Groupid==groupfoodModes[i].Groupid) {
								// Weighed dishes open the weight dialog instead. foodnumber is
								// set to 1 before the dialog, so it stays 1 even if the dialog is
								// cancelled.
								if (foodMode.ifweight==1) {
									View view = LayoutInflater.from(DownfoodActivity.this)
											.inflate(R.layout.dialog_editfoodleng, null);
									foodMode.foodnumber=1;
									showDialog(foodMode, view, holder);
									final EditText editText = (EditText) view
											.findViewById(R.id.dialog_edittext);
									android.os.Handler handler = new android.os.Handler() {
										@Override
										public void handleMessage(Message msg) {
											ViewTool.setedtxt(editText);
											super.handleMessage(msg);
										}
									};
									new Thread(new OpenUrlGetJson("", handler, 404)).start();
									return;
								}else {
									// flag makes the search watcher skip this setText, so the flat
									// list keeps its current adapter while the field is emptied.
									flag = true;
									editText_sysofoodes.setText("");
									GroupfoodMode[]groupfoodModes=DownfoodActivity.groupfoodModes;
									for (int j = 0; j < groupfoodModes[i].foodModes.length; j++) {
										if (foodMode.foodid==groupfoodModes[i].foodModes[j].foodid) {
											// foodnumber rises on the group's copy, which is the
											// same object the flat list shows.
											groupfoodModes[i].foodModes[j].foodnumber++;
											Downfood_ItemFoodAdapter.this.notifyDataSetChanged();
											DownfoodActivity.groupfoodModes=groupfoodModes;
											// getFoodMoneyAdd also raises the checked unit's
											// count. With no unit checked it gives 0, so
											// foodnumber rises and the total does not.
											foodMoney=MainApplication.setFloatAdd(foodMoney, getFoodMoneyAdd(position,holder));
											tableMode.selectFoodAllMoney=foodMoney;
											Upbuyfoodinfo();
											return;
										}
									}
								}
							}else {
								LogUtil.d("菜品分类id不对~~");
							}

						}

					}

					// Example: rb_li checked, liNum 2 and foodprice1 18 make the label the unit
					// name with (3), set liNum to 3 and return 18.
					private float getFoodMoneyAdd(int position, Holder holder) {
						float m = 0;
						RadioButton radioButton=(RadioButton) findViewById(holder.rg_daxiao.getCheckedRadioButtonId());
						if (radioButton!=null) {
							if (radioButton.getId()==holder.rb_xiao.getId()) {
								int i = foodModes[position].smaNum+1;
								holder.rb_xiao.setText(foodModes[position].unittool+"("+(i)+")");
								foodModes[position].smaNum=i;
								m = foodModes[position].foodprice;
							}else if(radioButton.getId()==holder.rb_li.getId()){
								int i = foodModes[position].liNum+1;
								holder.rb_li.setText(foodModes[position].unittool1+"("+(i)+")");
								foodModes[position].liNum=i;
								m=foodModes[position].foodprice1;
							}else if(radioButton.getId()==holder.rb_zhong.getId()){
								int i = foodModes[position].midNum+1;
								holder.rb_zhong.setText(foodModes[position].unittool2+"("+(i)+")");
								foodModes[position].midNum=i;
								m=foodModes[position].foodprice2;
							}else if(radioButton.getId()==holder.rb_da.getId()){
								int i = foodModes[position].bigNum+1;
								holder.rb_da.setText(foodModes[position].unittool3+"("+(i)+")");
								foodModes[position].bigNum=i;
								m=foodModes[position].foodprice3;
							}
						}
						return m;
					}
				});

				// Minus in the flat list; flag and the cleared field work as for plus. Example:
				// rb_xiao checked with smaNum 2 and foodprice 10 lowers smaNum to 1 and foodMoney
				// by 10. With no unit checked, no unit count changes, but the group's foodnumber
				// still drops.
				holder.refood.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						flag = true;
						editText_sysofoodes.setText("");
						int radioButtonId=holder.rg_daxiao.getCheckedRadioButtonId();
						LogUtil.d("点击减号");
						int i;
						if (holder.rb_xiao.getId()==radioButtonId) {
							LogUtil.d("点击减号   rb_xiao");
							// At 0 the click only resets the label and hides the controls; it
							// returns before foodnumber or money are touched.
							if (foodModes[position].smaNum==0) {
								holder.rb_xiao.setText(foodModes[position].unittool);
								setVisibiltyRefoodAndFoodlengs(holder, true);
								return;
							}else {
								i = foodModes[position].smaNum-1;
								holder.rb_xiao.setText(foodModes[position].unittool+"("+(i)+")");
								foodModes[position].smaNum=i;
								holder.foodlengs.setText(foodModes[position].smaNum+"");
								// Reaching 0 puts back the bare unit name and hides the minus
								// button and count.
								if (foodModes[position].smaNum==0) {
									holder.rb_xiao.setText(foodModes[position].unittool);
									setVisibiltyRefoodAndFoodlengs(holder, true);
								}
							}
						}else if(holder.rb_li.getId()==radioButtonId){
							LogUtil.d("点击减号   rb_li");
							if (foodModes[position].liNum==0) {
								holder.rb_li.setText(foodModes[position].unittool1);
								setVisibiltyRefoodAndFoodlengs(holder, true);
								return;
							}else {
								i = foodModes[position].liNum-1;
								holder.rb_li.setText(foodModes[position].unittool1+"("+(i)+")");
								foodModes[position].liNum=i;
								holder.foodlengs.setText(foodModes[position].liNum+"");		
								if (foodModes[position].liNum==0) {
									holder.rb_li.setText(foodModes[position].unittool1);
									setVisibiltyRefoodAndFoodlengs(holder, true);
								}
							}
						}else if(holder.rb_zhong.getId()==radioButtonId){
							LogUtil.d("点击减号   rb_zhong");
							if (foodModes[position].midNum==0) {
								holder.rb_zhong.setText(foodModes[position].unittool2);
								setVisibiltyRefoodAndFoodlengs(holder, true);
								return;
							}else {
								i = foodModes[position].midNum-1;
								holder.rb_zhong.setText(foodModes[position].unittool2+"("+(i)+")");
								foodModes[position].midNum=i;
								holder.foodlengs.setText(foodModes[position].midNum+"");		
								if (foodModes[position].midNum==0) {
									holder.rb_zhong.setText(foodModes[position].unittool2);
									setVisibiltyRefoodAndFoodlengs(holder, true);
								}
							}
						}else if(holder.rb_da.getId()==radioButtonId){
							LogUtil.d("点击减号   rb_da");
							if (foodModes[position].bigNum==0) {
								holder.rb_da.setText(foodModes[position].unittool3);
								setVisibiltyRefoodAndFoodlengs(holder, true);
								return;
							}else {
								i = foodModes[position].bigNum-1;
								holder.rb_da.setText(foodModes[position].unittool3+"("+(i)+")");
								foodModes[position].bigNum=i;
								holder.foodlengs.setText(foodModes[position].bigNum+"");		
								if (foodModes[position].bigNum==0) {
									holder.rb_da.setText(foodModes[position].unittool3);
									setVisibiltyRefoodAndFoodlengs(holder, true);
								}
							}
						}
						// Lowers the group's foodnumber and subtracts the checked unit's price
						// for every dish in the dish's group with the same foodid. Here
						// foodnumber has no floor at 0.
						FoodMode foodMode=foodModes[position];
						GroupfoodMode[]groupfoodModes=DownfoodActivity.groupfoodModes;
						for (int j = 0; j < groupfoodModes.length; j++) {
							if (foodMode.Groupid==groupfoodModes[j].Groupid) {
								for (int k = 0; k < groupfoodModes[j].foodModes.length; k++) {
									if (foodMode.foodid==groupfoodModes[j].foodModes[k].foodid) {
										groupfoodModes[j].foodModes[k].foodnumber--;
										DownfoodActivity.groupfoodModes=groupfoodModes;
										// Money goes down by getFoodMoneyRe's value for the
										// matching dish; that method also zeroes a weighed dish's
										// weight and foodnumber.
										foodMoney=MainApplication.setFloatRe(foodMoney, getFoodMoneyRe(position,holder));
										tableMode.selectFoodAllMoney=foodMoney;
										Upbuyfoodinfo();
									}
								}
							}
						}

						Downfood_ItemFoodAdapter.this.notifyDataSetChanged();
					}

					// Returns the checked unit's price, or 0 with none checked. For a weighed dish
					// it is price × weight, e.g. 40 × "0.5" = 20, and weight and foodnumber are
					// reset, so one minus removes the whole weighed portion.
					private float getFoodMoneyRe(int position, Holder holder) {
						float m = 0;
						int i = holder.rg_daxiao.getCheckedRadioButtonId();
						if (holder.rb_xiao.getId()==i) {
							m=foodModes[position].foodprice;
						}else if(holder.rb_li.getId()==i){
							m=foodModes[position].foodprice1;
						}else if(holder.rb_zhong.getId()==i){
							m=foodModes[position].foodprice2;
						}else if(holder.rb_da.getId()==i){
							m=foodModes[position].foodprice3;
						}
						if (foodModes[position].ifweight==1) {
							m=m*Float.valueOf(foodModes[position].foodweight);
							foodModes[position].foodweight="0";
							foodModes[position].foodnumber=0;
						}
						return m;
					}
				});

				// The minus button and count show when the dish's group copy has foodnumber 1 or
				// more, overriding the hiding done above.
				if ((int) getsize(groupfoodModes, foodModes[position]) < 1) {
					setVisibiltyRefoodAndFoodlengs(holder, true);
				} else {
					setVisibiltyRefoodAndFoodlengs(holder, false);
				}
				// The checked button is looked up inside this row, so the unit name, price and
				// count shown follow the restored check.
				RadioButton radioButton=getSelectedRadioButton(convertView,holder);
				if (radioButton!=null) {
					if (radioButton.getId()==holder.rb_xiao.getId()) {
						holder.tv_daxiao.setText(foodModes[position].unittool);
						holder.foodprice.setText(String.valueOf(foodModes[position].foodprice));
						int i = foodModes[position].smaNum;
						holder.foodlengs.setText(i+"");
					}else if (radioButton.getId()==holder.rb_li.getId()) {
						holder.tv_daxiao.setText(foodModes[position].unittool1);
						holder.foodprice.setText(String.valueOf(foodModes[position].foodprice1));
						int i = foodModes[position].liNum;
						holder.foodlengs.setText(i+"");
					}else if (radioButton.getId()==holder.rb_zhong.getId()) {
						holder.tv_daxiao.setText(foodModes[position].unittool2);
						holder.foodprice.setText(String.valueOf(foodModes[position].foodprice2));
						int i = foodModes[position].midNum;
						holder.foodlengs.setText(i+"");
					}else if (radioButton.getId()==holder.rb_da.getId()) {
						holder.tv_daxiao.setText(foodModes[position].unittool3);
						holder.foodprice.setText(String.valueOf(foodModes[position].foodprice3));
						int i = foodModes[position].bigNum;
						holder.foodlengs.setText(i+"");
					}
				}

				// Weighed dishes show their weight text in place of a count.
				if (foodModes[position].ifweight>0) {
						holder.foodlengs.setText(foodModes[position].foodweight);
				}
				holder.foodname.setText(foodModes[position].foodname);
				// Counts the units that have a name; onlyunittool ends as the last of them. With
				// exactly one unit the radio group is hidden and the highest of the four prices is
				// shown, as a whole number when it has no fraction: 12.0 shows as 12, 12.5 as
				// 12.5.
				int count=0;
				for (int i = 0; i < foodModes[position].unittools.length; i++) {
					if (foodModes[position].unittools[i]!=null&&!"".equals(foodModes[position].unittools[i].trim())) {
						foodModes[position].onlyunittool=foodModes[position].unittools[i];
						count++;
					}
				}
				if (count==1) {
					holder.rg_daxiao.setVisibility(View.GONE);
					foodModes[position].normalAllIsVisible=true;
					float m1 = Math.max(foodModes[position].foodprice, foodModes[position].foodprice1);
					float m2 = Math.max(foodModes[position].foodprice2, foodModes[position].foodprice3);
					float m = Math.max(m1, m2);
					int intMax = (int) Math.max(m1, m2);
					if (intMax == m) {
						holder.foodprice.setText(String.valueOf(intMax));
					}else {
						holder.foodprice.setText(String.valueOf(m));
					}
				    
					holder.tv_daxiao.setText(foodModes[position].onlyunittool);
				}
				flag = false;
			}
			return convertView;
		}

		/**
		 * true hides the minus button and the count; INVISIBLE keeps their space, so the row
		 * layout does not move.
		 */
		private void setVisibiltyRefoodAndFoodlengs(Holder holder, final boolean isTrue) {
			if (isTrue) {
				holder.refood.setVisibility(View.INVISIBLE);
				holder.foodlengs.setVisibility(View.INVISIBLE);
			}else {
				holder.refood.setVisibility(View.VISIBLE);
				holder.foodlengs.setVisibility(View.VISIBLE);
			}	
		}

		private RadioButton getSelectedRadioButton(View convertView, Holder holder) {
			RadioButton radioButton=(RadioButton) convertView.findViewById(holder.rg_daxiao.getCheckedRadioButtonId());
			
			return radioButton;
		}
	}

	/**
	 * View references of one dish row, kept as the row's tag so a recycled row skips the lookups;
	 * both adapters use it.
	 */
	private class Holder {
		TextView foodprice;
		TextView foodlengs;
		TextView foodname;
		ImageButton addfood, refood, remake;
		TextView tv_daxiao;
		RadioGroup rg_daxiao;
		RadioButton rb_xiao,rb_li,rb_zhong,rb_da;
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Returns this instance for BaseActivity's addActivity.
	 */
	@Override
	public Activity addActivity() {
		return DownfoodActivity.this;
	}
 
	/**
	 * Expandable list of categories. A set-meal group (foodsetmeal 2) has a single child holding a
	 * grid of its dishes through MyGridViewAdapter. Other groups have one dish row per FoodMode,
	 * built by normalItem and rebound in getChildView.
	 */
	public class Downfood_ListAdapter extends BaseExpandableListAdapter {
		private final int TYPE_TAOCAN = 2;
		private final int TYPE_NOTTAOCAN = 1;
		
		/**
		 * Writes the shared static field, so after this an unloaded menu reads as an empty array
		 * rather than null wherever that field is used.
		 */
		public Downfood_ListAdapter() {
			if (groupfoodModes==null) {
				groupfoodModes=new GroupfoodMode[0];
			}
		}

		private boolean taocanIsOpen;
		
		@Override
		public int getGroupCount() {
			return groupfoodModes.length;
		}

		/**
		 * A set-meal group reports one child, the grid; getChild and getChildId still index its
		 * foodModes.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			if (groupfoodModes[groupPosition].foodsetmeal==2) {
				return 1;
			}else {
				return groupfoodModes[groupPosition].foodModes.length;
			}
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupfoodModes[groupPosition];
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groupfoodModes[groupPosition].foodModes[childPosition];
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupfoodModes[groupPosition].Groupid;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return groupfoodModes[groupPosition].foodModes[childPosition].foodid;
		}

		/**
		 * Ids are Groupid and foodid, which stay the same for a group or dish while the data
		 * changes.
		 */
		@Override
		public boolean hasStableIds() {
			return true;
		}

		/**
		 * Not a framework override; getGroupView and getChildView use it to choose between the
		 * set-meal and plain layouts.
		 */
		public int getItemViewType(int groupPosition) {
			GroupfoodMode gm = (GroupfoodMode) getGroup(groupPosition);
			int foodsetmeal = gm.foodsetmeal;
			return foodsetmeal != 2 ? TYPE_NOTTAOCAN : TYPE_TAOCAN;
		}

		/**
		 * groupHolder is the activity field, so after this call it refers to this header;
		 * MyGridViewAdapter and the confirm click use whatever it holds when they run.
		 */
		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView==null) {
				convertView=LayoutInflater.from(DownfoodActivity.this).inflate(R.layout.downfood_listgroupview,null);
				groupHolder = new GroupHolder();
				groupHolder.textViews[0] = (TextView) convertView
						.findViewById(R.id.downfood_groupview_name);
				groupHolder.textViews[1] = (TextView) convertView
						.findViewById(R.id.downfood_groupview_size);
				groupHolder.rl_food_selectNum_btn=(RelativeLayout)convertView.findViewById(R.id.rl_food_selectNum_btn);
				groupHolder.downfood_taocan_ok = (TextView) convertView.findViewById(R.id.downfood_taocan_ok);
				groupHolder.tv_food_selected_num=(TextView)convertView.findViewById(R.id.tv_food_selected_num);
				groupHolder.downfood_taocan_groupview_money=(TextView)convertView.findViewById(R.id.downfood_taocan_groupview_money);
				groupHolder.downfood_rmb=(TextView)convertView.findViewById(R.id.downfood_rmb);
				convertView.setTag(groupHolder);
			}else {
				groupHolder=(GroupHolder)convertView.getTag();
			}
			
				if (groupfoodModes[groupPosition].foodsetmealIsVisible) {
					//已选标签可见
					groupHolder.downfood_taocan_ok.setVisibility(View.VISIBLE);
				}else {
					//不可见
					groupHolder.downfood_taocan_ok.setVisibility(View.INVISIBLE);
				}
				// Set-meal headers show the confirmed count, the price and the count buttons;
				// other headers hide them, confirm label included.
				if (getItemViewType(groupPosition)==TYPE_TAOCAN) {
					//按钮状态
					
					groupHolder.rl_food_selectNum_btn.setVisibility(View.VISIBLE);
					groupHolder.tv_food_selected_num.setVisibility(View.VISIBLE);
					//显示套餐价格
					groupHolder.downfood_taocan_groupview_money.setVisibility(View.VISIBLE);
					groupHolder.downfood_rmb.setVisibility(View.VISIBLE);
				}else {
					groupHolder.rl_food_selectNum_btn.setVisibility(View.INVISIBLE);
					groupHolder.downfood_taocan_ok.setVisibility(View.INVISIBLE);
					groupHolder.tv_food_selected_num.setVisibility(View.INVISIBLE);
					groupHolder.downfood_taocan_groupview_money.setVisibility(View.INVISIBLE);
					groupHolder.downfood_rmb.setVisibility(View.INVISIBLE);
				}
				// taocanCount is how many times this set meal has been confirmed; foodsetmealprice
				// is the integer read by getgroupfoodmode.
				groupHolder.tv_food_selected_num.setText(groupfoodModes[groupPosition].taocanCount+"");
				groupHolder.downfood_taocan_groupview_money.setText(String.valueOf(groupfoodModes[groupPosition].foodsetmealprice));
				groupHolder.textViews[0]
					.setText(groupfoodModes[groupPosition].Groupname);
			// The number beside the name is how many dishes the group has, not how many were
			// ordered.
			groupHolder.textViews[1]
						.setText(groupfoodModes[groupPosition].foodModes.length+"");
			
		
			groupHolder.downfood_taocan_ok.setOnClickListener(new View.OnClickListener() {
				
				@SuppressLint("ResourceAsColor")
				@Override
				public void onClick(View v) {
					// A set meal is confirmed only when the number of dishes ticked equals
					// foodsetmealnumber; otherwise a toast names the number required.
					if (groupfoodModes[groupPosition].checkboxCheckedCount==groupfoodModes[groupPosition].foodsetmealnumber) {
						if (myGirdView==null) {
							myGirdView = new MyGridViewAdapter(DownfoodActivity.this, buyfoodinfo, groupfoodModes[groupPosition],groupHolder,viewTool);
						}
						
						// The snapshot is built from new objects, copying the name, price and
						// selected number, and for each dish its name, id, unit, the set price and
						// whether it was ticked. Later changes to the group do not alter confirmed
						// snapshots.
						GroupfoodMode groupfoodMode = new GroupfoodMode();
						groupfoodMode.Groupname=groupfoodModes[groupPosition].Groupname;
						groupfoodMode.foodsetmealprice=groupfoodModes[groupPosition].foodsetmealprice;
						groupfoodMode.taocanSelectedNum=groupfoodModes[groupPosition].taocanSelectedNum;
						FoodMode[]foodModes=new FoodMode[groupfoodModes[groupPosition].foodModes.length];
						for (int i = 0; i < groupfoodModes[groupPosition].foodModes.length; i++) {
							FoodMode foodMode=new FoodMode();
							foodMode.foodname=groupfoodModes[groupPosition].foodModes[i].foodname;
							foodMode.foodid=groupfoodModes[groupPosition].foodModes[i].foodid;
							foodMode.unittool=groupfoodModes[groupPosition].foodModes[i].unittool;
							LogUtil.d( foodMode.unittool + "-----套餐单位");
							foodMode.foodsetmealprice=groupfoodModes[groupPosition].foodsetmealprice;
							if (groupfoodModes[groupPosition].foodModes[i].taocan_isChecked) {
								foodMode.taocan_isChecked=true;
							}
							foodModes[i]=foodMode;
						}
						groupfoodMode.foodModes=foodModes;
						taocanGroupfoodModes.add(groupfoodMode);
						// Confirming raises taocanCount and clears checkboxCheckedCount, so the
						// next meal of this type starts with nothing ticked.
						groupfoodModes[groupPosition].taocanCount++;
						groupHolder.tv_food_selected_num.setText(groupfoodModes[groupPosition].taocanCount+"");
						myGirdView.setGroupfoodModes(groupfoodModes[groupPosition]);
						myGirdView.notifyDataSetChanged();
						Downfood_ListAdapter.this.notifyDataSetChanged();
						groupfoodModes[groupPosition].checkboxCheckedCount=0;
						// Upbuyfoodinfo first rewrites the summary with the new taocanCount; the
						// price is then added and the text after the total marker is replaced.
						// Example: a total of 36 and a set price of 58 show 94, formatted by
						// MainApplication.SISHEWURU.
						Upbuyfoodinfo();
						
						//为底部点菜信息TextView增加套餐价格
						foodMoney += groupfoodModes[groupPosition].foodsetmealprice;
						String[]split = buyfoodinfo.getText().toString().split("总计:");
						buyfoodinfo.setText(split[0]+"总计:"+MainApplication.SISHEWURU(1, foodMoney)+"元");
					}
					else {
						ViewTool.toast("此套餐必须选择"+groupfoodModes[groupPosition].foodsetmealnumber+"份");
					}
				}
			});
			return convertView;
		}
		
		/**
		 * Set-meal groups get a newly built grid on each call. Plain groups reuse a row only when
		 * it contains rl_downfood_listview_item, which a grid view lacks. A reused row is rebound
		 * from the dish's stored state; otherwise normalItem builds a new one.
		 */
		@Override
		public View getChildView(int groupPosition, final int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
			int viewType = getItemViewType(groupPosition);
			switch (viewType) {
			case TYPE_NOTTAOCAN:
				if (convertView==null) {
					convertView=normalItem(groupPosition, childPosition);
				}else {
					if (convertView.findViewById(R.id.rl_downfood_listview_item) == null&&viewType==TYPE_NOTTAOCAN) {
						convertView=normalItem(groupPosition, childPosition);
					}else {
						final Holder holder=(Holder)convertView.getTag();
						initWidget(groupPosition, childPosition,holder);
						
						
						if (groupfoodModes[groupPosition].foodModes[childPosition].samIsVisible) {
							holder.rb_xiao.setVisibility(View.GONE);
						}else {
							holder.rb_xiao.setVisibility(View.VISIBLE);
						}
						if (groupfoodModes[groupPosition].foodModes[childPosition].liIsVisible) {
							holder.rb_li.setVisibility(View.GONE);
						}else {
							holder.rb_li.setVisibility(View.VISIBLE);
						}
						if (groupfoodModes[groupPosition].foodModes[childPosition].midIsVisible) {
							holder.rb_zhong.setVisibility(View.GONE);
						}else {
							holder.rb_zhong.setVisibility(View.VISIBLE);
						}
						if (groupfoodModes[groupPosition].foodModes[childPosition].bigIsVisible) {
							holder.rb_da.setVisibility(View.GONE);
						}else {
							holder.rb_da.setVisibility(View.VISIBLE);
						}
						if (groupfoodModes[groupPosition].foodModes[childPosition].normalAllIsVisible) {
							holder.rg_daxiao.setVisibility(View.GONE);
						}else {
							holder.rg_daxiao.setVisibility(View.VISIBLE);
						}
						
						// Checks are restored with the listener detached; setHolderListener
						// attaches this dish's listener afterwards.
						initSelectedRadioButton(groupPosition, childPosition,holder);
						//设置初始显示数量
						if (groupfoodModes[groupPosition].foodModes[childPosition].smaNum!=0) {
							holder.rb_xiao.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool+"("+groupfoodModes[groupPosition].foodModes[childPosition].smaNum+")");
						}else {
							holder.rb_xiao.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool);
							setVisibiltyRefoodAndFoodlengs(holder,true);
						}
						if (groupfoodModes[groupPosition].foodModes[childPosition].liNum!=0) {
							holder.rb_li.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool1+"("+groupfoodModes[groupPosition].foodModes[childPosition].liNum+")");
						}else {
							holder.rb_li.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool1);
							setVisibiltyRefoodAndFoodlengs(holder,true);
						}
						if (groupfoodModes[groupPosition].foodModes[childPosition].midNum!=0) {
							holder.rb_zhong.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool2+"("+groupfoodModes[groupPosition].foodModes[childPosition].midNum+")");
						}else {
							holder.rb_zhong.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool2);
							setVisibiltyRefoodAndFoodlengs(holder,true);
						}
						if (groupfoodModes[groupPosition].foodModes[childPosition].bigNum!=0) {
							holder.rb_da.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool3+"("+groupfoodModes[groupPosition].foodModes[childPosition].bigNum+")");
						}else {
							holder.rb_da.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool3);
							setVisibiltyRefoodAndFoodlengs(holder,true);
						}
						setHolderListener(groupPosition, childPosition,holder,convertView);
						holder.foodname.setText(groupfoodModes[groupPosition].foodModes[childPosition].foodname);
						RadioButton radioButton=(RadioButton)convertView.findViewById(holder.rg_daxiao.getCheckedRadioButtonId());
						if (radioButton!=null) {
							if (radioButton.getId()==holder.rb_xiao.getId()) {
								holder.tv_daxiao.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool);
								holder.foodprice.setText(String.valueOf(groupfoodModes[groupPosition].foodModes[childPosition].foodprice));
								int i = groupfoodModes[groupPosition].foodModes[childPosition].smaNum;
								holder.foodlengs.setText(i+"");
							}else if (radioButton.getId()==holder.rb_li.getId()) {
								holder.tv_daxiao.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool1);
								holder.foodprice.setText(String.valueOf(groupfoodModes[groupPosition].foodModes[childPosition].foodprice1));
								int i = groupfoodModes[groupPosition].foodModes[childPosition].liNum;
								holder.foodlengs.setText(i+"");
							}else if (radioButton.getId()==holder.rb_zhong.getId()) {
								holder.tv_daxiao.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool2);
								holder.foodprice.setText(String.valueOf(groupfoodModes[groupPosition].foodModes[childPosition].foodprice2));
								int i = groupfoodModes[groupPosition].foodModes[childPosition].midNum;
								holder.foodlengs.setText(i+"");
							}else if (radioButton.getId()==holder.rb_da.getId()) {
								holder.tv_daxiao.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool3);
								holder.foodprice.setText(String.valueOf(groupfoodModes[groupPosition].foodModes[childPosition].foodprice3));
								int i = groupfoodModes[groupPosition].foodModes[childPosition].bigNum;
								holder.foodlengs.setText(i+"");
							}
						}
						if (groupfoodModes[groupPosition].foodModes[childPosition].ifweight>0) {
							holder.foodlengs.setText(groupfoodModes[groupPosition].foodModes[childPosition].foodweight);
						}
						// foodnumber from groupfoodModes decides whether the minus button and
						// count show, after the per-unit steps above.
						int size = (int) getsize(groupfoodModes,groupfoodModes[groupPosition].foodModes[childPosition]);
						if (size<1) {
							setVisibiltyRefoodAndFoodlengs(holder, true);
						}else {
							setVisibiltyRefoodAndFoodlengs(holder, false);
						}
						setFoodOnePrice(groupPosition, childPosition, holder);
					}	
				}
				break;
			case TYPE_TAOCAN:
				convertView=taoCanItem(childPosition,groupPosition);
				break;
			default:
				break;
			}
			return convertView;
		}

		/**
		 * clearCheck runs while the old listener is still attached; it reports no button, which
		 * matches no branch. The listener is then removed, so the setChecked calls do not write
		 * the previous dish's flags.
		 */
		private void initSelectedRadioButton(int groupPosition,
				int childPosition, Holder holder) {
			holder.rg_daxiao.clearCheck();
			holder.rg_daxiao.setOnCheckedChangeListener(null);
			if (groupfoodModes[groupPosition].foodModes[childPosition].smaChecked) {
				holder.rb_xiao.setChecked(true);
			}else {
				holder.rb_xiao.setChecked(false);
			}
			if (groupfoodModes[groupPosition].foodModes[childPosition].liChecked) {
				holder.rb_li.setChecked(true);
			}else {
				holder.rb_li.setChecked(false);
			}
			if (groupfoodModes[groupPosition].foodModes[childPosition].midChecked) {
				holder.rb_zhong.setChecked(true);
			}else {
				holder.rb_zhong.setChecked(false);
			}
			if (groupfoodModes[groupPosition].foodModes[childPosition].bigChecked) {
				holder.rb_da.setChecked(true);
			}else {
				holder.rb_da.setChecked(false);
			}
		}

		private void setVisibiltyRefoodAndFoodlengs(Holder holder, final boolean isTrue) {
			
			if (isTrue) {
				holder.refood.setVisibility(View.INVISIBLE);
				holder.foodlengs.setVisibility(View.INVISIBLE);
			}else {
				holder.refood.setVisibility(View.VISIBLE);
				holder.foodlengs.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
		
		/**
		 * Each call inflates a new grid and a new MyGridViewAdapter and stores it in myGirdView,
		 * so the confirm click works with the grid built most recently.
		 */
		private View taoCanItem(int childPosition, int groupPosition) {
			View convertView2 = View.inflate(DownfoodActivity.this, R.layout.downfood_listview_taocan_gridview_fooditemadaper, null);
			GridView gv = (GridView) convertView2.findViewById(R.id.downfood_gv);

			myGirdView = new MyGridViewAdapter(DownfoodActivity.this, buyfoodinfo, groupfoodModes[groupPosition],groupHolder,viewTool);
			gv.setAdapter(myGirdView);
			
			return convertView2;
		}
		
		/**
		 * Units, prices and checks are set before setHolderListener attaches the unit listener, so
		 * restoring the checks does not fire it.
		 */
		private View normalItem(final int groupPosition, final int childPosition) {
			View convertView = LayoutInflater.from(DownfoodActivity.this)
					.inflate(R.layout.downfood_listview_fooditemadaper,
							null);
			Holder holder = new Holder();
			holder.foodname = (TextView) convertView
					.findViewById(R.id.fooditemadaper_foodname);
			holder.foodprice = (TextView) convertView
					.findViewById(R.id.fooditemadaper_foodprice);
			holder.foodlengs = (TextView) convertView
					.findViewById(R.id.fooditemadaper_foodsize);
			holder.addfood = (ImageButton) convertView
					.findViewById(R.id.fooditemadaper_addfood);
			holder.refood = (ImageButton) convertView
					.findViewById(R.id.fooditemadaper_refood);
			holder.tv_daxiao=(TextView)convertView.findViewById(R.id.tv_daxiao);
			holder.rg_daxiao=(RadioGroup)convertView.findViewById(R.id.rg_daxiao);
			holder.rb_xiao=(RadioButton)convertView.findViewById(R.id.rb_xiao);
			holder.rb_li=(RadioButton)convertView.findViewById(R.id.rb_li);
			holder.rb_zhong=(RadioButton)convertView.findViewById(R.id.rb_zhong);
			holder.rb_da=(RadioButton)convertView.findViewById(R.id.rb_da);
			
			convertView.setTag(holder);
			
			initWidget(groupPosition, childPosition,holder);
			setFoodOnePrice(groupPosition, childPosition, holder);
			
			setHolderListener(groupPosition, childPosition, holder,convertView);
			
			if (groupfoodModes[groupPosition].foodModes[childPosition].ifweight>0) {
				holder.foodlengs.setText(groupfoodModes[groupPosition].foodModes[childPosition].foodweight);
			}
			holder.foodname.setText(groupfoodModes[groupPosition].foodModes[childPosition].foodname);
			return convertView;
		}

		/**
		 * For a dish with exactly one named unit, hides the radio group and shows the highest of
		 * the four prices as a float, e.g. 12.0, plus that unit's name. Dishes with two or more
		 * units are left as they are.
		 */
		private void setFoodOnePrice(int groupPosition,
				final int childPosition, Holder holder) {
			int count=0;
			for (int i = 0; i < groupfoodModes[groupPosition].foodModes[childPosition].unittools.length; i++) {
				if (groupfoodModes[groupPosition].foodModes[childPosition].unittools[i]!=null&&!"".equals(groupfoodModes[groupPosition].foodModes[childPosition].unittools[i].trim())) {
					groupfoodModes[groupPosition].foodModes[childPosition].onlyunittool=groupfoodModes[groupPosition].foodModes[childPosition].unittools[i];
					count++;
				}
			}
			if (count==1) {
				holder.rg_daxiao.setVisibility(View.GONE);
				groupfoodModes[groupPosition].foodModes[childPosition].normalAllIsVisible=true;
				float m1 = Math.max(groupfoodModes[groupPosition].foodModes[childPosition].foodprice, groupfoodModes[groupPosition].foodModes[childPosition].foodprice1);
				float m2 = Math.max(groupfoodModes[groupPosition].foodModes[childPosition].foodprice2, groupfoodModes[groupPosition].foodModes[childPosition].foodprice3);
				float m = Math.max(m1, m2);
				holder.foodprice.setText(String.valueOf(m));
				holder.tv_daxiao.setText(groupfoodModes[groupPosition].foodModes[childPosition].onlyunittool);
			}
		}

		/**
		 * size is fixed at 0, so this step hides the minus button and count; the rebind path in
		 * getChildView shows them again from foodnumber.
		 */
		private void initWidget(int groupPosition, int childPosition,Holder holder) {
			
			//根据规格显示单位和价格
			initFoodUnittoolAndPrice(groupPosition, childPosition, holder);
			int size = 0;
			if (size<1) {
				holder.refood.setVisibility(View.INVISIBLE);
				holder.foodlengs.setVisibility(View.INVISIBLE);
			}else {
				holder.refood.setVisibility(View.VISIBLE);
				holder.foodlengs.setVisibility(View.VISIBLE);
			}
			
			// These checks read the radio group as the row's previous binding left it, before
			// initSelectedRadioButton restores this dish's check.
			if (holder.rg_daxiao.getCheckedRadioButtonId()==holder.rb_xiao.getId()) {
				holder.tv_daxiao.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool);
				holder.foodprice.setText(String.valueOf(groupfoodModes[groupPosition].foodModes[childPosition].foodprice));
				int i = groupfoodModes[groupPosition].foodModes[childPosition].smaNum;
				holder.foodlengs.setText(i+"");
			}
			if (holder.rg_daxiao.getCheckedRadioButtonId()==holder.rb_li.getId()) {
				holder.tv_daxiao.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool1);
				holder.foodprice.setText(String.valueOf(groupfoodModes[groupPosition].foodModes[childPosition].foodprice1));
				int i = groupfoodModes[groupPosition].foodModes[childPosition].midNum;
				holder.foodlengs.setText(i+"");
			}
			if (holder.rg_daxiao.getCheckedRadioButtonId()==holder.rb_zhong.getId()) {
				holder.tv_daxiao.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool2);
				holder.foodprice.setText(String.valueOf(groupfoodModes[groupPosition].foodModes[childPosition].foodprice2));
				int i = groupfoodModes[groupPosition].foodModes[childPosition].bigNum;
				holder.foodlengs.setText(i+"");
			}
			if (holder.rg_daxiao.getCheckedRadioButtonId()==holder.rb_da.getId()) {
				holder.tv_daxiao.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool3);
				holder.foodprice.setText(String.valueOf(groupfoodModes[groupPosition].foodModes[childPosition].foodprice3));
				int i = groupfoodModes[groupPosition].foodModes[childPosition].liNum;
				holder.foodlengs.setText(i+"");
			}
			//设置默认选中项
			initSelectedRadioButton(groupPosition, childPosition,holder);
			
			
		}

		/**
		 * Same unit and price rules as the flat adapter's getView, applied to the dish at
		 * groupPosition and childPosition.
		 */
		private void initFoodUnittoolAndPrice(int groupPosition,
				final int childPosition, Holder holder) {
			for (int i = 0; i < groupfoodModes[groupPosition].foodModes[childPosition].unittools.length; i++) {
				if (i == 0) {
					groupfoodModes[groupPosition].foodModes[childPosition].unittool = groupfoodModes[groupPosition].foodModes[childPosition].unittools[i];
					if (groupfoodModes[groupPosition].foodModes[childPosition].unittool!=null&&!"".equals(groupfoodModes[groupPosition].foodModes[childPosition].unittool.trim())) {
						holder.rb_xiao.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool);
						groupfoodModes[groupPosition].foodModes[childPosition].foodprice = groupfoodModes[groupPosition].foodModes[childPosition].foodprices[i];
						holder.foodprice.setText(String
								.valueOf(groupfoodModes[groupPosition].foodModes[childPosition].foodprice));
						groupfoodModes[groupPosition].foodModes[childPosition].smaChecked=true;
					}else {
						holder.rb_xiao.setVisibility(View.GONE);
						groupfoodModes[groupPosition].foodModes[childPosition].samIsVisible=true;
						groupfoodModes[groupPosition].foodModes[childPosition].smaChecked=false;
					}
				} else if (i == 1) {
					groupfoodModes[groupPosition].foodModes[childPosition].unittool1 = groupfoodModes[groupPosition].foodModes[childPosition].unittools[i];
					if (groupfoodModes[groupPosition].foodModes[childPosition].unittool1!=null&&!"".equals(groupfoodModes[groupPosition].foodModes[childPosition].unittool1.trim())) {
						holder.rb_li.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool1);
						groupfoodModes[groupPosition].foodModes[childPosition].foodprice1 = groupfoodModes[groupPosition].foodModes[childPosition].foodprices[i];
						if (groupfoodModes[groupPosition].foodModes[childPosition].smaChecked==false) {
							groupfoodModes[groupPosition].foodModes[childPosition].liChecked=true;
							holder.foodprice.setText(String
									.valueOf(groupfoodModes[groupPosition].foodModes[childPosition].foodprice1));
						}
					}else {
						holder.rb_li.setVisibility(View.GONE);
						groupfoodModes[groupPosition].foodModes[childPosition].liIsVisible=true;
						groupfoodModes[groupPosition].foodModes[childPosition].liChecked=false;
					}
				} else if (i == 2) {
					groupfoodModes[groupPosition].foodModes[childPosition].unittool2 = groupfoodModes[groupPosition].foodModes[childPosition].unittools[i];
					if (groupfoodModes[groupPosition].foodModes[childPosition].unittool2!=null&&!"".equals(groupfoodModes[groupPosition].foodModes[childPosition].unittool2.trim())) {
						holder.rb_zhong.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool2);
						groupfoodModes[groupPosition].foodModes[childPosition].foodprice2 = groupfoodModes[groupPosition].foodModes[childPosition].foodprices[i];
						if (groupfoodModes[groupPosition].foodModes[childPosition].smaChecked==false&&groupfoodModes[groupPosition].foodModes[childPosition].liChecked==false) {
							groupfoodModes[groupPosition].foodModes[childPosition].midChecked=true;
							holder.foodprice.setText(String.valueOf(groupfoodModes[groupPosition].foodModes[childPosition].foodprice2));
						}
					}else {
						holder.rb_zhong.setVisibility(View.GONE);
						groupfoodModes[groupPosition].foodModes[childPosition].midIsVisible=true;
						groupfoodModes[groupPosition].foodModes[childPosition].midChecked=false;
					}
				} else if (i == 3) {
					groupfoodModes[groupPosition].foodModes[childPosition].unittool3 = groupfoodModes[groupPosition].foodModes[childPosition].unittools[i];
					if (groupfoodModes[groupPosition].foodModes[childPosition].unittool3!=null&&!"".equals(groupfoodModes[groupPosition].foodModes[childPosition].unittool3.trim())) {
						holder.rb_da.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool3);
						groupfoodModes[groupPosition].foodModes[childPosition].foodprice3 = groupfoodModes[groupPosition].foodModes[childPosition].foodprices[i];
						if (groupfoodModes[groupPosition].foodModes[childPosition].smaChecked==false&&groupfoodModes[groupPosition].foodModes[childPosition].liChecked==false&&groupfoodModes[groupPosition].foodModes[childPosition].midChecked==false) {
							groupfoodModes[groupPosition].foodModes[childPosition].bigChecked=true;
							holder.foodprice.setText(String.valueOf(groupfoodModes[groupPosition].foodModes[childPosition].foodprice3));
						}
					}else {
						holder.rb_da.setVisibility(View.GONE);
						groupfoodModes[groupPosition].foodModes[childPosition].bigIsVisible=true;
					}
				}
			}
		}

		/**
		 * Attaches the unit, count, plus and minus listeners for the dish at groupPosition and
		 * childPosition; they look the dish up in groupfoodModes when clicked.
		 */
		private void setHolderListener(final int groupPosition,final int childPosition,final Holder holder, View convertView) {
			holder.rg_daxiao.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (holder.rb_xiao.getId()==checkedId) {
						groupfoodModes[groupPosition].foodModes[childPosition].midChecked=false;
						groupfoodModes[groupPosition].foodModes[childPosition].bigChecked=false;
						groupfoodModes[groupPosition].foodModes[childPosition].liChecked=false;
						groupfoodModes[groupPosition].foodModes[childPosition].smaChecked=true;
						holder.tv_daxiao.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool);
						holder.foodprice.setText(String.valueOf(groupfoodModes[groupPosition].foodModes[childPosition].foodprice));
						int sc = groupfoodModes[groupPosition].foodModes[childPosition].smaNum;
						if (sc==0) {
							setVisibiltyRefoodAndFoodlengs(holder, true);
						}else {
							setVisibiltyRefoodAndFoodlengs(holder, false);
							holder.foodlengs.setText(String.valueOf(sc));
						}
						
					}else if (holder.rb_li.getId()==checkedId) {
						groupfoodModes[groupPosition].foodModes[childPosition].smaChecked=false;
						groupfoodModes[groupPosition].foodModes[childPosition].midChecked=false;
						groupfoodModes[groupPosition].foodModes[childPosition].bigChecked=false;
						groupfoodModes[groupPosition].foodModes[childPosition].liChecked=true;
						holder.tv_daxiao.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool1);
						holder.foodprice.setText(String.valueOf(groupfoodModes[groupPosition].foodModes[childPosition].foodprice1));
						int li = groupfoodModes[groupPosition].foodModes[childPosition].liNum;
						if (li==0) {
							setVisibiltyRefoodAndFoodlengs(holder, true);
						}else {
							setVisibiltyRefoodAndFoodlengs(holder, false);
							holder.foodlengs.setText(String.valueOf(li));
						}
					}else if (holder.rb_zhong.getId()==checkedId) {
						groupfoodModes[groupPosition].foodModes[childPosition].smaChecked=false;
						groupfoodModes[groupPosition].foodModes[childPosition].bigChecked=false;
						groupfoodModes[groupPosition].foodModes[childPosition].liChecked=false;
						groupfoodModes[groupPosition].foodModes[childPosition].midChecked=true;
						holder.tv_daxiao.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool2);
						holder.foodprice.setText(String.valueOf(groupfoodModes[groupPosition].foodModes[childPosition].foodprice2));
						int mc = groupfoodModes[groupPosition].foodModes[childPosition].midNum;
						if (mc==0) {
							setVisibiltyRefoodAndFoodlengs(holder, true);
						}else {
							setVisibiltyRefoodAndFoodlengs(holder, false);
							holder.foodlengs.setText(String.valueOf(mc));
						}
					}else if (holder.rb_da.getId()==checkedId) {
						groupfoodModes[groupPosition].foodModes[childPosition].smaChecked=false;
						groupfoodModes[groupPosition].foodModes[childPosition].midChecked=false;
						groupfoodModes[groupPosition].foodModes[childPosition].liChecked=false;
						groupfoodModes[groupPosition].foodModes[childPosition].bigChecked=true;
						holder.tv_daxiao.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool3);
						holder.foodprice.setText(String.valueOf(groupfoodModes[groupPosition].foodModes[childPosition].foodprice3));
						int bc = groupfoodModes[groupPosition].foodModes[childPosition].bigNum;
						if (bc==0) {
							setVisibiltyRefoodAndFoodlengs(holder, true);
						}else {
							setVisibiltyRefoodAndFoodlengs(holder, false);
							holder.foodlengs.setText(String.valueOf(bc));
						}
					}
				}
			});
			
			holder.foodlengs.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					View view = LayoutInflater.from(DownfoodActivity.this)
							.inflate(R.layout.dialog_editfoodleng, null);
					showDialog(groupfoodModes[groupPosition].foodModes[childPosition], view, holder);
					final EditText editText = (EditText) view
							.findViewById(R.id.dialog_edittext);
					android.os.Handler handler = new android.os.Handler() {
						@Override
						public void handleMessage(Message msg) {
							ViewTool.setedtxt(editText);
							super.handleMessage(msg);
						}
					};
					new Thread(new OpenUrlGetJson("", handler, 404)).start();
				}
			});
			// Plus in the category list. A weighed dish opens the weight dialog with foodnumber
			// set to 1 first. Other dishes raise foodnumber by one and add the checked unit's
			// price to foodMoney.
			holder.addfood.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LogUtil.d("点击了加号："+2);
					// Weighed dishes take a weight through the dialog, and foodnumber is set to 1
					// before it opens.
					if (groupfoodModes[groupPosition].foodModes[childPosition].ifweight==1) {
						View view = LayoutInflater.from(DownfoodActivity.this)
								.inflate(R.layout.dialog_editfoodleng, null);
						groupfoodModes[groupPosition].foodModes[childPosition].foodnumber=1;
						showDialog(groupfoodModes[groupPosition].foodModes[childPosition], view, holder);
						final EditText editText = (EditText) view
								.findViewById(R.id.dialog_edittext);
						android.os.Handler handler = new android.os.Handler() {
							@Override
							public void handleMessage(Message msg) {
								ViewTool.setedtxt(editText);
								super.handleMessage(msg);
							}
						};
						new Thread(new OpenUrlGetJson("", handler, 404)).start();
					}else {
						// notifyDataSetChanged here redraws the category list from the raised
						// foodnumber.
						groupfoodModes[groupPosition].foodModes[childPosition].foodnumber++;
						Downfood_ListAdapter.this.notifyDataSetChanged();
						foodMoney=MainApplication.setFloatAdd(foodMoney, getMoneyAdd(groupPosition,childPosition,holder));
						Upbuyfoodinfo();
					}
				}

				// Raises the checked unit's count and label and returns its price; with no unit
				// checked it returns 0, so foodnumber rises but the total does not. Example: rb_da
				// checked, bigNum 0 and foodprice3 30 give bigNum 1 and return 30.
				private float getMoneyAdd(int groupPosition, int childPosition, Holder holder) {
					float m = 0;
					RadioButton radioButton=(RadioButton) findViewById(holder.rg_daxiao.getCheckedRadioButtonId());
					if (radioButton!=null) {
						if (radioButton.getId()==holder.rb_xiao.getId()) {
							int i = groupfoodModes[groupPosition].foodModes[childPosition].smaNum+1;
							holder.rb_xiao.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool+"("+(i)+")");
							groupfoodModes[groupPosition].foodModes[childPosition].smaNum=i;
							m = groupfoodModes[groupPosition].foodModes[childPosition].foodprice;
						}else if(radioButton.getId()==holder.rb_li.getId()){
							int i = groupfoodModes[groupPosition].foodModes[childPosition].liNum+1;
							holder.rb_li.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool1+"("+(i)+")");
							groupfoodModes[groupPosition].foodModes[childPosition].liNum=i;
							m=groupfoodModes[groupPosition].foodModes[childPosition].foodprice1;
						}else if(radioButton.getId()==holder.rb_zhong.getId()){
							int i = groupfoodModes[groupPosition].foodModes[childPosition].midNum+1;
							holder.rb_zhong.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool2+"("+(i)+")");
							groupfoodModes[groupPosition].foodModes[childPosition].midNum=i;
							m=groupfoodModes[groupPosition].foodModes[childPosition].foodprice2;
						}else if(radioButton.getId()==holder.rb_da.getId()){
							int i = groupfoodModes[groupPosition].foodModes[childPosition].bigNum+1;
							holder.rb_da.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool3+"("+(i)+")");
							groupfoodModes[groupPosition].foodModes[childPosition].bigNum=i;
							m=groupfoodModes[groupPosition].foodModes[childPosition].foodprice3;
						}
					}else {
						m=0;
					}
					return m;
				}
			});
			// Minus in the category list. Example: rb_zhong checked, midNum 3 and foodprice2 15
			// lower midNum to 2 and foodMoney by 15, and the new total goes into tableMode.
			holder.refood.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int ifweight=groupfoodModes[groupPosition].foodModes[childPosition].ifweight;
					int i = holder.rg_daxiao.getCheckedRadioButtonId();
					int p ;
					// At 0 the click returns before foodnumber and money change; otherwise the
					// checked unit's count drops by one.
					if (holder.rb_xiao.getId()==i) {
						if (groupfoodModes[groupPosition].foodModes[childPosition].smaNum==0) {
							holder.rb_xiao.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool);
							setVisibiltyRefoodAndFoodlengs(holder, true);
							return;
						}else {
							p = groupfoodModes[groupPosition].foodModes[childPosition].smaNum-1;
							holder.rb_xiao.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool+"("+(p)+")");
							groupfoodModes[groupPosition].foodModes[childPosition].smaNum=p;
							holder.foodlengs.setText(p+"");
							if (groupfoodModes[groupPosition].foodModes[childPosition].smaNum==0) {
								holder.rb_xiao.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool);
								setVisibiltyRefoodAndFoodlengs(holder, true);
							}
						}
					}else if(holder.rb_zhong.getId()==i){
						if (groupfoodModes[groupPosition].foodModes[childPosition].midNum==0) {
							holder.rb_zhong.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool2);
							setVisibiltyRefoodAndFoodlengs(holder, true);
							return;
						}else {
							p = groupfoodModes[groupPosition].foodModes[childPosition].midNum-1;
							holder.rb_zhong.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool2+"("+(p)+")");
							groupfoodModes[groupPosition].foodModes[childPosition].midNum=p;
							holder.foodlengs.setText(p+"");			
							if (groupfoodModes[groupPosition].foodModes[childPosition].midNum==0) {
								holder.rb_zhong.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool2);
								setVisibiltyRefoodAndFoodlengs(holder, true);
							}
						}
					}else if(holder.rb_da.getId()==i){
						if (groupfoodModes[groupPosition].foodModes[childPosition].bigNum==0) {
							holder.rb_da.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool3);
							setVisibiltyRefoodAndFoodlengs(holder, true);
							return;
						}else {
							p = groupfoodModes[groupPosition].foodModes[childPosition].bigNum-1;
							holder.rb_da.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool3+"("+(p)+")");
							groupfoodModes[groupPosition].foodModes[childPosition].bigNum=p;
							holder.foodlengs.setText(p+"");		
							if (groupfoodModes[groupPosition].foodModes[childPosition].bigNum==0) {
								holder.rb_da.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool3);
								setVisibiltyRefoodAndFoodlengs(holder, true);
							}
						}
					}else if (holder.rb_li.getId()==i) {
						if (groupfoodModes[groupPosition].foodModes[childPosition].liNum==0) {
							holder.rb_li.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool1);
							setVisibiltyRefoodAndFoodlengs(holder, true);
							return;
						}else {
							p = groupfoodModes[groupPosition].foodModes[childPosition].liNum-1;
							holder.rb_li.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool1+"("+(p)+")");
							groupfoodModes[groupPosition].foodModes[childPosition].liNum=p;
							holder.foodlengs.setText(p+"");		
							if (groupfoodModes[groupPosition].foodModes[childPosition].liNum==0) {
								holder.rb_li.setText(groupfoodModes[groupPosition].foodModes[childPosition].unittool1);
								setVisibiltyRefoodAndFoodlengs(holder, true);
							}
						}
					}
					// foodnumber is floored at 0 on this path.
					if (groupfoodModes[groupPosition].foodModes[childPosition].foodnumber>=1) {
						groupfoodModes[groupPosition].foodModes[childPosition].foodnumber--;
					}else {
						groupfoodModes[groupPosition].foodModes[childPosition].foodnumber=0;
					}
					Downfood_ListAdapter.this.notifyDataSetChanged();
					// The price is read after the count changes; getMoneyRe also zeroes a weighed
					// dish.
					foodMoney=MainApplication.setFloatRe(foodMoney, getMoneyRe(groupPosition,childPosition,holder));
					tableMode.selectFoodAllMoney=foodMoney;
					Upbuyfoodinfo();
				}

				// Returns the checked unit's price, or 0 with none checked. For a weighed dish it
				// is price × weight, e.g. 40 × "1.5" = 60, and then weight and foodnumber go back
				// to zero.
				private float getMoneyRe(int groupPosition, int childPosition, Holder holder) {
					float i = 0;
					int id = holder.rg_daxiao.getCheckedRadioButtonId();
					if (holder.rb_xiao.getId()==id) {
						i = groupfoodModes[groupPosition].foodModes[childPosition].foodprice;
					}else if(holder.rb_li.getId()==id){
						i = groupfoodModes[groupPosition].foodModes[childPosition].foodprice1;
					}else if(holder.rb_zhong.getId()==id){
						i = groupfoodModes[groupPosition].foodModes[childPosition].foodprice2;
					}else if(holder.rb_da.getId()==id){
						i = groupfoodModes[groupPosition].foodModes[childPosition].foodprice3;
					}
					if (groupfoodModes[groupPosition].foodModes[childPosition].ifweight==1) {
						i=i*Float.valueOf(groupfoodModes[groupPosition].foodModes[childPosition].foodweight);
						groupfoodModes[groupPosition].foodModes[childPosition].foodnumber=0;
						groupfoodModes[groupPosition].foodModes[childPosition].foodweight="0";
					}
					return i;
				}
			});
		}
		
		/**
		 * Views of one category header, kept as its tag and passed to MyGridViewAdapter.
		 */
		public class GroupHolder {
			public TextView[] textViews = new TextView[2];
			public RelativeLayout rl_food_selectNum_btn;
			public TextView tv_food_selected_num;
			public TextView downfood_taocan_groupview_money;
			public ImageView downfood_taocan_groupview_closeyixuan;
			public TextView downfood_taocan_ok;
			public TextView downfood_rmb;
		}
	}
	
	/**
	 * 更新购买菜品信息,显示分类和数量
	 */
	
	public void Upbuyfoodinfo() {
		// Needs a loaded groupfoodModes. Set meals count taocanCount under Groupname; other dishes
		// count foodnumber under foodtype, skipping zeros.
		List<CalculationFoodInfo>list=new ArrayList<CalculationFoodInfo>();
		GroupfoodMode[]groupfoodModes=DownfoodActivity.groupfoodModes;
		for (int i = 0; i < groupfoodModes.length; i++) {
			if (groupfoodModes[i].foodsetmeal==2) {
				
				if (groupfoodModes[i].taocanCount>0) {
					list.add(new CalculationFoodInfo(groupfoodModes[i].Groupname, groupfoodModes[i].taocanCount));
				}
			}else {
				for (int j = 0; j < groupfoodModes[i].foodModes.length; j++) {
					if (groupfoodModes[i].foodModes[j].foodnumber>0) {
						list.add(new CalculationFoodInfo(groupfoodModes[i].foodModes[j].foodtype, groupfoodModes[i].foodModes[j].foodnumber));
					}
				}
			}
				
		}
		// One entry per distinct label, compared ignoring case; the first entry found for a label
		// is kept. These are new objects, so changing their count affects nothing else.
		List<CalculationFoodInfo>strings=new ArrayList<CalculationFoodInfo>();
		
		for (int i = 0; i < list.size(); i++) {
			boolean isAdd=false;
			for (int j = 0; j < strings.size(); j++) {
				if (list.get(i).label.equalsIgnoreCase(strings.get(j).label)) {
					isAdd=true;
				}
			}
			if (!(isAdd)) {
				strings.add(list.get(i));
			}
		}
		LogUtil.d("list size="+list.size());
		LogUtil.d("strings size="+strings.size());
		String stringinfo="";
		try {
			// Counts for a label are summed ignoring case. Example: entries (hot, 2), (cold, 1),
			// (HOT, 3) give hot:(5) and cold:(1), under the first spelling found.
			for (int i = 0; i < strings.size(); i++) {
				int k = 0;
				for (int j = 0; j < list.size(); j++) {
					if (list.get(j).label.equalsIgnoreCase(strings.get(i).label)) {
						k+=list.get(j).count;
						strings.get(i).count=k;
					}
				}
			}
			stringinfo="";
			for (int i = 0; i < strings.size(); i++) {
				stringinfo += strings.get(i).label + ":(" + strings.get(i).count+")  ";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		// The total part comes from foodMoney through OrderUtil.getMoney; the set-meal confirm
		// click later splits this text at the total marker to replace it.
		buyfoodinfo.setText(stringinfo  + "总计:" + OrderUtil.getMoney(foodMoney) + "元");
		
	}

	/**
	 * Each tap moves the flat list to the next of middle, bottom and top in turn. scrollPosition
	 * rises before the switch, so the first tap goes to the middle. Example: 21 items give a
	 * middle of (21 − 1) / 2 = 10.
	 */
	class GotoTopListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.goto_top:
				scrollPosition++;
				switch (scrollPosition % 3) {
				case 0:
					 listView.getRefreshableView().setSelection(0);
					goto_top.setBackgroundResource(R.drawable.goto_top);
					break;
				case 1:
					int center = (listView.getRefreshableView().getAdapter().getCount()-1)/2;
					listView.getRefreshableView().setSelection(center);
					goto_top.setBackgroundResource(R.drawable.goto_mid);
					break;
				case 2:
					 listView.getRefreshableView().setSelection(listView.getRefreshableView().getAdapter().getCount()-1);
					goto_top.setBackgroundResource(R.drawable.goto_bottom);
					break;
				default:
					 listView.getRefreshableView().setSelection(0);
					goto_top.setBackgroundResource(R.drawable.goto_top);
					break;
				}
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Button that cycles the flat list's scroll target; found and wired in init.
	 */
	private TextView goto_top;
	/**
	 * Counts taps on goto_top; the value modulo 3 picks the scroll target.
	 */
	int scrollPosition;
	
	/**
	 * 返回菜品在其分类中的已点数量
	 */
	private float getsize(GroupfoodMode[] groupfoodModes2, FoodMode foodMode) {
		// foodnumber of the first entry with the same Groupid and foodid; 0 when none matches.
		for (int j = 0; j < groupfoodModes2.length; j++) {
			if (foodMode.Groupid == groupfoodModes2[j].Groupid) {
				for (int k = 0; k < groupfoodModes2[j].foodModes.length; k++) {
					if (foodMode.foodid == groupfoodModes2[j].foodModes[k].foodid) {
						return groupfoodModes2[j].foodModes[k].foodnumber;
					}
				}
			}

		}

		return 0;
	}
	
	/**
	 * Drops the static menu and the remark string before the superclass quits, so the next visit
	 * loads the menu again.
	 */
	@Override
	public void ONCLICK_QUIT(View v) {
		issave=true;
		groupfoodModes=null;
		MainApplication.RESULT_REMARKS_ZHENGDAN_STRING="";
		super.ONCLICK_QUIT(v);
	}
	
	/**
	 * Loads the menu from the file named by sjid followed by _food.txt in the app's files
	 * directory, the file saveFoodToTxt writes. A parsed file posts LOADFOODEND, which runs
	 * init_view. A missing file, a read error or a failed parse posts FOODREFRESH to fetch the
	 * menu from the server.
	 */
	private void getFoodFromTxt() {
		File foodFile = new File(filepath);
		LogUtil.d("food path=" + filepath);
		foodFile = new File(foodFile, "/" + sjid + "_food.txt");
		if (foodFile.exists()) {
			try {
				InputStream instream = new FileInputStream(foodFile);
				if (instream != null) {
					InputStreamReader inputreader = new InputStreamReader(
							instream);
					BufferedReader buffreader = new BufferedReader(inputreader);
					String line = "";
					String json = "";
					// Lines are joined without separators, which JSON parsing does not need; the
					// reader uses the platform default charset.
					while ((line = buffreader.readLine()) != null) {
						json += line;
					}
					instream.close();
					buffreader.close();
					try {
						if (parse(json)) {
							mHandler.sendEmptyMessage(LOADFOODEND);
							return;
						}else {
							mHandler.sendEmptyMessage(FOODREFRESH);
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mHandler.sendEmptyMessage(FOODREFRESH);
		}else {
			mHandler.sendEmptyMessage(FOODREFRESH);
		}

	}
	
	/**
	 * Clears the static menu, the set-meal snapshots and the remark string, so a later instance
	 * starts with none of them.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		groupfoodModes=null;
		taocanGroupfoodModes.clear();
		MainApplication.RESULT_REMARKS_ZHENGDAN_STRING="";
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshFood();
	}

	/**
	 * Fetches the menu on a new thread through OpenUrlGetJson with code 99. The reply is handled
	 * on the main looper, where views may be changed, and the pull-to-refresh state is ended
	 * first, so it stops even when parsing fails.
	 */
	private void refreshFood() {
		viewTool.showloading_dialog(this);
		Handler handler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				listView.onRefreshComplete();
				try {
					// Any exception, NumberFormatException from a price included, is caught here.
					// The loading dialog is still dismissed below. A reply that does not parse
					// keeps the loaded menu, its counts and foodMoney.
					if (parse(msg.obj.toString()) || groupfoodModes == null) {
						// The new menu has no set meal chosen, so none stays in the order either.
						taocanGroupfoodModes.clear();
						init_view();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The loading dialog shown at the start is dismissed whether parsing succeeded or
				// not.
				viewTool.dismiss_loadingdialog();
				super.handleMessage(msg);
			}
		};
		String url ="?m=foods&c=index&a=indexd";
		new Thread(new OpenUrlGetJson(url,handler, 99)).start();
	}
	
	/**
	 * Writes the reply text to the file getFoodFromTxt reads, replacing an older copy, in the
	 * platform default charset; an IOException is only logged.
	 */
	private void saveFoodToTxt(String result) {
		File foodFile = new File(filepath);
		LogUtil.d("food path=" + filepath);
		foodFile.mkdirs();
		foodFile = new File(foodFile, "/" + sjid + "_food.txt");
		if (foodFile.exists()) {
			foodFile.delete();
		}
		try {
			foodFile.createNewFile();

			FileOutputStream outStream = new FileOutputStream(foodFile);
			outStream.write(result.getBytes());
			outStream.close();

		} catch (IOException e) {
			e.printStackTrace();

		}
	}
}
