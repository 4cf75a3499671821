/*
 * Lets the user pick options for one food on two tabs, each showing a pull-to-refresh grid built
 * from a '|'-separated string. Each tab's string comes from the intent's food or dish, from a
 * cache file in the app files directory, or from the server, and notifyDataChange splits it into
 * that tab's adapter. currentType decides which adapter notifyDataChange fills and whether a late
 * network reply may change the grid. MainApplication.PUBLIC_FOODDOTYPE and specialRequirements
 * hold the latest strings. The FoodBean from the intent is shared with both adapters and the
 * display view, and Save returns its count, flags and lists.
 */
package com.welrilor.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.JalleRio.R;

import com.Constants;
import com.MainApplication;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bean.DishesInDetail;
import com.bean.FoodBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.http.HttpManager;
import com.util.FileUtils;
import com.util.LogUtil;
import com.welrilor.adapetr.FoodCategoryZuoFa;
import com.welrilor.adapetr.TeShuYaoQiuAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodZuoFa extends BaseActivity implements PullToRefreshBase.OnRefreshListener<GridView>{
	private static final int TYPE_ZUOFA = 0;
	private static final int TYPE_XUQIU = 1;
	/**
	 * Starts on the first tab, so the string chosen in onCreate goes through the TYPE_ZUOFA branch
	 * of notifyDataChange.
	 */
	private int currentType = TYPE_ZUOFA;
	private RadioGroup rg;
	private RadioButton zuofa,xuqiu;
	private TextView display;
	private TextView save;
	private PullToRefreshGridView gv;
	private String[] categoryZuoFas;
	private String categoryZuoFa;
	private int requestCode;
	private String fooddotype;
	private DishesInDetail dish;
	String  filepath;
	private FoodBean food;
	private TeShuYaoQiuAdapter tsyqAdapter;
	private FoodCategoryZuoFa zuofaAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_zuofa);
		initView();
		// onCreate reads food.zuofaList and food.tsyqList below, so callers are expected to pass
		// this "foodlist" extra.
		food=(FoodBean) getIntent().getSerializableExtra("foodlist");
		dish=(DishesInDetail) getIntent().getSerializableExtra("dish");
		// The internal files directory holds the cache files flavor.dat and
		// specialRequirements.dat read and written below.
		filepath=getApplicationContext().getFilesDir().getAbsolutePath();
		requestCode = MainApplication.RESULT_ZUOFA_CAIPIN;
		if(food!=null){
			categoryZuoFa=food.categoryZuoFa;
			fooddotype=food.fooddotype;
		}
		// When both extras are present, the dish's type replaces food.categoryZuoFa, but
		// food.fooddotype still wins below.
		if(dish!=null){
			categoryZuoFa=dish.getFoodDoType();
		}
		// Order of choice is fooddotype, then categoryZuoFa, then null, which means cache or
		// server. Values that are empty, "无", "null" or only whitespace count as absent. For
		// example, fooddotype "  " trims to "" and is skipped.
		if (!TextUtils.isEmpty(fooddotype)&&!"无".equals(fooddotype)&&!"null".equals(fooddotype.trim())&&!"".equals(fooddotype.trim())) {
			initZuoFa(fooddotype);
		} else if (!TextUtils.isEmpty(categoryZuoFa)&&!"无".equals(categoryZuoFa)&&!"null".equals(categoryZuoFa.trim())&&!"".equals(categoryZuoFa.trim())) {
			initZuoFa(categoryZuoFa);
		} else {
			initZuoFa(null);
		}
		// Each entry of both lists is followed by ';', so zuofaList [a] and tsyqList [b] display
		// as "a;b;".
		StringBuilder sb=new StringBuilder();
		for (String str : food.zuofaList) {
			sb.append(str+";");
		}
		for (String str : food.tsyqList) {
			sb.append(str+";");
		}
		display.setText(sb.toString());
	}
	/**
	 * A non-empty string is shown directly. Otherwise flavor.dat is tried, and a missing or empty
	 * file falls back to a server request.
	 */
	private void initZuoFa(String foodType){
		if (foodType != null && !foodType.equals("")) {
			notifyDataChange(foodType);
		} else {
			File file = new File(filepath, "flavor.dat");
			if (file.exists()) {
				String tmp = getStringFromFile(file);
				if (tmp!=null&&tmp.length() > 0) {
					// The prefix puts the "自定义" entry first and guarantees a '|', without which
					// notifyDataChange shows nothing.
					tmp="自定义|"+tmp;
					MainApplication.PUBLIC_FOODDOTYPE=tmp;
					notifyDataChange(tmp);
				} else {
					refreshZuoFa();
				}
			}else{
				refreshZuoFa();
			}
		}
	}
