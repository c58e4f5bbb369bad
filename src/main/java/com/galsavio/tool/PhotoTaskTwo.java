/*
 * Shrinks a photo file in place so its longer side is at most 1024 pixels, then re-encodes it as
 * JPEG over the same path. It first reads only the size, then decodes at the largest power-of-two
 * sample size not above the needed factor. createScaledBitmap covers the rest of the reduction
 * exactly, and the JPEG quality falls as the factor grows. An empty path or an image whose size
 * cannot be read leaves the file untouched.
 */
package com.galsavio.tool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

/**
 * 拍照后处理照片：长边缩到 1024 像素以内，重新压缩为 JPEG 并覆盖原文件
 */
public class PhotoTaskTwo {

	public PhotoTaskTwo(Activity activity) {
	}

	public void DealPhoto(String path) {
		if (Sys.isNull(path)) {
			return;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return;
		}
		int width = opts.outWidth;
		int height = opts.outHeight;
		float scale = Math.max(width, height) / 1024f;
		if (scale < 1) {
			scale = 1f;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		// Example: a 4000x3000 photo gives scale 3.90625. inSampleSize grows from 1 to 2 and stops
		// before 4, so decoding yields 2000x1500, which createScaledBitmap then brings to
		// 1024x768.
		while (opts.inSampleSize * 2 <= scale) {
			opts.inSampleSize *= 2;
		}
		Bitmap btm = BitmapFactory.decodeFile(path, opts);
		if (btm == null) {
			return;
		}
		int newWidth = (int) (width / scale);
		int newHeight = (int) (height / scale);
		if (newWidth != btm.getWidth() || newHeight != btm.getHeight()) {
			Bitmap scaled = Bitmap.createScaledBitmap(btm, newWidth, newHeight, true);
			btm.recycle();
			btm = scaled;
		}
		BufferedOutputStream bos = null;
		try {
			// Opening the stream truncates the source file, which is why the bitmap must be fully
			// decoded before this point.
			bos = new BufferedOutputStream(new FileOutputStream(path));
			// Quality is 100/scale, capped at 80: scale 1 gives 80, scale 2 gives 50, and scale
			// 3.90625 gives 25.
			int quality = (int) (100f / scale > 80 ? 80f : (100f / scale));
			btm.compress(Bitmap.CompressFormat.JPEG, quality, bos);
			bos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bos != null) bos.close();
			} catch (Exception e) {
			}
			btm.recycle();
		}
	}

}
