/*
 * Shows a dialog set up by type: dish done (1) and start dish (2) show a portion counter with plus
 * and minus buttons, while input (3) hides the counter and shows a free-text field. The count is
 * kept in defoodlengs, starts at 1 and moves between 1 and MaxLength; the count field only
 * displays it. Cancel reports through the CallBack given to the constructor, and OK through an
 * OkCallBack set later with setOkCallBack. Callers read the typed text with getText or through the
 * public EditText fields.
 */
package com.welrilor.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.JalleRio.R;

import com.util.LogUtil;

public class CustomerRetreatFoodDialog extends Dialog {
	private Button mOkButton, mCancleButton;
	private Context context;
	private CallBack callBack;
	private String mNebtnName, mPosibtnName;
	/**
	 * Public so callers can read them directly. Both are null until onCreate has run.
	 */
	public EditText mFoodSizeEditText,mCauseEditText;
	private ImageButton mAddImageButton, mDeImageButton;
	/**
	 * defoodlengs is the current portion count shown in mFoodSizeEditText, and MaxLength caps the
	 * plus button.
	 */
	private int MaxLength, defoodlengs = 1, minLength;
	private OkCallBack okCallBack;
	public static final int TYPE_DISHOK = 1;
	public static final int TYPE_STARTDISH = 2;
	public static final int TYPE_INPUT = 3;
	/**
	 * 1为划菜，2为起菜，3为手写输入
	 */
	private int type;
	private TextView mTitle ;

	/**
	 * 
	 * @param context
	 * @param callBack
	 * @param MaxLength
	 *            最大份数
	 * @param MinLength
	 *            最小份数
	 * @param mNebtnName
	 *            左下按钮名称
	 * @param mPosibtnName
	 *            右下按钮名称
	 */
	public CustomerRetreatFoodDialog(Context context, CallBack callBack,
			int MaxLength, int MinLength, String mNebtnName,
			String mPosibtnName, int type) {
		super(context, R.style.dialog_custom);
		this.context = context;
		this.callBack = callBack;
		this.MaxLength = MaxLength;
		this.minLength = MinLength;
		this.mNebtnName = mNebtnName;
		this.mPosibtnName = mPosibtnName;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retreat_food_dialog);
		mCauseEditText=(EditText) findViewById(R.id.retreat_food_cause_et);
		mTitle=(TextView) findViewById(R.id.retreat_food_dialog_title);
		mAddImageButton = (ImageButton) findViewById(R.id.retreat_food_addnum_imgbtn);
		mDeImageButton = (ImageButton) findViewById(R.id.retreat_food_denum_imgbtn);
		mFoodSizeEditText = (EditText) findViewById(R.id.retreat_food_retreatnum_et);
		mCancleButton = (Button) findViewById(R.id.retreat_food_cancle_btn);
		mOkButton = (Button) findViewById(R.id.retreat_food_ok_btn);
		
		if (type == TYPE_DISHOK) {
			((TextView) findViewById(R.id.retreat_food_retreatname_tv))
					.setText("划菜份数");
			mTitle.setText("划  菜");
			mCauseEditText.setVisibility(View.GONE);
		} else if (type == TYPE_STARTDISH) {
			((TextView) findViewById(R.id.retreat_food_retreatname_tv))
					.setText("起菜份数");
			mTitle.setText("起  菜");
			mCauseEditText.setVisibility(View.GONE);
		}else if (type == TYPE_INPUT) {
			mTitle.setText("手写输入");
			findViewById(R.id.retreat_food_retreatfoodsize_ll).setVisibility(View.GONE);
			mCauseEditText.setVisibility(View.VISIBLE);
			mCauseEditText.setHint("请输入内容");
		}

		if (!TextUtils.isEmpty(mNebtnName)) {
			mCancleButton.setText(mNebtnName);
		}
		if (!TextUtils.isEmpty(mPosibtnName)) {
			mOkButton.setText(mPosibtnName);
		}
		mFoodSizeEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mFoodSizeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Typing in the field never changes defoodlengs. On Done the text is reset to the
				// count, so with a count of 2 and a typed 5 the field shows 2 again.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					mFoodSizeEditText.clearFocus();

					try {

						InputMethodManager imm = (InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						// toggleSoftInput flips the keyboard, which is open while typing, so here
						// it normally hides it. Any failure is logged and ignored.
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

					} catch (Exception e) {
						LogUtil.ex(e);
						e.printStackTrace();
					}

					mFoodSizeEditText.setText(defoodlengs + "");
					return true;
				}
				return false;
			}
		});
		// Shows the starting count of 1 before any button is pressed.
		mFoodSizeEditText.setText(defoodlengs + "");

		mAddImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: with MaxLength 3 and a count of 3, plus only toasts and the count stays
				// 3. If MaxLength is 1 or less, the count never rises.
				if (defoodlengs < MaxLength) {
					defoodlengs = defoodlengs + 1;
					mFoodSizeEditText.setText(defoodlengs + "");
				} else {
					Toast.makeText(context, "不能多于菜品份数", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
		mDeImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The lower bound is fixed at 1, so at 1 minus only toasts.
				if (defoodlengs > 1) {
					defoodlengs = defoodlengs - 1;
					mFoodSizeEditText.setText(defoodlengs + "");
				} else {
					Toast.makeText(context, "菜品份数不能小于1", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		mCancleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.cancle();
				}
				if (isShowing()) {
					dismiss();
				}

			}
		});

		mOkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The OK callback is optional; without one, OK only closes the dialog.
				if (okCallBack != null) {
					okCallBack.confirm();
				}
				if (isShowing()) {
					dismiss();
				}

			}
		});
	}

	public void setOkCallBack(OkCallBack okCallBack) {
		this.okCallBack = okCallBack;
	}

	public static interface CallBack {
		public void cancle();
	}

	public static interface OkCallBack {
		public void confirm();
	}
	/**
	 * Returns the free-text field whatever the type, so for types 1 and 2 it reads the hidden
	 * field. It must not be called before onCreate.
	 */
	public String getText(){
		return mCauseEditText.getText().toString();
	}
	public EditText getEditText(){
		return mCauseEditText;
	}

}
