package com.evlerel.viki.manager;

import android.content.Context;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.service.data.GsmCell;
import com.evlerel.viki.service.orm.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public class CellLogManager {
	private static CellLogManager singleton = null;
	private static String TAG = "CellLogManager";
	private DatabaseHelper databaseHelper = null;
	private Context context;
	private CellLogManager(Context context) {
		this.context=context;
	}
	public static  CellLogManager getInstance(Context context) {
		if (singleton == null) {
			synchronized (CellLogManager.class) {
				if (singleton == null) {
					singleton = new CellLogManager(context);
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
	public void DelHistoryData(){
		try {
				long firstMonth=PhoneUtils.GetMonthFristDay();
			
			// Keeps only rows whose day is on or after the first day of the current month.
			getHelper().getCellLogDao().updateRaw("delete from [GsmCell] where [GsmCell].[day] <"+firstMonth);
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null cell is ignored. On an SQL error the stack trace is printed and the row is not
	 * stored.
	 */
	public void SaveCellState(GsmCell bg) {
		if (bg != null) {

			// A LAC of 0 means the cell is filled from getCellValue, read as "lac,cid". Fewer than
			// two parts, or non-numeric parts, throw out of this method.
			if (bg.getLac()==0) {
				String cellSet = PhoneUtils.getCellValue(context);

				String[] rComm = cellSet.split(",");

				bg.setLac(Integer.valueOf(rComm[0]));
				bg.setCid(Integer.valueOf(rComm[1]));
			}
			
			try {
				getHelper().getCellLogDao().create(bg);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
