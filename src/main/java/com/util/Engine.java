/*
 * Independent static helpers with no shared state. Each call works only from the app's context or
 * its own arguments and returns at once; the QR bitmap is drawn pixel by pixel from a ZXing bit
 * matrix.
 */
package com.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import java.util.Collections;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class Engine {

	/** Sets (on) or clears bit {@code bit} of {@code flag}. */
	public static byte setBit(byte flag, int bit, boolean on) {
		// Works for bits 0–7: setBit(5, 1, true) gives 7 and setBit(5, 2, false) gives 1. The int
		// result is cut back to a byte.
		return (byte) (on ? flag | (1 << bit) : flag & ~(1 << bit));
	}

	public static boolean GetBit(byte flag, int bit) {
		// For example, GetBit(5, 2) is true and GetBit(5, 1) is false.
		return (flag & (1 << bit)) != 0;
	}

	public static String getVersionName(Context context) throws NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	public static int getVersionCode(Context context) throws NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}

	public static boolean IsCanUseSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void openBrowserOfSystem(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// This flag is needed when the context is not an Activity, since starting an activity from
		// any other context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** A QR code of {@code text} in UTF-8, wh[0] by wh[1] pixels, black on white. */
	public static Bitmap Create2DCode(String text, int[] wh) throws WriterException {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, wh[0], wh[1],
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		// The bitmap takes the matrix's own size rather than wh, in case the two differ.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels are stored row by row: with a width of 200, pixel (3, 2) sits at index
				// 403.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
