/*
 * Checks small shared helpers: MIME lookup by extension, turning an album URI into a file path,
 * and XListView's header row and pull-to-refresh. The list test sends touch events by hand and
 * idles the main looper so that layout and the header's height changes settle before anything is
 * measured.
 */
package com.galsavio.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.AppTestCase;
import com.galsavio.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// 列表、文件类型和相册路径的规则
@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest extends AppTestCase {

	@Test
	public void mimeTypeComesFromTheExtensionWithAFallback() {
		assertEquals("application/pdf", MIME_MapTable.getMIMEType(".PDF"));
		assertEquals("image/jpeg", MIME_MapTable.getMIMEType(".jpg"));
		assertEquals("*/*", MIME_MapTable.getMIMEType(".xyz"));
		assertEquals("*/*", MIME_MapTable.getMIMEType("."));
	}

	@Test
	public void albumUrisResolveToFilePaths() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		assertEquals("/sdcard/DCIM/a.jpg",
				SelectAlbum.getImageAbsolutePath(activity, Uri.parse("file:///sdcard/DCIM/a.jpg")));
		// Only file URIs resolve here. A content URI and a null URI both give null.
		assertNull(SelectAlbum.getImageAbsolutePath(activity, Uri.parse("content://media/external/images/media/9")));
		assertNull(SelectAlbum.getImageAbsolutePath(activity, null));
	}

	@Test
	public void headerIsRowZeroAndAPullDownRefreshes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		XListView list = new XListView(activity, null);
		List<String> rows = new ArrayList<String>();
		rows.add("第一行");
		rows.add("第二行");
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		activity.setContentView(list);
		// Position 0 is the header, so the adapter's first row sits at position 1.
		assertEquals("第一行", list.getItemAtPosition(1));
		shadowOf(Looper.getMainLooper()).idle();
		// The idle header has zero height, so the first row starts right after one divider.
		assertEquals(0, list.getChildAt(0).getHeight());
		assertEquals(list.getDividerHeight(), list.getChildAt(1).getTop());

		final int[] refreshed = { 0 };
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				refreshed[0]++;
			}

			public void onLoadMore() {
			}
		});
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Drags from y 10 to 310 in ten 30-pixel moves, which is far enough for the hint to
		// change.
		for (int y = 40; y <= 310; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		assertEquals("松开刷新", ((TextView) list.findViewById(R.id.xlistview_header_hint_textview)).getText());
		// Lifting the finger after the hint has changed calls onRefresh exactly once and leaves
		// the header open.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 310, 0));
		assertEquals(1, refreshed[0]);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.getChildAt(0).getHeight() > 0);
		// stopRefresh collapses the header back to zero height once the looper idles.
		list.stopRefresh();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getChildAt(0).getHeight());
		assertEquals(list.getDividerHeight(), list.getChildAt(1).getTop());
	}
}
