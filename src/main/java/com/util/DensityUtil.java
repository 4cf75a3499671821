/*
 * Converts between dp and pixels using the screen density and reads screen size and density from
 * the display metrics. If reading the density fails, both conversions fall back to the unscaled
 * value.
 */
package com.util;

import android.content.Context;

/** 
 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
 */ 
public class DensityUtil { 
	public static int dip2px(Context context, float dpValue) { 
		int res;
		try {
			final float scale = context.getResources().getDisplayMetrics().density; 
			// Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at
			// density 1.5 gives 15.5, which becomes 15.
			res = (int) (dpValue * scale + 0.5f); 
		} catch (Exception e) {
			e.printStackTrace();
			res = (int)dpValue;
		}
		return res;
	} 
	/** 
	* 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
	*/ 
	public static int px2dip(Context context, float pxValue) { 
		int res;
		try {
			final float scale = context.getResources().getDisplayMetrics().density; 
			LogUtil.e("scale:"+scale);
			res = (int) (pxValue / scale + 0.5f); 
		} catch (Exception e) {
			e.printStackTrace();
			res = (int)pxValue;
		}
		return res;
	}
	/**
	 * 得到屏幕的宽度px定义
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
	/**
	 * 得到屏幕高度
	 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
	/**
	 * 获取屏幕像素密度
	 */
	public static float getScreenDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
