/*
 * Edits a free-text remark for one food and shows a grid of options built from a '|'-separated
 * string. The string is picked with the same precedence as FoodZuoFa, falling back to the global
 * MainApplication.PUBLIC_FOODDOTYPE. OK copies the trimmed remark into the food bean and a global,
 * then returns it with MainApplication.RESULT_REMARKS_ZUOFA_STRING as the result.
 */
package com.welrilor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.JalleRio.R;

import com.MainApplication;
import com.bean.DishesInDetail;
import com.bean.FoodBean;
import com.welrilor.adapetr.FoodCategoryZuoFa;

public class FoodZuoFaActivity extends BaseActivity {
	private String[] categoryZuoFas,foodzuofa;
	private String categoryZuoFa;
	private int requestCode;
	private String fooddotype;
	private DishesInDetail dish;
	private FoodBean food;
	private String[] fooddotypes;
	private EditText editText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foodzuofa);
		food = (FoodBean) getIntent().getSerializableExtra("foodlist");
		dish=(DishesInDetail) getIntent().getSerializableExtra("dish");
		// initView runs after the extras are read because it prefills the remark from
		// food.foodRemark.
		initView();
		requestCode = MainApplication.RESULT_ZUOFA_CAIPIN;
		if(food!=null){
			categoryZuoFa=food.categoryZuoFa;
			fooddotype=food.fooddotype;
		}
		if(dish!=null){
			categoryZuoFa=dish.getFoodDoType();
		}
		if (!TextUtils.isEmpty(fooddotype)&&!"无".equals(fooddotype)&&!"null".equals(fooddotype.trim())&&!"".equals(fooddotype.trim())) {
			initZuoFa(fooddotype);
		} else if (!TextUtils.isEmpty(categoryZuoFa)&&!"无".equals(categoryZuoFa)&&!"null".equals(categoryZuoFa.trim())&&!"".equals(categoryZuoFa.trim())) {
			initZuoFa(categoryZuoFa);
		} else {
			// The last options string stored in MainApplication.PUBLIC_FOODDOTYPE, for example by
			// FoodZuoFa.
			initZuoFa(MainApplication.PUBLIC_FOODDOTYPE);
		}
		
	}
	/**
	 * "A|B" becomes two cells and "A" one cell. The adapter gets null where FoodZuoFa passes its
	 * display view.
	 */
	private void initZuoFa(String foodType){
		GridView gv = (GridView) findViewById(R.id.foodzuofaactivity_gv_categoryZuoFa);
		if(foodType.contains("|")){
			foodzuofa = foodType.split("\\|");
		}else{
			foodzuofa=new String[]{foodType};
		}
		gv.setAdapter(new FoodCategoryZuoFa(foodzuofa, addActivity(), food,dish,null));
	}
	private void initView() {
		this.findViewById(R.id.subtable_ok).setVisibility(View.VISIBLE);
		editText=(EditText) findViewById(R.id.zuofasutil_edtext);
		
		((TextView)findViewById(R.id.system_toptextview)).setText("备注、做法");
		if(food!=null&& !TextUtils.isEmpty(food.foodRemark)){
			editText.setText(food.foodRemark);
		}

	}
	/**
	 * The same trimmed text goes to the global, the bean and the "foodRemark" extra. The result
	 * code is RESULT_ZUOFA_CAIPIN.
	 */
	public void ONCLICK_OK(View view){
		Intent data = new Intent(this, SubTableActivity.class);
		MainApplication.RESULT_REMARKS_FOODREMARKS_STRING=editText.getText().toString().trim();
		if(food!=null){
		food.foodRemark=editText.getText().toString().trim();
		}
		data.putExtra("foodRemark",editText.getText().toString().trim());
		data.putExtra("foodZuoFa", MainApplication.RESULT_REMARKS_ZUOFA_STRING);
		setResult(requestCode, data);
		this.backMyActivity();
	}
	int count=0;
	private String SubTable_food="SubTable_food";
	private String[] strs;
	LinearLayout[] layouts=new LinearLayout[3];
	@Override
	public Activity addActivity() {
		return this;
	}
}
