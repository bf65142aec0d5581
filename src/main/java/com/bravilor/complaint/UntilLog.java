/*
 * Declares the Java side of a native logging library: groups of int code constants and a long list
 * of static native methods, with no Java logic of its own. Loading the class loads the library,
 * and every later call passes its arguments straight into native code. The calls cover session
 * control (Init, ClearUp, the logging switches, the log path), context values such as GPS, IDs and
 * cell parameters, and many event records that return an int or nothing. Most record setters have
 * a twin whose name ends in Time and which takes an extra long lTime. The Java code keeps no state
 * and enforces no call order.
 */
package com.bravilor.complaint;

/**
 * Every member is static and there is no explicit constructor, so an instance would carry no
 * state; callers use the methods through the class name.
 */
public class UntilLog {	
	/**
	 * Environment codes run from 0 to 8 with no gaps. SetComplaintEvent takes nEnvType as a plain
	 * int, so Java does not reject a value outside this range.
	 */
	public static final int TEVENT_COMPLAINT_ENV_BASEMENT = 0;
	public static final int TEVENT_COMPLAINT_ENV_LIFT	= 1;
	public static final int TEVENT_COMPLAINT_ENV_SUBWAY	= 2;
	public static final int TEVENT_COMPLAINT_ENV_INDOOR_RESIDENTIAL = 3;
	public static final int TEVENT_COMPLAINT_ENV_INDOOR_OFFICE = 4;
	public static final int TEVENT_COMPLAINT_ENV_OUTDOOR_NO_ROAD_AREA = 5;
	public static final int TEVENT_COMPLAINT_ENV_OUTDOOR_ROAD	= 6;
	public static final int TEVENT_COMPLAINT_ENV_RAILWAY	= 7;
	public static final int TEVENT_COMPLAINT_ENV_FREEWAY	= 8;
	
	/**
	 * Event codes run from 0 to 11 with no gaps, and nEventType is just as unchecked. Keep the
	 * misspelled names, such as WEAk and DISCONNET, exactly as written, because renaming them
	 * breaks every caller that uses them.
	 */
	public static final int TEVENT_COMPLAINT_EVENT_CALL_DROP	= 0;
	public static final int TEVENT_COMPLAINT_EVENT_SINGLE_OTHER	= 1;
	public static final int TEVENT_COMPLAINT_EVENT_SINGLE_OWN	= 2;
	public static final int TEVENT_COMPLAINT_EVENT_VOICE_QUALITY_WEAk	= 3;
	public static final int TEVENT_COMPLAINT_EVENT_CAMP_ON_2G	= 4;
	public static final int TEVENT_COMPLAINT_EVENT_SEND_NOT_MSG	= 5;
	public static final int TEVENT_COMPLAINT_EVENT_SEND_NOT_MMS	= 6;
	public static final int TEVENT_COMPLAINT_EVENT_NOT_NET	= 7;
	public static final int TEVENT_COMPLAINT_EVENT_NET_DISCONNET	= 8;
	public static final int TEVENT_COMPLAINT_EVENT_RATE_SLOW	= 9;
	public static final int TEVENT_COMPLAINT_EVENT_CALL_FAIL	= 10;
	public static final int TEVENT_COMPLAINT_EVENT_OTHER = 11;//其他
	
	/**
	 * A lone constant outside the consecutive runs around it, so codes can be added next to it
	 * without renumbering anything.
	 */
	public static final int TEVENT_DCOMP_DATATRANSFERFAIL_CONNECTIONCLOSED_TRANSFERABORTED_ = 426;
	
