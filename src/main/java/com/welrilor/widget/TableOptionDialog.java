/*
 * Shows the action menu for one dining table, choosing its contents from the table status read out
 * of the TableMode given to the constructor. initView reveals only the action panel for that
 * status and registers the dialog as click listener on that panel's buttons; onClick passes each
 * clicked view to the TableOptionCallBack, which tells the actions apart by the view. A
 * people-count field sits above the panels, and its plus/minus buttons appear only for status 1.
 * Tapping the table name opens a second dialog showing a QR code built from the table's id and
 * name. setCallBack must be called before the user taps any action button.
 */
package com.welrilor.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.JalleRio.R;

import com.MSDApplication;
import com.bean.TableMode;
import com.google.zxing.WriterException;
import com.util.DensityUtil;
import com.util.Engine;

/**
 * 桌台操作对话框
 */
public class TableOptionDialog extends Dialog implements
		View.OnClickListener {
	private LinearLayout mBookLL;
	private LinearLayout mDinner2LL;
	private LinearLayout mDinnerLL;
	private LinearLayout mDirtyLL;
	private LinearLayout mEmptyLL;
	private LinearLayout mPrintLL;
	private LinearLayout mRepairLL;
	private LinearLayout mPeopleLL;

	private LinearLayout mUnBindLL; //未绑定

	private TextView mTableNameTV;
	private ImageView mMinusPeopleImgv;
	public TextView mPeopleET;
	private ImageView mPlusPeopleImgv;
	private TableMode tableMode;
	private int status;

	private TableOptionCallBack callBack;

	public void setCallBack(TableOptionCallBack callBack) {
		this.callBack = callBack;
	}

	public TableOptionDialog(Context context, TableMode tableMode) {
		super(context, R.style.dialog_custom);
		// The status is copied once here; initView branches on this copy, so a later change to
		// tableMode.status does not alter the panels of a dialog already built.
		status = tableMode.status;
		this.tableMode = tableMode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout has to be in place before initView, because every findViewById in initView
		// searches this content view.
		setContentView(R.layout.dialog_table_options);
		super.onCreate(savedInstanceState);
		initView(status);
	}

	/**
	 * 初始化视图
	 * 
	 * @param status 桌台状态
	 */
	private void initView(int status) {
		mTableNameTV = (TextView) findViewById(R.id.table_option_tablename_tv);
		mTableNameTV.setText(tableMode.name);
		mMinusPeopleImgv = (ImageView) findViewById(R.id.table_option_minuspeople_imgv);
		mPlusPeopleImgv = (ImageView) findViewById(R.id.table_option_pluspeople_imgv);
		mPeopleET = (TextView) findViewById(R.id.table_option_people_et);
		//显示当前桌台的就餐人数
		if (tableMode.status==2 || tableMode.status==0) {
			// Appending "" turns the int into a String, so setText takes the text overload rather
			// than treating the number as a resource id.
			mPeopleET.setText(tableMode.usersize+"");
		}else{
			mPeopleET.setText(tableMode.allowPeople);//默认可坐人数
		}
		
		mEmptyLL = (LinearLayout) findViewById(R.id.table_option_emptytable_ll);
		mBookLL = (LinearLayout) findViewById(R.id.table_option_booktable_ll);
		mDinnerLL = (LinearLayout) findViewById(R.id.table_option_dinnertable_ll);
		mDinner2LL = (LinearLayout) findViewById(R.id.table_option_dinnertable2_ll);
		mDirtyLL = (LinearLayout) findViewById(R.id.table_option_dirtytable_ll);
		mRepairLL = (LinearLayout) findViewById(R.id.table_option_repairtable_ll);
		mPrintLL = (LinearLayout) findViewById(R.id.table_option_printorder_ll);
		mPeopleLL = (LinearLayout) findViewById(R.id.table_option_peoplenum_ll);

		mUnBindLL = (LinearLayout) findViewById(R.id.table_option_bind_ll);

		// Both adjust buttons start hidden; only case 1 below makes them visible again, so the
		// count can be edited on that status alone.
		mMinusPeopleImgv.setVisibility(View.GONE);
		mPlusPeopleImgv.setVisibility(View.GONE);
		findViewById(R.id.table_option_minuspeople_imgv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The field's current text must parse as an integer.
						Integer peoplenum = new Integer(mPeopleET.getText()
								.toString().trim());
						// The lower bound is 1: with the field at 3 a tap gives 2, and at 1 the
						// tap changes nothing.
						if (peoplenum > 1) {
							mPeopleET.setText((peoplenum - 1) + "");
						}
					}
				});
		findViewById(R.id.table_option_pluspeople_imgv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Integer peoplenum = new Integer(mPeopleET.getText()
								.toString().trim());
						// No upper bound is applied, so each tap adds one without limit.
						mPeopleET.setText((peoplenum + 1) + "");
					}
				});

		// 点击桌名显示桌台二维码
		mTableNameTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The QR payload is a query string of key=value pairs joined by '&'; tid and tn
				// come from this table, and the other values are fixed or read from stored
				// preferences.
				StringBuffer sb = new StringBuffer();
				sb.append("mid=").append(MSDApplication.getApp().getPreManager().getMid(""));
				sb.append("&tid=").append(tableMode.id);
				sb.append("&tn=").append(tableMode.name);
				sb.append("&type=").append(0);
				sb.append("&dqpy=").append("beijingshi_10");
				sb.append("&fn=").append("一楼");

				final int width ;
				// The smaller screen dimension is used so the square code fits in either
				// orientation, e.g. a 1080x1920 portrait screen gives width 1080.
				if (DensityUtil.getScreenHeight(getContext())>DensityUtil.getScreenWidth(getContext())) {
					width = DensityUtil.getScreenWidth(getContext());
				}else {
					width = DensityUtil.getScreenHeight(getContext());
				}
				
				final Dialog dialog = new Dialog(getContext());
				// The window feature has to be requested before setContentView on the next lines,
				// because Android rejects requestFeature once content has been added.
				dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				
				FrameLayout root = new FrameLayout(getContext());
				dialog.setContentView(root);
				
				ImageView iv = new ImageView(getContext());
				iv.setLayoutParams(new FrameLayout.LayoutParams(width, width,Gravity.CENTER));
				
				// If encoding fails, the ImageView keeps no bitmap and the dialog still opens with
				// an empty square.
				try {
					iv.setImageBitmap(Engine.Create2DCode(sb.toString(), new int[]{width,width}));
				} catch (WriterException e) {
					e.printStackTrace();
				}
				// Tapping the code closes only the QR dialog; the options dialog underneath stays
				// open.
				iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
				root.addView(iv);
				dialog.show();
			}

		});
		// Each case reveals one panel and wires only that panel's buttons. A status with no case,
		// such as 4, shows no action panel, so the user gets no action button.
		switch (status) {
		case 0:
			mDinner2LL.setVisibility(View.VISIBLE);
			findViewById(R.id.table_option_dinner2_removetable_tv)
					.setOnClickListener(this);
			findViewById(R.id.table_option_dinner2_downfood_tv)
					.setOnClickListener(this);
			findViewById(R.id.table_option_dinner2_changepeoplenum_tv)
					.setOnClickListener(this);
			break;

		case 1:// 空台
			mEmptyLL.setVisibility(View.VISIBLE);
			mMinusPeopleImgv.setVisibility(View.VISIBLE);
			mPlusPeopleImgv.setVisibility(View.VISIBLE);
			findViewById(R.id.table_option_empty_booktable_tv)
					.setOnClickListener(this);
			findViewById(R.id.table_option_empty_downfood_tv)
					.setOnClickListener(this);
			findViewById(R.id.table_option_empty_opentable_tv)
					.setOnClickListener(this);
			findViewById(R.id.table_option_empty_repairtable_tv)
					.setOnClickListener(this);
			findViewById(R.id.table_option_empty_changepeoplenum_tv)
					.setOnClickListener(this);
			findViewById(R.id.table_option_empty_init_tv)
					.setOnClickListener(this);
			break;
		case 2:// 正在就餐
			mDinnerLL.setVisibility(View.VISIBLE);
			findViewById(R.id.table_option_dinner_backfood_tv)
					.setOnClickListener(this);
			findViewById(R.id.table_option_dinner_checkorder_tv)
					.setOnClickListener(this);
			findViewById(R.id.table_option_dinner_downfood_tv)
					.setOnClickListener(this);
			findViewById(R.id.table_option_dinner_mergetable_tv)
					.setOnClickListener(this);
			findViewById(R.id.table_option_dinner_okfood_tv)
					.setOnClickListener(this);
			findViewById(R.id.table_option_dinner_payorder_tv)
					.setOnClickListener(this);
			findViewById(R.id.table_option_dinner_quickfood_tv)
					.setOnClickListener(this);
			findViewById(R.id.table_option_dinner_transfertable_tv)
					.setOnClickListener(this);
			findViewById(R.id.table_option_dinner_changepeoplenum_tv)
					.setOnClickListener(this);
			break;
		case 3:// 预定台
			mBookLL.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE hides the people row but keeps its space, so the dialog's
			// layout does not shift.
			mPeopleLL.setVisibility(View.INVISIBLE);
			findViewById(R.id.table_option_book_canclebook_tv)
					.setOnClickListener(this);
			findViewById(R.id.table_option_book_checkorder_tv)
					.setOnClickListener(this);
			break;
		case 5:// 脏台
			mDirtyLL.setVisibility(View.VISIBLE);
			mPeopleLL.setVisibility(View.INVISIBLE);
			findViewById(R.id.table_option_dirty_cleartable_tv)
					.setOnClickListener(this);
			break;
		
		case 6:// 打印账单台
			mPrintLL.setVisibility(View.VISIBLE);
			mPeopleLL.setVisibility(View.INVISIBLE);
			findViewById(R.id.table_option_print_checkorder_tv)
					.setOnClickListener(this);
			findViewById(R.id.table_option_print_clearorder_tv)
					.setOnClickListener(this);
			findViewById(R.id.table_option_print_removebook_tv)
					.setOnClickListener(this);
			break;

		case 7:// 维修台
			mRepairLL.setVisibility(View.VISIBLE);
			mPeopleLL.setVisibility(View.INVISIBLE);
			findViewById(R.id.table_option_repair_backoff_tv).setOnClickListener(
					this);
			break;
			
		// Case 11 has no break and falls into default, which only breaks, so the result is the
		// same as ending here.
		case 11:// 未绑定
			mUnBindLL.setVisibility(View.VISIBLE);
			findViewById(R.id.table_option_dirty_unbind_tv).setOnClickListener(this);
			findViewById(R.id.table_option_bind_init_tv).setOnClickListener(this);
		default:
			break;
		}
	}

	/*
	 * 点击交给回调处理
	 */
	@Override
	public void onClick(View v) {
		// Every action button in every panel arrives here, so the callback must identify the
		// action from v, e.g. by its id.
		callBack.confirm(v);
	}

	public interface TableOptionCallBack {
		public void confirm(View v);
	}

}
