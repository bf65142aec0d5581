/*
 * Holds app-wide settings as static fields: debug and DES switches, server endpoints and
 * credentials, file paths on shared storage, polling intervals, login and update status codes,
 * rate and signal thresholds, event and message ids, and slash-separated code lists. Most are
 * final compile-time constants. iscallinValid, appname, cuteNext, connNext and syncNext are
 * mutable and can be changed at runtime from anywhere.
 */
package com.evlerel.constant;

import com.evlerel.bean.IPset;

public class Constant {
	
	//是否显示log
	public static final boolean isdebug = true;
	
	//是否启用DES加解密
	public static final boolean isDes = false;
	//是否显示来电提醒
	public static boolean iscallinValid = false;
					
	/**
	 * Only the reference is final; the one IPset object is shared by every caller.
	 */
	public static final IPset logIPset = new IPset();
										
	public static final IPset loginIPset = new IPset();
				 
	/**
	 * Server types are numbered 1 to 3.
	 */
	public static final int BUSSINESS_SERVER_TYPE = 1;
		
	public static final int FTP_UPLOAD_SERVER_TYPE = 2;
		
	public static final int FTP_DOWNLOAD_SERVER_TYPE = 3;
		
	//login,regist 操作的状态值
	public static final int LOGIN_LOGINING = 0;
				 
	/**
	 * Login statuses run from 0 to 7 without gaps.
	 */
	public static final int LOGIN_SUCCESS = 1;
				 
	public static final int LOGIN_FAIL = 2;
				 
	public static final int LOGIN_SOCKET_FAIL = 3;
				 
	public static final int LOGIN_NO_SUCH_ACCOUNT = 4;
				 
	public static final int LOGIN_ERROR_PASSWORD = 5;
				 
	public static final int LOGIN_FORBID_ACCOUNT = 6;
				 
	public static final int LOGIN_UNION_ACCOUNT = 7;
	
	
	//更新的状态值
	public static final int CMP_INFO_DOWNLOAD_SUCCESS = 7;
					 
	public static final int CMP_INFO_DOWNLOAD_FAIL = 8;
				
	public static final int CMP_FB_SCORE_SUCCESS = 9;
				 
	public static final int CMP_FB_SCORE_FAIL = 10;
				
	//应用名称
	public static  String appname = "viki";
			                  
	//时间间隔(单位：毫秒)
	public static long cuteNext = 7200000;					    
	/**
	 * 7200000 ms is 7200 s, i.e. two hours.
	 */
	public static long connNext = 7200000;
				 
	//同步消息的时间间隔（单位：秒）
	public static int syncNext = 3600;
	
	//异常次数阈值
	public static final int EXCEPTION_TOTOL1 = 3;
	/**
	 * Thresholds ascend: 3, 10, 20.
	 */
	public static final int EXCEPTION_TOTOL2 = 10;
	public static final int EXCEPTION_TOTOL3 = 20;
	
	//ftp服务器地址
	public static final String FTP_SERVER_URL = "203.0.113.10";
	public static final String FTP_SERVER_PORT = "21";
	public static final String FTP_SERVER_USRNAME = "YOUR_FTP_USERNAME";
	public static final String FTP_SERVER_PWD = "YOUR_FTP_PASSWORD";
	public static final String FTP_UPLOAD_FILENAME = "/UpLoadTest/2.rar";
	public static final String FTP_DOWNLOAD_FILENAME = "/4G.rar";
	   
	//ftp服务器线程数量
	public static final int	 FTP_SERVIER_FTPTHREADNUM = 3;
	
	//DES加解密密钥
	public static final String DES_PASSWORD = "YOUR_DES_PASSWORD";
	
	//文件结果文件路径
	public static final String PATH_RESULT_SDCARD = "/mnt/sdcard/ACMELAB/VIKI/RESULT/";
	public static final String PATH_RESULT_CRASH = "/mnt/sdcard/ACMELAB/VIKI/CRASH/";
	
	/**
	 * Relative paths, without the /mnt/sdcard prefix the other paths carry.
	 */
	public static final String PATH_SETTING_FILE = "/ACMELAB/VIKI/CONFIG/Berry.ccd";
	public static final String PATH_SETTING_FILE_FOLDER = "/ACMELAB/VIKI/CONFIG/";
	
	public static final String PATH_SETTING_SERVER = "/mnt/sdcard/ACMELAB/VIKI/CONFIG/serverconfig3.xml";
	
	//上传文件目录位置
	public static final String PATH_UPLOAD_FILE_LOCATION = "/mnt/sdcard/ACMELAB/VIKI/FILE/";
	
