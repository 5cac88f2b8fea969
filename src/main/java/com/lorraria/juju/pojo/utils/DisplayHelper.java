package com.lorraria.juju.pojo.utils;

import android.content.Context;

public class DisplayHelper {

	/**
	 * dp to pixels on this screen, rounded.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
