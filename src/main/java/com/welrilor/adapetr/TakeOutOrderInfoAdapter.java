/*
 * Shows the dishes of one takeout order from a fixed array, one row per dish with its name, its
 * quantity with unit, and its price. The array is kept as given. getItem returns null and
 * getItemId returns 0, so rows are tied to the array only by position.
 */
package com.welrilor.adapetr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.JalleRio.R;

import com.bean.FoodMode;

public class TakeOutOrderInfoAdapter extends BaseAdapter {
	private FoodMode[] foodModes;
	private Context context;
	public TakeOutOrderInfoAdapter(FoodMode[] foodModes, Context context){
		this.foodModes = foodModes;
		this.context = context;
	}

	@Override
	public int getCount() {
		return foodModes.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			convertView = View.inflate(context, R.layout.item_listview_orderoneinfo_takeout, null);
			holder.foodname = (TextView) convertView.findViewById(R.id.orderoneinfo_takeout_tv_foodname);
			holder.foodnum = (TextView) convertView.findViewById(R.id.orderoneinfo_takeout_tv_foodnum);
			holder.foodprice = (TextView) convertView.findViewById(R.id.orderoneinfo_takeout_tv_foodprice);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		holder.foodname.setText(foodModes[position].foodname);
		holder.foodnum.setText(foodModes[position].foodnumber + foodModes[position].unittool + "");
		// The cast truncates toward zero. For example, 12.0 gives 12, which equals the price, so
		// the row shows the currency sign and 12. A price of 12.5 gives 12, which does not match,
		// so the row shows 12.5 followed by the yuan character.
		int price = (int) foodModes[position].foodprice;
		// whole prices are shown without decimals
		if(price==foodModes[position].foodprice){
			holder.foodprice.setText( "\uffe5"+price);
		}else{
			holder.foodprice.setText(foodModes[position].foodprice + "元");
		}
		
		
		return convertView;
	}
	
	class Holder{
		TextView foodname;
		TextView foodnum;
		TextView foodprice;
	}

}
