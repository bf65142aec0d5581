/*
 * Static helpers shared across the app: creating, listing and recursively deleting directories;
 * building a build stamp from native calls; converting between ints and bytes; mapping Android
 * network types onto the app's own codes; and lenient string parsing. init() loads settings by
 * first copying a bundled config asset to external storage if it is absent, then reading
 * semicolon-separated records into Constant's server entries and the static settingInfo. detailId,
 * orderId, settingInfo and the 4-byte result buffer are shared static state, so callers see each
 * other's writes.
 */
package com.evlerel.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.evlerel.constant.Constant;
import com.evlerel.setting.Setting;
import com.evlerel.task.call.PhoneUtils;
import com.evlerel.task.log.JniLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

/**
 * 测试工程的工具集
 */
public class CUntil
{
	public static int													 detailId	= 0;
	public static int													 orderId	= 0;

	/**
	 * Filled by getSettingInfo during init with the FTP address, port, user and password read from
	 * the config file.
	 */
	public static Setting												 settingInfo= new Setting(); 

	private static void CreadtWorkDirectory()
	{
	}
	
	/**
	 * mkdirs also creates missing parent directories; its boolean result is not checked.
	 */
	private static void creatDirectory(String dir){
		File file = new File(dir);
		if(!file.exists()){
			file.mkdirs();
		}
	}

	/**
	 * @Description: 删除目录下所有的文件夹和文件 @param path @return void 返回类型
	 */
	public static void delDirsAndFiles(String path)
	{
		File file = new File(path);
		// Children are deleted first because File.delete only removes an empty directory; for a
		// path that does not exist, delete just returns false.
		if(file.isDirectory()){
			File[] tempList = file.listFiles();
			for (int i = 0; i < tempList.length; i++)
			{
				delDirsAndFiles(tempList[i].getPath());

			}
			file.delete();
		}else{
			file.delete();
		}
	}
	
	private static void fill(List<String> directoryEntries,File[] files)
	{
		
		for (File file : files)
		{
			// Unreadable entries are left out, and only bare names, not full paths, are added.
			if (!file.canRead())
			{// 不能读取的文件不显示
				continue;
			}
			String entryName=file.getName();
			directoryEntries.add(entryName);
		}
	}
	
	public static void fillWithRoot(List<String> directoryEntries,String path) 
	{

		   // A null list is ignored; otherwise the list is always cleared first, so a missing path
		   // or a plain file leaves it empty.
		   if (directoryEntries != null)
		   {
			   directoryEntries.clear();

			   File f = new File(path);
			   if(f.exists() && f.isDirectory()){
				   fill(directoryEntries,f.listFiles());
			   }			  
		   }
	}
	
	
	/**
	 * 取得当前编译时间
	 * 
	 * @return
	 */
	public static String getBuildInfo()
	{
		StringBuffer sBuffer = new StringBuffer();
		String str = "";
		byte[] buff = new byte[20];
		// The native calls fill fixed buffers of 20 and 10 bytes; trim drops padding, including
		// NUL bytes, so the result reads "Build <date> <time>".
		JniLog.getCompileDate(buff);
		str = new String(buff);
		byte[] timeBuff = new byte[10];
		JniLog.getCompileTime(timeBuff);
		String temp = new String(timeBuff);
		sBuffer.append("Build ").append(str.trim()).append(" ").append(temp.trim());
		return sBuffer.toString();
	}

	private static StringBuffer	 buffer		   = new StringBuffer();

