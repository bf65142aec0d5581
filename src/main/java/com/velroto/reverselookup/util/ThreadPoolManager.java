/*
 * One eagerly created cached pool is shared by the whole module through getInstance. Tasks go in
 * through execute, or through the executor itself for callers that need futures or waiting.
 */
package com.velroto.reverselookup.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Background threads of the module. The pool grows as needed, because a batch task waits for the
 * tasks it hands to the same pool.
 */
public final class ThreadPoolManager {

	private static final ThreadPoolManager instance = new ThreadPoolManager();

	/**
	 * Daemon threads, all named velroto-pool, so pool threads never keep the JVM alive on their
	 * own.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "velroto-pool");
			t.setDaemon(true);
			return t;
		}
	});

	private ThreadPoolManager() {
	}

	public static ThreadPoolManager getInstance() {
		return instance;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}

	public ExecutorService getExecutor() {
		return executor;
	}
}
