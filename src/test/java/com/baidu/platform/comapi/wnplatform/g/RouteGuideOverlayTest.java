/*
 * Runs under Robolectric against a plain Activity and checks the Marker overlays listed by
 * getAllItem on a.b() and b.b() after each receives three int arrays. The assertions tie the first
 * array to longitude and the second to latitude. They expect two markers from the three points
 * given to a.b(), require every icon to have a bitmap, and check that c() leaves the list empty.
 */
package com.baidu.platform.comapi.wnplatform.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.galsavio.AppTestCase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// 路线引导的两个标注图层：每个点一个由布局画成的标注
@RunWith(RobolectricTestRunner.class)
public class RouteGuideOverlayTest extends AppTestCase {

	@Test
	public void eachOverlayHoldsOneMarkerPerDrawablePoint() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		a.b().a(activity, new int[] { 120, 121, 122 }, new int[] { 30, 31, 32 }, new int[] { 1, 2, 99 });
		List<Overlay> turns = a.b().getAllItem();
		// Three points go in, but two markers are expected.
		assertEquals(2, turns.size());
		Marker first = (Marker) turns.get(0);
		assertEquals(30, first.getPosition().latitude, 0);
		assertEquals(120, first.getPosition().longitude, 0);
		assertNotNull(first.getIcon().getBitmap());

		b.b().a(activity, new int[] { 120, 121 }, new int[] { 30, 31 }, new int[] { 1, 2 });
		List<Overlay> stops = b.b().getAllItem();
		assertEquals(2, stops.size());
		assertEquals(31, ((Marker) stops.get(1)).getPosition().latitude, 0);
		TextView label = new TextView(activity);
		label.setTextSize(14);
		label.setText("2");
		// measure(0, 0) passes UNSPECIFIED specs, so the label takes its natural height, which is
		// then used as the upper bound for the marker icon's height.
		label.measure(0, 0);
		Bitmap marker = ((Marker) stops.get(1)).getIcon().getBitmap();
		// The message shows the actual height if the check fails.
		assertTrue(marker.getHeight() + " px", marker.getHeight() > 0 && marker.getHeight() <= label.getMeasuredHeight());

		a.b().c();
		assertEquals(0, a.b().getAllItem().size());
	}
}
