/*
 * Tracks running jobs by integer id together with their start time. notifyStart records a node,
 * notifyFinish removes it, and getTimeout returns every node whose age has reached the timeout.
 * All three synchronize on the instance, so they can be called from different threads.
 */
package com.garvalor.icc.shop.util.thread;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 超时控制类
 * 
 */
public class JobTimer {
	private HashMap<Integer, TNode> map = new HashMap<Integer, TNode>();
	private long timeout = 5000;

	public JobTimer(long timeout) {
		this.timeout = timeout;
	}

	/**
	 * 返回超时线程
	 */
	public synchronized TNode[] getTimeout() {
		TNode[] nods = map.values().toArray(new TNode[0]);
		ArrayList<TNode> arr = new ArrayList<JobTimer.TNode>();
		long curr = System.currentTimeMillis();
		for (int i = 0; i < nods.length; i++) {
			// The test is >=, so with a timeout of 5000 a job started at t=1000 is reported from
			// t=6000 onward.
			if (curr - nods[i].time >= timeout)
				arr.add(nods[i]);
		}
		return arr.toArray(new TNode[0]);
	}

	public void notifyFinish(int id) {
		synchronized (this) {
			map.remove(id);
		}

	}

	public void notifyStart(int id, String msg) {
		synchronized (this) {

			// Starting an id that is still present replaces its node and resets its start time.
			map.put(id, new TNode(msg));

		}
	}

	public class TNode {
		long time;
		String jobInfo;

		public TNode(String info) {
			this.jobInfo = info;
			this.time = System.currentTimeMillis();
		}
	}

}
