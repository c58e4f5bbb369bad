package com.galsavio.zaixianbanli.chaxun;

import static com.galsavio.zaixianbanli.Materials.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.ghjmobile.R;
import com.galsavio.AppTestCase;
import com.galsavio.view.XListView;
import com.galsavio.zaixianbanli.Materials;
import com.galsavio.zaixianbanli.OnlineApplyTest;
import com.galsavio.zaixianbanli.ProgressTest;
import com.galsavio.zaixianbanli.ZaiXianBLActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// 补正：已存照片下载回各组，改过后再次提交
@RunWith(RobolectricTestRunner.class)
public class ResubmitTest extends AppTestCase {

	/** 在进度列表里点某条申报的“再次提交”，等它的照片下载进各组 */
	static Activity resubmit(ZaiXianBLActivity hub, XListView list, String xmmc, Class<? extends Activity> screen) throws Exception {
		ProgressTest.row(list, xmmc).findViewById(R.id.jindu_zaicitijiao).performClick();
		Intent intent = shadowOf(hub).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		final Activity a = Robolectric.buildActivity(screen, intent).setup().get();
		for (final int grid : Materials.GRIDS) {
			if (grid != R.id.photo_grid_six) {
				waitFor(() -> count(a, grid) == 2);
			}
		}
		return a;
	}

	static void submitted(Activity a) throws Exception {
		assertEquals("补正提交", ((TextView) a.findViewById(R.id.cond_ok)).getText().toString());
		ShadowToast.reset();
		a.findViewById(R.id.cond_ok).performClick();
		waitToast("上传成功，等待规划窗口确认");
		assertTrue(a.isFinishing());
	}

	@Test
	public void storedMaterialsAreCorrectedAndSubmittedAgain() throws Exception {
		ZaiXianBLActivity hub = OnlineApplyTest.openHub();
		Materials.mountSd();
		XListView list = ProgressTest.progress(hub);
		ProgressTest.loadAll(hub, list);
		Activity bz = resubmit(hub, list, "钱江新城公交首末站", BZSBMaterialActivity.class);
		EditText number = (EditText) bz.findViewById(R.id.edit_shoulihao);
		assertEquals("XZ2016-0012", number.getText().toString());
		bz.findViewById(R.id.online_write).performClick();
		assertEquals("之江路", ((EditText) bz.findViewById(R.id.ed_east)).getText().toString());
		Materials.set(bz, R.id.shenpi_project_guimo, "公交站房0.6万平方米");
		bz.findViewById(R.id.online_ok).performClick();
		assertEquals("在线填写完成", ShadowToast.getTextOfLatestToast());

		// 换掉第 5 组的照片；删空第 2 组时不能提交
		GridView five = (GridView) bz.findViewById(R.id.photo_grid_five);
		five.getAdapter().getView(0, null, five).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		Materials.camera(bz, R.id.photo_grid_five);
		GridView two = (GridView) bz.findViewById(R.id.photo_grid_two);
		two.getAdapter().getView(0, null, two).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		bz.findViewById(R.id.cond_ok).performClick();
		assertEquals("工商营业执照或组织机构代码证复印件未填写!", ShadowToast.getTextOfLatestToast());
		Materials.gallery(bz, R.id.photo_grid_two);
		Materials.camera(bz, R.id.photo_grid_six);
		number.setText("XZ2016-0012-2");
		submitted(bz);

		JSONObject row = Materials.application("钱江新城公交首末站");
		assertEquals("A0000000000000000000000000000006", row.getString("uuid"));
		assertEquals("XZ2016-0012-2", row.getString("sxslh"));
		assertEquals("公交站房0.6万平方米", row.getString("jsnrjgm"));
		assertEquals("[CC23D9E6DF1F431588CB61FC2C46A808, images_two, images_three, images_four, "
				+ "994491EC29784BD0AA0C5FBDBB5A91FC, 11F995DF0DDA47EA82E76E75C6D5423D]", Materials.photos(row.getString("uuid")));

		// 进度列表刷新后显示为提交完成
		hub.findViewById(R.id.ghj_tab_jindu).performClick();
		waitFor(() -> !hub.getmLoadingDialog().isShowing());
		assertEquals("提交完成", ProgressTest.shown(ProgressTest.row(list, "钱江新城公交首末站")));
	}

	@Test
	public void landUseAndPlanningConditionApplicationsAreSubmittedAgain() throws Exception {
		ZaiXianBLActivity hub = OnlineApplyTest.openHub();
		Materials.mountSd();
		XListView list = ProgressTest.progress(hub);
		ProgressTest.loadAll(hub, list);
		Activity yd = resubmit(hub, list, "城西科创园配套公寓", BZSBMaterialJiansheYongdiActivity.class);
		assertEquals("YD2016-0007", ((EditText) yd.findViewById(R.id.edit_shoulihao)).getText().toString());
		submitted(yd);
		Activity tj = resubmit(hub, list, "滨江配套幼儿园", BZSBMaterialGuiHuaTiaoJianActivity.class);
		submitted(tj);
		for (String xmmc : new String[] {"城西科创园配套公寓", "滨江配套幼儿园"}) {
			JSONObject row = Materials.application(xmmc);
			assertEquals("102", row.getString("issync"));
			assertEquals(5, Materials.photos(row.getString("uuid")).split(",").length);
		}
	}
}