	public static String null2String(String input)
	{
		if (input == null)
			input = "";
		return input;
	}

	
	/**
	 * 读取FTP返回信息
	 * 
	 * @param ctrlIs
	 * @return
	 * @throws IOException
	 */
	public static String readFtpReply(BufferedReader ctrlIs) throws IOException
	{
		// Returns only the first reply line (e.g. "220-Welcome"), or "-1" when the stream has
		// ended; continuation lines are read and discarded.
		String respLine = ctrlIs.readLine();
		String openResp = "-1";
		if (respLine == null)
			return openResp;
		else
			openResp = respLine;
		// Expects every reply line to begin with the three-character status code.
		String respCode = respLine.substring(0, 3);
		// Example: after "220-Welcome", lines are skipped until one such as "220 Ready" appears.
		if (respLine.length() >= 4 && '-' == respLine.charAt(3))
		{
			// 多行应答：读到以相同应答码加空格开头的行为止
			do
			{
				respLine = ctrlIs.readLine();
			} while (respLine.length() <= 3 || ' ' != respLine.charAt(3) || !respCode.equals(respLine.substring(0, 3)));
		}
		return openResp;
	}

	/**
	 * Little-endian: 0x01020304 yields {0x04,0x03,0x02,0x01}. Every call returns the same static
	 * array, so copy the result before the next call overwrites it.
	 */
	public static byte[]	intToByteArray(int num)
	{
		Arrays.fill(result, (byte) 0);
		result[3] = (byte) ((num >> 24) & 0xff);
		result[2] = (byte) ((num >> 16) & 0xff);
		result[1] = (byte) ((num >> 8) & 0xff);
		result[0] = (byte) (num & 0xff);
		return result;
	}

	/**
	 * Shared output buffer for intToByteArray; it is not allocated per call.
	 */
	static byte[]	result	  = new byte[4];

	/**
	 * Reads big-endian, the opposite byte order from intToByteArray: bytes {0x01,0x02,0x03,0x04}
	 * at pos give 16909060. Four bytes must be available from pos. Values above 0x7FFFFFFF come
	 * back negative because the result is an int.
	 */
	public static int unsigned4BytesToInt(byte[] buf, int pos)
	{
		int firstByte = 0;
		int secondByte = 0;
		int thirdByte = 0;
		int fourthByte = 0;
		int index = pos;
		firstByte = (0xFF & buf[index++]);
		secondByte = (0xFF & buf[index++]);
		thirdByte = (0xFF & buf[index++]);
		fourthByte = (0xFF & buf[index++]);
		return (int) ((firstByte << 24 | secondByte << 16 | thirdByte << 8 | fourthByte) & 0xFFFFFFFFl);
	}

	/**
	 * 获取网络类型（GSM或CDMA）
	 * 
	 * @return
	 */
	public static int getNetWorkType(int mNetworkType)
	{
		int flag = 0;
		// Example: NETWORK_TYPE_HSPA maps to NETWORK_TYPE_WCDMA (2); any type not listed,
		// including NETWORK_TYPE_UNKNOWN, maps to 0.
		switch (mNetworkType)
		{
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE: 
				flag = NETWORK_TYPE_GSM;                      //GSM网络的一些特征   
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				flag = NETWORK_TYPE_WCDMA;                  //WCDMA网络的另外一些特征   
				break;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				flag = NETWORK_TYPE_CDMA;
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				flag = NETWORK_TYPE_CDMA2000;
				break;
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				flag = NETWORK_TYPE_CDMA1X;
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				flag = NETWORK_TYPE_LTE;
				break;
			default:
				flag = NETWORK_TYPE_UNKONW;
				break;
		}
		return flag;
	}

	public static final int	NETWORK_TYPE_UNKONW		= 0x0; //未知

	public static final int	NETWORK_TYPE_GSM		= 0x1; //GSM网络的一些特征

	public static final int	NETWORK_TYPE_WCDMA		= 0x2; //另外一些WCDMA网络特征

	public static final int	NETWORK_TYPE_LTE		= 0x3; //LTE

	public static final int NETWORK_TYPE_CDMA		= 0X4;   //电信--CDMA 2G
	
	public static final int NETWORK_TYPE_CDMA2000	= 0x5;    //电信--ctda 3G
	
