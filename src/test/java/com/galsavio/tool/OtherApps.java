/*
 * Test helpers that act as the camera and gallery apps a screen launches for a result, and that
 * wait for a downloaded image to replace its placeholder. camera and gallery each take the
 * activity's next started-for-result intent, write a solid-colour JPEG with jpeg, and send
 * RESULT_OK back through the Robolectric shadow. They must be called only after the screen has
 * launched its capture or pick intent. shownColor lets a test tell which picture arrived by the
 * colour of its centre pixel.
 */
package com.galsavio.tool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.example.ghjmobile.R;
import com.galsavio.AppTestCase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 测试共用：扮演相机和相册（存储卡和媒体库见 Materials.mountSd），以及等待下载的图片显示
 */
public class OtherApps {

	/** 写一张 w×h 的纯色 JPEG */
	public static File jpeg(File file, int w, int h, int color) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		// Creates missing parent directories, such as DCIM under external storage, because
		// FileOutputStream throws if the parent directory does not exist.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** 点最近一个对话框的按钮 */
	public static void button(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		// Idling the main looper runs whatever the click posted, so the dialog's effect is visible
		// before the caller continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 相机：在 EXTRA_OUTPUT 处写一张照片（w 为 0 时什么也不拍），返回 RESULT_OK */
	public static void camera(Activity a, int w, int h, int color) throws Exception {
		IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
		// With w of 0 no file is written, yet RESULT_OK is still returned, which imitates a
		// capture that left EXTRA_OUTPUT empty.
		if (w > 0) {
			Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			jpeg(new File(out.getPath()), w, h, color);
		}
		shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
	}

	/** 相册：选中一张图片，返回它的 file Uri */
	public static void gallery(Activity a, int w, int h, int color) throws Exception {
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		// System.nanoTime in the name gives each picked picture its own file, so repeated picks do
		// not overwrite one another.
		File picture = jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/" + System.nanoTime() + ".jpg"),
				w, h, color);
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	/** 等图片控件显示出下载的图片（不再是占位图），返回其中心点颜色 */
	public static int shownColor(final ImageView image) throws Exception {
		// The placeholder bitmap is fetched once and compared by reference, so the wait ends as
		// soon as the ImageView holds any other BitmapDrawable bitmap.
		final Bitmap stub = ((BitmapDrawable) image.getResources().getDrawable(R.drawable.nofile_icon)).getBitmap();
		AppTestCase.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return image.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) image.getDrawable()).getBitmap() != stub;
			}
		});
		Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// Samples the centre pixel, for example (50, 40) for a 100×80 image.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}
}
