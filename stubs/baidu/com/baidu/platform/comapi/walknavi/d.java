// Stand-in for Baidu walk-navigation SDK's internal map holder (what walknavi.c_2.a().t() returns): a() is the navigation MapView, set by a(MapView), null until then.
package com.baidu.platform.comapi.walknavi;

import com.baidu.mapapi.map.MapView;

public class d {
	private MapView a;

	public MapView a() {
		return a;
	}

	public void a(MapView mapView) {
		a = mapView;
	}
}
