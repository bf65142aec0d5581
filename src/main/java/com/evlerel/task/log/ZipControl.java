/*
 * Packs the regular, readable files directly inside one folder into a single deflated zip at best
 * compression, each stored under its bare file name; subfolders are not descended into.
 * writeZipOutputStream builds the stream chain and calls writeRecursive once for each such file.
 */
package com.evlerel.task.log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipControl {

	/**
	 * Copies one file into a new entry in 1 KB chunks through bout, which wraps zout; the flush at
	 * the end pushes the buffered bytes into this entry before the next putNextEntry starts
	 * another.
	 */
	private static void writeRecursive(ZipOutputStream zout, BufferedOutputStream bout, File file) throws IOException {
		String strFileName = file.getName();
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
		ZipEntry ze = new ZipEntry(strFileName);
		zout.putNextEntry(ze);
		byte[] b = new byte[1024];
		while (true) {
			int length = in.read(b);
			if (length == -1) {
				break;
			}
			bout.write(b, 0, length);
		}
		bout.flush();
		in.close();
	}

	public static void writeZipOutputStream(String sourceDir, String strZipFileName) {
		FileOutputStream os = null;
		CheckedOutputStream cos = null;
		ZipOutputStream zos = null;
		BufferedOutputStream bout = null;

		try {
			File file = new File(sourceDir);
			// Returns without writing when the folder is empty, cannot be listed, or the zip
			// already exists, so an earlier archive is never replaced. I/O errors are swallowed,
			// and the caller cannot tell a skipped zip from a written one.
			if (file.isDirectory() && file.list().length == 0) {
				return;
			}
			File[] paths = file.listFiles();
			if (paths == null) {
				return;
			}
			File zipTargetFile = new File(strZipFileName);
			if(zipTargetFile.exists()){
				return;
			}
			os = new FileOutputStream(zipTargetFile);
			cos = new CheckedOutputStream(os, new CRC32());
			zos = new ZipOutputStream(cos);
			bout = new BufferedOutputStream(zos);
			zos.setMethod(ZipOutputStream.DEFLATED);
			zos.setLevel(Deflater.BEST_COMPRESSION);

			/** 逐个写入目录下的文件 */
			for (int i = 0; i < paths.length; i++)
				if (paths[i].isFile() && paths[i].canRead())
					writeRecursive(zos, bout, paths[i]);

		} catch (FileNotFoundException e) {

		} catch (IOException e) {
		} finally{
			// Closing bout first flushes it and closes the chain beneath it, which finishes the
			// zip; the later closes matter only when an outer stream was never built.
			try {
				if(bout != null)
					bout.close();
			}catch (Exception e) {}
			try {
				if(zos != null)
					zos.close();
			}catch (Exception e) {}
			try {
				if(cos != null)
					cos.close();
			}catch (Exception e) {}
			try {
				if(os != null)
					os.close();
			}catch (Exception e) {}
		}
		
	}
}
