/*
 * Drives the service-guide screens through Robolectric, one level at a time. The menu tile's
 * intent carries id "0" and opens the root folder list. Clicking a row there starts the same list
 * activity with id "g1". Clicking a row in that folder starts the web page activity. The test ends
 * by requiring the WebView to have loaded exactly the intent's "url" extra, and the page fetched
 * from that URL to contain an expected phrase.
 */
package com.galsavio.ghj.banshizhinan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.example.ghjmobile.R;
import com.galsavio.AppTestCase;
import com.galsavio.activity.GHJOACenter;

import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// 办事指南：主界面进入，目录逐级打开，指南页面在 WebView 中显示
@RunWith(RobolectricTestRunner.class)
public class ServiceGuideTest extends AppTestCase {

	@Test
	public void guideFromMenuOpensFolderThenPage() throws Exception {
		// Clearing the stored user info first shows that the tile opens without a logged-in user.
		userInfo().edit().clear().commit();
		GHJOACenter main = Robolectric.buildActivity(GHJOACenter.class).setup().get();
		Intent open = openTile(main, "办事指南");
		assertEquals("0", open.getExtras().getString("id"));

		// Each level is a fresh activity built from the intent the previous level started, so what
		// the test checks is the extras that get passed down, not real back-stack navigation.
		BanshizhinanNewActivity root = Robolectric.buildActivity(BanshizhinanNewActivity.class, open).setup().get();
		ListView rows = (ListView) root.findViewById(R.id.listview_banshi);
		waitForRow(rows, "建设项目选址");
		assertEquals(4, rows.getCount());
		shadowOf(rows).clickFirstItemContainingText("建设项目选址");
		Intent child = shadowOf(root).getNextStartedActivity();
		// The child folder is reached by passing its own id to the same activity class, so nesting
		// depth depends only on the ids in the data.
		assertEquals("g1", child.getExtras().getString("id"));

		BanshizhinanNewActivity folder = Robolectric.buildActivity(BanshizhinanNewActivity.class, child).setup().get();
		rows = (ListView) folder.findViewById(R.id.listview_banshi);
		waitForRow(rows, "选址意见书核发");
		assertEquals(2, rows.getCount());
		shadowOf(rows).clickFirstItemContainingText("选址意见书核发");
		Intent page = shadowOf(folder).getNextStartedActivity();
		assertEquals(BanshiwebviewActivity.class.getName(), page.getComponent().getClassName());

		BanshiwebviewActivity web = Robolectric.buildActivity(BanshiwebviewActivity.class, page).setup().get();
		String url = shadowOf((WebView) web.findViewById(R.id.webview_banshi)).getLastLoadedUrl();
		assertEquals(page.getExtras().getString("url"), url);
		// The "\\A" delimiter makes next() return the whole stream as one token, so contains()
		// searches the full page body and not just its first line.
		Scanner in = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
		assertTrue(in.next().contains("选址申请表"));
		in.close();
	}
}
