/*
 * Copies the body of a URL connection into a file in reads of up to 1204 bytes, printing the
 * running byte total and read count each time. Returns the file path, or an empty string if any
 * step throws.
 */
package com.dao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class My_Http {
	public String down(URL url, File file) {
		InputStream inStream;
		FileOutputStream fs;
		try {
			int bytesum = 0;
			int byteread = 0;
			URLConnection conn = url.openConnection();
			inStream = conn.getInputStream();
			fs = new FileOutputStream(file);
			byte[] buffer = new byte[1204];
			int length = 0;
			while ((byteread = inStream.read(buffer)) != -1) {
				bytesum += byteread; // 文件总大小
				System.out.println(bytesum + ":" + length);
				fs.write(buffer, 0, byteread);
				length++;
			}
			fs.close();
			return file.getPath();
		} catch (Exception e) {
		}
		return "";
	}
}
