/*
 * Hosts five bottom tabs in a TabActivity and keeps a red dot over each tab to flag new content.
 * onCreate adds the tabs, highlights tab 0 and registers with EventBus. The first layout of the
 * tab bar builds the dots, MSG_NEW events show them from the application's flag byte, and
 * selecting a tab hides its dot and clears its flag. onNewIntent stores the incoming pushType in
 * Constants.PUSHTYPE, and onResume runs after it: it sends the user to login when no session
 * cookie exists, or else uses that value to pick the starting tab. Back opens a dialog that either
 * logs out and ends the process or just closes the screen.
 */
package com.welrilor.ui;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import cn.com.JalleRio.R;

import com.Constants;
import com.MSDApplication;
import com.MainApplication;
import com.PreferencesManager;
import com.RequestServer;
import com.bluetoothprint.PrintDataService;
import com.http.OpenUrlGetJson;
import com.umeng.message.PushAgent;
import com.util.DensityUtil;
import com.util.Engine;
import com.util.LogUtil;
import com.welrilor.widget.AnimationTabHost;
import com.welrilor.widget.CustomerDialog;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerUserMainActivity extends TabActivity implements
		TabHost.OnTabChangeListener {
	private AnimationTabHost mTabHost;
	private TabWidget mTabWidget;

	public Handler handler = new Handler();
	private PreferencesManager manager;

	PushAgent mPushAgent;
	/**
	 * One dot view per tab, indexed like the tab tags; it stays null until the tab bar's first
	 * layout, so code that touches it wraps the access in a catch.
	 */
	private View[] msgNew;
	private FrameLayout root_layout;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		manager = MSDApplication.getApp().getPreManager();
		root_layout = (FrameLayout) findViewById(R.id.root_layout);
		mTabHost = (AnimationTabHost) findViewById(android.R.id.tabhost);
		mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
		mTabHost.setOnTabChangedListener(this);
		init();
		// Runs once all five indicators exist, so every child gets its selected or plain
		// background and tab 0 starts highlighted.
		onTabChanged("0");
		// Pairs with the unregister in onDestroy.
		EventBus.getDefault().register(this);
	}

	private void initPush() {
	}

	private void init() {
		setIndicator(R.drawable.icon_1_c, 0, new Intent(this, NewHomePageTabActivity.class));
		setIndicator(R.drawable.icon_2_c, 1, new Intent(this, YudingOrderTabActivity.class));
		setIndicator(R.drawable.icon_3_c, 2, new Intent(this, FunctionTabActivity.class));
		setIndicator(R.drawable.icon_4_c, 3, new Intent(this, SearchTabActivity.class));
		setIndicator(R.drawable.icon_5_c, 4, new Intent(this, PersonallyActivity.class));
		mTabHost.setOpenAnimation(true);
		// The dots need the tab bar's measured height, so they are built from the first layout
		// callback rather than here.
		mTabWidget.addOnLayoutChangeListener(layoutListener);
	}

	private void initMsgNew() {
		msgNew = new View[Constants.NUM_NAV];
		int len = msgNew.length;
		// Each tab gets an equal slice of the screen width: with 1080 px and five slots w is 216,
		// so dot 0 gets left margin 186 and dot 4 gets 1050, putting each 30 px dot at the right
		// edge of its slot.
		int w = (DensityUtil.getScreenWidth(this)) / len;
		int h = mTabWidget.getHeight();
		for (int i = 0; i < len; i++) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(30, 30);
			params.gravity = Gravity.BOTTOM;
			msgNew[i] = new View(this);
			msgNew[i].setBackgroundResource(R.drawable.circle_red);
			msgNew[i].setVisibility(View.GONE);
			// With bottom gravity, a bottom margin of h - 30 lifts the 30 px dot so its top is h
			// px above the root's bottom edge; for h = 150 it sits 120 px up.
			params.setMargins((i + 1) * w - 30, 0, 0, h - 30);
			root_layout.addView(msgNew[i], params);
		}
		// Removing the listener keeps later layouts from adding a second set of dots.
		mTabWidget.removeOnLayoutChangeListener(layoutListener);
	}

	View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
				int oldRight, int oldBottom) {
			initMsgNew();
		}
	};

	private void setIndicator(int imgId, int id, Intent intent) {
		// The tag is the tab index as text, which onTabChanged parses back with Integer.valueOf; a
		// non-numeric tag would throw there.
		String tag = String.valueOf(id);
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag)
				.setIndicator("", getResources().getDrawable(imgId)).setContent(intent);
		mTabHost.addTab(tabSpec);
	}

	@Override
	public void onTabChanged(String tabId) {
		int tabID = Integer.valueOf(tabId);
		// Before the first layout msgNew is null, so this step throws and is logged, while the
		// background loop below still runs.
		try {
			if (msgNew[tabID] != null) {
				msgNew[tabID].setVisibility(View.GONE);
				MSDApplication.getApp().setNew(tabID, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(e.toString());
		}
		// Gives only the chosen indicator the selected drawable and resets the rest, so the
		// highlight follows both user taps and the direct calls from onCreate and onResume.
		for (int i = 0; i < mTabWidget.getChildCount(); i++) {
			if (i == tabID) {
				mTabWidget.getChildAt(i).setBackgroundResource(R.drawable.indicator_selected);
			} else {
				mTabWidget.getChildAt(i).setBackgroundResource(R.color.tab_bg_color);
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 按下返回键时弹出退出确认对话框
		boolean returnValue = false;
		// Only the down event of Back is intercepted and it is not passed on, so the default back
		// handling never sees the press; every other key goes through normally.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			CustomerDialog.CallBack callBack = new CustomerDialog.CallBack() {
				@Override
				public void confirm() {
					// The logout reply arrives on this handler; a state of 1 clears the login
					// flags and ends the process.
					Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							JSONObject jsonObject = (JSONObject) msg.obj;
							LogUtil.d(jsonObject.toString());
							try {
								if (jsonObject.has("state")) {
									boolean isHasstate = false;
									if (!jsonObject.isNull("state")) {
										isHasstate = true;
									}
									// Because & evaluates both sides, getInt runs even when state
									// is JSON null; it then throws and the catch also ends the
									// process, so only a non-null state other than 1 keeps it
									// running.
									if ((jsonObject.getInt("state") == 1) & isHasstate) {
										Constants.isLogin = false;
										manager.setUserIsLogin(false);
										System.exit(0);
									}
								}
								if (jsonObject != null) {
									jsonObject.isNull("state");
								}

							} catch (JSONException e) {
								LogUtil.ex(e);
								System.exit(0);
							}

							super.handleMessage(msg);
						}
					};
					SharedPreferences sharedPreferences = getSharedPreferences("com.msd.preferences",
							Context.MODE_PRIVATE);
					String username = sharedPreferences.getString("account", "");
					String sjid = sharedPreferences.getString("sjid", "");
					String url = "index.php?m=merchantsmember&c=login&a=logout";
					url = url + "&username=" + username + "&employerid=" + sjid;
					// The request runs on its own thread, and the local session is cleared right
					// away without waiting for the reply; the handler above can still end the
					// process afterwards.
					new Thread(new OpenUrlGetJson(url, handler, 1)).start();

					MainApplication.cookie_forString = "";
					manager.clearUserInfo();
					MSDApplication.getApp().serverIsNeed = false;
					Intent mIntent = new Intent(ServerUserMainActivity.this, RequestServer.class);
					stopService(mIntent);
					finish();
					PrintDataService.disconnect();
				}

				@Override
				public void cancle() {}

				@Override
				public void center_click() {
					// The middle button only closes this screen and leaves the session and the
					// RequestServer service in place; onDestroy still disconnects the printer.
					finish();
				}
			};
			CustomerDialog dialog = new CustomerDialog(this, "温馨提示", "亲，您确定要退出马上点吗？", "确定", "后台运行",
					callBack);
			dialog.show();
		} else {
			returnValue = super.dispatchKeyEvent(event);
		}
		return returnValue;
	}

	// 来注册自己的token
	private void updateStatus() {
		LogUtil.d("pushstatus", "updateStatus");
		String registrationId = mPushAgent.getRegistrationId();
		if (registrationId != null) {
			LogUtil.d("umeng key:" + registrationId);
			manager.setDeviceToken(registrationId);
			PreferencesManager preferencemanager = MSDApplication.getApp().getPreManager();
			String url = "index.php?m=merchantsmember&c=index&a=registdevice&osname=A&devicetoken=" + registrationId
					+ "&username=" + preferencemanager.getUserName("") + "&employerid=" + preferencemanager.getMid("");
			Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					LogUtil.d("umeng:" + msg.obj.toString());
					try {
						JSONObject jObject = (JSONObject) msg.obj;
						if (jObject.optInt("state") == 1) {
							LogUtil.d("友盟注册成功!");
						}
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.d("友盟注册失败!");
					}
				}
			};
			new Thread(new OpenUrlGetJson(url, mHandler, 3)).start();
		}
	}

	public void onEventMainThread(Message msg) {
		if (msg == null) {
			LogUtil.d("onEventMainThread msg is null,return");
			return;
		}
		LogUtil.d("onEventMainThread msg.what=" + msg.what);
		switch (msg.what) {
		// Shows the dot of each tab whose bit Engine.GetBit reports as set in the application's
		// flag byte; dots are shown only here and hidden in onTabChanged, and the empty catch
		// covers msgNew still being null.
		case Constants.MSG_NEW:
			// 标签栏新消息提示
			byte flag = MSDApplication.getApp().getNewFlag();
			for (int i = 0; i < Constants.NUM_NAV; i++) {
				try {
					if (Engine.GetBit(flag, i)) {
						msgNew[i].setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {}
			}
			break;
		default:
			break;
		}
	}

	class CallbackReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("callback_receiver_action")) {
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PrintDataService.disconnect();
		// Without this, the bus would keep delivering events to a destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	String pushType = "";

	@Override
	protected void onResume() {
		super.onResume();
		// Without a session cookie, for example right after the logout in dispatchKeyEvent, the
		// user is sent to LoginActivity and this screen closes.
		if (MainApplication.cookie_forString == null || MainApplication.cookie_forString.trim().equals("")) {
			Intent mIntent = new Intent(this, LoginActivity.class);
			startActivity(mIntent);
			finish();
		} else {
			Intent intent = getIntent();
			// 获取不同tab设置当前的Tab
			int indexSearch = getIntent().getIntExtra("index", 3);
			int indexPush = getIntent().getIntExtra("index", 2);
			int indexDefault = getIntent().getIntExtra("index", 0);
			// Constants.PUSHTYPE is set by onNewIntent and reset to -1 after use. While it is not
			// -1 (null included), the pushType extra of the current intent is read; otherwise
			// pushType becomes -1 and isCXTYPE marks that nothing new arrived.
			if (!"-1".equals(Constants.PUSHTYPE)) {
				Constants.isPUSHTYPE = false;
				pushType = intent.getStringExtra("pushType");
			} else {
				Constants.isCXTYPE = true;
				pushType = Constants.PUSHTYPE;
			}
			// For example, when WaiterServiceListActivity's gotoHomeForPay intent reaches
			// onNewIntent with pushType 1, this branch sets CXTYPE to 1 and shows tab indexSearch,
			// and PUSHTYPE returns to -1, so the next onResume leaves the tab alone.
			if (!"-1".equals(pushType)) {
				if ("1".equals(pushType)) {
					Constants.CXTYPE = 1;
					// Called directly because setCurrentTab does not notify the listener when the
					// tab is already current, yet the highlight and dot still need updating.
					this.onTabChanged(indexSearch + "");
					// Type "1" switches to indexSearch (3 by default). Types 101 to 104 switch to
					// indexPush (2 by default).
					this.mTabHost.setCurrentTab(indexSearch);
				} else if ("101".equals(pushType)) {
					Constants.CXTYPE = 101;
					this.onTabChanged(indexPush + "");
					this.mTabHost.setCurrentTab(indexPush);
				} else if ("102".equals(pushType)) {
					Constants.CXTYPE = 102;
					this.onTabChanged(indexPush + "");
					this.mTabHost.setCurrentTab(indexPush);
				} else if ("103".equals(pushType)) {
					Constants.CXTYPE = 103;
					this.onTabChanged(indexPush + "");
					this.mTabHost.setCurrentTab(indexPush);
				} else if ("104".equals(pushType)) {
					Constants.CXTYPE = 104;
					this.onTabChanged(indexPush + "");
					this.mTabHost.setCurrentTab(indexPush);
				}

				Constants.PUSHTYPE = "-1"; // 初始化推送 标志为 -1
			} else {
				// The switch to indexPush runs only when the intent's own pushType is -1 while
				// CXTYPE is still -1 and isCXTYPE is false; otherwise the flag is just reset.
				if (Constants.CXTYPE != -1 || Constants.isCXTYPE) {
					Constants.isCXTYPE = false;
				} else {
					this.onTabChanged(indexPush + "");
					this.mTabHost.setCurrentTab(indexPush);
				}

			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes the getIntent calls in onResume, which runs after this, see the new
		// extras instead of the launching intent.
		setIntent(intent);
		String pushType = getIntent().getStringExtra("pushType");
		Constants.PUSHTYPE = pushType;
		LogUtil.d("--------pushType_onNew--" + pushType);
	}
}
