// Stand-in for Baidu map SDK's InfoWindow: a window at a point that keeps its click listener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	private BitmapDescriptor bitmapDescriptor;
	private LatLng position;
	private OnInfoWindowClickListener listener;

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	public InfoWindow(BitmapDescriptor bitmapDescriptor, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		this.bitmapDescriptor = bitmapDescriptor;
		this.position = position;
		this.listener = listener;
	}

	public BitmapDescriptor getBitmapDescriptor() {
		return bitmapDescriptor;
	}

	public LatLng getPosition() {
		return position;
	}

	/** The listener a tap on the window goes to. */
	public OnInfoWindowClickListener getOnInfoWindowClickListener() {
		return listener;
	}
}
