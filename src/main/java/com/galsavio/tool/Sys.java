/*
 * Static helpers: toasts that can be shown from any thread, string null and length checks, a
 * confirm dialog, file copying, thumbnail decoding, reading a raw properties resource, and reading
 * the package version. Toasts use the application instance instead of a caller's Context, so they
 * need no Activity. None of the helpers keep state between calls.
 */
package com.galsavio.tool;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ghjmobile.R;
import com.galsavio.application.GHJServierPlatformApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * 公共工具方法
 */
public class Sys {

	/**
	 * 提示信息，不需要 Context；可在任意线程调用
	 */
	public static void showToast(String msg) {
		showToast(msg, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String msg) {
		showToast(msg);
	}

	public static void showToast(int resId) {
		showToast(GHJServierPlatformApplication.getInstance().getString(resId));
	}

	/**
	 * @param duration 毫秒数，或 Toast.LENGTH_SHORT / LENGTH_LONG
	 */
	public static void showToast(final String msg, int duration) {
		// Durations above 2000, or LENGTH_LONG itself, select the long length and everything else
		// the short one. For example, 3500 gives long and 1500 gives short.
		final int length = duration > 2000 || duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG
				: Toast.LENGTH_SHORT;
		Runnable show = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(GHJServierPlatformApplication.getInstance(), msg, length).show();
			}
		};
		// A Toast must be created on a Looper thread, so calls from background threads are posted
		// to the main looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}

	public static boolean isNull(String str) {
		// Only null and zero length count as empty here; a string of spaces does not.
		return str == null || str.length() == 0;
	}

	public static boolean isNotNull(String str) {
		return !isNull(str);
	}

	/**
	 * null 和 JSON 的 "null" 都变成 ""
	 */
	public static String isCheckNull(String str) {
		// Only the exact lower-case "null" is cleared; "NULL" passes through unchanged.
		if (str == null || str.equals("null")) {
			return "";
		}
		return str;
	}

	/**
	 * 用户输入：null 变成 ""，并去掉首尾空格
	 */
	public static String isCheckNullTrim(String str) {
		if (str == null) {
			return "";
		}
		return str.trim();
	}

	/**
	 * 输入内容检查：超出 maxLength 不通过；为空时只有 canEmpty 为 true 才通过
	 */
	public static boolean checkEditTextContent(String text, int maxLength, boolean canEmpty) {
		// Whitespace-only text counts as empty, but the length check uses the untrimmed text, so
		// surrounding spaces count toward maxLength.
		if (text == null || text.trim().length() == 0) {
			return canEmpty;
		}
		return text.length() <= maxLength;
	}

	/**
	 * 确认对话框：确定时关闭并执行 onOk，取消时只关闭
	 */
	public static void showDialog(Context context, String message,
			final View.OnClickListener onOk) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(R.layout.umo_dialog_layout, null);
		((TextView) view.findViewById(R.id.dialog_hint)).setText(message);
		view.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before onOk runs, so onOk can open another dialog or
				// finish the Activity.
				dialog.dismiss();
				if (onOk != null) {
					onOk.onClick(v);
				}
			}
		});
		view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * 复制文件，from 为空或失败时返回 false
	 */
	public static boolean copyFile(String from, String to) {
		if (from == null || to == null) {
			return false;
		}
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			// Copies in 8 KB chunks. FileOutputStream truncates an existing target, so it is
			// overwritten.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 图片文件转成缩略图（长边不超过 200 像素）
	 */
	public static Bitmap convertToBtm(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longer = Math.max(options.outWidth, options.outHeight);
		options.inSampleSize = 1;
		// Doubles the sample size until the longer side divided by it is at most 200. A 3000-pixel
		// side stops at 16, giving 187. An unreadable file leaves both sizes at -1, the loop never
		// runs, and the second decode returns null.
		while (longer / options.inSampleSize > 200) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 读取 res/raw/apkkey 中的应用配置（appid）
	 */
	public static Properties loadProperties(Context context) {
		Properties props = new Properties();
		try {
			InputStream in = context.getResources().openRawResource(R.raw.apkkey);
			props.load(in);
			in.close();
		} catch (Exception e) {
			// On any failure the returned Properties is empty, never null.
			e.printStackTrace();
		}
		return props;
	}

	public static String getVerName(Context context) {
		try {
			// Both version getters return a default ("" or 0) instead of throwing when the package
			// lookup fails.
			return getPackageInfo(context).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getVerCode(Context context) {
		try {
			return getPackageInfo(context).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	private static PackageInfo getPackageInfo(Context context) throws Exception {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	}
}
