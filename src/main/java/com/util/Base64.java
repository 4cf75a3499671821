/*
 * MD5 helpers: one gives the hex digest of UTF-8 text, the other a signature over request
 * parameters built from their key-sorted pairs.
 */
package com.util;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Base64 {

	/** The MD5 digest of the UTF-8 text, as 32 lowercase hex characters. */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte into the range 0–255, so -1 prints as ff
				// and 10 prints as 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Signs the queue request's parameters: the MD5 of the "key=value" pairs sorted by key and
	 * joined with "&".
	 */
	public static String getToken(HashMap<String, String> params) {
		StringBuilder sb = new StringBuilder();
		// TreeMap orders keys in String order, so {b=2, a=1} becomes a=1&b=2. A null key makes the
		// copy throw.
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return md5(sb.toString());
	}
}
