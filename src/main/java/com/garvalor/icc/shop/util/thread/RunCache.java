/*
 * A small worker pool: execute pushes tasks into a shared RunPipe, and each Runner started by
 * startService polls that pipe and runs whatever it gets. stopService only clears the run flags,
 * so threads end after their current poll or task.
 */
package com.garvalor.icc.shop.util.thread;

/**
 * 任务队列
 * 
 * 
 */
public class RunCache {
	private Runner workers[] = null;
	private RunPipe<Runnable> tasks = new RunPipe<>();

	public RunCache() {
		this(1, 10, Integer.MAX_VALUE);
	}

	public RunCache(int workerCount, int cacheTaskCount) {
		this(workerCount, cacheTaskCount, Integer.MAX_VALUE);
	}

	public RunCache(int workerCount, int cacheTaskCount, int timeout) {
		workers = new Runner[workerCount];
	}

	public void clearCache() {
		tasks.clear();
	}

	public int execute(Runnable task) {
		// push waits in 100 ms steps with no practical limit while the pipe is full, so execute
		// can block its caller until a worker takes a task.
		tasks.push(task);
		return tasks.size();
	}

	public int getWaitCount() {
		return tasks.size();
	}

	public boolean startService() {

		// Stopping first means a second start replaces the old workers instead of leaving them
		// running without a reference.
		stopService();
		for (int i = 0; i < workers.length; i++) {
			workers[i] = this.new Runner();
			workers[i].start();
		}
		return true;
	}

	public boolean stopService() {
		for (int i = 0; i < workers.length; i++) {
			if (workers[i] != null) {
				workers[i].stopRunner();
				workers[i] = null;
			}
		}
		return true;
	}

	private class Runner extends Thread {
		boolean runFlag = false;

		@Override
		public void run() {
			this.runFlag = true;
			while (this.runFlag) {
				// The 500 ms wait makes the loop recheck runFlag regularly, so an idle runner
				// exits about half a second after being stopped.
				Runnable run = tasks.pop(500);
				if (null != run) {
					try {
						run.run();
					} catch (Throwable e) {
						// Catching Throwable keeps one failing task from ending the worker thread.
						e.printStackTrace();
					}
				}
			}
		}

		public void stopRunner() {
			this.runFlag = false;
		}
	}

}
