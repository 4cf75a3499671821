/*
 * Fetches JSON from a URL chosen by type and posts it to a Handler as one Message whose obj is a
 * JSONObject, in the form MaShangDianHandler reads. The constructor fixes the full URL, and run
 * does the fetch through MainApplication. A not-logged-in reply leads to one re-login with a saved
 * link and a second fetch before anything is sent.
 */
package com.http;

import android.os.Handler;
import android.os.Message;

import com.Constants;
import com.MainApplication;
import com.util.LogUtil;
import com.util.io.Savedata;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class OpenUrlGetJson implements Runnable {
	private int type;
	private String url;
	private Handler handler;
	public OpenUrlGetJson(String url, Handler handler, int type) {
		this.handler = handler;
		this.type = type;
		// Type 2 prefixes the waiter service base URL, type 1 converts through GETTRUEURL, and
		// type 3 prefixes newBaseUrl and appends submittype and rkey after &, so its path should
		// already hold a query string; any other type uses url unchanged only when it contains the
		// checked text.
		if (type == 2)
			this.url = Constants.waiterServiceBaseUrl + url;
		else if (type == 1)
			this.url = MainApplication.GETTRUEURL(url);
		else if (type == 3)
			this.url = Constants.newBaseUrl + url
					+ "&submittype=android&rkey=YOUR_RKEY";
		else {
			if (url.contains("http:\\"))
				this.url = url;
			else
				this.url = MainApplication.GETTRUEURL(url);
		}
		LogUtil.d("订单连接----------------------"+this.url);
	}

	@Override
	public void run() {
		switch (type) {

		// On any failure in this branch an empty JSONObject is sent, as in the default branch.
		case 3: {
			Message msg = new Message();
			JSONObject jo = new JSONObject();
			LogUtil.d("main", url);
			try {

				jo = MainApplication.NewopenUrlreString(new URL(url), false);
				LogUtil.d(jo.toString());
				if (jo != null) { 
					msg.obj = jo;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.obj = new JSONObject();
				handler.sendMessage(msg);
			}

		}

			break;
		// Type 404 fetches nothing: after 100 ms it sends a Message with no obj.
		case HttpURLConnection.HTTP_NOT_FOUND:
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message msg4 = new Message();
			handler.sendMessage(msg4);
			break;
		// Types 1 and 2 have no case of their own and run here.
		default: {
			Message msg = new Message();
			JSONObject jo = new JSONObject();
			LogUtil.d("main", url);
			try {
				// A malformed URL is only logged, leaving jo an empty object, which is sent
				// unchanged below.
				jo = MainApplication.NewopenUrlreString(new URL(url));
				LogUtil.d(jo.toString());
			} catch (MalformedURLException e2) {
				e2.printStackTrace();
			}

			try {

				boolean isok=jo.has("state");
				// & evaluates every operand, so a reply without state throws at getInt and is then
				// sent as is; re-login runs only when the whole reply text equals that exact
				// message, so any extra field skips it.
				if((jo.getInt("state")==0)&isok&(jo.toString().equalsIgnoreCase(
						"{\"state\":\"0\",\"msg\":\"用户未登陆\"}"))) {

					// 未登录时先用保存的登录链接重新登录
					try {
						Savedata sv = new Savedata();
						String loginPath = sv.read("saveurl");
						LogUtil.d("spec", "登录链接为:" + loginPath);
						URL loginUrl = new URL(
								MainApplication.GETTRUEURL(loginPath));
						String result = MainApplication.openUrlreString(loginUrl);
						// A successful login sends the data fetched again; a failed one sends an
						// empty JSONObject, which MaShangDianHandler reports as Control(false).
						// break leaves the switch, so only one message goes out.
						if (result.contains("{\"state\":\"1\",\"")) {
							jo = MainApplication.NewopenUrlreString(new URL(
									url));

							msg.obj = jo;
							handler.sendMessage(msg);
							break;
						} else {
							msg.obj = new JSONObject();
							handler.sendMessage(msg);
							break;
						}

					} catch (MalformedURLException e) {
						e.printStackTrace();
						msg.obj = new JSONObject();
						handler.sendMessage(msg);
						break;
					}

				}

			} catch (Exception e) {
				// Exceptions from the re-login other than MalformedURLException, such as those
				// from read or openUrlreString, also end here, and the original reply is then
				// sent.
				e.printStackTrace();
				LogUtil.ex(e);
			}
			msg.obj = jo;
			handler.sendMessage(msg);

			break;
		}
		}

	}
}
