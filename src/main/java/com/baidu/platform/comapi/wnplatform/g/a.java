/*
 * Keeps one shared map overlay of route guide markers, where each marker shows two images chosen
 * by the point's guide kind. The array method clears the overlay and packs each point's
 * coordinates and two image ids into a Bundle. It hands that Bundle to the single-marker method,
 * which turns an inflated layout into a bitmap icon and adds the marker. The overlay instance is
 * built lazily through the nested holder the first time b() runs, and its second constructor
 * argument is read from the c_2 chain at that moment.
 */
package com.baidu.platform.comapi.wnplatform.g;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.bikenavi.model.RouteGuideKind;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.platform.comapi.walknavi.c_2;
import com.baidu.platform.comapi.walknavi.f.a.c;
import com.example.ghjmobile.R;

public class a extends ItemizedOverlay {
	private View markerView;
	private Context context;
	private ImageView upIcon, downIcon;
	/**
	 * The JVM initialises this holder class only when INSTANCE is first read, and does so once, so
	 * every call to b() returns the same overlay.
	 */
	private static class Holder {
		static final a INSTANCE = new a();
	}

	public static a b() {

		return Holder.INSTANCE;
	}

	private a() {

		super(null, c_2.a().t().a());
	}
	
	/**
	 * Removes every marker the overlay currently holds.
	 */
	public void c(){
		removeAll();
	}

	/**
	 * The y and type arrays must be at least as long as x, or indexing throws; the integer
	 * coordinates are widened to doubles.
	 */
	public void a(Context context, int[] x, int[] y, int[] type) {
		
		this.context = context;
		// One Bundle is reused for every point; each pass overwrites the same four keys before the
		// single-marker call reads them.
		Bundle bundle = new Bundle();
		removeAll();
		for (int i = 0; i < x.length; i++) {
			bundle.putDouble("x", x[i]);
			bundle.putDouble("y", y[i]);
			// A type equal to or above the number of RouteGuideKind constants is skipped with no
			// marker; a negative type would throw.
			if (type[i] < RouteGuideKind.values().length){
				int[] resId = c.a(RouteGuideKind.values()[type[i]]);
				bundle.putInt("upResId", resId[0]);
				bundle.putInt("downResId", resId[1]);
				a(context, bundle);
			}
		}

	}

	/**
	 * 添加单个Maker
	 * @param context
	 * @param bundle
	 */
	public void a(Context context, Bundle bundle) {
		double x = bundle.getDouble("x");
		double y = bundle.getDouble("y");
		int upResId = bundle.getInt("upResId");
		int downResId = bundle.getInt("downResId");
		// LatLng takes y first, so y is treated as latitude and x as longitude.
		LatLng latLng = new LatLng(y, x);
		MarkerOptions markerOptions = new MarkerOptions();
		BitmapDescriptor icon = createIcon(context, upResId, downResId);
		
		// A null icon means building it failed, and the point is left off the map.
		if (icon != null) {
			markerOptions.icon(icon);
			markerOptions.position(latLng);
			addItem(markerOptions);
		}
	}


	/**
	 * The context is cast to Activity to get its inflater; any other context throws, which the
	 * catch turns into a null result.
	 */
	private BitmapDescriptor createIcon(Context context, int upResId, int downResId) {
		BitmapDescriptor bitmapDescriptor = null;
		try {
			/**
			 * 使用LayoutInflater将view转化为bitmap加载到地图上
			 */

			markerView = ((Activity)context).getLayoutInflater()
					.inflate(R.layout.act_material_linshi_jiansheyongdi, null);
			// The view and image fields are replaced on every call, so after a batch they refer to
			// the last marker built.
			upIcon = (ImageView) markerView.findViewById(R.id.up_icon);
			upIcon.setImageResource(upResId);
			downIcon = (ImageView) markerView.findViewById(R.id.down_icon);	
			downIcon.setImageResource(downResId);
			
			markerView.setDrawingCacheEnabled(true);
			// UNSPECIFIED lets the layout take its natural size, which then sets the bitmap's
			// width and height.
			markerView.measure(View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
					.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			// 先测量并布局，再生成绘图缓存
			markerView.layout(0, 0, markerView.getMeasuredWidth(),
					markerView.getMeasuredHeight());

			markerView.buildDrawingCache();
			Bitmap bmp = markerView.getDrawingCache();
			bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bmp);

		} catch (Exception ex) {
			return bitmapDescriptor;
		}

		return bitmapDescriptor;

	}

}
