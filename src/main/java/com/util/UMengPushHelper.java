/*
 * Sends a queue notification to a customer's device by posting a form to a push endpoint chosen by
 * the bean's OS name, then toasts the outcome. postMsg builds either the Android or the iOS field
 * set and takes the URL into a local. Its AsyncTask posts through getHttpResponse in
 * doInBackground and turns the response into a text result. onPostExecute parses that text as JSON
 * and toasts success or failure with a label for the action type. getContent reads a response body
 * into a string on its own and is not used by postMsg.
 */
package com.util;

import android.net.ParseException;
import android.os.AsyncTask;

import com.Constants;
import com.bean.QueueBean;
import com.welrilor.ui.QueueActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UMengPushHelper {

	public static final int ANDROID = 0 ;
	public static final int IOS = 1 ;
	/**
	 * Set by postMsg from the bean's OS; each background task reads its own copy.
	 */
	private static String URL ;
	
	
	/**
	 * ACTION is the form key, and the ACTION_* values are the types callers pass, which also pick
	 * the toast label.
	 */
	public static final String ACTION = "action" ;
	public static final String ACTION_CALL = "queue_call" ;
	public static final String ACTION_FINISH = "queue_finish" ;
	public static final String ACTION_PASS = "queue_pass" ;
	public static final String ACTION_TIP = "queue_tip" ;
	
	public static void postMsg(String msg,final QueueBean bean,final String type ){
		LogUtil.d("push msg:"+msg);
		LogUtil.d("push device_tokens:"+bean.devicetoken);
		// For example, type queue_call, QueueActivity.sjid 12 and bean id 34 give
		// "queue_call:12:34".
		String action_value = type+":"+QueueActivity.sjid+":"+bean.id ;
		final List<NameValuePair> list = new ArrayList<NameValuePair>() ;
		// Only "a" in any letter case selects Android, and every other value uses the iOS field
		// set. A null osname throws here before any request is made.
		if (bean.osname.toLowerCase().equals("a")) {
			//商家是登录Android的就做安卓推送
			URL = Constants.postUrl_android ;
			list.add(new BasicNameValuePair("a", "unicast")) ;
			list.add(new BasicNameValuePair("title", "排队提醒")) ;
			list.add(new BasicNameValuePair("text", msg)) ;
			list.add(new BasicNameValuePair("device_tokens", bean.devicetoken)) ;
			list.add(new BasicNameValuePair("after_open", "go_app")) ;
			list.add(new BasicNameValuePair("ticker", "排队提醒")) ;
			list.add(new BasicNameValuePair(ACTION, action_value)) ;
		}else {
			//商家是登录IOS的就做IOS推送
			URL = Constants.postUrl_ios ;
			list.add(new BasicNameValuePair("a", "unicast")) ;
			list.add(new BasicNameValuePair("text", msg)) ;
			list.add(new BasicNameValuePair("device_tokens", bean.devicetoken)) ;
			list.add(new BasicNameValuePair("alert", "排队提醒")) ;
			list.add(new BasicNameValuePair("after_open", "排队提醒")) ;
			list.add(new BasicNameValuePair(ACTION, action_value)) ;
		}
		
		
		final String url = URL ;
		new AsyncTask<Void, Void, String>() {
			HttpResponse response ;
			
			@Override
			protected String doInBackground(Void... params) {
				String rs = "get result fail";
				try {
					// Method 1 sends the list as a form-encoded POST.
					response =  getHttpResponse(url, list, 1);
				} catch (Exception e) {
					e.printStackTrace(); 
			    	LogUtil.d("devuser","thread run err:"+e.toString());
				} 
				// A thrown request leaves response null. A non-200 status gives a status message,
				// and a 200 with no entity or an unreadable one keeps the fallback text.
				if (response==null) {
					rs = "get response fail"; 
				} else if(response.getStatusLine().getStatusCode() == 200){
					// 请求和响应都成功了  
					
		            HttpEntity entity = response.getEntity();  
		            if(entity != null){  
		            	LogUtil.d("返回响应体:entity is not null");  
		                try {  
		                	// The body becomes the result text that onPostExecute parses, for
		                	// example {"state":1}.
		                	rs = EntityUtils.toString(entity); 
		                } catch(ParseException errEntityUtils){  
		                	LogUtil.d("解析响应体出错啦,解析错误"+errEntityUtils.toString());
		                	errEntityUtils.printStackTrace();  
		                }catch(Exception errEntityUtils){
		                	LogUtil.d("解析响应体出错啦,其他错"+errEntityUtils.toString());
		        			errEntityUtils.printStackTrace();  
		        		}   
		            }  
		        } else {  
		        	rs ="get status code not ok! code=" + response.getStatusLine().getStatusCode();  
		        }

				
				return rs;
			}
			
			@Override
			protected void onProgressUpdate(Void... values) {
				super.onProgressUpdate(values);
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				LogUtil.d("返回结果："+result);
				// A type not listed leaves tip empty, so the toast reads just "成功!" or "失败!".
				String tip = "" ;
				if (type.equals(ACTION_CALL)) { tip = "叫号" ;}
				else if (type.equals(ACTION_TIP)) { tip = "提示" ;}
				else if (type.equals(ACTION_FINISH)) { tip = "入席" ;}
				else if (type.equals(ACTION_PASS)) { tip = "过号" ;}
				
				try {
					JSONObject json = new JSONObject(result);
					// optInt gives 0 when state is missing, so a reply without it counts as a
					// failure.
					if (json.optInt("state")==1) {
						ViewTool.showToast(""+tip+"成功!");
					} else {
						ViewTool.showToast(""+tip+"失败!");
					}
					
				} catch (JSONException e) {
					// Text that is not JSON, including the fallback strings from doInBackground,
					// always shows this call-failure toast whatever the type.
					ViewTool.showToast("叫号失败!");
					e.printStackTrace();
				}
				
			}
			
			
		}.execute();
		
	}
	
	
	/**
	 * 
	 * @param method 0： get, 1: post
	 */
	public static HttpResponse getHttpResponse(String URL, List<NameValuePair> values, int method)
			throws Exception // 返回响应体
	{
		@SuppressWarnings("deprecation")
		HttpClient httpclient = new DefaultHttpClient();
		HttpUriRequest request = null;
		HttpResponse response = null;
		// Method 0 adds the pairs to the URL without encoding, and method 1 sends them as a form
		// body.
		switch (method) { // 选择请求方式get post
		case 0:
			StringBuilder sb = new StringBuilder(); // 准备请求的url=Url+"?"+参数1+"&"+参数2
			sb.append(URL);
			if (values.size() > 0) {
				sb.append("?");
				for (NameValuePair nameValuePair : values) {
					sb.append(nameValuePair.getName()).append("=").append(nameValuePair.getValue()).append("&");
				}
				// Removes the trailing "&", so [a=unicast, text=hi] gives URL?a=unicast&text=hi.
				sb.deleteCharAt(sb.length() - 1);
			}
			request = new HttpGet(sb.toString());
			break;
		case 1:
			request = new HttpPost(URL);
			// UTF-8 encoding carries the Chinese title and message text in the form body.
			HttpEntity httpEntity = new UrlEncodedFormEntity(values, "utf-8");
			((HttpPost) request).setEntity(httpEntity); // get与post只有这两句有区别
			break;
		default:
			break;
		}
		// A new client is created on every call and execute blocks, which is why postMsg runs it
		// inside doInBackground.
		response = httpclient.execute(request); // 开始请求url
		return response;
	}

	public static String getContent(HttpResponse response) {
		try {
			// A null response returns "response is null", and a parse or IO failure falls through
			// to "get rsult fail".
			if (response == null) {
				return "response is null";
			} else {
				return EntityUtils.toString(response.getEntity());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "get rsult fail";
	}
	
}
