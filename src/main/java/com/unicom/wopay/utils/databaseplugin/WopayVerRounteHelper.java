/*
 * ORMLite helper shared as one process-wide instance through getHelper, which builds it on the
 * application context. close() clears that instance, so the next getHelper call opens a new
 * helper.
 */
package com.unicom.wopay.utils.databaseplugin;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.unicom.wopay.utils.databaseplugin.bean.VerResourceBean;
import com.unicom.wopay.utils.databaseplugin.bean.VerRounteBean;

import java.sql.SQLException;

/**
 * 前台路由配置表 verRounte 与模块地址配置表 verResource (ORMLite)
 */
public class WopayVerRounteHelper extends OrmLiteSqliteOpenHelper {
	private static final String DB_NAME = "wopay_ver_rounte.db";
	private static WopayVerRounteHelper instance;

	private WopayVerRounteHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	public static synchronized WopayVerRounteHelper getHelper(Context context) {
		if (instance == null) {
			instance = new WopayVerRounteHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
		try {
			// Creates only tables that are missing; an existing table keeps its columns.
			TableUtils.createTableIfNotExists(cs, VerRounteBean.class);
			TableUtils.createTableIfNotExists(cs, VerResourceBean.class);
		} catch (SQLException e) {
			// The SQLException is rethrown unchecked because this override can't declare it.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
		// An upgrade keeps existing tables and their data; it only adds tables that don't exist
		// yet.
		onCreate(db, cs);
	}

	@Override
	public void close() {
		super.close();
		synchronized (WopayVerRounteHelper.class) {
			instance = null;
		}
	}
}
