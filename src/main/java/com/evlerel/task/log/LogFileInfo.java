/*
 * Carries one packed log folder through the upload: LogUploadThread fills in the paths and the
 * uppercase MD5 when it zips a folder, the server query then sets the upload flag, and the FTP
 * step reads that flag back.
 */
package com.evlerel.task.log;

public class LogFileInfo {
	public static final int STS_TYPE_LOGIN_SUCCESS = 0X20002;
	public static final int STS_TYPE_SERVICE_ACCEPT = 0X20004;
	/**
	 * LogUploadThread compares the status of its MD5 query with this value, and only on a match is
	 * the reply split into known hashes.
	 */
	public static final int STS_TYPE_DATA_EXIST = 0X20007;
	public static final int STS_TYPE_NO_LOGIN = 0X20008;
	public static final int STS_TYPE_NO_RESOURCE = 0X2000A;
	
	
	public static final int MAX_NAME_LEN = 70;
	
	
	/**
	 * The whole folder at this path is deleted when the server reports that it already holds this
	 * log's MD5.
	 */
	private String szFileFolder		        	; //日志文件夹
	private String szFileFolderName       	;
    /**
     * The FTP step deletes this zip after its upload attempt, whether the attempt succeeded or
     * failed.
     */
    private String szFilePath;					      //压缩文件路径+名称
    private String szFileMD5;                      //日志文件的MD5校验码
    /**
     * Set true for hashes the server lacks and false for hashes it already has; only entries set
     * true are sent over FTP.
     */
    private boolean isUpload = false;                  //是否需要上传
	
	public String getSzFileFolder() {
		return szFileFolder;
	}
	public String getSzFileFolderName() {
		return szFileFolderName;
	}
	public String getSzFileMD5() {
		return szFileMD5;
	}
	public String getSzFilePath() {
		return szFilePath;
	}
	public boolean isUpload() {
		return isUpload;
	}
	public void setSzFileFolder(String szFileFolder) {
		this.szFileFolder = szFileFolder;
	}
	public void setSzFileFolderName(String szFileFolderName) {
		this.szFileFolderName = szFileFolderName;
	}
	public void setSzFileMD5(String szFileMD5) {
		this.szFileMD5 = szFileMD5;
	}
	public void setSzFilePath(String szFilePath) {
		this.szFilePath = szFilePath;
	}
	public void setUpload(boolean isUpload) {
		this.isUpload = isUpload;
	}
	
	
  
}
