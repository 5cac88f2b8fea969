/*
 * Lazily creates two shared executors behind a single instance. One is a cached pool for tasks
 * that may run in parallel; the other is a single-thread executor that runs tasks one at a time in
 * submission order. Each execute method creates its executor on first use and returns whether the
 * task was accepted.
 */
package com.lorraria.juju.pojo.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class ThreadPoolUtils {
	private static ThreadPoolUtils threadPool = null;
	private ExecutorService pool;
	private ExecutorService singlePool;

	private ThreadPoolUtils() {
		super();
	}

	public static ThreadPoolUtils getInstance() {
		if (threadPool == null) {
			// The instance is created on the first getInstance call and reused afterwards.
			threadPool = new ThreadPoolUtils();
		}
		return threadPool;
	}

	public boolean execute(Runnable run) {
		if (pool == null) {
			createExecutor();
		}
		boolean flag = false;
		try {
			pool.execute(run);
			flag = true;
		} catch (RejectedExecutionException e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * 在单线程池中依次运行任务
	 * 
	 * @param run
	 * @return
	 */
	public boolean executeSingle(Runnable run) {
		if (singlePool == null) {
			createSingleExecutor();
		}
		boolean flag = false;
		try {
			singlePool.execute(run);
			flag = true;
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	private void createExecutor() {
		pool = Executors.newCachedThreadPool();
	}

	private void createSingleExecutor() {
		singlePool = Executors.newSingleThreadExecutor();
	}

}
