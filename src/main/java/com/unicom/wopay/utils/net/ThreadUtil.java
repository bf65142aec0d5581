/*
 * Lazily builds one shared cached thread pool; the synchronized getter keeps concurrent first
 * calls from creating two.
 */
package com.unicom.wopay.utils.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
	private static ExecutorService executorService;

	public static synchronized ExecutorService getExecutorService() {
		if (executorService == null) {
			executorService = Executors.newCachedThreadPool();
		}
		return executorService;
	}
}
