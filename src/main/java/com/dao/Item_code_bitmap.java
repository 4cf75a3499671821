/*
 * Runnable that downloads network images with BitmapFactory, subsampled by the opt value, and
 * reports results to a Handler as Messages. The constructor used sets the mode that run follows.
 * One URL can be decoded and sent as a Bitmap, or decoded, saved as a PNG through WritOfiledata
 * and sent as its path. An array of URLs is sent as one message per entry. run normally resets
 * mode to -1 at the end, so running again does nothing.
 */
package com.dao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class Item_code_bitmap implements Runnable {
	private Handler handler = null;
	private BitmapFactory.Options opts;
	private String imageUrl;
	private File file;

	private String fileName;
	private String[] strings;

	/** 下载网络图片s，1是s,0 是单个図片并保存,2 是单个図片 */
	@SuppressWarnings("unused")
	private int mode = -1;
	private WritOfiledata writBitmap;
	private boolean isClosed = false;

	/**
	 * Leaves mode at -1, so run sends nothing.
	 */
	public Item_code_bitmap(int opt) {
		this.writBitmap = new WritOfiledata();
		init(opt);
	}

	public Item_code_bitmap(Handler handler, String imgUrl, int opt) {
		this.writBitmap = new WritOfiledata();
		this.handler = handler;
		this.imageUrl = imgUrl;
		this.mode = 2;
		init(opt);
	}

	@SuppressWarnings("unused")
	public Item_code_bitmap(Handler handler, String imageUrl,
			Context context, File file, String bitmap_fileName, int opt) {
		this.writBitmap = new WritOfiledata();
		this.handler = handler;
		// 网络图片路径url
		this.imageUrl = imageUrl;
		this.file = file;
		this.fileName = bitmap_fileName;
		this.mode = 0;
		init(opt);
	}

	/**
	 * 网络图片s的解码
	 * 
	 * @param handler
	 * @param strings
	 * @param opt
	 */
	public Item_code_bitmap(Handler handler, String[] strings, int opt) {
		this.writBitmap = new WritOfiledata();
		this.handler = handler;
		this.strings = strings;
		this.mode = 1;
		init(opt);
	}

	private void init(int opt) {
		opts = new BitmapFactory.Options();
		// A sample size of 4 decodes an 800x600 image as 200x150; values below 1 act as 1.
		opts.inSampleSize = opt;
	}

	public void closerun() {
		this.isClosed = true;
	}

	@Override
	public void run() {
		Message msg;
		switch (mode) {
		case 0:// 网络图片url的解码
			msg = new Message();
			Bitmap bitmap;
			try {
				bitmap = get_Bitmaps_forUrl(imageUrl);
				// A failed download or decode still sends a message, with obj left null.
				if (bitmap == null) {
					handler.sendMessage(msg);
					break;
				}
				// The bitmap is recycled once its PNG is written, so the receiver gets only the
				// path.
				File item_file = writBitmap.start(file, bitmap, fileName);
				msg.obj = item_file.getPath();
				bitmap.recycle();
				bitmap = null;
				handler.sendMessage(msg);
			} catch (IOException e) {
				// A malformed URL lands here, and no message is sent for it.
				e.printStackTrace();
			}
			break;
		case 1:// 把网络图片s的解码
			if (strings != null) {
				for (int i = 0; i < strings.length; i++) {
					// Set by closerun; it stops the loop before the next URL and is cleared so a
					// later run is not stopped too.
					if (isClosed) {
						isClosed = false;
						break;
					}
					msg = new Message();
					// Null or very short entries still send an empty message, so each iteration
					// that runs sends exactly one message.
					if (strings[i] == null || strings[i].length() < 3) {
						handler.sendMessage(msg);
						continue;
					}

					try {
						URL url = new URL(strings[i]);
						InputStream is = url.openStream();
						msg.obj = BitmapFactory.decodeStream(is, null, opts);
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					handler.sendMessage(msg);
				}
				break;
			}
			// With a null array run returns here, skipping the reset, so mode stays 1.
			return;
		case 2: // 网络图片url的解码
			msg = new Message();
			try {
				bitmap = get_Bitmaps_forUrl(imageUrl);
				msg.obj = bitmap;
			} catch (MalformedURLException e) {
			}
			handler.sendMessage(msg);
			break;
		}
		mode = -1;
	}

	/**
	 * Returns null when opening or reading the stream fails or the data cannot be decoded; only a
	 * malformed URL throws.
	 */
	public Bitmap get_Bitmaps_forUrl(String url_bitmap)
			throws MalformedURLException {
		Bitmap bitmap = null;
		URL url = new URL(url_bitmap);
		try {
			InputStream is = url.openStream();
			bitmap = BitmapFactory.decodeStream(is, null, opts);
			is.close();
		} catch (IOException e) {
			return null;
		}
		return bitmap;
	}
}
