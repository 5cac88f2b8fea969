package com.lorraria.juju.pojo.utils;

import android.accounts.NetworkErrorException;

/**
 * 返回参数: the envelope every server answer carries, {code, message, data, hash, timestamp}.
 * Only code 1 is success. hash is the session token (login, or a rotation); timestamp is the
 * server time used for incremental sync.
 */
public class ResponseParam<T> {

	private int code;
	private String message;
	private T data;
	private String hash;
	private long timestamp;

	public ResponseParam() {
	}

	/**
	 * An answer built on the client from a failure: -1 for a network error (as
	 * ResponseParamUtil.getNetWorkErrorType), -100 for any other client-side error.
	 */
	public ResponseParam(Exception e) {
		this.code = (e instanceof NetworkErrorException) ? -1 : -100;
		this.message = e == null ? null : (e.getMessage() != null ? e.getMessage() : e.toString());
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
