// Stand-in for Apache Cordova (the page's callback for one plugin call). Plain: there is no web view;
// the context keeps every result it was sent, for the host or a test to read.
package org.apache.cordova;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CallbackContext {

	private final String mCallbackId;
	private final List<PluginResult> mResults = new ArrayList<PluginResult>();

	public CallbackContext(String callbackId) {
		mCallbackId = callbackId;
	}

	public String getCallbackId() {
		return mCallbackId;
	}

	public synchronized void sendPluginResult(PluginResult result) {
		mResults.add(result);
	}

	public void success(String message) {
		sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
	}

	public void success(JSONObject message) {
		sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
	}

	public void error(String message) {
		sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
	}

	/** The results sent so far, oldest first. */
	public synchronized List<PluginResult> getResults() {
		return new ArrayList<PluginResult>(mResults);
	}

	/** The last result sent, or null. */
	public synchronized PluginResult getLastResult() {
		return mResults.isEmpty() ? null : mResults.get(mResults.size() - 1);
	}
}
