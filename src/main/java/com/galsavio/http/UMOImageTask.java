/*
 * Background task that executes the first TaskRequest and decodes a 200 response body into a
 * Bitmap. It then posts the bitmap to the handler, with what set to the type given at
 * construction.
 */
package com.galsavio.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;

import org.apache.http.HttpResponse;

/**
 * 下载图片，把 Bitmap 交给 Handler（msg.what = type，失败时 obj 为 null）
 */
public class UMOImageTask extends AsyncTask<TaskRequest, Void, Void> {

	private Handler handler;
	private int type;

	public UMOImageTask(Handler handler, int type) {
		this.handler = handler;
		this.type = type;
	}

	@Override
	protected Void doInBackground(TaskRequest... params) {
		Bitmap bitmap = null;
		try {
			// Only params[0] is used; any further requests are ignored.
			HttpResponse response = params[0].getClient().execute(params[0].getRequest());
			// Any other status leaves bitmap null. So does a body that BitmapFactory cannot
			// decode, or any exception.
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream in = response.getEntity().getContent();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The message is sent from the worker thread and the Handler delivers it on its own
		// looper. After a cancel no message is sent at all, so the receiver gets neither a bitmap
		// nor a null.
		if (handler != null && !isCancelled()) {
			Message msg = handler.obtainMessage();
			msg.what = type;
			msg.obj = bitmap;
			msg.sendToTarget();
		}
		return null;
	}
}
