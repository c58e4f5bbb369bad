/*
 * Tests for the material screens, each opened directly with the pcode and wcode extras the
 * condition screen would pass. The steps follow the screens' own order: open the online form, fill
 * and confirm it, add photos group by group through Materials, then press cond_ok and read the
 * stored row back from the test server. Validation is checked through the latest toast, so each
 * assertion must come right after the click that produced it. loggedIn runs before every test so
 * that a session and mounted storage exist.
 */
package com.galsavio.zaixianbanli;

import static com.galsavio.zaixianbanli.Materials.GRIDS;
import static com.galsavio.zaixianbanli.Materials.camera;
import static com.galsavio.zaixianbanli.Materials.count;
import static com.galsavio.zaixianbanli.Materials.fillForm;
import static com.galsavio.zaixianbanli.Materials.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.ghjmobile.R;
import com.galsavio.AppTestCase;
import com.galsavio.tool.ShowImageViewActivity;
import com.galsavio.zaixianbanli.chaxun.ExampleTableActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// 在线填写与申报材料：表单、照片、受理号、说明、样表、提交
@RunWith(RobolectricTestRunner.class)
public class MaterialsTest extends AppTestCase {

	@Before
	public void loggedIn() throws Exception {
		// Clearing intents started during login leaves getNextStartedActivity free for the screens
		// under test.
		shadowOf(login("zhangsan", "123456")).clearNextStartedActivities();
		Materials.mountSd();
	}

