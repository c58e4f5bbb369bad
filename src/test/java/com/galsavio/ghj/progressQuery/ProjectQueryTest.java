/*
 * Tests the progress-query screens as sunqi. openQuery logs in, opens the "进度查询" tile and waits
 * for the project list. search sets the query, clicks search and drains the main looper. detail
 * clicks a row and waits for the detail screen to set its adapter. Project counts subtract 2 from
 * the adapter count, because the adapter holds two items beyond the project rows. The last test
 * holds a lock on a server object while the screen starts, then checks that the list still loads.
 */
package com.galsavio.ghj.progressQuery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.AppTestCase;
import com.galsavio.activity.GHJOACenter;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ghjserver.BureauServer;

// 进度查询：登录后从主界面进入，按名称搜索，查看项目的上报记录
@RunWith(RobolectricTestRunner.class)
public class ProjectQueryTest extends AppTestCase {

	static ProjectQueryActivity openQuery() throws Exception {
		// The main menu is built from the intent that login started, not from a fresh launch.
		Intent toMain = shadowOf(login("sunqi", "123456")).getNextStartedActivity();
		GHJOACenter main = mainMenu(toMain).get();
		ProjectQueryActivity query = Robolectric.buildActivity(ProjectQueryActivity.class, openTile(main, "进度查询")).setup().get();
		waitForRow((ListView) query.findViewById(R.id.query_list_view), "之江文化中心");
		return query;
	}

	static void search(ProjectQueryActivity query, String name) {
		((EditText) query.findViewById(R.id.ghj_query_edit)).setText(name);
		query.findViewById(R.id.ghj_query_search).performClick();
		// Draining the looper runs work posted by the search click, so the filtered adapter can be
		// read right after this returns.
		shadowOf(query.getMainLooper()).idle();
	}

	/** 点含 text 的一行，打开进度详情，等列表或提示出来 */
	static QueryDetailActivity detail(ProjectQueryActivity query, String text) throws Exception {
		shadowOf((ListView) query.findViewById(R.id.query_list_view)).clickFirstItemContainingText(text);
		Intent intent = shadowOf(query).getNextStartedActivity();
		final QueryDetailActivity detail = Robolectric.buildActivity(QueryDetailActivity.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// It waits only for the adapter to exist, not for rows, so it also returns for a
				// project with no records.
				return ((ListView) detail.findViewById(R.id.listview)).getAdapter() != null;
			}
		});
		return detail;
	}

	@Test
	public void progressFromMenuSearchAndHistory() throws Exception {
		ProjectQueryActivity query = openQuery();
		ListView list = (ListView) query.findViewById(R.id.query_list_view);
		assertEquals("杭州湖滨建设有限公司", ((TextView) query.findViewById(R.id.ghj_query_company)).getText().toString());
		assertEquals(3, list.getAdapter().getCount() - 2);
		View first = shadowOf(list).findItemContainingText("湖滨步行街改造工程");
		assertEquals("基础完成", ((TextView) first.findViewById(R.id.query_stage)).getText().toString());
		// A project's row also shows its previous stage: lin_two is visible and holds "开工放样".
		assertEquals(View.VISIBLE, first.findViewById(R.id.lin_two).getVisibility());
		assertEquals("开工放样", ((TextView) first.findViewById(R.id.query_stage_ex)).getText().toString());

		search(query, "步行街");
		assertEquals(1, list.getAdapter().getCount() - 2);
		QueryDetailActivity detail = detail(query, "湖滨步行街改造工程");
		assertEquals("p5", detail.getIntent().getExtras().getString("projectid"));
		ListView stages = (ListView) detail.findViewById(R.id.listview);
		waitForRow(stages, "基础完成");
		View row = shadowOf(stages).findItemContainingText("开工放样");
		// Stage records are numbered from 1 in the circle, with 开工放样 first and 基础完成 second.
		assertEquals("1", ((TextView) row.findViewById(R.id.circle)).getText().toString());
		assertEquals("孙七", ((TextView) row.findViewById(R.id.process_peson)).getText().toString());
		row = shadowOf(stages).findItemContainingText("基础完成");
		assertEquals("2", ((TextView) row.findViewById(R.id.circle)).getText().toString());
	}

	@Test
	public void searchRulesRefreshAndProjectWithoutRecords() throws Exception {
		ProjectQueryActivity query = openQuery();
		ListView list = (ListView) query.findViewById(R.id.query_list_view);
		search(query, "不存在的项目");
		// A search that matches nothing leaves only the two extra adapter items.
		assertEquals(0, list.getAdapter().getCount() - 2);
		search(query, "湿地\uD83D\uDE00");
		assertEquals("不支持表情输入", ShadowToast.getTextOfLatestToast());
		// An empty search restores all three projects.
		search(query, "");
		assertEquals(3, list.getAdapter().getCount() - 2);

		// 搜索后下拉刷新：显示全部项目，点哪行就打开哪个项目
		search(query, "湿地");
		query.onRefresh();
		waitForRow(list, "湖滨步行街改造工程");
		assertEquals("p5", detail(query, "湖滨步行街改造工程").getIntent().getExtras().getString("projectid"));

		QueryDetailActivity none = detail(query, "之江文化中心");
		assertEquals("暂时没有该项目上报记录", ShadowToast.getTextOfLatestToast());
		// The project without records still gets an adapter, an empty one, plus a toast.
		assertEquals(0, ((ListView) none.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void searchAndRefreshWhileTheListIsLoading() throws Exception {
		GHJOACenter main = mainMenu(shadowOf(login("sunqi", "123456")).getNextStartedActivity()).get();
		Intent open = openTile(main, "进度查询");
		Field bureau = BureauServer.class.getDeclaredField("bureau");
		bureau.setAccessible(true);
		ProjectQueryActivity query;
		// 服务器答复之前：取消加载框，下拉刷新、搜索
		synchronized (bureau.get(server())) {
			query = Robolectric.buildActivity(ProjectQueryActivity.class, open).setup().get();
			query.getmLoadingDialog().cancel();
			query.onRefresh();
			search(query, "湿地");
		}
		waitForRow((ListView) query.findViewById(R.id.query_list_view), "之江文化中心");
	}
}