	public static final int NETWORK_TYPE_CDMA1X		= 0x6;  //1xRTT
	

	
	/**
	 * Called only from init. The config file lives on external storage at a path PhoneUtils builds
	 * from configDir; when it is missing, the asset with the same file name is copied there before
	 * it is read.
	 */
	private static void getSettingInfo(Context context)
	{
		String configDir = "/BRAVILOR/VIKI/CONFIG/";
		String configFileName = "Berry.ccd";
		File file = new File(PhoneUtils.getSDPath() + PhoneUtils.getVikiPathStringValue(context, configDir + configFileName));

		if (!file.exists())
		{
			File path = new File(PhoneUtils.getSDPath() + PhoneUtils.getVikiPathStringValue(context, configDir));
			// The directory must exist before the FileOutputStream can create the file.
			path.mkdirs();
			try
			{
				file = new File(PhoneUtils.getSDPath() + PhoneUtils.getVikiPathStringValue(context, configDir + configFileName));
				InputStream is = context.getAssets().open(configFileName);

				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int count = 0;
				while ((count = is.read(buffer)) != -1)
				{
					fos.write(buffer, 0, count);
				}
				is.close();
				fos.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		BufferedReader bReader = null;
		FileInputStream fInputStream = null;
		InputStreamReader inputStreamReader = null;
		try
		{
			fInputStream = new FileInputStream(new File(PhoneUtils.getSDPath() + PhoneUtils.getVikiPathStringValue(context, configDir + configFileName)));
			inputStreamReader = new InputStreamReader(fInputStream);
			bReader = new BufferedReader(inputStreamReader);

			String temp = null;
			try
			{
				while ((temp = bReader.readLine()) != null)
				{
					// Each record has the form key;x;value, and only the first and third fields
					// are used; unknown keys are skipped. Key 101 sets the logIPset IP and FTP
					// address, 102 the port, 103 the user and 104 the password; 106 and 107 set
					// the loginIPset IP and port.
					String item[] = temp.split(";");

					if (item[0].equals("101"))
					{
						Constant.logIPset.setIp(item[2]);
						settingInfo.setFtpAddress(item[2]);
					}
					else if (item[0].equals("102"))
					{
						// A non-numeric port throws NumberFormatException, which exits the whole
						// loop, so later records are not applied.
						Constant.logIPset.setPort(Integer.parseInt(item[2]));
						settingInfo.setFtpPort(item[2]);
					}
					else if (item[0].equals("103"))
					{
						Constant.logIPset.setUsername(item[2]);
						settingInfo.setFtpUser(item[2]);
					}
					else if (item[0].equals("104"))
					{
						Constant.logIPset.setPassword(item[2]);
						settingInfo.setFtpPassword(item[2]);
					}
					else if (item[0].equals("106"))
					{
						Constant.loginIPset.setIp(item[2]);
					}
					else if (item[0].equals("107"))
					{
						Constant.loginIPset.setPort(Integer.parseInt(item[2]));
					}
				}
			}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Each close is wrapped separately so that one failing, or being null because opening
			// failed, does not skip the others.
			try
			{
				bReader.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				inputStreamReader.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				fInputStream.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Null or blank text gives 0; other non-numeric text throws NumberFormatException, unlike
	 * strToInt.
	 */
	public static int string2Int(String value){
		if(value == null || "".equals(value.trim()))
			return 0;
		return Integer.parseInt(value.trim());
	}
	
	/**
	 * Any parse failure, including null or text padded with spaces, returns defValue.
	 */
	public static int strToInt(String value, int defValue) {
		int ret = defValue;
		try {
			ret = Integer.valueOf(value);
		} catch (Exception e) {
		}
		return ret;
	}
	
	public static Long strToLong(String value, Long defValue) {
		Long ret = defValue;
		try {
			ret = Long.valueOf(value);
		} catch (Exception e) {
		}
		return ret;
	}
	
	
	
	

	/**
	 * True only for positive integers, e.g. "1"; "0", blank or null give false.
	 */
	public static boolean string2Boolean(String string){
		return string2Int(string) > 0;
	}

	/**
	 * CreadtWorkDirectory has an empty body, so init's real work is loading settings.
	 */
	public static void init(Context context)
	{
		CreadtWorkDirectory();
		getSettingInfo(context);
	}
}
