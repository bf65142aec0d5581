/*
 * Runs one FTP upload on a background thread. startTaskOperation spawns a thread that calls
 * executeTaskFtp, which builds a MultiThreadFtp, uploads and then deletes the remote file.
 * stopTaskOperation can be called from another thread and asks the current transfer to stop;
 * before the transfer object exists it does nothing.
 */
package com.evlerel.task;

import android.content.Context;
import android.os.Handler;

import com.evlerel.constant.Constant;
import com.evlerel.task.call.PhoneUtils;
import com.evlerel.task.ftp.MultiThreadFtp;

import java.io.File;

/**
 * The speed test's upload stage: sends data to the test FTP server for six seconds, over the first
 * file of the local test-file folder, under the phone's IMEI, then deletes it on the server.
 */
public class LocationFileUploadTask {
	private Handler hander;
	private Context context;
	private String imei;
	private MultiThreadFtp threadFtp;

	public LocationFileUploadTask(Handler hander, Context context, String imei) {
		this.hander = hander;
		this.context = context;
		this.imei = imei;
	}

	final void executeTaskFtp() {
		File[] files = new File(PhoneUtils.getVikiPathStringValue(context, "/mnt/sdcard/BRAVILOR/VIKI/FILE/")).listFiles();
		// With an empty or unreadable folder the local path becomes an empty string, and the
		// upload is still attempted.
		String localFile = files != null && files.length > 0 ? files[0].getPath() : "";
		// 100 000 ms, passed as both timeout arguments.
		int timeOut = 100 * 1000;
		PhoneUtils.saveTraceToFileMust("up ftpAddr:" + Constant.FTP_SERVER_URL);
		threadFtp = new MultiThreadFtp(hander, Constant.FTP_SERVER_URL, Constant.FTP_SERVER_PORT,
				"ftpuser", "FTP_PASSWORD", timeOut, timeOut, context);
		// Resets the shared static transfer counter before each run, because it is static and
		// outlives earlier tasks.
		MultiThreadFtp.dataTransferId = 0;
		threadFtp.upLoadFile(true, Constant.FTP_UPLOAD_FILENAME, localFile, "6", imei, 1);
		threadFtp.delFile();
	}

	public void startTaskOperation() {
		new Thread() {
			@Override
			public void run() {
				executeTaskFtp();
			}
		}.start();
	}

	public void stopTaskOperation() {
		if (threadFtp != null)
			threadFtp.stopFtp(1);
	}
}
