/*
 * Tests for the hub's progress tab, a paged XListView of the company's applications. The adapter
 * counts a header at position 0 and a footer at the end, so rows subtracts 2 and row searches
 * positions 1 to rows. progress and loadAll wait for the hub's loading dialog to close between
 * requests, so each page must finish loading before the next click. The checks compare each row's
 * status text and visible buttons with the test server's full list.
 */
package com.galsavio.zaixianbanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.AppTestCase;
import com.galsavio.ghj.domain.Db_AOnlineapproval;
import com.galsavio.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// 申报进度：本公司的申报按页列出，各状态与查看原因、再次提交
@RunWith(RobolectricTestRunner.class)
public class ProgressTest extends AppTestCase {

	/** 在线申报页切到“进度查询”（先等建页时的那次加载结束，加载框在时点不到页签） */
	public static XListView progress(final ZaiXianBLActivity hub) throws Exception {
		final XListView list = (XListView) hub.findViewById(R.id.listview_jindu);
		// Waiting for rows and a closed dialog makes sure the tab click below starts a fresh load,
		// which the dialog check right after it confirms.
		waitFor(() -> rows(list) > 0 && !hub.getmLoadingDialog().isShowing());
		hub.findViewById(R.id.ghj_tab_jindu).performClick();
		assertTrue(hub.getmLoadingDialog().isShowing());
		waitFor(() -> !hub.getmLoadingDialog().isShowing());
		return list;
	}

	/** 点表尾“加载更多”，直到最后一页（不满 10 条）后表尾收起 */
	public static void loadAll(final ZaiXianBLActivity hub, final XListView list) throws Exception {
		while (hub.findViewById(R.id.xlistview_footer_content).getVisibility() == View.VISIBLE) {
			// Position rows + 1 is the footer, after the header and the data rows; for example, 11
			// when ten rows are shown. Clicking it requests the next page.
			list.getAdapter().getView(rows(list) + 1, null, list).performClick();
			waitFor(() -> !hub.getmLoadingDialog().isShowing());
		}
	}

	public static int rows(XListView list) {
		// The header and footer take two adapter positions, so 12 items mean 10 data rows.
		return list.getAdapter().getCount() - 2;
	}

	/** 项目名称为 xmmc 的那一行（表头占第 0 位） */
	public static View row(XListView list, String xmmc) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 1; i <= rows(list); i++) {
			// Only positions 1 to rows hold Db_AOnlineapproval items, which is why the loop skips
			// the header and footer.
			if (xmmc.equals(((Db_AOnlineapproval) adapter.getItem(i)).getXmmc())) {
				return adapter.getView(i, null, list);
			}
		}
		return null;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	public static String shown(View row) {
		// Builds, for example, 补正+查看原因+再次提交 from the status text plus whichever of the two buttons
		// is visible.
		return text(row, R.id.jindu_shengqingjindu) + (row.findViewById(R.id.jindu_chankanyuanyin).getVisibility() == View.VISIBLE ? "+查看原因" : "")
				+ (row.findViewById(R.id.jindu_zaicitijiao).getVisibility() == View.VISIBLE ? "+再次提交" : "");
	}

	@Test
	public void companyApplicationsArePagedWithTheirStates() throws Exception {
		ZaiXianBLActivity hub = OnlineApplyTest.openHub();
		final XListView list = progress(hub);
		assertEquals(View.VISIBLE, hub.findViewById(R.id.shenpi_jindu).getVisibility());
		assertEquals(View.GONE, hub.findViewById(R.id.shenpi_list).getVisibility());
		assertEquals(10, rows(list));
		assertEquals("1", text(list.getAdapter().getView(1, null, list), R.id.jindu_xuhao));
		assertEquals(View.VISIBLE, hub.findViewById(R.id.xlistview_footer_content).getVisibility());

		// 满 10 条才能加载更多；最后一页不满 10 条，表尾收起
		loadAll(hub, list);
		// More than ten rows means at least a second page was loaded before the footer closed.
		assertTrue(rows(list) > 10);
		View first = row(list, "运河文化广场");
		assertEquals("提交中", shown(first));
		assertEquals("2016-05-30 09:00", text(first, R.id.jindu_time));
		assertEquals("建设项目选址审批：一般建设项目新建、基本变更（选址位置、用地规模、建设规模）", text(first, R.id.jindu_banlishixiang));
		assertEquals("提交失败", shown(row(list, "城西科创园二期")));
		assertEquals("已受理", shown(row(list, "钱江新城配套学校")));
		assertEquals("不予受理+查看原因", shown(row(list, "城西商业综合体")));
		assertEquals("补正+查看原因+再次提交", shown(row(list, "望江门地下停车场")));
		assertEquals("规划条件变更审批", text(row(list, "钱江新城配套医院"), R.id.jindu_banlishixiang));
		assertEquals("提交失败", shown(row(list, "城西临时施工场地")));
		// The last data row; a project that is not in the list makes row return null.
		assertEquals("滨江体育中心延期", ((Db_AOnlineapproval) list.getAdapter().getItem(rows(list))).getXmmc());
		assertNull(row(list, "滨江商务中心二期"));
		// The number of loaded rows must equal the size of the server's own list, fetched with a
		// page size of 100.
		assertEquals(rows(list), Materials.get("mobile/searchJindu.do?companyid=c1001&pageindex=1&pagesize=100").getJSONArray("obj").size());

		// 刷新回到第一页
		hub.findViewById(R.id.ghj_tab_jindu).performClick();
		// Clicking the tab again reloads from page one, so the list goes back to ten rows.
		waitFor(() -> rows(list) == 10);
		hub.findViewById(R.id.ghj_tab_shenqing).performClick();
		assertEquals(View.GONE, hub.findViewById(R.id.shenpi_jindu).getVisibility());
		assertEquals(View.VISIBLE, hub.findViewById(R.id.shenpi_list).getVisibility());
	}

	@Test
	public void aCompanyWithoutApplicationsGetsAnEmptyList() throws Exception {
		login("zhangsan", "123456");
		// Changing the stored company id before building the hub makes its requests ask about a
		// company that has no applications.
		userInfo().edit().putString("companyid", "c1003").commit();
		final ZaiXianBLActivity hub = org.robolectric.Robolectric.buildActivity(ZaiXianBLActivity.class).setup().get();
		XListView list = (XListView) hub.findViewById(R.id.listview_jindu);
		waitFor(() -> !hub.getmLoadingDialog().isShowing());
		hub.findViewById(R.id.ghj_tab_jindu).performClick();
		waitFor(() -> !hub.getmLoadingDialog().isShowing());
		assertEquals(0, rows(list));
		// With zero rows the footer stays hidden, so no further page can be requested.
		assertEquals(View.GONE, hub.findViewById(R.id.xlistview_footer_content).getVisibility());
	}
}