	/**
	 * Protocol codes run from 0 to 16. The int parameters that take such codes (nApplicationProto
	 * in SetDRATE and setDAA, nUserDefineType in SetDAF) are unchecked in Java. FTP, FTP_UPLOAD
	 * and FTP_DOWNLOAD are three distinct values, so a caller must pick the one it means.
	 */
	public static final int TEVENT_DAA_APPLICATIONPROTO_NEMOPROTOCOLUSINGMODEMCONNECTION = 0;
	public static final int TEVENT_DAA_APPLICATIONPROTO_NEMOPROTOCOLUSINGTCP = 1;
	public static final int TEVENT_DAA_APPLICATIONPROTO_NEMOPROTOCOLUSINGUDP = 2;
	public static final int TEVENT_DAA_APPLICATIONPROTO_FTP	= 3;
	public static final int TEVENT_DAA_APPLICATIONPROTO_HTTP = 4;
	public static final int TEVENT_DAA_APPLICATIONPROTO_SMTP = 5;
	public static final int TEVENT_DAA_APPLICATIONPROTO_POP3 = 6;
	public static final int TEVENT_DAA_APPLICATIONPROTO_MMS	= 7;
	public static final int TEVENT_DAA_APPLICATIONPROTO_WAP1_0	= 8;
	public static final int TEVENT_DAA_APPLICATIONPROTO_STREAMING	= 9;
	public static final int TEVENT_DAA_APPLICATIONPROTO_WAP2_0	= 10;
	public static final int TEVENT_DAA_APPLICATIONPROTO_HTTPBROWSING = 11;
	public static final int TEVENT_DAA_APPLICATIONPROTO_ICMPPING	= 12;
	public static final int TEVENT_DAA_APPLICATIONPROTO_IPERFOVERTCP	= 13;
	public static final int TEVENT_DAA_APPLICATIONPROTO_IPERFOVERUDP = 14;
	public static final int TEVENT_DAA_APPLICATIONPROTO_FTP_UPLOAD	= 15;
	public static final int TEVENT_DAA_APPLICATIONPROTO_FTP_DOWNLOAD = 16;
	
	static{
		// Runs once, when the class is initialised. If the library cannot be found, the JVM throws
		// UnsatisfiedLinkError here, class initialisation fails, and later uses of the class then
		// fail with NoClassDefFoundError instead of reaching any method.
		System.loadLibrary("UntilLogLib");
	}
	
	/**
	 * Under standard JNI name lookup, the native symbol is built from the package, the class name
	 * and the exact method name. Renaming a method, changing its case (both Set and set prefixes
	 * appear here) or moving the class therefore leaves the call unresolved at run time.
	 */
	public static native void Init();
	public static native void ClearUp();
	public static native void SetLoggingAuto(boolean bAuto);
	public static native void SetLogging(boolean bLogging);
	/**
	 * The only switch whose state comes back as a return value; the setters above it return
	 * nothing.
	 */
	public static native boolean GetLogging();
	public native static void SetLoggingToMemory(boolean bLogging);
	public native static void SetLogPath(String szPath);
	/**
	 * Returns void, so any result can reach the caller only through the two arrays it passes in.
	 * The caller must allocate both arrays before the call, because Java arrays are passed by
	 * reference and native code writes into the caller's storage.
	 */
	public static native void GetLogFileName(char[] pLogFileName, int logFileNameLen[]);
	public native static void SetWorkOrderID(int nWordOrderID);
	/**
	 * Seconds and milliseconds travel as two separate ints rather than one long, so the caller
	 * splits the timestamp before calling.
	 */
	public native static void SetGPS(double fLatitude, double fLongitude, int nSpeed, int nDirect, int nTimeSec,int nTimeMilliSecond);
	public native static void SetImei(String szImei);

	public native static void SetProjectID(int nProjectID);
	public native static void SetCityCode(int nCityCode);
	public native static void SetProvinceCode(int nProvinceCode);
	
	/**
	 * Shows the pattern the Time twins follow: the same arguments as the plain form, then a long
	 * lTime as the last argument. The plain form has no time argument at all.
	 */
	public native static void SetGPSTime(double fLatitude, double fLongitude, int nSpeed, int nDirect, int nTimeSec,int nTimeMilliSecond, long lTime);
	public native static void SetProjectIDTime(int nProjectID, long lTime);
	public native static void SetProvinceCodeTime(int nProvinceCode, long lTime);
	public native static void SetCityCodeTime(int nCityCode, long lTime);
	public native static void SetWorkOrderIDTime(int nWordOrderID, long lTime);
	