	/** 受理条件页打开材料页时给的 pcode、wcode */
	static <T extends Activity> T open(Class<T> screen, String pcode, String wcode) {
		// Skips the hub and condition screens by building the intent they would send.
		Intent intent = new Intent().putExtra("pcode", pcode).putExtra("wcode", wcode);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void submitted(Activity a) throws Exception {
		// Resetting toasts first stops an older matching message from ending waitToast before this
		// submission finishes.
		ShadowToast.reset();
		a.findViewById(R.id.cond_ok).performClick();
		waitToast("上传成功，等待规划窗口确认");
		assertTrue(a.isFinishing());
		// Result code 2 is the one the condition screen treats as a successful submission, as
		// OnlineApplyTest checks.
		assertEquals(2, shadowOf(a).getResultCode());
	}

	@Test
	public void formPhotosAndNumberAreSubmitted() throws Exception {
		SBMaterialActivity sb = open(SBMaterialActivity.class, "EAF31D8225045AE8CFA4E04C961F5D86", "103");
		sb.findViewById(R.id.ghj_head_rightTv).performClick();
		// The explanation page is built from the intent that the header's right button started.
		ShuoMingActivity help = Robolectric.buildActivity(ShuoMingActivity.class, shadowOf(sb).getNextStartedActivity()).setup().get();
		assertEquals("填表说明", OnlineApplyTest.title(help));
		assertEquals(help.getString(R.string.material_tianbiaoshuoming), text(help, R.id.tv_shuoming));
		sb.findViewById(R.id.example_six).performClick();
		Intent example = shadowOf(sb).getNextStartedActivity();
		assertEquals(ExampleTableActivity.class.getName(), example.getComponent().getClassName());
		Robolectric.buildActivity(ExampleTableActivity.class, example).setup();

		sb.findViewById(R.id.online_write).performClick();
		assertEquals(View.VISIBLE, sb.findViewById(R.id.frame_online).getVisibility());
		assertEquals(sb.getString(R.string.onlinewrite_one), OnlineApplyTest.title(sb));
		assertEquals(View.GONE, sb.findViewById(R.id.rel_slh).getVisibility());
		fillForm(sb, "J25运河配套用房");
		set(sb, R.id.ed_east, "丽水路");
		// The row check at the end expects lzbg to be 2 after this choice.
		sb.findViewById(R.id.baogao_no).performClick();
		sb.findViewById(R.id.online_ok).performClick();
		assertEquals("在线填写完成", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, sb.findViewById(R.id.frame_online).getVisibility());

		// 第 1 组最多三张：满了“+”格消失，长按删除一张后又出现
		for (int i = 0; i < 3; i++) {
			camera(sb, R.id.photo_grid_one);
		}
		assertEquals(3, count(sb, R.id.photo_grid_one));
		GridView one = (GridView) sb.findViewById(R.id.photo_grid_one);
		// A long press opens the delete dialog. After confirming, the count is still 3, because
		// removing one of three photos brings back the plus cell: 2 + 1 = 3.
		one.getAdapter().getView(0, null, one).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertEquals(3, count(sb, R.id.photo_grid_one));
		one.getAdapter().getView(0, null, one).performClick();
		// The viewer is started through the application context, so its intent is found on the
		// application's shadow rather than the activity's.
		Intent view = shadowOf(sb.getApplication()).getNextStartedActivity();
		assertEquals(ShowImageViewActivity.class.getName(), view.getComponent().getClassName());
		assertTrue(view.getStringExtra("imagename").endsWith(".jpg"));
		Robolectric.buildActivity(ShowImageViewActivity.class, view).setup();

		// Group two gets one gallery picture and one camera photo, so 2 + the plus cell = 3.
		// Groups three to five get one photo each, and group six gets none.
		Materials.gallery(sb, R.id.photo_grid_two);
		camera(sb, R.id.photo_grid_two);
		for (int g = 2; g < 5; g++) {
			camera(sb, GRIDS[g]);
		}
		assertEquals(3, count(sb, R.id.photo_grid_two));
		set(sb, R.id.edit_shoulihao, "XZ-J25-01");
		submitted(sb);

		JSONObject row = Materials.application("J25运河配套用房");
		// Five stored fields joined with slashes are compared in one assertion. orgId repeats the
		// wcode 103 passed to open, and zbdz is the east boundary set above.
		assertEquals("102/XZ-J25-01/103/丽水路/2", row.getString("issync") + "/" + row.getString("sxslh") + "/"
				+ row.getString("orgId") + "/" + row.getString("zbdz") + "/" + row.getString("lzbg"));
		// Stored photo groups in order: the two first-group photos left after the deletion, two
		// from group two, one each from groups three to five, and then one more entry with another
		// template id.
		assertEquals("[CC23D9E6DF1F431588CB61FC2C46A808, CC23D9E6DF1F431588CB61FC2C46A808, images_two, images_two, "
				+ "images_three, images_four, 994491EC29784BD0AA0C5FBDBB5A91FC]", Materials.photos(row.getString("uuid")));
	}

	@Test
	public void submitRefusesMissingMaterialsAndBackAsksFirst() throws Exception {
		SBMaterialActivity sb = open(SBMaterialActivity.class, "0496B51F3AB9B5135F85F31B8F255857", "101");
		String form = sb.getString(R.string.onlinewrite_four);
		sb.findViewById(R.id.cond_ok).performClick();
		// With nothing filled in, submission first reports the online form, named by the
		// onlinewrite_four string.
		assertEquals(form + "未填写!", ShadowToast.getTextOfLatestToast());

		sb.findViewById(R.id.online_write).performClick();
		assertEquals(View.GONE, sb.findViewById(R.id.lin_nswe).getVisibility());
		fillForm(sb, "J25校验项目");
		set(sb, R.id.shenqing_shouji, "138000000012");
		sb.findViewById(R.id.online_ok).performClick();
		assertEquals("手机号码为空或超过11位数!", ShadowToast.getTextOfLatestToast());
		set(sb, R.id.shenqing_shouji, "13800000001");
		sb.findViewById(R.id.online_ok).performClick();
		// With a valid phone number, confirming still fails until one of the report buttons is
		// chosen.
		assertEquals("检查选址论证报告有无！", ShadowToast.getTextOfLatestToast());
		// 表单打开时页头返回只关表单
		sb.findViewById(R.id.ghj_head_back).performClick();
		assertEquals(View.GONE, sb.findViewById(R.id.frame_online).getVisibility());
		assertFalse(sb.isFinishing());
		sb.findViewById(R.id.online_write).performClick();
		sb.findViewById(R.id.baogao_yes).performClick();
		sb.findViewById(R.id.online_ok).performClick();
		assertEquals("在线填写完成", ShadowToast.getTextOfLatestToast());

		sb.findViewById(R.id.cond_ok).performClick();
		// A completed form is not enough; the photo groups are checked next, in order.
		assertEquals(form + "未填写!", ShadowToast.getTextOfLatestToast());
		for (int g = 0; g < 4; g++) {
			camera(sb, GRIDS[g]);
		}
		sb.findViewById(R.id.cond_ok).performClick();
		// With four groups filled, the message names the fifth group's material.
		assertEquals("项目建议书批复未填写!", ShadowToast.getTextOfLatestToast());
		camera(sb, R.id.photo_grid_five);
		sb.findViewById(R.id.cond_ok).performClick();
		// Group six is still required here because no map points were picked; MapAddressTest shows
		// it becomes optional once points are chosen.
		assertEquals("规划控制线地形图未填写!", ShadowToast.getTextOfLatestToast());
		set(sb, R.id.edit_shoulihao, "012345678901234567890123456789012345678901234567890");
		sb.findViewById(R.id.cond_ok).performClick();
		assertEquals("受理号超出限定长度!", ShadowToast.getTextOfLatestToast());

		// With the form closed, back asks for confirmation: the negative button keeps the screen,
		// and the positive button finishes it.
		sb.findViewById(R.id.ghj_head_back).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("返回将导致你所填写的信息丢失", ((TextView) ask.findViewById(R.id.message)).getText().toString());
		ask.findViewById(R.id.negativeButton).performClick();
		assertFalse(sb.isFinishing());
		sb.findViewById(R.id.ghj_head_back).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertTrue(sb.isFinishing());
	}

	@Test
	public void landUseAndPlanningConditionScreensSubmitTheirOwnForms() throws Exception {
		SBMaterialJiansheYongdiActivity yd = open(SBMaterialJiansheYongdiActivity.class, "c0865333-0cbd-4440-86da-3386defefdba", "102");
		assertEquals(View.VISIBLE, yd.findViewById(R.id.lin_7).getVisibility());
		yd.findViewById(R.id.online_write).performClick();
		fillForm(yd, "J25临时用地项目");
		yd.findViewById(R.id.online_ok).performClick();
		// The land-use form also requires a land-supply choice; rb_huabo is read back later as
		// tdgyfs 划拨.
		assertEquals("请选择土地供应方式！", ShadowToast.getTextOfLatestToast());
		yd.findViewById(R.id.rb_huabo).performClick();
		yd.findViewById(R.id.online_ok).performClick();
		assertEquals("在线填写完成", ShadowToast.getTextOfLatestToast());

		SBMaterialGuiHuaTiaoJianActivity tj = open(SBMaterialGuiHuaTiaoJianActivity.class, "b8e6c1ea-6f89-4a2d-af17-78183b3e8a9f", "101");
		tj.findViewById(R.id.online_write).performClick();
		fillForm(tj, "J25规划条件变更");
		tj.findViewById(R.id.baogao_yes).performClick();
		// cb_tdcrq is ticked here and read back as tdcb 是.
		tj.findViewById(R.id.cb_tdcrq).performClick();
		tj.findViewById(R.id.online_ok).performClick();
		assertEquals("在线填写完成", ShadowToast.getTextOfLatestToast());

		for (Activity a : new Activity[] {yd, tj}) {
			for (int g = 0; g < 5; g++) {
				camera(a, GRIDS[g]);
			}
		}
		set(yd, R.id.edit_shoulihao, "YD-J25");
		submitted(yd);
		camera(tj, R.id.photo_grid_six);
		submitted(tj);

		JSONObject land = Materials.application("J25临时用地项目");
		// orgId again repeats the wcode, 102 here. The two screens store different fields and
		// businessId values (1 and 25), which shows that each screen submits its own form.
		assertEquals("划拨/1/102", land.getString("tdgyfs") + "/" + land.getString("businessId") + "/" + land.getString("orgId"));
		JSONObject plan = Materials.application("J25规划条件变更");
		assertEquals("是/1/25", plan.getString("tdcb") + "/" + plan.getString("modifiedTag") + "/" + plan.getString("businessId"));
	}
}
