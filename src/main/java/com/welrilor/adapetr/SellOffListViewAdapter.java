/*
 * Lists dishes already marked sold out. Each row reuses the sold-out item layout, with the button
 * relabelled as cancel. setSellOffFoodList keeps the given list by reference. Pressing cancel
 * shows the activity's loading dialog and starts a background request that sets the dish's state
 * to 1. The reply reaches a Handler that closes the dialog and on success sets that entry's
 * foodstate to "1". When the reply has a state, the Handler redraws and calls
 * context.getSelloffList to reload the list.
 */
package com.welrilor.adapetr;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.JalleRio.R;

import com.bean.FoodInfoBean;
import com.http.OpenUrlGetJson;
import com.util.LogUtil;
import com.util.ViewTool;
import com.welrilor.ui.SellOffActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SellOffListViewAdapter extends BaseAdapter {
	private SellOffActivity context;
	/**
	 * Empty until the activity sets it, so getCount returns 0 at first.
	 */
	private List<FoodInfoBean> sellOffFoodList = new ArrayList<FoodInfoBean>();
	public SellOffListViewAdapter(SellOffActivity context){
		this.context = context;
	}
	public List<FoodInfoBean> getSellOffFoodList() {
		return sellOffFoodList;
	}
	public void setSellOffFoodList(List<FoodInfoBean> sellOffFoodList) {
		this.sellOffFoodList = sellOffFoodList;
	}
	@Override
	public int getCount() {
		return sellOffFoodList.size();
	}
	@Override
	public Object getItem(int position) {
		return sellOffFoodList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.selloff_exlistview_item, null);
			viewHolder.foodName = (TextView) convertView.findViewById(R.id.selloff_exlistview_item_tv_food_name);
			viewHolder.foodPrice = (TextView) convertView.findViewById(R.id.selloff_exlistview_item_tv_food_price);
			viewHolder.sellOffFood = (Button) convertView.findViewById(R.id.selloff_exlistview_item_tv_selloff);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final FoodInfoBean foodInfoBean = sellOffFoodList.get(position);
		viewHolder.foodName.setText(foodInfoBean.getFoodName());
		// The label is set on every bind because the layout is shared with the sold-out screen,
		// whose button reads differently.
		viewHolder.sellOffFood.setText("取消");
		viewHolder.foodPrice.setText(foodInfoBean.getFoodPrice() + "/" + foodInfoBean.getFoodUnittool());
		viewHolder.sellOffFood.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					context.viewTool.showloading_dialog(context);
					// Created in onClick on the main thread, so the reply is handled on the UI
					// thread, where views and the dialog can be changed.
					Handler handler = new Handler() {
						public void handleMessage(Message msg) {
							context.viewTool.dismiss_loadingdialog();
							JSONObject jsonObject = (JSONObject) msg.obj;
							try {
								// Both conditions are evaluated because of the single &. A reply
								// without a usable state only dismisses the dialog.
								if (jsonObject.has("state")
										& (!jsonObject.isNull("state"))) {
									if (jsonObject.getInt("state") == 1) {
										// The entry is read by the position captured at bind time,
										// in the list as it is when the reply arrives, not through
										// the bean captured above.
										sellOffFoodList.get(position).setFoodstate("1");
										ViewTool.toast("取消成功");
									} else {
										ViewTool.toast(jsonObject.getString("msg"));
									}

									// Runs whether the state was 1 or not, so the list is redrawn
									// and reloaded after every reply that carries a state.
									notifyDataSetChanged();
									context.getSelloffList();
								}
							} catch (JSONException e) {
								LogUtil.ex(e);
							}
							super.handleMessage(msg);
						}
					};
					// Same endpoint as the sold-out action in the expandable adapter, but with
					// foodstate=1 instead of 0.
					new Thread(new OpenUrlGetJson(
							"index.php?m=projectwrite&c=foods&a=setnotfoods"
									+ "&foodid=" + foodInfoBean.getFoodid()
									+ "&foodstate=1", handler, 0)).start();
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		TextView foodName;
		TextView foodPrice;
		Button sellOffFood;
	}
}
