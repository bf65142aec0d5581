/*
 * Reads usage statistics back out of the ORMLite database for display. The statistics cover app
 * run time, per-app network traffic, cell records, signal and call counters, and rate buckets,
 * over a day, week or month window. One instance is shared per process through getInstance, and
 * every query goes through getHelper, which acquires the database helper lazily and keeps it until
 * onDestroy releases it. Windowed queries turn a cycle code into a start day with getBeginDate,
 * then run raw aggregate SQL whose string columns are parsed back into entity objects; the
 * "yesterday" readers instead match the day column exactly. The class also keeps a set of
 * UpdateViewHandler objects, maintained by registHandler and unRegistHandler, to which
 * myNotification posts signal and traffic updates.
 */
package com.evlerel.viki.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.myHandle.UpdateViewHandler;
import com.evlerel.viki.service.data.ApkInfo;
import com.evlerel.viki.service.data.ApkLog;
import com.evlerel.viki.service.data.ApkOpenLog;
import com.evlerel.viki.service.data.BrowserInfo;
import com.evlerel.viki.service.data.GsmCell;
import com.evlerel.viki.service.data.InstantRatesLog;
import com.evlerel.viki.service.data.NetTraffic;
import com.evlerel.viki.service.data.PhoneState;
import com.evlerel.viki.service.data.RateDayLog;
import com.evlerel.viki.service.orm.DatabaseHelper;
import com.evlerel.viki.vikiApplication;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataReadManager {
	/**
	 * The single shared instance, created on the first getInstance call and never replaced
	 * afterwards.
	 */
	private static DataReadManager singleton = null;
	/**
	 * Null until the first query; onDestroy sets it back to null so that the next query acquires a
	 * fresh helper.
	 */
	private DatabaseHelper databaseHelper = null;
	/**
	 * The context given to the first getInstance call; contexts passed to later calls are ignored.
	 */
	private Context context;
	/**
	 * Registered view handlers keyed by a registration counter; myNotification walks them by
	 * position, not by key.
	 */
	private SparseArray<UpdateViewHandler> theadHandlers = new SparseArray<UpdateViewHandler>();

	private static String TAG = "DataReadManager";

	private DataReadManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Maps the cycle code to a start day: 1 uses PhoneUtils.GetCurrentDay, 2 the first day of the
	 * week and 3 the first day of the month. Any other code leaves 0, so callers then filter on
	 * day >= 0.
	 */
	private long getBeginDate(int queryCycle) {
		long beginDate = 0;
		switch (queryCycle) {
		case 1:
			beginDate = PhoneUtils.GetCurrentDay();
			break;
		case 2:
			beginDate = PhoneUtils.getWeekFristDay();
			break;
		case 3:
			beginDate = PhoneUtils.GetMonthFristDay();
			break;
		}
		// Logs the computed start day, which is handy when checking which window a screen queried.
		Log.d(TAG, String.valueOf(beginDate));
		return beginDate;
	}

	/**
	 * Get a helper for this action.
	 */
	private DatabaseHelper getHelper() {
		// Fetched once and cached, so repeated queries do not acquire the helper again; onDestroy
		// releases it and clears the field.
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(context,
					DatabaseHelper.class);
		}
		return databaseHelper;
	}

	public static DataReadManager getInstance(Context context) {
		// Double-checked creation: the outer test skips locking once the instance exists, and the
		// inner test stops two threads that both saw null from each creating an instance.
		if (singleton == null) {
			synchronized (DataReadManager.class) {
				if (singleton == null) {
					singleton = new DataReadManager(context);
				}
			}
		}
		return singleton;
	}

	/**
	 * Writes the trace text to trace.txt under a fixed directory on external storage, creating the
	 * directory first if it is absent. The file is overwritten on every call, IOException is only
	 * printed, and the method returns true in every case.
	 */
	private boolean saveTraceToFile(String trace) {
		File f;
		FileOutputStream b;
		try {
			f = new File("/mnt/sdcard/ACMETEST/VIKI/");
			if (!f.exists()) {
				f.mkdirs();
			}
			f = new File("/mnt/sdcard/ACMETEST/VIKI/trace.txt");

			b = new FileOutputStream(f);
			// Encodes with the platform default charset and writes the full byte length of that
			// encoding.
			b.write(trace.getBytes(), 0, trace.getBytes().length);
			b.flush();
			b.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 应用运行时长:日,周,月
	 * @param queryCycle
	 * @return
	 */
	public ApkLog GetApkLogSum(int queryCycle) {
		// Totals runTimeLong over every apklog row whose day is on or after the window start.
		long beginDate = getBeginDate(queryCycle);
		ApkLog apklog = new ApkLog();
		try {
			PhoneUtils.GetCurrentDay();
			Dao<ApkLog, Integer> apkLogDao = getHelper().getApkLogDao();
			GenericRawResults<String[]> rawResults = apkLogDao
					.queryRaw("SELECT Sum([apklog].[runTimeLong])  FROM [apklog] WHERE apklog.day >="
							+ beginDate);
			List<String[]> results = rawResults.getResults();
			// SUM without GROUP BY returns exactly one row even when nothing matches, so index 0
			// exists; that value is NULL when nothing matched and is turned into 0 here.
			String[] resultArray = results.get(0);
			apklog.setRunTimeLong(Long.valueOf(resultArray[0] == null ? "0"
					: resultArray[0]));
			rawResults.close();
		} catch (SQLException | java.io.IOException e) {
			e.printStackTrace();
		}
		return apklog;
	}

	/**
	 * 获取手机软件列表
	 * 
	 * @return
	 */
	public SparseArray<ApkInfo> GetAppInfo() {
		// When vikiApplication.isDes is set, the returned list is empty and ApkInfoManager is not
		// asked for its list, although the manager instance is still obtained.
		SparseArray<ApkInfo> appinfoList = new SparseArray<ApkInfo>();
		ApkInfoManager im = ApkInfoManager.getInstance(context);
		if (!vikiApplication.isDes) {
			appinfoList = im.GetApkInfoList();
		} else {
			appinfoList = new SparseArray<ApkInfo>();
		}
		return appinfoList;
	}

	/**
	 * 获取软件运行使用情况
	 * 
	 * @return
	 */
	public List<ApkLog> GetAppLog() {
		// Returns an empty list on SQLException, because the initial list is kept when
		// queryForFieldValues throws.
		List<ApkLog> applogList = new ArrayList<ApkLog>();
		try {
			long nowDay = PhoneUtils.GetCurrentDay();
			Dao<ApkLog, Integer> apkLogDao = getHelper().getApkLogDao();
			Map<String, Object> fieldValues = new HashMap<String, Object>();
			// Matches rows whose day equals today minus 86,400,000, which is 24*60*60*1000 or one
			// day in milliseconds. The product fits in an int and is widened when subtracted from
			// the long.
			fieldValues.put("day", nowDay - 24 * 60 * 60 * 1000);
			applogList = apkLogDao.queryForFieldValues(fieldValues);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return applogList;
	}
	/**
	 * 获取软件运行打开次数
	 * @return
	 */
	public List<ApkOpenLog> GetAppOpenLog() {
		// Reads the open-count table with the same exact "yesterday" day match as GetAppLog.
		List<ApkOpenLog> apklogList = new ArrayList<ApkOpenLog>();
		try {
			long nowDay = PhoneUtils.GetCurrentDay();
			Dao<ApkOpenLog, Integer> apkLogDao = getHelper()
					.getApkOpenLogDao();
			Map<String, Object> fieldValues = new HashMap<String, Object>();
			fieldValues.put("day", nowDay - 24 * 60 * 60 * 1000);
			apklogList = apkLogDao.queryForFieldValues(fieldValues);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return apklogList;
	}

	/**
	 * 获取浏览器历史记录
	 * 
	 * @return
	 */
	public List<BrowserInfo> GetBrowserLog() {
		// Starts as null, so unlike the sibling readers this method returns null rather than an
		// empty list when the DAO or the query throws.
		List<BrowserInfo> list = null;
		long nowDay = PhoneUtils.GetCurrentDay();
		Dao<BrowserInfo, Integer> browserInfoDao;
		Map<String, Object> queryCondition = new HashMap<String, Object>();
		queryCondition.put("day", nowDay - 24 * 60 * 60 * 1000);
		try {
			browserInfoDao = getHelper().getBrowserInfoDao();
			list = browserInfoDao.queryForFieldValues(queryCondition);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 基站记录 日，周，月
	 * @param queryCycle
	 * @param type
	 * @return
	 */
	public List<GsmCell> GetCellLog(int queryCycle, int type) {
		// Lists cell records of one eventType since the window start, newest eventTime first. Each
		// GsmCell is rebuilt from the seven selected columns, and a NULL column becomes "" for the
		// address and 0 for the numbers.
		List<GsmCell> Celllist = new ArrayList<GsmCell>();
		try {
			long beginDate = getBeginDate(queryCycle);
			List<ApkLog> res = new ArrayList<ApkLog>();
			Dao<GsmCell, Integer> CellLogDao = getHelper().getCellLogDao();
			// type and beginDate are numbers concatenated straight into the SQL, so no quoting is
			// needed.
			GenericRawResults<String[]> rawResults = CellLogDao
					.queryRaw(" SELECT [gsmcell].[address], [gsmcell].[eventTime],"
							+ "[gsmcell].[eventType], [gsmcell].[lac],[gsmcell].[cid], [gsmcell].[lastSignal],[gsmcell].[day]"
							+ "    FROM [gsmcell] WHERE [gsmcell].[eventType] = "
							+ String.valueOf(type)
							+ " AND "
							+ " [gsmcell].[day] >="
							+ beginDate
							+ " ORDER BY [gsmcell].[eventTime] DESC");
			List<String[]> results = rawResults.getResults();
			int lstSize = results.size();
			// Positions 0 to 6 must stay in step with the SELECT list above; reordering either
			// side shifts every setter.
			for (int i = 0; i < lstSize; i++) {
				String[] resultArray = results.get(i);
				GsmCell log = new GsmCell();
				log.setAddress(resultArray[0] == null ?"": resultArray[0]);
				log.setEventTime(Long.valueOf(resultArray[1] == null ? "0"
						: resultArray[1]));
				log.setEventType(Integer.valueOf(resultArray[2] == null ? "0"
						: resultArray[2]));
				log.setLac(Integer.valueOf(resultArray[3] == null ? "0"
						: resultArray[3]));
				log.setCid(Integer.valueOf(resultArray[4] == null ? "0"
						: resultArray[4]));
				log.setLastSignal(Integer.valueOf(resultArray[5] == null ? "0"
						: resultArray[5]));
				log.setDay(Long.valueOf(resultArray[6] == null ? "0"
						: resultArray[6]));

				Celllist.add(log);
			}
			rawResults.close();
		} catch (SQLException | java.io.IOException e) {
			e.printStackTrace();
		}
		return Celllist;
	}
	/**
	 * 获取当前基站信息
	 * @return
	 */
	public List<String> GetCurrentLoaction() {
		// Builds one display line per current cell as label plus lac-cid. For example, lac 4101
		// and cid 2345 at position 0 give "主小区：4101-2345", and positions after 0 get the 邻区 label.
		List<String> Celllist = new ArrayList<String>();
		SparseArray<GsmCell> gsmList = PhoneStateManager.getInstance(context)
				.getCurrentGSMCell();
		// With no cells the result is a single empty string rather than an empty list, so callers
		// always receive at least one line.
		if (gsmList.size() == 0) {
			Celllist.add("");
		} else {
			int lstSize = gsmList.size();

			for (int i = 0; i < lstSize; i++) {
				try {
					String titletext = "邻区：";
					if (i == 0) {
						titletext = "主小区：";
					}
					// An exception while reading one cell is swallowed, so that line is omitted
					// and the loop continues with the next position.
					GsmCell gsmCell = gsmList.valueAt(i);
					
					Celllist.add(titletext + String.valueOf(gsmCell.getLac())
							+ "-" + String.valueOf(gsmCell.getCid()));
				} catch (Exception e) {

				}
			}
		}
		return Celllist;
	}

	/**
	 * 获取详细费率即时变化情况
	 * 
	 * @return
	 */
	public List<InstantRatesLog> GetInstantRatesLog() {
		// Reads yesterday's rate rows by exact day match; on SQLException the empty list is
		// returned.
		List<InstantRatesLog> list = new ArrayList<InstantRatesLog>();
		long nowDay = PhoneUtils.GetCurrentDay();
		Map<String, Object> queryCondition = new HashMap<String, Object>();
		queryCondition.put("day", nowDay - 24 * 60 * 60 * 1000);
		Dao<InstantRatesLog, Integer> InstantRatesLogDao;
		try {
			InstantRatesLogDao = getHelper().getInstantRatesLogDao();
			list = InstantRatesLogDao.queryForFieldValues(queryCondition);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 获取应用昨天流量使用情况
	 * @return
	 */
	public SparseArray<NetTraffic> GetNetTrafficLog() {
		// Returns yesterday's traffic rows keyed by pkgUid. SparseArray.append with a key not
		// greater than the last key falls back to put, so a second row for the same uid replaces
		// the first.
		SparseArray<NetTraffic> nettrafficlist = new SparseArray<NetTraffic>();
		try {
			long nowDay = PhoneUtils.GetCurrentDay();
			Dao<NetTraffic, Integer> netTraficDao = getHelper()
					.getNetTrafficDao();
			Map<String, Object> fieldValues = new HashMap<String, Object>();
			fieldValues.put("day", nowDay - 24*60*60*1000);
			List<NetTraffic> nettrafficarray = netTraficDao
					.queryForFieldValues(fieldValues);
			int listsize = nettrafficarray.size();
			for (int i = 0; i < listsize; i++) {
				NetTraffic item = nettrafficarray.get(i);
				nettrafficlist.append(item.getPkgUid(), item);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return nettrafficlist;
	}
	
	/**
	 * 流量使用情况 日，周，月
	 * 
	 * @param queryCycle
	 * @return
	 */
	public List<NetTraffic> GetNetTrafficLog(int queryCycle) {
		// Reports per-app traffic since the window start. Rows are grouped by pkgUid, each column
		// is summed, and apps are ordered by the sum of all fourteen Rx/Tx byte columns, largest
		// first. Duration columns play no part in the ordering.
		long beginDate = getBeginDate(queryCycle);
		List<NetTraffic> nettrafficlist = new ArrayList<NetTraffic>();
		try {
			PhoneUtils.GetCurrentDay();
			Dao<NetTraffic, Integer> NetTrafficLogDao = getHelper()
					.getNetTrafficDao();
			// pkgLabelName at index 21 is not aggregated, so SQLite takes it from one of the
			// grouped rows.
			GenericRawResults<String[]> rawResults = NetTrafficLogDao
					.queryRaw("SELECT " + " Sum([nettraffic].[EDGERx]),"
							+ "Sum([nettraffic].[wifiTx]), "
							+ "Sum([nettraffic].[wifiRx])," //2
							+ "Sum([nettraffic].[GPRSRx])," //3
							+ "Sum([nettraffic].[EDGETx])," //4
							+ "Sum([nettraffic].[GPRSTx])," //5
							+ "Sum([nettraffic].[HSDPARx])," //6
							+ "Sum([nettraffic].[HSDPATx])," //7
							+ "Sum([nettraffic].[HSPARx])," //8
							+ "Sum([nettraffic].[HSPATx])," //9
							+ "Sum([nettraffic].[HSUPARx])," //10
							+ "Sum([nettraffic].[HSUPATx])," //11
							+ "Sum([nettraffic].[UMTSRx])," //12
							+ "Sum([nettraffic].[UMTSTx])," //13
							+ "Sum([nettraffic].[mobileDuration])," //14
							+ "Sum([nettraffic].[UMTSDuration])," //15
							+ "Sum([nettraffic].[HSPADuration])," //16
							+ "Sum([nettraffic].[wifiDuration])," //17
							+ "Sum([nettraffic].[HSDPADuration])," //18
							+ "Sum([nettraffic].[GPRSDuration])," //19
							+ "Sum([nettraffic].[EDGEDuration])," //20
							+ "[nettraffic].[pkgLabelName]"
							+ " FROM [nettraffic] WHERE nettraffic.day >="
							+ beginDate
							+ " GROUP BY [nettraffic].[pkgUid] "
							+ " ORDER BY Sum([nettraffic].[EDGERx]+"
							+ "[nettraffic].[wifiTx]+ "
							+ "[nettraffic].[wifiRx]+ "
							+ "[nettraffic].[GPRSRx]+ "
							+ "[nettraffic].[EDGETx]+ "
							+ "[nettraffic].[GPRSTx]+ "
							+ "[nettraffic].[HSDPARx]+ "
							+ "[nettraffic].[HSDPATx]+ "
							+ "[nettraffic].[HSPARx]\t+ "
							+ "[nettraffic].[HSPATx]+ "
							+ "[nettraffic].[HSUPARx]+ "
							+ "[nettraffic].[HSUPATx]+ "
							+ "[nettraffic].[UMTSRx]+ "
							+ "[nettraffic].[UMTSTx]) DESC ");
			List<String[]> results = rawResults.getResults();
			int lstSize = results.size();
			for (int i = 0; i < lstSize; i++) {
				String[] resultArray = results.get(i);
				NetTraffic item = new NetTraffic();
				// Indexes 0 to 21 follow the SELECT order. Byte sums are parsed as Long and
				// duration sums as Integer, and NULL sums become 0, or "" for the label.
				item.setEDGERx(Long.valueOf(resultArray[0] == null ? "0"
						: resultArray[0]));
				item.setWifiTx(Long.valueOf(resultArray[1] == null ? "0"
						: resultArray[1]));
				item.setWifiRx(Long.valueOf(resultArray[2] == null ? "0"
						: resultArray[2]));
				item.setGPRSRx(Long.valueOf(resultArray[3] == null ? "0"
						: resultArray[3]));
				item.setEDGETx(Long.valueOf(resultArray[4] == null ? "0"
						: resultArray[4]));
				item.setGPRSTx(Long.valueOf(resultArray[5] == null ? "0"
						: resultArray[5]));
				item.setHSDPARx(Long.valueOf(resultArray[6] == null ? "0"
						: resultArray[6]));
				item.setHSDPATx(Long.valueOf(resultArray[7] == null ? "0"
						: resultArray[7]));
				item.setHSPARx(Long.valueOf(resultArray[8] == null ? "0"
						: resultArray[8]));
				item.setHSPATx(Long.valueOf(resultArray[9] == null ? "0"
						: resultArray[9]));
				item.setHSUPARx(Long.valueOf(resultArray[10] == null ? "0"
						: resultArray[10]));
				item.setHSUPATx(Long.valueOf(resultArray[11] == null ? "0"
						: resultArray[11]));
				item.setUMTSRx(Long.valueOf(resultArray[12] == null ? "0"
						: resultArray[12]));
				item.setUMTSTx(Long.valueOf(resultArray[13] == null ? "0"
						: resultArray[13]));
				item.setMobileDuration(Integer.valueOf(resultArray[14] == null ? "0"
						: String.valueOf(resultArray[14])));
				item.setUMTSDuration(Integer.valueOf(resultArray[15] == null ? "0"
						: String.valueOf(resultArray[15])));
				item.setHSPADuration(Integer.valueOf(resultArray[16] == null ? "0"
						: String.valueOf(resultArray[16])));
				item.setWifiDuration(Integer.valueOf(resultArray[17] == null ? "0"
						: String.valueOf(resultArray[17])));
				item.setHSDPADuration(Integer.valueOf(resultArray[18] == null ? "0"
						: String.valueOf(resultArray[18])));
				item.setGPRSDuration(Integer.valueOf(resultArray[19] == null ? "0"
						: String.valueOf(resultArray[19])));
				item.setEDGEDuration(Integer.valueOf(resultArray[20] == null ? "0"
						: String.valueOf(resultArray[20])));
				item.setPkgLabelName(resultArray[21] == null ? "" : resultArray[21]);
				// Apps whose mobile plus Wi-Fi totals come to 0 are left out, so the list can be
				// shorter than the number of groups.
				if (item.getMobileTotal() + item.getWIFITotal() > 0)
					nettrafficlist.add(item);
			}
			rawResults.close();
		} catch (SQLException | java.io.IOException e) {
			e.printStackTrace();
		}
		return nettrafficlist;
	}

	/**
	 * 流量使用情况 日，周，月
	 * 
	 * @param queryCycle
	 * @return
	 */
	public NetTraffic GetNetTrafficSum(int queryCycle) {
		// Uses the same column sums as the per-app query, but over all rows since the window start
		// with no grouping. Exactly one row comes back, so index 0 is present, and with no
		// matching rows every sum is NULL and each field becomes 0.
		long beginDate = getBeginDate(queryCycle);
		NetTraffic item = new NetTraffic();
		try {
			PhoneUtils.GetCurrentDay();
			Dao<NetTraffic, Integer> NetTrafficLogDao = getHelper()
					.getNetTrafficDao();
			GenericRawResults<String[]> rawResults = NetTrafficLogDao
					.queryRaw("SELECT  Sum([nettraffic].[EDGERx]),"
							+ "Sum([nettraffic].[wifiTx]), "
							+ "Sum([nettraffic].[wifiRx])," + // 2
							"Sum([nettraffic].[GPRSRx])," + // 3
							"Sum([nettraffic].[EDGETx])," + // 4
							"Sum([nettraffic].[GPRSTx])," + // 5
							"Sum([nettraffic].[HSDPARx])," + // 6
							"Sum([nettraffic].[HSDPATx])," + // 7
							"Sum([nettraffic].[HSPARx])," + // 8
							"Sum([nettraffic].[HSPATx])," + // 9
							"Sum([nettraffic].[HSUPARx])," + // 10
							"Sum([nettraffic].[HSUPATx])," + // 11
							"Sum([nettraffic].[UMTSRx])," + // 12
							"Sum([nettraffic].[UMTSTx])," + // 13
							"Sum([nettraffic].[mobileDuration])," + // 14
							"Sum([nettraffic].[UMTSDuration])," + // 15
							"Sum([nettraffic].[HSPADuration])," + // 16
							"Sum([nettraffic].[wifiDuration])," + // 17
							"Sum([nettraffic].[HSDPADuration])," + // 18
							"Sum([nettraffic].[GPRSDuration])," + // 19
							"Sum([nettraffic].[EDGEDuration])" + // 20
							" FROM [nettraffic] WHERE nettraffic.day >=" + beginDate);
			List<String[]> results = rawResults.getResults();
			String[] resultArray = results.get(0);
			item.setEDGERx(Long.valueOf(resultArray[0] == null ? "0"
					: resultArray[0]));
			item.setWifiTx(Long.valueOf(resultArray[1] == null ? "0"
					: resultArray[1]));
			item.setWifiRx(Long.valueOf(resultArray[2] == null ? "0"
					: resultArray[2]));
			item.setGPRSRx(Long.valueOf(resultArray[3] == null ? "0"
					: resultArray[3]));
			item.setEDGETx(Long.valueOf(resultArray[4] == null ? "0"
					: resultArray[4]));
			item.setGPRSTx(Long.valueOf(resultArray[5] == null ? "0"
					: resultArray[5]));
			item.setHSDPARx(Long.valueOf(resultArray[6] == null ? "0"
					: resultArray[6]));
			item.setHSDPATx(Long.valueOf(resultArray[7] == null ? "0"
					: resultArray[7]));
			item.setHSPARx(Long.valueOf(resultArray[8] == null ? "0"
					: resultArray[8]));
			item.setHSPATx(Long.valueOf(resultArray[9] == null ? "0"
					: resultArray[9]));
			item.setHSUPARx(Long.valueOf(resultArray[10] == null ? "0"
					: resultArray[10]));
			item.setHSUPATx(Long.valueOf(resultArray[11] == null ? "0"
					: resultArray[11]));
			item.setUMTSRx(Long.valueOf(resultArray[12] == null ? "0"
					: resultArray[12]));
			item.setUMTSTx(Long.valueOf(resultArray[13] == null ? "0"
					: resultArray[13]));
			item.setMobileDuration(Integer.valueOf(resultArray[14] == null ? "0"
					: String.valueOf(resultArray[14])));
			item.setUMTSDuration(Integer.valueOf(resultArray[15] == null ? "0"
					: String.valueOf(resultArray[15])));
			item.setHSPADuration(Integer.valueOf(resultArray[16] == null ? "0"
					: String.valueOf(resultArray[16])));
			item.setWifiDuration(Integer.valueOf(resultArray[17] == null ? "0"
					: String.valueOf(resultArray[17])));
			item.setHSDPADuration(Integer.valueOf(resultArray[18] == null ? "0"
					: String.valueOf(resultArray[18])));
			item.setGPRSDuration(Integer.valueOf(resultArray[19] == null ? "0"
					: String.valueOf(resultArray[19])));
			item.setEDGEDuration(Integer.valueOf(resultArray[20] == null ? "0"
					: String.valueOf(resultArray[20])));
			rawResults.close();
		} catch (SQLException | java.io.IOException e) {
			e.printStackTrace();
		}
		return item;
	}
	
	/**
	 * 网络质量 日，周，月
	 * 
	 * @param queryCycle
	 * @return
	 */
	public PhoneState GetPhoneSingalLog(int queryCycle) {
		// Totals the signal-level counters and per-technology durations since the window start
		// into one PhoneState. The fifteen sums arrive in SELECT order at indexes 0 to 14, with
		// NULL becoming 0.
		long beginDate = getBeginDate(queryCycle);
		PhoneState item = new PhoneState();
		try {
			Dao<PhoneState, Integer> PhoneStateLogDao = getHelper()
					.getPhoneStateDao();
			GenericRawResults<String[]> rawResults = PhoneStateLogDao
					.queryRaw("SELECT Sum([phonestate].[rxlevkey1Times])," +
							" Sum([phonestate].[rxlevkey2Times])," +
							" Sum([phonestate].[rxlevkey3Times])," +
							" Sum([phonestate].[rxlevkey5Times])," +
							" Sum([phonestate].[rscpkey1Times])," +
							" Sum([phonestate].[rscpkey2Times])," +
							" Sum([phonestate].[rscpkey3Times])," +
							" Sum([phonestate].[rscpkey5Times])," +
							" Sum([phonestate].[rsrpkey1Times])," +
							" Sum([phonestate].[rsrpkey2Times])," +
							" Sum([phonestate].[rsrpkey3Times])," +
							" Sum([phonestate].[rsrpkey5Times])," +
							" Sum([phonestate].[gsmDuration])," +
							" Sum([phonestate].[wcdmaDuration])," +
							" Sum([phonestate].[lteDuration])" +
							" FROM [phonestate] WHERE phonestate.day >=" + beginDate);
			List<String[]> results = rawResults.getResults();
			String[] resultArray = results.get(0);
			item.setRxlevkey1Times(resultArray[0] == null ? 0 : Integer
					.valueOf(resultArray[0]));
			item.setRxlevkey2Times(resultArray[1] == null ? 0 : Integer
					.valueOf(resultArray[1]));
			item.setRxlevkey3Times(resultArray[2] == null ? 0 : Integer
					.valueOf(resultArray[2]));
			item.setRxlevkey5Times(resultArray[3] == null ? 0 : Integer
					.valueOf(resultArray[3]));
			item.setRscpkey1Times(resultArray[4] == null ? 0 : Integer
					.valueOf(resultArray[4]));
			item.setRscpkey2Times(resultArray[5] == null ? 0 : Integer
					.valueOf(resultArray[5]));
			item.setRscpkey3Times(resultArray[6] == null ? 0 : Integer
					.valueOf(resultArray[6]));
			item.setRscpkey5Times(resultArray[7] == null ? 0 : Integer
					.valueOf(resultArray[7]));
			item.setRsrpkey1Times(resultArray[8] == null ? 0 : Integer
					.valueOf(resultArray[8]));
			item.setRsrpkey2Times(resultArray[9] == null ? 0 : Integer
					.valueOf(resultArray[9]));
			item.setRsrpkey3Times(resultArray[10] == null ? 0 : Integer
					.valueOf(resultArray[10]));
			item.setRsrpkey5Times(resultArray[11] == null ? 0 : Integer
					.valueOf(resultArray[11]));
			item.setGsmDuration(resultArray[12] == null ? 0 : Integer
					.valueOf(resultArray[12]));
			item.setWcdmaDuration(resultArray[13] == null ? 0 : Integer
					.valueOf(resultArray[13]));
			item.setLteDuration(resultArray[14] == null ? 0 : Integer
					.valueOf(resultArray[14]));
			rawResults.close();
		} catch (SQLException | java.io.IOException e) {
			e.printStackTrace();
		}
		return item;
	}
	public PhoneState GetPhoneStateLog(){
		// Returns yesterday's PhoneState row, taking the first if several match the exact day.
		// With no match, or on SQLException, a new empty PhoneState comes back.
		PhoneState phonestate = new PhoneState();
		try {
			long nowDay = PhoneUtils.GetCurrentDay();
			Dao<PhoneState, Integer> phoneStateDao = getHelper()
					.getPhoneStateDao();
			Map<String, Object> fieldValues = new HashMap<String, Object>();
			fieldValues.put("day", nowDay-24*60*60*1000);
			List<PhoneState> list = phoneStateDao
					.queryForFieldValues(fieldValues);
			if(list.size()>0)
				phonestate = list.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return phonestate;
	}

	/**
	 * 异常通话 日，周，月
	 * 
	 * @param queryCycle
	 * @return
	 */
	public PhoneState GetPhoneStateLog(int queryCycle) {
		// Sums the phonestate counters since the window start into one PhoneState, reading indexes
		// 0 to 18 in SELECT order. One aggregate row always comes back, and NULL sums become 0.
		long beginDate = getBeginDate(queryCycle);
		PhoneState item = new PhoneState();
		try {
			Dao<PhoneState, Integer> PhoneStateLogDao = getHelper()
					.getPhoneStateDao();
			GenericRawResults<String[]> rawResults = PhoneStateLogDao
					.queryRaw("SELECT Sum([phonestate].[cdmaTogsmTimes]), "
							+ "Sum([phonestate].[cdmaTogsmTimes]), "
							+ "Sum([phonestate].[cdmaWeakTimes]), " + // 2
							"Sum([phonestate].[dataDropTimes]), " + // 3
							"Sum([phonestate].[gsmDuration]), " + // 4
							"Sum([phonestate].[gsmWeakTimes]), " + // 5
							"Sum([phonestate].[inDuration]), " + // 6
							"Sum([phonestate].[inTimes]), " + // 7
							"Sum([phonestate].[mobileDuration]), " + // 8
							"Sum([phonestate].[onlineDuration]), " + // 9
							"Sum([phonestate].[outDuration]), " + // 10
							"Sum([phonestate].[outOfServiceTimes]), " + // 11
							"Sum([phonestate].[outTimes]), " + // 12
							"Sum([phonestate].[PhoneDropTimes]), " + // 13
							"Sum([phonestate].[smsInTimes]), " + // 14
							"Sum([phonestate].[smsOutTimes]), " + // 15
							"Sum([phonestate].[wcdmaDuration]), " + // 16
							"Sum([phonestate].[wifiDuration]), " + // 17
							"Sum([phonestate].[zeroDuration])" + // 18
							" FROM [phonestate] WHERE phonestate.day >=" + beginDate);
			List<String[]> results = rawResults.getResults();
			String[] resultArray = results.get(0);
			item.setCdmaDropgsmTimes(resultArray[0] == null ? 0 : Integer
					.valueOf(resultArray[0]));
			item.setCdmaChangegsmTimes(resultArray[1] == null ? 0 : Integer
					.valueOf(resultArray[1]));
			item.setCdmaWeakTimes(resultArray[2] == null ? 0 : Integer
					.valueOf(resultArray[2]));
			item.setDataDropTimes(resultArray[3] == null ? 0 : Integer
					.valueOf(resultArray[3]));
			item.setGsmDuration(resultArray[4] == null ? 0 : Integer
					.valueOf(resultArray[4]));
			item.setGsmWeakTimes(resultArray[5] == null ? 0 : Integer
					.valueOf(resultArray[5]));
			item.setInDuration(resultArray[6] == null ? 0 : Integer
					.valueOf(resultArray[6]));
			item.setInTimes(resultArray[7] == null ? 0 : Integer
					.valueOf(resultArray[7]));
			item.setMobileDuration(resultArray[8] == null ? 0 : Integer
					.valueOf(resultArray[8]));
			item.setOnlineDuration(resultArray[9] == null ? 0 : Integer
					.valueOf(resultArray[9]));
			item.setOutDuration(resultArray[10] == null ? 0 : Integer
					.valueOf(resultArray[10]));
			item.setOutOfServiceTimes(resultArray[11] == null ? 0 : Integer
					.valueOf(resultArray[11]));
			item.setOutTimes(resultArray[12] == null ? 0 : Integer
					.valueOf(resultArray[12]));
			item.setPhoneDropTimes(resultArray[13] == null ? 0 : Integer
					.valueOf(resultArray[13]));
			item.setSmsInTimes(resultArray[14] == null ? 0 : Integer
					.valueOf(resultArray[14]));
			item.setSmsOutTimes(resultArray[15] == null ? 0 : Integer
					.valueOf(resultArray[15]));
			item.setWcdmaDuration(resultArray[16] == null ? 0 : Integer
					.valueOf(resultArray[16]));
			item.setWifiDuration(resultArray[17] == null ? 0 : Integer
					.valueOf(resultArray[17]));
			item.setZeroDuration(resultArray[18] == null ? 0 : Integer
					.valueOf(resultArray[18]));
			rawResults.close();
		} catch (SQLException | java.io.IOException e) {
			e.printStackTrace();
		}
		return item;
	}

	public RateDayLog GetRateDayLog(int queryCycle) {
		// Fills a RateDayLog with the summed Key1 to Key3 counts and the Max of each max-rate
		// column over RateDayLog rows since the window start.
		long beginDate = getBeginDate(queryCycle);
		RateDayLog log = new RateDayLog();
		// day is set before the query, so the window start is reported even when the query fails
		// and the counters stay at their defaults.
		log.setDay(beginDate);
		try {
			PhoneUtils.GetCurrentDay();
			// queryRaw runs the SQL text as given, so the NetTraffic DAO can read the RateDayLog
			// table; the DAO's entity type plays no part in mapping these columns.
			Dao<NetTraffic, Integer> NetTrafficLogDao = getHelper()
					.getNetTrafficDao();
			GenericRawResults<String[]> rawResults = NetTrafficLogDao
					.queryRaw("SELECT  Sum([RateDayLog].[wcdmaKey1Times]),"
							+ "Sum([RateDayLog].[wcdmaKey2Times]), "
							+ "Sum([RateDayLog].[wcdmaKey3Times])," + // 2
							"Sum([RateDayLog].[wifiKey1Times])," + // 3
							"Sum([RateDayLog].[wifiKey2Times])," + // 4
							"Sum([RateDayLog].[wifiKey3Times])," + // 5
							"Sum([RateDayLog].[gsmKey1Times])," + // 6
							"Sum([RateDayLog].[gsmKey2Times])," + // 7
							"Sum([RateDayLog].[gsmKey3Times])," + // 8
							"Sum([RateDayLog].[lteKey1Times])," + // 9
							"Sum([RateDayLog].[lteKey2Times])," + // 10
							"Sum([RateDayLog].[lteKey3Times])," + // 11
							"Max([RateDayLog].[lteMaxRate])," + // 12
							"Max([RateDayLog].[wcdmaMaxRate])," + // 13
							"Max([RateDayLog].[wifiMaxRate])," + // 14
							"Max([RateDayLog].[gsmMaxRate])" + // 15
							" FROM [RateDayLog] WHERE RateDayLog.day >=" + beginDate);
			List<String[]> results = rawResults.getResults();
			int lstSize = results.size();

			// Indexes 0 to 11 are the summed counts and 12 to 15 the maxima, in SELECT order; a
			// NULL becomes 0.
			String[] resultArray = results.get(0);
			log.setWcdmaKey1Times(Integer.valueOf(resultArray[0] == null ? "0"
					: resultArray[0]));
			log.setWcdmaKey2Times(Integer.valueOf(resultArray[1] == null ? "0"
					: resultArray[1]));
			log.setWcdmaKey3Times(Integer.valueOf(resultArray[2] == null ? "0"
					: resultArray[2]));
			log.setWifiKey1Times(Integer.valueOf(resultArray[3] == null ? "0"
					: resultArray[3]));
			log.setWifiKey2Times(Integer.valueOf(resultArray[4] == null ? "0"
					: resultArray[4]));
			log.setWifiKey3Times(Integer.valueOf(resultArray[5] == null ? "0"
					: resultArray[5]));
			log.setGsmKey1Times(Integer.valueOf(resultArray[6] == null ? "0"
					: resultArray[6]));
			log.setGsmKey2Times(Integer.valueOf(resultArray[7] == null ? "0"
					: resultArray[7]));
			log.setGsmKey3Times(Integer.valueOf(resultArray[8] == null ? "0"
					: resultArray[8]));
			log.setLteKey1Times(Integer.valueOf(resultArray[9] == null ? "0"
					: resultArray[9]));
			log.setLteKey2Times(Integer.valueOf(resultArray[10] == null ? "0"
					: resultArray[10]));
			log.setLteKey3Times(Integer.valueOf(resultArray[11] == null ? "0"
					: resultArray[11]));
			log.setLteMaxRate(Integer.valueOf(resultArray[12] == null ? "0"
					: resultArray[12]));
			log.setWcdmaMaxRate(Integer.valueOf(resultArray[13] == null ? "0"
					: resultArray[13]));
			log.setWifiMaxRate(Integer.valueOf(resultArray[14] == null ? "0"
					: resultArray[14]));
			log.setGsmMaxRate(Integer.valueOf(resultArray[15] == null ? "0"
					: resultArray[15]));
			rawResults.close();
		} catch (SQLException | java.io.IOException e) {
			e.printStackTrace();
		}
		return log;
	}

	/**
	 * 获取用户使用记录
	 * 
	 * @param queryCycle
	 * @param type
	 * @return
	 */
	public List GetUseList(int queryCycle, int type) {
		// Turns one of two rankings into maps with the keys dataTotal, dataTotalString and name,
		// keeping the ranking's order. Any type other than 1 or 2 returns an empty list.
		List uselist = new ArrayList();
		switch (type) {
		// Type 1 takes the traffic ranking, which has already dropped apps with no traffic.
		case 1:
			List<NetTraffic> arraynet = GetNetTrafficLog(queryCycle);
			if (arraynet.size() != 0) {
				int listSize = arraynet.size();
				for (int i = 0; i < listSize; i++) {
					NetTraffic item = arraynet.get(i);
					Map deviceitem = new HashMap();
					deviceitem.put("dataTotal", item.getDataTotal());
					deviceitem.put("dataTotalString",
							item.getDataTotalString());
					deviceitem.put("name", item.getPkgLabelName());
					uselist.add(deviceitem);
				}
			}
			break;
		// Type 2 takes the run-time ranking, which has already dropped apps with zero run time.
		case 2:
			List<ApkLog> arraymTime = getApkLogs(queryCycle);
			if (arraymTime.size() != 0) {
				int listSize = arraymTime.size();
				for (int i = 0; i < listSize; i++) {
					ApkLog item = arraymTime.get(i);
					Map deviceitem = new HashMap();
					// Divides run time by 60 as a float, so runTimeLong 150 gives 2.5 rather than
					// the 2 that integer division would give.
					deviceitem.put("dataTotal",
							(float) (item.getRunTimeLong()) / (float) 60);
					deviceitem.put("dataTotalString",
							item.getRunTimeLongString());
					deviceitem.put("name", item.getLabelName());
					uselist.add(deviceitem);
				}
			}
			break;
		}
		return uselist;
	}
	
	public void TestReadDatabase(int queryCycle){
		try {
			// Builds a debug dump: the label of every ApkInfo row, plus the labels of ApkLog rows
			// whose day equals one day before the window start. The ApkLog labels are also logged,
			// and the trace file is overwritten with the text.
			long beginDate = getBeginDate(queryCycle);
			Dao<ApkInfo, Integer> apkInfoDao = getHelper().getApkInfoDao();
			List<ApkInfo> listapk = apkInfoDao.queryForAll();
			String trace = "";
			for(int i = 0 ;i<listapk.size();i++){
				ApkInfo item =listapk.get(i);
				trace +=("\n apkinfo "+item.getAppLabelName());
			}
			Map<String, Object> fieldValues = new HashMap<String, Object>();
			// For cycle 1 this is the day before today; for cycles 2 and 3 it is the day before
			// the week or month start.
			fieldValues.put("day", beginDate - 24 * 60 * 60 * 1000);
			Dao<ApkLog, Integer> apkLogDao = getHelper().getApkLogDao();
			List<ApkLog> apklogList  = apkLogDao.queryForFieldValues(fieldValues);
			for(int i = 0 ;i<apklogList.size();i++){
				ApkLog item =apklogList.get(i);
				Log.d(TAG,"ApkLog "+ item.getLabelName());
				trace +=("\n apkinfo "+item.getLabelName());
			}
			saveTraceToFile(trace);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取应用日，周，月使用情况
	 * 
	 * @param queryCycle
	 * @return
	 */
	public List<ApkLog> getApkLogs(int queryCycle) {
		// Ranks apps by run time since the window start, grouping by pkgUid and sorting by summed
		// runTimeLong, largest first. labelName comes from one row of each group and is stored as
		// is, including null.
		long beginDate = getBeginDate(queryCycle);
		List<ApkLog> applogList = new ArrayList<ApkLog>();
		try {
			PhoneUtils.GetCurrentDay();
			Dao<ApkLog, Integer> apkLogDao = getHelper().getApkLogDao();
			GenericRawResults<String[]> rawResults = apkLogDao
					.queryRaw("SELECT Sum([apklog].[runTimeLong]), "
							+ "[apklog].[labelName] "
							+ " FROM [apklog] WHERE apklog.day >="
							+ beginDate
							+ " GROUP BY [apklog].[pkgUid] "
							+ " ORDER BY Sum([apklog].[runTimeLong]) DESC");
			List<String[]> results = rawResults.getResults();
			int lstSize = results.size();
			for (int i = 0; i < lstSize; i++) {
				String[] resultArray = results.get(i);
				ApkLog item = new ApkLog();
				item.setRunTimeLong(Long.valueOf(resultArray[0] == null ? "0"
						: resultArray[0]));
				item.setLabelName(resultArray[1]);
				// Apps whose summed run time is 0, including a NULL sum, are dropped.
				if (item.getRunTimeLong() > 0)
					applogList.add(item);
			}
			rawResults.close();
		} catch (SQLException | java.io.IOException e) {
			e.printStackTrace();
		}
		return applogList;
	}

	/**
	 * 获取用户软件使用记录
	 * 
	 * @return
	 */
	public String getCurrentApkUserInfo() {
		// Builds a summary string such as "共有软件 40个 ,今天使用5个". It uses the installed-app count and
		// the number of apklog rows dated today or later with runTimes above 0.
		String ret = "";
		int allapknum = 0;
		int todayusenum = 0;
		ApkInfoManager im = ApkInfoManager.getInstance(context);
		// When vikiApplication.isdebug is set, the installed count is not read and stays 0.
		if (!vikiApplication.isdebug) {
			allapknum = im.GetApkInfoList().size();
		}
		List<ApkInfo> appinfoList = new ArrayList<ApkInfo>();
		List<ApkLog> applogList = new ArrayList<ApkLog>();
		try {
			long nowDay = PhoneUtils.GetCurrentDay();
			Dao<ApkLog, Integer> apkLogDao = getHelper().getApkLogDao();
			GenericRawResults<String[]> rawResults = apkLogDao
					.queryRaw(" SELECT Count([apklog].[id]) "
							+ " FROM [apklog] WHERE  [apklog].[day] >= "
							+ nowDay + " AND [apklog].[runTimes] > 0");
			List<String[]> results = rawResults.getResults();
			String[] resultArray = results.get(0);
			// COUNT never yields NULL, so the value is parsed directly; on a query error
			// todayusenum stays 0.
			todayusenum = Integer.valueOf(resultArray[0]);
			rawResults.close();
		} catch (SQLException | java.io.IOException e) {
			e.printStackTrace();
		}
		ret = "共有软件 " + allapknum + "个 ,今天使用" + todayusenum + "个";
		return ret;
	}

	/**
	 * 获取网络在网时间
	 * 
	 * @return
	 */
	public String getCurrentNetDuration() {
		// Uses the day-window totals, cycle 1, and divides each duration by 60 for the minutes
		// figure. Below 120 minutes the figure is shown in minutes, otherwise as whole hours with
		// the remainder dropped. For example, 7500 gives 125 minutes and then "2小时", while 7140
		// gives 119 minutes shown as "119分钟".
		PhoneState mPhoneState = GetPhoneStateLog(1);
		int gsmMinutes = mPhoneState.getGsmDuration() / 60;
		int wcdmaMinutes = mPhoneState.getWcdmaDuration() / 60;
		String str = "";
		if (gsmMinutes < 120)
			str = "GSM在网" + gsmMinutes + "分钟";
		else
			str = "GSM在网" + gsmMinutes / 60 + "小时";
		String wcdmaText = "";
		if (wcdmaMinutes < 120)
			wcdmaText = ",WCDMA在网" + wcdmaMinutes + "分钟";
		else
			wcdmaText = ",WCDMA在网" + wcdmaMinutes / 60 + "小时";
		str += wcdmaText;
		return str;
	}

	/**
	 * Posts to every registered handler for two codes: 2001 carries data as an Integer under
	 * SignalValue, and 2003 carries it as a String under NetValue. Any other code sends nothing.
	 */
	public void myNotification(int what, Object data) 
	{
		try
		{
		    if(what == 2001) //信号变化通知消息
		    {
			    // Handlers are fetched by position 0 to size-1, whatever keys registHandler
			    // assigned as it appended.
			    int count = theadHandlers.size();
			    for(int i = 0;i<count;i++)
			    { 
			    	// obtainMessage on each handler makes that handler the target, so every
			    	// handler gets its own Message.
			    	Message msg = theadHandlers.valueAt(i).obtainMessage();
			    	msg.what = what;
			        Bundle b = new Bundle();
			        // A data object that is not an Integer throws ClassCastException before
			        // sending, and the outer catch swallows it. That handler and the ones after it
			        // then receive nothing.
			        b.putInt("SignalValue", (Integer)data);
			        msg.setData(b);
			        theadHandlers.valueAt(i).sendMessage(msg);
			    }
		    }
	        if(what == 2003) //流量变化通知消息
	        {
		        int count = theadHandlers.size();
		        for(int i = 0;i<count;i++)
		        {
		        	Message msg = theadHandlers.valueAt(i).obtainMessage();
		        	msg.what = what;
			        Bundle b = new Bundle();
			        // The same cast rule applies with String; although these are two separate if
			        // blocks, one code cannot match both.
			        b.putString("NetValue", (String)data);
			        msg.setData(b);
			        theadHandlers.valueAt(i).sendMessage(msg);
		        }
	        }
		}
		catch(Exception ex)
		{
		}
	}

	/**
	 * Release the database helper.
	 */
	public void onDestroy() {
		// The guard makes repeated onDestroy calls release only once, and clearing the field lets
		// getHelper acquire again if the singleton is used afterwards.
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}

	/**
	 * Adds a handler that myNotification will post to; null is ignored. For example, with keys 0,
	 * 1 and 2, unregistering key 1 leaves 0 and 2, and the next registration gets key 3.
	 */
	public void registHandler(UpdateViewHandler handler)
	{
		if(handler!=null)
		{
			// indexOfValue compares references, so registering the same handler instance twice has
			// no effect. The key is one past the largest key in use at the time of registration.
			if(theadHandlers.indexOfValue(handler)<0)
				theadHandlers.append(theadHandlers.size() == 0 ? 0 : theadHandlers.keyAt(theadHandlers.size() - 1) + 1, handler);
		}
	}
	
	/**
	 * Removes the handler found by reference at its current position; unknown or null handlers are
	 * ignored, and the remaining handlers keep their keys.
	 */
	public void unRegistHandler(UpdateViewHandler handler)
	{
		if(handler!=null)
		{
			if(theadHandlers.indexOfValue(handler)>=0)
			{
				theadHandlers.removeAt(theadHandlers.indexOfValue(handler));
			}
		}
	}
}
