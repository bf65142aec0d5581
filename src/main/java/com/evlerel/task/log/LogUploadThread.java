/*
 * Runs as a background thread that packs result folders into zip files, asks a server which of
 * them it already holds, and sends the rest over FTP. run calls dealLogFile first, which filters
 * the folder names and fills logFileInfoArr. Only then does it fetch server info, query the known
 * MD5s through getUploadAddressWithFileList and hand over to uploadLogFileOper. The three steps
 * share logFileInfoArr, svrinfo and serverIP as instance state, so they must run in that order.
 * Entries in logFileInfoArr are packed from index zero, and both later loops stop at the first
 * null.
 */
package com.evlerel.task.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.evlerel.setting.Setting;
import com.evlerel.task.call.PhoneUtils;
import com.evlerel.task.ftp.MultiThreadFtp;
import com.evlerel.util.CUntil;
import com.evlerel.viki.httpapi.HttpApiV1;
import com.evlerel.viki.httpapi.HttpResult;
import com.evlerel.viki.httpapi.Svrinfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LogUploadThread extends Thread{


	/**
	 * This is the err_code value in svrinfo that counts as success; any other code stops the
	 * thread before the MD5 query or any upload.
	 */
	public final int STS_MSG_GETSVRINFO_SUCCESS = 0x10a1011b;  // 返回msg含义  ，获取地址成功
	
	public final int STS_MSG_GETSVRINFO_FAILE   = 0x10a1021b;  // 获取地址失败
	
	private final int LOGIN_TIME_OUT = 60000;
	
	private final int NO_DATA_TIME_OUT = 60000;
	
	/**
	 * Base folder, resolved through PhoneUtils.getVikiPathStringValue; each name in uploadFiles is
	 * a subfolder of it.
	 */
	private static final String LOG_FOLDER = "/mnt/sdcard/BRAVILOR/VIKI/RESULT/";
	 
	private String strIMEI;
	
	private Handler hander = null;//用于返回结果
	
	private String serverIP = null;
	
	private int serverPort;
	
	private String ftpIP;
	
	private int ftpPort;
	
	private String ftpUser;
	
	private String ftpPWD;
	
	private int myType;
	
	/**
	 * Folder names under LOG_FOLDER; dealLogFile replaces this array with the subset whose log
	 * file passes the size check.
	 */
	private String[] uploadFiles;
	
	/**
	 * Built by dealLogFile with one slot per kept folder; slots whose log is missing or yields no
	 * MD5 stay null at the tail.
	 */
	private LogFileInfo[] logFileInfoArr=null;
	
	private Svrinfo svrinfo=null;
	
	private Context context=null;
	
	private static final String TAG = LogUploadThread.class.getSimpleName();
	
	/**
	 * Leaves context null, so every later helper call made from run receives a null context.
	 */
	public LogUploadThread(Handler mHander, String[] uploadFiles,String strIMEI)
	{
		this.uploadFiles = uploadFiles;
		this.hander = mHander;
		this.strIMEI = strIMEI;
		this.svrinfo=null;
	}
	public LogUploadThread(Handler mHander, String[] uploadFiles,String strIMEI,Context context)
	{
		this.uploadFiles = uploadFiles;
		this.hander = mHander;
		this.strIMEI = strIMEI;
		this.context = context;
		this.svrinfo=null;
	}
	/**
	 * Sends the MD5s to getExistLogMD5 on serverIP in batches of ten, concatenated, and collects
	 * every 32-character hash the server reports as known. nLoop always adds one pass: 23 entries
	 * give batches of 10, 10 and 3, while 20 entries give a third, empty batch for which an empty
	 * string is still sent. Null slots are skipped when concatenating. Returns false only on a
	 * NullPointerException, such as from a null logFileInfoArr or a null result, and run then
	 * skips the upload.
	 */
	private boolean getUploadAddressWithFileList()
	{
			boolean isUpload = true;
			StringBuffer md5Sum = new StringBuffer();
			List<String> uploadMD5 = new ArrayList<String>();
			try
			{
				int nLoop = logFileInfoArr.length/10+1;
				for (int i=0; i<nLoop; i++)
				{
					int nCount = (logFileInfoArr.length-i*10)>10 ? 10:(logFileInfoArr.length-i*10);
					// Clears the buffer so that each request carries only its own batch.
					md5Sum.delete(0, md5Sum.length());
					for (int j=i*10; j<i*10+nCount; j++)
					{
						if (logFileInfoArr[j] != null)
							md5Sum.append(logFileInfoArr[j].getSzFileMD5());
					}
					HttpResult resultRet = HttpApiV1.getExistLogMD5(context,serverIP, md5Sum.toString());
					int ret = resultRet.status;
					int dataLen = resultRet.md5!=null ? resultRet.md5.getBytes().length : 0;
					PhoneUtils.saveTraceToFile(resultRet.md5, context);
					PhoneUtils.saveTraceToFile("log上传状态码ret"+ret, context);
					// The reply is treated as a run of 32-character hashes only when the status
					// matches and more than two bytes came back; for example, 64 bytes give two
					// hashes, at offsets 0 and 32.
					if (LogFileInfo.STS_TYPE_DATA_EXIST==ret && dataLen>2)
					{
						for (int countIndex=0; countIndex<resultRet.md5.getBytes().length; countIndex+=32)
						{
							uploadMD5.add(new String(resultRet.md5.getBytes(), countIndex, 32).toString());
						}
					}
				}
				// A file whose MD5 the server already has gets its whole folder deleted locally
				// and is not uploaded; when no hash came back at all, every entry is marked for
				// upload.
				for (int j=0; j<logFileInfoArr.length; j++)
				{
					if (logFileInfoArr[j] == null)
						break;
					if (uploadMD5.size() <= 0 || !uploadMD5.contains(logFileInfoArr[j].getSzFileMD5()))
					{
						logFileInfoArr[j].setUpload(true);
					}
					else
					{
						CUntil.delDirsAndFiles(logFileInfoArr[j].getSzFileFolder());
						logFileInfoArr[j].setUpload(false);
					}
				}
			}catch(NullPointerException e)
			{
				e.printStackTrace();
				PhoneUtils.saveTraceToFile("异常"+e.toString(), context);
				isUpload = false;
			}
			return isUpload;
	}	
	
	/**
	 * When this is called from run, svrinfo already holds the success code, which is nonzero, so
	 * the stored server info is reused rather than fetched again. The same host, port and account
	 * then serve as the FTP login. Each entry marked for upload is sent to the server root and
	 * retried once, with the first argument flipped, when the first attempt reports failure.
	 */
	private void uploadLogFileOper()
	{
		PhoneUtils.saveTraceToFile("uploadLogFileOper begin", context);
		int ret_code=0;
		String addr="";
		
		CUntil.init(context);
		Setting settingInfo = CUntil.settingInfo;
		addr = settingInfo.getFtpAddress();
		Integer.valueOf(settingInfo.getFtpPort()).intValue();
		
		// Fetches server info only when none is held or its code is zero.
		if(this.svrinfo==null || this.svrinfo.err_code==0){
			this.svrinfo = HttpApiV1.getBussinessServer(context, addr);
		}
		if (this.svrinfo == null){
			PhoneUtils.saveTraceToFile("uploadLogFileOper end. svrinfo is null  ", context);
			return;
		}
		ret_code= this.svrinfo.err_code;
		if (ret_code != STS_MSG_GETSVRINFO_SUCCESS){
			PhoneUtils.saveTraceToFile("uploadLogFileOper end。 ret:" + ret_code, context);
			return;
		}
		try {
			this.ftpIP = svrinfo.ipaddr;
			this.ftpPort = svrinfo.port;
			this.ftpUser = svrinfo.account;
			this.ftpPWD = svrinfo.password;;
		} catch (Exception e) {
			PhoneUtils.saveTraceToFile("uploadLogFileOper end ,err:" + e.getMessage(), context);
			return;
		}
		boolean uploadOk = true;
		

		System.out.println("ftpIP:"+ftpIP);
		MultiThreadFtp myFtp = new MultiThreadFtp(hander,true,ftpIP,String.valueOf(ftpPort).trim(),
				ftpUser,ftpPWD,LOGIN_TIME_OUT,NO_DATA_TIME_OUT, context);
		String SERVER_FILE="/";
		// Entries are compacted, so the first null marks the end.
		for (int logIndex=0; logIndex<logFileInfoArr.length; logIndex++)
		{
			if (logFileInfoArr[logIndex] == null)// 没有值了，结束
				break;
			
			if(!logFileInfoArr[logIndex].isUpload())
				continue;
			
			System.out.println("压缩文件名："+logFileInfoArr[logIndex].getSzFilePath());
			myFtp.upLoadFile(false, SERVER_FILE, logFileInfoArr[logIndex].getSzFilePath(), "", "",2);
			PhoneUtils.saveTraceToFile("upLoadFile file is:"+logFileInfoArr[logIndex].getSzFilePath(), context);
			uploadOk =myFtp.getUploadLogSuccess();
			if(!uploadOk)
			{
				PhoneUtils.saveTraceToFile("ftp 上传模式  选择改变", context);
				// 换一种上传模式重试
				myFtp.upLoadFile(true, SERVER_FILE, logFileInfoArr[logIndex].getSzFilePath(), "", "",2);
				uploadOk=myFtp.getUploadLogSuccess();
			}
			
			if(uploadOk)
				PhoneUtils.saveTraceToFile(logFileInfoArr[logIndex].getSzFilePath()+"上传成功", context);
			else
				PhoneUtils.saveTraceToFile(logFileInfoArr[logIndex].getSzFilePath()+"上传失败", context);
			
			// The zip is removed even after a failed upload; the folder is zipped again the next
			// time it is packed, because ZipControl skips only zips that already exist.
			CUntil.delDirsAndFiles(logFileInfoArr[logIndex].getSzFilePath());
		}
	}
	
	/**
	 * Keeps the folders whose log exceeds 700 bytes, zips each folder to <IMEI>_<suffix>.zip
	 * inside itself, and records the log's uppercase MD5. The suffix is the text after the last
	 * underscore, or the whole name when there is none: "A_B_123" gives 123.log and
	 * <IMEI>_123.zip. Zip failures are only printed, and an entry is still recorded if its log
	 * exists and hashes. Returns true when at least one entry was recorded.
	 */
	@SuppressLint("NewApi")
	public boolean dealLogFile()
	{
		boolean isPack = false;
		StringBuffer zipFolder = new StringBuffer(100) ;
		StringBuffer logFolder = new StringBuffer(100) ;
		StringBuffer destFolder = new StringBuffer(100) ;
		List<String> uploadFilesList = new ArrayList<String>();
		for (int i=0; i<uploadFiles.length; i++)
		{
			// This size check reads the same log that is hashed below, named after the part after the last "_".
			File logFile = new File(PhoneUtils.getVikiPathStringValue(context, LOG_FOLDER)+uploadFiles[i]+"/"+uploadFiles[i].substring(uploadFiles[i].lastIndexOf("_")+1)+".log");
			if (logFile.exists() && logFile.length() > 700)
			{
				uploadFilesList.add(uploadFiles[i]);
			}
		}
		uploadFiles = new String[uploadFilesList.size()];
		for (int i=0; i<uploadFilesList.size(); i++)
		{
			uploadFiles[i] = uploadFilesList.get(i);
		}
		logFileInfoArr = new LogFileInfo[uploadFiles.length];
		// j counts recorded entries separately from i, so skipped folders leave no gaps and any
		// unused slots stay null at the end.
		int j=0;
		for (int i=0; i<uploadFiles.length; i++)
		{
			destFolder.delete(0, destFolder.length());
			destFolder.append(PhoneUtils.getVikiPathStringValue(context, LOG_FOLDER));
			destFolder.append(uploadFiles[i]);
			// Both branches build the same name, because lastIndexOf returns -1 when there is no
			// underscore and substring(0) is then the whole name.
			if(uploadFiles[i].indexOf("_")<0){
				zipFolder.delete(0, zipFolder.length());
				zipFolder.append(PhoneUtils.getVikiPathStringValue(context, LOG_FOLDER));
				zipFolder.append(uploadFiles[i]);
				zipFolder.append("/");
				zipFolder.append(strIMEI);
				zipFolder.append("_");
				zipFolder.append(uploadFiles[i]);
				zipFolder.append(".zip");
			}else{
				zipFolder.delete(0, zipFolder.length());
				zipFolder.append(PhoneUtils.getVikiPathStringValue(context, LOG_FOLDER));
				zipFolder.append(uploadFiles[i]);
				zipFolder.append("/");
				zipFolder.append(strIMEI);
				zipFolder.append("_");
				zipFolder.append(uploadFiles[i].substring(uploadFiles[i].lastIndexOf("_")+1));
				zipFolder.append(".zip");
			}
			
			try {
				// The zip is written inside the folder being zipped; ZipControl lists the folder
				// before creating the zip, so the new archive is not packed into itself, and an
				// existing zip is left as it is.
				ZipControl.writeZipOutputStream(destFolder.toString(), zipFolder.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			logFolder.delete(0, logFolder.length());
			logFolder.append(PhoneUtils.getVikiPathStringValue(context, LOG_FOLDER));
			logFolder.append(uploadFiles[i]);
			logFolder.append("/");
			if(uploadFiles[i].indexOf("_")<0){
				logFolder.append(uploadFiles[i]);
				logFolder.append(".log");
			}else{
				logFolder.append(uploadFiles[i].substring(uploadFiles[i].lastIndexOf("_")+1));
				logFolder.append(".log");
			}
			File logFileName = new File(logFolder.toString());
			if (!logFileName.exists())
			{
				continue;
			}

			// The hash is taken from the .log file, not from the zip; a null or empty result drops
			// the entry.
			String md5 = JniLog.GetFileMd5(logFolder.toString());
			if (md5 == null || "".equals(md5))
			{
				continue;
			}
			md5 = md5.toUpperCase();
			logFileInfoArr[j] = new LogFileInfo();
			logFileInfoArr[j].setSzFileFolder(destFolder.toString());
			logFileInfoArr[j].setSzFileFolderName(uploadFiles[i]);
			logFileInfoArr[j].setSzFilePath(zipFolder.toString());
			logFileInfoArr[j].setSzFileMD5(md5.toUpperCase());
			j++;
			isPack=true;
		}
		
		return isPack;
	}
	/**
	 * Stops early, after a trace line, when nothing was packed, no server info comes back, or its
	 * code is not the success value; exceptions from the query or the upload are logged and end
	 * the thread.
	 */
	public void run() {
		super.run();
		boolean isDeal = this.dealLogFile();
		PhoneUtils.saveTraceToFile("LogUploadThread runing  isDeal:" + isDeal, context);
		if (!isDeal) return;
		boolean isUpload = true;
		int ret_code=0;
		String addr="";
		
		CUntil.init(context);
		Setting settingInfo = CUntil.settingInfo;
		addr = settingInfo.getFtpAddress();
		
		if(this.svrinfo==null || this.svrinfo.err_code==0){
			this.svrinfo = HttpApiV1.getBussinessServer(context, addr);
		}
		if (this.svrinfo == null){
			PhoneUtils.saveTraceToFile("LogUploadThread return svrinfo=null", context);
			return;
		}
		ret_code= this.svrinfo.err_code;
		if (ret_code != STS_MSG_GETSVRINFO_SUCCESS) {
			PhoneUtils.saveTraceToFile("LogUploadThread return ret1:" + ret_code, context);
			return;
		}
		try {
			// serverIP must be set before the query, because getUploadAddressWithFileList sends
			// the MD5s to it.
			this.serverIP = svrinfo.ipaddr;
			this.serverPort = svrinfo.port;
			isUpload = this.getUploadAddressWithFileList();
			if (isUpload){
				PhoneUtils.saveTraceToFile("LogUploadThread => uploadLogFileOper run", context);
				this.uploadLogFileOper();
			} else {
				PhoneUtils.saveTraceToFile("LogUploadThread return isUpload :" + isUpload
						+ " uploadLogFileOper can't run", context);
			}
		} catch (Exception e) {
			PhoneUtils.saveTraceToFile("LogUploadThread => " + e.getMessage(), context);
			e.printStackTrace();
		}
	}
}
