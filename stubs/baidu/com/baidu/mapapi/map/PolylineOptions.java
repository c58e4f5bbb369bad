// Stand-in for Baidu map SDK's PolylineOptions: the width and colour of a Polyline.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {
	private int width = 5;
	private int color = 0xff000000;

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions points(List<LatLng> points) {
		return this;
	}

	public PolylineOptions visible(boolean visible) {
		return this;
	}

	@Override
	Overlay getOverlay() {
		return new Polyline(width, color);
	}
}