		//下载速率的阀值范围
	public static final int RATE_2G_KEY1 = 640;
	/**
	 * Each network type has three ascending thresholds; WIFI and LTE share the identical values
	 * 131072, 1310720, 6553600.
	 */
	public static final int RATE_2G_KEY2 = 1280;
	public static final int RATE_2G_KEY3 = 2560;
	public static final int RATE_3G_KEY1 = 12800;
	public static final int RATE_3G_KEY2 = 64000;
	public static final int RATE_3G_KEY3 = 128000;
	public static final int RATE_WIFI_KEY1 = 131072;
	public static final int RATE_WIFI_KEY2 = 1310720; 
	public static final int RATE_WIFI_KEY3 = 6553600;
	public static final int RATE_LTE_KEY1 = 131072;
	public static final int RATE_LTE_KEY2 = 1310720; 
	public static final int RATE_LTE_KEY3 = 6553600;
	
	//速率最大值
	public static final int Rate_2G_MAX_D = 12800;
	public static final int Rate_2G_MAX_U = 12800;
	/**
	 * 2G and 3G use equal download and upload maxima, while 4G and WIFI differ by direction.
	 */
	public static final int Rate_3G_MAX_D = 5505024;
	public static final int Rate_3G_MAX_U = 5505024;
	public static final int Rate_4G_MAX_D = 20316160;
	public static final int Rate_4G_MAX_U = 6553600;
	public static final int Rate_WIFI_MAX_D =13107200;
	public static final int Rate_WIFI_MAX_U =10485760;
	
	/**
	 * The string values, not the field names, are what get matched, e.g. VEDIO_PARAM_REPEATTIME
	 * holds "RepeatCount".
	 */
	public static final String VEDIO_PARAM_NETADDRESS = "VideoAddress";
	
	public static final String VEDIO_PARAM_EXECUTETIME = "ExecuteTime";
	public static final String VEDIO_PARAM_REPEATTIME = "RepeatCount";
	public static final String VEDIO_PARAM_OVERTIME = "OverTime";
	public static final String VEDIO_PARAM_INTERVAL = "RepeatInterval";
	
	
	/**********评估指标*********************/
	/** 信号强度评估**/
	public static final int SIGNAL_2G_KEY1 = -100;
	/**
	 * KEY1 to KEY3 ascend, and KEY4 falls between KEY2 and KEY3: -100, -95, -80, then -90.
	 */
	public static final int SIGNAL_2G_KEY2 = -95;
	public static final int SIGNAL_2G_KEY3 = -80;
	public static final int SIGNAL_2G_KEY4 = -90;
	
	public static final int SIGNAL_3G_KEY1= -100;
	public static final int SIGNAL_3G_KEY2 = -95;
	public static final int SIGNAL_3G_KEY3 = -80;
	public static final int SIGNAL_3G_KEY4 = -90;
	
	/**
	 * For 4G the steps are -110, -100, -90, and KEY4 equals KEY2 at -100.
	 */
	public static final int SIGNAL_4G_KEY1 = -110;
	public static final int SIGNAL_4G_KEY2 = -100;
	public static final int SIGNAL_4G_KEY3 = -90;
	public static final int SIGNAL_4G_KEY4 = -100;

	 /**业务事件**/
		public static final int Event_2G_Weak = 1001;
		public static final int Event_2G_Offline = 1002;
		public static final int Event_3G_Weak = 1003;
		public static final int Event_WCDMA2GSM = 1004;
		public static final int  Event_Phone_Drop = 1005;
		public static final int  Event_Data_Drop = 1006;
		public static final int  Event_Phone_ZeroDuration = 1007;
		public static final int Event_Phone_SMSFail =  1008;
		public static final int Event_3G_Offline =  1009;
		/**
		 * Reuses 1009, so a weak 4G event cannot be told apart from Event_3G_Offline by value.
		 */
		public static final int Event_4G_Weak =  Event_3G_Offline;
		
		/**消息通知**/
		public static final int MSG_SignalStrengthsChanged = 2001;
		public static final int MSG_CellChanged = 2002;
		public static final int MSG_MobileNetChanged = 2003;
		
		
		
			
		/**
		 * Entries are separated by '/' and are not in sorted order (45 follows 63).
		 */
		public static final String provinceStr = "10/13/14/15/21/22/23/32/33/34/35/36/37/41/42/43/44/46/51/52/53/61/62/63/45/54/64/65/99"; 
		/**
		 * Same '/'-separated format as provinceStr.
		 */
		public static final String unicomNumberStr = "130/131/132/155/156/186/185/145/10010";                            
}
