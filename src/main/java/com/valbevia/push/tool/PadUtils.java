package com.valbevia.push.tool;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 设备类型判断。
 */
public class PadUtils {

	/** 屏幕尺寸为 large 及以上时视为平板 */
	public static boolean isPad(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
