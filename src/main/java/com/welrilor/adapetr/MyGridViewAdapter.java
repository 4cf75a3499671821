/*
 * Shows one checkbox per entry of a GroupfoodMode's foodModes array and caps how many can be
 * checked at its foodsetmealnumber. The adapter writes choices straight into the GroupfoodMode it
 * was given: each entry's taocan_isChecked flag and the group's checkboxCheckedCount, so any
 * holder of that object sees the selection. The count also drives the parent group holder's
 * downfood_taocan_ok view, which is visible while at least one box is checked, and the
 * foodsetmealIsVisible flag that mirrors it.
 */
package com.welrilor.adapetr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.com.JalleRio.R;

import com.bean.GroupfoodMode;
import com.util.ViewTool;
import com.welrilor.ui.DownfoodActivity;

/**
 * 内部GridView适配器 
 *
 */ 
public class MyGridViewAdapter extends BaseAdapter {

	private Context context;
	private GroupfoodMode groupfoodMode;
	public GroupfoodMode groupfoodModes = new GroupfoodMode();
	private DownfoodActivity.Downfood_ListAdapter.GroupHolder groupHolder;
	private ViewTool viewTool;
	private boolean flag;
	private TextView buyfoodinfo;
	public MyGridViewAdapter(Context context,TextView buyfoodinfo,GroupfoodMode groupfoodModes,DownfoodActivity.Downfood_ListAdapter.GroupHolder groupHolder, ViewTool viewTool){
		this.context = context;
		this.buyfoodinfo = buyfoodinfo;
		this.groupfoodModes = groupfoodModes; 

		// One slot is allocated per entry, but the array is only sized here; its elements are
		// never filled in this class.
		this.groupfoodModes.cbs =new CheckBox[this.groupfoodModes.foodModes.length];//两层控制  表示第二层的总个数
		this.groupHolder = groupHolder;
		this.viewTool = viewTool;
		
	}
	/**
	 * Clears every dish's checked flag and checkboxCheckedCount with them.
	 */
	public void setGroupfoodModes(GroupfoodMode groupfoodModes) {
		this.groupfoodMode = groupfoodModes;
		this.groupfoodModes = groupfoodMode; 
		this.groupfoodModes.checkboxCheckedCount = 0;
		for (int j = 0; j < this.groupfoodModes.foodModes.length; j++) {
			this.groupfoodModes.foodModes[j].taocan_isChecked = false;
		}
	}
	public GroupfoodMode getGroupfoodModes() {
		return groupfoodMode;
	}
	@Override
	public int getCount() {
		
		return groupfoodModes.foodModes.length;
	}

	@Override
	public Object getItem(int position) {
		
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	/**
	 * 是否有checkbox被选中
	 * @return
	 */
	public boolean isCheckBoxSelected()
	{
		return groupfoodModes.checkboxCheckedCount > 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.downfood_taocan_checkbox, null);
			holder = new Holder();
			holder.cb = (CheckBox) convertView.findViewById(R.id.taocan_checkbox);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		CheckBox cb = holder.cb;
		//单选按钮监听器
		checkBoxListener(position, cb);
		cb.setText(groupfoodModes.foodModes[position].foodname);
		//判断套餐是否被选中
		if (groupfoodModes.foodModes[position].taocan_isChecked) {
			cb.setChecked(true);
		}else {
			cb.setChecked(false);
		}
		return convertView;
	}
	/**
	 * checkbox的监听方法
	 * @param position
	 * @param cb
	 */
	private void checkBoxListener(final int position, final CheckBox cb) {
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The listener acts only when the box disagrees with the stored flag. This filters
				// out rebinding in getView and the uncheck issued when a pick is refused.
				if (isChecked != groupfoodModes.foodModes[position].taocan_isChecked ) {//判断checkbox是否被选中
				if (isChecked) {
					// With foodsetmealnumber 2 and two boxes already checked, a count of 2 is not
					// below 2. A third check is therefore reverted and a toast shows the limit.
					if (groupfoodModes.checkboxCheckedCount < groupfoodModes.foodsetmealnumber) 
					{
						groupfoodModes.foodModes[position].taocan_isChecked = isChecked;
						groupfoodModes.checkboxCheckedCount++;
						groupHolder.downfood_taocan_ok.setVisibility(View.VISIBLE);
						groupfoodModes.foodsetmealIsVisible = true;
					}else {
						//绑定的checbox最多选择多少个
						buttonView.setChecked(false);
						ViewTool.toast("此套餐只能选择" + groupfoodModes.foodsetmealnumber +"份" );
					}
				}else {
					groupfoodModes.foodModes[position].taocan_isChecked = isChecked;

					groupfoodModes.checkboxCheckedCount--;
					// The confirm view is hidden and the visibility flag cleared only once the
					// last checked box is cleared.
					if (groupfoodModes.checkboxCheckedCount == 0) {
						groupHolder.downfood_taocan_ok.setVisibility(View.INVISIBLE);
						groupfoodModes.foodsetmealIsVisible = false;
					}
				}
				}
			}
		});
		
	}
	private class Holder{
		CheckBox cb;
	}
}
