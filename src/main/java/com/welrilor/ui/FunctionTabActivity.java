/*
 * Shows the function area with four entries and a badge for unhandled waiter-service messages.
 * User info is parsed from preferences once in onCreate. On every resume it reloads the badge
 * count through a background request whose reply comes back through a Handler. onResume also
 * consumes a pending Constants.CXTYPE code, 101 to 104, set outside this class: it opens the
 * waiter-service list and clears the code. The waiter entry opens that list only after the last
 * count was above zero.
 */
package com.welrilor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.JalleRio.R;

import com.Constants;
import com.PreferencesManager;
import com.bean.MSDUserInfo;
import com.http.OpenUrlGetJson;
import com.util.LogUtil;
import com.util.ViewTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能区
 * */
public class FunctionTabActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mSoundMsg;
	// 未处理服务员留言数量
	private TextView mWaitServiceMsg;
	// 未处理更多留言数量
	private TextView mMoreMsg;
	// 未处理评论留言数量
	private TextView mCommentMsg;
	/**
	 * Set only by initData's handler, this flag gates the waiter entry in onClick.
	 */
	private boolean hasCallServicemsg = false;
	private PreferencesManager manager;
	private MSDUserInfo msdUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function_new);
		manager = new PreferencesManager(this);
		JSONObject jsonObject;
		// If the stored info cannot be parsed, msdUserInfo stays null and onResume never loads the
		// count.
		try {
			jsonObject = new JSONObject(manager.getMSDUserInfo());
			msdUserInfo = new MSDUserInfo(jsonObject);
		} catch (Exception e) {
			ViewTool.toast("用户信息解析出错");
			LogUtil.ex(e);
		}
		initView();
	}

	/**
	 * 初始化各控件
	 * */
	private void initView() {
		findViewById(R.id.system_quitback).setVisibility(View.GONE);
		TextView topTextView = (TextView) this
				.findViewById(R.id.system_toptextview);
		topTextView.setText("功能区");

		mSoundMsg = (TextView) findViewById(R.id.function_sound_msg_tv);

		mWaitServiceMsg = (TextView) findViewById(R.id.function_waiterservice_msg_tv);

		mMoreMsg = (TextView) findViewById(R.id.function_more_msg_tv);

		mCommentMsg = (TextView) findViewById(R.id.function_comment_msg_tv);

		findViewById(R.id.function_comment_rl).setOnClickListener(this);
		findViewById(R.id.function_waitservice_rl).setOnClickListener(this);
		findViewById(R.id.function_sound_rl).setOnClickListener(this);
		findViewById(R.id.function_more_rl).setOnClickListener(this);
	}

	/**
	 * 加载数据
	 * */
	private void initData() {
		// Relative path built from the merchant id and the area name in the stored user info.
		String url = "Callservice/countServe/mid/" + msdUserInfo.getMerchantsId()
				+ "/quanpinyin/" + msdUserInfo.getEmployerareaen() + ".html";
		// Created in initData, which onResume calls on the main thread, so handleMessage runs
		// there and may update the badge views.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				JSONObject jsonObject = (JSONObject) msg.obj;
				try {
					// "S" equal to 0 marks success and "T.cn" carries the count as a string. A
					// null "cn" leaves the badge and flag unchanged. " 3 " trims to 3, so the
					// badge becomes visible with the untrimmed text.
					if (jsonObject.getInt("S") == 0) {
						JSONObject countJson = jsonObject.getJSONObject("T");
						if (!countJson.isNull("cn")) {
							String num = countJson.getString("cn");
							if (Integer.parseInt(num.trim()) > 0) {
								mWaitServiceMsg.setVisibility(View.VISIBLE);
								mWaitServiceMsg.setText(num);
								hasCallServicemsg = true;
							} else {
								mWaitServiceMsg.setVisibility(View.GONE);
								hasCallServicemsg = false;
							}
						}
					}
				} catch (JSONException e) {
					LogUtil.ex(e);
				}

				super.handleMessage(msg);
			}
		};
		new Thread(new OpenUrlGetJson(url, handler, 2)).start();
	}

	@Override
	public void onResume() {
		// Reloaded on every resume, so the badge reflects items handled elsewhere. Without stored
		// user info there is no count to load.
		if (msdUserInfo != null) {
			initData();
		}
		System.out.println("------Constants.CXTYPE--------"+Constants.CXTYPE);
		// CXTYPE -1 means nothing is pending. isCXTYPE is false while a pending code is handled
		// here and true otherwise.
		int pendingType = -1;
		if(Constants.CXTYPE != -1){
			pendingType = Constants.CXTYPE;
			Constants.isCXTYPE = false;
		}else{
			Constants.isCXTYPE = true;
		}
		if (pendingType != -1) {
			// Every code from 101 to 104 opens the list, and 102 to 104 also show a toast. Any
			// other value opens nothing.
			switch (pendingType) {
			case 101:
				startActivity(new Intent(this, WaiterServiceListActivity.class));
				break;
			case 102:
				startActivity(new Intent(this, WaiterServiceListActivity.class));
				Toast.makeText(this, "需要纸巾", Toast.LENGTH_LONG).show();
				break;
			case 103:
				startActivity(new Intent(this, WaiterServiceListActivity.class));
				Toast.makeText(this, "需要服务员", Toast.LENGTH_LONG).show();
				break;
			case 104:
				startActivity(new Intent(this, WaiterServiceListActivity.class));
				Toast.makeText(this, "需要买单", Toast.LENGTH_LONG).show();
				break;
			}
			// Cleared after handling, whatever the value, so the next resume does not reopen the
			// list.
			Constants.CXTYPE = -1;
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 排号等位
		case R.id.function_sound_rl:
			Intent queue = new Intent(this, QueueActivity.class);
			startActivity(queue);
			break;
		// 服务员
		case R.id.function_waitservice_rl:
			// Uses the count from the latest resume. With zero or no count yet, only a toast is
			// shown.
			if (hasCallServicemsg) {
				Intent intent = new Intent(this, WaiterServiceListActivity.class);
				startActivity(intent);
			} else {
				ViewTool.toast("当前没有未处理的服务信息！！！");
			}
			break;
		// 评论
		case R.id.function_comment_rl:
			ViewTool.toast("敬请期待！！！");
			break;
		// 更多
		case R.id.function_more_rl:
			ViewTool.toast("敬请期待！！！");
			break;
		}
	}
}
