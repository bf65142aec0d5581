/*
 * Static file helpers for writing and reading whole byte arrays, copying, deleting, moving files
 * and directories, appending text, and finding an IccCache directory. Several helpers report
 * failure by returning false or an empty array, and they print or swallow the exception instead of
 * throwing it. Streams are closed through closeStream, which ignores any error on close.
 */
package com.garvalor.icc.shop.util;

import android.os.Environment;

import com.garvalor.icc.util.MemorySpaceCheck;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class FileUtil {
	public static boolean bytes2File(byte[] arr, File f) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			// A null array still creates or truncates the file, leaving it empty.
			out.write(arr == null ? new byte[] {} : arr);
			return true;
		} catch (Exception exc) {
			exc.printStackTrace();
		} finally {
			closeStream(out);
		}
		return false;
	}

	public static void closeStream(Closeable... stream) {
		for (Closeable closeable : stream) {
			try {
				// A null entry throws here and is caught, so it is skipped silently along with any
				// close error.
				closeable.close();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * 不覆盖文件拷贝
	 */
	public static boolean copyFile(String srcPath, String destPath) {
		return copyFile(srcPath, destPath, false);
	}

	public static boolean copyFile(String srcPath, String destPath, boolean over) {
		boolean result = false;
		File srcFile = new File(srcPath), destFile = new File(destPath);
		if (!srcFile.exists()) {
			return result;
		}
		// By default an existing destination is left untouched and the copy returns false; passing
		// over as true replaces it.
		if (destFile.exists() && !over) {
			return result;
		}
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(srcFile);
			out = new FileOutputStream(destFile);
			// Copies in chunks of at most 2048 bytes sized by available(). A 5000-byte file goes
			// across as 2048, 2048 and 904 bytes, and the loop ends once available() reports 0.
			while (in.available() > 0) {
				int len = 2048;
				if (len > in.available()) {
					len = in.available();
				}
				byte[] b = new byte[len];
				in.read(b);
				out.write(b);
			}
			result = true;
		} catch (Exception ex) {

		} finally {
			closeStream(in, out);
		}
		return result;
	}

	/**
	 * Returns false only when the path does not exist; otherwise it returns true whatever the
	 * individual deletes do.
	 */
	public static boolean deleteFile(String delPath) {
		boolean result = true;
		File file = new File(delPath);
		if (!file.exists()) {
			return false;
		} else {
			if (file.isFile()) {
				file.delete();
				return result;
			}
			String[] fileList = file.list();
			for (int i = 0; i < fileList.length; i++) {
				File delfile = new File(delPath + "/" + fileList[i]);
				if (!delfile.isDirectory()) {
					delfile.delete();
				} else if (delfile.isDirectory()) {
					deleteFile(delPath + "/" + (fileList[i]));
				}
			}
			// The directory is deleted after its contents, because File.delete removes only empty
			// directories.
			file.delete();
		}
		return result;
	}

	public static byte[] file2Bytes(File f) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(f);

			// The buffer is sized from available() and filled with a single read.
			byte[] arr = new byte[in.available()];
			in.read(arr);
			return arr;
		} catch (Exception exc) {
			exc.printStackTrace();
		} finally {
			closeStream(in);
		}
		return new byte[] {};
	}

	public static String getIccCacheFilePath() {
		// Uses external storage when mounted, else MemorySpaceCheck.getDataPath(). The directory is
		// created on demand.
		String dir = "/IccCache", path;
		if (Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState())) {
			path = Environment.getExternalStorageDirectory() + dir;
		} else {
			path = MemorySpaceCheck.getDataPath() + dir;
		}
		File dirDir = new File(path);
		if (!dirDir.exists()) {
			dirDir.mkdirs();
		}
		return path;
	}

	/**
	 * 移动目录
	 */
	public static boolean moveDir(File src, File dest) {
		if (null == src || null == dest) {
			return false;
		}
		// Each child moves recursively to a file of the same name under dest. src is deleted once
		// its children have been moved, and the method returns true whatever the child moves
		// return.
		if (src.isDirectory()) {
			dest.mkdirs();
			File[] child = src.listFiles();
			if (null == child || child.length == 0) {
				return true;
			}
			for (File ch : child) {
				File dd = new File(dest.getPath() + File.separator + ch.getName());
				moveDir(ch, dd);
			}
			src.delete();
			return true;
		} else if (src.isFile()) {
			moveFile(src, dest);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 移动文件
	 */
	public static boolean moveFile(File src, File dest) {
		boolean result = false;
		if (null == src || null == dest) {
			return false;
		}
		if (src.isFile()) {
			// Any existing destination is removed before renameTo.
			dest.delete();
			result = src.renameTo(dest);
		}
		return result;
	}

	public static boolean saveInfo2File(String message, String pathFile) {
		boolean result = true;
		PrintStream ps = null;
		try {
			File dest = new File(pathFile);
			// The stream opens in append mode, so the message is added after any existing content.
			ps = new PrintStream(new FileOutputStream(dest, true));
			ps.print(message);
			ps.close();
		} catch (Exception exc) {
			result = false;
			exc.printStackTrace();
		}
		return result;
	}

	public static String urlToLocalPath(String url) {
		// Keeps everything after the marker "jsp?p=", so "a.jsp?p=img/1.png" maps to the cache
		// path plus "/img/1.png". If the marker is missing, indexOf gives -1 and the text is taken
		// from index 5.
		return getIccCacheFilePath() + "/"
				+ url.substring(url.indexOf("jsp?p=") + 6, url.length());
	}
}
