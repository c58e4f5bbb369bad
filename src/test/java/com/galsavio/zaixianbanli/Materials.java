/*
 * Shared helpers for the material screens. mountSd prepares external storage and a minimal media
 * provider; add opens a photo group's add dialog and returns the intent it launched; camera and
 * gallery answer that intent with a generated JPEG. fillForm fills the fields shared by the online
 * forms, while get, application and photos query the test server directly to check what a
 * submission stored. Call mountSd before any photo step so that storage is mounted and MediaStore
 * calls resolve.
 */
package com.galsavio.zaixianbanli;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.ghjmobile.R;
import com.galsavio.AppTestCase;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** 测试共用：申报材料页上的拍照、相册、在线填写，以及向服务器替身查询 */
public class Materials {

	/**
	 * Photo grid ids in display order: index g is photo group g + 1, and tests loop over prefixes
	 * of this array to fill the first groups.
	 */
	public static final int[] GRIDS = {R.id.photo_grid_one, R.id.photo_grid_two, R.id.photo_grid_three,
			R.id.photo_grid_four, R.id.photo_grid_five, R.id.photo_grid_six};

	/** 媒体库：系统把交给相机的 file 地址交它扫描（targetSdk 低于 30 时）；这里答回同一个文件 */
	public static class MediaScanner extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Answers every call with a file Uri built from arg, so the caller gets back the same path
		 * it passed in, under EXTRA_STREAM.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** 插入存储卡，启动媒体库 */
	public static void mountSd() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registering under MediaStore.AUTHORITY routes content resolver calls for the media store
		// to MediaScanner.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/** 一张真实的小 JPEG */
	public static File jpeg(File file) throws Exception {
		file.getParentFile().mkdirs();
		// A 64×48 RGB image with one coloured pixel; ImageIO encodes it as a real JPEG that the
		// app can decode.
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		image.setRGB(10, 10, 0x3366cc);
		ImageIO.write(image, "jpg", file);
		return file;
	}

	public static int count(Activity a, int gridId) {
		// Counts adapter items, which include the trailing plus cell while a group is not full:
		// two photos plus the cell give 3, and three photos (full, no cell) also give 3.
		return ((GridView) a.findViewById(gridId)).getAdapter().getCount();
	}

	/** 点某组的“+”格，在“添加图片”里选一项 */
	static IntentForResult add(Activity a, int gridId, int button) {
		// Clearing earlier started intents makes sure the intent returned at the end is the one
		// this click launched.
		shadowOf(a).clearNextStartedActivities();
		GridView grid = (GridView) a.findViewById(gridId);
		// The last adapter position is the plus cell; clicking a photo cell instead opens the
		// image viewer.
		grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// BUTTON_POSITIVE leads to the camera and BUTTON_NEGATIVE to the gallery, which is how
		// camera and gallery below call it.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/** 相机：在 EXTRA_OUTPUT 处写一张 JPEG，返回 RESULT_OK */
	public static void camera(Activity a, int gridId) throws Exception {
		IntentForResult shot = add(a, gridId, DialogInterface.BUTTON_POSITIVE);
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The screen chose the output path, so writing the JPEG there imitates a camera app saving
		// its photo where it was asked.
		jpeg(new File(out.getPath()));
		shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
	}

	/** 相册：返回一张图片的 file Uri */
	public static void gallery(Activity a, int gridId) throws Exception {
		IntentForResult pick = add(a, gridId, DialogInterface.BUTTON_NEGATIVE);
		// The nanoTime file name keeps each picked picture distinct.
		File picture = jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/" + System.nanoTime() + ".jpg"));
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	public static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** 在线填写三种表共有的必填项 */
	public static void fillForm(Activity a, String project) {
		set(a, R.id.shenpi_person, "杭州城建开发");
		set(a, R.id.shenqing_fading, "张建国");
		set(a, R.id.shenqing_shoutuo, "张三");
		set(a, R.id.shenqing_shouji, "13800000001");
		set(a, R.id.shenqing_projectname, project);
		set(a, R.id.ed_qu, "上城区");
		set(a, R.id.ed_lu, "钱江路1号");
		set(a, R.id.shengqing_project_shuoming, "测试项目说明");
	}

	/** 直接向服务器替身要一个 JSON 应答，核对它存下的内容 */
	public static JSONObject get(String pathAndQuery) throws Exception {
		// Reads the whole response as UTF-8 and parses it; try-with-resources closes the stream
		// even if parsing throws.
		try (InputStream in = new URL(AppTestCase.server().baseUrl() + pathAndQuery).openStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/** 本公司申报列表中项目名称为 xmmc 的那一条 */
	public static JSONObject application(String xmmc) throws Exception {
		// Scans up to 100 rows of page 1 for company c1001 and returns the first row whose xmmc
		// matches, or null if none does.
		for (Object row : get("mobile/searchJindu.do?companyid=c1001&pageindex=1&pagesize=100").getJSONArray("obj")) {
			if (xmmc.equals(((JSONObject) row).getString("xmmc"))) {
				return (JSONObject) row;
			}
		}
		return null;
	}

	/** 一条申报所存照片的组名（templateid），按存放顺序 */
	public static String photos(String uuid) throws Exception {
		List<String> groups = new ArrayList<String>();
		for (Object p : get("mobile/getFujianMessage.do?id=" + uuid).getJSONArray("obj")) {
			groups.add(((JSONObject) p).getString("templateid"));
		}
		// List.toString formats the result as "[a, b, c]", which is the form the tests compare
		// against.
		return groups.toString();
	}
}
