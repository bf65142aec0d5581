package com.evlerel.viki.manager;

import android.content.Context;
import android.util.Log;

import com.evlerel.viki.service.data.NetSpeedLog;
import com.evlerel.viki.service.orm.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton over the NetSpeedLog table; the helper is opened on first use.
 */
public class NetSpeedLogManager {
	private static NetSpeedLogManager singleton = null;
	private DatabaseHelper databaseHelper = null;
	private Context context;
	private NetSpeedLogManager(Context context) {
		this.context=context;
	}

	public static  NetSpeedLogManager getInstance(Context context) {
		if (singleton == null) {

			synchronized (NetSpeedLogManager.class) {
				if (singleton == null) {
					singleton = new NetSpeedLogManager(context);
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
	 * Loads every row and deletes them all.
	 */
	public void ClearLog(){
		try {
			Dao<NetSpeedLog,Integer> dao=getHelper().getNetSpeedLogDao();
			List<NetSpeedLog> dbList=dao.queryForAll();
			dao.delete(dbList);
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public void SaveSyncLog(NetSpeedLog siLog) {
		try {
				getHelper().getNetSpeedLogDao().create(siLog);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public void delhistory(){
		try {
			Dao<NetSpeedLog,Integer> dao=getHelper().getNetSpeedLogDao();
			// Skipping 99 rows and taking 1 gives the 100th-newest id. With fewer than 100 rows
			// there is no result and nothing is deleted.
			GenericRawResults<String[]> result=dao.queryRaw("select [id] from  [NetSpeedLog] order by [id] desc limit 99,1");
			List<String[]> rsList= result.getResults();
			if(rsList.size()!=0){
				int maxId=Integer.valueOf(rsList.get(0)[0]);
				Log.d("maxId", maxId+"");
				// Keeps the newest 100 rows: with ids 1..250 the 100th-newest is 151, so rows
				// 1..150 go.
				dao.updateRaw("delete from [NetSpeedLog] where [NetSpeedLog].[id] <"+maxId);
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * If the query fails, an empty list is returned.
	 */
	public  List<NetSpeedLog> getAllLog(){
		List<NetSpeedLog> ret=new ArrayList<NetSpeedLog>();
		try {
			
			ret=getHelper().getNetSpeedLogDao().queryForAll();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
