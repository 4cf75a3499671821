/*
 * Runnable that reads or rewrites a small SQLite file at MainApplication.db holding a
 * username/password pair and one data value, then sends one Message to the Handler. The
 * one-argument constructor reads: obj becomes the first row of server_loading as a two-element
 * String array, or stays null on any failure. The three-argument constructor writes: the file is
 * deleted and recreated, then two tables are created and filled from user[0], user[1] and value,
 * with obj left null.
 */
package com.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.MainApplication;
import com.util.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * 把服务器的信息写入或读取 服务器的信息
 *
 */
public class Set_Serverinfo implements Runnable {
	private Handler handler;
	private String[] user;
	private String value;
	private boolean isread = true;

	public Set_Serverinfo(Handler handler) {
		super();
		this.handler = handler;
	}

	public Set_Serverinfo(String[] string, String value, Handler handler) {
		super();
		this.user = string;
		this.value = value;
		this.handler = handler;
		isread = false;
	}

	@Override
	public void run() {
		Message msg = new Message();
		// false是写入，true是读取
		if (isread) {
			try {
				SQLiteDatabase db = SQLiteDatabase.openDatabase(
						MainApplication.db, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				// 获得游标
				Cursor resultSet = db.rawQuery(
						"select * from server_loading", null);
				// An empty table makes getString throw, which the catch turns into a null obj.
				resultSet.moveToNext();
				String[] us = { resultSet.getString(0), resultSet.getString(1) };
				msg.obj = us;
				db.close();
			} catch (Exception e) {
				LogUtil.ex(e);
			}
		} else {
			// Starting from a fresh file lets the create table statements run without clashing
			// with existing tables.
			deleuserdb();
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
					MainApplication.db, null);
			// 创建表username(用户名),password(密码)
			db.execSQL("create table server_loading(username varchar(255),password varchar(255))");
			db.execSQL("insert into server_loading values(?,?)",
					new Object[] { user[0], user[1] });
			db.execSQL("create table server_data(datatype varchar(255),datainfo varchar(255))");
			db.execSQL("insert into server_data values('userdata',?)",
					new Object[] { value });
			db.close();
		}
		handler.sendMessage(msg);
	}

	private void deleuserdb() {
		File f = new File(MainApplication.db);
		if (f.isFile()) {
			f.delete();
		}
		try {
			File file = new File(MainApplication.appmyfile + "/database");
			file.mkdirs();
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
