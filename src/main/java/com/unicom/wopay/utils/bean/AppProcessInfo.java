/*
 * Holds one running process's display and resource data in public fields. Ordering sorts by
 * process name, and entries with the same name go from largest to smallest memory.
 */
package com.unicom.wopay.utils.bean;

import android.graphics.drawable.Drawable;

public class AppProcessInfo implements Comparable<AppProcessInfo> {
	/**
	 * 图标
	 */
	public Drawable icon;
	/**
	 * 应用名字
	 */
	public String appName;
	/**
	 * 包名
	 */
	public String processName;
	/**
	 * 线程数
	 */
	public String threadsCount;
	/**
	 * memSize内存大小
	 */
	public long memory;
	/** 描述. */
	public String status;
	/** The pid of this process. */
	public int pid;
	/** The user ID of this process. */
	public int uid;
	/** 使用的CPU */
	public String cpu;

	public AppProcessInfo(String processName, int pid, int uid) {
		super();
		this.processName = processName;
		this.pid = pid;
		this.uid = uid;
	}

	public AppProcessInfo() {
		super();
	}

	/**
	 * Both processName values must be non-null. Equal names compare memory in reverse, returning 1
	 * when this one uses less, so memory 100 against 200 gives 1 and the 200 entry sorts first.
	 */
	@Override
	public int compareTo(AppProcessInfo another) {
		if (this.processName.compareTo(another.processName) == 0) {
			if (this.memory < another.memory) {
				return 1;
			} else if (this.memory == another.memory) {
				return 0;
			} else {
				return -1;
			}
		} else
			return this.processName.compareTo(another.processName);
	}
}
