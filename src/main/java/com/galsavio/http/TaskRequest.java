/*
 * Immutable bundle of an Apache HttpClient, a prepared request and a method name. It is passed as
 * the single argument of a task's doInBackground, and UMOImageTask executes the request on the
 * client.
 */
package com.galsavio.http;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * 一次请求：客户端、请求和方法名
 */
public class TaskRequest {

	private HttpClient client;
	private HttpRequestBase request;
	private String method;

	public TaskRequest(HttpClient client, HttpRequestBase request, String method) {
		this.client = client;
		this.request = request;
		this.method = method;
	}

	public HttpClient getClient() {
		return client;
	}

	public HttpRequestBase getRequest() {
		return request;
	}
}
