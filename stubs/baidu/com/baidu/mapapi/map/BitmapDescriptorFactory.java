// Stand-in for Baidu map SDK's BitmapDescriptorFactory: makes BitmapDescriptors without drawing them.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(null, resourceId, null);
	}

	public static BitmapDescriptor fromView(View view) {
		if (view == null) {
			return null;
		}
		return new BitmapDescriptor(null, 0, view);
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		return new BitmapDescriptor(bitmap, 0, null);
	}
}
