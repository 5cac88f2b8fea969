/*
 * Hands Runnable tasks to one of two executors held by a single shared instance: a pool for
 * concurrent work, or a single-thread executor that runs tasks one at a time in submission order.
 * Each execute method builds its executor on first call, then reports whether the task was
 * accepted.
 */
package com.valbevia.bsl.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池工具类
 * 
 */
public class ThreadPoolUtils {

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static ThreadPoolUtils threadPool;

	/**
	 * 可启动多个线程的容器
	 */
	private ExecutorService pool;

	/**
	 * 仅支持启动一个线程的容器
	 */
	private ExecutorService singlePool;

	private ThreadPoolUtils() {
	}

	/**
	 * 得到实例
	 * 
	 * @return
	 */
	public static ThreadPoolUtils getInstance() {
		if (null == threadPool) {
			threadPool = new ThreadPoolUtils();
		}
		return threadPool;
	}

	/**
	 * 可启动多个的线程池，线程保持时间5*1000ms，线程池大小为10~100个任务队列使用链表
	 * 
	 * @param run
	 *            Runnable
	 * @return true:启动OK false:启动失败
	 */
	public boolean execute(Runnable run) {
		if (null == pool) {
			createExecutor();
		}

		try {
			pool.execute(run);
		} catch (RejectedExecutionException e) {
			return false;
		}
		return true;
	}

	/**
	 * 只启动一个线程的线程池，任务按顺序执行
	 * 
	 * @param run
	 *            Runnable
	 * @return true:启动OK false:启动失败
	 */
	public boolean executeSingle(Runnable run) {
		if (null == singlePool) {
			createSingleExecutor();
		}

		try {
			singlePool.execute(run);
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	private void createExecutor() {
		// Because the queue is unbounded, tasks wait once 10 threads are busy rather than starting
		// more threads; the 5000 ms keep-alive applies only to threads above 10.
		pool = new ThreadPoolExecutor(10, 100, 5 * 1000,
				TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	}

	private void createSingleExecutor() {
		singlePool = Executors.newSingleThreadExecutor();
	}

}
