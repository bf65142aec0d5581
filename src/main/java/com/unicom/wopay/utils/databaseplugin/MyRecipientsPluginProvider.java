/*
 * Serves the tb_recipients table of myrecipients.db as a content provider under
 * MyRecipientsColumns.AUTHORITY. A static UriMatcher sorts incoming URIs into the collection form
 * and the single-row form. Queries accept both forms, while insert, update and delete accept only
 * the collection form and throw IllegalArgumentException for anything else. Every method opens the
 * database through one lazily created DatabaseHelper, and writes that change rows notify observers
 * so that cursors registered in query can refresh. applyBatch runs all its operations inside one
 * transaction on that same database.
 */
package com.unicom.wopay.utils.databaseplugin;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.unicom.wopay.utils.MyLog;

import java.util.ArrayList;

public class MyRecipientsPluginProvider extends ContentProvider{
	private DatabaseHelper mOpenHelper;
	private static final String TAG = MyRecipientsPluginProvider.class.getName();
	  private static final UriMatcher sURLMatcher = new UriMatcher(
		        UriMatcher.NO_MATCH);
	
	  /**
	   * Match codes that sURLMatcher returns for the collection URI and for the single-row URI.
	   */
	  private static final int RECIPIENT = 1;
	  
	  private static final int RECIPIENT_ID = 2;

	  static {
		  sURLMatcher.addURI(MyRecipientsColumns.AUTHORITY, "myrecipients", RECIPIENT);
		  // The # wildcard matches only digits, so a row URI with a non-numeric id gives NO_MATCH.
		  sURLMatcher.addURI(MyRecipientsColumns.AUTHORITY, "myrecipients/#", RECIPIENT_ID);
	  }
	  
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
	    db.beginTransaction();
	    ContentProviderResult[] results = null;
	    try {
	    	// The base implementation calls this provider's insert, update and delete for each
	    	// operation, and those use the same helper database, so they run inside this
	    	// transaction.
	    	results = super.applyBatch(operations);
	        db.setTransactionSuccessful();	        
	    } catch(Exception e){
	    	e.printStackTrace();
	    } finally {
	        db.endTransaction();
	    }	    
	    return results;
	}
	
	@Override
	public int delete(Uri uri, String where, String[] args) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		int count = 0;
	    switch(sURLMatcher.match(uri))
	    {
	    case RECIPIENT:
	    	count = db.delete(MyRecipientsColumns.Columns.TABLE_NAME, where, args);
	      // Observers are told only when rows were actually removed.
	      if (count > 0)
	        getContext().getContentResolver().notifyChange(uri, null);
	      
	      break;
	    default:
	      throw new IllegalArgumentException("Unknown URL " + uri.toString());
	    }
	    
	    return count;
	}

	@Override
	public String getType(Uri uri) {
		switch (sURLMatcher.match(uri)) {
		case RECIPIENT:
		case RECIPIENT_ID:
			return MyRecipientsColumns.CONTENT_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URL" + uri.toString());
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		long count;
		Uri newUri;
		switch (sURLMatcher.match(uri)) {
		case RECIPIENT:
			count = db.insert(MyRecipientsColumns.Columns.TABLE_NAME, null, values);
			newUri = ContentUris.appendId(MyRecipientsColumns.Columns.getUri().buildUpon(),count).build();
			if( count > 0 ) {
				getContext().getContentResolver().notifyChange(newUri, null);
		        return newUri;
			} else {
				throw new SQLException("Failed to insert row into" + uri.toString());
			}
		default:
			throw new IllegalArgumentException("Unknown URL " + uri.toString());
		}
	}

	@Override
	public boolean onCreate() {
		MyLog.e(TAG,"onCreate=");
		mOpenHelper = new DatabaseHelper(getContext());		
		// Only builds the helper; the database file is created or upgraded on the first
		// getReadableDatabase call.
		return mOpenHelper!=null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor cursor = null;
		try {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			
			switch (sURLMatcher.match(uri)) {
			case RECIPIENT:
				qb.setTables(MyRecipientsColumns.Columns.TABLE_NAME);
	
				break;
			case RECIPIENT_ID:
				qb.setTables(MyRecipientsColumns.Columns.TABLE_NAME);
				qb.appendWhere("_id=");
				// Path segment 1 is the numeric id, since segment 0 is myrecipients, and the
				// matcher has already ensured that it is all digits.
				qb.appendWhere(uri.getPathSegments().get(1));
				break;
	
			default:
				throw new IllegalArgumentException("Unknown URL " + uri.toString());
			}

			String orderBy;

			if (sortOrder != null && !sortOrder.equals("")) {
				orderBy = sortOrder;
			} else {
				// A null or empty order falls back to newest first.
				orderBy = " _id DESC ";
			}
			
			cursor = qb.query(db, projection, selection, selectionArgs,null, null, orderBy);
			// Registers the cursor for change notifications on the query URI, which the
			// notifyChange calls in the write methods reach.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}catch (Exception e){
			e.printStackTrace();
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] args) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		int count = 0;
	    switch(sURLMatcher.match(uri))
	    {
	    case RECIPIENT:
	      count = db.update(MyRecipientsColumns.Columns.TABLE_NAME, values, where, args);
	      if (count > 0)
	        getContext().getContentResolver().notifyChange(uri, null);
	      
	      break;
	    default:
	      throw new IllegalArgumentException("Unknown URL " + uri.toString());
	    }
	    return count;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, MyRecipientsColumns.DATABASE_NAME, null, MyRecipientsColumns.DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(MyRecipientsColumns.Columns.CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops the table with all its rows, then recreates it with the
			// current schema.
			db.execSQL(MyRecipientsColumns.Columns.DROP_TABLE);
			db.execSQL(MyRecipientsColumns.Columns.CREATE_TABLE);
		}
	}
}
