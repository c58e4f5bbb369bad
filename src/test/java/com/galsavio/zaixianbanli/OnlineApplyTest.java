/*
 * Tests for the online application hub and the acceptance-condition screen. openHub logs in
 * through the main menu, follows the tile to ZaiXianBLActivity and builds it, so each test starts
 * on the matter list while its window list loads. The main flow is: pick a matter, pick a window,
 * press cond_ok to open ProjectConditionActivity with request code 4, then tick every condition to
 * open the material screen with request code 2. Result codes are passed back by hand to watch each
 * screen close. Other tests cover the base-message form, recreation, and how many conditions each
 * matter kind requires.
 */
package com.galsavio.zaixianbanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.AppTestCase;
import com.galsavio.activity.GHJOACenter;
import com.galsavio.activity.MainMenuTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

// 在线申报：事项、办理窗口、受理条件
@RunWith(RobolectricTestRunner.class)
public class OnlineApplyTest extends AppTestCase {

	/** 登录后从主菜单点“在线申报”，进入在线申报页 */
	public static ZaiXianBLActivity openHub() throws Exception {
		GHJOACenter menu = MainMenuTest.menu("zhangsan", 11);
		Intent intent = openTile(menu, "在线申报");
		assertEquals(ZaiXianBLActivity.class.getName(), intent.getComponent().getClassName());
		// Clearing the menu's started intents keeps later lookups from returning the hub intent
		// again.
		shadowOf(menu).clearNextStartedActivities();
		return Robolectric.buildActivity(ZaiXianBLActivity.class, intent).setup().get();
	}

	public static String title(android.app.Activity a) {
		return ((TextView) a.findViewById(R.id.ghj_head_center_title_text)).getText().toString();
	}

	@Test
	public void matterWindowAndConditionsOpenTheMaterials() throws Exception {
		ZaiXianBLActivity hub = openHub();
		final ListView windows = (ListView) hub.findViewById(R.id.chuangkou_list);
		// The window list fills asynchronously; all three windows must be present before one is
		// selected.
		waitFor(() -> windows.getAdapter().getCount() == 3);

		hub.findViewById(R.id.rel_shenpi_one).performClick();
		assertEquals("办理窗口", title(hub));
		assertEquals(View.GONE, hub.findViewById(R.id.shenpi_list).getVisibility());
		hub.findViewById(R.id.cond_ok).performClick();
		assertEquals("必须选择一个窗口才能办理", ShadowToast.getTextOfLatestToast());
		// A null next intent shows that the refused click launched nothing.
		assertEquals(null, shadowOf(hub).getNextStartedActivityForResult());
		// 页头返回先回到事项列表
		hub.findViewById(R.id.ghj_head_back).performClick();
		assertEquals("在线申报", title(hub));
		assertFalse(hub.isFinishing());
		hub.findViewById(R.id.rel_shenpi_one).performClick();

		// Selecting the second window (index 1) gives wcode 102, which is passed on together with
		// the matter's pcode.
		windows.getAdapter().getView(1, null, windows).findViewById(R.id.rel_sel).performClick();
		hub.findViewById(R.id.cond_ok).performClick();
		IntentForResult toCond = shadowOf(hub).getNextStartedActivityForResult();
		assertEquals(4, toCond.requestCode);
		assertEquals("102", toCond.intent.getStringExtra("wcode"));
		assertEquals("EAF31D8225045AE8CFA4E04C961F5D86", toCond.intent.getStringExtra("pcode"));

		ProjectConditionActivity cond = Robolectric.buildActivity(ProjectConditionActivity.class, toCond.intent).setup().get();
		assertEquals(View.GONE, cond.findViewById(R.id.rel_4).getVisibility());
		cond.findViewById(R.id.cb_one).performClick();
		// One ticked box is not enough; cond_ok refuses until every condition is ticked, and
		// cb_all ticks them all together.
		cond.findViewById(R.id.cond_ok).performClick();
		assertEquals("受理条件必须全部勾选", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(cond).getNextStartedActivityForResult());
		cond.findViewById(R.id.cb_all).performClick();
		cond.findViewById(R.id.cond_ok).performClick();
		IntentForResult toMaterial = shadowOf(cond).getNextStartedActivityForResult();
		assertEquals(SBMaterialActivity.class.getName(), toMaterial.intent.getComponent().getClassName());
		assertEquals(2, toMaterial.requestCode);
		assertEquals("102", toMaterial.intent.getStringExtra("wcode"));

		// 材料提交成功（结果 2）后条件页以 4 关闭，在线申报页回到事项列表
		shadowOf(cond).receiveResult(toMaterial.intent, 2, null);
		assertTrue(cond.isFinishing());
		assertEquals(4, shadowOf(cond).getResultCode());
		// The hub receives result 4 under the intent it used to open the condition screen.
		shadowOf(hub).receiveResult(toCond.intent, 4, null);
		assertEquals("在线申报", title(hub));
		assertEquals(View.VISIBLE, hub.findViewById(R.id.shenpi_list).getVisibility());
		assertEquals(View.GONE, hub.findViewById(R.id.shenpi_window).getVisibility());
		// On the matter list, back finishes the hub, unlike back on the window panel earlier.
		hub.findViewById(R.id.ghj_head_back).performClick();
		assertTrue(hub.isFinishing());
	}

