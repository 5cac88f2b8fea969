package com.lorraria.juju.common;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.lorraria.juju.pojo.utils.LogHelper;

import java.net.ConnectException;
import java.util.concurrent.TimeoutException;

/**
 * Process-wide crash handler. It logs the trace, then broadcasts the exit action so that receivers
 * can close the app. When the main thread itself dies, receivers can no longer run, so the crash
 * is then passed to the earlier handler, or the process is ended if there is none.
 */
public class UncaughtException implements Thread.UncaughtExceptionHandler {

	private IAction mIDialogAction;
	private Context mContext;
	private final Thread.UncaughtExceptionHandler mDefaultHandler;

	public UncaughtException(Context context, IAction iDialogAction) {
		mContext = context;
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// Every screen installs a new instance; pass on to the handler that was there before the first one.
		if (previous instanceof UncaughtException) {
			previous = ((UncaughtException) previous).mDefaultHandler;
		}
		mDefaultHandler = previous;
		mIDialogAction = iDialogAction;
	}

	@Override
	public void uncaughtException(Thread thread, final Throwable ex) {
		Log.i("test", "----------");

		ex.printStackTrace();

		final String result = this.getExceptionHandler(ex);
		// The file log is written on a new thread, so the broadcast is not held up by it.
		Thread logger = new Thread() {
			@Override
			public void run() {
				ex.printStackTrace();
				Log.e("testerror", result);
				LogHelper.log(result);
			}
		};
		logger.start();

		// This action string must match the receiver's filter, or nothing reacts to the crash.
		Intent intent2 = new Intent("com.lorraria.juju.common.broadcastreceive.exit");
		intent2.putExtra("msg", "完全退出应用程序~~~");
		mContext.sendBroadcast(intent2);

		// Receivers run on the main thread; if that thread has died, the broadcast is never handled.
		if (thread == Looper.getMainLooper().getThread()) {
			try {
				logger.join();
			} catch (InterruptedException ignored) {
			}
			if (mDefaultHandler != null) {
				mDefaultHandler.uncaughtException(thread, ex);
			} else {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	}

	private String getExceptionHandler(Throwable ex) {
		// String.valueOf turns a null message into "null" rather than throwing inside the handler.
		StringBuilder builder = new StringBuilder(String.valueOf(ex.getMessage())).append("\r\n");
		StackTraceElement[] result = ex.getStackTrace();
		for (int i = 0; i < result.length; i++) {
			builder.append(result[i]).append("\r\n");
		}
		return builder.toString();
	}

	/**
	 * Picks a user-facing text from the exception class. The checks run in order, so the first
	 * match wins. A non-empty message is used only when no class matches. The restart suffix is
	 * always appended.
	 */
	private String getErrorMsg(Throwable ex) {
		String msg = "系统发生了一个未知异常，";
		if (ex instanceof NullPointerException) {
			msg = "系统发现数据为空异常";
		} else if (ex instanceof ConnectException) {
			msg = "系统发生连接服务异常";
		} else if (ex instanceof Surface.OutOfResourcesException) {
			msg = "系统没有找到需要的资源，引发异常";
		} else if (ex instanceof TimeoutException) {
			msg = "系统发生连接超时异常";
		} else if (ex.getMessage() != null && !ex.getMessage().isEmpty()) {
			msg = ex.getMessage();
		}
		msg += "，需要重新启动";
		return msg;
	}

}
