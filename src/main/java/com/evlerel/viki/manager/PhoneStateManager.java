/*
 * Tracks the phone's radio state through one shared instance. Signal-strength, service-state and
 * cell-location callbacks update the serving-cell snapshot and a per-day PhoneState counter
 * record, which is persisted through ORMLite. Coverage events (weak signal, loss of service,
 * downgrades between radio types, failed SMS, dropped or zero-length calls) go to CellLogManager,
 * tagged with the cell and the last map location, and to LogManager. Loss of service starts
 * OutOfServiceTime_callEnd, which callEnd later reads to decide whether a call was dropped. Call
 * outcomes are read from the system call log, and the newest handled row id is kept in
 * SharedPreferences so each row is counted once. Most entry points call initPhoneState first so
 * counters land in today's record.
 */
package com.evlerel.viki.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.util.SparseArray;

import com.evlerel.constant.Constant;
import com.evlerel.task.call.PhoneUtils;
import com.evlerel.util.CellsUtil;
import com.evlerel.viki.service.data.GsmCell;
import com.evlerel.viki.service.data.PhoneState;
import com.evlerel.viki.service.orm.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Single app-wide instance, reached through getInstance. Its fields are read and written by the
 * calling thread and also by the threads started in CellTypeChange and callEnd.
 */
public class PhoneStateManager { 

	/**
	 * Wall-clock time in ms of the last SignalStrengthChanged call; the gap since then decides how
	 * many history slots are filled.
	 */
	public long lastSignalTime;
	/**
	 * Ec/No from CellsUtil, refreshed on every signal update.
	 */
	public int ecno;
	
	/**
	 * Upper-cased type name of the active network, or "" when there is none, set by
	 * reflushPhoneNetInfo; doPhoneStateLog adds mobile-data time only when it equals "MOBILE".
	 */
	public String netName;
	
	/**
	 * Upper-cased connection state of the active network, or the UNKNOWN state name when there is
	 * no active network.
	 */
	public String netState;
		
	static String TAG = "PhoneManager";
	
	/**
	 * Counter record for the current day; initPhoneState replaces it when the day changes and
	 * SavePhoneState writes it to the database.
	 */
	PhoneState phone;
		
	/**
	 * Minimum outage length, in seconds, for a return to service to count as an out-of-service
	 * event. PhoneServiceStateChange reloads it from the config for the current radio type. With
	 * the initial -90 the threshold is -90000 ms, so any outage counts.
	 */
	private static int offnetvalue = -90;
	
	/**
	 * Id of the newest call-log row already handled, shared by every instance; -1 means it has not
	 * yet been loaded from SharedPreferences.
	 */
	private static int lastCallID = -1;
	
	/**
	 * Serving-cell snapshot refreshed by each signal update while in service, so an out-of-service
	 * event reports the last cell that had service.
	 */
	private GsmCell tempcell_offNet;
	/**
	 * Set to the serving-cell object itself (not a clone) by the WCDMA/CDMA2000 and LTE signal
	 * branches; CellTypeChange logs it when the radio drops from WCDMA to GSM.
	 */
	private GsmCell tempcell_drop;
	/**
	 * Clone of the serving cell taken when a weak-coverage period starts, so the event reports
	 * where weakness began.
	 */
	private GsmCell tempcell_weak;
	
	/**
	 * Cell used by SMSFaild; while it is null, a clone of the serving cell is taken.
	 */
	private GsmCell tempcell_smsfalid;
	  /**
	   * Clone of the serving cell taken on the caller's thread at callEnd, before the background
	   * evaluation starts.
	   */
	  GsmCell tempcell_endcall;
	
	// start time of the current weak coverage period, 0 when none
	private long weakCellTime;
	// signal history, one value per second
	public static int[] values = new int[61];
	/**
	 * Last service state reported to PhoneServiceStateChange; while it is STATE_OUT_OF_SERVICE,
	 * weak-coverage timing is held at zero.
	 */
	private int serviceState;
	/**
	 * Start in ms of the current outage; 0 when no outage is running, and cleared again by any
	 * in-service report.
	 */
	private long OutOfServiceTime;
	/**
	 * Same start time as OutOfServiceTime, but not cleared when service returns, so callEnd can
	 * still see an outage that ended just before the call did.
	 */
	long OutOfServiceTime_callEnd;
	private static PhoneStateManager singleton = null;
	Context context;
	/**
	 * Obtained lazily by getHelper and released in finalize.
	 */
	private DatabaseHelper databaseHelper = null;

	private boolean incall;
	/**
	 * Time in ms of the previous doPhoneStateLog call; 0 before the first one.
	 */
	private long currentTime=0;

	// serving cell, stored under key 0
	SparseArray<GsmCell> gsmCells = new SparseArray<GsmCell>(); 

	private SparseArray<GsmCell> cdmaCells = new SparseArray<GsmCell>();

	/**
	 * Last valid GSM-family location passed to setCurrentGSMCell.
	 */
	private GsmCellLocation currentCell; 
	private CdmaCellLocation cdmaCell;
	/**
	 * Radio type seen by the previous CellTypeChange; starts as "" and is compared with the new
	 * type to classify transitions.
	 */
	private String cellType = "";
	/**
	 * Main signal reading in dBm. It is -999 before the first reading and is set to 85 when
	 * service is lost or the cell location is invalid; both values fall outside every band in
	 * UpdateSignalTimes.
	 */
	public int lastSignal = -999;
	/**
	 * Second reading returned by CellsUtil.getPhoneSignal; UpdateSignalTimes uses it for the Rxlev
	 * bands on CDMA, CDMA2000 and LTE.
	 */
	public int lastSignalSecond = -999;
	public String mobileCellType = "";
	/**
	 * Slot 0 gets an empty GsmCell before anything else, so the many gsmCells.get(0).Clone calls
	 * work before the first location update. The static history is reset to -999 on construction.
	 * Config is loaded last, after the cell type and network info are known.
	 */
	private PhoneStateManager(Context c) {
		context = c;
	
		gsmCells.append(0, new GsmCell());
		for (int i = 0; i < 61; i++) {
			values[i] = -999;
		}
		initPhoneState();
		mobileCellType = PhoneUtils.GetMobileCellType(this.context);
		reflushPhoneNetInfo();
			SyncLogManager.getInstance(c).LoadCurrentConfig(PhoneUtils.getVikiVersion(this.context));
		
	}

