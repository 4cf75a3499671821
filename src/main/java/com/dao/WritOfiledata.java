package com.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class WritOfiledata {

	/**
	 * Bitmap 保存的文件
	 * 
	 * @param file
	 * @param bitmap
	 * @param name
	 * @return File
	 */
	public File start(File file, Bitmap bitmap, String name) {
		// Saves bitmap as name.png under file in PNG, replacing any old file; a null bitmap or any
		// exception returns new File("").
		FileOutputStream out = null;
		file.mkdirs();
		File f;
		try {
			if (bitmap == null) {
				f = new File("");
				return f;
			}
			f = new File(file + "/" + name + ".png");
			// Deleting first makes createNewFile return true, otherwise nothing would be written.
			if (f.isFile()) {
				f.delete();
			}
			if (f.createNewFile()) {
				if (f.canWrite()) {
					out = new FileOutputStream(f);
					byte[] b = BitmaptoBytes(bitmap);
					out.write(b);
				}
			}
			// 文件未能写入时 out 为 null，抛出异常后返回空文件
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			f = new File("");
		}
		return f;
	}

	/**
	 * 下载图片并保存为文件
	 * 
	 * @param url
	 * @param file
	 * @param name
	 * @param itemsize
	 */
	public String downbytetofile(URL url, File file, String name, int itemsize) {
		String path;
		// URLs whose path has 3 characters or fewer are not fetched and give an empty string.
		if (url != null&&url.getPath().length()>3) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = itemsize;
			HttpURLConnection conn;
			try {
				conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.connect();
				Bitmap bitmap = BitmapFactory.decodeStream(
						conn.getInputStream(), null, opts);
				// An undecodable stream gives a null bitmap, so the result is an empty path.
				file = start(file, bitmap, name);
				path = file.getPath();
			} catch (IOException e) {
				path = "";
				e.printStackTrace();
			}
		} else {
			path = "";
		}
		return path;
	}

	/**
	 * 用的sp 的保存出来 文件名 属性 属性值 上下文 执行事物
	 * 
	 * @param file_name
	 * @param keyname
	 * @param keydata
	 * @param context
	 */
	public void Writemy_info(String file_name, String keyname, String keydata,
			Context context) {
		SharedPreferences user = context.getSharedPreferences(file_name, 0);
		SharedPreferences.Editor editor = user.edit();
		editor.putString(keyname, keydata);
		editor.commit();
	}

	/**
	 * bitmap 转为 byte[]
	 * 
	 * @param bitmap
	 * @return byte[]
	 */
	private byte[] BitmaptoBytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality 100 is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
}
