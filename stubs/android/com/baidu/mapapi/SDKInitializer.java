// Stand-in for the Baidu map SDK (SDK start-up). Plain: nothing to initialise.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
