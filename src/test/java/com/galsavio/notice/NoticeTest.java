/*
 * Exercises the notice-registration screens. The project list shows a publish time or 未公示 for each
 * stage. Detail screens open for published stages, upload forms take camera photos with draft save
 * and submit, and the record search finds past reports. Each test logs in and opens the list from
 * the main-menu tile, then builds every following screen from the Intent the previous one started.
 * Photos come from OtherApps, which answers the choice dialog and feeds a one-colour camera image
 * to the form. Slot state is read through content descriptions and shown colours, and asynchronous
 * content is awaited with polling helpers built on waitFor.
 */
package com.galsavio.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.AppTestCase;
import com.galsavio.activity.GHJOACenter;
import com.galsavio.ghj.processReporting.ShowPhotoActivity;
import com.galsavio.tool.OtherApps;
import com.galsavio.tool.ShowImageViewActivity;
import com.galsavio.zaixianbanli.Materials;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// 公示登记：各阶段列表与已公示详情、拍照上传与暂存、公示记录查询
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeTest extends AppTestCase {

	/**
	 * Photo slot ids in form order: two social, two site, two site2, then net and paper. The tests
	 * refer to the net slot as index 6 and the paper slot as index 7.
	 */
	static final int[] SLOTS = {R.id.social_pic_add_1, R.id.social_pic_add_2, R.id.site_pic_add_1, R.id.site_pic_add_2,
			R.id.site2_pic_add_1, R.id.site2_pic_add_2, R.id.net_pic_add, R.id.paper_pic_add};

	/**
	 * Logs in and follows the main-menu tile, so the list screen receives the same Intent the app
	 * itself builds.
	 */
	static NoticeRegisterActivity register() throws Exception {
		login("zhangsan", "123456");
		Intent intent = openTile(mainMenu(null).get(), "公示登记");
		return Robolectric.buildActivity(NoticeRegisterActivity.class, intent).setup().get();
	}

	/** 列表现在的各行（去掉表头和表尾） */
	static List<View> rows(Activity a, int listId) {
		// Casts without checking, so listId must name a ListView with an adapter set.
		ListView list = (ListView) a.findViewById(listId);
		List<View> rows = new ArrayList<View>();
		// Adapter positions 0 and count-1 are the header and footer, so only the rows between them
		// are returned. With 5 adapter entries, i runs from 1 to 3. Each row is inflated fresh
		// without a convert view, so it reflects the current data.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			rows.add(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	/** 等登记列表出现工程名为 name 的一行 */
	static View row(final Activity a, final String name) throws Exception {
		// A one-element array lets the anonymous Callable hand the match back to the caller.
		final View[] found = new View[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Scans the whole list on every poll. If two rows share a name, the last one wins.
				for (View v : rows(a, R.id.register_list_view)) {
					if (name.equals(text(v, R.id.projectname))) {
						found[0] = v;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/**
	 * Casts without checking, so id must name a TextView inside v.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		// Searching from the decor view reaches views anywhere in the window.
		return text(a.getWindow().getDecorView(), id);
	}

	static void waitText(final Activity a, final int id, final String expected) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(text(a, id));
			}
		});
	}

	/**
	 * isFinishing becomes true once the form calls finish after a successful submit.
	 */
	static void waitFinished(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/** 点空的照片格，选“拍照”，相机拍一张（w 为 0 时不拍） */
	static void shoot(Activity form, int slot, int w, int h) throws Exception {
		// The slot must be empty. Clicking it opens a choice dialog whose negative button starts
		// the camera.
		form.findViewById(slot).performClick();
		OtherApps.button(DialogInterface.BUTTON_NEGATIVE);
		// The image is filled with the single colour that assertShowsShot later looks for.
		OtherApps.camera(form, w, h, 0xFF2E7D32);
	}

	/** 图片控件显示出服务器返回的那张绿色照片（shoot 所拍） */
	static void assertShowsShot(Activity a, int id) throws Exception {
		// Passes when the green channel is above 100 and the red below 80, which the filled colour
		// meets (green 0x7D = 125, red 0x2E = 46). The tolerance allows for small shifts in the
		// shown pixels. The hex string appears in the failure message.
		int green = OtherApps.shownColor((ImageView) a.findViewById(id));
		assertTrue(Integer.toHexString(green), (green >> 8 & 255) > 100 && (green >> 16 & 255) < 80);
	}

	static CharSequence slot(Activity form, int slot) {
		// Forms keep a slot's photo file path in its content description, and null means the slot
		// is empty.
		return form.findViewById(slot).getContentDescription();
	}

	@Test
	public void stagesShowTheirPublishTimeAndOpenTheirPhotos() throws Exception {
		NoticeRegisterActivity act = register();
		assertEquals("杭州城建开发有限公司", text(act, R.id.ghj_notice_company));
		View p1 = row(act, "钱江新城安置房项目");
		assertEquals("2016-03-05 10:00", text(p1, R.id.start_status));
		assertEquals("2016-04-18 14:00", text(p1, R.id.site_one_status));
		assertEquals("未公示", text(p1, R.id.site_two_status));
		assertEquals("未公示", text(p1, R.id.end_status));
		// A refresh reloads the list, which must then still hold the same three rows.
		act.onRefresh();
		// Advances the main looper by one second so that delayed work posted by the refresh runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		row(act, "钱江新城安置房项目");
		assertEquals(3, rows(act, R.id.register_list_view).size());

		// p1 is the row view built before the refresh, and clicking it still starts the
		// start-stage detail screen.
		p1.findViewById(R.id.start_date).performClick();
		YesNoticeDetailActivity start = Robolectric.buildActivity(YesNoticeDetailActivity.class,
				shadowOf(act).getNextStartedActivity()).setup().get();
		assertEquals("公示详情(起始日)", text(start, R.id.ghj_head_center_title_text));
		assertEquals("杭州城建开发有限公司", text(start, R.id.construction_unit));
		assertEquals("钱江新城安置房项目", text(start, R.id.notice_projectName));
		waitText(start, R.id.notice_officePerson, "张三");
		assertEquals(0xFFFF9DA7, OtherApps.shownColor((ImageView) start.findViewById(R.id.social_pic_1)));
		// Published detail screens keep each photo's image id in its content description.
		assertEquals("img308", start.findViewById(R.id.paper_pic).getContentDescription());
		start.findViewById(R.id.site1_pic_2).performClick();
		Intent photos = shadowOf(start).getNextStartedActivity();
		// The pager receives all eight images of the stage. The clicked site1_pic_2 is the fourth
		// of them, hence 4/8.
		assertEquals(8, ((ArrayList<?>) photos.getSerializableExtra("imagelist")).size());
		ShowPhotoActivity pager = Robolectric.buildActivity(ShowPhotoActivity.class, photos).setup().get();
		assertEquals("图片(4/8)", text(pager, R.id.ghj_head_center_title_text));

		p1.findViewById(R.id.site_one).performClick();
		YesSiteDetailActivity site = Robolectric.buildActivity(YesSiteDetailActivity.class,
				shadowOf(act).getNextStartedActivity()).setup().get();
		assertEquals("时间一", text(site, R.id.ghj_head_center_title_text));
		waitText(site, R.id.notice_officePerson, "李四");
		assertEquals("img306", site.findViewById(R.id.site2_pic_1).getContentDescription());
	}

	@Test
	public void startStagePhotosAreKeptAsADraftThenPublished() throws Exception {
		NoticeRegisterActivity act = register();
		row(act, "运河文化广场").findViewById(R.id.start_date).performClick();
		Intent upload = shadowOf(act).getNextStartedActivity();
		// Mounts external storage before the form is built, so the form has somewhere to write its
		// photos.
		Materials.mountSd();
		NoNoticeDetailActivity form = Robolectric.buildActivity(NoNoticeDetailActivity.class, upload).setup().get();
		assertEquals("公示上传(起始日)", text(form, R.id.ghj_head_center_title_text));
		assertEquals("陈伟", text(form, R.id.notice_officePerson));
		assertEquals("0571-87001101", text(form, R.id.notice_phone));
		// The 2048x1536 shot is stored at half size, 1024x768, as the bounds check below confirms.
		shoot(form, SLOTS[0], 2048, 1536);
		// Fills slots 0 to 6 and leaves the paper slot empty. The start stage later submits
		// without it.
		for (int i = 1; i < 7; i++) {
			shoot(form, SLOTS[i], 64, 48);
		}
		String first = slot(form, SLOTS[0]).toString();
		BitmapFactory.Options size = new BitmapFactory.Options();
		// Reads only the image bounds, without decoding any pixels.
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(first, size);
		assertEquals(1024, size.outWidth);
		assertEquals(768, size.outHeight);

		form.findViewById(SLOTS[0]).performClick();
		Intent view = shadowOf(form).getNextStartedActivity();
		assertEquals(first, view.getStringExtra("imagename"));
		// The viewer receives the seven photos taken and opens at the clicked one, which is the
		// first.
		assertEquals(7, ((ArrayList<?>) view.getSerializableExtra("imagelist")).size());
		ShowImageViewActivity viewer = Robolectric.buildActivity(ShowImageViewActivity.class, view).setup().get();
		assertEquals("图片(1/7)", text(viewer, R.id.ghj_head_center_title_text));

		// A long press asks whether to delete the photo, and confirming clears the slot.
		form.findViewById(SLOTS[6]).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertNull(slot(form, SLOTS[6]));
		form.findViewById(R.id.notice_save).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		// Rebuilding the form from the same Intent restores the saved draft: the first photo path
		// is back and the deleted net slot is still empty.
		form = Robolectric.buildActivity(NoNoticeDetailActivity.class, upload).setup().get();
		assertEquals(first, slot(form, SLOTS[0]));
		assertNull(slot(form, SLOTS[6]));
		form.findViewById(R.id.notice_commit).performClick();
		// Submitting without the net photo is refused with a toast.
		assertEquals("请拍摄一张网络公示照片", ShadowToast.getTextOfLatestToast());
		shoot(form, SLOTS[6], 64, 48);
		form.findViewById(R.id.notice_commit).performClick();
		waitFinished(form);
		assertEquals("上报成功", ShadowToast.getTextOfLatestToast());
		// The form returns result code 16. Handing it back to the list with receiveResult makes
		// the list reload.
		assertEquals(16, shadowOf(form).getResultCode());

		shadowOf(act).receiveResult(upload, 16, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View p4 = row(act, "运河文化广场");
		// Once published, the stage shows a timestamp in place of its not-published text.
		assertTrue(text(p4, R.id.start_status), text(p4, R.id.start_status).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		p4.findViewById(R.id.start_date).performClick();
		YesNoticeDetailActivity published = Robolectric.buildActivity(YesNoticeDetailActivity.class,
				shadowOf(act).getNextStartedActivity()).setup().get();
		assertShowsShot(published, R.id.net_pic);
		// No paper photo was taken, so the published detail has no image id for it.
		assertNull(published.findViewById(R.id.paper_pic).getContentDescription());
	}

	@Test
	public void siteStageNeedsEachPairBeforeUpload() throws Exception {
		NoticeRegisterActivity act = register();
		// site_two opens the upload form for the second site stage.
		row(act, "城西科创园一期").findViewById(R.id.site_two).performClick();
		Materials.mountSd();
		Intent upload = shadowOf(act).getNextStartedActivity();
		NoNoticeSiteDetailActivity form = Robolectric.buildActivity(NoNoticeSiteDetailActivity.class, upload).setup().get();
		assertEquals("时间二", text(form, R.id.ghj_head_center_title_text));
		View commit = form.findViewById(R.id.notice_commit);
		// Each commit reports the first incomplete pair, checked in this order: social, site one,
		// site two.
		commit.performClick();
		assertEquals("请拍摄两张社区公示照片", ShadowToast.getTextOfLatestToast());
		shoot(form, SLOTS[0], 0, 0);
		assertNull(slot(form, SLOTS[0]));
		shoot(form, SLOTS[0], 64, 48);
		shoot(form, SLOTS[1], 64, 48);
		commit.performClick();
		assertEquals("请拍摄两张现场一照片", ShadowToast.getTextOfLatestToast());
		shoot(form, SLOTS[2], 64, 48);
		shoot(form, SLOTS[3], 64, 48);
		commit.performClick();
		assertEquals("请拍摄两张现场二照片", ShadowToast.getTextOfLatestToast());
		shoot(form, SLOTS[4], 64, 48);
		shoot(form, SLOTS[5], 64, 48);
		// The net and paper slots are filled as well before the final commit.
		shoot(form, SLOTS[6], 64, 48);
		shoot(form, SLOTS[7], 64, 48);
		commit.performClick();
		waitFinished(form);
		assertEquals("上报成功", ShadowToast.getTextOfLatestToast());
		// This form returns result code 17, which the list receives next.
		assertEquals(17, shadowOf(form).getResultCode());

		shadowOf(act).receiveResult(upload, 17, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		row(act, "城西科创园一期").findViewById(R.id.site_two).performClick();
		YesSiteDetailActivity site = Robolectric.buildActivity(YesSiteDetailActivity.class,
				shadowOf(act).getNextStartedActivity()).setup().get();
		assertShowsShot(site, R.id.net_pic);
		assertShowsShot(site, R.id.paper_pic);
		site.findViewById(R.id.paper_pic).performClick();
		// Clicking a published photo opens the pager with all eight images.
		assertEquals(8, ((ArrayList<?>) shadowOf(site).getNextStartedActivity().getSerializableExtra("imagelist")).size());
	}

	@Test
	public void recordsAreSearchedByProjectAndOpenTheirDetail() throws Exception {
		NoticeRegisterActivity act = register();
		row(act, "钱江新城安置房项目");
		act.findViewById(R.id.ghj_head_rightTv).performClick();
		final NoticeRecordActivity records = Robolectric.buildActivity(NoticeRecordActivity.class,
				shadowOf(act).getNextStartedActivity()).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the first load to show at least two records, so it can't be mistaken
				// for the search results that follow.
				return rows(records, R.id.record_list_view).size() >= 2;
			}
		});
		EditText name = (EditText) records.findViewById(R.id.ghj_query_edit);
		// A name with no match empties the list and shows a toast.
		name.setText("不存在的项目");
		records.findViewById(R.id.ghj_query_search).performClick();
		waitToast("暂无记录");
		assertEquals(0, rows(records, R.id.record_list_view).size());

		// The padded, partial project name still finds both records of that project.
		name.setText(" 钱江新城 ");
		records.findViewById(R.id.ghj_query_search).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(records, R.id.record_list_view).size() == 2;
			}
		});
		// The site-one record is listed first and the start-day record second.
		View pub2 = rows(records, R.id.record_list_view).get(0);
		assertEquals("钱江新城安置房项目", text(pub2, R.id.project_name));
		assertEquals("李四", text(pub2, R.id.report_person));
		assertEquals("2016-04-18 14:00", text(pub2, R.id.report_date));
		assertEquals("时间一", text(pub2, R.id.report_remark));
		assertEquals("起始日", text(rows(records, R.id.record_list_view).get(1), R.id.report_remark));

		ListView list = (ListView) records.findViewById(R.id.record_list_view);
		// Position 1 is the first record, because position 0 is the list header.
		list.performItemClick(pub2, 1, 0);
		YesSiteDetailActivity site = Robolectric.buildActivity(YesSiteDetailActivity.class,
				shadowOf(records).getNextStartedActivity()).setup().get();
		assertEquals("时间一", text(site, R.id.ghj_head_center_title_text));
		assertEquals("杭州城建开发有限公司", text(site, R.id.construction_unit));
		waitText(site, R.id.notice_officePerson, "李四");
	}

	@Test
	public void aCompanyWithoutProjectsHasNothingToPublish() throws Exception {
		// A user whose company has no projects gets a toast instead of a list.
		login("zhaoliu", "123456");
		// Built without an Intent, because only the toast shown on load is checked.
		Robolectric.buildActivity(NoticeRegisterActivity.class).setup();
		waitToast("没有可公示的项目");
	}
}
