package com.velroto.reverselookup.app;

import android.content.Context;

import com.velroto.reverselookup.db.CustomDao;
import com.velroto.reverselookup.db.DbHelper;
import com.velroto.reverselookup.db.HistoryStore;
import com.velroto.reverselookup.db.IncomingDao;
import com.velroto.reverselookup.db.MarkDao;
import com.velroto.reverselookup.db.SettingsStore;

public class ApplicationContext {

	public DbHelper dbHelper;
	public IncomingDao listCache;
	public MarkDao pageCache;
	public SettingsStore settingsStore;
	public HistoryStore historyStore;
	public CustomDao preferences;
	
	public static ApplicationContext getInstance() {
		return InstanceHolder.instance;
	}
		
	public final void init(Context appContext) {
		synchronized (this) {
			dbHelper = new DbHelper(appContext.getApplicationContext());
			listCache = new IncomingDao(dbHelper);
			pageCache = new MarkDao(dbHelper);
			settingsStore = new SettingsStore(dbHelper);
			historyStore = new HistoryStore(dbHelper);
			preferences = new CustomDao(dbHelper);
		}
	}
	
	private static final class InstanceHolder {
		private static ApplicationContext instance = new ApplicationContext();
	}
}
