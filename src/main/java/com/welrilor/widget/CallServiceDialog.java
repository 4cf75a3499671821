/*
 * Shows one waiter-service call (table name and handling type taken from a CallServiceBean) and
 * lets staff answer it with one of three buttons. Each button passes a type code to handleService.
 * handleService builds a relative URL from the call's merchant id, the call id, the user's area
 * field and that code, then requests it on a new thread through OpenUrlGetJson. The reply comes
 * back as a JSONObject in a Handler, and the dialog closes only when S is 0 and T.result is 1.
 * onCreate must run before any request, since it creates viewTool and reads msdUserInfo from the
 * stored preferences.
 */
package com.welrilor.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.JalleRio.R;

import com.PreferencesManager;
import com.bean.CallServiceBean;
import com.bean.MSDUserInfo;
import com.http.OpenUrlGetJson;
import com.util.LogUtil;
import com.util.ViewTool;

import org.json.JSONException;
import org.json.JSONObject;

public class CallServiceDialog extends Dialog {
	private Button mImmediateButton, mIngoreButton, mWaitHanldButton;
	private TextView mServiceContent, mTableNameTV;
	private Context context;
	private CallServiceBean callServiceBean;
	private MyOnclickListener myOnclickListener;
	private ViewTool viewTool;
	private PreferencesManager manager;
	private MSDUserInfo msdUserInfo;

	/**
	 * Maps each button id to the code sent as type1: wait for manual handling sends 2, ignore
	 * sends 3, handle immediately sends 1.
	 */
	class MyOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.waiterservice_waithanding_tv:
				// 等会人工处理
				handleService(callServiceBean, 2);
				break;

			case R.id.waiterservice_ignore_tv:
				// 忽略
				handleService(callServiceBean, 3);
				break;

			case R.id.waiterservice_immediatelyhanding_tv:
				// 立即处理
				handleService(callServiceBean, 1);
				break;

			default:
				break;
			}
		}

	}

	public CallServiceDialog(Context context, CallServiceBean callServiceBean) {
		super(context, R.style.dialog_custom);
		this.context = context;
		this.callServiceBean = callServiceBean;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waiterservice_list_item);

		viewTool = new ViewTool(context);
		manager = new PreferencesManager(context);
		
		// Missing or unreadable user info is only reported by a toast, and the dialog still opens;
		// handleService then sends nothing.
		try {
			msdUserInfo = new MSDUserInfo(new JSONObject(
					manager.getMSDUserInfo()));
		} catch (Exception e) {
			ViewTool.toast("用户数据解析异常！！！");
		}
		
		mImmediateButton = (Button) findViewById(R.id.waiterservice_immediatelyhanding_tv);
		mIngoreButton = (Button) findViewById(R.id.waiterservice_ignore_tv);
		mWaitHanldButton = (Button) findViewById(R.id.waiterservice_waithanding_tv);
		mServiceContent = (TextView) findViewById(R.id.waiterservice_servicecontent_tv);
		mTableNameTV = (TextView) findViewById(R.id.waiterservice_tablename_tv);

		myOnclickListener = new MyOnclickListener();
		// With a null bean the text views keep their layout defaults. The buttons are still wired,
		// and a click then fails the null check in handleService.
		if (callServiceBean != null) {
			mTableNameTV.setText(callServiceBean.getTableName());
			mServiceContent.setText(callServiceBean.getHandleType());
		}
		mIngoreButton.setOnClickListener(myOnclickListener);
		mImmediateButton.setOnClickListener(myOnclickListener);
		mWaitHanldButton.setOnClickListener(myOnclickListener);

	}

	private void handleService(final CallServiceBean callServiceBean,
			final int type) {
		// Without the call or the user info there is no request to send.
		if (callServiceBean == null || msdUserInfo == null) {
			ViewTool.toast("处理失败");
			return;
		}
		// The loading dialog stays up until the handler's first step dismisses it, which happens
		// before parsing, so a parse failure also clears it.
		viewTool.showloading_dialog(getContext());
		// A Handler built with no looper argument binds to the current thread's looper, here the
		// UI thread that runs the click. That lets handleMessage touch views and dismiss the
		// dialog.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				JSONObject jsonObject = (JSONObject) msg.obj;
				viewTool.dismiss_loadingdialog();
				try {
					// A nonzero S, or a result other than 1, ends with no toast and leaves the
					// dialog open. A missing key throws JSONException, which is logged and
					// toasted.
					if (jsonObject.getInt("S") == 0) {
						jsonObject = jsonObject.getJSONObject("T");

						int result = jsonObject.getInt("result");
						if (result == 1) {
							// 成功
							ViewTool.toast("处理成功");
							dismiss();
						}
					}
				} catch (JSONException e) {
					LogUtil.ex(e);
					ViewTool.toast("数据解析异常");
				}

				super.handleMessage(msg);
			}
		};
		// Example: merchant 12, call id 34, area "abc" and type 1 give
		// "Callservice/setServe/mid/12/sid/34/quanpinyin/abc/type1/1.html".
		String url = "Callservice/setServe/mid/"
				+ callServiceBean.getMerchantsId() + "/sid/"
				+ callServiceBean.getId() + "/quanpinyin/"
				+ msdUserInfo.getEmployerareaen() + "/type1/" + type + ".html";
		// The request runs off the UI thread. The handler above expects msg.obj to hold the parsed
		// JSONObject.
		new Thread(new OpenUrlGetJson(url, handler, 2)).start();

	}

}
