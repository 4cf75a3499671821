package com.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class LogUtil {
	/**
	 * WORK is a compile-time constant. While it is false, every method here returns at once and
	 * nothing reaches Logcat, including the error levels.
	 */
	private static final boolean WORK = false;
	private static final String DEFAULT_TAG = "debug";
	
	/**
	 * 用于程序调试时打印日志
	 * @param tag	tag
	 * @param msg	msg
	 */
	public static void d(String tag,String msg){
		if(!WORK){
			return;
		}
		Log.d(tag, msg);
	}
	
	/**
	 * 用于程序调试时打印日志
	 * @param clz	类
	 * @param msg	消息
	 */
	public static void d(Class<?> clz,String msg){
		if(!WORK){
			return;
		}
		Log.d(clz.getSimpleName(), msg);
	}
	/**
	 * 用于程序调试时打印日志
	 * @param msg	消息
	 */
	public static void d(String msg){
		if(!WORK){
			return;
		}
		Log.d(DEFAULT_TAG, msg);
	}
	/**
	 * 一般用于打印不可修复错误（如数据读取出错）
	 * @param tag	tag
	 * @param msg	msg
	 */
	public static void e(String tag,String msg){
		if(!WORK){
			return;
		}
		Log.e(tag, msg);
	}
	/**
	 * 一般用于打印不可修复错误（如数据读取出错）
	 * @param clz	class
	 * @param msg	msg
	 */
	public static void e(Class<?> clz,String msg){
		if(!WORK){
			return;
		}
		Log.e(clz.getSimpleName(), msg);
	}
	/**
	 * 一般用于打印不可修复错误（如数据读取出错）
	 * @param msg	msg
	 */
	public static void e(String msg){
		if(!WORK){
			return;
		}
		Log.e(DEFAULT_TAG, msg);
	}
	/**
	 * 一般用于打印可以修复的错误
	 * @param tag	tag
	 * @param msg	msg
	 */
	public static void w(String tag,String msg){
		if(!WORK){
			return;
		}
		Log.w(tag, msg);
	}
	/**
	 * Writes the whole stack trace as one error entry tagged with the exception's simple class
	 * name. It goes through e(), so WORK silences it too.
	 */
	public static void ex(Exception e){
		if(!WORK){
			return;
		}
		StringWriter buf=new StringWriter();
		e.printStackTrace(new PrintWriter(buf, true));
		e(e.getClass().getSimpleName(), buf.getBuffer().toString());
	}
	
	
}
