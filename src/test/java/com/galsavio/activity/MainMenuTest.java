package com.galsavio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.AppTestCase;
import com.galsavio.login.Icon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// 主界面：按账号状态显示的菜单
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest extends AppTestCase {

	static List<String> tiles(Activity main) {
		GridView grid = (GridView) main.findViewById(R.id.gridView1);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(((Icon) grid.getAdapter().getItem(i)).getiName());
		}
		return names;
	}

	@Test
	public void launcherShowsPublicTilesWhenLoggedOut() throws Exception {
		userInfo().edit().clear().commit();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity main = Robolectric.buildActivity(GHJOACenter.class, launch).setup().get();
		assertEquals(GHJOACenter.class.getName(), launch.getComponent().getClassName());
		assertEquals(Arrays.asList("在线申报", "办事指南", "消息公告", "常用表格", "退出"), tiles(main));
	}
}
