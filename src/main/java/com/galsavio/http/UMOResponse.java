/*
 * Immutable result fixed in the constructor, with no setters. The success flag, content, error
 * code, error message and state-error flag never change once the task has built the object.
 */
package com.galsavio.http;

/**
 * UMOHttpTask 交给 Handler 的结果（msg.obj）
 */
public class UMOResponse {

	private boolean success;
	private String content;
	private String errorCode;
	private String errorMsg;
	private boolean stateError;

	public UMOResponse(boolean success, String content, String errorCode,
			String errorMsg, boolean stateError) {
		this.success = success;
		this.content = content;
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
		this.stateError = stateError;
	}

	/** 请求是否完成（有应答） */
	public boolean isSuccess() {
		return success;
	}

	public String getContent() {
		return content;
	}

	/** 400/500 应答带回的错误码，其余为 null */
	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	/** 状态码既非 200 也非 400/500 */
	public boolean isStateError() {
		return stateError;
	}
}