	/**
	 * The three byte arrays go through as raw bytes with no encoding or length check in Java, so
	 * the caller must build them in whatever layout the native side reads.
	 */
	public native static void SetComplaintEvent(int nEnvType, int nEventType, byte[] pPresent, byte[] pNeighbor, byte[] pIostruNeibor);
	public native static void SetComplaintEventTime(int nEnvType, int nEventType, byte[] pPresent, byte[] pNeighbor, byte[] pIostruNeibor, long lTime);
	public native static void SetServiceType(String szServiceType, int nType);
	public native static void SetDataFlow(int nUpFlow, int nDownFlow);
	public native static void SetTerminalOS(String szOS, int nType);
	public native static void SetScene(String szScene, int nType);
	/**
	 * The neighbour count is passed separately from the two arrays, and Java never compares it
	 * with their lengths. Callers must keep the count and both arrays consistent.
	 */
	public native static void Set3GParam(int nCellId, int nLac, int nPsc, int [] pNeighborPsc, int [] pNeighborRssi, int nNeighborCount);
	/**
	 * nGsmScount is likewise independent of the three array lengths.
	 */
	public native static void SetGsmParam(int [] pGsmCellid, int [] pGsmLac, int [] pGsmdbm, int nGsmScount);
	public native static void SetServiceTypeTime(String szServiceType, int nType, long lTime);
	public native static void SetDataFlowTime(int nUpFlow, int nDownFlow, long lTime);
	public native static void SetTerminalOSTime(String szOS, int nType, long lTime);
	public native static void SetSceneTime(String szScene, int nType, long lTime);
	public native static void Set3GParamTime(int nCellId, int nLac, int nPsc, int [] pNeighborPsc, int [] pNeighborRssi, int nNeighborCount, long lTime);
	public native static void SetGsmParamTime(int [] pGsmCellid, int [] pGsmLac, int [] pGsmdbm, int nGsmScount, long lTime);
	public native static void SetPhotoMD5(String szPhotoMD5, int nType);
	public native static void SetPhotoMD5Time(String szPhotoMD5, int nType, long lTime);
	/**
	 * The int result is handed back unchanged from native code; Java attaches no meaning to it.
	 */
	public native static int SetDREQ(int nOffAttach,int nOffPDPContext,int nAttachReject,int nAttachFail2,int nPDPReject,int nPDPFail2,String strWhy);
	public native static int SetDREQTime(int nOffAttach,int nOffPDPContext,int nAttachReject,int nAttachFail2,int nPDPReject,int nPDPFail2,String strWhy, long lTime);
	public native static int SetDAF(int nPDPRequest,int nPDPSuccess,int nUserDefineType,int nErrorCode);//   nUserDefineType—>>APPLICATION PROTOCOL
	public native static int SetDAFTime(int nPDPRequest,int nPDPSuccess,int nUserDefineType,int nErrorCode, long lTime);
	public native static int SetDCOMP(int nPDPRequest,int nPDPSuccess,int nReserve,int nTempLayerProtocolErr,int nApplicationProtocolErr,int nApplicationProtocolSubErr,int nWhyError,int nWhat);
	public native static int SetDCOMPTime(int nPDPRequest,int nPDPSuccess,int nReserve,int nTempLayerProtocolErr,int nApplicationProtocolErr,int nApplicationProtocolSubErr,int nWhyError,int nWhat, long lTime);
	public native static int SetDRATE(int nTransFailure,int nIntTimeUp,/*-2 netDrop -1 失败 0 timeUp, 1 data*/int nIntTimeFirstData,int nServiceType,int nApplicationProto,int nWhyAbandon);
	public native static int SetDRATETime(int nTransFailure,int nIntTimeUp,int nIntTimeFirstData,int nServiceType,int nApplicationProto,int nWhyAbandon, long lTime);
	
	public native static int setCAD(int nServiceType,int nCauseFlag,int nFailErrCode);//nCauseFlag=1 未接通；2掉话 3被叫 4 主叫 5是普通接通(无 关 重连)
	public native static int setCADTime(int nServiceType,int nCauseFlag,int nFailErrCode, long lTime);
	public native static int setOffNet(int nOffNet,int nActiveInternet);// nOffNet 是否关网 nActiveInternet 是否退出业务APP
	/**
	 * Unlike most Time twins, lTime sits second here, before nActiveInternet. Copying the argument
	 * order from setOffNet would compile but swap the values.
	 */
	public native static int setOffNetTime(int nOffNet, long lTime, int nActiveInternet);
	public native static int setHStart(long lAppStartTimeI);//APP已经启动的情况为 0
	public native static int setHStartTime(long lAppStartTimeI, long lTime);
	public native static int setHStop(long lReserve);// 参数保留
	public native static int setHStopTime(long lReserve, long lTime);
	public native static int setCAC(int nCloseUserInitiate);//0->>userType 1->>monitorType
	public native static int setCACTime(int nCloseUserInitiate, long lTime);
	public native static int setCAA(int nCAA_AnswerTime, int nCauseFlag);// nCauseFlag=1 未接通；2掉话 3被叫 4 主叫 5是普通接通(无 关 重连)
	public native static int setCAATime(int nCAA_AnswerTime, int nCauseFlag, long lTime);
	public native static int setCAF(int nCAF_FailureErrCode);
	public native static int setCAFTime(int nCAF_FailureErrCode, long lTime);
	public native static int setCSFB(int nTerminatingFlag);//呼叫类型: 0为主叫, 1为被叫
	public native static int setCSFBTime(int nTerminatingFlag, long lTime);
	
