/*
 * Holds one process-wide set of database stores that all share a single DbHelper. Call init before
 * reading any of the public fields, because they stay null until it runs.
 */
package com.velroto.reverselookup.app;

import android.content.Context;

import com.velroto.reverselookup.db.CustomStore;
import com.velroto.reverselookup.db.DbHelper;
import com.velroto.reverselookup.db.IncomingStore;
import com.velroto.reverselookup.db.MarkDao;
import com.velroto.reverselookup.db.TagDao;
import com.velroto.reverselookup.db.TelephoneDao;

public class ApplicationContext {

	public DbHelper dbHelper;
	public IncomingStore incomingDao;
	public MarkDao markDao;
	public TagDao tagDao;
	public TelephoneDao telephoneDao;
	public CustomStore customDao;
	
	public static ApplicationContext getInstance() {
		return InstanceHolder.instance;
	}
		
	public final void init(Context appContext) {
		synchronized (this) {
			// Passing the application context ties the helper to the process rather than to
			// whichever component called init.
			dbHelper = new DbHelper(appContext.getApplicationContext());
			incomingDao = new IncomingStore(dbHelper);
			markDao = new MarkDao(dbHelper);
			tagDao = new TagDao(dbHelper);
			telephoneDao = new TelephoneDao(dbHelper);
			customDao = new CustomStore(dbHelper);
		}
	}
	
	/**
	 * The JVM creates the holder's instance only when getInstance first touches this class, and
	 * class initialization makes that creation thread-safe.
	 */
	private static final class InstanceHolder {
		private static ApplicationContext instance = new ApplicationContext();
	}
}
