/*
 * Implements the login screen, which first checks with the server whether this device's machine
 * code is authorized and only then lets the user sign in. onResume calls isgetauthorization, which
 * runs OpenUrlGetJson on a new thread; the reply comes back to a Handler created on the main
 * thread as a JSONObject in msg.obj. State 1 calls init; any other reply opens an authorization
 * dialog that cannot be closed, whose button calls sendauthorization, and that also ends in init
 * on success. init sets isyanzheng, so onClick_sign switches from re-checking authorization to a
 * real login. A successful login stores the user and merchant data in preferences, keeps or
 * deletes the remembered credentials, starts ServerUserMainActivity and the RequestServer service,
 * and finishes this activity.
 */
package com.welrilor.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;

import cn.com.JalleRio.R;

import com.Constants;
import com.MainApplication;
import com.PreferencesManager;
import com.RequestServer;
import com.bean.MSDUserInfo;
import com.dao.Set_Serverinfo;
import com.http.OpenUrlGetJson;
import com.util.LogUtil;
import com.util.ViewTool;
import com.util.io.Savedata;
import com.welrilor.custom.InputMethodRelativeLayout;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements
		InputMethodRelativeLayout.OnSizeChangedListenner {
	private EditText[] editTexts;
	private PreferencesManager preferencemanager;
	private Dialog dialog, authorizationpagedialog;

	private boolean isyanzheng;
	private InputMethodRelativeLayout layout;
	private Switch box;
	private View iv_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Set before setContentView so the window resizes when the keyboard opens, which lets the
		// layout's size changes reach onSizeChange.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		preferencemanager = new PreferencesManager(this);
		
		// ISTEST is assigned before initUrl() runs, so anything initUrl reads from it sees the
		// stored debug mode.
		Constants.ISTEST = preferencemanager.getDebugMode();
		Constants.initUrl();
		layout = (InputMethodRelativeLayout) findViewById(R.id.loginpage);
		iv_login = findViewById(R.id.iv_login);
		// Index 0 is always the user name field and index 1 the password field; the rest of the
		// class relies on this order.
		editTexts = new EditText[2];
		editTexts[0] = (EditText) findViewById(R.id.loginActivity_username);
		editTexts[1] = (EditText) findViewById(R.id.loginActivity_password);
		box = (Switch) findViewById(R.id.loginActivity_checkBox_password);
		layout.setOnSizeChangedListenner(this);
		// Only shows a warning; creation goes on and onResume still starts the authorization
		// request.
		if (!MainApplication.IsHaveInternet(this)) {
			this.viewTool.DialogSring("没有网络!无法运行!");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs only after the server confirms authorization. It closes the authorization dialog if one
	 * was built and sets isyanzheng so that later sign-in clicks perform a login.
	 */
	private void init() {
		if (authorizationpagedialog != null) {
			authorizationpagedialog.dismiss();
		}
		isyanzheng = true;
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

			}
		});
		// The MainApplication.db file marks remembered credentials; a login with the switch off
		// deletes it. Set_Serverinfo built with only a handler reads them back as a String[] of
		// {user name, password}.
		if (new File(MainApplication.db).isFile()) {
			box.setChecked(true);
			@SuppressLint("HandlerLeak")
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					String[] strings = (String[]) msg.obj;
					editTexts[0].setText(strings[0]);
					editTexts[1].setText(strings[1]);
					super.handleMessage(msg);
				}
			};
			new Thread(new Set_Serverinfo(handler)).start();
		}
		MainApplication.cookie_forString = "";
		// The stored "userdata" is only parsed for logging; a JSONException is printed and does
		// not stop init.
		try {
			Savedata savedata = new Savedata();
			JSONObject object = new JSONObject(savedata.read("userdata"));
			this.viewTool.log("str:" + object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only reachable from the authorization dialog, which exists only after isgetauthorization has
	 * run, so dialog is already set when show() is called here.
	 */
	private void sendauthorization(String machinecode, String regcode) {
		dialog.show();
		String url = "?m=checkmachinecode&c=check&a=checkd&machinecode="
				+ machinecode + "&regcode=" + regcode;
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				JSONObject jsonObject = (JSONObject) msg.obj;
				dialog.dismiss();
				try {
					// A missing "state" key throws and ends in the network-error toast; any state
					// other than 1 leaves the authorization dialog open so the user can try
					// another code.
					switch (jsonObject.getInt("state")) {
					case 1:
						ViewTool.toast("授权成功,您可以开始使用了");
						authorizationpagedialog.dismiss();
						init();
						break;

					default:
						ViewTool.toast("授权失败");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ViewTool.toast("网络异常!");
				}
				super.handleMessage(msg);
			}
		};
		new Thread(new OpenUrlGetJson(url, handler, 1)).start();
	}

	/**
	 * 查询是否授权过
	 */
	private void isgetauthorization() {
		// The progress dialog is built once and reused; later resumes only dismiss the existing
		// one.
		if (dialog != null) {
			dialog.dismiss();
		} else {
			dialog = viewTool.mydialogchi(this, "正在验证");
		}
		// Sends the same machine code that sendauthorization later pairs with the typed
		// registration code.
		final String url = "?m=checkmachinecode&c=check&a=checkd&machinecode="
				+ this.viewTool.getphoneinfo();
		this.viewTool.log(url);
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				JSONObject jsonObject = (JSONObject) msg.obj;
				dialog.dismiss();
				try {
					viewTool.log(jsonObject.toString());
					// Any state other than 1, and also a parse failure, falls through to
					// yanzhengshibai, which brings up the authorization dialog.
					switch (jsonObject.getInt("state")) {
					case 1:
						ViewTool.toast("验证成功");
						init();
						break;

					default:
						yanzhengshibai();

						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
					ViewTool.toast("网络异常!");
					yanzhengshibai();
				}

				super.handleMessage(msg);
			}

			private void yanzhengshibai() {

				// The dialog is built on the first failure only; later failures re-show the same
				// instance.
				if (authorizationpagedialog == null) {
					initdialog();
				} else {
					authorizationpagedialog.show();
				}
			}

			private void initdialog() {
				// 屏蔽返回键
				DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Consumes the first back press so the dialog cannot be closed that way;
						// together with setCanceledOnTouchOutside(false), a successful
						// authorization is the only way the dialog gets dismissed.
						if (keyCode == KeyEvent.KEYCODE_BACK
								&& event.getRepeatCount() == 0) {
							return true;
						}
						return false;
					}
				};
				authorizationpagedialog = new Dialog(LoginActivity.this,
						R.style.processDialog);
				android.view.ViewGroup.LayoutParams layoutParams = new android.view.ViewGroup.LayoutParams(
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				View view = LayoutInflater.from(LoginActivity.this).inflate(
						R.layout.authorizationpage, null);
				ImageButton button = (ImageButton) view
						.findViewById(R.id.authorization_in);
				final EditText editText = (EditText) view
						.findViewById(R.id.authorization_code);

				authorizationpagedialog.addContentView(view, layoutParams);
				authorizationpagedialog.setOnKeyListener(keylistener);
				authorizationpagedialog.setCanceledOnTouchOutside(false);
				authorizationpagedialog.show();
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sendauthorization(
								LoginActivity.this.viewTool.getphoneinfo(),
								editText.getText().toString());
					}
				});
			}
		};
		new Thread(new OpenUrlGetJson(url, handler, 1)).start();

	}

	@Override
	public Activity addActivity() {
		return LoginActivity.this;
	}

	public void onClick_sign(View view) {
		// Until init has run, a tap re-sends the authorization check instead of logging in.
		if (!isyanzheng) {
			// 查询是否授权过
			isgetauthorization();
		} else {
			// An empty user name or password stops here, before any loading dialog or request.
			if (editTexts[0].getText().toString().length() == 0
					|| editTexts[1].getText().toString().length() == 0) {
				ViewTool.toast("用户名或密码未输入！");
				return;
			}
			// Kept in a field because the handler below stores the name in preferences after the
			// reply arrives.
			this.userName = editTexts[0].getText().toString();
			this.viewTool.showloading_dialog(LoginActivity.this);
			final String url = this.viewTool.GETLOADINGUSERURL(editTexts[0]
					.getText().toString(), editTexts[1].getText().toString());
			@SuppressLint("HandlerLeak")
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					viewTool.dismiss_loadingdialog();
					try {
						switch (jsonObject.getInt("state")) {
						case 1:// 登陆成功
							ViewTool.toast("登录成功");
							Constants.isLogin = true;
							preferencemanager.setUserIsLogin(true);
							preferencemanager.savePerefernce("account",
									LoginActivity.this.userName);
							preferencemanager.setUserName(LoginActivity.this.userName);
							MSDUserInfo msdUserInfo = new MSDUserInfo(
									jsonObject);
							preferencemanager.setMSDUserInfo(msdUserInfo);
							MainApplication.getInstance().setUserInfo(
									msdUserInfo);
							// A missing "merchanterinfo" throws here and jumps to the catch, after
							// the preference writes above have already happened.
							JSONObject json = jsonObject
									.getJSONObject("merchanterinfo");
							String sjName = jsonObject
									.optString("merchantsname");
							// sjId stays "" when the reply has no "merchantsid"; setMid is only
							// called when the key exists, but "sjid" is always written.
							String sjId = "";
							if (jsonObject.has("merchantsid")) {
								sjId = jsonObject.getString("merchantsid");
								preferencemanager.setMid(sjId);
							}
							preferencemanager.savePerefernce("sjName", sjName);
							preferencemanager.savePerefernce("sjid", sjId);
							// With the switch on, the credentials and merchant JSON are handed to
							// Set_Serverinfo on a new thread, and handler2 then saves the login
							// URL through Savedata. With it off, the credential file is deleted so
							// the next init leaves the fields empty.
							if (box.isChecked()) {
								String[] strings = new String[2];
								strings[0] = editTexts[0].getText().toString();
								strings[1] = editTexts[1].getText().toString();
								@SuppressLint("HandlerLeak")
								Handler handler2 = new Handler() {
									public void handleMessage(Message msg) {
										new Savedata(url).save();
										super.handleMessage(msg);
									};
								};
								new Thread(new Set_Serverinfo(strings,
										json.toString(), handler2)).start();
							} else {
								File file = new File(MainApplication.db);
								if (file.isFile()) {
									file.delete();
								}

							}
							MainApplication.getApp().serverIsNeed = true;
							Intent intent = new Intent(LoginActivity.this,
									ServerUserMainActivity.class);
							startActivity(intent);
							Intent mServer = new Intent(LoginActivity.this,
									RequestServer.class);
							startService(mServer);
							// finish() does not stop this method, so umengRegist still runs after
							// the activity is finishing.
							finish();
							umengRegist();
							break;

						default:
							// On failure the server's "msg" is shown only when present and not
							// null, and the login flag is cleared.
							if (!jsonObject.isNull("msg")) {
								ViewTool.toast(jsonObject.getString("msg"));
							}
							Constants.isLogin = false;
							break;
						}

					} catch (JSONException e) {
						LogUtil.ex(e);
						e.printStackTrace();
						ViewTool.toast("数据解析失败！！！");
					}

					super.handleMessage(msg);
				}
				
				// Returns at once when the stored device token is null or blank. Otherwise it
				// sends the token with the stored user name and merchant id; the reply is only
				// logged, and any exception, such as a missing reply object, is caught and logged.
				private void umengRegist() {
					if (preferencemanager.getDeviceToken() == null
							|| preferencemanager.getDeviceToken().trim().equals("")) {
						return;
					}
					String url = "index.php?m=merchantsmember&c=index&a=registdevice&osname=A&devicetoken="
							+ preferencemanager.getDeviceToken() + "&username="
							+ preferencemanager.getUserName("") + "&employerid="
							+ preferencemanager.getMid("");

					@SuppressLint("HandlerLeak")
					Handler handler = new Handler() {
						public void handleMessage(android.os.Message msg) {
							super.handleMessage(msg);
							LogUtil.d("umeng:" + msg.obj.toString());
							try {
								JSONObject objects = (JSONObject) msg.obj;
								if (objects.optInt("state") == 1) {
									LogUtil.d("友盟注册成功!");
								}
							} catch (Exception e) {
								e.printStackTrace();
								LogUtil.d("友盟注册失败!");
							}
						};
					};

					new Thread(new OpenUrlGetJson(url, handler, 3)).start();
				}
			};
			new Thread(new OpenUrlGetJson(url, handler, 1)).start();
		}
	}

	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always show it.
	 */
	private long mExitTime = 0;
	private String userName;

	@Override
	public void onBackPressed() {
		// Example: a press at 10000 ms shows the hint and stores 10000; a press at 11500 ms gives
		// 1500, which is not over 2000, so the activity finishes and the process exits; a press at
		// 12500 ms instead gives 2500 and shows the hint again.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			ViewTool.toast("再按一次退出程序！");
			mExitTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
		}
	}

	@Override
	public void onResume() {
		// Runs on every resume, so the device is checked again each time the screen comes back to
		// the front.
		isgetauthorization();
		super.onResume();
	}

	@Override
	public void onSizeChange(boolean isShown, int w, int h) {
		// While the keyboard is open, the login image is hidden and the top padding set to -10 to
		// leave room for the input fields.
		if (isShown) {
			layout.setPadding(0, -10, 0, 0);
			iv_login.setVisibility(View.GONE);
		} else {
			layout.setPadding(0, 0, 0, 0);
			iv_login.setVisibility(View.VISIBLE);
		}
	}
}
