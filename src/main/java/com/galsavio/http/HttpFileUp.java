/*
 * Sends an HTTP POST with a caller-built entity on a new background thread and reports the outcome
 * to an Android Handler as a Message. fileuploadpost only starts the thread; MyRunable runs the
 * request and reads the body as UTF-8 text. On success it posts that text with what 98880; if any
 * step throws, it posts a fixed error text with what 88888. The receiving handler tells the two
 * outcomes apart by these values.
 */
package com.galsavio.http;

import android.os.Handler;
import android.os.Message;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpFileUp {

	public static void fileuploadpost(final String urlstr,
			final HttpEntity reqEntity, Handler han) throws Exception {

		new Thread((new MyRunable(urlstr, reqEntity, han))).start();
	}

	public static class MyRunable implements Runnable {
		private final String url;

		private final HttpEntity reqEntity;

		private final Handler handler;

		public MyRunable(String url, HttpEntity reqEntity, Handler han) {
			this.url = url;
			this.reqEntity = reqEntity;

			handler = han;

		}
		@Override
		public void run() {

			String sResponse = "";
			HttpClient client = null;
			// Obtained before the try so that the success path and the catch block fill the same
			// message.
			Message msg = handler.obtainMessage();
			try {

				client = new DefaultHttpClient();

				HttpPost post = new HttpPost(url);

				post.setEntity(reqEntity);

				HttpResponse response = client.execute(post);

				response.getStatusLine().getStatusCode();

				// The whole body becomes the message text whatever the status code, so a non-2xx
				// reply still arrives under 98880.
				sResponse = EntityUtils.toString(response.getEntity(), "utf-8");
				// Each run builds its own client, so its connections are shut down here before the
				// result is sent.
				client.getConnectionManager().shutdown();
				msg.what = 98880;
				msg.obj = sResponse;

				handler.sendMessage(msg);

			} catch (Exception e) {
				client.getConnectionManager().shutdown();

				msg.what = 88888;

				msg.obj = "服务器异常";

				handler.sendMessage(msg);

			}

		}
	}
}
