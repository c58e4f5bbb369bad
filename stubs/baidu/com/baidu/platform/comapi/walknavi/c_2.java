// Stand-in for Baidu walk-navigation SDK's internal engine singleton (walknavi.c_2): a().t() holds the navigation map.
package com.baidu.platform.comapi.walknavi;

public class c_2 {
	private static final c_2 a = new c_2();
	private final d b = new d();

	public static c_2 a() {
		return a;
	}

	public d t() {
		return b;
	}
}
