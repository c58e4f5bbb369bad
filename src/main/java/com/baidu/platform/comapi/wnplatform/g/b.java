package com.baidu.platform.comapi.wnplatform.g;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.inner.GeoPoint;
import com.baidu.platform.comapi.walknavi.c_2;
import com.baidu.platform.comapi.wnplatform.a_2;
import com.example.ghjmobile.R;

/**
 * Singleton overlay of labelled markers, one per point. Each icon is a layout with a text label
 * and an image.
 */
public class b extends ItemizedOverlay {
	private View b_3;
	private ImageView d;

	private TextView c;
	private Context e;

	private static class a {
		static final b a = new b();
	}

	public static b b() {

		return b.a.a;
	}

	private b() {

		super(null, c_2.a().t().a());
	}

	/**
	 * x, y and seraize are parallel arrays; y and seraize must be at least as long as x. Every
	 * call first removes all existing markers.
	 */
	public void a(Context context, int[] x, int[] y, int[] seraize) {

		this.e = context;
		Bundle bundle = new Bundle();
		removeAll();
		for (int i = 0; i < x.length; i++) {
			bundle.putDouble("x", x[i]);
			bundle.putDouble("y", y[i]);
			// The index key is overwritten on each pass along with x and y, so the shared Bundle
			// carries nothing stale.
			bundle.putInt("index", seraize[i]);
			a(context, bundle);

		}

	}

	/**
	 * 添加单个Maker
	 * 
	 * @param context
	 * @param bundle
	 */
	private void a(Context context, Bundle bundle) {
		double x = bundle.getDouble("x");
		double y = bundle.getDouble("y");
		int index = bundle.getInt("index");
		com.baidu.platform.comapi.wnplatform.c.a.a("tag", "addItem:lng:" + x + "lat:" + y+"index:"+index);
		GeoPoint geoPoint = new GeoPoint(y, x);
		LatLng latLng = new LatLng(y, x);
		MarkerOptions markerOptions = new MarkerOptions();
		BitmapDescriptor icon = a(context,index);
		// A null icon means rendering threw, and that point gets no marker.
		if (icon != null) {
			markerOptions.icon(icon);
			markerOptions.position(latLng);
			addItem(markerOptions);
		}
	}

	/**
	 * Returns null on any exception, including a context that is not an Activity.
	 */
	private BitmapDescriptor a(Context context, int index) {
		BitmapDescriptor bitmapDescriptor = null;
		try {
			/**
			 * 使用LayoutInflater将view转化为bitmap加载到地图上
			 */

			b_3 = ((Activity)context).getLayoutInflater()
					.inflate(R.layout.route_stop_marker, null);

			c = (TextView) b_3.findViewById(R.id.text);
			d = (ImageView) b_3.findViewById(R.id.icon);
			
			// Only mode 2 shows the point's number; every other mode shows the same fixed label.
			int mode=a_2.a().c();
			if(mode==2){
				c.setText(index+"");
			}else{
				c.setText("途");
			}

			// Measuring and laying out must come first, or the view has zero size and no cache
			// bitmap.
			b_3.setDrawingCacheEnabled(true);
			b_3.measure(View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
					.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			// 先测量并布局，再生成绘图缓存
			b_3.layout(0, 0, b_3.getMeasuredWidth(),
					b_3.getMeasuredHeight());

			b_3.buildDrawingCache();
			Bitmap bmp = b_3.getDrawingCache();
			bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bmp);

		} catch (Exception ex) {
			return bitmapDescriptor;
		}

		return bitmapDescriptor;
	}

}
