/*
 * Writes files into folders it creates as needed. One method copies an app asset byte for byte,
 * the other stores text as UTF-8; both only print errors and never throw them.
 */
package com.util;

import com.MSDApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/** Copies the asset {@code assetName} to destDir/destName. */
	public static void copy(String assetName, String destDir, String destName) {
		try {
			File dir = new File(destDir);
			dir.mkdirs();
			InputStream in = MSDApplication.getApp().getAssets().open(assetName);
			OutputStream out = new FileOutputStream(new File(dir, destName));
			// Copies in 4 KB chunks and writes just the n bytes each read returned, so the last
			// partial chunk is not padded.
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Writes {@code text} to dir/name, replacing what was there. */
	public static void saveFile(String dir, String name, String text) {
		try {
			File folder = new File(dir);
			folder.mkdirs();
			OutputStream out = new FileOutputStream(new File(folder, name));
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
