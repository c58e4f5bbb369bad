package com.galsavio.tool;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

// 文件后缀（带点，如 ".pdf"，不分大小写）与 MIME 类型的对应表，查不到时为 "*/*"
public class MIME_MapTable {

	/**
	 * Keys must be lower case and start with the dot, because lookups are lower-cased. If a key
	 * appeared twice, the map would keep the later row's type.
	 */
	private static final String[][] MIME_TABLE = {
			{ ".3gp", "video/3gpp" },
			{ ".apk", "application/vnd.android.package-archive" },
			{ ".avi", "video/x-msvideo" },
			{ ".bmp", "image/bmp" },
			{ ".csv", "text/csv" },
			{ ".doc", "application/msword" },
			{ ".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
			{ ".dwg", "image/vnd.dwg" },
			{ ".gif", "image/gif" },
			{ ".htm", "text/html" },
			{ ".html", "text/html" },
			{ ".jpeg", "image/jpeg" },
			{ ".jpg", "image/jpeg" },
			{ ".m4a", "audio/mp4a-latm" },
			{ ".mov", "video/quicktime" },
			{ ".mp3", "audio/x-mpeg" },
			{ ".mp4", "video/mp4" },
			{ ".pdf", "application/pdf" },
			{ ".png", "image/png" },
			{ ".ppt", "application/vnd.ms-powerpoint" },
			{ ".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" },
			{ ".rar", "application/x-rar-compressed" },
			{ ".rtf", "application/rtf" },
			{ ".tif", "image/tiff" },
			{ ".tiff", "image/tiff" },
			{ ".txt", "text/plain" },
			{ ".wav", "audio/x-wav" },
			{ ".wps", "application/vnd.ms-works" },
			{ ".xls", "application/vnd.ms-excel" },
			{ ".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
			{ ".xml", "text/xml" },
			{ ".zip", "application/zip" } };

	private static final Map<String, String> MIME_MAP = new HashMap<String, String>();

	static {
		for (String[] pair : MIME_TABLE) {
			MIME_MAP.put(pair[0], pair[1]);
		}
	}

	public static String getMIMEType(String end) {
		if (end == null) {
			return "*/*";
		}
		// Locale.ROOT keeps the lower-casing independent of the device language, so ".JPG" still
		// matches ".jpg" on any locale.
		String type = MIME_MAP.get(end.toLowerCase(Locale.ROOT));
		return type == null ? "*/*" : type;
	}

}