/**
 * Serves the second tab from the last server response cached in specialRequirements.dat. A missing
 * or empty file, a JSON error, or a state other than 1 all fall through to refreshXuQiu. Example:
 * customerask ["a","b"] becomes "自定义|a|b|".
 */
public void specialRequirements(){
	File file = new File(filepath, "specialRequirements.dat");
	if (file.exists()) {
		String tmp = getStringFromFile(file);
		if (tmp != null && tmp.length() > 0) {
			try {
				JSONObject result = new JSONObject(tmp);
				if(result.has("state")){
					try {
						if(result.getInt("state")==1){
							JSONArray customerask=result.getJSONArray("customerask");
							MainApplication.specialRequirements="";
							int length=customerask.length();
							for (int i = 0; i < length; i++) {
								MainApplication.specialRequirements+=customerask.getString(i)+"|";
							}
							MainApplication.specialRequirements="自定义|"+MainApplication.specialRequirements;
							notifyDataChange(MainApplication.specialRequirements);
							// Returning here skips the network request once the cache has been
							// shown.
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
	}
	refreshXuQiu();
}
	/**
	 * Lines are joined with no separator, so "a|" and "b|" on two lines read as "a|b|". An empty
	 * file gives "", and any exception gives null.
	 */
	private String getStringFromFile(File file) {
		String str = "";
		try {
			InputStream in = new FileInputStream(file);
			BufferedReader read = new BufferedReader(new InputStreamReader(in));
			String line;
			while ((line = read.readLine()) != null)
				str += line;
			read.close();
			LogUtil.d(str);
			return str;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	private void initView() {
		display=(TextView) findViewById(R.id.display);
		save=(TextView) findViewById(R.id.orderoneinfo_cancelorder);
		save.setVisibility(View.VISIBLE);
		save.setText("保存");
		save.setOnClickListener(saveListener);
		((TextView)findViewById(R.id.system_toptextview)).setText("单品备注");
		rg=(RadioGroup) findViewById(R.id.foodzuofa_radiogroup);
		rg.setOnCheckedChangeListener(rgChangeListener);
		zuofa=(RadioButton) findViewById(R.id.foodzuofa_zuofa);
		xuqiu=(RadioButton) findViewById(R.id.foodzuofa_teshuxuqiu);
		gv=(PullToRefreshGridView) findViewById(R.id.foodzuofaactivity_gv_categoryZuoFa);
		gv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		gv.setOnRefreshListener(this);

	}
	private RadioGroup.OnCheckedChangeListener rgChangeListener=new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
	        switch (checkedId) {
	        case R.id.foodzuofa_zuofa:
	        	currentType = TYPE_ZUOFA;                          
	        	zuofa.setTextColor(Color.RED);
	        	xuqiu.setTextColor(Color.GRAY);
	        	initZuoFa(null);
	            break;
	        case R.id.foodzuofa_teshuxuqiu:
	        	currentType = TYPE_XUQIU;
	        	zuofa.setTextColor(Color.GRAY);
	        	xuqiu.setTextColor(Color.RED);
	        	specialRequirements();
	            break;
	        }
		}
	};
	private View.OnClickListener saveListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
	    	System.out.println(food);
			Intent data = new Intent(addActivity(), SubTableActivity.class);
			data.putExtra("count",food.count);
			data.putExtra("zuofaIsChecked",food.zuofaIsChecked);
			data.putExtra("tsyqIsChecked",food.tsyqIsChecked);
			data.putStringArrayListExtra("zuofaList",  (ArrayList<String>) food.zuofaList);
			data.putStringArrayListExtra("tsyqList",  (ArrayList<String>) food.tsyqList);
			
			// The result code is MainApplication.RESULT_ZUOFA_CAIPIN, set in onCreate.
			setResult(requestCode, data);
			finish();
		
		}
	};
	public void ONCLICK_OK(View view){

	}
	/**刷新*/
	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		// A pull refresh reloads from the server only the tab currently shown.
		switch (currentType) {
		case TYPE_ZUOFA:refreshZuoFa();
			break;
		case TYPE_XUQIU:refreshXuQiu();
			break;

		default:
			break;
		}
		
	}
	/**
	 * Requests the merchant's flavor list and keeps only entries whose foodcode is JSON null or
	 * "null". An entry with no foodcode key throws and is skipped. Example: [{foodcode:null,
	 * workway:"A"}, {foodcode:"12", workway:"B"}] gives "A|", shown as "自定义|A|".
	 */
	private void refreshZuoFa() {
		String key=MainApplication.getInstance().getPreManager().getMid("");
		String url = Constants.GET_DOWAY_URL + "api/msd.php?_url=/msd3.0/" + key+"/flavor/";
		try {
			HttpManager.getByUrl(FoodZuoFa.this, url,new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							LogUtil.d("data=" + response.toString());
							gv.onRefreshComplete();
							final StringBuilder sb = new StringBuilder();
							JSONArray json=response.optJSONArray("data");
							if (json != null) {
								for (int i = 0, length = json.length(); i < length; i++) {
									try {
										JSONObject info = json.getJSONObject(i);
										if(info.getString("foodcode")==null||info.getString("foodcode").equals("null")){
											sb.append(info.optString("workway")).append("|");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
							MainApplication.PUBLIC_FOODDOTYPE = "自定义|"+sb.toString();
							// A reload drops this tab's picks, so count becomes the number of
							// picks left on the other tab.
							food.zuofaList.clear();
							food.count=food.tsyqList.size();
							// Shown only while its tab is still the current one.
							if (currentType == TYPE_ZUOFA) {
								notifyDataChange(MainApplication.PUBLIC_FOODDOTYPE);
							}
							// The file is written off the main thread and without the prefix,
							// since initZuoFa adds "自定义|" when reading it.
							new Thread(){
								public void run() {
									FileUtils.saveFile(filepath, "flavor.dat",sb.toString());
								}

							}.start();
						
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							gv.onRefreshComplete();
							// On failure the grid offers only the "自定义" entry.
							MainApplication.PUBLIC_FOODDOTYPE = "自定义|";
							food.zuofaList.clear();
							food.count=food.tsyqList.size();
							if (currentType == TYPE_ZUOFA) {
								notifyDataChange(MainApplication.PUBLIC_FOODDOTYPE);
							}
						}
					});
		} catch (Exception e) {
			gv.onRefreshComplete();
			// If the request cannot be issued at all, the fallback is shown without checking which
			// tab is current.
			MainApplication.PUBLIC_FOODDOTYPE = "自定义|";
			food.zuofaList.clear();
			food.count=food.tsyqList.size();
			notifyDataChange(MainApplication.PUBLIC_FOODDOTYPE);
		}
	}
	private void refreshXuQiu() {
		// A relative URL passed to HttpManager.get, unlike the full URL refreshZuoFa builds for
		// getByUrl.
		String url="?m=foods&c=index&a=customerask";
		try {
			HttpManager.get(FoodZuoFa.this, url,new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(final JSONObject response) {
							gv.onRefreshComplete();
							boolean has = response.has("state");
							try {
								// Only state 1 counts as success. Any other reply just ends the
								// pull animation and leaves the grid as it was.
								if (has && response.getInt("state") == 1) { //刷新成功
									JSONArray customerask = response.getJSONArray("customerask");
									MainApplication.specialRequirements = "";
									for (int i = 0; i < customerask.length(); i++) {
										MainApplication.specialRequirements += customerask.getString(i) + "|";
									}
									MainApplication.specialRequirements = "自定义|" + MainApplication.specialRequirements;
									food.tsyqList.clear();
									food.count=food.zuofaList.size();
									// Shown only while its tab is still the current one.
									if (currentType == TYPE_XUQIU) {
										notifyDataChange(MainApplication.specialRequirements);
									}
									new Thread(){
										public void run() {
											// The whole response is cached, because
											// specialRequirements parses the same state and
											// customerask fields from the file.
											FileUtils.saveFile(filepath, "specialRequirements.dat",response.toString());
										}

									}.start();
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							gv.onRefreshComplete();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			gv.onRefreshComplete();
		}
	}
	/**
	 * Splitting drops trailing empty strings, so "自定义|A|B|" gives ["自定义","A","B"]. A string with
	 * no '|' is not split. Each adapter is built once and then refilled with setZuoFa. It is
	 * reattached every time because both tabs share one grid.
	 */
	private void notifyDataChange(String str){
		LogUtil.d("notifyDataChange");
		LogUtil.d("str="+str);
		String[] foodzuofa = null;
		switch (currentType) {
		case TYPE_ZUOFA:
			if(str.contains("|")){
				foodzuofa = str.split("\\|");
			}
			if (foodzuofa != null) {
				if(zuofaAdapter==null){
					zuofaAdapter=new FoodCategoryZuoFa(foodzuofa, this, food,dish,display);
				}
				
				zuofaAdapter.setZuoFa(foodzuofa);
				gv.setAdapter(zuofaAdapter);
				zuofaAdapter.notifyDataSetChanged();
			}
			break;
		case TYPE_XUQIU:
			if(str.contains("|")){
				foodzuofa = str.split("\\|");
			}
			if (foodzuofa != null) {
				if(tsyqAdapter==null){
					tsyqAdapter = new TeShuYaoQiuAdapter(foodzuofa,this,food,dish,display);
				}
				tsyqAdapter.setZuoFa(foodzuofa);
			}
			// Reattaching here swaps the shared grid back from the other tab's adapter.
			gv.setAdapter(tsyqAdapter);
			tsyqAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}
}
