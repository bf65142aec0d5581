/*
 * Runs as a background thread that asks an authentication server for an update URL, downloads
 * config.xml from it, decides which packages need updating, then downloads and unzips each one
 * while reporting progress through the Handler. run calls updateThread, which chains
 * getDownloadFileAddress, getDownloadFileUsedHttp and parserConfigFile to fill apkUrlList. For
 * each URL, run starts a worker thread for doNewVersionUpdate and polls the shared fields
 * downSize, apkSize, updateApk and unzip once a second. Handler codes are -1 for an error, -2 for
 * nothing to update, 10 to 100 for progress, 100 when one file is done, and -100 once after the
 * loop if any file succeeded.
 */
package com.evlerel.viki.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;

import com.evlerel.czip.Jni_ZipUtil;
import com.evlerel.net.SocketTool;
import com.evlerel.task.log.JniLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.xml.sax.SAXException;

/**
 * 自动更新程序处理类
 */
public class AutoUpdateVer extends Thread
{	
	private Context context = null;
	/**
	 * Receives every status Message; run sends to it unconditionally, so it must be set before
	 * start.
	 */
	private Handler hander = null;
	/**
	 * Its bytes go into the request built by JniLog.getConfigMS, so it must be non-null when
	 * getDownloadFileAddress runs.
	 */
	private String strIMEI = null;//设备IMEI标识号
	
	public final String UPDATE_CONFIG_FILE_NAME = "config.xml";
	
	/* 需要下载更新的文件地址列表 */
	private ArrayList<String> apkUrlList = null;
	
	/**
	 * Absolute directory where doNewVersionUpdate expects the file written by
	 * context.openFileOutput, so it must match this app's files directory or unzip gets a wrong
	 * source path.
	 */
	public final String SOFT_PATH = "/data/data/com.evlerel.marine/files/";	/* app 程序目录绝对路径 */
	
	/**
	 * readAD reads up to twice this length and returns only the second half.
	 */
	private final int MAX_AUTHENTICATION_DATA_BUFFER_LEN = 60;
    private final int REC_BUFFER_SIZE = 256;
	
	private final int ERROR = -1;
	private final int NO_UPDATE = 0;
	private final int UPDATE = 1;
	
	/* 解压结果 */
	private int unzip = 1;
	
	/**
	 * Polled by run; -1 means the worker's download has not finished yet.
	 */
	private int updateApk = -1;	/* -1:   初始状态
	 							   1:	更新成功
								   0:	更新失败*/
	private long downSize = 0;	/* 已下载文件大小 */
	/**
	 * Starts at 1 so the divisor in run's progress formula is nonzero before the first download
	 * sets it.
	 */
	private long apkSize = 1;	/* apk 文件总大小 */
	
	/* 是否存在已经成功升级的 服务器程序 */
	private boolean isDownloaded = false;
	/* 已升级的文件名称 */
	public ArrayList<String> apkNameList = null;
	
