/*
 * Backs the waiter's personal screen. It shows the signed-in name, checks for a newer app version
 * in the background, and turns taps on its rows and switches into actions. onCreate loads the shop
 * id (sjid) and the stored user data, wires every view in initView, and starts checkAppVersion,
 * whose reply later fills versionBean and hasNewVersion for the update row. The switches start or
 * stop the request service and open or close the shop queue over HTTP. Dialogs change printer
 * settings, change the password, or play voice notices. Logging out and toggling debug mode both
 * go through checkExit, which clears the local session and returns to LoginActivity.
 */
package com.welrilor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.JalleRio.R;

import com.Constants;
import com.MSDApplication;
import com.MainApplication;
import com.PreferencesManager;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalravik.AudioRecordButton;
import com.dalravik.MediaManager;
import com.dalravik.Recorder;
import com.bean.VersionBean;
import com.http.HttpManager;
import com.http.InterfaceMaShangDian;
import com.http.MaShangDianHandler;
import com.http.OpenUrlGetJson;
import com.umeng.message.PushAgent;
import com.util.Base64;
import com.util.Engine;
import com.util.InstallAppTask;
import com.util.LogUtil;
import com.util.SoundPayUtils;
import com.util.ViewTool;
import com.util.io.Savedata;
import com.welrilor.widget.CustomerDialog;
import com.welrilor.widget.SwitchButton;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonallyActivity extends BaseActivity implements View.OnClickListener {
	private SwitchButton queue_on_off;
	private SwitchButton umeng_No_Off;
	private TextView userName;
	String username;
	private PushAgent mPushAgent;
	/**
	 * Shop id read from preferences in onCreate. It is static, so every instance shares it, and
	 * setQueueState sends it as ctbh.
	 */
	public static String sjid = "";
	private ViewGroup printer_width, bluetooth_width;
	private TextView orderoneinfo_cancelorder;
	private ImageView newVersionImgv;
	private VersionBean versionBean;
	/**
	 * Set only by the version check's reply. It stays false until that reply arrives, so an early
	 * tap on the new-version row reports the app as current.
	 */
	private boolean hasNewVersion = false;// true则检测到新版本
	private PreferencesManager manager;
	/**
	 * Message that resets clickCount. It is re-posted MSG_CLEANCLICK_DURATION ms after each tap on
	 * the name, so the count survives only while taps come less than a second apart.
	 */
	private static final int MSG_CLEANCLICK = 0X100;
	private static final int MSG_CLEANCLICK_DURATION = 1000;
	int clickCount = 0;
	Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serveruser);
		// Loaded before initView wires the queue switch, because setQueueState sends this id.
		sjid = getSharedPreferences("com.msd.preferences", MODE_PRIVATE).getString("sjid", "");
		initView();
		manager = new PreferencesManager(this);
		Savedata usersave = new Savedata();
		try {
			String data = usersave.read("userdata");
			// An empty file is parsed as an empty object, so optString falls back to the name kept
			// by PreferencesManager instead of throwing.
			JSONObject json = new JSONObject(data.isEmpty() ? "{}" : data);
			username = json.optString("username", manager.getUserName(""));
			userName.setText("服务员：" + username);
			// In debug mode the name label gets a prefix and turns red so the mode is visible.
			// onClick toggles the mode.
			if (manager.getDebugMode()) {
				userName.setText("DEBUG，服务员：" + username);
				userName.setTextColor(Color.RED);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		checkAppVersion();// 检查更新
	}

	private void initView() {
		((TextView) findViewById(R.id.server_editpassword)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 给修改密码加下划线
		((TextView) findViewById(R.id.tv_personally_exsit)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 给退出按钮加下划线
		((TextView) findViewById(R.id.server_editpassword)).setOnClickListener(this);
		((TextView) findViewById(R.id.system_toptextview)).setText(MainApplication.getInstance().getUserInfo().getMerchantsName());
		userName = (TextView) findViewById(R.id.server_myname);
		userName.setOnClickListener(this);
		orderoneinfo_cancelorder = (TextView) findViewById(R.id.orderoneinfo_cancelorder);
		orderoneinfo_cancelorder.setText(" 播放通知 ");
		orderoneinfo_cancelorder.setVisibility(View.VISIBLE);
		findViewById(R.id.system_quitback).setBackgroundResource(R.drawable.user_back);
		findViewById(R.id.personal_rl_help).setOnClickListener(this);
		findViewById(R.id.imgv_setting_personal).setOnClickListener(this);
		findViewById(R.id.imgv_suggest_personal).setOnClickListener(this);
		findViewById(R.id.personal_rl_license_agreement).setOnClickListener(this);
		findViewById(R.id.tv_personally_exsit).setOnClickListener(this);
		findViewById(R.id.system_quitback).setOnClickListener(this);
		findViewById(R.id.personal_rl_findnewversion).setOnClickListener(this);
		bluetooth_width = (ViewGroup) findViewById(R.id.bluetooth_width);
		printer_width = (ViewGroup) findViewById(R.id.printer_width);
		bluetooth_width.setOnClickListener(this);
		printer_width.setOnClickListener(this);
		newVersionImgv = (ImageView) findViewById(R.id.personal_imgv_findnewversion1);
		umeng_No_Off = (SwitchButton) findViewById(R.id.personal_swibtn_umeng_No_Off);
		// The switch starts from the application-wide flag, so its position carries over when the
		// screen is opened again.
		umeng_No_Off.setSwitch(MSDApplication.getApp().serverIsNeed);
		mPushAgent = PushAgent.getInstance(getApplicationContext());

		umeng_No_Off.setOnChangeListener(new SwitchButton.OnChangeListener() {

			@Override
			public void onChange(SwitchButton sb, boolean state) {
				// Records the choice in the application-wide flag that other code reads to decide
				// whether the request service should run.
				MainApplication.getApp().serverIsNeed = state;
				if (state == true) {
					Toast.makeText(PersonallyActivity.this, "开", 1000).show();
					// The intent is pinned to this app's package, because Android 5.0 and later
					// reject startService and stopService calls made with an implicit intent.
					Intent mIntent = new Intent("com.mashangdian.requestserver").setPackage(getPackageName());
					startService(mIntent);
				} else {
					Toast.makeText(PersonallyActivity.this, "关", 1000).show();
					Intent mIntent = new Intent("com.mashangdian.requestserver").setPackage(getPackageName());
					stopService(mIntent);
					// Turning off also stops any sound SoundPayUtils is playing.
					SoundPayUtils.stopPlaySound();
				}

			}

		});
		queue_on_off = (SwitchButton) findViewById(R.id.personal_swibtn_queue__No_Off);
		queue_on_off.setOnChangeListener(new SwitchButton.OnChangeListener() {

			@Override
			public void onChange(SwitchButton sb, boolean state) {
				if (state)
					setQueueState(true);
				else
					setQueueState(false);
			}

		});

		// Created on the main thread during onCreate, so its reset runs on the UI thread, the same
		// thread that counts taps in onClick.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_CLEANCLICK) {
					clickCount = 0;
				}
			};
		};

	}

	protected void setQueueState(final boolean open) {
		String urlString = null;
		int status;
		// Open maps to status 1 and closed to 2; for example, turning the switch off sends
		// status=2.
		if (open) {
			status = 1;
		} else {
			status = 2;
		}
		// The token is computed from a map holding the same ctbh and status values that go into
		// the query string, so both must be changed together.
		HashMap<String, String> parm = new HashMap<String, String>();
		parm.put("ctbh", sjid);
		parm.put("status", String.valueOf(status));
		urlString = Constants.QueueUrl + "?s=Api/Paidui/shopPaiduiSwitch" + "&ctbh=" + sjid + "&status=" + status + "&token=" + Base64.getToken(parm);
		try {
			HttpManager.getByUrl(this, urlString, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					LogUtil.d(response.toString());
					String action;
					if (open) {
						action = "打开排队";
					} else {
						action = "关闭排队";
					}
					// Only code 1 counts as success. A missing code reads as 0 through optInt and
					// is reported as a failure.
					if (response.optInt("code") == 1) {
						ViewTool.toast(action + "操作成功");
					} else {
						ViewTool.toast(action + "操作失败");
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					ViewTool.toast("操作失败");
				}
			});
		} catch (AuthFailureError e) {
		}
	}

	@Override
	public Activity addActivity() {
		return this;
	}

	/**
	 * Percent-encodes a query value as UTF-8 so spaces, & or = cannot split the query; for
	 * example, "a b&c" becomes "a+b%26c". Null stays null. The raw value is returned only if UTF-8
	 * is unsupported, which cannot happen because every Java platform must support it.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	// 检查版本更新
	private void checkAppVersion() {
		// Bound to the main thread's looper because checkAppVersion runs from onCreate, so the
		// reply handled here may touch views directly.
		Handler getVersionHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				JSONObject jsonObject = (JSONObject) msg.obj;
				if (jsonObject != null) {
					try {
						// State "1" means success, and only the first entry of the Ver array is
						// read.
						if (jsonObject.getString("state").equals("1")) {
							JSONObject versionJson = jsonObject.getJSONArray("Ver").getJSONObject(0);
							versionBean = new VersionBean(versionJson);
							try {
								int versionCode = Engine.getVersionCode(getApplicationContext());
								// Both sides are compared as integers. Server vercode "12" against
								// installed code 11 shows the icon, while an equal or lower code
								// hides it. A non-numeric vercode throws NumberFormatException,
								// which the catch below turns into the error toast.
								if (Integer.parseInt(versionBean.getVercode()) > versionCode) {
									newVersionImgv.setVisibility(View.VISIBLE);
									hasNewVersion = true;
								} else {
									newVersionImgv.setVisibility(View.INVISIBLE);
									hasNewVersion = false;
								}
							} catch (Exception e) {
								e.printStackTrace();
								ViewTool.toast(getString(R.string.getVersionError));
							}
						} else {
							if (!jsonObject.isNull("msg")) {
								ViewTool.toast(jsonObject.getString("msg"));
							} else {
								ViewTool.toast("访问服务器异常！！！");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ViewTool.toast("数据解析异常！");
					}
					super.handleMessage(msg);
				}
			}
		};
		// The request runs on a new thread. getVersionHandler expects the reply as a JSONObject in
		// msg.obj and ignores a message whose obj is null.
		new Thread(new OpenUrlGetJson("?m=utiltool&c=index&a=getVer", getVersionHandler, 0)).start();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menu) {
		return super.onOptionsItemSelected(menu);
	}

	/**
	 * Builds a dialog with three fields: old password, new password and repeated password. Only
	 * the new and repeated entries are compared locally; the old one is just sent along.
	 */
	public void editpassword() {// 修改密码
		final EditText oldpassedit = (EditText) LayoutInflater.from(this).inflate(R.layout.msdedittext, null);
		final EditText newpassedit = (EditText) LayoutInflater.from(this).inflate(R.layout.msdedittext, null);
		final EditText new2passedit = (EditText) LayoutInflater.from(this).inflate(R.layout.msdedittext, null);
		oldpassedit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newpassedit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new2passedit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		DialogInterface.OnClickListener ok_clickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A mismatch stops here without any request; for example, "abc1" against "abc2"
				// gives the failure toast.
				if (!new2passedit.getText().toString().equals(newpassedit.getText().toString())) {
					ViewTool.toast("修改失败，两次密码不同");
					return;
				} else {
					String url = "index.php?m=projectwrite&c=member&a=modifypassword";
					// Only the username travels in the URL, encoded so that special characters
					// cannot break the query.
					url = url + "&username=" + encodeParam(username);
					// The passwords go in the POST body, not in the URL.
					HashMap<String, String> parm = new HashMap<String, String>();
					parm.put("oldpassword", oldpassedit.getText().toString());
					parm.put("newpassword", newpassedit.getText().toString());
					// Control receives the outcome from MaShangDianHandler. On success it opens
					// LoginActivity so the user signs in with the new password. On failure it
					// shows the server's msg when present, otherwise a generic text.
					InterfaceMaShangDian callback = new InterfaceMaShangDian() {

						@Override
						public void Control(boolean key, JSONObject message)
								throws JSONException {
							if (key) {
								ViewTool.toast("修改密码成功！");
								startActivity(new Intent(PersonallyActivity.this,
										LoginActivity.class));
							} else {
								if (!message.isNull("msg")) {
									ViewTool.toast(message.getString("msg"));
								} else {
									ViewTool.toast("修改密码失败！");
								}
							}
						}
					};
					final MaShangDianHandler handler = new MaShangDianHandler(
							callback);
					try {
						HttpManager.post(PersonallyActivity.this, MainApplication.GETTRUEURL(url), parm, new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								// A reply that is not JSON leaves obj null, which the handler reports as a failure.
								Message msg = handler.obtainMessage();
								try {
									msg.obj = new JSONObject(response);
								} catch (JSONException e) {
									LogUtil.ex(e);
								}
								handler.sendMessage(msg);
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// A network error sends an empty message that carries no JSON, so
								// it ends in the same failure report as an unparsable reply.
								handler.sendEmptyMessage(0);
							}
						});
					} catch (AuthFailureError e) {
					}
				}
			}
		};
		DialogInterface.OnClickListener back_clickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		};
		LinearLayout passwordLayout = new LinearLayout(this);
		passwordLayout.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		oldpassedit.setLayoutParams(params);
		oldpassedit.setHint("原密码");
		passwordLayout.addView(oldpassedit);
		newpassedit.setLayoutParams(params);
		newpassedit.setHint("新密码");
		passwordLayout.addView(newpassedit);
		new2passedit.setLayoutParams(params);
		new2passedit.setHint("重复密码");
		passwordLayout.addView(new2passedit);
		viewTool.diao_oncl(this, "修改密码", null, ok_clickListener, back_clickListener, passwordLayout, new String[] { "确定", "取消" });
	}

	/**
	 * 显示更新对话框
	 */
	private void showUpdateDialog(final VersionBean versionBean) {
		CustomerDialog.CallBack updateCallback = new CustomerDialog.CallBack() {

			@Override
			public void center_click() {
			}

			@Override
			public void confirm() {
				// With usable external storage, InstallAppTask downloads and installs the package;
				// otherwise the system browser opens the download URL.
				if (Engine.IsCanUseSdCard()) {
					LogUtil.d("versionBean.getAppurl()" + versionBean.getAppurl());
					InstallAppTask task = new InstallAppTask(PersonallyActivity.this, "更新", versionBean.getAppurl());
					task.execute();
				} else {
					Engine.openBrowserOfSystem(PersonallyActivity.this, versionBean.getAppurl());
				}
			}

			@Override
			public void cancle() {

			}
		};
		CustomerDialog updateDialog = new CustomerDialog(this, "更新提示", versionBean.getNote(), "确定", updateCallback);
		updateDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Only the help and license cases use this intent; every other case ignores it.
		Intent intent = new Intent();
		intent.setClass(PersonallyActivity.this, BrowserActivity.class);
		switch (v.getId()) {
		case R.id.bluetooth_width:
			// Captured when the dialog opens to choose the pre-checked button: 60 checks "60", and
			// any other value checks "80".
			final int paperWidth = Constants.BLUETOOTH_LEN;
			final Dialog mDialog = new Dialog(this);
			mDialog.setTitle("设置打印机纸宽");
			LinearLayout root = new LinearLayout(this);
			root.setOrientation(LinearLayout.VERTICAL);
			RadioButton rb_60 = new RadioButton(this);
			rb_60.setText("60");
			rb_60.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Saved both to preferences and to Constants.BLUETOOTH_LEN, so code reading
					// the constant sees the new width at once.
					MSDApplication.getApp().getPreManager().saveBluetoothWidth(60);
					Constants.BLUETOOTH_LEN = 60;
					mDialog.dismiss();
				}
			});
			root.addView(rb_60);

			RadioButton rb_80 = new RadioButton(this);
			rb_80.setText("80");
			rb_80.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					MSDApplication.getApp().getPreManager().saveBluetoothWidth(80);
					Constants.BLUETOOTH_LEN = 80;
					mDialog.dismiss();
				}
			});
			root.addView(rb_80);
			if (paperWidth == 60) {
				rb_60.setChecked(true);
			} else {
				rb_80.setChecked(true);
			}
			mDialog.setContentView(root);
			mDialog.show();
			break;

		case R.id.printer_width:
			// PRINTER_LEN holds the printer kind, not a width: 0 is Bluetooth and 1 is online. Any
			// value other than 0 pre-checks the online option.
			final int printerType = Constants.PRINTER_LEN;
			final Dialog printerDialog = new Dialog(this);
			printerDialog.setTitle("打印机选择");
			LinearLayout printerRoot = new LinearLayout(this);
			printerRoot.setOrientation(LinearLayout.VERTICAL);
			RadioButton rb_bluetooth = new RadioButton(this);
			rb_bluetooth.setText("蓝牙打印机");
			rb_bluetooth.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Written to preferences and to the constant together, in the same way as the
					// paper width.
					MSDApplication.getApp().getPreManager().savePrinterWidth(0);
					Constants.PRINTER_LEN = 0;
					printerDialog.dismiss();
				}
			});
			printerRoot.addView(rb_bluetooth);

			RadioButton rb_online = new RadioButton(this);
			rb_online.setText("线上打印机");
			rb_online.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					MSDApplication.getApp().getPreManager().savePrinterWidth(1);
					Constants.PRINTER_LEN = 1;
					printerDialog.dismiss();
				}
			});
			printerRoot.addView(rb_online);
			if (printerType == 0) {
				rb_bluetooth.setChecked(true);
			} else {
				rb_online.setChecked(true);
			}
			printerDialog.setContentView(printerRoot);
			printerDialog.show();
			break;
		case R.id.personal_rl_help:
			intent.putExtra("url", "http://www.ordering.example/help/wenti.php");
			intent.putExtra("title", "帮助");
			startActivity(intent);
			break;
		case R.id.imgv_suggest_personal:
			ViewTool.toast("敬请期待！！！");
			break;
		case R.id.imgv_setting_personal:
			ViewTool.toast("敬请期待！！！");
			break;
		case R.id.tv_personally_exsit:
		case R.id.system_quitback:
			checkExit();
			break;
		case R.id.personal_rl_license_agreement:
			intent.putExtra("url", "http://www.ordering.example/help/fuwu.php");
			intent.putExtra("title", "软件使用许可协议");
			startActivity(intent);
			break;
		case R.id.personal_rl_findnewversion:

			// hasNewVersion and versionBean are filled only by the version check's reply. A new
			// version with an empty download URL shows nothing.
			if (hasNewVersion) {
				if (versionBean != null) {
					String url = versionBean.getAppurl();
					if (!TextUtils.isEmpty(url)) {
						showUpdateDialog(versionBean);
					}
				}
			} else {
				ViewTool.toast("当前已是最新版本");
			}
			break;
		// Six taps on the name, each within a second of the one before, toggle debug mode. Taps
		// one to five raise clickCount to 5; the sixth sees 5, flips the mode and asks to log out
		// through checkExit.
		case R.id.server_myname:
			// 切换调试模式
			if (clickCount >= 5) {
				manager.setDebugMode(manager.getDebugMode() ? false : true);
				checkExit();
			} else {
				clickCount++;
				// Removing the pending reset before posting a new one restarts the one-second
				// window from this tap.
				if (mHandler.hasMessages(MSG_CLEANCLICK)) {
					mHandler.removeMessages(MSG_CLEANCLICK);
				}
				mHandler.sendEmptyMessageDelayed(MSG_CLEANCLICK, MSG_CLEANCLICK_DURATION);
			}
			break;
		case R.id.server_editpassword:
			editpassword();
			break;
		default:
			break;
		}

	}

	/**
	 * 退出登录
	 */
	private void checkExit() {
		CustomerDialog.CallBack exitCallBack = new CustomerDialog.CallBack() {

			@Override
			public void center_click() {
			}

			@Override
			public void confirm() {
				// Created inside confirm on the main thread, so when the reply arrives it can
				// dismiss the loading dialog shown below.
				Handler logoutHandler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						JSONObject jsonObject = (JSONObject) msg.obj;
						LogUtil.d(jsonObject.toString());
						viewTool.dismiss_loadingdialog();
						try {
							// Only state 1 clears the login flags. A reply whose state is null
							// shows the server's msg instead.
							if (jsonObject.has("state")) {
								if (!jsonObject.isNull("state")
										&& jsonObject.getInt("state") == 1) {
									Constants.isLogin = false;
									manager.setUserIsLogin(false);
									MSDApplication.getApp().serverIsNeed = false;
								}
							}
							if (jsonObject != null) {
								if (jsonObject.isNull("state")) {
									ViewTool.toast(jsonObject.getString("msg"));
								}
							}
						} catch (JSONException e) {
							ViewTool.toast("数据解析异常！！！");
							LogUtil.ex(e);
						}
						super.handleMessage(msg);
					}
				};
				viewTool.showloading_dialog(PersonallyActivity.this);
				SharedPreferences preferences = getSharedPreferences("com.msd.preferences", MODE_PRIVATE);
				// The logout request takes its values from preferences (the account and sjid
				// keys), not from the username field or the static sjid.
				String username = preferences.getString("account", "");
				String employerid = preferences.getString("sjid", "");
				String logoutURL = "index.php?m=merchantsmember&c=login&a=logout";
				logoutURL += "&username=" + encodeParam(username);
				logoutURL += "&employerid=" + encodeParam(employerid);
				// The request is sent without waiting. The local session is cleared and the screen
				// finished right away, and the handler above runs whenever the reply arrives.
				new Thread(new OpenUrlGetJson(logoutURL, logoutHandler, 1)).start();

				// Drops the cookie, the service flag and the stored user info before LoginActivity
				// opens.
				MainApplication.cookie_forString = "";
				MainApplication.getApp().serverIsNeed = false;
				manager.clearUserInfo();
				startActivity(new Intent(PersonallyActivity.this, LoginActivity.class));
				finish();
			}

			@Override
			public void cancle() {
			}
		};
		CustomerDialog exitDialog = new CustomerDialog(this, "温馨提示", "确定退出当前账户  ？", "确定", exitCallBack);
		// The dialog can be dismissed with back or an outside tap; only confirm logs out.
		exitDialog.setCanceledOnTouchOutside(true);
		exitDialog.setCancelable(true);
		exitDialog.show();
	}

	/**
	 * Opens the voice-notice dialog. A typed notice is spoken when the play button is pressed, and
	 * a finished recording is played at once.
	 */
	public void onclick_cancelOrder(View view) {
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_voice, null);
		final EditText editText = (EditText) dialogView.findViewById(R.id.dialog_edittext);
		editText.setHint("请输入通知内容");
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		editText.setSingleLine(false);
		editText.setMaxEms(255);
		// LengthFilter is what caps the text at 255 characters; setMaxEms above only limits the
		// field's width.
		InputFilter[] filters = { new InputFilter.LengthFilter(255) };
		editText.setFilters(filters);
		AudioRecordButton button = (AudioRecordButton) dialogView.findViewById(R.id.recordButton);
		button.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {

			@Override
			public void onFinished(float seconds, final String filePath) {
				@SuppressWarnings("unused")
				Recorder recorder = new Recorder(seconds, filePath);
				// Plays the chime first, then the recording once the chime completes, and deletes
				// the recording file once its playback completes, so each recording is heard a
				// single time.
				MediaManager.playSound(Constants.getDingDongPath(), new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						MediaManager.playSound(filePath, new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								try {
									File file = new File(filePath);
									file.delete();
								} catch (Exception e) {
									e.printStackTrace();
									LogUtil.d("删除音频文件" + filePath + "失败");
								}
							}
						});
					}
				});
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("播报语音");
		builder.setView(dialogView);
		builder.setCancelable(true);
		builder.setPositiveButton("播放", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (editText.getText() != null)
					SoundPayUtils.playTextToSound(editText.getText().toString());
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}
}
