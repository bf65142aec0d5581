package com.evlerel.viki.manager;

import android.content.Context;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.service.data.SyncLog;
import com.evlerel.viki.service.orm.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;

/**
 * Treats the first SyncLog row as the single current config and caches it in synccofing.
 */
public class SyncLogManager {
	private static SyncLogManager singleton = null;
	private static String TAG = "CellLogManager";
	private DatabaseHelper databaseHelper = null;
	private Context context;
	public SyncLog synccofing;
	private SyncLogManager(Context context) {
		this.context=context;
	}
	public static  SyncLogManager getInstance(Context context) {
		if (singleton == null) {
			synchronized (SyncLogManager.class) {
				if (singleton == null) {
					singleton = new SyncLogManager(context);
				}
			}
		}
		return singleton;
	}

	private DatabaseHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		}
		return databaseHelper;
	}
	@Override
	protected void finalize() {
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}
	/**
	 * Only the first stored row is used. If its applogdate is null, synccofing keeps its previous
	 * value, which may be null. A version containing "4.2." gets SyncLog(version) as the default,
	 * others SyncLog(); the same defaults apply on an SQL error.
	 */
	public  SyncLog LoadCurrentConfig(String version) {
 
		try {
		
			List<SyncLog> result= getHelper().getSyncLogDao().queryForAll();
			if(version.contains("4.2.")){
				if(result!=null&&result.size()!=0){
					
					SyncLog sLog= result.get(0);
					if(sLog.getApplogdate()!=null){
						synccofing =sLog ;
					}
				}else{
					synccofing = new SyncLog(version);
				}	
				
			}else{
				if(result!=null&&result.size()!=0){
					
					SyncLog sLog= result.get(0);
					if(sLog.getApplogdate()!=null){
						synccofing =sLog ;
					}
				}else{
					synccofing = new SyncLog();
				}					
			}	
			
		} catch (SQLException e) {
			if(version.contains("4.2.")){
				synccofing = new SyncLog(version);
			}else{
				synccofing = new SyncLog();
			}
			
			e.printStackTrace();
		}
		return synccofing;
	}
	public void SaveSyncLog(SyncLog alert) {
		try {
			Dao<SyncLog,Integer> dao= getHelper().getSyncLogDao();
			List<SyncLog> result= dao.queryForAll();
			if(result!=null&&result.size()!=0){
				SyncLog sLog= result.get(0);
				// The passed object is modified: it takes the stored row's id, so createOrUpdate
				// overwrites that row instead of adding a second one.
				synccofing =alert ;
				synccofing.setId(sLog.getId());
			}else
				synccofing = alert ;
			
			PhoneUtils.saveTraceToFile("数据库中synccofing:"+synccofing.getApplogdate(), context);
			dao.createOrUpdate(synccofing);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The current hour (0-23) counts only if it appears as ";hour;". So ";8;9;" enables 8 and 9,
	 * but a list like "8;9" never matches 8. synccofing must already be loaded.
	 */
	public boolean csPower() {
		Calendar c = Calendar.getInstance();

		int hour = c.get(Calendar.HOUR_OF_DAY);
		return synccofing.getCsValue().contains(String.valueOf(";" + hour + ";"));

  
	}

	/**
	 * Same hour rule as csPower, applied to the PS list.
	 */
	public boolean psPower() {
		Calendar c = Calendar.getInstance();

		int hour = c.get(Calendar.HOUR_OF_DAY);
		return synccofing.getPsValue().contains(String.valueOf(";" + hour + ";"));


	}
	
	/**
	 * True only when both server flags are set.
	 */
	public boolean isServerRunning() {
		if (synccofing.isServerpower()&&synccofing.isServerpower_usr()) {
			return true;
		} else {
			return false;
		}
	}
}
