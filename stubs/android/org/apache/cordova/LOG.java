// Stand-in for Apache Cordova (its log helper): hands on to android.util.Log.
package org.apache.cordova;

import android.util.Log;

public class LOG {

	public static void i(String tag, String s) {
		Log.i(tag, s);
	}

	public static void e(String tag, String s) {
		Log.e(tag, s);
	}
}
