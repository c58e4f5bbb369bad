/*
 * Tests the process-report list and the new-report form. Native graphics mode makes bitmaps keep
 * real sizes and pixels, so the tests can check decoded dimensions and the colours shown. tile
 * logs in and returns the menu tile's intent; row polls the list until a row with a given remark
 * appears. openReport opens the form from the list header and waits for project data to fill in.
 * add taps the grid's add cell and picks camera or album in the choice dialog that follows. The
 * tests cover both list tabs and the photo pager, a full submission that is fed back to the list,
 * the form's validation and six-photo limit, and an expired token sending the user to login.
 */
package com.galsavio.ghj.processReporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.AppTestCase;
import com.galsavio.activity.GHJOACenter;
import com.galsavio.login.LoginActivity;
import com.galsavio.tool.OtherApps;
import com.galsavio.tool.ShowImageViewActivity;
import com.galsavio.zaixianbanli.Materials;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// 过程上报：两个列表及其照片，新上报（拍照、相册、删除、提交）
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProcessReportTest extends AppTestCase {

	/**
	 * Always logs in as zhangsan, then opens the named tile from a main menu built with a null
	 * intent.
	 */
	static Intent tile(String name) throws Exception {
		login("zhangsan", "123456");
		return openTile(mainMenu(null).get(), name);
	}

	/** 等列表里出现备注为 remark 的一行，返回该行 */
	static View row(final Activity activity, final String remark) throws Exception {
		// A one-element array lets the anonymous Callable hand the found row back, since captured
		// locals must be effectively final.
		final View[] found = new View[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) activity.findViewById(R.id.ghj_process_listView);
				// Every poll rebuilds each adapter row with a null convert view; there is no
				// break, so if several rows match, the last one is returned.
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					View v = list.getAdapter().getView(i, null, list);
					if (remark.equals(text(v, R.id.report_remark))) {
						found[0] = v;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	static String text(View v, int id) {
		TextView t = (TextView) v.findViewById(id);
		// Returns null instead of throwing when the id is absent, so rows without a remark field
		// simply don't match in row.
		return t == null ? null : t.getText().toString();
	}

	/** 点照片网格的“添加”格，在“添加图片”里选一项 */
	static void add(IReportActivity report, int button) {
		GridView grid = (GridView) report.findViewById(R.id.photo_grid);
		// The add cell is the adapter's last item. The tests pair BUTTON_POSITIVE with a camera
		// capture and BUTTON_NEGATIVE with an album pick.
		grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).performClick();
		OtherApps.button(button);
	}

	static IReportActivity openReport(ProcessReportingActivityNew list) throws Exception {
		// The SD card is mounted before the form is built, since photos are stored under external
		// storage.
		Materials.mountSd();
		list.findViewById(R.id.ghj_head_rightTv).performClick();
		final IReportActivity report = Robolectric.buildActivity(IReportActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A filled office_person field marks the moment the form has loaded its project
				// data.
				return text(report.getWindow().getDecorView(), R.id.office_person).length() > 0;
			}
		});
		return report;
	}

	@Test
	public void tabsListReportsWhosePhotosOpenThePager() throws Exception {
		ProcessReportingActivityNew act = Robolectric.buildActivity(ProcessReportingActivityNew.class,
				tile("过程上报")).setup().get();
		View lisi = row(act, "基础工程完成，等待核查");
		assertEquals("钱江新城安置房项目", text(lisi, R.id.project_name));
		assertEquals("杭州市上城区钱江路88号", text(lisi, R.id.project_address));
		assertEquals("基础完成", text(lisi, R.id.project_jieduan));
		assertEquals("李四", text(lisi, R.id.report_person));
		assertEquals("2016-05-10 16:00", text(lisi, R.id.report_date));
		GridView photos = (GridView) lisi.findViewById(R.id.gridview);
		assertEquals(1, photos.getAdapter().getCount());
		// The colour shown by the single photo is compared exactly, which the native graphics mode
		// makes possible.
		assertEquals(0xFFE15759, OtherApps.shownColor((ImageView) photos.getAdapter().getView(0, null, photos)));
		// 下拉刷新：回复到来之前，列表的行数与清空后的数据一致（否则布局时抛出异常）
		ListView reports = (ListView) act.findViewById(R.id.ghj_process_listView);
		((ProcessReportListFragment) act.getSupportFragmentManager().findFragmentById(R.id.ghj_frame_list)).onRefresh();
		assertEquals(reports.getAdapter().getCount(), reports.getCount());
		// After the refresh the same row must load again.
		row(act, "基础工程完成，等待核查");

		act.findViewById(R.id.ghj_tab_wo_report).performClick();
		View mine = row(act, "开工放样完成，已通过规划验线");
		ListView list = (ListView) act.findViewById(R.id.ghj_process_listView);
		// Positions 0 and count-1 are excluded; with 4 adapter items, only positions 1 and 2 must
		// show 张三.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			assertEquals("张三", text(list.getAdapter().getView(i, null, list), R.id.report_person));
		}
		photos = (GridView) mine.findViewById(R.id.gridview);
		// Clicking the second photo passes page 1 to the pager, which shows it as "图片(2/2)"
		// because the title counts from one.
		photos.performItemClick(null, 1, 1);
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(1, intent.getIntExtra("page", -1));
		ShowPhotoActivity pager = Robolectric.buildActivity(ShowPhotoActivity.class, intent).setup().get();
		assertEquals("图片(2/2)", text(pager.getWindow().getDecorView(), R.id.ghj_head_center_title_text));
		ViewPager viewPager = (ViewPager) pager.findViewById(R.id.viewPager);
		assertEquals(1, viewPager.getCurrentItem());
		assertEquals(0xFFF28E2B, OtherApps.shownColor((ImageView) viewPager.getChildAt(1)));
	}

	@Test
	public void newReportWithCameraAndAlbumPhotosIsListed() throws Exception {
		ProcessReportingActivityNew list = Robolectric.buildActivity(ProcessReportingActivityNew.class,
				tile("过程上报")).setup().get();
		row(list, "基础工程完成，等待核查");
		IReportActivity report = openReport(list);
		View screen = report.getWindow().getDecorView();
		assertEquals("钱江新城安置房项目", text(screen, R.id.ghj_report_projectname));
		assertEquals("基础完成", text(screen, R.id.ghj_report_process));
		report.findViewById(R.id.ghj_report_projectname).performClick();
		PopupWindow drop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView names = (ListView) drop.getContentView().findViewById(R.id.listview);
		// Choosing position 1 in the dropdown closes it and reloads every project-dependent field
		// on the form.
		names.performItemClick(null, 1, 1);
		assertFalse(drop.isShowing());
		assertEquals("城西科创园一期", text(screen, R.id.ghj_report_projectname));
		assertEquals("开工放样", text(screen, R.id.ghj_report_process));
		assertEquals("杭州市余杭区文一西路998号", text(screen, R.id.ghj_report_address_content));
		assertEquals("刘芳", text(screen, R.id.office_person));
		assertEquals("0571-87001102", text(screen, R.id.office_person_phone));

		add(report, DialogInterface.BUTTON_POSITIVE);
		// A 1600×1200 red camera shot and a 300×200 blue album image, each added after its own
		// dialog choice; the grid then holds these two plus the add cell.
		OtherApps.camera(report, 1600, 1200, 0xFFFF0000);
		add(report, DialogInterface.BUTTON_NEGATIVE);
		OtherApps.gallery(report, 300, 200, 0xFF0000FF);
		GridView grid = (GridView) report.findViewById(R.id.photo_grid);
		assertEquals(3, grid.getAdapter().getCount());
		// The album image is expected under the app's GHJServerDownloads/images folder.
		assertTrue(((ImageItem) grid.getAdapter().getItem(1)).getImageName().contains("/GHJServerDownloads/images/"));
		String first = ((ImageItem) grid.getAdapter().getItem(0)).getImageName();
		BitmapFactory.Options size = new BitmapFactory.Options();
		// inJustDecodeBounds reads only the dimensions. The camera shot is scaled down to
		// 1024×768, keeping 4:3: 1600×0.64 = 1024 and 1200×0.64 = 768.
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(first, size);
		assertEquals(1024, size.outWidth);
		assertEquals(768, size.outHeight);

		grid.getAdapter().getView(0, null, grid).performClick();
		Intent view = shadowOf(report).getNextStartedActivity();
		assertEquals(first, view.getStringExtra("imagename"));
		ShowImageViewActivity viewer = Robolectric.buildActivity(ShowImageViewActivity.class, view).setup().get();
		// The viewer counts only real photos, so two pictures give "图片(1/2)" and the add cell is
		// ignored.
		assertEquals("图片(1/2)", text(viewer.getWindow().getDecorView(), R.id.ghj_head_center_title_text));

		((EditText) report.findViewById(R.id.ghj_report_wenzihuibao)).setText("一层顶板钢筋绑扎完成");
		// "一层顶板钢筋绑扎完成" is 10 characters, so the counter reads "10/200".
		assertEquals("10/200", text(screen, R.id.text_hint_number));
		report.findViewById(R.id.ghj_report_submit).performClick();
		final IReportActivity sent = report;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sent.isFinishing();
			}
		});
		assertEquals("上报成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1003, shadowOf(report).getResultCode());

		// The list sees result code 1003 only because it is fed back by hand here; it then has to
		// show the new report.
		shadowOf(list).receiveResult(report.getIntent(), 1003, null);
		View added = row(list, "一层顶板钢筋绑扎完成");
		assertEquals("城西科创园一期", text(added, R.id.project_name));
		assertEquals("开工放样", text(added, R.id.project_jieduan));
		assertEquals("张三", text(added, R.id.report_person));
		GridView photos = (GridView) added.findViewById(R.id.gridview);
		assertEquals(2, photos.getAdapter().getCount());
		int red = OtherApps.shownColor((ImageView) photos.getAdapter().getView(0, null, photos));
		// Red dominance is checked instead of exact 0xFFFF0000: the red channel must be above 200
		// and blue below 60. The hex string serves as the failure message.
		assertTrue(Integer.toHexString(red), (red >> 16 & 255) > 200 && (red & 255) < 60);
	}

	@Test
	public void submitNeedsAPhotoAndPlainTextAndTheGridHoldsSix() throws Exception {
		IReportActivity report = openReport(Robolectric.buildActivity(ProcessReportingActivityNew.class,
				tile("过程上报")).setup().get());
		GridView grid = (GridView) report.findViewById(R.id.photo_grid);
		EditText text = (EditText) report.findViewById(R.id.ghj_report_wenzihuibao);
		View submit = report.findViewById(R.id.ghj_report_submit);
		submit.performClick();
		assertEquals("请拍摄至少一张图片", ShadowToast.getTextOfLatestToast());
		add(report, DialogInterface.BUTTON_POSITIVE);
		OtherApps.camera(report, 0, 0, 0);
		// A 0×0 capture adds no photo; the grid still holds only the add cell.
		assertEquals(1, grid.getAdapter().getCount());
		add(report, DialogInterface.BUTTON_POSITIVE);
		OtherApps.camera(report, 64, 48, 0xFF00FF00);
		assertEquals(2, grid.getAdapter().getCount());
		submit.performClick();
		assertEquals("请输入文字汇报内容", ShadowToast.getTextOfLatestToast());
		text.setText("进度正常\uD83D\uDE00");
		submit.performClick();
		// The emoji is a surrogate pair, and it is refused at submit time.
		assertEquals("不支持表情", ShadowToast.getTextOfLatestToast());
		text.setText(new String(new char[201]).replace('\0', '字'));
		// The 201-character text raises the limit toast as it is set. The counter still reads
		// 6/200, the previous text's length: four Chinese characters plus the two-unit emoji.
		assertEquals("您输入的内容已经超过最大限制字数了", ShadowToast.getTextOfLatestToast());
		assertEquals("6/200", text(report.getWindow().getDecorView(), R.id.text_hint_number));

		for (int i = 0; i < 5; i++) {
			add(report, DialogInterface.BUTTON_POSITIVE);
			OtherApps.camera(report, 64, 48, 0xFF00FF00);
		}
		// One photo plus five more makes six, and the grid then drops the add cell, so item 5 is a
		// real photo.
		assertEquals(6, grid.getAdapter().getCount());
		assertFalse("default".equals(((ImageItem) grid.getAdapter().getItem(5)).getImageName()));
		grid.getAdapter().getView(2, null, grid).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertEquals(6, grid.getAdapter().getCount());
		// Deleting one photo brings back the add cell, whose item name is "default", at the end.
		assertEquals("default", ((ImageItem) grid.getAdapter().getItem(5)).getImageName());
	}

	@Test
	public void anExpiredTokenAsksToLogInAgain() throws Exception {
		Intent intent = tile("过程上报");
		// The token is overwritten after login but before the list is built, so the list's first
		// request runs with the expired value.
		userInfo().edit().putString("token", "expired").commit();
		ProcessReportingActivityNew list = Robolectric.buildActivity(ProcessReportingActivityNew.class, intent)
				.setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
				return quit != null && "您的账号已在其他设备登录,请重新登录".equals(shadowOf(quit).getMessage().toString());
			}
		});
		OtherApps.button(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}
}
