// Stand-in for Apache Cordova (the result a plugin sends back to the page).
package org.apache.cordova;

import org.json.JSONObject;

public class PluginResult {

	public enum Status {
		NO_RESULT, OK, CLASS_NOT_FOUND_EXCEPTION, ILLEGAL_ACCESS_EXCEPTION, INSTANTIATION_EXCEPTION,
		MALFORMED_URL_EXCEPTION, IO_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION, ERROR
	}

	private final Status mStatus;
	private final String mMessage;
	private boolean mKeepCallback;

	public PluginResult(Status status) {
		this(status, (String) null);
	}

	public PluginResult(Status status, String message) {
		mStatus = status;
		mMessage = message;
	}

	public PluginResult(Status status, JSONObject message) {
		this(status, message == null ? null : message.toString());
	}

	public Status getStatus() {
		return mStatus;
	}

	/** The message as the page receives it (a JSON object's text, or the string). */
	public String getMessage() {
		return mMessage;
	}

	public boolean getKeepCallback() {
		return mKeepCallback;
	}

	public void setKeepCallback(boolean keepCallback) {
		mKeepCallback = keepCallback;
	}
}
