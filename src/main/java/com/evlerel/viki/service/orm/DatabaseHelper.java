/*
 * Opens the app's SQLite database through ORMLite and hands out one DAO per entity class, SyncLog
 * among them. Each getter creates its DAO on first use and caches it in a field, so later calls
 * return the same object. onCreate builds all fourteen tables when the database file is new.
 * onUpgrade, which Android runs when the stored version is lower than DATABASE_VERSION, drops all
 * fourteen and calls onCreate, so any version bump discards every stored row.
 */
package com.evlerel.viki.service.orm;

import android.R;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evlerel.viki.service.data.ApkInfo;
import com.evlerel.viki.service.data.ApkLog;
import com.evlerel.viki.service.data.ApkOpenLog;
import com.evlerel.viki.service.data.BrowserInfo;
import com.evlerel.viki.service.data.CmpMeasLog;
import com.evlerel.viki.service.data.GsmCell;
import com.evlerel.viki.service.data.InstantRatesLog;
import com.evlerel.viki.service.data.InstantRatesSumLog;
import com.evlerel.viki.service.data.NetSpeedLog;
import com.evlerel.viki.service.data.NetTraffic;
import com.evlerel.viki.service.data.PhoneState;
import com.evlerel.viki.service.data.RateDayLog;
import com.evlerel.viki.service.data.SmsLog;
import com.evlerel.viki.service.data.SyncLog;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	/**
	 * getClass() is evaluated per instance, so a subclass would log under its own name.
	 */
	private final String LOG_NAME = this.getClass().getName();
	/**
	 * The file name handed to the open helper; changing it opens a fresh, empty database instead
	 * of the existing one.
	 */
	private static final String DATABASE_NAME = "viki.txt";// 数据库名称
	/**
	 * Raising this number makes onUpgrade run on the next open, which deletes all stored data; a
	 * value below the stored version reaches the default onDowngrade, which throws.
	 */
	private static final int DATABASE_VERSION = 42;// 数据库版本

	/**
	 * Each DAO field starts null and is filled by its getter; a field still null after a call
	 * means getDao failed.
	 */
	private Dao<ApkInfo, Integer> apkInfoDao = null;
	private Dao<ApkLog, Integer> apkLogDao = null;
	private Dao<ApkOpenLog, Integer> apkOpenLogDao = null;
	private Dao<BrowserInfo, Integer> browserInfoDao = null;
	private Dao<CmpMeasLog, Integer> cmpMeasLogDao = null;
	private Dao<GsmCell, Integer> cellLogDao = null;
	private Dao<InstantRatesLog, Integer> instantRatesLogDao = null;
	private Dao<InstantRatesSumLog, Integer> instantRatesSumLogDao = null;
	private Dao<NetTraffic, Integer> netTrafficDao = null;
	private Dao<NetSpeedLog, Integer> netSpeedLogDao = null;
	private Dao<PhoneState, Integer> phoneStateDao = null;
	private Dao<RateDayLog, Integer> rateDayLogDao = null;
	private Dao<SmsLog, Integer> smsLogDao = null;
	private Dao<SyncLog, Integer> syncLogDao = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);// 传入约定的数据库名称和版本
	}

	/**
	 * Lazy lookup shared by the getters below: on SQLException the error is logged, the field
	 * stays null and null is returned, so callers must check the result, and the next call tries
	 * getDao again.
	 */
	public Dao<ApkInfo, Integer> getApkInfoDao() {
		if (apkInfoDao == null) {
			try {
				apkInfoDao = getDao(ApkInfo.class);
			} catch (SQLException e) {
				Log.e(LOG_NAME, "apkInfoDao获取失败 ", e);
			}
		}
		return apkInfoDao;
	}

	public Dao<ApkLog, Integer> getApkLogDao() {
		if (apkLogDao == null) {
			try {
				apkLogDao = getDao(ApkLog.class);
			} catch (SQLException e) {
				Log.e(LOG_NAME, "apkLogDao获取失败 ", e);
			}
		}
		return apkLogDao;
	}

	/**
	 * Unlike the other getters this one has no braces and reports failure with printStackTrace
	 * instead of Log.e; the try statement is still the whole body of the if.
	 */
	public Dao<ApkOpenLog, Integer> getApkOpenLogDao() {
		if (apkOpenLogDao == null)
			try {
				apkOpenLogDao = getDao(ApkOpenLog.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		return apkOpenLogDao;
	}

	public Dao<BrowserInfo, Integer> getBrowserInfoDao() {
		if (browserInfoDao == null) {
			try {
				browserInfoDao = getDao(BrowserInfo.class);
			} catch (SQLException e) {
				Log.e(LOG_NAME, "browserInfoDao获取失败 ", e);
			}
		}
		return browserInfoDao;
	}

	/**
	 * Named for cell logs but backed by the GsmCell entity.
	 */
	public Dao<GsmCell, Integer> getCellLogDao() {
		if (cellLogDao == null) {
			try {
				cellLogDao = getDao(GsmCell.class);
			} catch (SQLException e) {
				Log.e(LOG_NAME, "cellLogDao获取失败 ", e);
			}
		}
		return cellLogDao;
	}

	public Dao<CmpMeasLog, Integer> getCmpMeasLogDao() {
		if (cmpMeasLogDao == null) {
			try {
				cmpMeasLogDao = getDao(CmpMeasLog.class);
			} catch (SQLException e) {
				Log.e(LOG_NAME, "cmpMeasLogDao获取失败 ", e);
			}
		}
		return cmpMeasLogDao;
	}

	public Dao<InstantRatesLog, Integer> getInstantRatesLogDao() {
		if (instantRatesLogDao == null) {
			try {
				instantRatesLogDao = getDao(InstantRatesLog.class);
			} catch (SQLException e) {
				Log.e(LOG_NAME, "instantRatesLogDao获取失败 ", e);
			}
		}
		return instantRatesLogDao;
	}

	public Dao<InstantRatesSumLog, Integer> getInstantRatesSumLogDao() {
		if (instantRatesSumLogDao == null) {
			try {
				instantRatesSumLogDao = getDao(InstantRatesSumLog.class);
			} catch (SQLException e) {
				Log.e(LOG_NAME, "instantRatesSumLogDao获取失败 ", e);
			}
		}
		return instantRatesSumLogDao;
	}

	public Dao<NetSpeedLog, Integer> getNetSpeedLogDao() {
		if (netSpeedLogDao == null) {
			try {
				netSpeedLogDao = getDao(NetSpeedLog.class);
			} catch (SQLException e) {
				Log.e(LOG_NAME, "netSpeedLogDao获取失败 ", e);
			}
		}
		return netSpeedLogDao;
	}

	public Dao<NetTraffic, Integer> getNetTrafficDao() {
		if (netTrafficDao == null) {
			try {
				netTrafficDao = getDao(NetTraffic.class);
			} catch (SQLException e) {
				Log.e(LOG_NAME, "netTrafficDao获取失败 ", e);
			}
		}
		return netTrafficDao;
	}

	public Dao<PhoneState, Integer> getPhoneStateDao() {
		if (phoneStateDao == null) {
			try {
				phoneStateDao = getDao(PhoneState.class);
			} catch (SQLException e) {
				Log.e(LOG_NAME, "phoneStateDao获取失败 ", e);
			}
		}
		return phoneStateDao;
	}

	public Dao<RateDayLog, Integer> getRateDayLogDao() {
		if (rateDayLogDao == null) {
			try {
				rateDayLogDao = getDao(RateDayLog.class);
			} catch (SQLException e) {
				Log.e(LOG_NAME, "rateDayLogDao获取失败 ", e);
			}
		}
		return rateDayLogDao;
	}

	public Dao<SmsLog, Integer> getSmsLogDao() {
		if (smsLogDao == null) {
			try {
				smsLogDao = getDao(SmsLog.class);
			} catch (SQLException e) {
				Log.e(LOG_NAME, "smsLogDao获取失败 ", e);
			}
		}
		return smsLogDao;
	}

	public Dao<SyncLog, Integer> getSyncLogDao() {
		if (syncLogDao == null) {
			try {
				syncLogDao = getDao(SyncLog.class);
			} catch (SQLException e) {
				Log.e(LOG_NAME, "syncLogDao获取失败 ", e);
			}
		}
		return syncLogDao;
	}

	/**
	 * Runs only when the database file does not yet exist. The tables are created in sequence
	 * inside one try, so an SQLException stops the remaining createTable calls; the error is
	 * logged and not rethrown, leaving only the tables created before it.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, ApkInfo.class);
			TableUtils.createTable(connectionSource, ApkLog.class);
			TableUtils.createTable(connectionSource, ApkOpenLog.class);
			TableUtils.createTable(connectionSource, BrowserInfo.class);
			TableUtils.createTable(connectionSource, CmpMeasLog.class);
			TableUtils.createTable(connectionSource, GsmCell.class);
			TableUtils.createTable(connectionSource, InstantRatesLog.class);
			TableUtils.createTable(connectionSource,
					InstantRatesSumLog.class);
			TableUtils.createTable(connectionSource, NetSpeedLog.class);
			TableUtils.createTable(connectionSource, NetTraffic.class);
			TableUtils.createTable(connectionSource, PhoneState.class);
			TableUtils.createTable(connectionSource, RateDayLog.class);
			TableUtils.createTable(connectionSource, SmsLog.class);
			TableUtils.createTable(connectionSource, SyncLog.class);
		} catch (SQLException e) {
			Log.e(LOG_NAME, "Could not create new table for Thing", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			// The true flag makes dropTable ignore errors such as a missing table, so an upgrade
			// from a schema that lacked some tables still reaches onCreate.
			TableUtils.dropTable(connectionSource, ApkInfo.class, true);
			TableUtils.dropTable(connectionSource, ApkLog.class, true);
			TableUtils.dropTable(connectionSource, ApkOpenLog.class, true);
			TableUtils.dropTable(connectionSource, BrowserInfo.class, true);
			TableUtils.dropTable(connectionSource, CmpMeasLog.class, true);
			TableUtils.dropTable(connectionSource, GsmCell.class, true);
			TableUtils.dropTable(connectionSource, InstantRatesLog.class, true);
			TableUtils.dropTable(connectionSource, InstantRatesSumLog.class, true);
			TableUtils.dropTable(connectionSource, NetTraffic.class, true);
			TableUtils.dropTable(connectionSource, NetSpeedLog.class, true);
			TableUtils.dropTable(connectionSource, PhoneState.class, true);
			TableUtils.dropTable(connectionSource, RateDayLog.class, true);
			TableUtils.dropTable(connectionSource, SmsLog.class, true);
			TableUtils.dropTable(connectionSource, SyncLog.class, true);

			// Recreates the full schema; oldVersion and newVersion are not consulted, so every
			// upgrade path ends with the same empty tables.
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			Log.e(LOG_NAME, "Could not upgrade table  ", e);
		}
	}
}
