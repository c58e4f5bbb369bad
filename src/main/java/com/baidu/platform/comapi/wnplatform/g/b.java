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
import com.baidu.platform.comapi.walknavi.c_2;
import com.baidu.platform.comapi.wnplatform.a_2;
import com.example.ghjmobile.R;

/**
 * Keeps one shared map overlay of route stop markers, each labelled either with its stop number or
 * with a fixed character. The array method clears the overlay and loops over the points, packing
 * the coordinates and index into a reused Bundle. It then adds one marker per point through
 * addMarker. That method logs the point, builds an icon by rendering the route_stop_marker layout
 * to a bitmap, and skips the point if the icon is null. The instance is created lazily through the
 * holder on the first b() call.
 */
public class b extends ItemizedOverlay {
	private View markerView;
	private ImageView iconView;

	private TextView label;
	private Context context;

	private static class Holder {
		static final b INSTANCE = new b();
	}

	public static b b() {

		return Holder.INSTANCE;
	}

	private b() {

		super(null, c_2.a().t().a());
	}

	/**
	 * The y and seraize arrays must be at least as long as x; each seraize value becomes the label
	 * of its stop.
	 */
	public void a(Context context, int[] x, int[] y, int[] seraize) {

		this.context = context;
		Bundle bundle = new Bundle();
		removeAll();
		for (int i = 0; i < x.length; i++) {
			bundle.putDouble("x", x[i]);
			bundle.putDouble("y", y[i]);
			bundle.putInt("index", seraize[i]);
			addMarker(context, bundle);

		}

	}

	/**
	 * 添加单个Maker
	 * 
	 * @param context
	 * @param bundle
	 */
	private void addMarker(Context context, Bundle bundle) {
		double x = bundle.getDouble("x");
		double y = bundle.getDouble("y");
		// Bundle returns 0 for an absent key, but the loop always sets "index" before calling
		// here.
		int index = bundle.getInt("index");
		com.baidu.platform.comapi.wnplatform.c.a.a("tag", "addItem:lng:" + x + "lat:" + y+"index:"+index);
		// y goes in the latitude slot and x in the longitude slot.
		LatLng latLng = new LatLng(y, x);
		MarkerOptions markerOptions = new MarkerOptions();
		BitmapDescriptor icon = createIcon(context,index);
		if (icon != null) {
			markerOptions.icon(icon);
			markerOptions.position(latLng);
			addItem(markerOptions);
		}
	}

	/**
	 * The context must be an Activity because its inflater is used; otherwise the caught exception
	 * returns null and the stop gets no marker.
	 */
	private BitmapDescriptor createIcon(Context context, int index) {
		BitmapDescriptor bitmapDescriptor = null;
		try {
			/**
			 * 使用LayoutInflater将view转化为bitmap加载到地图上
			 */

			markerView = ((Activity)context).getLayoutInflater()
					.inflate(R.layout.route_stop_marker, null);

			label = (TextView) markerView.findViewById(R.id.text);
			iconView = (ImageView) markerView.findViewById(R.id.icon);
			
			// Only mode 2 shows numbers; for example index 3 is drawn as "3". Any other mode gives
			// every stop the same "途" label.
			int mode=a_2.a().c();
			if(mode==2){
				label.setText(index+"");
			}else{
				label.setText("途");
			}

			markerView.setDrawingCacheEnabled(true);
			// Measuring with UNSPECIFIED sizes the view to its content before layout fixes the
			// bitmap bounds.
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
