/*
 * Runs in the three phases of AsyncTask. A blocking progress dialog is shown on the UI thread,
 * then the APK is streamed into download/ on external storage on a worker thread with percent
 * updates. Finally the file goes to the package installer, or a failure toast is shown when the
 * download returned null.
 */
package com.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's APK to the SD card with a progress dialog, then opens the package
 * installer on it.
 */
public class InstallAppTask extends AsyncTask<Void, Integer, File> {
	private final Context context;
	private final String title;
	private final String apkUrl;
	private ProgressDialog progressDialog;

	public InstallAppTask(Context context, String title, String apkUrl) {
		this.context = context;
		this.title = title;
		this.apkUrl = apkUrl;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(title);
		progressDialog.setMessage("正在下载...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The dialog is not cancelable, so it stays up until onPostExecute dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	protected File doInBackground(Void... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			conn.setConnectTimeout(5000);
			// This is -1 when the server sends no length; progress is then never published and the
			// bar stays at 0.
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			File dir = new File(Environment.getExternalStorageDirectory(), "download");
			dir.mkdirs();
			// The file is named after the URL's last path segment, so .../app-2.apk is saved as
			// app-2.apk, replacing any older file of that name.
			File apk = new File(dir, Uri.parse(apkUrl).getLastPathSegment());
			OutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			int n, done = 0;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				if (length > 0) {
					// This is the percent done; for example, 500000 of 2000000 bytes gives 25.
					publishProgress(done * 100 / length);
				}
			}
			out.close();
			in.close();
			return apk;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		progressDialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(File apk) {
		progressDialog.dismiss();
		if (apk == null) {
			ViewTool.toast("下载失败");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// The context need not be an Activity, and starting an activity from any other context
		// requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
