package com.lorraria.juju.im.vedio.util;

import android.os.StrictMode;

/**
 * 视频/图片选择界面的调试辅助。
 */
public class Utils {

	/** 打开 StrictMode：主线程磁盘、网络访问和资源泄漏都记入日志 */
	public static void enableStrictMode() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectAll()
				.penaltyLog()
				.build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects()
				.detectLeakedClosableObjects()
				.penaltyLog()
				.build());
	}
}
