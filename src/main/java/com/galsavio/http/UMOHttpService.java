/*
 * Gathers the app's HTTP calls behind static methods in two styles. The loopj-style get, getEx,
 * post, stop and addHeader use one shared AsyncHttpClient, which initService creates and which
 * must exist first. The NameValuePair-style get and post build a fresh DefaultHttpClient per call
 * and set 15-second connect and read timeouts. They hand a TaskRequest to UMOHttpTask or
 * UMOImageTask, which report to a Handler together with the caller's type. generateUrl joins
 * relative URLs to the base address, and a non-empty userName is sent as a request header.
 */
package com.galsavio.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.galsavio.application.GHJServierPlatformApplication;
import com.galsavio.ghj.domain.Db_Photo;
import com.galsavio.tool.Url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 完成网络请求功能的静态类，使用AsyncHttpClient以及
 * HttpClient/HttpGet/HttpPost进行异步请求
 * 
 */
public class UMOHttpService {

	/**
	 * Both timeouts are in milliseconds: 15000 ms is 15 seconds.
	 */
	public static final int SO_TIME_OUT = 15000;
	public static final int CONNECTION_TIME_OUT = 15000;
	private static AsyncHttpClient client;
	/**
	 * While empty, no userName header is sent; setHeader and addHeader both check this.
	 */
	public static String userName = "";

	/**
	 * 请求初始化
	 */
	public static void initService() {
		// Replaces any earlier client, so a header added through addHeader before a repeat call
		// does not carry over.
		client = new AsyncHttpClient();
		client.setTimeout(CONNECTION_TIME_OUT);
		client.addHeader("Connection", "keep-alive");
		client.addHeader("Proxy-Connection", "keep-alive");

		// The user agent is the device model, SDK level and release joined by commas.
		client.setUserAgent(Build.MODEL + "," + Build.VERSION.SDK_INT + ","
				+ Build.VERSION.RELEASE);
	}

