package com.lorraria.juju.common.acra;

import android.content.Context;
import android.util.Log;

import com.lorraria.juju.pojo.utils.LogHelper;

/**
 * 崩溃记录：未捕获的异常先写入日志目录（LogHelper 的当天日志文件），再交给原来的处理器。
 */
public class CrashReport implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	public void start(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		if (mDefaultHandler != this) {
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			LogHelper.log("crash in thread " + thread.getName() + " (" + mContext.getPackageName() + ")", ex);
		} catch (Throwable t) {
			Log.e("CrashReport", "crash log failed", t);
		}
		if (mDefaultHandler != null && mDefaultHandler != this) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
