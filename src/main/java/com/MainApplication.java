/*
 * Holds app-wide state and static helpers as the Application subclass. onCreate sets up the speech
 * SDK before the parent's setup, stores itself as the instance that getInstance returns, creates
 * the speech synthesizer and copies the ding-dong sound file when it is missing. The HTTP helpers
 * share cookie_forString: they send it as the cookie header when it is non-empty and merge each
 * response's Set-Cookie values back through addCookie, so a session set by one request carries
 * over to the next. The rest are stateless converters for pinyin, dates, prices and URLs, input
 * checks, and a static activity list that clearActivity finishes together.
 */
package com;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Vibrator;

import cn.com.JalleRio.R;

import com.bean.MSDUserInfo;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.util.FileUtils;
import com.util.LogUtil;
import com.util.ViewTool;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONException;
import org.json.JSONObject;

public class MainApplication extends MSDApplication {
	
	/**
	 * Held only in memory; stays null until setUserInfo is called.
	 */
	private MSDUserInfo userinfo;
	private SpeechSynthesizer mTts;
	
	public MSDUserInfo getUserInfo() {
		return this.userinfo;
	}

	public void setUserInfo(MSDUserInfo info) {
		this.userinfo = info;
	}

	/**
	 * InitListener
	 */
	private InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			LogUtil.d("InitListener init() code = " + code);
			// Zero is the success code; any other code is shown to the user in a toast.
			if (code != 0) {
				ViewTool.showToast("初始化失败,错误码：" + code);
			}
		}
	};

	/**
	 * 初始化
	 * 语音合成
	 */
	@Override
	public void onCreate() {
		// 初始化语音SDK
		 SpeechUtility.createUtility(MainApplication.this, "appid=" + getString(R.string.app_id));
		 // SDK logging is turned off; the utility above is created before super.onCreate so it
		 // already exists when initSpeech creates the synthesizer.
		 Setting.setShowLog(false);
		 
		super.onCreate();
		// The static instance is set only here, so getInstance returns null to any code that runs
		// before onCreate.
		app = this;
		// getPlaySounds hands out this same list, so every caller sees and changes one shared
		// list.
		playSounds = new ArrayList<String>();
		initSpeech();
		
		// 叮咚提示音文件不存在时复制一份
		File f = new File(Constants.getDingDongPath());
		// The copy happens only when the file is missing, so an existing file is not overwritten
		// on later launches.
		if(!f.exists()){
			FileUtils.copy(Constants.DINGDONG, Constants.getDingDongDir(),Constants.DINGDONG);
		}
		
	}

	private void initSpeech() {
		mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
	}
	
	/**
	 * 返回语音合成的对象，未初始化时先初始化
	 * @return
	 */
	public SpeechSynthesizer getSpeech(){
		// Creates the synthesizer lazily if it is null, so callers always get an instance through
		// this method.
		if(mTts==null){
			initSpeech();
		}
		return mTts;
	}

	private static MainApplication app = null;

	public static MainApplication getInstance() {
		return app;
	}

	public final static File sdcard = Environment.getExternalStorageDirectory();
	public static String sdmyfile = sdcard + "/android/data/cn.com.JalleRio";
	public static String appmyfile = "/data/data/cn.com.JalleRio";
	public static String cookie_forString = "";

	/**
	 * Keeps one name=value pair per cookie in cookie_forString, each followed by "; ": a Set-Cookie
	 * value replaces the pair of the same name, and its attributes (path, expires) are dropped.
	 */
	public static synchronized void addCookie(String setCookie) {
		// Worked example: stored "a=1; b=2; " plus "a=3; Path=/" gives pair "a=3" and name "a=",
		// keeps "b=2; " and yields "b=2; a=3; ". Because name includes '=', a cookie "ab" is not
		// mistaken for "a". If the pair has no '=', name is empty, every stored pair matches it,
		// and only the new pair remains.
		String pair = setCookie.split(";")[0].trim();
		String name = pair.substring(0, pair.indexOf('=') + 1);
		String kept = "";
		// Splitting the initial empty string yields one empty element, and the length check skips
		// it.
		for (String old : cookie_forString.split("; ")) {
			if (old.length() > 0 && !old.startsWith(name)) {
				kept += old + "; ";
			}
		}
		cookie_forString = kept + pair + "; ";
	}
	public static int window_width = 0;
	public static int window_height = 0;
	public final static String db = appmyfile + "/database/server.db";
	
	public static int mycode = 0;
	public static boolean ispad = false;//判断是否为平板
	public static String cookieFromResponse;
	public static int RESULT_TSYQ_POSITION = 0;
	public static int RESULT_ZUOFA_POSITION = 0;
	public static final int RESULT_ZUOFA_CAIPIN = 95;
	public static final int RESULT_YUDINGTESHUXUQIU = 94;
	public static final int RESULT_YUDINGXUANZUO = 96;
	public static final int RESULT_REMARKS_CAIPIN = 97;
	public static final int RESULT_REMARKS_ZHENGDAN = 98;
	public static final int SWITCHTABLEREQUESTCODE = 99;
	public static String RESULT_REMARKS_ZHENGDAN_STRING = "";
	public static String RESULT_REMARKS_ZUOFA_STRING = "";
	public static String RESULT_REMARKS_TSYQ_STRING = "";
	public static String RESULT_REMARKS_FOODREMARKS_STRING = "";
	public static String RESULT_YUDING_TESHUXUQIU = "";
	public static String PUBLIC_FOODDOTYPE = "";
	public static String specialRequirements = "";
	public static int isIntegration = 0;

	/** 用于获取拼音 */
	public static String getPinYin(String src) {
		char[] chars = src.toCharArray();
		String[] readings = new String[chars.length];
		// 设置汉字拼音输出的格式
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		String pinyin = "";
		try {
			// Characters in the range U+4E00–U+9FA5 become their first reading, lowercase, without
			// tone, with ü written as v. All other characters are copied as they are, so "北京A"
			// becomes "beijingA". On a format error the string built so far is returned.
			for (int i = 0; i < chars.length; i++) {
				// 判断是否为汉字字符
				if (java.lang.Character.toString(chars[i]).matches(
						"[\\u4E00-\\u9FA5]+")) {
					readings = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);
					pinyin += readings[0];
				} else
					pinyin += java.lang.Character.toString(chars[i]);
			}
			return pinyin;
		} catch (BadHanyuPinyinOutputFormatCombination e1) {
			LogUtil.ex(e1);
		}
		return pinyin;

	}
	
	/**
	 * Uses the default output format and keeps only the first letter of each character's first
	 * reading. Characters without a reading return null and are kept as they are, so "北京1" becomes
	 * "bj1".
	 */
	public static String getPinYinHeadChar(String str) {
		String convert = "";
		for (int j = 0; j < str.length(); j++) {
		char word = str.charAt(j);
			// 提取汉字的首字母
			String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
			if (pinyinArray != null) {
				convert += pinyinArray[0].charAt(0);
			}else {
				convert += word;
			}
			}
		return convert;
	}
	
	/**
	 * Activities stay in this static list until clearActivity runs. The same activity can be added
	 * more than once.
	 */
	private static ArrayList<Activity> activitys = new ArrayList<Activity>();
	
	public List<String> getPlaySounds() {
		return playSounds;
	}

	private List<String> playSounds;
	/**
	 * Requesting the output stream turns the request into a POST with a 5-second connect timeout.
	 * The body is read line by line and parsed as JSON. An IOException or a body that is not a
	 * JSON object both yield an empty JSONObject, so callers never receive null.
	 */
	public static JSONObject  NewopenUrlreString(URL url) {   
		String resultData="";   
		try { 
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setConnectTimeout(5000);
			urlConn.setDoOutput(true);
	  		if (cookie_forString.length()>=1) {
				urlConn.setRequestProperty("cookie", cookie_forString);
	  		}
			OutputStream   outputStream   =   urlConn.getOutputStream();   
			outputStream.write(urlConn.toString().getBytes("utf-8"));   
			outputStream.close();   
			//获取网络连接后的InputStream对象   
			InputStreamReader   in   =   new   InputStreamReader(urlConn.getInputStream());   
			// Headers are read after getInputStream, which has already sent the request and
			// received the response.
			List<String> list = urlConn.getHeaderFields().get("set-cookie");
     		if (list != null) {
	  			for (String temp : list) {
	  				// Each Set-Cookie value replaces the stored pair of the same name, so the shared
	  				// cookie string keeps one pair per cookie.
	  				addCookie(temp);
	  			}
     		}
			BufferedReader   reader   =   new   BufferedReader(in);   
			StringBuilder   sb   =   new   StringBuilder();   
			String   temp;   
			while   ((temp   =   reader.readLine())   !=   null)   {   
				sb.append(temp   +   "\n");//每行后加"\n"   
			}   
			resultData   =   sb.toString();   
			LogUtil.d("HttpResult", "返回结果："+ resultData);
			in.close();   
		} catch (IOException   e)   {  
			LogUtil.ex(e);
			LogUtil.d("HttpResult", "返回结果错误："+ e.toString());
			return new JSONObject();
		}
		JSONObject object = null;   
		try {
			object = new JSONObject(resultData);   
		} catch (JSONException e) {
			LogUtil.ex(e);
			object = new JSONObject();   
		}   
		return   object;  
	}
	
	/**
	 * Same as the variant above, except that when isSetCookie is false the shared cookie string is
	 * neither sent nor updated.
	 */
	public static JSONObject  NewopenUrlreString(URL url, boolean isSetCookie) {   
		String resultData="";   
		try { 
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setConnectTimeout(5000);
			urlConn.setDoOutput(true);
	  		if (isSetCookie && cookie_forString.length()>=1) {
				urlConn.setRequestProperty("cookie", cookie_forString);
	  		}
			OutputStream   outputStream   =   urlConn.getOutputStream();   
			outputStream.write(urlConn.toString().getBytes("utf-8"));   
			outputStream.close();   
			//获取网络连接后的InputStream对象   
			InputStreamReader   in   =   new   InputStreamReader(urlConn.getInputStream());   
			if (isSetCookie) {
				List<String> list = urlConn.getHeaderFields().get("set-cookie");
				if (list != null) {
					for (String temp : list) {
						addCookie(temp);
					}
				}
			}
			BufferedReader   reader   =   new   BufferedReader(in);   
			StringBuilder   sb   =   new   StringBuilder();   
			String   temp;   
			while   ((temp   =   reader.readLine())   !=   null)   {   
				sb.append(temp   +   "\n");//每行后加"\n"   
			}   
			resultData   =   sb.toString();   
			LogUtil.d("HttpResult", "返回结果："+ resultData);
			in.close();   
		} catch (IOException   e)   {  
			LogUtil.ex(e);
			LogUtil.d("HttpResult", "返回结果错误："+ e.toString());
			return new JSONObject();
		}
		JSONObject object = null;   
		try {
			object = new JSONObject(resultData);   
		} catch (JSONException e) {
			LogUtil.ex(e);
			object = new JSONObject();   
		}   
		return   object;  
	}
	
	/**
	 * Returns the raw response text instead of JSON. On an IOException it returns whatever was
	 * read before the failure, which is an empty string if the failure came before reading.
	 */
	public static String openUrlreString(URL url) { 
		String resultData="";   
		try {
			// 根据拼凑的URL，打开连接，URL.openConnection函数会根据URL的类型，
			// 返回不同的URLConnection子类的对象，在这里我们的URL是一个http，因此它实际上返回的是HttpURLConnection 
			HttpURLConnection    urlConn = (HttpURLConnection) url.openConnection();
			// 进行连接，但是实际上get request要在下一句的connection.getInputStream()函数中才会真正发到
			// 服务器 
			urlConn.setConnectTimeout(5000);
			urlConn.setDoOutput(true);//要向url写东西，设为true
	  		if (cookie_forString.length()>=1) {
				urlConn.setRequestProperty("cookie", cookie_forString);
	  		}
			OutputStream   outputStream   =   urlConn.getOutputStream();   
			outputStream.write(urlConn.toString().getBytes("utf-8"));   
			outputStream.close();   
			//获取网络连接后的InputStream对象   
			InputStreamReader   in   =   new   InputStreamReader(urlConn.getInputStream());
			List<String> list = urlConn.getHeaderFields().get("set-cookie");
     		
     		if (list != null) {
	  			for (String temp : list) {
	  				addCookie(temp);
	  			}
     		}
			BufferedReader buffer = new BufferedReader(in);
			String line;
			while ((line = buffer.readLine()) != null)
				//不断读取Buffer里面的数据  
				resultData += line + "\n";
			buffer.close(); 
			in.close(); 
			return resultData;
		} catch (IOException   e)   {  
			e.printStackTrace();
		} 
        return resultData;   
    }
	
	public static void setSystem_Service(Context mContext) {
		Vibrator vibrator = (Vibrator)mContext.getSystemService(VIBRATOR_SERVICE);
		// A 50 ms vibration, used as a short tap feedback.
		vibrator.vibrate(50);
	}

	// 去掉空白字符
	public static String dell_replaceBlank(String str) {
		String result = "";
		if (str != null) {
			// Because \s* also matches the empty string, every run of whitespace is removed: " a
			// b\n" becomes "ab". Null input returns "".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			result = m.replaceAll("");
		}
		return result;
	}

	public static byte[] BitmaptoBytes(Bitmap bm, int pos) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the pos quality value does not change the output.
		bm.compress(Bitmap.CompressFormat.PNG, pos, baos);
		return baos.toByteArray();
	}
	
    /**
     * 
     * 将时间戳（秒）转换成 时间 TimeStamp
     */
    public static String TimeStamp2Date(String timestampString) {
        String result = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        try {
            // The input is in seconds and is scaled to milliseconds. A value of 0, or text that
            // does not parse as a number, falls back to the current time.
            Long timestamp = Long.parseLong(timestampString) * 1000;
            if (timestamp == 0) {
                Date date = new Date();
                result = formatter.format(date);
            } else {
                result = formatter.format(new Date(timestamp));
            }
        } catch (Exception e) {
            Date date = new Date();
            result = formatter.format(date);
        }
        return result;
    }
    
    /**
     * 
     * 将日期转换成 年月日
     */
    public static String TimeStamp2MyDate(java.util.Date mydate) {
        String result = "";
        SimpleDateFormat mformatter = new SimpleDateFormat("yyyy年MM月dd日");
        try {
				// A null date makes format throw, and the catch then returns "未知".
				result = mformatter.format(mydate);
        } catch (Exception e1) {
        	e1.printStackTrace();
            result = "未知";
        }
        return result;
    }
    
    /**
     * 
     * 将日期转换成 月日
     */
    public static String TimeStamp2Moth(java.util.Date mydate) {
        String result = "";
        SimpleDateFormat mformatter = new SimpleDateFormat("MM月dd日");
        try {
				result = mformatter.format(mydate);
        } catch (Exception e1) {
        	e1.printStackTrace();
            result = "未知";
        }
        return result;
    }
    
    public static final boolean IsHaveInternet(final Context context) {
        boolean result = false;
        try {
            ConnectivityManager manger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manger.getActiveNetworkInfo();
            // Returns false when there is no active network. It also returns false if the lookup
            // throws, for example when permission is missing.
            result = (info != null && info.isConnected());
        } catch (Exception e) {
        }
        return result;
    }
	
	/**
	 * 
	 * 将 yyyy年MM月dd日 与时间转换成秒级时间戳
	 */
	public static long gettruetime(String data,String time){
		// "yyyy年MM月dd日" becomes "yyyy/MM/dd/" plus a space and the time. This text is parsed by
		// the legacy Date(String) constructor in the local time zone, and the result is truncated
		// to seconds.
		String x = data.replace("年", "/").replace("月", "/").replace("日", "/");
		Date date=new Date(x+" "+time);
		return  (date.getTime())/1000;// 总秒数
	}
	/**
	 * 
	 * 将 yyyy年MM月dd日 与时间转换成毫秒级时间戳
	 */
	public static long gettruetime2(String data,String time){
		String x = data.replace("年", "/").replace("月", "/").replace("日", "/");
		Date date=new Date(x+" "+time);
		// Same parsing as gettruetime, but the value stays in milliseconds.
		return  (date.getTime());// 总毫秒数
	}
	
	/**
	 * 
	 * 将年、月、日替换为"/"
	 */
	public static String getDate(String data){
		// The trailing 日 also becomes "/", so the result ends with a slash.
		String x = data.replace("年", "/").replace("月", "/").replace("日", "/");
		return  x;
	}
	/**
	 * 用于将时间字符串转换为时间戳（秒）
	 * @param data
	 * @return
	 */
	public static long getTime(String data){
		// Parsed by the legacy Date(String) constructor, which throws IllegalArgumentException on
		// text it cannot read.
		Date date1=new Date(data);
		return  (date1.getTime())/1000;// 总秒数
	}
	
	
	/**
	 * 
	 * 将 yyyy-MM-dd 格式转换成秒级时间戳
	 */
	public static long gettruetime(String data){
		// "yyyy-MM-dd" becomes "yyyy/MM/dd" and is read as local midnight, in seconds.
		String x = data.replace("-", "/").replace("-", "/").replace("-", "/");
		Date date=new Date(x);
		return  (date.getTime())/1000;// 总秒数
	}
	
	// 两个日期相差的天数
		public static String gettrue_endtiem(String teim, String time_end) {
			long past = gettruetime(teim);
			long now = gettruetime(time_end);
			long cha = now - past;
			// Whole days, truncated toward zero. A 36-hour gap gives 129600 / 86400 = 1, and an
			// end before the start gives a negative count.
			long result_day = (cha / (3600 * 24));
			return result_day + "";
		}
	
	public static long getTodayTime(){
	    Calendar c = Calendar.getInstance();
	    // The result is midnight at the start of today in the local zone, in milliseconds.
	    c.set(Calendar.HOUR_OF_DAY, 0);
	    c.set(Calendar.SECOND, 0);
	    c.set(Calendar.MINUTE, 0);
	    c.set(Calendar.MILLISECOND, 0);
	    return c.getTimeInMillis();
	}
	
	/**
	 * 补全URL
	 * @param string
	 * @return
	 */
	public static String GETTRUEURL(String string){
		// Appends with "&", so the argument must already contain a query. GETTRUEURL and
		// NEWGETTRUEURL build identical strings.
		return Constants.newBaseUrl+string+"&submittype=android&rkey=YOUR_RKEY";
	}
	
	
	/**
	 * 补全URL
	 * @param string
	 * @return
	 */
	public static String NEWGETTRUEURL(String string){
		return Constants.newBaseUrl+string+"&submittype=android&rkey=YOUR_RKEY";
	}
	
	/**
	 * 精确减法获取价格
	 * @param bignum
	 * @param sanum
	 * @return
	 */
	public static float setFloatRe(float bignum,float sanum){
		// Float.toString gives the shortest decimal form, so 0.3f minus 0.1f is computed as
		// exactly 0.2 before it is converted back to float.
		BigDecimal b1 = new BigDecimal(Float.toString(bignum));
		BigDecimal b2 = new BigDecimal(Float.toString(sanum));
		return b1.subtract(b2).floatValue();
	}
	
	/**
	 * 精确加法获取价格
	 * @param oldPrice
	 * @param newPrice
	 * @return
	 */
	public static float setFloatAdd(float oldPrice, float newPrice){
		BigDecimal b1 = new BigDecimal(Float.toString(oldPrice));
		BigDecimal b2 = new BigDecimal(Float.toString(newPrice));
		// The same decimal-string approach as setFloatRe, applied to addition.
		return b1.add(b2).floatValue();
	}
	
	/**
	 * 精确乘法获取价格
	 * @param bignum
	 * @param sanum
	 * @return
	 */
	public static float setFloatMu(float bignum,float sanum){
		BigDecimal b1 = new BigDecimal(Float.toString(bignum));
		BigDecimal b2 = new BigDecimal(Float.toString(sanum));
		// The same decimal-string approach as setFloatRe, applied to multiplication.
		return b1.multiply(b2).floatValue();
	}
	
	
	public static boolean checkEmail(String email){
		boolean flag = false;
		try{
			String check = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(email);
			// A null email throws inside the try and is reported as false.
			flag = matcher.matches();
		}catch(Exception e){
			flag = false;
		}
		return flag;
	}
	
	// 验证手机号码
	public static boolean getuserphoenistrue(String mobiles) {
		boolean flag = false;
		try {
			String regMobileStr = "^1[0-9]{10}$";  
			// After formatMobile strips a +86 or 86 prefix, the number must be exactly 11 digits
			// starting with 1. Null becomes "" and fails the match.
			flag = formatMobile(mobiles).matches(regMobileStr);
		} catch (Exception e) {
			flag = false;
		}
		return flag;

	}
	
	public static String formatMobile(String num) {
		// Null and empty both become "", so callers can match the result without a null check.
		if(num == null || num.equals("")) {
			num = "";
		} else if(num.startsWith("+86")) {
			num = num.substring(3);
		} else if(num.startsWith("86")){
			num = num.substring(2);
		}
		return num;
	}
	
	/**
	 * 保留小数位数四舍五入
	 * @param location 保留小数点后的位数
	 * @param foodmoney 有待转换的数字
	 * @return 转换后的数字
	 */
	public static String SISHEWURU(int location, float foodmoney){
		StringBuilder sb = new StringBuilder(".");
		for (int i = 0;i< location;i++){
			sb.append("0");
		}
		LogUtil.d("foodmoney="+foodmoney);
		// The pattern is "." followed by location zeros, so location 2 formats 3.456 as "3.46".
		// The pattern has no integer digit, so 0.5 becomes ".50". Rounding follows DecimalFormat's
		// default HALF_EVEN, and Locale.US keeps '.' as the separator on every device locale.
		DecimalFormat DF=  new  DecimalFormat(sb.toString(), new DecimalFormatSymbols(Locale.US));
		String p = DF.format(foodmoney);
		LogUtil.d("foodmoney="+p );
		return p;
	}

	/**
	 * 添加Activity
	 * @param at
	 */
	public static void addActivity(Activity at) {
		activitys.add(at);
	}
	
	public static void clearActivity(){
		// Every tracked activity is finished and then the list is emptied. Activities are never
		// removed one at a time.
		for (Activity act : activitys) {
			act.finish();
		}
		activitys.clear();
	}
}
