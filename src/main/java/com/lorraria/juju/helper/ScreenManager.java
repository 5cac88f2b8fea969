package com.lorraria.juju.helper;

import android.app.Activity;

import java.util.Stack;

/**
 * 界面管理: the stack of open screens. BaseAct pushes itself on create and removes itself on
 * destroy; exit() finishes every screen still open and empties the stack.
 */
public class ScreenManager {

	private static ScreenManager mInstance;

	private final Stack<Activity> mActivityStack = new Stack<Activity>();

	private ScreenManager() {
	}

	public static synchronized ScreenManager getScreenManager() {
		if (mInstance == null) {
			mInstance = new ScreenManager();
		}
		return mInstance;
	}

	public synchronized void pushActivity(Activity activity) {
		if (activity != null && !mActivityStack.contains(activity)) {
			mActivityStack.push(activity);
		}
	}

	public synchronized void removeActivity(Activity activity) {
		if (activity != null) {
			mActivityStack.remove(activity);
		}
	}

	public synchronized Activity currentActivity() {
		return mActivityStack.isEmpty() ? null : mActivityStack.peek();
	}

	/**
	 * Finishes every open screen, the newest first, and empties the stack.
	 */
	public void exit() {
		Activity[] open;
		synchronized (this) {
			open = mActivityStack.toArray(new Activity[mActivityStack.size()]);
			mActivityStack.clear();
		}
		for (int i = open.length - 1; i >= 0; i--) {
			if (!open[i].isFinishing()) {
				open[i].finish();
			}
		}
	}
}
