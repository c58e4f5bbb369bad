/*
 * Drives the map point picker end to end. The material screen opens MapAddressActivity with
 * request code 3, and the test taps points through the Baidu map click listener and searches an
 * address in SearchActivity. Each result is fed back by hand with receiveResult. Overlay counts
 * follow a fixed layout: one location or place marker, one marker per point, and one line for each
 * pair of neighbouring points. The chosen points then travel with the submitted application and
 * are read back from the test server as the linerange JSON array.
 */
package com.galsavio.zaixianbanli;

import static com.galsavio.zaixianbanli.Materials.GRIDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.example.ghjmobile.R;
import com.galsavio.AppTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

// 地图选点与地址搜索：点位随申报材料以 linerange 提交
@RunWith(RobolectricTestRunner.class)
public class MapAddressTest extends AppTestCase {

	/**
	 * Reads the address text from the view inside the map's current info window, so an info window
	 * must be showing when this is called.
	 */
	static String label(BaiduMap map) {
		return ((TextView) map.getInfoWindow().getBitmapDescriptor().getView().findViewById(R.id.address)).getText().toString();
	}

	/**
	 * Calls the page's registered map click listener directly instead of simulating a touch, so
	 * the page must already have set that listener.
	 */
	static void tap(BaiduMap map, double lat, double lng) {
		map.getOnMapClickListener().onMapClick(new LatLng(lat, lng));
	}

	@Test
	public void pointsPickedOnTheMapAreSentAsLinerange() throws Exception {
		shadowOf(login("zhangsan", "123456")).clearNextStartedActivities();
		Materials.mountSd();
		SBMaterialActivity sb = MaterialsTest.open(SBMaterialActivity.class, "1FE087B8241745F16C0133ABB4832B8C", "101");
		sb.findViewById(R.id.sel_address).performClick();
		IntentForResult toMap = shadowOf(sb).getNextStartedActivityForResult();
		assertEquals(3, toMap.requestCode);
		final MapAddressActivity page = Robolectric.buildActivity(MapAddressActivity.class, toMap.intent).setup().get();
		final BaiduMap map = ((MapView) page.findViewById(R.id.bmapView)).getMap();
		// The page places its location marker asynchronously; waiting for exactly one overlay
		// makes sure the map is ready before any taps.
		waitFor(() -> map.getOverlays().size() == 1);
		assertEquals(30.27415, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(R.drawable.current_pic, ((Marker) map.getOverlays().get(0)).getIcon().getResourceId());
		page.findViewById(R.id.address_ok).performClick();
		assertEquals("请选取点位再提交", ShadowToast.getTextOfLatestToast());

		// 每点一下加一个点位，与上一个点连线；点最新点位的窗口把它删掉
		tap(map, 30.2701, 120.1501);
		tap(map, 30.2702, 120.1502);
		tap(map, 30.2703, 120.1503);
		// One location marker, three point markers and two connecting lines: 1 + 3 + 2 = 6.
		assertEquals(1 + 3 + 2, map.getOverlays().size());
		assertEquals("位置三", label(map));
		map.getInfoWindow().getOnInfoWindowClickListener().onInfoWindowClick();
		// Deleting the newest point removes its marker and the line leading to it, leaving 1 + 2 +
		// 1 = 4, and the info window moves back to the previous point.
		assertEquals(1 + 2 + 1, map.getOverlays().size());
		assertEquals("位置二", label(map));
		// 最多八个点位
		for (int i = 0; i < 7; i++) {
			tap(map, 30.271 + i / 1000.0, 120.151);
		}
		// Seven taps on top of the two remaining points would make nine, but the count holds at
		// eight markers and seven lines, so the extra tap is dropped.
		assertEquals(1 + 8 + 7, map.getOverlays().size());
		assertEquals("位置八", label(map));
		// 定位按钮：清空重来
		page.findViewById(R.id.position_img).performClick();
		waitFor(() -> map.getOverlays().size() == 1);

		page.findViewById(R.id.rel_search).performClick();
		IntentForResult toSearch = shadowOf(page).getNextStartedActivityForResult();
		final SearchActivity search = Robolectric.buildActivity(SearchActivity.class, toSearch.intent).setup().get();
		((EditText) search.findViewById(R.id.ed_search)).setText("杭州东");
		final ListView places = (ListView) search.findViewById(R.id.listview_address);
		waitFor(() -> places.getAdapter().getCount() == 1);
		assertEquals("杭州东站", ((TextView) places.getAdapter().getView(0, null, places).findViewById(R.id.tv_city)).getText());
		// 关掉的搜索页不再收到联想结果
		ActivityController<SearchActivity> closed = Robolectric.buildActivity(SearchActivity.class, toSearch.intent).setup();
		((EditText) closed.get().findViewById(R.id.ed_search)).setText("杭州东");
		closed.pause().stop().destroy();
		// Idling after destroy lets any posted suggestion callback run, so a zero count shows that
		// the result was dropped.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((ListView) closed.get().findViewById(R.id.listview_address)).getAdapter().getCount());
		places.performItemClick(null, 0, 0);
		assertEquals(1, shadowOf(search).getResultCode());
		// Result code 1 and the search page's own result intent are passed back by hand, because
		// activities built separately in Robolectric do not deliver results to one another.
		shadowOf(page).receiveResult(toSearch.intent, 1, shadowOf(search).getResultIntent());
		assertEquals(30.2966, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(120.2196, map.getMapStatus().target.longitude, 1e-9);
		// After a search, the first overlay is the place marker with poi_icon rather than
		// current_pic.
		assertEquals(R.drawable.poi_icon, ((Marker) map.getOverlays().get(0)).getIcon().getResourceId());

		tap(map, 30.2961, 120.2191);
		tap(map, 30.2962, 120.2192);
		page.findViewById(R.id.address_ok).performClick();
		assertTrue(page.isFinishing());
		assertEquals(3, shadowOf(page).getResultCode());
		Intent picked = shadowOf(page).getResultIntent();
		// Result code 3 matches the request code the material screen used to open the map.
		shadowOf(sb).receiveResult(toMap.intent, 3, picked);
		assertEquals("选取点位成功", ShadowToast.getTextOfLatestToast());

		// 有了点位，第 6 组照片和受理号都可不填
		sb.findViewById(R.id.online_write).performClick();
		Materials.fillForm(sb, "J26公交首末站");
		sb.findViewById(R.id.baogao_yes).performClick();
		sb.findViewById(R.id.online_ok).performClick();
		for (int g = 0; g < 5; g++) {
			Materials.camera(sb, GRIDS[g]);
		}
		MaterialsTest.submitted(sb);
		// Only the two points tapped after the search are stored: the first entry's latitude and
		// the second entry's longitude match those taps.
		JSONArray line = JSON.parseArray(Materials.application("J26公交首末站").getString("linerange"));
		assertEquals(2, line.size());
		assertEquals(30.2961, line.getJSONObject(0).getDoubleValue("latitude"), 1e-9);
		assertEquals(120.2192, line.getJSONObject(1).getDoubleValue("longitude"), 1e-9);
	}
}
