/*
 * Binds a list of TableMode objects to grid cells that show a table's name, a status colour and,
 * for some statuses, money, booking and timing details. getView reuses the cell's ViewHolder and
 * lets judgeMode pick the background and detail-panel visibility from the numeric status. It then
 * fills each text field, blanking those whose source value is empty. The list is swapped as a
 * whole through setTableModes.
 */
package com.welrilor.adapetr;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.JalleRio.R;

import com.MainApplication;
import com.bean.TableMode;
import com.util.LogUtil;
import com.util.OrderUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewHomePageGridViewAdapter extends BaseAdapter {

	private List<TableMode> tableModes = new ArrayList<TableMode>();
	private Context context;
	
	public NewHomePageGridViewAdapter(Context context)
	{
		this.context = context;
	}
	public List<TableMode> getTableModes() {
	
		return tableModes;
	}
	
	public void setTableModes(List<TableMode> tableModes) {
		this.tableModes = tableModes;
	}
	
	@Override
	public int getCount() {
		return tableModes.size();
	}

	@Override
	public Object getItem(int position) {
		return tableModes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		//获取当前时间字符串
		Date date = new Date();
		// Only the length of this current-time string is used below, to cut a matching prefix plus
		// one separator character off bookTime and dinnerTime.
		String realTime = MainApplication.TimeStamp2MyDate(date);
		LogUtil.d(realTime);
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.newhomepage_grid_item, null);
			holder.mBookTimeTV = (TextView) convertView.findViewById(R.id.newhomepage_booktime_tv);
			holder.mBookMoneyTV = (TextView) convertView.findViewById(R.id.newhomepage_bookmoney_tv);
			holder.mBookSource = (TextView) convertView.findViewById(R.id.newhomepage_booksource_tv);
			holder.mCustomerInfo = (TextView) convertView.findViewById(R.id.newhomepage_customerinfo_tv);
			holder.mActulMoneyTV = (TextView) convertView.findViewById(R.id.newhomepage_actulmoney_tv);
			holder.mDinnerTime = (TextView) convertView.findViewById(R.id.newhomepage_dinnertime_tv);
			holder.mDinnerPeople = (TextView) convertView.findViewById(R.id.newhomepage_dinnerpeople_tv);
			
			holder.mTableName = (TextView) convertView
					.findViewById(R.id.newhomepage_grid_item_tablename_tv);
			holder.mRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.newhomepage_grid_rl);
			holder.mTableInfoRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.newhomepage_grid_tableinfo_rl);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		TableMode tableMode = tableModes.get(position);
		holder.mTableName.setText(tableMode.name);
		// The name is reset to white on every bind because judgeMode only switches it to black for
		// statuses 12 and 1. Without this reset, a recycled cell would keep the black text.
		holder.mTableName.setTextColor(context.getResources().getColor(
				R.color.white));
		// 设置模块的状态
		judgeMode(holder, tableMode);
		
		// An unpaid amount is shown only when both alreadyPay and actualOrderMoney are non-blank.
		if(tableMode.alreadyPay != null&&!TextUtils.isEmpty(tableMode.alreadyPay.trim()))
		{
			if(!TextUtils.isEmpty(tableMode.actualOrderMoney.trim()))
			{
				float unpaymoney = 0;
				try 
				{
					// Unpaid is actual minus paid minus discount, so 120 − 50 − 10 gives 60. If
					// any field fails to parse, the exception is swallowed and unpaymoney stays 0.
					unpaymoney = Float.parseFloat(tableMode.actualOrderMoney.trim())-
							Float.parseFloat(tableMode.alreadyPay.trim())-
							Float.parseFloat(tableMode.alldiscounttotal.trim());
				} 
				catch (Exception e) 
				{
				}
				// A negative result, such as 100 − 120 − 0 = −20, is shown as zero instead of a
				// negative figure.
				if(unpaymoney >= 0)
					holder.mBookMoneyTV.setText("￥"+OrderUtil.getMoney(unpaymoney));
				else
					holder.mBookMoneyTV.setText("￥"+" 0");
			}
			else
			{
				holder.mBookMoneyTV.setText("");
			}
		}
		else
		{
			holder.mBookMoneyTV.setText("");
		}
		
		if(!TextUtils.isEmpty(tableMode.bookSource))
		{
			if(TextUtils.isEmpty(tableMode.reservationsperson))
			{
				// The model's field is normalised to an empty string, so the prefix is followed
				// directly by bookSource with no parentheses.
				tableMode.reservationsperson = "";
				holder.mBookSource.setText("订："+tableMode.reservationsperson+tableMode.bookSource);
			}
			else
			{
				holder.mBookSource.setText("订："+"("+tableMode.reservationsperson+")"+tableMode.bookSource);
			}
		}
		else
		{
			holder.mBookSource.setText("");
		}
		
		if(!TextUtils.isEmpty(tableMode.customerInfo))
		{
			String reservationnumber = "";
			if(TextUtils.isEmpty(tableMode.reservationnumber))
			{
				tableMode.reservationnumber = "";
			}
			else
			{
				// The reservation number is appended after an asterisk only when present. An empty
				// number is written back to the model as an empty string.
				reservationnumber = "*"+tableMode.reservationnumber;
			}
			holder.mCustomerInfo.setText("客："+tableMode.customerInfo+reservationnumber);
		}
		else
		{
			holder.mCustomerInfo.setText("");
		}
		
		if(!TextUtils.isEmpty(tableMode.bookTime))
		{
			// The leading part of bookTime, as long as realTime plus one more character, is
			// dropped.
			holder.mBookTimeTV.setText(tableMode.bookTime.substring(realTime.length()+1));
		}
		else
		{
			holder.mBookTimeTV.setText("");
		}
		
		if(!TextUtils.isEmpty(tableMode.actualOrderMoney.trim()))
		{
			float actualOrderMoney = 0;
			try 
			{
				actualOrderMoney = Float.parseFloat(tableMode.actualOrderMoney);
			} 
			catch (Exception e) 
			{
			}
			// Whole amounts lose their decimals: "88.0" parses to 88.0, casts to 88 and shows as
			// ￥88, while "88.5" shows the raw string. A parse failure leaves 0, which equals its
			// cast and shows ￥0.
			int wholeMoney = (int)actualOrderMoney;
			if(wholeMoney == actualOrderMoney)
			holder.mActulMoneyTV.setText("￥" +wholeMoney);
			else
			holder.mActulMoneyTV.setText("￥" +tableMode.actualOrderMoney);
		}
		else
		{
			holder.mActulMoneyTV.setText("");
		}
		
		if(!TextUtils.isEmpty(tableMode.dinnerTime))
		{
			holder.mDinnerTime.setText(tableMode.dinnerTime.substring(realTime.length()+1));
		}
		else
		{
			holder.mDinnerTime.setText("");
		}
		
		// usersize is written for every table regardless of status.
		holder.mDinnerPeople.setText(tableMode.usersize+"位");
		return convertView;
	}

	/**
	 * Maps status codes to a background selector and to whether the table-info panel is visible.
	 * Statuses 12 and 1 share a white style with black name text, and 2 and 0 share the bright red
	 * one; only status 2 also sets the booking time to white. Unlisted codes fall to default and
	 * change nothing, leaving whatever styling the reused cell already had.
	 */
	private void judgeMode(ViewHolder holder, TableMode tableModel) {
		switch (tableModel.status) 
		{
		case 2: //已订
			
			holder.mRelativeLayout.setBackgroundResource(R.drawable.button_bright_red_bg_selector);
			holder.mTableInfoRelativeLayout.setVisibility(View.VISIBLE);
			holder.mBookTimeTV.setTextColor(context.getResources().getColor(
					R.color.white));
			break;
		case 11://绑定
			
			holder.mRelativeLayout
					.setBackgroundResource(R.drawable.button_bind_bg_selector);
			holder.mTableInfoRelativeLayout.setVisibility(View.VISIBLE);
			break;

		case 12://空闲
			
			holder.mRelativeLayout
					.setBackgroundResource(R.drawable.button_white_bg_selector);
			holder.mTableInfoRelativeLayout.setVisibility(View.INVISIBLE);
			holder.mTableName.setTextColor(context.getResources().getColor(
					R.color.black_90));
			break;

		case 1: //预清台
		
			holder.mRelativeLayout
					.setBackgroundResource(R.drawable.button_white_bg_selector);
			holder.mTableInfoRelativeLayout.setVisibility(View.INVISIBLE);
			holder.mTableName.setTextColor(context.getResources().getColor(
					R.color.black_90));
			break;
		case 0: //已开台
			
			holder.mRelativeLayout
					.setBackgroundResource(R.drawable.button_bright_red_bg_selector);
			holder.mTableInfoRelativeLayout.setVisibility(View.VISIBLE);
			break;
			
		case 3://账单	
			
			holder.mRelativeLayout.setBackgroundResource(R.drawable.button_blue_bg_selector);
			holder.mTableInfoRelativeLayout.setVisibility(View.VISIBLE);
			break;
		case 6://临时菜单
			holder.mRelativeLayout
			.setBackgroundResource(R.drawable.button_lake_blue_bg_selector);
			holder.mTableInfoRelativeLayout.setVisibility(View.VISIBLE);
			break;
		case 7: //点钟台	
			holder.mRelativeLayout.setBackgroundResource(R.drawable.button_yellow_bg_selector);
			// Status 7 shows the yellow background but hides the info panel, as status 5 does with
			// brown.
			holder.mTableInfoRelativeLayout.setVisibility(View.INVISIBLE);
			break;
		case 5://已结台
			holder.mRelativeLayout.setBackgroundResource(R.drawable.button_brown_bg_selector);
			holder.mTableInfoRelativeLayout.setVisibility(View.INVISIBLE);
			break;

			default:
				break;
		}
	}
	class ViewHolder
	{
		// 已开台\预订\桌位状态
		TextView mTableName, mBookSource, mCustomerInfo;
		//预订时间
		TextView mBookTimeTV;
		//未付金额
		TextView mBookMoneyTV;
		//实际金额
		TextView mActulMoneyTV;
		//开台时间
		TextView mDinnerTime;
		//开台人数
		TextView mDinnerPeople;
		//外层RelativeLayout
		RelativeLayout mRelativeLayout;
		//桌子信息层
		RelativeLayout mTableInfoRelativeLayout;
		
	}
}