	public native static int setMSGA(int nDeliveryTime,int nDeliverySuccess,int nErrorCode);
	public native static int setMSGATime(int nDeliveryTime,int nDeliverySuccess,int nErrorCode, long lTime);
	public native static int setMSGS(int nDeliverySuccess,int nDeliveryTime,int nErrorCode);
	public native static int setMSGSTime(int nDeliverySuccess,int nDeliveryTime,int nErrorCode, long lTime);
	public native static int setMSGF(int nError,int nError2,int nSuccessDelivery,int nFailDelivery);
	public native static int setMSGFTime(int nError,int nError2,int nSuccessDelivery,int nFailDelivery, long lTime);
	public native static int setDAD(int nActiveDownTime,int nStreamErrorNum,int nStreamLossNum,int nServiceType);
	public native static int setDADTime(int nActiveDownTime,int nStreamErrorNum,int nStreamLossNum,int nServiceType, long lTime);
	public native static int setDAA(String strHost, int nApplicationProto, int nServiceType, int nPort, int nTimeout, int nFlag);
	public native static int setDAATime(String strHost, int nApplicationProto, int nServiceType, int nPort, int nTimeout, int nFlag, long lTime);
	public native static int setDeviceName(String strDeviceName);
	public native static int setDeviceNameTime(String strDeviceName, long lTime);
	
	/**
	 * Declaring the Time twin before the plain form has no effect on binding or behaviour.
	 */
	public native static int setHOSTime(int mOCInitiator, long lTime);//主叫用户类型，本地终端为0；待测终端为1
	public native static int setHOS(int mOCInitiator);//主叫用户类型，本地终端为0；待测终端为1
	public native static int setDACTime(int mcsfbReturn, int minitiallyCause, long lTime);//  minitiallyCause 发起测试时的网络状况
	public native static int setDAC(int mcsfbReturn, int minitiallyCause);//  minitiallyCause 发起测试时的网络状况
	
	public native static int setHProductTime(String strProductNo, String strLogID, long lTime);//  strLogID 最新测试日志ID号
	public native static int setHProduct(String strProductNo, String strLogID);//  strLogID 最新测试日志ID号
	
	public native static int setUserInfoRateTime(long lOperationID, long lInterationID, 
			int mBytesUpDownBefore, int mBytesUpDownAfter, float mBytesInt, float mBytesUpDownLoadAfter, 
			int mConnectCount, int mHTTPRequestCount, int mRequestSuccessCount, int mRequestFailCount, int mRequestAbandonCount, long lTime);
	/**
	 * With this many adjacent int and float parameters, swapping two arguments still compiles.
	 * Only the positional order in this declaration keeps the values in their intended fields.
	 */
	public native static int setUserInfoRate(long lOperationID, long lInterationID, 
			int mBytesUpDownBefore, int mBytesUpDownAfter, float mBytesInt, float mBytesUpDownLoadAfter, 
			int mConnectCount, int mHTTPRequestCount, int mRequestSuccessCount, int mRequestFailCount, int mRequestAbandonCount);
	//userInfoPackage = operationID + interationID + appSorceID + "," + applicationProto + "," +sorceIP + "," + HTTPBrowsingURL + "," + userAgent + "," + applicationPageID 
	//+ DNSHostID + "," + DNSIP + "," + DNSClientDownByte + "," + DNSSorceDownByte + "," + DNSResultCode + "," + loadState + "," +HTTPClientMethod +
	// "," + StartTime + "," + EndTime + "," + socketConnertTimeBefore + "," + socketConnertTimeAfter + "," + HTTPReturnType + "," + HTTPRequestState + 
	// "," + HTTPClientDownByte + "," + HTTPSorceDownByte + "," + DNSStartTime + "," + DNSEndTime;
	public native static int setUserInfoRateApp(long lOperationID, long lInterationID, 
			int mBytesUpDownBefore, int mBytesUpDownAfter, float mBytesInt, float mBytesUpDownLoadAfter, 
			int mConnectCount, int mHTTPRequestCount, int mRequestSuccessCount, int mRequestFailCount, int mRequestAbandonCount, String userInfoPackage, byte [] AppPackageFlag);
	/**
	 * Extends setUserInfoRate with the comma-built package string and a raw flag byte array, and
	 * keeps lTime last.
	 */
	public native static int setUserInfoRateAppTime(long lOperationID, long lInterationID, 
			int mBytesUpDownBefore, int mBytesUpDownAfter, float mBytesInt, float mBytesUpDownLoadAfter, 
			int mConnectCount, int mHTTPRequestCount, int mRequestSuccessCount, int mRequestFailCount, int mRequestAbandonCount, String userInfoPackage, byte [] AppPackageFlag, long lTime);
	
