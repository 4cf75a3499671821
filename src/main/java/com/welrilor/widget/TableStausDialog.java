/*
 * Shows a table-status filter menu whose options are TextViews found in onCreate, each with the
 * dialog registered as its click listener. A click is passed unchanged to the TablestatusCallBack
 * given to setCallback, which decides which filter was chosen by inspecting the view. The public
 * view fields stay null until the dialog has been created, that is, until it is first shown.
 */
package com.welrilor.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.JalleRio.R;

/**
 * 桌台状态过滤
 */
public class TableStausDialog extends Dialog implements View.OnClickListener {
	public TextView mBlankTV;
	public TextView mSellOffTV;
	public TextView mBookTV;
	public TextView mDirtyTV;
	public TextView mRepairTV;
	public TextView mDinnerTV;
	public TextView mPrintOrderTV;
	public TextView mAllTV;
	public TextView mBindTV;

	public TablestatusCallBack callback;

	public TableStausDialog(Context context) {
		super(context, R.style.dialog_custom);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_table_status);
		mBlankTV = (TextView) findViewById(R.id.tablestatus_dialog_blank_tv);
		mBookTV = (TextView) findViewById(R.id.tablestatus_dialog_book_tv);
		mDirtyTV = (TextView) findViewById(R.id.tablestatus_dialog_dirty_tv);
		mSellOffTV = (TextView) findViewById(R.id.tablestatus_dialog_selloff_tv);
		mRepairTV = (TextView) findViewById(R.id.tablestatus_dialog_repair_tv);
		mDinnerTV = (TextView) findViewById(R.id.tablestatus_dialog_dinner_tv);
		mPrintOrderTV = (TextView) findViewById(R.id.tablestatus_dialog_printorder_tv);
		mAllTV = (TextView) findViewById(R.id.tablestatus_dialog_all_tv);
		
		mBindTV = (TextView)findViewById(R.id.tablestatus_dialog_bind);

		// 绑定
		mBlankTV.setOnClickListener(this);
		mBookTV.setOnClickListener(this);
		mDirtyTV.setOnClickListener(this);
		mDinnerTV.setOnClickListener(this);
		mPrintOrderTV.setOnClickListener(this);
		mAllTV.setOnClickListener(this);
		
		mSellOffTV.setOnClickListener(this);
		mRepairTV.setOnClickListener(this);
		
		// All nine option views share this one listener, so onClick alone cannot tell them apart;
		// the callback must do that.
		mBindTV.setOnClickListener(this);
	}

	public void setCallback(TablestatusCallBack callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		// setCallback must have been called before the first tap, since the click goes straight to
		// callback.
		callback.confirm(v);
	}

	public interface TablestatusCallBack {
		public void confirm(View v);
	}
}