	/**
	 * 获取更新文件服务器地址
	 * 
	 * @return 更新文件服务器地址
	 */
	private String getDownloadFileAddress()
	{
		InputStream readSoc = null;
		OutputStream writeSoc = null;
		Socket socket = null;
		try
		{
			// Every failure path ends in an empty string, which updateThread treats as ERROR.
			socket = new Socket();
			SocketTool socketTool = new SocketTool();
			byte[] serverAD = new byte[REC_BUFFER_SIZE];
			byte[] serverPort = new byte[REC_BUFFER_SIZE];
			
			int countTmp = JniLog.getAuthenServer(serverAD, serverPort);
            // A -1 from the native lookup aborts before any connection is opened.
            if ( countTmp == -1 )
            {
            	return "";
            }
            
            // The buffers are zero-filled past the written bytes, and trim removes those trailing
            // NUL characters along with spaces.
            boolean isConnet = socketTool.socketConnect(socket, new String(serverAD).trim(), 
            		new String(serverPort).trim(), 30000, 30000);
            
            if ( isConnet )
            {
            	readSoc = socket.getInputStream();
            	writeSoc = socket.getOutputStream();
            	byte[] content = new byte[1024];
            	int sendCount = JniLog.getConfigMS(strIMEI.getBytes(), readAD(), content);
            	writeSoc.write(content, 0, sendCount);
            	
            	// 读取返回值
            	byte[] readValue = new byte[1024];
            	// Only one read is made; at end of stream valueLength is -1 and no address is
            	// returned.
            	int valueLength = readSoc.read(readValue);
            	
            	byte[] addressData = new byte[REC_BUFFER_SIZE];
            	JniLog.getUrlAddress(readValue, valueLength, addressData);
            	
            	if ( valueLength > 0 )
            	{
            		String address = new String(addressData).trim();
            		return address;
            	}
            }
            
            return "";
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (writeSoc != null)
			{
				try
				{
					writeSoc.close();
				}
				catch (IOException e)
				{
				}
			}
			if (readSoc != null)
			{
				try
				{
					readSoc.close();
				}
				catch (IOException e)
				{
				}
			}
			if (socket != null)
			{
				try
				{
					socket.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		
		// Reached only after an IOException was caught.
		return "";
	}

	/**
	 * 通过http访问下载指定软件，并保存到本地相应目录
	 * 
	 * @param httpUrl
	 * @param saveFileName
	 * @return 获取文件成功:1  或 获取文件失败:0
	 */
	private int getDownloadFileUsedHttp(String httpUrl, String saveFileName)
	{
		// Returns 1 once the whole body is copied and 0 on any exception.
		InputStream inStream = null;
		FileOutputStream outStream = null;
		try
		{
			/* 设置httpClient的连接和读取超时 */
			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);
			
			HttpGet httpRequest = new HttpGet(httpUrl);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpResponse response = httpclient.execute(httpRequest);
			
			inStream = response.getEntity().getContent();
			// The content length becomes the divisor for run's progress; the config download also
			// overwrites it.
			apkSize = response.getEntity().getContentLength();

			// MODE_PRIVATE replaces any existing file of the same name.
			outStream = context.openFileOutput(saveFileName, Context.MODE_PRIVATE);

			byte[] buffer = new byte[2048];
			int len;
			while ((len = inStream.read(buffer)) != -1)
			{
				outStream.write(buffer, 0, len);
				// downSize is never reset here; run zeroes it before each package.
				downSize += len;
			}
			return 1;
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (outStream != null)
			{
				try
				{
					outStream.close();
				}
				catch (IOException e)
				{
				}
			}
			if (inStream != null)
			{
				try
				{
					inStream.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		return 0;
	}
	
	/**
	 * 使用sax解析解析xml文件
	 * 
	 * @param parseXML
	 * @return 解析成功返回true
	 */
	private boolean parserConfigFile(ParseXML parseXML)
	{
		// Parses the config.xml that updateThread saved, with ParseXML collecting the entries; a
		// missing file, an I/O error or a SAX error yields false.
		FileInputStream inputStream = null;
		try
		{
			inputStream = context.openFileInput(UPDATE_CONFIG_FILE_NAME);
			// 使用Xml类的 parse方法，对XML文档进行解析
			Xml.parse(inputStream, Xml.Encoding.UTF_8, parseXML);
			return true;
		}
		catch (FileNotFoundException e)
		{
		}
		catch (IOException e)
		{
		}
		catch (SAXException e)
		{
		}
		finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		return false;
	}
	
	/**
	 * 读取安全认证加密文件
	 * 
	 * @return 认证数据
	 */
	private byte[] readAD()
	{
		// Reads up to 120 bytes of the file named by JniLog.getAuthenFile and lets
		// JniLog.encryptFile transform them in place. On result 1 it returns bytes 60 to 119;
		// otherwise the 60 returned bytes stay zero.
		byte[] authenticationFileData = new byte[MAX_AUTHENTICATION_DATA_BUFFER_LEN * 2];
        byte[] returnData = new byte[MAX_AUTHENTICATION_DATA_BUFFER_LEN];
        
        
        FileInputStream fis = null;
        try 
        {
        	byte[] authenFileByte = new byte[REC_BUFFER_SIZE];
        	JniLog.getAuthenFile(authenFileByte);
        	String authenFileName = new String(authenFileByte).trim();
        	fis = context.openFileInput(authenFileName);
        	
			// A single read fills the buffer; only count bytes are passed on for encryption.
			int count = fis.read(authenticationFileData);
			if (count > 0)
			{
				int encryptCount = JniLog.encryptFile( authenticationFileData , count );
	            if (encryptCount == 1)
			 	{
	            	System.arraycopy(authenticationFileData, MAX_AUTHENTICATION_DATA_BUFFER_LEN, returnData, 0, MAX_AUTHENTICATION_DATA_BUFFER_LEN);
			    }
			 }
		} catch (IOException e) {
			e.printStackTrace();
		}
        finally
        {
        	if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (IOException e)
				{
				}
			}
        }
        return returnData;
	}

	/**
	 * 下载并解压服务程序
	 * 
	 * @param urlAddress
	 *            服务程序下载地址
	 * @param apkName
	 *            服务程序名
	 */
	public void doNewVersionUpdate(String urlAddress, String apkName)
	{
		/* 下载文件名 */
		StringBuffer fileNameBuffer = new StringBuffer();
		// Example: apkName "cserverA" downloads urlAddress+".zip" to files/cserverA.zip, deletes
		// SOFT_PATH+"cserverA", then unzips SOFT_PATH+"cserverA.zip" into SOFT_PATH+"cserverA".
		fileNameBuffer.append(apkName);
		fileNameBuffer.append(".zip");
		String fileNameStr = fileNameBuffer.toString();
		
		/* 连接中服务地址 */
		StringBuffer urlAddressBuffer = new StringBuffer();
		urlAddressBuffer.append(urlAddress);
		urlAddressBuffer.append(".zip");
		String urlAddressStr = urlAddressBuffer.toString();
		
		// run polls this value, and a 0 makes it report an error and stop waiting.
		updateApk = getDownloadFileUsedHttp(urlAddressStr, fileNameStr);
		if ( updateApk == 1 )
		{			
			fileNameBuffer.delete(0, fileNameBuffer.length());
			fileNameBuffer.append(SOFT_PATH);
			fileNameBuffer.append(apkName);
			File file = new File(fileNameBuffer.toString());
			// Removes the previously extracted copy before unzipping the new one.
			if (file.exists())
			{
				file.delete();
			}
			
			/* 解压文件 */
			urlAddressBuffer.delete(0, urlAddressBuffer.length());
			urlAddressBuffer.append(fileNameBuffer.toString());
			urlAddressBuffer.append(".zip");
			// run treats 0 as success and -1 as failure; any other value keeps it polling.
			unzip = Jni_ZipUtil.unzip(urlAddressBuffer.toString(), fileNameBuffer.toString());
		}		
	}
	
	/**
	 * 获取apk文件大小
	 */
	public long getApkSize()
	{
		return apkSize;
	}
	
	/**
	 * 获取已下载文件大小
	 */
	public long getDownSize()
	{
		return downSize;
	}
	
	/**
	 * 获取解压结果
	 */
	public int getUnzip()
	{
		return unzip;
	}
	
	/**
	 * 获取下载文件结果
	 */
	public int getUpdateApk()
	{
		return updateApk;
	}
	
	/**
	 * 通过连接服务器，获取需要更新的文件列表并逐个下载解压
	 */
	@Override
	public void run() {
		super.run();
		// Recreated on every run, so it lists only the files upgraded by this pass.
		apkNameList = new ArrayList<String>();
		int updateFlag = updateThread();
		Log.e( "lib" , "updateThread end" );
		if (updateFlag == ERROR)//检测是否存在更新文件，存在则下载服务器程序
		{
			Message msg = new Message();
			msg.what = -1;
			hander.sendMessage(msg);
		}
		else if (updateFlag == NO_UPDATE)
		{
			Message msg = new Message();
			msg.what = -2;
			hander.sendMessage(msg);
		}
		else if ( apkUrlList != null )
		{
			// Packages are handled one at a time; the poll loop below waits for each worker before
			// the next URL starts.
			for (final String apkUrl : apkUrlList)
			{
				Message msg = new Message();
				msg.what = 10;
				hander.sendMessage(msg);
				
				// Clears the previous package's results before the worker starts, so the poll
				// cannot act on stale values.
				downSize = 0;
				updateApk = -1;
				unzip = 1;
				
				// The file name is the last path segment, e.g. "a/b/cserverA" gives "cserverA".
				final String apkName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
				new Thread(new Runnable() 
				{
					@Override
					public void run() 
					{
						doNewVersionUpdate(apkUrl, apkName);
					}
				}).start();
				
				while (true)
				{
					Message msg2 = new Message();
					// Maps 0..apkSize onto 10..100; with downSize 500 and apkSize 1000 this gives
					// 45 + 10 = 55.
					msg2.what = (int)((downSize * 90) / apkSize) + 10;				
					hander.sendMessage(msg2);
					// Failure is checked before success, so a failed download ends the wait even
					// though unzip never ran.
					if (updateApk == 0 || unzip == -1)//apk下载失败或者解压失败
					{
						Message msg3 = new Message();
						msg3.what = -1;
						hander.sendMessage(msg3);
						break;
					}
					else if (unzip == 0)//apk解压成功
					{
						Message msg3 = new Message();
						msg3.what = 100;
						
						isDownloaded = true;
						apkNameList.add(apkName);
						
						hander.sendMessage(msg3);
						break;
					}
					try 
					{
						sleep(1000);//给解压时间，1s执行一次
					} 
					catch (InterruptedException e) 
					{
					}
				}
			}
			// Sent once after all packages, only if at least one unzip succeeded.
			if(isDownloaded)
			{
				Message msg3 = new Message();
				msg3.what = -100;
				hander.sendMessage(msg3);
			}
		}
			
	}
	
	/**
	 * Does not start the thread; the caller must call start.
	 */
	public AutoUpdateVer(Context context, Handler handler, String strIMEI) 
	{
		this.context = context;
		this.hander = handler;
		this.strIMEI = strIMEI;
	}
	
	/**
	 * 检测配置文件版本，文件md5；是否位更新文件，将需要更新的文件添加到更新列表
	 * 
	 * @return 出错:-1  无需更新:0  需要更新:1
	 */
	public int updateThread()
	{
		// Stays ERROR if the address is empty or lacks "http", or if the config file cannot be
		// parsed.
		int syncResult = ERROR;
		
		String urlAddress = getDownloadFileAddress();
		if (!"".equals(urlAddress) && urlAddress.indexOf("http") >= 0)
		{
			StringBuffer urlBuffer = new StringBuffer();
			/* 下载 config.xml 配置文件 */
			urlBuffer.append(urlAddress);
			// The config file name is appended directly, whereas package URLs below insert a
			// slash.
			urlBuffer.append(UPDATE_CONFIG_FILE_NAME);
			int updateFlag = getDownloadFileUsedHttp(urlBuffer.toString(), UPDATE_CONFIG_FILE_NAME);
			if (updateFlag == 0)
			{
				return ERROR;
			}
			
			ParseXML parseXML = new ParseXML();
			if (parserConfigFile(parseXML))	/* 读取 config.xml文件内容 */
			{
				List<UpdateFiles> upFilesList = parseXML.getUpdateFilesList();
				
				apkUrlList = new ArrayList<String>();
				int updateCount = 0;
				for (UpdateFiles updateFiles : upFilesList)
				{
					String serverApkName = updateFiles.getServerApkName();
					String serverMD5 = updateFiles.getServerMD5();
					
					// One incomplete entry aborts the whole check, even if earlier entries were
					// already queued.
					if (null == serverApkName || null == serverMD5)
					{
						return ERROR;
					}
					// Names containing "cserver" in any case are always queued, with no MD5
					// comparison.
					if (serverApkName.toLowerCase().contains("cserver"))
					{
						urlBuffer.delete(0, urlBuffer.length());
						urlBuffer.append(urlAddress);
						urlBuffer.append("/");
						urlBuffer.append(serverApkName);

						apkUrlList.add(urlBuffer.toString());
						
						updateCount ++;				
					}
					else//非服务器程序：比较本程序安装包的md5，不一致则加入更新列表
					{
						String filePath = "";		//文件路径
						try {
							// If the package is not found, filePath stays empty and is hashed as
							// it is.
							filePath = context.getPackageManager().getPackageInfo("com.evlerel.marine", 0).applicationInfo.sourceDir;
						} catch (PackageManager.NameNotFoundException e) {	
						}
						String md5str = JniLog.GetFileMd5(filePath);  //获取文件md5
						// An equal MD5 means the installed package already matches, so nothing is
						// queued.
						if (md5str.equals(serverMD5))
						{
							continue;
						}
						else
						{
							urlBuffer.delete(0, urlBuffer.length());
							urlBuffer.append(urlAddress);
							urlBuffer.append("/");
							urlBuffer.append(serverApkName);
							apkUrlList.add(urlBuffer.toString());
							updateCount ++;
						}
					}
				}
				
				// UPDATE tells run to process apkUrlList; NO_UPDATE leads to the -2 message.
				if (updateCount > 0)
				{
					syncResult = UPDATE;	/* 需要升级 */
				}
				else
				{
					syncResult = NO_UPDATE;	/* 不需要升级 */
				}
			}
		}
		return syncResult;
	}
}
