/*
 * Shows dishes grouped by food type in an expandable list. Each group header shows the type name
 * and its number of dishes, and each child row shows a dish's name, its price per unit and a
 * sold-out button. setGroupFoodInfoBeans replaces the group list by reference, without copying.
 * Pressing the button shows a loading dialog and starts a background request that sets the dish's
 * state to 0. The reply reaches a Handler, which closes the dialog and on success sets the dish's
 * foodstate to "0". When the reply carries a state, it redraws and asks the owning activity to
 * reload its list of dishes that are not sold out.
 */
package com.welrilor.adapetr;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.JalleRio.R;

import com.bean.FoodInfoBean;
import com.bean.GroupFoodInfoBean;
import com.http.OpenUrlGetJson;
import com.util.LogUtil;
import com.util.ViewTool;
import com.welrilor.ui.SellOffActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SellOffExpandableListViewAdapter extends BaseExpandableListAdapter {
	/**
	 * Empty until the activity supplies data, so both counts are 0 at first. Because the setter
	 * keeps the caller's list itself, later changes the caller makes to it show up at the next
	 * redraw.
	 */
	private List<GroupFoodInfoBean> groupFoodInfoBeans = new ArrayList<GroupFoodInfoBean>();
	private SellOffActivity context;
	private boolean isSellOff;
	private ViewTool viewTool;
	public SellOffExpandableListViewAdapter(SellOffActivity context){
		this.context = context;
		viewTool = new ViewTool(context);
	}
	
	public List<GroupFoodInfoBean> getGroupFoodInfoBeans() {
		return groupFoodInfoBeans;
	}
	public void setGroupFoodInfoBeans(List<GroupFoodInfoBean> groupFoodInfoBeans) {
		this.groupFoodInfoBeans = groupFoodInfoBeans;
	}
	
	public void setSellOff(boolean isSellOff){
		this.isSellOff = isSellOff;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupFoodInfoBeans.get(groupPosition).getFoodlist().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// One ViewHolder class serves both row kinds: child rows fill foodName, foodPrice and
		// sellOffFood, while group rows fill foodListName and foodnums.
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
		final FoodInfoBean foodInfoBean = groupFoodInfoBeans.get(groupPosition).getFoodlist().get(childPosition);
		
			viewHolder.sellOffFood.setText("沽清");
		viewHolder.foodName.setText(foodInfoBean.getFoodName());
		viewHolder.foodPrice.setText(foodInfoBean.getFoodPrice() + "/" + foodInfoBean.getFoodUnittool());
		viewHolder.sellOffFood.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					viewTool.showloading_dialog(context);
					// The Handler is created inside onClick on the main thread, so handleMessage
					// runs there and may touch views; it reads msg.obj as the JSONObject reply.
					Handler handler = new Handler() {
						public void handleMessage(Message msg) {
							JSONObject jsonObject = (JSONObject) msg.obj;
							viewTool.dismiss_loadingdialog();
							try {
								// The non-short-circuit & still evaluates both checks. A reply
								// without a state, or with a null one, only closes the dialog.
								if (jsonObject.has("state")
										& (!jsonObject.isNull("state"))) {
									if (jsonObject.getInt("state") == 1) {
										ViewTool.toast("沽清成功");
										// The dish is looked up again by the group and child
										// positions captured at bind time, in the list as it is
										// when the reply arrives.
										GroupFoodInfoBean groupFoodInfoBean = groupFoodInfoBeans.get(groupPosition);
										FoodInfoBean foodInfoBean = groupFoodInfoBean.getFoodlist().get(childPosition);
										foodInfoBean.setFoodstate("0");
									} else {
										ViewTool.toast(jsonObject.getString("msg"));
									}

									// This runs after success and failure alike, so the list is
									// redrawn and context.getUnSelloffList is called whatever the
									// state value.
									notifyDataSetChanged();
									context.getUnSelloffList();
								}
							} catch (JSONException e) {
								LogUtil.ex(e);
							}
							super.handleMessage(msg);
						}
					};

					// The path is relative and carries the dish's id and the target state 0.
					// SellOffListViewAdapter calls the same endpoint with state 1 to undo it.
					new Thread(new OpenUrlGetJson(
							"index.php?m=projectwrite&c=foods&a=setnotfoods"
									+ "&foodid=" + foodInfoBean.getFoodid()
									+ "&foodstate=0", handler, 0)).start();
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groupFoodInfoBeans.get(groupPosition).getFoodlist().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupFoodInfoBeans.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupFoodInfoBeans.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.selloff_listgroup_item, null);
			viewHolder.foodListName = (TextView) convertView.findViewById(R.id.selloff_group_foodname);
			viewHolder.foodnums = (TextView) convertView.findViewById(R.id.selloff_group_foodnum);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.foodListName.setText(groupFoodInfoBeans.get(groupPosition).getFoodTypeName());
		// Appending "" turns the size into a String, so setText shows the number instead of
		// treating the int as a resource id.
		viewHolder.foodnums.setText(groupFoodInfoBeans.get(groupPosition).getFoodlist().size()+"");
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// A tap on a child row itself does nothing; the button in the row has its own listener.
		return false;
	}
	
	class ViewHolder{
		TextView foodListName;
		TextView foodnums;
		TextView foodName;
		TextView foodPrice;
		Button sellOffFood;
	}

}