	@Test
	public void baseMessageAsksForEmptyFieldsFirst() throws Exception {
		// Built without extras. Confirming with empty fields stops at the first missing field, the
		// applicant, and launches nothing.
		BaseMessageActivity base = Robolectric.buildActivity(BaseMessageActivity.class).setup().get();
		base.findViewById(R.id.basemessage_ok).performClick();
		assertEquals("请填写申请人", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(base).getNextStartedActivity());
	}

	@Test
	public void rotationKeepsOneCopyOfEachPanel() throws Exception {
		Intent intent = openTile(MainMenuTest.menu("zhangsan", 11), "在线申报");
		ActivityController<ZaiXianBLActivity> c = Robolectric.buildActivity(ZaiXianBLActivity.class, intent).setup();
		// recreate runs the destroy-and-create cycle of a configuration change; each panel
		// container must then hold exactly one child, so no panel is added twice.
		c.recreate();
		for (int id : new int[] {R.id.shenpi_top, R.id.shenpi_list, R.id.shenpi_window, R.id.shenpi_jindu}) {
			assertEquals(1, ((ViewGroup) c.get().findViewById(id)).getChildCount());
		}
		c.get().findViewById(R.id.rel_shenpi_one).performClick();
		// The recreated activity still responds to the matter click.
		assertEquals("办理窗口", title(c.get()));
	}

	@Test
	public void landUseNeedsSixConditionsAndPlanningFour() throws Exception {
		login("zhangsan", "123456");
		// Boxes are ticked in order. Ticking the first n - 1 leaves the last one unticked so the
		// refusal can be checked; ticking the nth completes the set.
		int[] boxes = {R.id.cb_one, R.id.cb_two, R.id.cb_three, R.id.cb_four, R.id.cb_five, R.id.cb_six};
		// Each row holds a pcode, the number of conditions it needs, and the material screen class
		// that should open.
		String[][] kinds = {{"716c0ebb-d774-42f5-84da-54b0b143bc06", "6", "SBMaterialJiansheYongdiActivity"},
				{"0ef7e0ce-bb77-4979-8cc3-166d08712b96", "4", "SBMaterialGuiHuaTiaoJianActivity"}};
		for (String[] kind : kinds) {
			Intent intent = new Intent().putExtra("pcode", kind[0]).putExtra("wcode", "101");
			ProjectConditionActivity cond = Robolectric.buildActivity(ProjectConditionActivity.class, intent).setup().get();
			int n = Integer.parseInt(kind[1]);
			// rel_5 is shown only for the six-condition land-use kind.
			assertEquals(n == 6 ? View.VISIBLE : View.GONE, cond.findViewById(R.id.rel_5).getVisibility());
			for (int i = 0; i < n - 1; i++) {
				cond.findViewById(boxes[i]).performClick();
			}
			cond.findViewById(R.id.cond_ok).performClick();
			assertEquals("受理条件必须全部勾选", ShadowToast.getTextOfLatestToast());
			cond.findViewById(boxes[n - 1]).performClick();
			cond.findViewById(R.id.cond_ok).performClick();
			assertEquals("com.galsavio.zaixianbanli." + kind[2], shadowOf(cond).getNextStartedActivityForResult().intent.getComponent().getClassName());
		}
	}
}
