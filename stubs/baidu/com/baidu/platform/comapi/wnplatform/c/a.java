// Stand-in for Baidu walk-navigation SDK's internal logger (wnplatform.c.a): one debug log line.
package com.baidu.platform.comapi.wnplatform.c;

import android.util.Log;

public class a {

	public static void a(String tag, String message) {
		Log.d(tag, message);
	}
}
