/*
 * Runs a background service that polls two server endpoints about every 15 seconds while
 * MSDApplication's serverIsNeed flag is set, and turns their replies into notifications, queued
 * voice prompts and EventBus messages. onCreate appends the stored mid, a token derived from it
 * and the user name to both URLs, then init creates a main-looper Handler and starts the first
 * poll. Each poll sends the order request and the service-call request together, but only the
 * order request's reply or error schedules the next poll, so that request paces the whole loop.
 * Callers can also pass text in the CONTENT extra to have it spoken through the same Handler.
 */
package com;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import cn.com.JalleRio.R;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.http.HttpManager;
import com.iflytek.cloud.SpeechSynthesizer;
import com.util.Base64;
import com.util.LogUtil;
import com.util.SoundPayUtils;
import com.welrilor.ui.ServerUserMainActivity;
import com.welrilor.ui.WaiterServiceListActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestServer extends Service {
	Handler mHandler;
	private SpeechSynthesizer mTts;
	private final static int SPEECH_CODE = 1;
	private final static String key = "YOUR_TOKEN_KEY";
	/**
	 * Each base URL ends with its query's first key and is completed once in onCreate, so both
	 * fields are only usable after onCreate has run.
	 */
	private String url = Constants.REQUESTSERVER_URL + "mscordertest.php?employerid=";
	private String url_server = Constants.REQUESTSERVER_URL + "msccallservice.php?employerid=";
	public static final String CONTENT = "content";
	public static final String INTENT = "com.mashangdian.requestserver";
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		String mid = MainApplication.getApp().getPreManager().getMid("");
		LogUtil.d("mid="+mid);
		url += (mid + "&token=");
		url_server += (mid + "&token=");
		String splice = key + mid;
		// The token is the 16 characters at indexes 8 through 23 of the md5 result for key
		// followed by mid, and the same token is sent on both URLs.
		String token = Base64.md5(splice).substring(8, 24);
		url += token;
		url_server += token;
		String username = MainApplication.getApp().getPreManager().getUserName("");
		url += ("&username=" + username);
		url_server += ("&username=" + username);
		init();
	}

	private void init() {
		notifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		// Built on the main looper, so speech requests from onStartCommand and the delayed poll
		// runnable both run on the UI thread.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SPEECH_CODE:
					String play = (String) msg.obj;
					LogUtil.d("播放语音：" + play);
					if (play != null) {
						SoundPayUtils.pushSound(play);
						SoundPayUtils.playSound();
					}
					break;
				}
			}
		};
		// Polling starts only if the flag is set when the service is created; otherwise the
		// service just relays speech requests.
		if(MSDApplication.getApp().serverIsNeed){
			getRequest();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null){
			String content = intent.getStringExtra(CONTENT);
			if (content != null) {
				Message msg = new Message();
				msg.what = SPEECH_CODE;
				msg.obj = content;
				// The text is handed to the Handler rather than played here, so queueing and
				// playing a sound happen on the main thread.
				mHandler.sendMessage(msg);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// While polling is still wanted, the service drops its pending poll and the polls on their
		// way, restarts itself through the INTENT action and returns without the cleanup below.
		mHandler.removeCallbacks(run);
		HttpManager.cancelRequest(this, url);
		HttpManager.cancelRequest(this, url_server);
		if(MSDApplication.getApp().serverIsNeed){
			Intent mIntent = new Intent(INTENT).setPackage(getPackageName());
			startService(mIntent);
			return;
		}
		try {
			if (mTts != null) {
				mTts.stopSpeaking();
				mTts.destroy();
			}
			mHandler.removeCallbacks(run);
			HttpManager.cancelRequest(this, null);
		} catch (Exception e) {
		}
	}

	/** -----------------网络请求轮询---------------------- **/
	public static final int CODE_ORDER = 0;
	public static final int CODE_CALLSERVER = 1;

	/**
	 * One class serves both requests, and the code given to the constructor chooses how the reply
	 * body is parsed.
	 */
	class SuccessListener implements Response.Listener<String> {
		int requestCode = 0;

		public SuccessListener(int code) {
			requestCode = code;
		}

		@Override
		public void onResponse(String data) {
			LogUtil.d("轮询请求返回：" + data);
			JSONObject json;
			switch (requestCode) {
			case CODE_ORDER:

				try {
					json = new JSONObject(data);
					String status = json.optString("data");
					// optString gives an empty string when "data" is missing, so an empty or
					// absent status skips every alert but still reaches the rescheduling below.
					if (status != null && status.length() > 0) {
						String title, ctext = "";
						String ticker = "";
						String play = null;
						// The two checks are independent, so a status such as "12" raises both the
						// order alert and the added-dish alert.
						if (status.contains("1")) {
							ticker = "下单提示";
							title = "下单";
							ctext = "有人下单了，请打开马上点查看 ";
							play = "有人下单了，请打开马上点查看 ";
							// Each kind of alert reuses a fixed notification id (1 for orders, 2
							// for added dishes), so a newer alert replaces the older one in the
							// status bar instead of stacking.
							notifyDataGet(ticker, "", title, ctext, 1);
							SoundPayUtils.pushSound(play);
							SoundPayUtils.playSound();
							MSDApplication.getApp().setNew(3, true);
							Message msg = new Message();
							msg.what = Constants.MSG_NEW;
							EventBus.getDefault().post(msg);
						}
						if (status.contains("2")) {
							ticker = "加菜提示";
							title = "加菜";
							ctext = "有人加菜了，请打开马上点查看 ";
							play = "有人加菜了，请打开马上点查看 ";
							notifyDataGet(ticker, "", title, ctext, 2);
							SoundPayUtils.pushSound(play);
							SoundPayUtils.playSound();
							MSDApplication.getApp().setNew(3, true);
							Message msg = new Message();
							msg.what = Constants.MSG_NEW;
							EventBus.getDefault().post(msg);
						}

					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// The rescheduling sits outside the try, so a malformed body or a failing
				// notification still keeps the 15-second loop alive; when the flag is off, pending
				// polls and requests are dropped and the service stops.
				if (MSDApplication.getApp().serverIsNeed) {
					mHandler.postDelayed(run, 15 * 1000);
				} else {
					mHandler.removeCallbacks(run);
					HttpManager.cancelRequest(RequestServer.this, null);
					stopSelf();
				}
				break;

			case CODE_CALLSERVER:
				try {
					json = new JSONObject(data);
					JSONArray json_array;
					String tablename = "";
					String messages = "";
					JSONObject json_items;
					String title = "";
					int type2 = 0;
					int id = 0;
					// getJSONArray throws if "data" is missing or not an array, and the catch then
					// skips the whole batch without any alert.
					json_array = json.getJSONArray("data");
					int len = json_array.length();
					String mticker = "";
					// One intent is shared by every item in this reply, and the notification
					// helper sets its flags again on each use.
					Intent mIntent = new Intent(RequestServer.this,WaiterServiceListActivity.class);
					for (int i = 0; i < len; i++) {
						json_items = json_array.getJSONObject(i);
						type2 = json_items.optInt("type2");
						LogUtil.d("type=" + type2);
						// type2 picks the alert: 1 water (id 3), 2 tissues (id 5), 3 waiter (id
						// 4), 4 checkout (id 6). optInt gives 0 for a missing value, and such
						// items, like any other unknown type, raise nothing. Two tables asking for
						// water in one reply both get queued sounds, but the second notification
						// replaces the first because they share id 3.
						switch (type2) {
						case 1:
							tablename = json_items.optString("tablename");
							title = "加水";
							mticker = tablename;
							messages = "【" + tablename + "】桌叫加水服务";
							id = 3;
							notifyDataGet(mIntent,mticker, title, messages, id);
							SoundPayUtils.pushSound(messages);
							SoundPayUtils.playSound();
							MSDApplication.getApp().setNew(2, true);
							Message msg1 = new Message();
							msg1.what = Constants.MSG_NEW;
							EventBus.getDefault().post(msg1);
							break;
						case 2:
							tablename = json_items.optString("tablename");
							title = "纸巾";
							mticker =tablename ;
							messages = "【" + tablename + "】桌叫纸巾服务";
							id = 5;
							notifyDataGet(mIntent,mticker, title, messages, id);
							SoundPayUtils.pushSound(messages);
							SoundPayUtils.playSound();
							MSDApplication.getApp().setNew(2, true);
							Message msg2 = new Message();
							msg2.what = Constants.MSG_NEW;
							EventBus.getDefault().post(msg2);
							break;
						case 3:
							tablename = json_items.optString("tablename");
							title = "服务员";
							mticker = tablename;
							messages = "【" + tablename + "】桌叫服务员";
							id = 4;
							notifyDataGet(mIntent,mticker, title, messages, id);
							SoundPayUtils.pushSound(messages);
							SoundPayUtils.playSound();
							MSDApplication.getApp().setNew(2, true);
							Message msg3 = new Message();
							msg3.what = Constants.MSG_NEW;
							EventBus.getDefault().post(msg3);
							break;
						case 4:
							// A checkout request's notification opens nothing: it gets its own empty
							// intent, and later items keep the shared one.
							tablename = json_items.optString("tablename");
							title = "【" + tablename + "】桌台发来结账请求";
							mticker = title;
							messages = "请尽快确认订单，方便顾客在线结账";
							id = 6;
							notifyDataGet(new Intent(),mticker, title, messages, id);
							SoundPayUtils.pushSound(title);
							SoundPayUtils.playSound();
							MSDApplication.getApp().setNew(2, true);
							Message msg4 = new Message();
							msg4.what = Constants.MSG_NEW;
							EventBus.getDefault().post(msg4);
							break;
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

		}
	}

	/**
	 * Only an order-request failure is handled, and it keeps or stops the loop exactly as a
	 * successful order reply would; a service-call failure is ignored.
	 */
	class ErrorListener implements Response.ErrorListener {
		int requestCode = 0;

		public ErrorListener(int code) {
			requestCode = code;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			switch (requestCode) {
			case CODE_ORDER:
				if (MSDApplication.getApp().serverIsNeed) {
					mHandler.postDelayed(run, 15 * 1000);
				} else {
					mHandler.removeCallbacks(run);
					HttpManager.cancelRequest(RequestServer.this, null);
					stopSelf();
				}
				break;
			}
		}

	}

	/**
	 * Removing its own pending posts first means that if several paths have posted the runnable,
	 * one run clears the rest and only one new poll starts.
	 */
	Runnable run = new Runnable() {

		@Override
		public void run() {
			mHandler.removeCallbacks(run);
			getRequest();
		}
	};

	/**
	 * Both requests go out on each poll. A service-call reply never schedules the next poll, so if
	 * the order request stops answering, both stop being polled.
	 */
	private void getRequest() {
		if (url != null) {
			try {
				HttpManager.getString(this, url, new SuccessListener(CODE_ORDER), new ErrorListener(CODE_ORDER));
			} catch (AuthFailureError e) {
				e.printStackTrace();
				// When the order request cannot be sent, the loop is kept alive here instead of by
				// a listener. The service-call request below is still attempted.
				if (MSDApplication.getApp().serverIsNeed) {
					mHandler.postDelayed(run, 15 * 1000);
				} else {
					mHandler.removeCallbacks(run);
					HttpManager.cancelRequest(RequestServer.this, null);
				}
			}
			if (url_server != null) {
				try {
					HttpManager.getString(this, url_server, new SuccessListener(CODE_CALLSERVER), new ErrorListener(CODE_CALLSERVER));
				} catch (AuthFailureError e) {
					e.printStackTrace();
					if (MSDApplication.getApp().serverIsNeed) {
						mHandler.postDelayed(run, 15 * 1000);
					} else {
						mHandler.removeCallbacks(run);
						HttpManager.cancelRequest(RequestServer.this, null);
					}
				}
			}
		}
	}

	/** --------------通知栏提示---------------- **/
	private NotificationManager notifyManager;

	/** 下单、加菜通知 **/
	private void notifyDataGet(String ticker, String info, String title,
			String text, int id) {
		// Every order or added-dish notification opens ServerUserMainActivity in a new task with
		// pushType "1".
		Intent mIntent = new Intent(this, ServerUserMainActivity.class);
		mIntent.putExtra("pushType", "1");
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// All notifications use the same request code, so a later notification whose intent
		// matches an earlier one shares its PendingIntent, and FLAG_UPDATE_CURRENT swaps in the
		// newest extras.
		PendingIntent contentIntent = PendingIntent.getActivity(this,
				R.string.app_name, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Drawable db = this.getResources().getDrawable(R.drawable.ic_launcher);
		// The cast requires the launcher drawable to be a BitmapDrawable; any other drawable type
		// throws ClassCastException, which the caller's catch absorbs before any sound is queued.
		Bitmap bp = ((BitmapDrawable) db).getBitmap();
		Notification mNotification = new NotificationCompat.Builder(this)
				.setLargeIcon(bp).setSmallIcon(R.drawable.ic_launcher)
				.setTicker(ticker)
				.setContentInfo(text).setContentTitle(title)
				.setAutoCancel(true).setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
				.setContentIntent(contentIntent).build();
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		notifyManager.notify(id, mNotification);

	}

	@SuppressLint("NewApi")
	private void notifyDataGet(Intent mIntent,String ticker,  String title,
			String text, int id) {
		// Flags are set only on a real intent; the checkout path passes a new empty Intent, which
		// has no component to start.
		if(mIntent != null)
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(this,
				R.string.app_name, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// Service-call alerts use the custom_notification layout, filling its image, title and
		// text views instead of the standard notification template.
		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.custom_notification);
		int icon = R.drawable.ic_launcher;
		contentView.setImageViewResource(R.id.image, icon);
		contentView.setTextViewText(R.id.title, title);
		contentView.setTextViewText(R.id.text, text);

		long when = System.currentTimeMillis();
		// The older Notification constructor and direct field assignment are used here, which the
		// SuppressLint annotation on this method keeps from being flagged.
		Notification mNotification = new Notification(icon, ticker, when);
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotification.contentView = contentView;
		mNotification.contentIntent = contentIntent;
		// Posting under the id chosen by the caller means a repeated alert type replaces the
		// notification already shown under that id.
		notifyManager.notify(id, mNotification);
	}
}
