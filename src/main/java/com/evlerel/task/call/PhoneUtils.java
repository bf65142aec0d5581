/*
 * Static helpers for the app's call and test code. They cover clock and calendar values, trace
 * logging to external storage, pruning of old result folders, device and SIM identity, network
 * classification, cell location, and a set of SharedPreferences getters and setters. Most settings
 * live in the "config" preferences file; upgrade settings are in "VikiUpgradeUrl" and the mcc/mnc
 * string is in "vikimccMnc". File paths are built by swapping the VIKI token for the stored
 * "vikiPath" value, so the trace writer, the trace check and the result cleaner all find the same
 * folders. getLacCi stores its result under "GsmCellValue", and one of its branches reads the
 * carrier name that getProvidersName stored earlier, so that call order matters.
 */
package com.evlerel.task.call;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.PowerManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.evlerel.util.CUntil;
import com.evlerel.viki.manager.BroadCastManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class PhoneUtils {
	/**
	 * Reassigned by getPhoneIMEI and getCallState on every call; neither reads the previous value,
	 * so callers never see a stale manager.
	 */
	private static TelephonyManager mTelMgr;
	private static final String TAG = "PhoneUtils";
	public static String netState;
	public static String netName;
	/**
	 * Subscriber id from the last getProvidersName call; null when the device reported none.
	 */
	private static String IMSI;
	/**
	 * Carrier name chosen by the last getProvidersName call. It keeps its previous value when a
	 * new IMSI matches none of the known prefixes, and stays null until the first match or a null
	 * IMSI.
	 */
	public static String ProvidersName  = null;

	
	/**
	 * <p>
	 * 获取当前时间的string格式为：09 : 48
	 * 
	 * @return
	 */
	public static String GetCurrentTimeString() {
		Calendar calendar = Calendar.getInstance();
		// The hour is padded with a space and the minute with a zero, so 9:05 gives " 9 : 05" and
		// 14:30 gives "14 : 30".
		String string = "" + (calendar.get(Calendar.HOUR_OF_DAY) < 10 ? (" " + calendar.get(Calendar.HOUR_OF_DAY)) : calendar.get(Calendar.HOUR_OF_DAY)) + " : "
				+ (calendar.get(Calendar.MINUTE) < 10 ? ("0" + calendar.get(Calendar.MINUTE)) : calendar.get(Calendar.MINUTE));

		return string;
	}
	
	/**
	 * <p>
	 * 获取当前时间是哪一分钟，格式为：10
	 * 
	 * @return
	 */
	public static int GetCurrentMinute() {
		Calendar calendar = Calendar.getInstance();
		// Read from a calendar in the default time zone, so the value is 0 to 59.
		return (calendar.get(Calendar.MINUTE));

	}

	/**
	 * <p>
	 * 获取当前日期的string格式为：yyyy/mm/dd
	 * @return
	 */
	public static String GetCurrentDayString() {
		Calendar calendar = Calendar.getInstance();
		// Month and day are not padded, so single-digit values print as one digit. MONTH is
		// zero-based, hence the +1.
		String string = new StringBuilder().append(calendar.get(Calendar.YEAR)).append("/").append(calendar.get(Calendar.MONTH) + 1).append("/")
				.append(calendar.get(Calendar.DATE)).toString();
		return string;

	}
	
	/**
	 * <p>
	 * 获取当前时间的string格式为：hh : mm : ss
	 * @return
	 */
	public static String GetCurrentDayTimeString() {
		Calendar calendar = Calendar.getInstance();
		// Nothing is padded here either, so 9:05:07 prints as "9 : 5 : 7". Both trace writers use
		// this as each line's prefix.
		String string = new StringBuilder().append(calendar.get(Calendar.HOUR_OF_DAY)).append(" : ").append(calendar.get(Calendar.MINUTE)).append(" : ")
				.append(calendar.get(Calendar.SECOND)).toString();
		return string;

	}
	
	/**
	 * <p>
	 * 获取当天零点的毫秒时间
	 * @return
	 */
	public static long GetCurrentDay() {
		Calendar calendar = Calendar.getInstance();
		// Clearing hour, second, minute and millisecond leaves today's local midnight. The
		// divide-then-multiply by 1000 only drops milliseconds, which are already zero here.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return (calendar.getTimeInMillis() / 1000) * 1000;
	}
	
	/**
	 * <p>
	 * 获取当前周（周一）零点的毫秒时间
	 * @return
	 */
	public static long getWeekFristDay() {
		Calendar calendar = Calendar.getInstance();
		// This set call clears hour, minute and second but not milliseconds; the /1000*1000 below
		// removes the leftover milliseconds.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
		// 1代表星期天，2代表星期一
		calendar.set(Calendar.DAY_OF_WEEK, 2);
		// Setting DAY_OF_WEEK moves to Monday inside the calendar's current week. That Monday can
		// fall after today when the locale's week starts on Sunday.
		long lCurrentTime = (calendar.getTimeInMillis() / 1000) * 1000;
		// A Monday after today's midnight belongs to the next week, so 604,800,000 ms (seven days)
		// are subtracted. For example, on a Sunday in a Sunday-first week Monday is tomorrow, and
		// the result becomes the Monday six days earlier.
		if (lCurrentTime > GetCurrentDay()) {
			lCurrentTime -= 86400 * 1000 * 7;
		}
		return lCurrentTime;
	}
	
	/**
	 * <p>
	 * 获取当前月第一天零点的毫秒时间
	 * @return
	 */
	public static long GetMonthFristDay() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
		// getActualMinimum gives the month's first day, so the result is midnight on the first of
		// the current month.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
		return (calendar.getTimeInMillis() / 1000) * 1000;
	}


	/**
	 * 获取星期
	 * @return
	 */
	public static String getWeekOfDate() {
        String[] weekDaysName = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes weekDaysName
        // directly. The clamp only guards against a value below 1.
        int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (intWeek < 0) {
        	intWeek = 0;
        }
        return weekDaysName[intWeek];
  }

	/**
	 * 获取当前日期的string格式为：yyyymmdd格式
	 * @return
	 */
	public static String GetToDayFileName() {
        Date date = new Date();
        date.setTime(System.currentTimeMillis());
        // Eight digits, used as the date part of the daily trace file name.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd"); 
        return df.format(date);
  }

	/**
	 * 获取当前日期的前两天的日期
	 * @return
	 */
	public static String GetRemoveFileName() {
        Date date = new Date();
        // Steps back 172,800,000 ms (48 hours) and keeps hours, minutes and seconds. The 14-digit
        // result is then comparable as a number with the result folder names in DelHistoryFile.
        date.setTime(System.currentTimeMillis() - (1000 * 60) * 60 * 24 * 2);
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss"); 
        return df.format(date);
  }
	
	/**
	 * 保存log调试信息
	 * @param line
	 * @param context
	 * @return
	 */
	public static boolean saveTraceToFile(String line, Context context){
		// Writing needs mounted external storage and an existing trace directory. Otherwise
		// nothing is written and false is returned.
		if (PhoneUtils.ExistSDCard() == false) {
			return false;
		}
		if (PhoneUtils.isTraceFileExist(context) == false) {
			return false;
		}
		// One file per day: "trace" plus today's yyyyMMdd, with the VIKI segment replaced by the
		// stored vikiPath. Repeated calls on the same day append to it.
		String path = PhoneUtils.getVikiPathStringValue(context, "/mnt/sdcard/SAMPLECORP/VIKI/trace" + PhoneUtils.GetToDayFileName() + ".txt");
                
        try {
            // The file is opened in append mode and closed on every call. An IOException is only
            // printed, so true is still returned after a failed write.
            FileWriter fileWriter = new FileWriter(path, true);
            // Each entry is the unpadded time, a colon and the text, followed by a space and
            // "\n\r".
            fileWriter.write(PhoneUtils.GetCurrentDayTimeString() + ":" + line + " " + "\n\r");
            fileWriter.close();
        } catch (IOException e) {
                e.printStackTrace();
        }
		return true;
	}
	
	/**
	 * 保存log调试信息
	 * @param line
	 * @return
	 */
	public static boolean saveTraceToFileMust(String line){
		// Works like saveTraceToFile but skips the trace-directory check and the vikiPath
		// substitution, so it always writes under the fixed VIKI path.
		if (PhoneUtils.ExistSDCard() == false) {
			return false;
		}
		String path = "/mnt/sdcard/SAMPLECORP/VIKI/trace" + PhoneUtils.GetToDayFileName() + ".txt";
        try {
            FileWriter fileWriter = new FileWriter(path, true);
            fileWriter.write(PhoneUtils.GetCurrentDayTimeString() + ":" + line + " " + "\n\r");
            fileWriter.close();
        } catch (IOException e) {
                e.printStackTrace();
        }
		return true;
	}
	
	/**
	 * 删除文件夹里面的所有内容
	 * @param path
	 * @return
	 */
	 private static boolean delAllFile(String path) {  
	        // Returns true only when at least one subdirectory was found. A folder holding only
	        // plain files is emptied but reports false.
	        boolean flag = false;  
	        File file = new File(path);  
	        if (!file.exists()) {  
	          return flag;  
	        }  
	        if (!file.isDirectory()) {  
	          return flag;  
	        }  
	        String[] tempList = file.list();  
	        File temp = null;  
	        for (int i = 0; i < tempList.length; i++) {  
	           // Adds a separator between path and child name only when the caller's path does not
	           // already end with one.
	           if (path.endsWith(File.separator)) {  
	              temp = new File(path + tempList[i]);  
	           } else {  
	               temp = new File(path + File.separator + tempList[i]);  
	           }  
	           if (temp.isFile()) {  
	              temp.delete();  
	           }  
	           if (temp.isDirectory()) {  
	              // File.delete removes a directory only when it is empty, so the subtree is
	              // cleared before the folder itself is removed.
	              delAllFile(path +"/"+ tempList[i]);//先删除文件夹里面的文件  
	              delFolder(path +"/"+ tempList[i]);//再删除空文件夹  
	              flag = true;  
	           }  
	        }  
	        return flag;  
	      }  
	     
	    private static void delFolder(String folderPath) {  
	         try {  
	            // delAllFile calls back into this method for each nested folder, so a whole tree
	            // is removed depth-first. Any exception is printed and swallowed.
	            delAllFile(folderPath); //删除完里面所有内容  
	            String filePath = folderPath.toString();  
	            java.io.File myFilePath = new java.io.File(filePath);  
	            myFilePath.delete(); //删除空文件夹  
	         } catch (Exception e) {  
	           e.printStackTrace();   
	        }  
	   }  
	    
	/**
	 * 删除2天前的历史结果文件夹
	 * @param context
	 */
	public static void DelHistoryFile(Context context){
		// Result folders are expected to be named by a numeric timestamp in the same
		// yyyyMMddHHmmss form that GetRemoveFileName returns.
		String path =  PhoneUtils.getVikiPathStringValue(context, "/mnt/sdcard/SAMPLECORP/VIKI/RESULT/");
		File file = new File(path);
		// listFiles returns null when the folder is missing or unreadable; the null check below
		// turns that case into a no-op.
		File[] tempList = file.listFiles();
		int MAXRESULTSIZE = 10;
        List filesList = new ArrayList(MAXRESULTSIZE);
         
        String yesterDay = GetRemoveFileName();
        if(tempList!= null){
	        for(int i = 0; i < tempList.length; i++)
	        {
	        	if(tempList[i].isDirectory()){
	        		// Plain files are skipped before parsing. A directory whose name is not
	        		// numeric makes Long.valueOf throw NumberFormatException, which this method
	        		// does not catch.
	        		long filename = Long.valueOf(tempList[i].getName());
		        	// Both sides share the same 14-digit field order, so an earlier timestamp is a
		        	// smaller number. Folders stamped more than 48 hours ago are removed.
		        	if(filename < Long.valueOf(yesterDay)){
		        		Log.d("shanchu","del file:" + tempList[i].toString());
		        		delFolder(tempList[i].toString());
		        	}
	        	}
	        } 
        }
	}
	
	public static boolean isTraceFileExist(Context context){
		// Tests for the trace directory (with the VIKI segment swapped), not for today's trace
		// file.
		String path =  PhoneUtils.getVikiPathStringValue(context, "/mnt/sdcard/SAMPLECORP/VIKI/trace/");
		File file = new File(path);
		if(file.exists()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 *
	 * @desc 判断是否有SDcard
	 */
	public static boolean ExistSDCard() {
		// Only MEDIA_MOUNTED counts; read-only, shared or removed storage returns false.
		if (android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}
	
	/**
	 * 获得手机型号
	 * @return
	 */
	public static String getDeviceModel()
	{
		return android.os.Build.MODEL;
	}
	
	/**
	 * 获得android版本号
	 * @return
	 */
	public static String getAndroidSDKVersion()
	{
		return android.os.Build.VERSION.RELEASE;
	}
	
	/**
	 * 获取厂商信息
	 * @return
	 */
	public static String getMakeCorp()
	{
		// Returned upper-cased, with "" in place of null.
		String corp = android.os.Build.MANUFACTURER;
		if (corp == null)
		{
			return "";
		}
		return corp.toUpperCase();
	}
		
	/**
	 * 获取保存的IMEI
	 * @param context
	 * @return
	 */
	private static String getImei(Context context) {
		// The fallback device id is kept under "myImei" in "config"; mode 0 is MODE_PRIVATE.
		SharedPreferences pref = context.getSharedPreferences("config", 0);
		String imei = pref.getString("myImei", "");
		return imei;
	}

	private static void setImei(Context context, String imei) {
		SharedPreferences pref = context.getSharedPreferences("config", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("myImei", imei);
		editor.commit();
	}
	public static String getPhoneIMEI(Context context) {
		String mImei = null;
		mTelMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId can return null or an empty string, which the steps below handle.
		mImei = mTelMgr.getDeviceId();

		// A null or empty device id falls back to the stored value, then to a fresh random UUID.
		// Whichever is used is written back, so later calls keep returning the same id. This
		// method therefore never returns an empty string.
		if (mImei == null)
			mImei = "";
		if (mImei.length() == 0) {
			mImei = getImei(context);
			if (mImei.length() == 0) {
				mImei = UUID.randomUUID().toString();
			}
			setImei(context, mImei);
		}
		return mImei;
	}
	/**
	 * 获取用户名
	 * @param context
	 * @return
	 */
	public static String getRegUserName(Context context) {
		// Defaults to "10010" when no user has been saved. CheckUser treats that value as "no
		// registered user", and clearUserInfo writes it back.
		SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return pref.getString("user_name", "10010");
	}

	public static void setRegUserName(Context context, String user_name) {
		SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Every "+86" occurrence is removed before saving, matching how GetPhoneNumber and
		// GetSIMNumber strip it.
		editor.putString("user_name", user_name.replace("+86", ""));
		editor.commit();
	}
	
	/**
	 * 获取手机号码
	 * @param context
	 * @return
	 */
	public static String GetPhoneNumber(Context context) {
		String szImei = "";
		try {
			TelephonyManager mTmgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// When the line number is null or empty, the device-id path supplies the value
			// instead.
			szImei = mTmgr.getLine1Number();
			if (szImei != null)
				szImei = szImei.replace("+86", "");
			else
				szImei = PhoneUtils.getPhoneIMEI(context);
			if (szImei.length() == 0) {
				szImei = PhoneUtils.getPhoneIMEI(context);
			}
			if (szImei.length() == 0) {
				szImei = "10010";
				BroadCastManager.SentUserValid(context, false);
				saveTraceToFile("SentUserValid : false",context);
			}
		} catch (Exception e) {
			// Any exception from the telephony calls yields "10010", broadcasts that the user is
			// not valid, and writes a trace line.
			e.printStackTrace();
			szImei = "10010";
			BroadCastManager.SentUserValid(context, false);
			saveTraceToFile("SentUserValid : false",context);
		}
		return szImei;
	}
	
	public static String GetSIMNumber(Context context) {
		String szImei = "";
		try {
			TelephonyManager mTmgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			szImei = mTmgr.getLine1Number();
			if (szImei != null)
				szImei = szImei.replace("+86", "");
			else
				szImei = "";
			// Keeps at most the first 11 characters. Unlike GetPhoneNumber there is no device-id
			// fallback, so an unknown number returns "".
			if (szImei.length() > 11) {
				szImei = szImei.substring(0, 11);
			}
		} catch (Exception e) {
			e.printStackTrace();
			szImei = "";
			BroadCastManager.SentUserValid(context, false);
			saveTraceToFile("SentUserValid : false",context);
		}
		return szImei;
	}
	
	public static String GetMobileCellType(Context context) {
		String szType = "";
		// The network type is mapped to the labels below. Any type not listed, including unknown,
		// gives "".
		int mType = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
					
		Log.d("PhoneUtils","type=" + mType);

		switch (mType) {
		/**
		 * 2G
		 * NETWORK_TYPE_CDMA //电信的2g网络
		 */
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
			szType = "GSM";
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			szType = "CDMA";
			break;
			
		/**
		 * 3G
		 * NETWORK_TYPE_EVDO_A //电信的3g网络
		 */
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			szType = "WCDMA";
			break;

		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			szType = "CDMA2000";
			break;

		/**
		 * 4G
		 */
		case TelephonyManager.NETWORK_TYPE_LTE: 
			szType = "LTE";
			break;
		default:
			szType = "";
			break;
		}
		return szType;
	}


	public static boolean NetCanConn(String szType) {
		// Only the exact string "CONNECTED" counts as connected.
		if (szType.equals("CONNECTED")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean NetCanUploadLog(String szConnect, String szType,String szSubType) {
		// Upload is allowed on a connected WIFI link. On MOBILE only the WCDMA and LTE branches
		// return true; GSM and every other combination return false.
		if (szConnect.equals("CONNECTED")) {
			if (szType.equals("WIFI")) {
				return true;
			} else if(szType.equals("MOBILE") && szSubType == "GSM"){
				return false;
			} else if(szType.equals("MOBILE") && szSubType == "WCDMA"){
				return true;
			} else if(szType.equals("MOBILE") && szSubType == "LTE"){
				return true;
			}else{
				return false;
			}
		} else {
			return false;
		}
	}

	public static boolean checkVersion(Context context, String str) {
		// With nothing stored the version is "", so only an empty argument matches.
		return getRegVersion(context).equals(str);
	}
	
	public static void clearVersion(Context context) {
		SharedPreferences pref = context.getSharedPreferences("config", 0);
		SharedPreferences.Editor editor = pref.edit();
		// Writes "0" rather than removing the key, so getRegVersion afterwards returns "0", not
		// its "" default.
		editor.putString("version", "0");
		editor.commit();
	}
	public static void clearUserInfo(Context context) {
		SharedPreferences pref = context.getSharedPreferences("config", 0);
		SharedPreferences.Editor editor = pref.edit();
		// Restores the same default that getRegUserName returns, so CheckUser then treats the
		// device as unregistered.
		editor.putString("user_name", "10010");
		editor.putString("version", "0");
		editor.commit();
	}
	public static long getRegTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Returns 0 when no registration time was saved.
		return pref.getLong("regTime", 0);
	}
	
	public static String getAuthcode(Context context) {
		SharedPreferences pref = context.getSharedPreferences("config", 0);
		String str = pref.getString("authcode", "");
		return str;
	}

	public static void setAuthcode(String str, Context context) {
		SharedPreferences pref = context.getSharedPreferences("config", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("authcode", str);
		editor.commit();
	}

	public static String getServiceMode(Context context) {
		SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return pref.getString("serviceMode", "");
	}
	
	public static void setRegTime(Context context, long time) {
		SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong("regTime", time);
		editor.commit();
	}
	
	public static void setServiceModel(Context context, String str) {
		SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("serviceMode", str);
		editor.commit();
	}
	
	public static void setRegNum(Context context, String str) {
		SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("regnum", str);
		editor.commit();
	}

	public static void setRegVersion(Context context, String str) {
		SharedPreferences pref = context.getSharedPreferences("config", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("version", str);
		editor.commit();
	}

	public static String getRegVersion(Context context) {
		SharedPreferences pref = context.getSharedPreferences("config", 0);
		// Returns "" when nothing was saved; checkVersion compares against this value.
		String username = pref.getString("version", "");
		return username;
	}

	public static void setVikiVersion(Context context, String str) {
		SharedPreferences pref = context.getSharedPreferences("config", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("appversion", str);
		editor.commit();
	}
	
	public static String getVikiVersion(Context context) {
		SharedPreferences pref = context.getSharedPreferences("config", 0);
		String version = pref.getString("appversion", "");
		return version;
	}
	
	public static void setHttpResult(Context context, String str) {
		SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("httpresult", str);
		editor.commit();
	}
	
	public static String getHttpResult(Context context) {
		SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return pref.getString("httpresult", "");
	}
	
	public static void setVikiPathStringValue(String str, Context context) {
		SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("vikiPath", str);
		editor.commit();
	}
		
	public static String getVikiName(Context context) {
		SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Returns "VIKI" when no name has been saved.
		return String.valueOf(pref.getString("vikiPath", "VIKI"));
	}
	public static String getVikiPathStringValue(Context context, String path) {
		SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Replaces every "VIKI" in the path with the stored name. For example, a stored "ABC"
		// turns ".../VIKI/RESULT/" into ".../ABC/RESULT/"; with nothing stored the path is
		// unchanged.
		return path.replace("VIKI",String.valueOf(pref.getString("vikiPath", "VIKI")));
	}
	public static int getTimerValue(Context context) {
		SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Returns 200 when no timer value has been saved.
		return Integer.valueOf(pref.getInt("timervalue", 200));
	}

	public static void setTimerValue(int value, Context context) {
		SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("timervalue",value);
		editor.commit();
	}
	public static String getMacValue(Context context) {
		SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return String.valueOf(pref.getString("macvalue", ""));
	}
	
	public static void setMacValue(String str, Context context) {
		SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("macvalue", str);
		editor.commit();
	}
	
	public static String getMncmcc(Context context) {
		// Kept in its own "vikimccMnc" file, which only initmccMnc writes.
		SharedPreferences pref = context.getSharedPreferences("vikimccMnc", Context.MODE_PRIVATE);
		return pref.getString("mccMnc", "");
	}

	public static void setMncmcc(Context context,String str) {
		SharedPreferences pref = context.getSharedPreferences("vikimccMnc", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("mccMnc",str);
		editor.commit();
	}
	
	public static void clearCellValue(Context context) {
		SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Has three comma-separated fields, so getCellValue returns it unchanged.
		editor.putString("GsmCellValue", "-999,-999,-1");
		editor.commit();
	}
	
	public static String getCellValue(Context context) {
		SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		String str = pref.getString("GsmCellValue", "-1,-1,-1");
		// split drops trailing empty strings. So "12,34," (what getLacCi writes when
		// GetMobileCellType returns "") has only two parts and is replaced by "-1,-1,-1". Any
		// value with three or more parts is returned as stored.
		String[] strArrays = str.split(",");
		if (strArrays.length < 3) {
			str = "-1,-1,-1";
		}
		return str;
	}

	public static void setCellValue(String str, Context context) {
		SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("GsmCellValue", str);
		editor.commit();
	}
	
	public static void setCarrieroperatorName(Context context,String str) {
		SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("providersName",str);
		editor.commit();
	}
	
	public static String getCarrieroperatorName(Context context) {
		SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return pref.getString("providersName", "");
	}
	
	//获取运营商名字
	public static String getProvidersName(Context context) {  
		
		TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
		IMSI = mTelephonyManager.getSubscriberId(); //获取用户ID    
		if (IMSI != null) {
			// Only these three prefix groups set and persist a name. An IMSI matching none of them
			// leaves both ProvidersName and the stored name as they were.
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007"))
			{         
				ProvidersName = "中国移动";
				setCarrieroperatorName(context,ProvidersName);
			}
			else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) 
			{         
			    ProvidersName = "中国联通";   
			  setCarrieroperatorName(context,ProvidersName);
			}  
			else if (IMSI.startsWith("46003") || IMSI.startsWith("46005") || IMSI.startsWith("46011")) 
			{         
				ProvidersName = "中国电信";   
			  setCarrieroperatorName(context,ProvidersName);
			} 
		} else
		{
			// A null IMSI picks this name without storing it, so getCarrieroperatorName keeps its
			// earlier value.
			ProvidersName = "中国联通";
		}		
		return ProvidersName;  
	}  
	
	public static boolean isUNICOM(Context context) {
		// A null result also counts as true; that happens when no IMSI has matched yet and none
		// was null.
		String str = getProvidersName(context);
		if(str == null || str.equals("中国联通") ){
			return true;
		} else {
			return false;
		}
	}
	
	public static String[] getLacCi(Context context, String CurNetType) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int currentapiVersion = tm.getNetworkType();
		// Defaults used when no branch matches or the cell location is null: lac and cid "-1" and
		// type "5".
		String[] result = new String[] { "-1", "-1", "5" };
		int lac = -1;
		int cellid = -1;
		int type = 5;
		// On WIFI the current cell is still read. Only a GSM or CDMA location class fills the
		// result; a null or other class leaves the defaults.
		if (CurNetType.equals("WIFI")) {
			CellLocation location = tm.getCellLocation();
			if (location != null && location instanceof GsmCellLocation) {
				// For network type 13 the raw lac and cid are kept. For other GSM types a lac of 0
				// becomes -1 and the cid is reduced modulo 65536; for example, 131077 becomes 5.
				if(currentapiVersion == 13){
					GsmCellLocation gsmLocation = (GsmCellLocation) location;
					result = new String[] { String.valueOf(gsmLocation.getLac()), String.valueOf(gsmLocation.getCid()), "20" };
				}else{
					GsmCellLocation gsmLocation = (GsmCellLocation) location;
					lac = gsmLocation.getLac();
					if (lac == 0) {
						lac = -1;
					}
					cellid = gsmLocation.getCid();
					cellid = cellid % 65536;
					type = 20;
					result = new String[] { String.valueOf(lac),String.valueOf(cellid), String.valueOf(type) };
				}
			} else if (location != null && location instanceof CdmaCellLocation) {
				CdmaCellLocation cdmaLocation = (CdmaCellLocation) location;
				// For CDMA the network id takes the place of lac and the base-station id takes the
				// place of cid.
				lac = cdmaLocation.getNetworkId();
				if (lac == 0) {
					lac = -1;
				}
				cellid = cdmaLocation.getBaseStationId();
				type = 20;
				result = new String[] { String.valueOf(lac),
						String.valueOf(cellid), String.valueOf(type) };
			}
		} else if (CUntil.getNetWorkType(currentapiVersion) == 1) {
			GsmCellLocation gsmLocation = (GsmCellLocation) tm.getCellLocation();
			if (gsmLocation != null) {
				result = new String[] { String.valueOf(gsmLocation.getLac()),
						String.valueOf(gsmLocation.getCid()), String.valueOf(1) };
			}
		} else if (CUntil.getNetWorkType(currentapiVersion) == 2) {
			GsmCellLocation gsmLocation = (GsmCellLocation) tm.getCellLocation();
			if (gsmLocation != null) {
				cellid = gsmLocation.getCid();
				// Uses the same modulo-65536 reduction as the WIFI GSM path, while the lac is kept
				// raw.
				cellid = cellid % 65536;
				type = 5;
				result = new String[] { String.valueOf(gsmLocation.getLac()),String.valueOf(cellid), String.valueOf(type) };
			}
		} else if (CUntil.getNetWorkType(currentapiVersion) == 3) {
			// Relies on the carrier name stored by getProvidersName. If that has not run, the
			// stored name is "" and the GSM path is taken.
			if(PhoneUtils.getCarrieroperatorName(context).equals("中国电信")){
				CdmaCellLocation celllocation = (CdmaCellLocation) tm.getCellLocation();
				if (celllocation != null) {
					lac = celllocation.getNetworkId();
					cellid = celllocation.getBaseStationId();
					type = 7;
					result = new String[] { String.valueOf(lac),String.valueOf(cellid), String.valueOf(type) };
				}
			} else {
				GsmCellLocation gsmLocation = (GsmCellLocation) tm.getCellLocation();
				if (gsmLocation != null) {
					result = new String[] { String.valueOf(gsmLocation.getLac()),String.valueOf(gsmLocation.getCid()), String.valueOf(7) };
				}	
			}
		} else if (CUntil.getNetWorkType(currentapiVersion) == 4 || CUntil.getNetWorkType(currentapiVersion) == 6) {
			CdmaCellLocation cdmaLocation = (CdmaCellLocation) tm.getCellLocation();
			if (cdmaLocation != null) {
				result = new String[] { String.valueOf(cdmaLocation.getNetworkId()),
						String.valueOf(cdmaLocation.getBaseStationId()),String.valueOf(10) };
			}
		} else if (CUntil.getNetWorkType(currentapiVersion) == 5) {
			CdmaCellLocation celllocation = (CdmaCellLocation) tm.getCellLocation();
			if (celllocation != null) {
				result = new String[] { String.valueOf(celllocation.getNetworkId()),String.valueOf(celllocation.getBaseStationId()), "12" };
			}
		}
		// Stores "lac,cid,cellType" under "GsmCellValue". The third field comes from
		// GetMobileCellType, not from result[2].
		PhoneUtils.setCellValue(result[0] + "," + result[1] + "," + PhoneUtils.GetMobileCellType(context), context);
		return result;
	}

	/**
	 * 升级用
	 * @return
	 */
	public static int getUpgradePort(Context context) {
		int port = 0;
		SharedPreferences pref = context.getSharedPreferences("VikiUpgradeUrl", 0);
		String portString = pref.getString("port", "0");
		// Parses the stored string; with nothing stored the port is 0. A non-numeric stored value
		// makes Integer.valueOf throw NumberFormatException.
		port = Integer.valueOf(portString);
		return port;
	}
	
	public static void setUpgradePort(Context context, String str) {
		SharedPreferences pref = context.getSharedPreferences("VikiUpgradeUrl", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("port", str);
		editor.commit();
	}
	
	public static String getUpgradeUrl(Context context) {
		SharedPreferences pref = context.getSharedPreferences("VikiUpgradeUrl", 0);
		// Returns "0" when no upgrade URL has been saved.
		String url = pref.getString("url", "0");
		return url;
	}

	public static void setUpgradeUrl(Context context, String str) {
		SharedPreferences pref = context.getSharedPreferences("VikiUpgradeUrl", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("url", str);
		editor.commit();
	}
	public static boolean CheckSIM(Context context) {
		int type = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
		// Only SIM_STATE_ABSENT counts as no SIM; locked, unknown and not-ready states all return
		// true.
		if (type == TelephonyManager.SIM_STATE_ABSENT) {
			return false;
		} else {
			return true;
		}
	}
	public static boolean CheckUser(Context context) {
		String regUserName = PhoneUtils.getRegUserName(context);
		String newUserName = PhoneUtils.GetPhoneNumber(context);

		Log.d("tag", "newusername:" + newUserName);

		// Only an 11-character number is compared with the registered name. Any other length, such
		// as a device id or UUID from GetPhoneNumber's fallback, passes whenever a user other than
		// "10010" is registered.
		if (newUserName.length() == 11) {
			if (newUserName.equals(regUserName)) {
				return true;
			} else {
				return false;
			}
		} else {
			if (regUserName.equals("10010")) {
				return false;
			} else {
				return true;
			}
		}
	}
	public static String getSDPath()

	{
		
		File sdDir = null;

		boolean sdCardExist = Environment.getExternalStorageState().equals(

				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在

		if (sdCardExist)

		{

			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录

			// Root path of external storage, or "" when it is not mounted.
			return sdDir.toString();

		}

		return "";

	}

	 public static String getValidNetName(String netState,String subType){
		 String netName = "";
		 // WIFI passes through unchanged. MOBILE maps WCDMA to "3G", LTE to "4G", and every other
		 // sub-type, including CDMA2000 and "", to "2G". A null subType with MOBILE throws
		 // NullPointerException.
		 if(netState == null){
			 netName = "";
		 } else if (netState.equals("WIFI")){
			 netName = netState;
		 } else if(netState.equals("MOBILE")){
			 if(subType.equals("WCDMA")){
				 netName = "3G";
			 } else if(subType.equals("LTE")){
				 netName = "4G";
			 } else {
				 netName = "2G";
			 }
		 } else {
			 netName = "";
		 }
		 return netName;
	 }
	 
	 public static boolean isScreenOn(PowerManager powerManager){
		boolean screenOn = false;
		try {
			// isScreenOn is looked up and invoked by reflection. Any failure, including a missing
			// method, results in false.
			Method localMethod = PowerManager.class
					.getMethod("isScreenOn");
			Object obj = localMethod.invoke(powerManager);
			screenOn = ((Boolean) obj).booleanValue();
		} catch (Exception e) {
			screenOn = false;
		}
		return screenOn;
	}
	 public static int getCallState(Context context) {
		mTelMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelMgr.getCallState();
	}
	 public static boolean isSmilpeModelService(Context context){
		 // Only the exact value "simpleModel", as stored by setServiceModel, counts.
		 if(getServiceMode(context).equals("simpleModel")){
			 return true;
		 } else {
			 return false;
		 }
	 }
	 public static String getPkgVersion(Context context){
	 	// Kept as the result when the package lookup throws.
	 	String szVersion = "未知版本号";
	 	try {
	 		PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			szVersion = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return szVersion;
	}
	 public static void initmccMnc(Context context){
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			String mccMnc = tm.getNetworkOperator();
			// Saves only a value of at least five characters other than "00000", so an empty
			// operator string leaves the stored mcc/mnc unchanged. Each save also writes a trace
			// line.
			if(mccMnc != null && mccMnc.length() >= 5 && !mccMnc.equals("00000")){
				setMncmcc(context,mccMnc);
				saveTraceToFile("initmccMnc save mccmnc " + mccMnc,context);
			}
	}
}
