// Stand-in for Baidu map SDK's BitmapDescriptor: an icon, kept as the bitmap, resource id or view it was made from.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

public class BitmapDescriptor {
	private Bitmap bitmap;
	private int resourceId;
	private View view;

	BitmapDescriptor(Bitmap bitmap, int resourceId, View view) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
		this.view = view;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/** The drawable id it was made from, or 0. */
	public int getResourceId() {
		return resourceId;
	}

	/** The view it was made from, or null. */
	public View getView() {
		return view;
	}
}
