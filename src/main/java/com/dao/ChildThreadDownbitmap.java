/*
 * Runnable that writes one Bitmap as a PNG into a directory through WritOfiledata.start and posts
 * the result to a Handler. Run it on a worker thread after construction. The message obj is the
 * saved file path, or an empty string when the bitmap was null or writing failed.
 */
package com.dao;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * 把图片保存在本地
 *
 */
public class ChildThreadDownbitmap implements Runnable {
	private Handler handler;
	private Bitmap item_bitmap;
	private WritOfiledata writOfiledata;
	private String mybitmapfile;
	private String name;

	/**
	 * @param handler
	 *            发送消息用
	 * @param mybitmapfile
	 *            图片保存的目录
	 * @param item_bitmap
	 *            bitmap 保存到本地
	 * @param name
	 *            文件名
	 */
	public ChildThreadDownbitmap(Handler handler, String mybitmapfile,
			Bitmap item_bitmap, String name) {
		super();
		this.handler = handler;
		this.mybitmapfile = mybitmapfile;
		this.item_bitmap = item_bitmap;
		this.name = name;
		this.writOfiledata = new WritOfiledata();
	}

	@Override
	public void run() {
		Message msg = new Message();
		File file = new File(mybitmapfile);
		msg.obj = writOfiledata.start(file, item_bitmap, name).getPath();
		handler.sendMessage(msg);
	}
}
