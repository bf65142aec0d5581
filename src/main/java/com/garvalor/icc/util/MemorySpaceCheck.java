/*
 * Checks whether the storage holding a path has at least 2 MiB available, and gives the internal
 * data directory.
 */
package com.garvalor.icc.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 存储空间检查
 */
public class MemorySpaceCheck {
	/** 至少保留的空闲空间 */
	private static final long MIN_FREE = 2 * 1024 * 1024;

	/** 文件所在存储的空闲空间是否足够，文件所在目录不存在时按其最近的已存在上级目录计算 */
	public static boolean hasEnoughMemory(String path) {
		File dir = new File(path);
		// Walks up to the nearest existing ancestor, so a file in a folder that does not exist yet
		// is checked against that folder's volume; if no ancestor exists the result is false.
		while (dir != null && !dir.exists()) {
			dir = dir.getParentFile();
		}
		if (dir == null) {
			return false;
		}
		try {
			StatFs stat = new StatFs(dir.getAbsolutePath());
			return stat.getAvailableBytes() >= MIN_FREE;
		} catch (Exception e) {
			// If StatFs throws, File.getUsableSpace gives the figure instead.
			return dir.getUsableSpace() >= MIN_FREE;
		}
	}

	/** 无外部存储时使用的目录 */
	public static String getDataPath() {
		return Environment.getDataDirectory().getAbsolutePath();
	}
}
