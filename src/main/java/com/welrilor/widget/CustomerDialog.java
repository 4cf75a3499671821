/*
 * Builds a prompt dialog with a title, a message and up to three buttons (cancel, center,
 * positive), each reporting through CallBack. The constructors only store texts and flags.
 * onCreate builds the views and hides the positive or center button when its text is empty, and
 * hides cancel and center when isForceUpdate is set. Each button handler calls the callback if it
 * is non-null, then dismisses the dialog.
 */
package com.welrilor.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.JalleRio.R;

/**
 * 自定义提示对话框
 */
public class CustomerDialog extends Dialog {
	private Activity context;
	private CallBack callBack;
	// 对话框提示内容
	private String dialogTitle, dialogContent, dialogPosbtnText;
	/**
	 * Only the six-argument constructor with centerbtnText sets this. Otherwise it stays null, and
	 * onCreate hides the center button.
	 */
	private String dialogCenterBtnText=null;
	private Button positiveBtn, negativeBtn,btn_center;
	private TextView dialogTitleTV, dialogContentTV;
	/**
	 * Only the constructor taking a boolean can make this true.
	 */
	private boolean isForceUpdate=false;//强制更新

	public CustomerDialog(Activity context, String tilte, String content,
			String posbtnText, CallBack callBack) {
		super(context, R.style.dialog_custom);
		this.context = context;
		this.dialogTitle = tilte;
		this.dialogContent = content;
		this.dialogPosbtnText = posbtnText;
		this.callBack = callBack;

	}
	
	public CustomerDialog(Activity context, String tilte, String content,
			String posbtnText,String centerbtnText, CallBack callBack) {
		super(context, R.style.dialog_custom);
		this.context = context;
		this.dialogTitle = tilte;
		this.dialogContent = content;
		this.dialogPosbtnText = posbtnText;
		this.dialogCenterBtnText=centerbtnText;
		this.callBack = callBack;
		isForceUpdate=false;

	}
	
	public CustomerDialog(Activity context, String tilte, String content,
			String posbtnText, boolean isForceUpdate,CallBack callBack) {
		super(context, R.style.dialog_custom);
		this.context = context;
		this.dialogTitle = tilte;
		this.dialogContent = content;
		this.dialogPosbtnText = posbtnText;
		this.callBack = callBack;
		this.isForceUpdate=isForceUpdate;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_customer);
		// Records the Activity passed in as owner, so getOwnerActivity returns it.
		setOwnerActivity(context);

		dialogTitleTV = (TextView) findViewById(R.id.customer_dialog_tv_title);
		dialogContentTV = (TextView) findViewById(R.id.customer_dialog_tv_content);
		negativeBtn = (Button) findViewById(R.id.customer_dialog_btn_negative);
		btn_center=(Button) findViewById(R.id.customer_dialog_btn_center);
		// Under force update only the positive button can remain. If its text is also empty, the
		// dialog shows no buttons at all.
		if(isForceUpdate){
			//强制更新情况不显示取消按钮
			negativeBtn.setVisibility(View.GONE);
			btn_center.setVisibility(View.GONE);
		}
		positiveBtn = (Button) findViewById(R.id.customer_dialog_btn_positive);
		// An empty or null title keeps whatever title text the layout defines.
		if (!TextUtils.isEmpty(dialogTitle)) {
			dialogTitleTV.setText(dialogTitle);
		}
		dialogContentTV.setText(dialogContent);
		if (!TextUtils.isEmpty(dialogPosbtnText)) {
			positiveBtn.setText(dialogPosbtnText);
		} else {
			positiveBtn.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(dialogCenterBtnText)){
			btn_center.setText(dialogCenterBtnText);
		}else {
			btn_center.setVisibility(View.GONE);
		}

		// The callback runs first and the dialog closes after. The isShowing check lets a callback
		// that already dismissed the dialog pass without a second dismiss.
		negativeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (callBack != null) {
					callBack.cancle();
				}
				if (isShowing()) {
					dismiss();
				}

			}
		});
		btn_center.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.center_click();
				}
				if (isShowing()) {
					dismiss();
				}
			}
		});

		positiveBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (callBack != null) {
					callBack.confirm();
				}
				if (isShowing()) {
					dismiss();
				}

			}
		});

	}

	/**
	 * Implementers must supply all three methods, even for buttons that onCreate hides.
	 */
	public static interface CallBack {
		public void confirm();
		public void cancle();
		public void center_click();
	}

}
