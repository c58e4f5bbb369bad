/*
 * Runs once per process before any activity. It publishes itself as a static singleton, starts the
 * HTTP service, then configures the shared ImageLoader with a disk cache on external storage. It
 * also collects every activity passed to addActivity so that onTerminate can finish them all
 * together.
 */
package com.galsavio.application;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;

import com.galsavio.http.UMOHttpService;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class GHJServierPlatformApplication extends Application {

	/**
	 * Set in onCreate; getInstance returns null before that point.
	 */
	private static GHJServierPlatformApplication instance;
	/**
	 * Grows only through addActivity and is emptied in onTerminate.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	// 图片缓存目录，个人中心统计并清理它
	public static final String IMAGE_CACHE_PATH = "/GHJServerDownloads/images/";

	public static GHJServierPlatformApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		UMOHttpService.initService();
		initImageLoader();
	}

	private void initImageLoader() {
		// The cache folder sits under the external storage root; mkdirs does nothing when the
		// folder already exists.
		File cacheDir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + IMAGE_CACHE_PATH);
		cacheDir.mkdirs();
		// Uses three loader threads and a disk cache with no size cap, so the folder shrinks only
		// when something deletes it.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPoolSize(3)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 添加Activity到容器中
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 退出：关闭所有Activity
	 */
	@Override
	public void onTerminate() {
		for (Activity activity : activityList) {
			// Activities that are already finishing are skipped so finish is not called on them
			// twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
		super.onTerminate();
	}
}
