package com.unicom.wopay.utils.databaseplugin;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.unicom.wopay.utils.databaseplugin.bean.VerResourceBean;

import java.sql.SQLException;

/**
 * 模块地址配置表 verResource (ORMLite)
 */
public class WopayVerResourceHelper extends OrmLiteSqliteOpenHelper {
	private static final String DB_NAME = "wopay_ver_resource.db";
	private static WopayVerResourceHelper instance;

	private WopayVerResourceHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	public static synchronized WopayVerResourceHelper getHelper(Context context) {
		if (instance == null) {
			instance = new WopayVerResourceHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
		try {
			TableUtils.createTableIfNotExists(cs, VerResourceBean.class);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
		onCreate(db, cs);
	}

	@Override
	public void close() {
		super.close();
		synchronized (WopayVerResourceHelper.class) {
			instance = null;
		}
	}
}
