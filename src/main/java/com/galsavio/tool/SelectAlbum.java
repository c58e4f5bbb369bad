/*
 * Resolves a picker's image Uri to a file path, handling only the file and content schemes and
 * returning null for any other scheme or on failure.
 */
package com.galsavio.tool;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 相册返回的 Uri 转成图片文件路径
 */
public class SelectAlbum {

	/**
	 * file Uri 取其路径；content Uri 取 MediaStore 的 _data 列；取不到时返回 null
	 */
	public static String getImageAbsolutePath(Context context, Uri uri) {
		if (context == null || uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (!"content".equalsIgnoreCase(uri.getScheme())) {
			return null;
		}
		Cursor cursor = null;
		try {
			// Only the DATA column is requested. If a provider lacks that column,
			// getColumnIndexOrThrow throws, the exception is caught, and the method returns null.
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

}
