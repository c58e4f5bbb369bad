/*
 * Checks the common-forms screens: a folder list opened from the main menu, a nested folder, and a
 * file row that is downloaded and handed to a viewer through an ACTION_VIEW Intent. download waits
 * both for that Intent and for the LoadAndOpenPdf fragment to disappear before the test looks at
 * the file.
 */
package com.galsavio.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.AppTestCase;
import com.galsavio.activity.GHJOACenter;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// 常用表格：主界面进入，打开目录，下载表格并交给查看程序
@RunWith(RobolectricTestRunner.class)
public class CommonFormTest extends AppTestCase {

	/**
	 * Builds the screen and waits until the list shows the given row, which means the folder's
	 * contents have loaded.
	 */
	static CommonFormActivity folder(Intent intent, String row) throws Exception {
		CommonFormActivity form = Robolectric.buildActivity(CommonFormActivity.class, intent).setup().get();
		waitForRow((ListView) form.findViewById(R.id.listview_table), row);
		return form;
	}

	/** 点一行文件，等下载完成后启动的查看 Intent */
	static Intent download(final CommonFormActivity form, String row) throws Exception {
		shadowOf((ListView) form.findViewById(R.id.listview_table)).clickFirstItemContainingText(row);
		final Intent[] view = new Intent[1];
		// getNextStartedActivity consumes the Intent, so the first non-null result is kept in the
		// array.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				view[0] = shadowOf(form).getNextStartedActivity();
				return view[0] != null;
			}
		});
		// Also waits until the fragment tagged LoadAndOpenPdf is gone, so its work has ended
		// before the file is inspected.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return form.getFragmentManager().findFragmentByTag("LoadAndOpenPdf") == null;
			}
		});
		return view[0];
	}

	/** 下载对话框上显示的名称 */
	static String downloadTitle() {
		// Returns the text of the first shown dialog that has the progress title view, or null
		// when none has it.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView title = (TextView) d.findViewById(R.id.progress_upload_long_txt_id);
			if (title != null) {
				return title.getText().toString();
			}
		}
		return null;
	}

	@Test
	public void formFromMenuDownloadsAndOpensFile() throws Exception {
		// The forms tile is opened from a main screen built with cleared preferences.
		userInfo().edit().clear().commit();
		GHJOACenter main = Robolectric.buildActivity(GHJOACenter.class).setup().get();
		CommonFormActivity root = folder(openTile(main, "常用表格"), "选址类表格");
		// The root folder holds three rows.
		assertEquals(3, ((ListView) root.findViewById(R.id.listview_table)).getCount());
		shadowOf((ListView) root.findViewById(R.id.listview_table)).clickFirstItemContainingText("选址类表格");

		CommonFormActivity forms = folder(shadowOf(root).getNextStartedActivity(), "建设项目选址申请表");
		Intent view = download(forms, "建设项目选址申请表");
		assertEquals("file101", downloadTitle());
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		File file = new File(view.getData().getPath());
		// The download is stored under ydgh/pdfPath and named after the id shown in the dialog.
		assertTrue(file.getPath().endsWith("/ydgh/pdfPath/file101.pdf"));
		// The file must start with the PDF signature.
		assertTrue(new String(Files.readAllBytes(file.toPath()), "US-ASCII").startsWith("%PDF"));
	}

	@Test
	public void formWithoutFileOnlyToasts() throws Exception {
		// Built directly from an Intent that carries the folder id, without going through the main
		// menu.
		Intent intent = new Intent();
		intent.putExtra("id", "t2");
		CommonFormActivity form = folder(intent, "竣工规划核实申请表");
		shadowOf((ListView) form.findViewById(R.id.listview_table)).clickFirstItemContainingText("竣工规划核实申请表");
		// Idling runs the posted work that shows the toast, and no viewer is started for a missing
		// file.
		shadowOf(form.getMainLooper()).idle();
		assertEquals("该文件不存在!", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(form).getNextStartedActivity());
	}
}