	/**
	 * 异步get请求方法,url参数需要附加总部
	 * 
	 * @param url
	 * @param params
	 *            参数
	 * @param responseHandler
	 *            返回处理实例
	 *            
	 */
	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		url = generateUrl(url);
		client.get(url, params, responseHandler);
	}

	/**
	 * Unlike get, this uses the url exactly as given, with no base prefix.
	 */
	public static void getEx(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.get(url, params, responseHandler);
	}

	/**
	 * 异步post请求方法，参数意义同get
	 */
	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		url = generateUrl(url);
		client.post(url, params, responseHandler);
	}

	/**
	 * Cancels the shared client's requests tied to that context; mayInterruptIfRunning allows
	 * requests already running to be interrupted.
	 */
	public static void stop(Context context, boolean mayInterruptIfRunning) {
		client.cancelRequests(context, mayInterruptIfRunning);
	}

	/**
	 * 异步get请求方法,url参数需要附加总部
	 * 
	 * @param url
	 * @param params
	 *            参数
	 * @param handler
	 *            返回处理实例
	 *            
	 */
	public static UMOHttpTask get(String url, List<NameValuePair> params,
			Handler handler, int type) {

		// Builds the query by hand: params a=1 and b=2 give the prefixed url plus "?a=1&b=2". The
		// loop writes every pair but the last with a trailing &, and the last pair is appended
		// after it. A null list adds no query part.
		StringBuilder ul = new StringBuilder(generateUrl(url));
		HttpClient client = new DefaultHttpClient();
		if (params != null) {
			ul.append("?");
			int i;
			int count = params.size();
			for (i = 0; i < count - 1; i++) {
				NameValuePair temp = params.get(i);
				ul.append(temp.getName()).append("=").append(temp.getValue())
						.append("&");
			}
			NameValuePair temp = params.get(count - 1);
			ul.append(temp.getName()).append("=").append(temp.getValue());
		
		}
		// Only spaces are encoded, as %20; every other character in names and values goes into the
		// URL unchanged.
		HttpGet request = new HttpGet(ul.toString().replace(" ", "%20"));
		setHeader(request);
		HttpParams httpParams = client.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams,
				CONNECTION_TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpParams, SO_TIME_OUT);
		// The task keeps the handler and type so its result reaches the caller tagged with that
		// type.
		UMOHttpTask mTask = new UMOHttpTask(handler, type);

		mTask.execute(new TaskRequest(client, request, "GET"));

		return mTask;
	}

	/**
	 * 异步get请求方法(专用于下载图片的请求方法)
	 * 
	 * @param url
	 * @param params
	 *            参数
	 * @param handler
	 *            返回处理实例
	 *            
	 */
	public static AsyncTask<TaskRequest, Void, Void> get(String url,
			List<NameValuePair> params, Handler handler, int type, String aa) {
		// Unlike the other get, this takes url as a full address without generateUrl and leaves
		// spaces unencoded; the trailing String argument only selects this overload.
		StringBuilder ul = new StringBuilder(url);
		HttpClient client = new DefaultHttpClient();
		if (params != null) {
			ul.append("?");
			int i;
			int count = params.size();
			for (i = 0; i < count - 1; i++) {
				NameValuePair temp = params.get(i);
				ul.append(temp.getName()).append("=").append(temp.getValue())
						.append("&");
			}
			// After the loop i equals count - 1, so this appends the last pair.
			ul.append(params.get(i).getName()).append("=")
					.append(params.get(i).getValue());
		}
		HttpGet request = new HttpGet(ul.toString());
		setHeader(request);
		HttpParams httpParams = client.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams,
				CONNECTION_TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpParams, SO_TIME_OUT);
		// UMOImageTask processes the response here in place of UMOHttpTask.
		UMOImageTask mTask = new UMOImageTask(handler, type);

		mTask.execute(new TaskRequest(client, request, "GET"));

		return mTask;
	}

	/**
	 * 异步post请求方法，参数意义同get
	 */
	public static UMOHttpTask post(String url, List<NameValuePair> params,
			Handler handler, int type) {
		HttpClient client = new DefaultHttpClient();
		HttpPost request = new HttpPost(generateUrl(url));
		setHeader(request);
		UMOHttpTask mTask = null;
		try {
			if (params != null) {
				// Form-encodes the pairs as UTF-8; with null params the POST carries no body.
				request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			}
			HttpParams httpParams = client.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams,
					CONNECTION_TIME_OUT);
			HttpConnectionParams.setSoTimeout(httpParams, SO_TIME_OUT);
			mTask = new UMOHttpTask(handler, type);

			mTask.execute(new TaskRequest(client, request,
					"POST"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null when an exception was thrown before the task was built, so callers must check the
		// result.
		return mTask;
	}

	/**
	 * 统一的上传文件方法，接受MultipartEntity参数的各类上传接口
	 * 
	 * @param context
	 * @param url
	 *            服务器请求地址
	 * @param params
	 *            string参数
	 * @param files
	 *            文件数据，封装在List<Db_Photo>中
	 * @return 执行请求的UMOHttpTask，出错时可能为null
	 */
	public static UMOHttpTask post(Context context, String url,
			List<NameValuePair> params, List<Db_Photo> files, Handler handler,
			int type) {
		HttpClient client = new DefaultHttpClient();
		HttpPost request = new HttpPost(generateUrl(url));
		setHeader(request);
		UMOHttpTask mTask = null;
		try {
			// Each name/value pair becomes a UTF-8 text part and each Db_Photo a file part named
			// by its getName(), all inside one multipart body.
			MultipartEntity multipartEntity = new MultipartEntity();
			if (params != null) {
				for (int i = 0; i < params.size(); i++)
					multipartEntity.addPart(params.get(i).getName(),
							new StringBody(params.get(i).getValue(), Charset.forName("UTF-8")));
			}

			// 多个文件放入
			 if(files!=null){
				if (files.size() != 0) {
					for (int i = 0; i < files.size(); i++) {
						Db_Photo entity = files.get(i);
						// FileBody reads the file when the request body is written, so the file
						// must still exist when the task sends it.
						ContentBody cbFile = new FileBody(entity.getFile());
						multipartEntity.addPart(entity.getName(), cbFile);
					}
				}
			}
			request.setEntity(multipartEntity);

			HttpParams httpParams = client.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams,
					CONNECTION_TIME_OUT);
			HttpConnectionParams.setSoTimeout(httpParams, SO_TIME_OUT);
			mTask = new UMOHttpTask(handler, type);

			mTask.execute(new TaskRequest(client, request,
					"POST"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return mTask;
	}

	public static UMOHttpTask post(String url, List<NameValuePair> params,
			List<Db_Photo> files, Handler handler, int type) {

		// Passes the application instance as the context; the multipart post never reads that
		// parameter.
		return post(GHJServierPlatformApplication.getInstance(), url, params,
				files, handler, type);
	}

	/**
	 * 设置请求的userName请求头
	 */
	private static void setHeader(HttpRequestBase request) {
		// An empty userName leaves the header off this request.
		if (!(userName.equals(""))) {
			request.setHeader("userName", userName);
		}
	}

	/**
	 * 设置请求的userName
	 */
	public static void addHeader() {
		if (!(userName.equals(""))) {
			// Added to the shared client, so the header goes out on every later loopj request
			// until initService builds a new client.
			client.addHeader("userName", userName);
			Log.i("userName", userName);
		}
	}

	/**
	 * 拼接服务请求地址
	 * 
	 * @param url
	 * @return
	 */
	private static String generateUrl(String url) {
		// Any URL containing Url.getUplevelApk is used as it stands; all others get Url.BaseUrlIP
		// prepended, e.g. "x" becomes BaseUrlIP + "x".
		if (!url.contains(Url.getUplevelApk)) {
			return Url.BaseUrlIP + url;
		} else {
			return url;
		}

	}

	public static void post(Context context, final String url,
			final HttpEntity reqEntity,
			final AsyncHttpResponseHandler asyncHttpResponseHandler) {

		// Posts the entity to the url as given, with no generateUrl prefix; the null content type
		// adds no explicit Content-Type header.
		client.post(context, url, reqEntity, null, asyncHttpResponseHandler);

	}

}
