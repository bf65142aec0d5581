/*
 * Routes info and error messages either to logcat or to a text file in the root of external
 * storage. File output is used only when URLSet.Debug_mode is true and external storage is
 * mounted; otherwise the message goes to logcat under the caller's tag. Each write first calls
 * deleteFile, which clears the file when the day stored under the "debug_log" preference differs
 * from today, so the file holds one day of entries. readLog returns the file's whole text, or an
 * empty string if it cannot be read.
 */
package com.melrolix.unicom.separatemodule.Log;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.melrolix.unicom.common.SharePreferenceUtil;
import com.melrolix.unicom.common.URLSet;
import com.melrolix.unicom.ui.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugLog {
	

	

	public static void i(String tag, String msg) {
		if (URLSet.Debug_mode) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// In file mode the caller's tag is not written; only this fixed prefix and the
				// message are.
				write("正常：", msg);
			}else{
				Log.i(tag, msg);
			}
		}else{
			Log.i(tag, msg);
			
		}
	}
	
	public static void e(String tag, String msg) {
		if (URLSet.Debug_mode) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				write("错误：", msg);
			}else{
				Log.e(tag, msg);
			}
		}else{
			Log.e(tag, msg);
			
		}

	}
	
	private static final String FILE_NAME = "melrolix_unicom_debug_log.txt";
	
	private static void write(String tag,String log){
		try {
			Context context = App.getInstance()
					.getApplicationContext();
			deleteFile(context);
			
			File file = new File(Environment.getExternalStorageDirectory(), FILE_NAME);
			FileOutputStream outStream = new FileOutputStream(file,true);
			// Each entry ends with two CRLF pairs, leaving a blank line between entries.
			String writeStr = tag + " " + log + "\r\n\r\n";
			outStream.write(writeStr.getBytes());
			outStream.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 日志文件只保留当天的内容
	private static void deleteFile(Context context) {
		SharePreferenceUtil preference = App.getSharePreferenceUtil();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

		String sdfDate = sdf.format(new Date());

		// Today's yyyyMMdd text is compared with the stored one; on the first write of a new day
		// they differ, so the old file is removed before appending.
		if(!preference.getString("debug_log").equals(sdfDate)){

			File file = new File(Environment.getExternalStorageDirectory(), FILE_NAME);

			if (file.exists()) {
				file.delete();
			}
			preference.putString("debug_log", sdfDate);
		}
	}

	public static String readLog() {
		try {
			Context context = App.getInstance()
					.getApplicationContext();
			File file = new File(Environment.getExternalStorageDirectory(), FILE_NAME);
			FileInputStream inStream = new FileInputStream(file);
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);

			}
			byte[] data = outStream.toByteArray();
			inStream.close();
			outStream.close();

			// Decoded with the platform default charset, the same one getBytes used when writing;
			// a missing file ends in the catch and gives an empty string.
			return new String(data);
		} catch (Exception e) {
			try {
				e.printStackTrace();
				return "";
			} catch (Exception e2) {
				e.printStackTrace();
				return "";
			}
		}
	}
	
}
