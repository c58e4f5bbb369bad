package com.galsavio.zaixianbanli.chaxun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.example.ghjmobile.R;
import com.galsavio.AppTestCase;
import com.galsavio.view.XListView;
import com.galsavio.zaixianbanli.OnlineApplyTest;
import com.galsavio.zaixianbanli.ProgressTest;
import com.galsavio.zaixianbanli.ZaiXianBLActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// 查看原因：下载申报的原因附件，交给外部查看器打开
@RunWith(RobolectricTestRunner.class)
public class ReasonTest extends AppTestCase {

	@Test
	public void reasonDocumentsAreDownloadedAndOpened() throws Exception {
		ZaiXianBLActivity hub = OnlineApplyTest.openHub();
		XListView list = ProgressTest.progress(hub);
		ProgressTest.loadAll(hub, list);
		ProgressTest.row(list, "望江门地下停车场").findViewById(R.id.jindu_chankanyuanyin).performClick();
		Intent open = shadowOf(hub).getNextStartedActivity();
		assertEquals(ChaKanYuanYinActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("R0000000000000000000000000000010", open.getStringExtra("id"));
		ChaKanYuanYinActivity reason = Robolectric.buildActivity(ChaKanYuanYinActivity.class, open).setup().get();
		assertEquals("查看原因", OnlineApplyTest.title(reason));

		final List<Intent> viewers = new ArrayList<Intent>();
		waitFor(() -> {
			Intent next = shadowOf(reason).getNextStartedActivity();
			if (next != null) {
				viewers.add(next);
			}
			return viewers.size() == 2;
		});
		List<String> shown = new ArrayList<String>();
		for (Intent viewer : viewers) {
			assertEquals(Intent.ACTION_VIEW, viewer.getAction());
			shown.add(viewer.getType() + " " + new File(viewer.getData().getPath()).getName());
		}
		shown.sort(null);
		assertEquals("[application/pdf res6a.pdf, application/vnd.openxmlformats-officedocument.wordprocessingml.document res6b.docx]",
				shown.toString());
		File pdf = new File(Environment.getExternalStorageDirectory(), "ydgh/pdfPath/res6a.pdf");
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
	}

	@Test
	public void noAttachmentsSaySo() throws Exception {
		login("zhangsan", "123456");
		Intent open = new Intent().putExtra("id", "R-none");
		Robolectric.buildActivity(ChaKanYuanYinActivity.class, open).setup();
		waitToast("没有查询到附件列表信息");
	}
}
