package com.valbevia.bsl.util;

import android.app.Activity;
import android.content.Context;

/**
 * 按键读取应用默认偏好文件中的字符串，没有时为 null。
 */
public class PreferencesUtil {

	public static String getValue(Activity activity, String key) {
		return activity.getSharedPreferences(activity.getPackageName() + "_preferences",
				Context.MODE_PRIVATE).getString(key, null);
	}
}
