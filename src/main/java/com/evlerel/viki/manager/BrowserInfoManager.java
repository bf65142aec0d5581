package com.evlerel.viki.manager;

import android.content.Context;
import android.util.SparseArray;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.service.data.BrowserInfo;
import com.evlerel.viki.service.orm.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton over the BrowserInfo table; the ORMLite helper is opened on first use.
 */
public class BrowserInfoManager {
	private static BrowserInfoManager singleton = null;
	private static String TAG = "BrowserInfoManager";
	private DatabaseHelper databaseHelper = null;
	private Context context;
	private long currentDate;
	private SparseArray<BrowserInfo> blistArray;

	private BrowserInfoManager(Context context) {
		this.context = context;
	}

	/**
	 * The first caller's context is kept for the life of the process; contexts passed later are
	 * ignored.
	 */
	public static BrowserInfoManager getInstance(Context context) {
		if (singleton == null) {

			synchronized (BrowserInfoManager.class) {
				if (singleton == null) {
					singleton = new BrowserInfoManager(context);
				}
			}
		}
		return singleton;
	}

	private boolean HasDataInDB() {
		long currDate = PhoneUtils.GetCurrentDay();
		try {

			Dao<BrowserInfo, Integer> dao = getHelper()
					.getBrowserInfoDao();
			Map<String, Object> params = new HashMap<String, Object>();
			// Matches rows dated exactly one day before today. 1000*60*60*24 = 86,400,000 ms still
			// fits in an int before it is subtracted from the long.
			params.put("day", currDate - 1000 * 60 * 60 * 24);

			List<BrowserInfo> resultList = dao.queryForFieldValues(params);
			if (resultList.size() > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	private DatabaseHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(context,
					DatabaseHelper.class);
		}
		return databaseHelper;
	}

	/**
	 * Releases the helper only if this instance obtained one.
	 */
	@Override
	protected void finalize() {
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}

	private void saveLog() {
		if (blistArray.size() == 0) {
		}
	}

	public void DelHistory() {
		try {

			long firstMonth = PhoneUtils.GetMonthFristDay();
			long firstWeek = PhoneUtils.getWeekFristDay();

			// The cutoff is the earlier of month start and week start, so rows from both the
			// current week and the current month survive. If the week began late last month, the
			// cutoff is that day.
			long targetTime = firstMonth > firstWeek ? firstWeek : firstMonth;

			getHelper().getBrowserInfoDao().updateRaw(
					"delete from [BrowserInfo] where [BrowserInfo].[day] <"
							+ targetTime);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void doBrowserLog() {
	}
}
