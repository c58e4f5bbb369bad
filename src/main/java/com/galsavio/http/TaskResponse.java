/*
 * Immutable wrapper around a single Apache HttpResponse.
 */
package com.galsavio.http;

import org.apache.http.HttpResponse;

/**
 * 一次请求的应答
 */
public class TaskResponse {

	private HttpResponse response;

	public TaskResponse(HttpResponse response) {
		this.response = response;
	}

	public HttpResponse getResponse() {
		return response;
	}
}
