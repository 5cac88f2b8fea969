// Stand-in for Apache Cordova (what a plugin sees of its host activity).
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

public interface CordovaInterface {

	Activity getActivity();

	/** Starts an activity whose result goes to the plugin's onActivityResult. */
	void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);
}
