/*
 * Static helpers for an emoji check on text input, external storage mount and free-space checks,
 * and recursive folder sizing, size formatting and deletion.
 */
package com.galsavio.tool;

import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 输入检查、存储卡和文件夹工具
 */
public class GhjTool {

	// 拍照、保存图片至少需要的剩余空间
	private static final long MIN_FREE_SIZE = 10 * 1024 * 1024;

	/**
	 * 是否含有表情符号
	 */
	public static boolean containsEmoji(String source) {
		if (source == null) {
			return false;
		}
		for (int i = 0; i < source.length(); i++) {
			char c = source.charAt(i);
			// Any surrogate char counts, so every character outside the Basic Multilingual Plane
			// is treated as an emoji, along with the listed ranges and 0x200D.
			if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)
					|| (c >= 0xFE00 && c <= 0xFE0F) || c == 0x200D) {
				return true;
			}
		}
		return false;
	}

	public static boolean existSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 存储卡剩余空间是否足够
	 */
	public static boolean getSDFreeSize() {
		// Compares usable bytes against 10 MiB (10485760 bytes). It returns a yes/no answer, not a
		// size.
		return Environment.getExternalStorageDirectory().getUsableSpace() >= MIN_FREE_SIZE;
	}

	public static long getFolderSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		if (files == null) {
			// listFiles returns null for a plain file or a missing path, so a file reports its own
			// length and a missing path reports 0.
			return file.isFile() ? file.length() : 0;
		}
		for (File f : files) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	/**
	 * 字节数格式化为 B、KB、MB、GB
	 */
	public static String getFormatSize(double size) {
		String[] units = { "B", "KB", "MB", "GB" };
		int unit = 0;
		// For example, 1536 becomes 1.5 after one division and prints "1.50KB". Values stay in GB
		// above 1024 GB, giving results such as "2048.00GB".
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
				+ units[unit];
	}

	/**
	 * 删除文件夹中的文件；deleteThisPath 为 true 时连同文件夹本身
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		if (filePath == null || filePath.length() == 0) {
			return;
		}
		File file = new File(filePath);
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				// Children are deleted before the folder itself, because File.delete fails on a
				// directory that is not empty.
				deleteFolderFile(f.getAbsolutePath(), true);
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}
}
