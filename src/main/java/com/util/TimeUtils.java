/*
 * Formats the current time and turns numeric strings into display text: timestamps in seconds
 * become dates, and minute counts become hours and minutes. A timestamp that cannot be parsed
 * gives "未知", and a minute count that cannot be parsed is returned unchanged.
 */
package com.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	/**
	 * 获取当前时间（精确到秒）
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getTimeNow(){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(new Date());
	}
	
	/**
	 * 将时间戳转化为格式时间 yyyy-MM-dd
	 */
	public static String TimeStamp3Date(String timestampString){  
		String date ="";
		try {
			// The input is in seconds while Date takes milliseconds, so "86400" becomes 86400000,
			// one day after the epoch, shown in the device's time zone.
			Long timestamp = Long.parseLong(timestampString)*1000;  
			date = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(timestamp));  
		} catch (Exception e) {
			e.printStackTrace();
			date = "未知";
		}
		return date;  
	}
	
	/**
	 * 将时间戳转化为格式时间 yyyy-MM-dd HH:mm
	 */
	public static String getTimeStampDateTime(String  endtime){  
		String date ="";
		try {
			Long timestamp = Long.parseLong(endtime)*1000;  
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(timestamp));  
		} catch (Exception e) {
			e.printStackTrace();
			date = "未知";
		}
		return date;  
	}
	
	/**
	 * 将分钟数转为时长显示，无法解析时原样返回
	 * @param endtime 分钟数
	 */
	public static String getTimeFromMin(String endtime){  
		String time = endtime;
		try {
			// 45 gives "45分钟", and 135 gives 135/60=2 with remainder 15, so "2小时15分钟". 60 gives
			// "1小时0分钟", and negative values take the under-60 branch.
			int min = Integer.valueOf(endtime);  
			if(min<60){
				time = endtime+"分钟";
			}else{
				int hour = min/60;
				min = min%60;
				time = hour+"小时"+min+"分钟";
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return time;  
	}
}
