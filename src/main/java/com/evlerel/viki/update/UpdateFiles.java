/*
 * Holds one entry parsed from config.xml. updateThread uses its file name and MD5 to build a
 * download URL and to compare against the installed package; it also carries an executable flag.
 */
package com.evlerel.viki.update;

/**
 * 同步文件信息
 */
public class UpdateFiles 
{
	private String serverApkName;	// 需要更新的文件名
	private String serverMD5;		// 需要更新的文件名md5值
	private boolean fileExecutable;
	
	public UpdateFiles() 
	{
		super();
	}
	
	/* 获取 serverApkName */
	public String getServerApkName() 
	{
		return serverApkName;
	}
	
	/* 获取 serverMD5 */
	public String getServerMD5() 
	{
		return serverMD5;
	}
	
	/* 返回 是否可执行文件 */
	public boolean isFileExecutable() 
	{
		return fileExecutable;
	}
	
	/* 设置 fileExecutable */
	public void setFileExecutable(boolean fileExecutable)
	{
		this.fileExecutable = fileExecutable;
	}
	
	/* 设置 serverApkName */
	public void setServerApkName(String serverApkName) 
	{
		this.serverApkName = serverApkName;
	}
	
	/* 设置 serverMD5 */
	public void setServerMD5(String serverMD5) 
	{
		this.serverMD5 = serverMD5;
	}
}
