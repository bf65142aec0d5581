/*
 * Checks a remote server for a newer app version and, when there is one, downloads the package and
 * opens the system installer. run sets up the AuthWrapper singleton with the upgrade URL and the
 * device identifier, then asks for the version status. It reports progress and results to the
 * optional Handler through Message.arg1. upgradeAPK performs the HTTP download into a fixed
 * external-storage directory and then starts an ACTION_VIEW activity for the saved file.
 */
package com.evlerel.net;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.manager.LogManager;
import com.evlerel.viki.manager.PhoneStateManager;
import com.bravilor.complaint.AuthWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class VikiUpgradeThread extends Thread {
	private Context context;
	private Handler handler;
	private String strIMEI; // 手机唯一标识符

	public final String UPDATE_CONFIG_FILE_NAME = "config.xml";

	private final int MAX_AUTHENTICATION_DATA_BUFFER_LEN = 60;

	private final int REC_BUFFER_SIZE = 256;

	private final int ERROR = -1;

	private final int NO_UPDATE = 0;

	private final int UPDATE = 1;

	public ArrayList<String> apkNameList;
	private ArrayList<String> apkUrlList = null;
	private int unzip = 1;
	private int updateApk = -1;
	private long downSize = 0;
	private long apkSize = 1;
	private AuthWrapper authWrapper;
	
	private boolean isDownloaded = false;

	public VikiUpgradeThread(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.strIMEI = PhoneUtils.getPhoneIMEI(context);
	}

	/**
	 * The file name comes from the last '='-separated piece of the Content-Disposition header, and
	 * a missing header or one without '=' returns false before anything is written. The method
	 * returns false on URL or I/O errors and true once the installer intent has been started.
	 */
	private Boolean upgradeAPK(String apkadress) {

		try {
			Message msg = new Message();
			URL url = new URL(apkadress);
			// 建立一个数据连接
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setConnectTimeout(10000);
			urlConn.connect();

			String fileName = "";
			String Content = urlConn.getHeaderField("Content-Disposition");
			if (Content == null || Content.indexOf("=") == -1)
				return false;

			if (Content != null) {
				// For "attachment; filename=app.apk" the split yields ["attachment; filename",
				// "app.apk"], so fileName becomes "app.apk".
				String[] currentCont = Content.split("=");
				fileName = currentCont[currentCont.length - 1];
			}

			File baseDir = new File("/mnt/sdcard/BRAVILOR/");
			// Only the last path segment is kept, and the canonical check rejects any name that
			// still resolves outside baseDir. For example, ".." resolves to the parent directory
			// and returns false.
			File apkFile = new File(baseDir, new File(fileName).getName());
			if (!apkFile.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
				urlConn.disconnect();
				return false;
			}

			urlConn.getContentLength();
			// 在打开连接的情况下，取得响应的输入流
			InputStream is = urlConn.getInputStream();
			// 建立一个本地文件的输出流
			FileOutputStream fos = new FileOutputStream(apkFile);
			// 将网络数据写入文件

			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}

			fos.close();
			is.close();
			urlConn.disconnect();

			
			// arg1 4 is sent once the whole file has been written, before the installer activity
			// starts.
			msg.arg1 = 4;
			if (handler != null) {
				handler.sendMessage(msg);
			}      
			
			String apkpath = apkFile.getPath();
			
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.parse("file://"+apkpath);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");	
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		//如果用Context的startActivity方法启动Activity，需要在intent中指定FLAG_ACTIVITY_NEW_TASK标记
			context.startActivity(intent);

		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public long getApkSize(){
		return apkSize;
	}
	
	public long getDownSize(){
		return downSize;
	}
	
	public int getUnzip(){
		return unzip;
	}
	
	public int getUpdateApk(){
		return updateApk;
	}

	/*
	 * 检查是否有新版本，有则下载并安装新的apk
	 */
	@Override
	public void run() {
		super.run();
		authWrapper = AuthWrapper.getInstance(context);
		String strIP = PhoneUtils.getUpgradeUrl(context);
		authWrapper.setServerInfo(strIP, context);
		authWrapper.setImei(PhoneUtils.getPhoneIMEI(context));
		int retCheckVersion = authWrapper.getCheckNewVersion(PhoneUtils.getRegVersion(context));
		PhoneUtils.saveTraceToFile("VikiUpgradeThread retCheckVersion:"+retCheckVersion, context);
		// Only status 21080 leads to a download; every other status is passed to the handler
		// unchanged in arg1.
		if(21080 == retCheckVersion)
		{
			Message msg = new Message();
			msg.arg1 = 2;
			if (handler != null) {
				handler.sendMessage(msg);
			}
			PhoneStateManager.getInstance(context);
			// The first two getBMap entries are parsed as floats, so both must be numeric strings.
			// Otherwise Float.valueOf throws NumberFormatException and the thread ends.
			String[] bMap = LogManager.getInstance(context).getBMap();
			authWrapper.getAddrNameFromGPS(Float.valueOf(bMap[0]), Float.valueOf(bMap[1]));
			if(!upgradeAPK(authWrapper.getHttpURL()))
			{
				msg = new Message();
				msg.arg1 = 6;
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
			else
			{
				PhoneUtils.saveTraceToFile("upgradeAPK false, no response data", context);
			}
		}
		else
		{
			Message msg = new Message();
			msg.arg1 = retCheckVersion;
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}

	}
}
