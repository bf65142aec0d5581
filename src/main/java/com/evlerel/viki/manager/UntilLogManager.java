/*
 * Records call, messaging, data-session and measurement events as CmpMeasLog rows, each holding a
 * timestamp, an action name and a comma-joined value, and writes them through the ORMLite DAO of a
 * lazily obtained DatabaseHelper. Every event setter builds one row and hands it to
 * SaveCmpMeasLog. That method keeps rows in an in-memory list while a call or message attempt is
 * open and writes them once the attempt closes. A row with logType 1 writes the whole list at
 * once. Readers fetch rows of logType 0 or 1 oldest first, and removeCmpeasAll deletes rows of one
 * type up to a given time, all through one shared instance from getInstance.
 */
package com.evlerel.viki.manager;

import android.content.Context;
import android.util.Log;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.service.data.CmpMeasLog;
import com.evlerel.viki.service.data.InstantRatesLog;
import com.evlerel.viki.service.orm.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UntilLogManager {
	/**
	 * Tag for the debug log written in setCmpMeas.
	 */
	private static String TAG = UntilLogManager.class.getSimpleName();
	/**
	 * Context from the first getInstance call; later calls pass a context that is ignored, so this
	 * one serves every later call.
	 */
	private Context context;
	private DatabaseHelper databaseHelper = null;
	// 实例
	private static UntilLogManager singleton = null;
	/**
	 * Rows not yet written to the database; created on the first save and cleared after each write
	 * pass.
	 */
	private List<CmpMeasLog> logs;
	/**
	 * True from a setCAA or setMSGA row until a setCAD, setCAF, setMSGS or setMSGF row; while
	 * true, rows whose logType is not 1 stay in logs.
	 */
	private boolean callchache = false;

	private UntilLogManager(Context context) {
		this.context = context;
	}

	/**
	 * 判断刷新的时间段，60s=1； 5min=2
	 * @param begin
	 * @param end
	 * @return
	 */
	private int getFlushType(long begin, long end) {
		// Span in ms between begin and end: 120000 gives 1, 400000 gives 2, exactly 60000 gives 0
		// and exactly 300000 gives 1, since both checks use strict greater-than at their lower
		// edge.
		return ((end - begin) > 300000L) ? 2 : (((end - begin) > 60000L) && ((end - begin) <= 300000L)) ? 1 : 0;
	}

	private DatabaseHelper getHelper() {
		if (databaseHelper == null) {
			// Obtained once and then reused by every DAO call in this class.
			databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		}
		return databaseHelper;
	}

	/**
	 * 生成单一实例
	 * @param context
	 * @return
	 */
	public static UntilLogManager getInstance(Context context) {
		// Double-checked creation, so only the first caller's context is stored.
		if (singleton == null) {
			synchronized (UntilLogManager.class) {
				if (singleton == null) {
					singleton = new UntilLogManager(context);
				}
			}
		}
		return singleton;
	}

	/**
	 * 本地CmpMeas
	 */
	private void localCmpMeas(){
		// Reads lon from index 0, lat from index 1 and a millisecond timestamp from index 3;
		// non-numeric text throws NumberFormatException here.
		String[] bMap = LogManager.getInstance(context).getBMap();
		float lon = Float.valueOf(bMap[0]);
		float lat = Float.valueOf(bMap[1]);
		long tick = Long.valueOf(bMap[3]);
		// Age of that timestamp relative to now picks the flush bucket.
		int flushType = getFlushType(tick, System.currentTimeMillis());
		int signal = PhoneStateManager.getInstance(context).lastSignal;
		int ecno = PhoneStateManager.getInstance(context).ecno;
		String[] lacci = PhoneUtils.getLacCi(context, PhoneStateManager.getInstance(context).netName);
		String mncmcc = PhoneUtils.getMncmcc(context);
		int mnc = -1;
		int mcc = -1;
		// The first three digits become mcc and the next two mnc, so "12345" gives mcc 123 and mnc
		// 45; shorter or empty text leaves both at -1.
		if (!"".equals(mncmcc) && mncmcc.length() >= 5) {
			mcc = Integer.valueOf(mncmcc.substring(0, 3));
			mnc = Integer.valueOf(mncmcc.substring(3, 5));
		}
		// Arguments fill setCmpMeas by position: lat and lon, then mnc and mcc in the slots named
		// endLat and endLon, lacci[0] and lacci[1] as lac and ci, lacci[2] as sic. logType 1 makes
		// the row write at once.
		setCmpMeas(lat, lon, mnc, mcc, Integer.valueOf(lacci[0]),
				Integer.valueOf(lacci[1]), signal, ecno,
				Integer.valueOf(lacci[2]), 1, flushType);
	}

	/**
	 * 保存数据
	 * @param cmplog
	 * @param isforce
	 */
	public void SaveCmpMeasLog(CmpMeasLog cmplog,boolean isforce){
		if(logs==null){
			logs=new ArrayList<CmpMeasLog>();
		}
		if(cmplog!=null){
			logs.add(cmplog);
		}
		// A logType 1 row writes the whole list, including rows held during an open call, and
		// returns without changing callchache.
		if (cmplog.getlogType()==1) {
			// An SQLException stops the loop, and the clear below still runs, so rows after the
			// failing one are dropped from the list.
			try {
				for (int i = 0; i < logs.size(); i++) {
					getHelper().getCmpMeasLogDao().create(logs.get(i));
				}
			} catch (SQLException E) {
				E.printStackTrace();
			}
			logs.clear();
			return;
		}
		// 当处于通话时，将信号被缓存，通话结束后，在将数据写入数据库
		if (cmplog.getAction().equals("setCAA")
				|| cmplog.getAction().equals("setMSGA")) {
			callchache = true;
		}
		if (cmplog.getAction().equals("setCAD") || cmplog.getAction().equals("setCAF")
				|| cmplog.getAction().equals("setMSGS") || cmplog.getAction().equals("setMSGF")) {
			callchache = false;
		}
		// Outside a call every row is written as it arrives, along with anything still held.
		if (!callchache) {
			try {
				for (int i = 0; i < logs.size(); i++) {
					getHelper().getCmpMeasLogDao().create(logs.get(i));
				}
			} catch (SQLException E) {
				E.printStackTrace();
			}
			logs.clear();
		}
	}

	/**
	 * 获得CmpMeasLog 数据
	 * @return
	 */
	public List<CmpMeasLog> getCmpeasAll(){
		List<CmpMeasLog> logs=new ArrayList<CmpMeasLog>();
		try{
			List<String[]> results = new ArrayList<String[]>();
			// DISTINCT over action, value and time merges identical rows; only logType 0 is read,
			// oldest first, at most 1850 rows.
			GenericRawResults<String[]> rawResults = getHelper().getCmpMeasLogDao().queryRaw(" SELECT DISTINCT [CmpMeasLog].[action], [CmpMeasLog].[Value],[CmpMeasLog].[time] FROM [CmpMeasLog] Where [CmpMeasLog].[logType]=0 ORDER BY [CmpMeasLog].[time] limit 0,1850");
			results = rawResults.getResults();
			int length = results.size();
			String[] temp;
			CmpMeasLog log;
			for (int i = 0; i < length; i++) {
				temp = results.get(i);
				log = new CmpMeasLog();
				// Null columns become an empty string, and a null time becomes 0.
				log.setAction(temp[0] == null ? "" : temp[0]);
				log.setValue(temp[1] == null ? "" : temp[1]);
				log.setTime(Long.valueOf(temp[2] == null ? "0" : temp[2]));
				logs.add(log);
			}
			// Skipped when an exception is thrown earlier, and the rows parsed before the failure
			// are still returned.
			rawResults.close();
			results.clear();
		}catch(SQLException | java.io.IOException e){
			e.printStackTrace();
		}
		return logs;	 
		 
	}
	
	/**
	 * 获得最早插入cmpMeas 的时间
	 * @return
	 */
	public long getCmpeasFristTime(){
		long lastCutTime=0;
		List<String[]> results = new ArrayList<String[]>();
		try{
			// Reads the oldest logType 0 time; an empty table yields the current time instead.
			GenericRawResults<String[]> rawResults = getHelper().getCmpMeasLogDao().queryRaw(" SELECT [CmpMeasLog].[time] FROM [CmpMeasLog] Where [CmpMeasLog].[logType]=0 ORDER BY [CmpMeasLog].[time] limit 0,1");
			results = rawResults.getResults();
			if(results.size()==0){
				lastCutTime=System.currentTimeMillis();
			}else{
				 String[] temp = results.get(0);
				 lastCutTime=Long.valueOf(temp[0] == null ? "0" : temp[0]);
			}			
			rawResults.close();
			results.clear();
		}catch(SQLException | java.io.IOException e){
			e.printStackTrace();
		}
		return lastCutTime;
	}
	
	
	/**
	 * 获得FtpRate 数据
	 * @return
	 */
	public List<CmpMeasLog> getFtpRateAll(){
		List<CmpMeasLog> logs=new ArrayList<CmpMeasLog>();
		try{
			List<String[]> results = new ArrayList<String[]>();
			// Same query and mapping as getCmpeasAll but for logType 1 rows.
			GenericRawResults<String[]> rawResults = getHelper().getCmpMeasLogDao().queryRaw(" SELECT DISTINCT [CmpMeasLog].[action], [CmpMeasLog].[Value],[CmpMeasLog].[time] FROM [CmpMeasLog] Where [CmpMeasLog].[logType]=1 ORDER BY [CmpMeasLog].[time] limit 0,1850");
			results = rawResults.getResults();
			int length = results.size();
			String[] temp;
			CmpMeasLog log;
			for (int i = 0; i < length; i++) {
				temp = results.get(i);
				log = new CmpMeasLog();
				log.setAction(temp[0] == null ? "" : temp[0]);
				log.setValue(temp[1] == null ? "" : temp[1]);
				log.setTime(Long.valueOf(temp[2] == null ? "0" : temp[2]));
				logs.add(log);
			}
			rawResults.close();
			results.clear();
		}catch(SQLException | java.io.IOException e){
			e.printStackTrace();
		}
		return logs;	 
		 
	}
	

	public Long getLastCutTime() {
		// Falls back to PhoneUtils.GetCurrentDay only when the query throws.
		long lastCutTime = PhoneUtils.GetCurrentDay();
		try {
			// Runs through the NetTraffic DAO but names the CmpMeasLog table in raw SQL. MIN over
			// no rows returns one null column, which becomes the current time.
			GenericRawResults<String[]> rawResults = getHelper().getNetTrafficDao().queryRaw("SELECT Min([CmpMeasLog].[time]) FROM [CmpMeasLog] where [CmpMeasLog].[logType]=0 ");
			String[] temp = rawResults.getResults().get(0);
			lastCutTime = Long.valueOf(temp[0] == null ? String.valueOf(System.currentTimeMillis()) : temp[0]);
			rawResults.close();
		} catch (SQLException | java.io.IOException e) {
			e.printStackTrace();
		}
		return lastCutTime;
	}
	
	/**
	 * 移除小于time 的数据
	 */
	public void removeCmpeasAll(long time,int flowtype){
		try {
			// Deletion is inclusive: with time 1000, a row stamped exactly 1000 of that logType is
			// removed.
			getHelper().getCmpMeasLogDao().updateRaw("delete from [CmpMeasLog] where [CmpMeasLog].[logType]="+flowtype+" and [CmpMeasLog].[time]"+" <="+time);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * CallAttempt
	 * @param msciId
	 * @param mgwId
	 */
	public void setCAA(int msciId,int mgwId){
    	// Opens the call hold, so later rows of logType other than 1 wait until a closing event.
    	CmpMeasLog cmplog=new CmpMeasLog();
    	cmplog.setTime(System.currentTimeMillis());
    	cmplog.setAction("setCAA");
    	cmplog.setValue(msciId+","+mgwId);
    	SaveCmpMeasLog(cmplog, false);		
	}	
	
	
	/**
	 * CallClear
	 * @param causeType
	 */
	public void setCAC(int causeType){
    	// No logType is set, so the row keeps CmpMeasLog's default and follows the call hold.
    	CmpMeasLog cmplog=new  CmpMeasLog();
    	cmplog.setTime(System.currentTimeMillis());
    	cmplog.setAction("setCAC");
    	cmplog.setValue(causeType+"");
    	SaveCmpMeasLog(cmplog, false);		
	}	
	
	
	/**
	 * callDrop
	 * @param callType
	 * @param causeType
	 * @param disconnType
	 */
	public void setCAD(int callType,int causeType,int disconnType){									
    	// One of the closing events that ends the call hold and writes the held rows.
    	CmpMeasLog cmplog=new  CmpMeasLog();
    	cmplog.setTime(System.currentTimeMillis());
    	cmplog.setAction("setCAD");
    	cmplog.setValue(callType+","+causeType+","+disconnType);
    	SaveCmpMeasLog(cmplog, false);		
	}	
	
	
	/**
	 * CallFaile
	 * @param causetype
	 */
	public void setCAF(int causetype){
    	CmpMeasLog cmplog=new CmpMeasLog();
    	cmplog.setTime(System.currentTimeMillis());
    	cmplog.setAction("setCAF");
    	cmplog.setValue(causetype+"");
    	SaveCmpMeasLog(cmplog, false);		
	}	
	
	
	/**
	 * CallFallBack
	 */
	public void setCSFB(){
		CmpMeasLog cmplog=new CmpMeasLog();
    	cmplog.setTime(System.currentTimeMillis());
    	cmplog.setAction("setCSFB");
    	cmplog.setValue("1");
    	SaveCmpMeasLog(cmplog, false);		
	}	
	
	
	/**
	 * CmpMeas
	 */
	public void setCmpMeas(float beginLat,float beginLon,int endLat,int endLon,int lac, int ci,int signal,int ecno,int sic,int logType,int flushType){										
    	CmpMeasLog cmplog=new CmpMeasLog();
    	cmplog.setTime(System.currentTimeMillis());
    	cmplog.setAction("setCmpMeas");
    	// Ten comma-separated fields, flushType last; also printed at debug level.
    	String value=  beginLat+","+beginLon+","+endLat+","+endLon+","+lac+","+ci+","+signal+","+ecno+","+sic+","+flushType;										
    	Log.d(TAG, value);
    	cmplog.setValue(value);		    	
    	cmplog.setlogType(logType);
    	SaveCmpMeasLog(cmplog, false);		
	}
	
	
	/**
	 * DataAttemp
	 * @param ip
	 * @param port
	 * @param protocol
	 * @param maxLatency
	 * @param maxLoss
	 * @param maxMTU
	 */
	public void setDAA(String ip,int port,int protocol,int maxLatency,int maxLoss,int maxMTU){		
    	CmpMeasLog cmplog=new CmpMeasLog();
    	cmplog.setTime(System.currentTimeMillis());
    	cmplog.setAction("setDAA");
    	cmplog.setValue(ip+","+port+","+protocol+","+maxLatency+","+maxLoss+","+maxMTU);
    	// Data-session rows use logType 1, so each one writes the whole list at once, even during
    	// a call.
    	cmplog.setlogType(1);
    	SaveCmpMeasLog(cmplog, false);	
	}	
	
	
	/**
	 * DataClear
	 * @param apn
	 * @param cause
	 */
	public void setDAC(int apn,int cause){     	 								
    	CmpMeasLog cmplog=new CmpMeasLog();
    	cmplog.setTime(System.currentTimeMillis());
    	cmplog.setAction("setDAC");
    	cmplog.setValue(apn+","+cause);
    	cmplog.setlogType(1);
    	SaveCmpMeasLog(cmplog, false);	
	}	
	
	
	/**
	 * DataDrop
	 * @param ip
	 * @param port
	 * @param protocol
	 * @param flowtype
	 */
	public void setDAD(int ip,int port,int protocol,int flowtype){
    	CmpMeasLog cmplog=new CmpMeasLog();
    	cmplog.setTime(System.currentTimeMillis());
    	cmplog.setAction("setDAD");
    	cmplog.setValue(ip+","+port+","+protocol+","+flowtype);
    	cmplog.setlogType(1);
    	SaveCmpMeasLog(cmplog, false);	
	}	
	
	
	/**
	 * DataFailA
	 * @param apn
	 * @param failCause
	 * @param recommendCause
	 * @param inactiveCause
	 */
	public void setDAF(int apn,int failCause,int recommendCause,int inactiveCause){									
    	CmpMeasLog cmplog=new CmpMeasLog();
    	cmplog.setTime(System.currentTimeMillis());
    	cmplog.setAction("setDAF");
    	cmplog.setValue(apn+","+failCause+","+recommendCause+","+inactiveCause);
    	cmplog.setlogType(1);
    	SaveCmpMeasLog(cmplog, false);		
	}	
	
	
	/**
	 * SETDCOMP
	 * @param wifiFlow
	 * @param percent
	 * @param bitrateUp
	 * @param maxBitrateUp
	 * @param interruptUp
	 * @param pktLossDown
	 * @param duration
	 * @param interruptRDown
	 */
	public void setDCOMP(int wifiFlow,int percent,int bitrateUp,int maxBitrateUp,int interruptUp,int pktLossDown,int duration,int interruptRDown){
		//在本地执行一次  							
    	localCmpMeas();
    	// localCmpMeas has already saved a logType 1 measurement row, so it reaches the database
    	// before this event row.
    	CmpMeasLog cmplog=new CmpMeasLog();
    	cmplog.setTime(System.currentTimeMillis());
    	cmplog.setAction("setDCOMP");
    	cmplog.setlogType(1);
    	String value=wifiFlow+","+percent+","+bitrateUp+","+maxBitrateUp+","+interruptUp+","+pktLossDown+","+duration+","+interruptRDown;
    	cmplog.setValue(value);
    	SaveCmpMeasLog(cmplog, false);		
	}	
	
	
	/**
	 * SETDREQ
	 * @param maxBitrateD
	 * @param maxBitrateU
	 * @param withData
	 * @param direction
	 * @param datasize
	 * @param duration
	 * @param serverId
	 */
	public void setDREQ(int maxBitrateD,int maxBitrateU,int withData,int direction,int datasize,int duration,String serverId){
		//在本地执行一次							
    	localCmpMeas();
    	// As in setDCOMP, the local measurement row is written first; serverId is appended as
    	// given, null included.
    	CmpMeasLog cmplog=new CmpMeasLog();
    	cmplog.setTime(System.currentTimeMillis());
    	cmplog.setAction("setDREQ");
    	cmplog.setValue(maxBitrateD+","+maxBitrateU+","+withData+","+direction+","+datasize+","+duration+","+serverId);
    	cmplog.setlogType(1);
    	SaveCmpMeasLog(cmplog, false);
	}	
	
	
	/**
	 * HandOverS
	 * @param cellType
	 */
	public void setHOS(int cellType){					
    	CmpMeasLog cmplog=new CmpMeasLog();
    	cmplog.setTime(System.currentTimeMillis());
    	cmplog.setAction("setHOS");
    	cmplog.setValue(cellType+"");
    	SaveCmpMeasLog(cmplog, false);	
	}	
	
	
	/**
	 * MSGA
	 * @param mcc
	 * @param lc
	 * @param cell
	 */
	public void setMSGA(int mcc,int lc,int cell){          							  
   	 	// Opens the same hold as setCAA.
   	 	CmpMeasLog cmplog=new  CmpMeasLog();
   	 	cmplog.setTime(System.currentTimeMillis());
   	 	cmplog.setAction("setMSGA");
   	 	cmplog.setValue(mcc+","+lc+","+cell);
   	 	SaveCmpMeasLog(cmplog, false);	
		
	}	
	
	
	/**
	 * MSGF
	 * @param mcc
	 * @param lc
	 * @param cell
	 * @param causeType
	 */
	public void setMSGF(int mcc,int lc,int cell,int causeType){		
    	CmpMeasLog cmplog=new  CmpMeasLog();
    	cmplog.setTime(System.currentTimeMillis());
    	cmplog.setAction("setMSGF");
    	cmplog.setValue(mcc+","+lc+","+cell+","+causeType);
    	SaveCmpMeasLog(cmplog, false);	
	}	
	
	
	/**
	 * MSGS
	 * @param mcc
	 * @param lc
	 * @param cell
	 */
	public void setMSGS(int mcc,int lc,int cell){												   								
    	// Closes the hold opened by setMSGA or setCAA.
    	CmpMeasLog cmplog=new CmpMeasLog();
    	cmplog.setTime(System.currentTimeMillis());
    	cmplog.setAction("setMSGS");
    	cmplog.setValue(mcc+","+lc+","+cell);
    	SaveCmpMeasLog(cmplog, false);
		
	}	
	
	
	/**
	 * 上报断网信息
	 * @param type
	 */
	public void setOffNet(int type){
	 
		CmpMeasLog cmplog=new CmpMeasLog();
    	cmplog.setTime(System.currentTimeMillis());
    	cmplog.setAction("setOffNet");
    	// The second field 1 marks an off-net report, set against 2 from setWeakNet.
    	cmplog.setValue(type+",1");
    	SaveCmpMeasLog(cmplog, false);
	}
	
	
	
	/**
	 * SETUserRATE
	 * @param rateLog
	 */
	public void setUserRateInfo(InstantRatesLog rateLog){
		CmpMeasLog cmplog=new CmpMeasLog();
		cmplog.setTime(System.currentTimeMillis()); //记录时间
		cmplog.setAction("setUserRateInfo");
		// The third field is recv plus sent cast to int, and the fourth is endTime minus beginTime
		// cast to int. Package and app names are appended raw, so a comma inside them adds extra
		// fields.
		String value=rateLog.getBeginTime()+","+rateLog.getEndTime()+","+ (int) ((int) rateLog.getRecv()+rateLog.getSent())+","+(int) (rateLog.getEndTime() - rateLog.getBeginTime())+","+rateLog.getLon()+","+rateLog.getLat()+","+rateLog.getLac()+","+rateLog.getCi()+","+rateLog.getNetType()+","+rateLog.getAppPackageName()+","+rateLog.getAppName();
		cmplog.setlogType(1);
		cmplog.setValue(value);
    	SaveCmpMeasLog(cmplog, false);
	}		
	/**
	 * 上报弱网信息
	 * @param type
	 */
	public void setWeakNet(int type){
		 
		CmpMeasLog cmplog=new CmpMeasLog();
    	cmplog.setTime(System.currentTimeMillis());
    	// Shares the setOffNet action; only the trailing 2 in the value tells weak-net rows apart.
    	cmplog.setAction("setOffNet");
    	cmplog.setValue(type+",2");
    	SaveCmpMeasLog(cmplog, false);
	}
}
