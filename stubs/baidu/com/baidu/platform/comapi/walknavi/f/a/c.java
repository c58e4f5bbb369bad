// Stand-in for Baidu walk-navigation SDK's internal icon table (walknavi.f.a.c): the up and down icon of a route-guide kind, framework arrows here.
package com.baidu.platform.comapi.walknavi.f.a;

import com.baidu.mapapi.bikenavi.model.RouteGuideKind;

public class c {

	public static int[] a(RouteGuideKind kind) {
		return new int[] { android.R.drawable.arrow_up_float, android.R.drawable.arrow_down_float };
	}
}
