/*
 * Runs queued requests on at most five threads over an unbounded FIFO queue; idle threads, core
 * ones included, end after 60 seconds.
 */
package com.tallalia.integralmall.network;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池: 请求添加到请求队列中,等待执行
 */
public class MyThreedPool {

	private static final int THREAD_COUNT = 5;

	private ThreadPoolExecutor executor;

	public MyThreedPool() {
		// Core and maximum sizes are equal, so extra tasks wait in the queue instead of adding
		// threads.
		executor = new ThreadPoolExecutor(THREAD_COUNT, THREAD_COUNT, 60, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		executor.allowCoreThreadTimeOut(true);
	}

	public void EntryQueue(final Runnable runnable) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					runnable.run();
				} catch (Throwable e) {
					// 任务异常不能结束线程池(PostImageFile 会抛出 RuntimeException)
					e.printStackTrace();
				}
			}
		});
	}
}