	/**
	 * @return {type, duration} of the newest call log entry, or null if it was already handled
	 */
	final Integer[] GetLastCallDuration()
	{	
		// Returns {type, duration} of the newest call-log row, or null when the query gives no
		// cursor, the log is empty, reading fails, or the row was already handled.
		Integer[] outLast = null;
		// Sorting by _id descending makes the first row the newest entry.
		Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] {Calls._ID, Calls.DURATION, Calls.TYPE, Calls.DATE }, null ,null , " _id desc");
		if (cursor != null){
       	 try {
       		 if (cursor.moveToFirst())  
    		 {
    			 int id = cursor.getInt(cursor.getColumnIndex(Calls._ID));
    			 int kttid = getLastCallID();
    			 if (id == kttid)
    			 {
    				 return outLast;
    			 }
    			
    			 // The id is stored before the other columns are read, so a row is marked handled
    			 // even if reading its type or duration fails afterwards.
    			 putLastCallID(id);
    			 int type = cursor.getInt(cursor.getColumnIndex(Calls.TYPE));
    			 // Duration is in seconds; it is narrowed from long to int.
    			 int duration= (int) cursor.getLong(cursor.getColumnIndex(Calls.DURATION));
    			 
    			 outLast = new Integer[2];
    			 outLast[0] = type;
    			 outLast[1] = duration;
    			  
    		  }
         }catch (Exception e)
         {
        	 e.printStackTrace();
         }finally {
        	 if(cursor!=null)
        		 cursor.close();
        	 }
       
		}
		return outLast;
	}

	/**
	 * Lazily creates the instance under a class lock, checking twice so only the first caller
	 * constructs it; the Context from that first call is the one kept.
	 */
	public static PhoneStateManager getInstance(Context c) {
		if (singleton == null) {
			synchronized(PhoneStateManager.class) {
				if (singleton == null) {
					singleton = new PhoneStateManager(c);
				}
			}
		}
		return singleton;
		
	}
	
	
	/**
	 * Picks the record for today. If the day has changed, it starts a blank record without reading
	 * the database. If there is no record yet, it loads the first stored row whose day equals
	 * today, or creates one. On SQLException, phone keeps its previous value, which may still be
	 * null.
	 */
	final void  initPhoneState() {

		try {
			long date = PhoneUtils.GetCurrentDay();
			if(this.phone != null && this.phone.getDay() != date){
				this.phone = new PhoneState();
				this.phone.setDay(date);
			}
		
			if (this.phone == null) {
				Dao<PhoneState, Integer> phoneStateDao = getHelper().getPhoneStateDao();
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("day", date);
				List<PhoneState> ls = phoneStateDao.queryForFieldValues(m);
				for (PhoneState pstate : ls) {
					Log.i(TAG, pstate.toString());
				}
				if (ls.size() > 0) {
					this.phone = ls.get(0);
				}
				if (this.phone == null) {
					this.phone = new PhoneState();
					this.phone.setDay(date);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called on every signal update with the current radio type. Only a change of type does work:
	 * the weak-coverage timer is reset, the stored cell value is cleared, and the transition is
	 * classified against the previous type.
	 */
	public void CellTypeChange(final String celltype) {
		Log.d(TAG,"cellType is "+ cellType+"  newcelltype is "+celltype);
		PhoneUtils.saveTraceToFile("newcelltype"+celltype, context);
		if (cellType != celltype) {
		 
			weakCellTime = 0;
			initPhoneState();
			PhoneUtils.clearCellValue(context);
			// A fall from WCDMA to GSM counts as a drop, logged as event 1004, only when no call
			// is in progress; during a call it is counted as a change instead.
			if (celltype.equals("GSM") && cellType.equals("WCDMA")) {

				incall =LogManager.isCallIn();
				if (!incall) {
					phone.setCdmaDropgsmTimes(phone.getWcdmaDropgsmTimes() + 1);
					
					LogManager.getInstance(context).WCDMADorpGSM();
					
					CellLogManager celllogmanager = CellLogManager.getInstance(context);
					GsmCell tempcell = tempcell_drop;
					if(tempcell==null)
					{ 
						Log.d(TAG, "tempcell_drop log is null");
						// No WCDMA snapshot yet, so the event uses a clone of the current serving
						// cell.
						tempcell = gsmCells.get(0).Clone(tempcell);
						
					}
					
				// latitude, longitude, address
				String recentSaveLocation[]=LogManager.getInstance(context).getBMap();
					tempcell.setAddress(recentSaveLocation[2]);
					tempcell.setBlatitude(Double.valueOf(recentSaveLocation[0]));
					tempcell.setBlongitude(Double.valueOf(recentSaveLocation[1]));
					tempcell.setEventTime(System.currentTimeMillis());
					tempcell.setEventType(1004);
					tempcell.setDay(PhoneUtils.GetCurrentDay());
					celllogmanager.SaveCellState(tempcell);
					
					SavePhoneState(); 

				} else {
					phone.setCdmaChangegsmTimes(phone.getCdmaChangegsmTimes() + 1);
				}
			} 
			else if (!(celltype.equals("WCDMA") && cellType.equals("GSM")))
			{
				// Leaving LTE for GSM, WCDMA or CDMA2000 is judged on a background thread, so the
				// one-second waits do not block the signal callback.
				if (((celltype.equals("GSM") || celltype.equals("WCDMA")) && cellType.equals("LTE"))
						|| (celltype.equals("CDMA2000") && cellType.equals("LTE"))) {
					// leaving LTE: check for a CSFB call before counting a drop
					new Thread(new Runnable() {
						public void run() {
		    					try {
		    						// Up to four one-second polls for a connected call. If one
		    						// finds it, it interrupts its own thread, so the next sleep
		    						// throws and judgeDorp is skipped. For example, if a hit comes
		    						// on poll 2, poll 3's sleep ends the thread.
		    						for(int i = 0; i < 4 ;i ++ ){
		    							judgeCSFB(celltype);
		    						};
		    						judgeDorp(celltype);
		    					} catch (InterruptedException e) {
		    						e.printStackTrace();
		    					}
						}
		    			}).start();
				}
				else if (celltype.equals("LTE") && !cellType.equals("GSM")) {
					cellType.equals("WCMDA");
				}
			}
			
			// Updated only after classification, so the checks above compare against the old type.
			cellType = celltype;

			
		}

	}
	
	/**
	 * Last one-second check after the CSFB polls. A connected call still means CSFB; otherwise the
	 * drop out of LTE is logged by target type, and CDMA2000 shares the WCDMA path.
	 */
	final void judgeDorp(String celltype) throws InterruptedException
	{

		Thread.sleep(1000);
		Log.d("incall", "incall     "+ incall);
		if(isCallConnection){
			// a call came up during the switch: CSFB
			LogManager.getInstance(context).setCSFB();
			PhoneUtils.saveTraceToFile("setCSFB", context);
			// Sets the interrupt flag so any later sleep on this thread throws at once.
			Thread.currentThread().interrupt();
		}
		else if(celltype.equals("WCDMA")||celltype.equals("CDMA2000"))
		{
			LogManager.getInstance(context).LTEDdorpWCDMA();
			PhoneUtils.saveTraceToFile("LTEDdorpWCDMA", context);
		}
		else if(celltype.equals("GSM"))
		{
			LogManager.getInstance(context).LTEDdorpGSM();
			PhoneUtils.saveTraceToFile("LTEDdorpGSM", context);
		}
	}
	
	/**
	 * One poll of isCallConnection, one second after the previous step.
	 */
	final void judgeCSFB(String celltype) throws InterruptedException
	{
		Thread.sleep(1000);
		if(isCallConnection){
			// a call came up during the switch: CSFB
			LogManager.getInstance(context).setCSFB();
			PhoneUtils.saveTraceToFile("setCSFB", context);
			Thread.currentThread().interrupt();
		}
	}
	

	/**
	 * Deletes stored phone states older than the start of the current month or week, whichever is earlier.
	 */
	public void DelHistory() {
		try {
			long monthstart = PhoneUtils.GetMonthFristDay();
			long weekstart = PhoneUtils.getWeekFristDay();
			// Uses the earlier of the two starts, so the month's rows survive while a week that
			// began last month is kept too. For example, a month starting on day 1 and a week
			// starting on the previous month's day 29 deletes only rows before day 29.
			long day = monthstart>weekstart?weekstart:monthstart;
			Dao<PhoneState, Integer> phoneStateDao = getHelper().getPhoneStateDao();
			phoneStateDao.updateRaw("delete from [PhoneState] where [PhoneState].[day] <"+day);
		} catch (SQLException e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Returns yesterday's record, or a new empty PhoneState when none is stored or the query
	 * fails; it does not return null.
	 */
	public PhoneState GetPhoneStateLog() {
			try { 
				// Assumes day values are in ms: yesterday is today minus 86,400,000 ms, matched
				// exactly against the stored day field.
				long yesterday = PhoneUtils.GetCurrentDay() - 24* 3600000;
				Dao<PhoneState, Integer> phoneStateDao = getHelper().getPhoneStateDao();
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("day", yesterday);
				List<PhoneState> ls = phoneStateDao.queryForFieldValues(m);
				if (ls.size() > 0) {
					return ls.get(0);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		return new PhoneState();
	}

	public void PhoneServiceStateChange(int state) {
		initPhoneState();
		Log.d(TAG," PhoneServiceStateChange is "+state);
		
		// Airplane mode is excluded. Only the first out-of-service report starts the timer, so
		// repeated reports keep the original start time.
		if(ServiceState.STATE_OUT_OF_SERVICE == state && Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 1)
		{
			if(OutOfServiceTime==0)	
			{
				OutOfServiceTime = System.currentTimeMillis();	
				OutOfServiceTime_callEnd = OutOfServiceTime;
				Log.d(TAG," OutOfServiceTime is " + OutOfServiceTime);
				serviceState =state;
				// Marks the signal as missing for the outage.
				lastSignal = 85;
			}
		}

		// Threshold is per radio type; an unmatched type keeps the previous static value.
		if( mobileCellType.equals("LTE")){
			offnetvalue = SyncLogManager.getInstance(context).synccofing.getLteoffnetvalue();
		}else if(mobileCellType.equals("WCDMA")|| mobileCellType.equals("CDMA2000")){
			offnetvalue = SyncLogManager.getInstance(context).synccofing.getWcdmaoffnetvalue();
		}else if(mobileCellType.equals("GSM")|| mobileCellType.equals("CDMA")){
			offnetvalue = SyncLogManager.getInstance(context).synccofing.getGsmoffnetvalue();
		}
		
		// back in service after being out of service longer than the configured time
		if(ServiceState.STATE_IN_SERVICE == state && ServiceState.STATE_OUT_OF_SERVICE == serviceState && (System.currentTimeMillis() - OutOfServiceTime) > offnetvalue * 1000 && OutOfServiceTime>0 ){
			serviceState = state;
			OutOfServiceTime =0;
			phone.setOutOfServiceTimes(phone.getOutOfServiceTimes() + 1);
			lastSignal = 85;
			CellLogManager celllogmanager = CellLogManager.getInstance(context);
			GsmCell tempcell = tempcell_offNet;
			if(tempcell==null)
			{  
				tempcell = gsmCells.get(0).Clone(tempcell);
			}
			String recentSaveLocation[]=LogManager.getInstance(context).getBMap();
			// Cell value has the form "lac,cid,type" as written by setCurrentGSMCell; "-1,-1,-1"
			// gives lac and cid of -1.
			String cid[]=PhoneUtils.getCellValue(context).split(",");
			
			// WCDMA and CDMA2000 outages are logged as event 1009; all other types as 1002.
			if(mobileCellType.equals("WCDMA")||mobileCellType.equals("CDMA2000"))	
			{
				tempcell.setAddress(recentSaveLocation[2]);
				tempcell.setBlatitude(Double.valueOf(recentSaveLocation[0]));
				tempcell.setBlongitude(Double.valueOf(recentSaveLocation[1]));
				tempcell.setEventTime(System.currentTimeMillis());
				tempcell.setEventType(1009);
				tempcell.setLac(Integer.valueOf(cid[0]));
				tempcell.setCid(Integer.valueOf(cid[1]));
				tempcell.setDay(PhoneUtils.GetCurrentDay());
				tempcell.setLastSignal(85);
				celllogmanager.SaveCellState(tempcell);
				
			}
			else
			{
				tempcell.setAddress(recentSaveLocation[2]);
				tempcell.setBlatitude(Double.valueOf(recentSaveLocation[0]));
				tempcell.setBlongitude(Double.valueOf(recentSaveLocation[1]));
				tempcell.setEventTime(System.currentTimeMillis());
				tempcell.setEventType(1002);
				tempcell.setLac(Integer.valueOf(cid[0]));
				tempcell.setCid(Integer.valueOf(cid[1]));
				tempcell.setLastSignal(85);
				tempcell.setDay(PhoneUtils.GetCurrentDay());
				celllogmanager.SaveCellState(tempcell);
			}
	

			SavePhoneState();
			LogManager.getInstance(context).OutService(mobileCellType); 
			PhoneUtils.saveTraceToFile("OutService"+mobileCellType, context);
		}
		
		
		// Any in-service report ends the outage. This must run after the check above, or the
		// outage length would always read as zero.
		if (ServiceState.STATE_IN_SERVICE == state ) { 
			OutOfServiceTime = 0;
			serviceState = state;
		}
 
	}

	/**
	 * @param type
	 *            1 SMS received, 2 SMS sent
	 */
	public void SMSAdd(int type) {
		// Only types 1 and 2 change a counter; nothing is saved here, so the counts reach the
		// database on the next SavePhoneState.
		if (phone == null) {
			initPhoneState();
		}
		if (type == 1) {
			phone.setSmsInTimes(phone.getSmsInTimes() + 1);
		}
		if (type == 2) {
			phone.setSmsOutTimes(phone.getSmsOutTimes() + 1);
		}
	}
	
	/**
	 * Counts a failed SMS, then logs event 1008 with the current signal and location and saves the
	 * record at once.
	 */
	public void SMSFaild() {
		
		if (phone == null) {
			initPhoneState();
		}
		phone.setSmsFaild(phone.getSmsFaild() + 1);
		
		CellLogManager celllogmanager = CellLogManager.getInstance(context);
		  GsmCell tempcell = tempcell_smsfalid;
		if(tempcell==null)
		{ 
			Log.d(TAG, "tempcell_drop log is null");
			tempcell = gsmCells.get(0).Clone(tempcell);
			
		}
		tempcell.setLastSignal(lastSignal);
	String recentSaveLocation[]=LogManager.getInstance(context).getBMap();
				
	tempcell.setAddress(recentSaveLocation[2]);
	tempcell.setBlatitude(Double.valueOf(recentSaveLocation[0]));
	tempcell.setBlongitude(Double.valueOf(recentSaveLocation[1]));
	tempcell.setEventTime(System.currentTimeMillis());
	tempcell.setEventType(1008);
	tempcell.setDay(PhoneUtils.GetCurrentDay());
	celllogmanager.SaveCellState(tempcell);
	SavePhoneState(); 
	}

	/**
	 * createOrUpdate inserts a new record or updates the stored row with the same id.
	 */
	public void SavePhoneState() {
		if (phone == null)
			initPhoneState();
		try {
			Dao<PhoneState, Integer> phoneStateDao = getHelper().getPhoneStateDao();
			phoneStateDao.createOrUpdate(phone);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private DatabaseHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		}
		return databaseHelper;
	}
	
	/**
	 * Read by judgeCSFB and judgeDorp to tell a CSFB call apart from a plain drop out of LTE.
	 */
	public Boolean isCallConnection =  false;

	/**
	 * Adds the seconds since the previous call to today's Wi-Fi, radio-type, mobile-data and
	 * online durations, then saves. The first call, or a gap of an hour or more, adds 0. For
	 * example, calls 30 s apart add 30 to each matching counter.
	 */
	public void doPhoneStateLog() {
		int callDruation = 0;
		if(currentTime==0)
		{
			currentTime=System.currentTimeMillis();
		}else{
			if(System.currentTimeMillis()-currentTime<3600000)
			{
				// seconds since the last update
				callDruation = (int)((System.currentTimeMillis()-currentTime)/1000);
				// A clock set backwards would give a negative gap; it is treated as zero.
				if(callDruation<0) callDruation=0;
			}
			currentTime= System.currentTimeMillis();
		}
		
		initPhoneState();

		ConnectivityManager manager =( ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		String netname = info == null ? "" : info.getTypeName();
		netname = netname.toUpperCase();
		UpdateWifiDuration(callDruation,netname);
		String celltype = PhoneUtils.GetMobileCellType(context);
		UpdateMobileDuration(callDruation,celltype);
		// Mobile data is judged from the netName field set by reflushPhoneNetInfo, not from the
		// type read just above.
		MobileDataDuration(callDruation,netName);

		UpdateOnlienDuration(callDruation);
		SavePhoneState();
	}
	
	private void UpdateWifiDuration(int druation,String type){
		if(phone == null)
			initPhoneState();
		
		if( type.equals("WIFI"))
			phone.setWifiDuration( phone.getWifiDuration()+ druation);
	
	}
	private void MobileDataDuration(int druation,String type){
		if(phone == null)
			initPhoneState();
		if( type.equals("MOBILE"))
			phone.setMobileDuration( phone.getMobileDuration()+ druation);
	}
	private void UpdateMobileDuration(int druation,String type){
		if(phone == null)
			initPhoneState();
		// GSM and CDMA share one counter, and WCDMA and CDMA2000 share another; any other type
		// adds nothing.
		if( type.equals("GSM") || type.equals("CDMA") )
			phone.setGsmDuration( phone.getGsmDuration()+ druation);
		if( type.equals("WCDMA") || type.equals("CDMA2000"))
			phone.setWcdmaDuration( phone.getWcdmaDuration()+ druation);
		if( type.equals("LTE"))
			phone.setLteDuration( phone.getLteDuration()+ druation);
	}
	private  void UpdateOnlienDuration(int druation){
		if(phone == null)
			initPhoneState();
		phone.setOnlineDuration( phone.getOnlineDuration()+ druation);
		
	}

	/**
	 * Counts one sample of the current signal into band counters for today. Each chain of else-ifs
	 * puts a reading in exactly one band, while key5 and key4 are wider, overlapping bands. The <
	 * -20 bound excludes the 85 marker, and > -140 excludes -999. For example, a GSM reading of
	 * -92 lands in key2 and key4 but not key5.
	 */
	public void UpdateSignalTimes() {
		// Copies the fields once so all checks in this pass use the same pair of readings.
		int lastSignal = this.lastSignal;
		int lastSignalSecond = this.lastSignalSecond;
		String celltype = PhoneUtils.GetMobileCellType(context);
		if(phone == null)
			initPhoneState();
		if (celltype.equals("GSM")) {
			if (lastSignal < -20 && lastSignal >= -80) {
				phone.setRxlevkey1Times(phone.getRxlevkey1Times() + 1);
			} else if (lastSignal < -20 && lastSignal >= -95) {
				phone.setRxlevkey2Times(phone.getRxlevkey2Times() + 1);
			} else if (lastSignal < -20 && lastSignal >= -100) {
				phone.setRxlevkey3Times(phone.getRxlevkey3Times() + 1);
			}
			if (lastSignal < -20 && lastSignal > -90) {
				phone.setRxlevkey5Times(phone.getRxlevkey5Times() + 1);
			}
			if (lastSignal < -20 && lastSignal > -140) {
				phone.setRxlevkey4Times(phone.getRxlevkey4Times() + 1);
			}
		}
		if (celltype.equals("WCDMA")) {
			if (lastSignal < -20 && lastSignal >= -80) {
				phone.setRscpkey1Times(phone.getRscpkey1Times() + 1);
			} else if (lastSignal < -20 && lastSignal >= -95) {
				phone.setRscpkey2Times(phone.getRscpkey2Times() + 1);
			} else if (lastSignal < -20 && lastSignal >= -100) {
				phone.setRscpkey3Times(phone.getRscpkey3Times() + 1);
			}
			if (lastSignal < -20 && lastSignal > -90) {
				phone.setRscpkey5Times(phone.getRscpkey5Times() + 1);
			}
			if (lastSignal < -20 && lastSignal > -140) {
				phone.setRscpkey4Times(phone.getRscpkey4Times() + 1);
				Log.d("getRscpkey4Times", String.valueOf(phone.getRscpkey2Times() + phone.getRscpkey4Times()));
			}
		}
		// CDMA2000 puts the main reading into the Rscp bands and the second reading into the Rxlev
		// bands.
		if (celltype.equals("CDMA2000")) {
			if (lastSignal < -20 && lastSignal >= -80) {
				phone.setRscpkey1Times(phone.getRscpkey1Times() + 1);
			} else if (lastSignal < -20 && lastSignal >= -95) {
				phone.setRscpkey2Times(phone.getRscpkey2Times() + 1);
			} else if (lastSignal < -20 && lastSignal >= -100) {
				phone.setRscpkey3Times(phone.getRscpkey3Times() + 1);
			}
			if (lastSignal < -20 && lastSignal > -90) {
				phone.setRscpkey5Times(phone.getRscpkey5Times() + 1);
			}
			if (lastSignal < -20 && lastSignal > -140) {
				phone.setRscpkey4Times(phone.getRscpkey4Times() + 1);
			}
			if (lastSignalSecond < -20 && lastSignalSecond >= -80) {
				phone.setRxlevkey1Times(phone.getRxlevkey1Times() + 1);
			} else if (lastSignalSecond < -20 && lastSignalSecond >= -95) {
				phone.setRxlevkey2Times(phone.getRxlevkey2Times() + 1);
			} else if (lastSignalSecond < -20 && lastSignalSecond >= -100) {
				phone.setRxlevkey3Times(phone.getRxlevkey3Times() + 1);
			}
			if (lastSignalSecond < -20 && lastSignalSecond > -90) {
				phone.setRxlevkey5Times(phone.getRxlevkey5Times() + 1);
			}
			if (lastSignalSecond < -20 && lastSignalSecond > -140) {
				phone.setRxlevkey4Times(phone.getRxlevkey4Times() + 1);
			}
		}
		if (celltype.equals("CDMA")) {
			if (lastSignalSecond < -20 && lastSignalSecond >= -80) {
				phone.setRxlevkey1Times(phone.getRxlevkey1Times() + 1);
			} else if (lastSignalSecond < -20 && lastSignalSecond >= -95) {
				phone.setRxlevkey2Times(phone.getRxlevkey2Times() + 1);
			} else if (lastSignalSecond < -20 && lastSignalSecond >= -100) {
				phone.setRxlevkey3Times(phone.getRxlevkey3Times() + 1);
			}
			if (lastSignalSecond < -20 && lastSignalSecond > -90) {
				phone.setRxlevkey5Times(phone.getRxlevkey5Times() + 1);
			}
			if (lastSignalSecond < -20 && lastSignalSecond > -140) {
				phone.setRxlevkey4Times(phone.getRxlevkey4Times() + 1);
			}
		}
		if (celltype.equals("LTE")) {
			// For LTE, the Rxlev bands from the second reading are counted only when the carrier
			// name differs from this fixed string; the main reading always goes to the Rsrp bands,
			// whose cut-offs are -90, -100 and -110.
			if (!PhoneUtils.getCarrieroperatorName(context).equals("\u4e2d\u56fd\u8054\u901a")) {
				if (lastSignal < -20 && lastSignal >= -90) {
					phone.setRsrpkey1Times(phone.getRsrpkey1Times() + 1);
				} else if (lastSignal < -20 && lastSignal >= -100) {
					phone.setRsrpkey2Times(phone.getRsrpkey2Times() + 1);
				} else if (lastSignal < -20 && lastSignal >= -110) {
					phone.setRsrpkey3Times(phone.getRsrpkey3Times() + 1);
				}
				if (lastSignal < -20 && lastSignal > -100) {
					phone.setRsrpkey5Times(phone.getRsrpkey5Times() + 1);
				}
				if (lastSignal < -20 && lastSignal > -140) {
					phone.setRsrpkey4Times(phone.getRsrpkey4Times() + 1);
				}
				if (lastSignalSecond < -20 && lastSignalSecond >= -80) {
					phone.setRxlevkey1Times(phone.getRxlevkey1Times() + 1);
				} else if (lastSignalSecond < -20 && lastSignalSecond >= -95) {
					phone.setRxlevkey2Times(phone.getRxlevkey2Times() + 1);
				} else if (lastSignalSecond < -20 && lastSignalSecond >= -100) {
					phone.setRxlevkey3Times(phone.getRxlevkey3Times() + 1);
				}
				if (lastSignalSecond < -20 && lastSignalSecond > -90) {
					phone.setRxlevkey5Times(phone.getRxlevkey5Times() + 1);
				}
				if (lastSignalSecond < -20 && lastSignalSecond > -140) {
					phone.setRxlevkey4Times(phone.getRxlevkey4Times() + 1);
				}
			} else {
				if (lastSignal < -20 && lastSignal >= -90) {
					phone.setRsrpkey1Times(phone.getRsrpkey1Times() + 1);
				} else if (lastSignal < -20 && lastSignal >= -100) {
					phone.setRsrpkey2Times(phone.getRsrpkey2Times() + 1);
				} else if (lastSignal < -20 && lastSignal >= -110) {
					phone.setRsrpkey3Times(phone.getRsrpkey3Times() + 1);
				}
				if (lastSignal < -20 && lastSignal > -100) {
					phone.setRsrpkey5Times(phone.getRsrpkey5Times() + 1);
				}
				if (lastSignal < -20 && lastSignal > -140) {
					phone.setRsrpkey4Times(phone.getRsrpkey4Times() + 1);
				}
			}
		}
	}

	/**
	 * Counts one active test and saves it immediately.
	 */
	public void addFtpTestTimes() {
		if(phone == null)
			initPhoneState();
		phone.setActiveTestTimes(phone.getActiveTestTimes() + 1);
		SavePhoneState();
	}
	
public void onChange() {
	callEnd();
}

/**
 * Evaluates the call that just ended in a background thread: zero-duration calls,
 * call durations and dropped calls.
 */
public void callEnd() {
	// Snapshot is taken on the caller's thread, so it records the cell at hang-up rather than
	// after the background waits.
	tempcell_endcall = gsmCells.get(0).Clone(tempcell_endcall);
	tempcell_endcall.setLastSignal(lastSignal);

	new Thread() {
		@Override
		public void run() {
			try {
				
				initPhoneState();
			    // Null means there was no new call-log row, so nothing is counted.
			    Integer[] last = GetLastCallDuration();
			    
  				if (last!=null) 
  				{
  					final int seccond = last[1];
  					final int callType = last[0];
  					// A zero-length outgoing call is counted as a zero-duration failure and logged
  					// as event 1007.
  					if (seccond == 0 && callType == CallLog.Calls.OUTGOING_TYPE) {
  						phone.setZeroDuration(phone.getZeroDuration() + 1);
  						
  						LogManager.getInstance(context).CallZeroDruan( mobileCellType);
  						CellLogManager celllogmanager = CellLogManager.getInstance(context);
  						GsmCell tempcell = tempcell_endcall;
						if(tempcell==null)
						{ 
							Log.d(TAG, "tempcell_endcall log is null");
							tempcell = gsmCells.get(0);
							if(tempcell==null)
							{
								Log.d(TAG, "tempcell_endcall gsmCells.get is null");
								tempcell=new GsmCell();
								tempcell.setDay(PhoneUtils.GetCurrentDay());
							}
						}
			
 						String recentSaveLocation[]=LogManager.getInstance(context).getBMap();
 						
 						tempcell.setAddress(recentSaveLocation[2]);
 						tempcell.setBlatitude(Double.valueOf(recentSaveLocation[0]));
 						tempcell.setBlongitude(Double.valueOf(recentSaveLocation[1]));
 						tempcell.setEventTime(System.currentTimeMillis());
 						tempcell.setEventType(1007);
 						tempcell.setDay(PhoneUtils.GetCurrentDay());
 						celllogmanager.SaveCellState(tempcell);
					  
  					}
  					 
 					// A zero-length call of any other type is counted as an incoming call and
 					// clears the incoming flag.
 					if (seccond == 0 && callType != CallLog.Calls.OUTGOING_TYPE) {
 						LogManager.getInstance(context).iscallIn = false;
						if(Constant.iscallinValid)
						{
							LogManager.getInstance(context).CallZeroDruan( mobileCellType);
						}
					
 						phone.setInTimes(phone.getInTimes() + 1);
  					
  					}
  					if (seccond > 0) {
  						if (callType == CallLog.Calls.OUTGOING_TYPE) {
  							phone.setOutDuration(phone.getOutDuration() + seccond);
  							phone.setOutTimes(phone.getOutTimes() + 1);
  						} else {
  							phone.setInDuration(phone.getInDuration() + seccond);
  							phone.setInTimes(phone.getInTimes() + 1);
  							LogManager.getInstance(context);
  						}
  					}

					SavePhoneState();
					long start = System.currentTimeMillis();

					boolean flag = false;
					 
					// a loss of service shortly before the call ended counts as a dropped call
					while (!flag) {
						Log.d(TAG,"is in while "+(( System.currentTimeMillis() - OutOfServiceTime_callEnd))+" "+(System.currentTimeMillis() - start));
						if (!flag && (System.currentTimeMillis() - OutOfServiceTime_callEnd) < (SyncLogManager.getInstance(context).synccofing.getOffnettime()*1000) ) {
							  flag = true;
								Log.d(TAG,"\u6709\u6389\u8bdd \uff1fflag true is "+flag);
							{ 
									phone.setPhoneDropTimes(phone.getPhoneDropTimes()+ 1);
								
									SavePhoneState();									
									CellLogManager celllogmanager = CellLogManager.getInstance(context);
									GsmCell tempcell = tempcell_endcall;
									if(tempcell==null)
									{ 
										Log.d(TAG, "tempcell_endcall log is null");
										tempcell = gsmCells.get(0);
										if(tempcell==null)
										{
											Log.d(TAG, "tempcell_endcall gsmCells.get is null");
											tempcell=new GsmCell();
											tempcell.setDay(PhoneUtils.GetCurrentDay());
										}
									}
						String recentSaveLocation[]=LogManager.getInstance(context).getBMap();
						
							tempcell.setAddress(recentSaveLocation[2]);
							tempcell.setBlatitude(Double.valueOf(recentSaveLocation[0]));
							tempcell.setBlongitude(Double.valueOf(recentSaveLocation[1]));
							tempcell.setEventTime(System.currentTimeMillis());
							tempcell.setEventType(1005);
							tempcell.setDay(PhoneUtils.GetCurrentDay());
							celllogmanager.SaveCellState(tempcell);
							// End reports are sent only for calls with a positive duration; a
							// zero-length call can still be counted as dropped.
							if (seccond > 0) 
							{
								if (callType == CallLog.Calls.OUTGOING_TYPE) {
								
									LogManager.getInstance(context).CallConn(mobileCellType);
									LogManager.getInstance(context).CallEnd(3, seccond,mobileCellType);
								
								} else {
									if(Constant.iscallinValid){
										LogManager.getInstance(context).CallConn(mobileCellType);
										LogManager.getInstance(context).CallEnd(3, seccond,  mobileCellType);
									}
									LogManager.getInstance(context).iscallIn = false;
									
								}
							}
							}
						}
						Thread.sleep(1000 * 1);
						// Timeout measured from when the loop started; once it is reached, the
						// call is reported as ended normally and the loop exits.
						if (!flag && (System.currentTimeMillis() - start) > (SyncLogManager.getInstance(context).synccofing.getOffnettime() * 1000)) {
							Log.d(TAG," \u65e0\u6389\u8bdd\uff1f flag  true is "+flag);
							flag = true;
							if (seccond > 0) 
							{
								if (callType != CallLog.Calls.OUTGOING_TYPE) {
									if(Constant.iscallinValid){
										LogManager.getInstance(context).CallConn(mobileCellType);
										LogManager.getInstance(context).CallEnd(1, seccond,  mobileCellType); 
									 
									}
									LogManager.getInstance(context).iscallIn = false;
								}else
								{
									LogManager.getInstance(context).CallConn(mobileCellType);
									LogManager.getInstance(context).CallEnd(1, seccond, mobileCellType);
								}
							}
							break;
						}
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}.start();

	}

public void onDataDrop(boolean state) {
}

/**
 * Main signal callback. It rolls the per-second history, reads the new readings, refreshes the
 * out-of-service snapshot, checks for a radio-type change, and runs the weak-coverage timer for
 * the current type.
 */
public void SignalStrengthChanged(SignalStrength signalStrength) {
	initPhoneState();

	if (mobileCellType.equals("")) {
	}
	mobileCellType = PhoneUtils.GetMobileCellType(context);

	// seconds since the last report, at most the length of the history
	int secondtemp = (int)(System.currentTimeMillis()-lastSignalTime)/1000;
	if(secondtemp>60)secondtemp=60;
	
	try {
		// Shifts history right by the gap so index 0 stays newest; a negative gap makes arraycopy
		// throw, and the shift is then skipped. Slot 60 is outside the copied range.
		System.arraycopy(values, 0, values, secondtemp, 60-secondtemp);
	} catch (Exception e) { 
	}
	// Fills the gap with the previous reading, or -120 when it was above -50. For example, a
	// 3-second gap with lastSignal -85 sets slots 0 to 2 to -85, and the old slots 0 to 56 move to
	// 3 to 59.
	for (int i = 0; i < secondtemp; i++) {
		if( lastSignal>-50)
		{
			values[i] = -120;
		}
		else
		{
			values[i] = lastSignal;
		}
	}
	
	ecno = CellsUtil.getInstance(context).getPhoneEcno(signalStrength);
	int[] signals = CellsUtil.getInstance(context).getPhoneSignal(signalStrength);
	// 85 marks a missing signal value
	if( signals[0] == 85)
	{	
		// Falls back to the second reading when the first is missing.
		lastSignal=signals[1];
	}else{
	
		lastSignal =signals[0];
	}
	lastSignalSecond = signals[1];
	PhoneUtils.saveTraceToFile("lastSignal:"+lastSignal+" cell type:"+cellType+" mobileCellType: "+mobileCellType, context);
	this.lastSignalTime = System.currentTimeMillis();
	Log.d(TAG, "getCdmaDbm:" + signalStrength.getCdmaDbm()+",getCdmaEcio:"+signalStrength.getCdmaEcio()+",getEvdoDbm:"+signalStrength.getEvdoDbm()+",getEvdoEcio:"+signalStrength.getEvdoEcio()+",getEvdoSnr:"+signalStrength.getEvdoSnr()+",getGsmBitErrorRate:"+signalStrength.getGsmBitErrorRate()+",getGsmSignalStrength:"+signalStrength.getGsmSignalStrength());
	Log.d(TAG, "signalStrength:"+signalStrength.toString());

	// Refreshed only while in service, so an outage reports the last cell that still had service.
	if (serviceState != ServiceState.STATE_OUT_OF_SERVICE)
	{
		tempcell_offNet = gsmCells.get(0).Clone(tempcell_offNet);
		tempcell_offNet.setLastSignal(lastSignal);
	}
		
	CellTypeChange(mobileCellType);
	
	int fix5gsmTime=0;
	// Weak-coverage timer for GSM and CDMA. A period starts when the signal falls below the
	// configured threshold while in service. It is recorded only when the signal is back at or
	// above the threshold after lasting more than gsmweektime seconds, and is dropped if it
	// recovers sooner. A signal that stays weak records nothing.
	if(((signalStrength.isGsm() && mobileCellType.equals("GSM")) || mobileCellType.equals("CDMA")))
	{
		
		// weak coverage starts
		if (weakCellTime == 0&&lastSignal<SyncLogManager.getInstance(context).synccofing.getGsmweekvalue()&&serviceState!=ServiceState.STATE_OUT_OF_SERVICE) {
			 weakCellTime = System.currentTimeMillis();
			tempcell_weak = gsmCells.get(0).Clone(tempcell_weak);
			tempcell_weak.setLastSignal(lastSignal);
			Log.d(TAG, "onSignalStrengthChanged gsm\u5f31\u8986\u76d6\u5f00\u59cb");
		}
		
		// Loss of service cancels a weak period.
		if(ServiceState.STATE_OUT_OF_SERVICE==serviceState)
		{
			weakCellTime = 0;
		}
		// weak coverage lasted long enough: record it
		if (weakCellTime!=0&&lastSignal>=SyncLogManager.getInstance(context).synccofing.getGsmweekvalue()&&(System.currentTimeMillis() - weakCellTime) > (SyncLogManager.getInstance(context).synccofing.getGsmweektime() * 1000)) {
			phone.setGsmWeakTimes(phone.getGsmWeakTimes() + 1);
		CellLogManager celllogmanager = CellLogManager.getInstance(context);
		GsmCell tempcell = tempcell_weak;
		if(tempcell==null)
		{ 
			Log.d(TAG, " tempcell_weak log is null");
			tempcell = gsmCells.get(0);
			if(tempcell==null)
			{
				Log.d(TAG, "tempcell_weak gsmCells.get is null");
				tempcell=new GsmCell();
				tempcell.setDay(PhoneUtils.GetCurrentDay());
			}
		}
		String recentSaveLocation[]=LogManager.getInstance(context).getBMap();
		tempcell.setAddress(recentSaveLocation[2]);
		tempcell.setBlatitude(Double.valueOf(recentSaveLocation[0]));
		tempcell.setBlongitude(Double.valueOf(recentSaveLocation[1]));
		tempcell.setEventTime(System.currentTimeMillis());
		tempcell.setEventType(1001);
		tempcell.setDay(PhoneUtils.GetCurrentDay());
		celllogmanager.SaveCellState(tempcell);
			SavePhoneState();
			
			// Reports the signal at the start of the period, clamped to just under the threshold.
			// With threshold -100, a start reading of -105 stays -105, and a start reading of -100
			// or above becomes -101.
			fix5gsmTime=	SyncLogManager.getInstance(context).synccofing.getGsmweekvalue();
			fix5gsmTime = this.tempcell_weak == null?fix5gsmTime:this.tempcell_weak.getLastSignal();
			fix5gsmTime = fix5gsmTime>=SyncLogManager.getInstance(context).synccofing.getGsmweekvalue()?SyncLogManager.getInstance(context).synccofing.getGsmweekvalue()-1:fix5gsmTime;

			LogManager.getInstance(context).GSMWeak(fix5gsmTime);
			PhoneUtils.saveTraceToFile("setOffNet GSM timer "+(System.currentTimeMillis() - weakCellTime)/1000
					+" and keep time "+ SyncLogManager.getInstance(context).synccofing.getGsmweektime()+"  "+fix5gsmTime, context);
			
			weakCellTime = 0;
			Log.d(TAG, "onSignalStrengthChanged gsm\u5f31\u8986\u76d6\u7ed3\u675f");
		}

		// weak coverage ended too early: discard it
		if (weakCellTime!=0&&lastSignal>SyncLogManager.getInstance(context).synccofing.getGsmweekvalue()&&(System.currentTimeMillis() - weakCellTime) < (SyncLogManager.getInstance(context).synccofing.getGsmweektime() * 1000)) {
			weakCellTime = 0;
			Log.d(TAG, "onSignalStrengthChanged gsm\u5f31\u8986\u76d6\u9000\u51fa");
		}

	}
	// Same timer for WCDMA and CDMA2000, using the WCDMA config values. It also points
	// tempcell_drop at the current serving cell for CellTypeChange.
	if ((signalStrength.isGsm() && mobileCellType.equals("WCDMA")) || mobileCellType.equals("CDMA2000")) {
		tempcell_drop = gsmCells.get(0);
		tempcell_drop.setLastSignal(lastSignal);
		if (weakCellTime == 0&&lastSignal<SyncLogManager.getInstance(context).synccofing.getWcdmaweekvalue()&&serviceState!=ServiceState.STATE_OUT_OF_SERVICE) {
			weakCellTime = System.currentTimeMillis();
			tempcell_weak = gsmCells.get(0).Clone(tempcell_weak);
			tempcell_weak.setLastSignal(lastSignal);
		}

		if(ServiceState.STATE_OUT_OF_SERVICE==serviceState)
		{
			weakCellTime = 0;
		}
	
		if (weakCellTime!=0&&lastSignal>=SyncLogManager.getInstance(context).synccofing.getWcdmaweekvalue()&&(System.currentTimeMillis() - weakCellTime) > (SyncLogManager.getInstance(context).synccofing.getWcdmaweektime() * 1000)) {
			
			// Counted in the CDMA weak counter and logged as event 1003.
			phone.setCdmaWeakTimes(phone.getCdmaWeakTimes() + 1);
			
			CellLogManager celllogmanager = CellLogManager.getInstance(context);
			GsmCell tempcell = tempcell_weak;
			if(tempcell==null)
			{ 
				Log.d(TAG, "tempcell_weak log is null");
				tempcell = gsmCells.get(0);
				if(tempcell==null)
				{
					Log.d(TAG, "tempcell_weak gsmCells.get is null");
					tempcell=new GsmCell();
					tempcell.setDay(PhoneUtils.GetCurrentDay());
				}
			}
			String recentSaveLocation[]=LogManager.getInstance(context).getBMap();
			tempcell.setAddress(recentSaveLocation[2]);
			tempcell.setBlatitude(Double.valueOf(recentSaveLocation[0]));
			tempcell.setBlongitude(Double.valueOf(recentSaveLocation[1]));
			tempcell.setEventTime(System.currentTimeMillis());
			tempcell.setEventType(1003);
			tempcell.setDay(PhoneUtils.GetCurrentDay());
			celllogmanager.SaveCellState(tempcell);
			fix5gsmTime=	SyncLogManager.getInstance(context).synccofing.getWcdmaweekvalue();
			fix5gsmTime = this.tempcell_weak == null?fix5gsmTime:this.tempcell_weak.getLastSignal();
			fix5gsmTime = fix5gsmTime>=SyncLogManager.getInstance(context).synccofing.getWcdmaweekvalue()?SyncLogManager.getInstance(context).synccofing.getWcdmaweekvalue()-1:fix5gsmTime;
		
			LogManager.getInstance(context).WCDMAWeak(fix5gsmTime);
			
			SavePhoneState(); 
			PhoneUtils.saveTraceToFile("setOffNet WCDMA timer "+(System.currentTimeMillis() - weakCellTime)/1000
					+" and keep time "+ SyncLogManager.getInstance(context).synccofing.getWcdmaweektime()+"  "+fix5gsmTime, context);
			weakCellTime = 0;
		}

		if (weakCellTime!= 0&&lastSignal >= SyncLogManager.getInstance(context).synccofing.getWcdmaweekvalue()&& (System.currentTimeMillis() - weakCellTime) < (SyncLogManager.getInstance(context).synccofing.getWcdmaweektime() * 1000)) {
			weakCellTime = 0;
		}

	}
	// LTE
	if (signalStrength.isGsm()&& mobileCellType.equals("LTE")) {
		tempcell_drop = gsmCells.get(0);
		tempcell_drop.setLastSignal(lastSignal);
		if (weakCellTime == 0&&lastSignal<SyncLogManager.getInstance(context).synccofing.getLteweekvalue()&&serviceState!=ServiceState.STATE_OUT_OF_SERVICE) {
			weakCellTime = System.currentTimeMillis();
			tempcell_weak = gsmCells.get(0).Clone(tempcell_weak);
			tempcell_weak.setLastSignal(lastSignal);
		}
		if(ServiceState.STATE_OUT_OF_SERVICE==serviceState)
		{
			weakCellTime = 0;
		}
		if (weakCellTime!= 0&& lastSignal >= SyncLogManager.getInstance(context).synccofing.getLteweekvalue()&& (System.currentTimeMillis() - weakCellTime) > (SyncLogManager.getInstance(context).synccofing.getLteweektime() * 1000)) {
			phone.setCdmaWeakTimes(phone.getCdmaWeakTimes() + 1);
			
			CellLogManager celllogmanager = CellLogManager.getInstance(context);
			GsmCell tempcell = tempcell_weak;
			if(tempcell==null)
			{ 
				Log.d(TAG, "tempcell_weak log is null");
				tempcell = gsmCells.get(0);
				if(tempcell==null)
				{
					Log.d(TAG, "tempcell_weak gsmCells.get is null");
					tempcell=new GsmCell();
					tempcell.setDay(PhoneUtils.GetCurrentDay());
				}
			}
			String recentSaveLocation[]=LogManager.getInstance(context).getBMap();
			tempcell.setAddress(recentSaveLocation[2]);
			tempcell.setBlatitude(Double.valueOf(recentSaveLocation[0]));
			tempcell.setBlongitude(Double.valueOf(recentSaveLocation[1]));
			tempcell.setEventTime(System.currentTimeMillis());
			tempcell.setEventType(1009);
			tempcell.setDay(PhoneUtils.GetCurrentDay());
			celllogmanager.SaveCellState(tempcell);
			fix5gsmTime=	SyncLogManager.getInstance(context).synccofing.getLteweekvalue();
			fix5gsmTime = this.tempcell_weak == null?fix5gsmTime:this.tempcell_weak.getLastSignal();
			fix5gsmTime = fix5gsmTime>=SyncLogManager.getInstance(context).synccofing.getLteweekvalue()?SyncLogManager.getInstance(context).synccofing.getLteweekvalue()-1:fix5gsmTime;
		
			LogManager.getInstance(context).LTEWeak(fix5gsmTime);
			PhoneUtils.saveTraceToFile("LTEWeak", context);
			PhoneUtils.saveTraceToFile("setOffNet LTE timer "+(System.currentTimeMillis() - weakCellTime)/1000
					+" and keep time "+ SyncLogManager.getInstance(context).synccofing.getLteweektime()+" "+fix5gsmTime, context);
	
			weakCellTime = 0;
		}

		if (weakCellTime!=0 && lastSignal >= SyncLogManager.getInstance(context).synccofing.getLteweekvalue() && (System.currentTimeMillis() - weakCellTime) < (SyncLogManager.getInstance(context).synccofing.getLteweektime() * 1000)) {

			weakCellTime = 0;
		}

	}

}

	/**
	 * Loads the stored id once per process; the default "-1" means no id was ever stored.
	 */
	public int getLastCallID() {
		if (lastCallID == -1) {
			SharedPreferences prefs = context.getSharedPreferences("vikiCallID", Context.MODE_PRIVATE); 
			String callID = prefs.getString("callid", "-1");
			lastCallID = Integer.valueOf(callID);
		}
		return lastCallID;
	}

	/**
	 * Updates the cache and writes through with commit, which returns only after the write is
	 * done.
	 */
	public void putLastCallID(int callid) {
		lastCallID = callid;
		SharedPreferences pf = context.getSharedPreferences("vikiCallID", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor=  pf.edit();
		mEditor.putString("callid", String.valueOf(lastCallID));
		mEditor.commit();
 	}

	/**
	 * Reports outgoing calls newer than the given call log id, looking at no more than 20 entries.
	 */
	private void findlostcalllog(int docallinit){
		Cursor cursor  = null;
		cursor = context.getContentResolver().query(
			CallLog.Calls.CONTENT_URI, 
			new String[] {Calls._ID, Calls.DURATION, Calls.TYPE, Calls.DATE }, null ,null , " _id desc");
		if(cursor!=null){
			 try {
				 int count = 20;
				 while(count > 0 && cursor.moveToNext()){
					 count--;
					 int	id =cursor.getInt(cursor.getColumnIndex(Calls._ID));
					 PhoneUtils.saveTraceToFile("findlostcalllog  moveToNext id:callid"+id+" "+docallinit, context); 
					 if(id>docallinit)
					 {
						 int type =cursor.getInt(cursor.getColumnIndex(Calls.TYPE));
						 int seccond= (int) cursor.getLong(cursor.getColumnIndex(Calls.DURATION)); 
						 if(type==CallLog.Calls.OUTGOING_TYPE)
						 {
							 LogManager mancallon= LogManager.getInstance(context);
							 if(0==seccond)
							 {
								
								 mancallon.CallOut();
								 mancallon.CallZeroDruan(mobileCellType);
									PhoneUtils.saveTraceToFile("\u7535\u8bdd\u521d\u59cb \u5931\u8d25"+id, context); 
							
							 }
							 else
							 {
									 mancallon.CallOut();
									 mancallon.CallConn(mobileCellType);
									 mancallon.CallEnd(1, seccond, mobileCellType);
									PhoneUtils.saveTraceToFile("\u7535\u8bdd\u521d\u59cb \u6210\u529f"+id, context);
							 }
						 }
					 }else break;
				 }
				
			} 
			 catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor!=null)
					cursor.close();
				}
		}
	}

	/**
	 * Marks the newest call-log row as handled, then replays outgoing calls logged since the
	 * previously stored id. No replay happens when no id was stored before (-1), when the stored
	 * id is above the newest (clamped to it), when the log is empty (0 is stored), or when the
	 * query gives no cursor. For example, stored 40 and newest 43 stores 43 and replays 43 to 41.
	 */
	public void docallloginit(){

		int oldlogidcall = getLastCallID();
		
		Cursor cursor = context.getContentResolver().query(
				CallLog.Calls.CONTENT_URI, 
				new String[] {Calls._ID, Calls.DURATION, Calls.TYPE, Calls.DATE }, null ,null , " _id desc");
		
		int callid =0;
	 if(cursor!=null){
			 callid = -1;
			 try {
				
				 if(cursor.moveToNext()) {
					 callid = cursor.getInt(cursor.getColumnIndex(Calls._ID));
					 if(oldlogidcall>callid)
					 {
						 oldlogidcall=callid;
					 }
					 
					 	putLastCallID(callid);
				 }else 
				 {
					 putLastCallID(0);
					 callid = 0;
				 }
				
			} 
			 catch (Exception e) {
				 
				e.printStackTrace();
			} finally {
				if(cursor!=null)
					cursor.close();
				}
		}
		
	 	PhoneUtils.saveTraceToFile("\u7535\u8bdd\u521d\u59cb"+getLastCallID(), context); 
	 
	 	if(-1==oldlogidcall)
	 	{
	 		oldlogidcall = callid;
	 	}
	 	 
	
	 	if( (callid!=oldlogidcall)&&callid>0 )
	 	{
		findlostcalllog(oldlogidcall);
	 	} 
		
	}

	/**
	 * Saves the day's counters and releases the ORMLite helper when the instance is collected.
	 */
	@Override
	protected void finalize() {
		SavePhoneState();
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}

	/**
	 * Returns the live array; slot 0 holds the serving cell.
	 */
	public SparseArray<GsmCell> getCurrentGSMCell() {
		return gsmCells;
	}

	/**
	 * Refreshes netName and netState from the active network.
	 */
	public void reflushPhoneNetInfo() {
		ConnectivityManager manager =( ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null) {
			netState = String.valueOf(NetworkInfo.State.UNKNOWN);
			netName = "";
		} else {
			netName = info.getTypeName().toUpperCase();
			netState = info.getState().toString().toUpperCase();
		}
	}

	@SuppressLint("NewApi")
	public void setCurrentGSMCell(CellLocation location) {
		if (location == null)
			return;
		if (!location.toString().equals("[-1,-1,-1]") && !location.toString().contains("2147483647")) {
			if (location instanceof GsmCellLocation) {
				currentCell = (GsmCellLocation) location;
				Log.d(TAG, "setCurrentGSMCell " + currentCell.toString());
				GsmCell cell = new GsmCell();
				cell.setDay(PhoneUtils.GetCurrentDay());
				cell.setLac(currentCell.getLac());
				mobileCellType = PhoneUtils.GetMobileCellType(context);
				if (mobileCellType.equals("WCDMA")) {
					// WCDMA keeps the low 16 bits of the cell id; for example, 13107450 % 65536 =
					// 250.
					cell.setCid(currentCell.getCid() % 65536);
				} else if (mobileCellType.equals("LTE")) {
					cell.setCid(currentCell.getCid());
					Log.d("asdfg", String.valueOf(currentCell.getCid()) + " zhu  ");
				} else {
					cell.setCid(currentCell.getCid());
				}
				String mncmcc = PhoneUtils.getMncmcc(context);
				if (mncmcc != null && mncmcc.length() >= 5) {
					// MCC is the first three characters and MNC the next two; shorter strings
					// leave both unset.
					cell.setMcc(mncmcc.substring(0, 3));
					cell.setMnc(mncmcc.substring(3, 5));
				}
				cell.setLastSignal(lastSignal);
				// This overwrites the day set above, so the cell's day ends up as the current time
				// in ms.
				cell.setDay(System.currentTimeMillis());
				cell.setPCell(true);
				// Clearing first leaves slot 0 as the only entry.
				gsmCells.clear();
				gsmCells.put(0, cell);
				if (mobileCellType.equals("")) {
					PhoneUtils.setCellValue(cell.getLac() + "," + cell.getCid() + ",-1", context);
				} else {
					PhoneUtils.setCellValue(cell.getLac() + "," + cell.getCid() + "," + mobileCellType, context);
				}
			} else if (location instanceof CdmaCellLocation) {
				mobileCellType = PhoneUtils.GetMobileCellType(context);
				cdmaCell = (CdmaCellLocation) location;
				GsmCell cell = new GsmCell();
				cell.setDay(PhoneUtils.GetCurrentDay());
				// CDMA maps network id to lac and base-station id to cid.
				cell.setLac(cdmaCell.getNetworkId());
				cell.setCid(cdmaCell.getBaseStationId());
				String mncmcc = PhoneUtils.getMncmcc(context);
				if (mncmcc != null && mncmcc.length() >= 5) {
					cell.setMcc(mncmcc.substring(0, 3));
					cell.setMnc(mncmcc.substring(3, 5));
				}
				cell.setLastSignal(lastSignal);
				cell.setDay(System.currentTimeMillis());
				cell.setPCell(true);
				gsmCells.clear();
				gsmCells.put(0, cell);
				if (mobileCellType.equals("")) {
					PhoneUtils.setCellValue(cell.getLac() + "," + cell.getCid() + ",-1", context);
				} else {
					PhoneUtils.setCellValue(cell.getLac() + "," + cell.getCid() + "," + mobileCellType, context);
				}
				Log.d("gsmCell11", cell.getCid() + "  " + cell.getLac() + "   " + cdmaCell.getSystemId());
			}
		} else {
			PhoneUtils.setCellValue("-1,-1,-1", context);
			lastSignal = 85;
		}
	}
}
