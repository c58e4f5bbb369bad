// Stand-in for Baidu walk-navigation SDK's internal platform singleton (wnplatform.a_2): c() is the navigation mode (default 1; 2 numbers the route-guide points), a(int) sets it.
package com.baidu.platform.comapi.wnplatform;

public class a_2 {
	private static final a_2 a = new a_2();
	private int b = 1;

	public static a_2 a() {
		return a;
	}

	public int c() {
		return b;
	}

	public void a(int mode) {
		b = mode;
	}
}
