// Stand-in for Apache Cordova (base class of native plugins). Plain: the host sets cordova with
// initialize() and calls execute(); results go to the CallbackContext.
package org.apache.cordova;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {

	public CordovaInterface cordova;

	public void initialize(CordovaInterface cordova) {
		this.cordova = cordova;
	}

	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}
}
