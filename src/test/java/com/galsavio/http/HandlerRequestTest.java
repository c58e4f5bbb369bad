/*
 * Checks that UMOHttpService's Handler-based get and post calls deliver each reply as a
 * UMOResponse inside a Message whose what equals the code passed in. The main-looper handler
 * copies every Message into received. await then polls until the first copy arrives. Each test
 * must clear received before sending another request.
 */
package com.galsavio.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galsavio.AppTestCase;
import com.galsavio.tool.Url;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Handler 方式的请求：应答以 UMOResponse 交给 Handler
@RunWith(RobolectricTestRunner.class)
public class HandlerRequestTest extends AppTestCase {

	/**
	 * Filled on the main looper. Only the first entry is ever read, so old replies must be cleared
	 * between requests.
	 */
	private final List<Message> received = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The copy is needed because the Looper recycles the original once handleMessage
			// returns, and recycling clears its what and obj.
			received.add(Message.obtain(msg));
		}
	};

	/**
	 * Waits through waitFor until any message has been copied. It then asserts that the message
	 * carries the expected what and casts its obj to UMOResponse.
	 */
	private UMOResponse await(int what) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !received.isEmpty();
			}
		});
		assertEquals(what, received.get(0).what);
		return (UMOResponse) received.get(0).obj;
	}

	@Test
	public void getAndPostRepliesReachTheHandler() throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pageindex", "1"));
		params.add(new BasicNameValuePair("pagesize", "10"));
		UMOHttpService.get(Url.getMessageGgList, params, handler, 7);
		UMOResponse response = await(7);
		assertTrue(response.isSuccess());
		assertNull(response.getErrorCode());
		assertEquals(0, new JSONObject(response.getContent()).getInt("code"));

		// Without this clear, await(8) would read the earlier reply and fail on its what of 7.
		received.clear();
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", "zhangsan"));
		params.add(new BasicNameValuePair("pwd", "wrong"));
		UMOHttpService.post(Url.loginUrl, params, handler, 8);
		response = await(8);
		assertEquals("1000", new JSONObject(response.getContent()).getString("code"));
	}

	@Test
	public void serverErrorIsFlagged() throws Exception {
		UMOHttpService.get("mobile/noSuchCall.do", null, handler, 9);
		UMOResponse response = await(9);
		// An unknown call still counts as a success. The failure shows up in the error code and
		// message, not in the state-error flag.
		assertTrue(response.isSuccess());
		assertNotNull(response.getErrorCode());
		assertNotNull(response.getErrorMsg());
		assertFalse(response.isStateError());
	}
}
