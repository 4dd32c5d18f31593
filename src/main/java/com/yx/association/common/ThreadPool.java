/*
 * Runs tasks on one shared cached thread pool, creating threads at maximum priority and reusing
 * idle ones.
 */
package com.yx.association.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadPool {
	
	private static ThreadFactory factory = new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r);
			t.setPriority(Thread.MAX_PRIORITY);
			return t;
		}
	};
	
	private static ExecutorService threadPool = Executors.newCachedThreadPool(factory);

	public synchronized static void postTask(Runnable task) {
		// A shut-down pool would reject tasks, so it is replaced. synchronized stops two callers
		// from swapping it at once.
		if (threadPool.isShutdown() || threadPool.isTerminated()) {
			threadPool.shutdown();
			threadPool = Executors.newCachedThreadPool(factory);
		}
		threadPool.execute(task);
	}

}
