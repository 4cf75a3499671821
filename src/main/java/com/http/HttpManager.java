/*
 * Sends HTTP calls through one Volley RequestQueue held in a static field. The first call of any
 * method creates the queue from its Context, and every later call reuses it. JSON GETs send the
 * shared MainApplication cookie string as a cookie header and feed any Set-Cookie reply back into
 * it. String GETs and form POSTs go through OtherRequest, which reads and sends the same cookie by
 * its own rules. Results reach callers only through the listeners passed in, and cancelRequest
 * removes calls from the same queue by URL.
 */
package com.http;

import android.content.Context;
import android.text.TextUtils;

import com.Constants;
import com.MainApplication;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpManager {
	/**
	 * Built from whichever Context reaches a method first; Contexts passed in later calls are not
	 * used for it.
	 */
	private static RequestQueue requestQueue;

	/**
	 *
	 * @param context
	 *            代表了当前程序的环境，例如Activity或者Service等
	 * @param url
	 *            要请求的链接
	 * @throws AuthFailureError
	 */
	public static void get(Context context, String url,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) throws AuthFailureError {
		if (null == requestQueue) {
			requestQueue = Volley.newRequestQueue(context);
		}
          
		// The path is converted by MainApplication.GETTRUEURL, so the URL stored in the request,
		// which cancelRequest matches against, is the converted one and not the argument.
		String getUrl = MainApplication.GETTRUEURL(url);
		LogUtil.d("url---"+getUrl);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,getUrl, (JSONObject) null, listener, errorListener){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> mHashMap = new HashMap<String, String>();

				// The cookie header is added only when the shared string has two or more
				// characters; with an empty or one-character value the request sends no headers of
				// its own.
				if(MainApplication.cookie_forString.length()>1)
				mHashMap.put("cookie", MainApplication.cookie_forString);
				
				return mHashMap;
			}
			
			@Override
			protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
				String sessionId = "";
		        // Every non-empty Set-Cookie value goes into the shared cookie string through
		        // MainApplication.addCookie before the body is parsed as JSON.
		        if (response.headers.get("Set-Cookie") != null)
		        {
		            
		            sessionId = response.headers.get("Set-Cookie");
		            if (!TextUtils.isEmpty(sessionId))
		            {
		            	MainApplication.addCookie(sessionId);
		            }
		            
		        }

		        // JsonObjectRequest's own parsing then decodes the body, and a body that is not a
		        // JSON object reaches errorListener as an error.
		        return super.parseNetworkResponse(response);
			}
		};
		requestQueue.add(jsonObjectRequest);
	}
	/**
	 * Sends a GET whose body is returned as a String, using the url exactly as given with no
	 * GETTRUEURL step.
	 */
	public static void getString(Context context, String url,
			Response.Listener<String> listener,
			Response.ErrorListener errorListener) throws AuthFailureError {
		if (null == requestQueue) {
			requestQueue = Volley.newRequestQueue(context);
		}
		LogUtil.d("url---"+url);
		// Null listeners are replaced with ones that do nothing, so callers can fire the request
		// without handling its result.
		if (listener == null) {
			listener = new com.android.volley.Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
				}
			};
		}

		if (errorListener == null) {
			errorListener = new com.android.volley.Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					  
				}
			};

		}
		OtherRequest stringRequest = new OtherRequest(Request.Method.GET,
				url, null, listener, errorListener);
		// Each try waits up to 10 seconds (1000 * 10 ms) instead of Volley's default timeout, with
		// the default retry count and backoff multiplier.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 10,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		requestQueue.add(stringRequest);
	}
	/**
	 *   包含post 请求
	 * @param context
	 * @param url
	 * @param params
	 *             post 主要加上这个参数。
	 * @param listener
	 * @param errorListener
	 * @throws AuthFailureError
	 */
	public static void post(Context context, String url,Map<String, String> params,
			Response.Listener<String> listener,
			Response.ErrorListener errorListener) throws AuthFailureError {
		if (null == requestQueue) {
			requestQueue = Volley.newRequestQueue(context);
		}
		LogUtil.d("getByUrl---"+url); 
		// params become the form body through OtherRequest.getParams; unlike getString, null
		// listeners are passed on unchanged and Volley's default retry policy applies.
		OtherRequest request = new OtherRequest(Request.Method.POST,
				url, params, listener, errorListener);
		
		requestQueue.add(request);
	}
	    /**
     *
     * @param context
     *            代表了当前程序的环境，例如Activity或者Service等
     * @param url
     *            要请求的链接
     * @param listener
     * @param errorListener
     * @throws AuthFailureError
     */
    public static void getByUrl(Context context, String url,
            Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) throws AuthFailureError {
        if (null == requestQueue) {
            requestQueue = Volley.newRequestQueue(context);
        }
        LogUtil.d("getByUrl---"+url);
        // Same as get except that the URL is used exactly as passed, without GETTRUEURL.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,url,(JSONObject) null,listener, errorListener){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> mHashMap = new HashMap<String, String>();

                if(MainApplication.cookie_forString.length()>1)
                mHashMap.put("cookie", MainApplication.cookie_forString);
                
                return mHashMap;
            }
            
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                String sessionId = "";
                if (response.headers.get("Set-Cookie") != null)
                {
                    sessionId = response.headers.get("Set-Cookie");
                    if (!TextUtils.isEmpty(sessionId))
                    {
                        MainApplication.addCookie(sessionId);
                    }
                }
                return super.parseNetworkResponse(response);
            }
        };
        requestQueue.add(jsonObjectRequest);
    }
	  
	    /**
	     *
	     * @param context
	     *            代表了当前程序的环境，例如Activity或者Service等
	     * @param url
	     *            要请求的链接
	     * @param listener
	     * @param errorListener
	     */
	    public static void getService(Context context, String url,
	            Response.Listener<JSONObject> listener,
	            Response.ErrorListener errorListener)  {
	        if (null == requestQueue) {
	            requestQueue = Volley.newRequestQueue(context);
	        }

	        // The path is appended to Constants.waiterServiceBaseUrl; this request sends no cookie
	        // header and records no Set-Cookie reply.
	        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,Constants.waiterServiceBaseUrl+url, (JSONObject) null, listener, errorListener);
	        requestQueue.add(jsonObjectRequest);
	    }
	    
	    
	    /**
	     * Cancels requests whose stored URL equals url exactly, so callers must pass the final
	     * URL, e.g. the GETTRUEURL result for get or the base-prefixed one for getService; a null
	     * url cancels every request in the queue.
	     */
	    public static void  cancelRequest(Context context, final String url){
	    	
	    	 if (null == requestQueue) {
		            requestQueue = Volley.newRequestQueue(context);
		        }
	    	 
	    	 requestQueue.cancelAll(new RequestQueue.RequestFilter() {
				
				@Override
				public boolean apply(Request<?> request) {
					
					if(null!=url){
					if(request.getUrl().equals(url))
					return true;
					else
					return false;
					}  
					else
					return true;
					
				}
			});
	    }
	
	// 将结果转为String的自定义Request
	static class OtherRequest extends StringRequest {

		protected static final String PROTOCOL_CHARSET = "utf-8";

		/**
		 * Form fields for a POST, returned by getParams; null means no fields.
		 */
		private Map<String, String> map;
		/**
		 * Kept for the life of the request and returned by getHeaders each time, so a cookie entry
		 * put on one call stays for later calls.
		 */
		private Map<String, String> sendHeader = new HashMap<String, String>(1);
		private int method;

		public OtherRequest(int method, String url,
				Map<String, String> params,
				Response.Listener<String> listener,
				Response.ErrorListener errorListener) {
			super(method, url, listener, errorListener);
			this.method = method;
			this.map = params;
		}

		/**
		 * The body is decoded with the charset named in the response headers, or Volley's default
		 * when none is named, and cache headers are kept; any failure here, decoding included,
		 * becomes a ParseError for errorListener.
		 */
		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {
			Response<String> result;
			try {
				Map<String, String> responseHeaders = response.headers;
				// The shared cookie is set here only while it is still null, so only the first
				// Set-Cookie is kept. The JSON requests use addCookie instead.
				if (MainApplication.cookie_forString == null) {
					MainApplication.cookie_forString = responseHeaders
							.get("Set-Cookie");
				}

				String body = new String(response.data,
						HttpHeaderParser.parseCharset(response.headers));
				result = Response.success(body,
						HttpHeaderParser.parseCacheHeaders(response));
			} catch (UnsupportedEncodingException e) {
				result = Response.error(new ParseError(e));
			} catch (Exception e) {
				result = Response.error(new ParseError(e));
			}
			return result;
		}

		/**
		 * The cookie is added whenever the shared string is non-empty, unlike the JSON requests,
		 * which need at least two characters.
		 */
		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {

			if (!TextUtils.isEmpty(MainApplication.cookie_forString)) {
				setSendCookie(MainApplication.cookie_forString);
			}
			return sendHeader;
		}

		public void setSendCookie(String cookie) {
			sendHeader.put("cookie", cookie);
		}

		/**
		 * Volley reads these for a POST body; the data entry is only logged, and a null map leaves
		 * the body empty.
		 */
		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			if (this.map == null)
				return null;
			LogUtil.d("get Map:" + this.map.get("data"));
			return this.map;
		}
	}
	

 
}