	// 用户启动APP行为
	public native static int setAppOpenStatsTime(String mUserID, float mStartingTime, float mBootResponseTime, byte[] appMessage, long lTime);
	/**
	 * appMessage is passed as raw bytes, so the caller is responsible for its encoding.
	 */
	public native static int setAppOpenStats(String mUserID, float mStartingTime, float mBootResponseTime, byte[] appMessage);
	
	// 用户移动性行为
	public native static int setUsrBhvVOnline(int setDeviceType, int setCauseFlag, int setOnLineTime, int setOnLineTimeLength,float setStartLongitude, float setStartLatitude);
	public native static int setUsrBhvVOnlineTime(int setDeviceType, int setCauseFlag, int setOnLineTime, int setOnLineTimeLength,float setStartLongitude, float setStartLatitude, long lTime);

	// 应用通用解析接口
	public native static int setAppInfo(byte[] appInfo,String appName,int appTypeID,int appPort,
			int appMostFreqPort,int systemType,int systemVersion,int networkStateType,int isMCN,long boundTime,long lastTime,
			long boundType,long moblieFlowAllTime,int moblieFlowRatio);
	/**
	 * Adds lTime after moblieFlowRatio, the last parameter of setAppInfo.
	 */
	public native static int setAppInfoTime(byte[] appInfo,String appName,int appTypeID,int appPort,
			int appMostFreqPort,int systemType,int systemVersion,int networkStateType,int isMCN,long boundTime,long lastTime,
			long boundType,long moblieFlowAllTime,int moblieFlowRatio,long lTime);
	// 创建用户ID
	public native static void setUserIDTime(String mUserID, int type,long lTime);
	public native static void setUserID(String mUserID, int type);

	//用户行为- 呼叫 
	public native static void setUserBhvCallTime(int callDirection, int callType, int callPeerName, int callStartTime,long lTime);
	public native static void setUserBhvCall(int callDirection, int callType, int callPeerName, int callStartTime);
	//用户行为- 数据 
	public native static void setUserBhvDataTime(int dataApp, int dataAppLen, int dataStartTime,long lTime);
	public native static void setUserBhvData(int dataApp, int dataAppLen, int dataStartTime);
	
	/**
	 * Here lTime comes before cmpDuration, not at the end, so this twin does not line up argument
	 * for argument with setCmpMeas.
	 */
	public native static void setCmpMeasTime(float cmpID, float cmpType,
			int cmpStart, int cmpEnd, int cmpFeedback, int cmpReason,int cmpState, int cmpDesc, int cmpResult, long lTime, int cmpDuration);
	public native static void setCmpMeas(float cmpID, float cmpType,
			int cmpStart, int cmpEnd, int cmpFeedback, int cmpReason,int cmpState, int cmpDesc, int cmpResult, int cmpDuration);
	
	/**
	 * Paths and the product name travel as Strings, and the int result is returned unchanged.
	 */
	public native static int getLicenseFile(String product,String destPath,String srcPath);
	/**
	 * pLogFileName is an output buffer like the one in GetLogFileName, but with no length array,
	 * so the caller must size it large enough up front.
	 */
	public native static int getCheckNewVersion(String product,String destPath,String version,char[] pLogFileName);
	public native static int updateComplete(String product,String destPath,String version,int iNewver);
	public native static int getAuthInfo(String eclair, String appmarket,char[] pLogFileName);
	public native static int vikiSignup( String appmarket, String loginname, String password, int auth, int rnd);
	
	public native static void setIPPort(String ip, int port);
	public native static void getMachineCode(String appmarket, String szPath);
	/**
	 * Type goes as raw bytes, not a String, so the caller chooses its encoding.
	 */
	public native static int setHttpURLTime(String url, byte[] Type, int nPort,long lTime);
	public native static int setHttpURL(String url, byte[] Type, int nPort);
	
}
