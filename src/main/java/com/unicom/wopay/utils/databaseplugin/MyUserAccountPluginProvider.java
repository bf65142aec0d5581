/*
 * Content provider for tb_trans_contacts in wopay.db, built the same way as the recipients
 * provider. A static UriMatcher separates the collection URI from numeric single-row URIs. Queries
 * accept both forms, while insert, update and delete accept only the collection URI. All methods
 * share one lazily opened DatabaseHelper, and writes that change rows notify observers of the URI.
 * applyBatch wraps the per-operation calls in one transaction, so a failure rolls the whole batch
 * back.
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

import java.util.ArrayList;

public class MyUserAccountPluginProvider extends ContentProvider{
	private DatabaseHelper mOpenHelper;
	private static final String TAG = MyUserAccountPluginProvider.class.getName();
	  private static final UriMatcher sURLMatcher = new UriMatcher(
		        UriMatcher.NO_MATCH);
	
	  /**
	   * Match codes for useraccount and useraccount/<digits>. The names are the same as in the
	   * recipients provider but refer to this provider's paths.
	   */
	  private static final int RECIPIENT = 1;
	  
	  private static final int RECIPIENT_ID = 2;

	  static {
		  sURLMatcher.addURI(MyUserAccountColumns.AUTHORITY, "useraccount", RECIPIENT);
		  sURLMatcher.addURI(MyUserAccountColumns.AUTHORITY, "useraccount/#", RECIPIENT_ID);
	  }
	  
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
	    db.beginTransaction();
	    ContentProviderResult[] results = null;
	    try {
	    	// super.applyBatch dispatches to this class's insert, update and delete, which open
	    	// the same helper database and so join the open transaction.
	    	results = super.applyBatch(operations);
	        db.setTransactionSuccessful();	        
	    } catch(Exception e){
	    	// On failure the transaction is never marked successful, so endTransaction undoes all
	    	// operations and null is returned.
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
	    	count = db.delete(MyUserAccountColumns.Columns.TABLE_NAME, where, args);
	      // A notification is sent only when at least one row was removed.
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
			// Both URI forms report the directory MIME type.
			return MyUserAccountColumns.CONTENT_TYPE;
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
			count = db.insert(MyUserAccountColumns.Columns.TABLE_NAME, null, values);
			newUri = ContentUris.appendId(MyUserAccountColumns.Columns.getUri().buildUpon(),count).build();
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
		// Construction does not touch the database; wopay.db is created or upgraded on first
		// access.
		mOpenHelper = new DatabaseHelper(getContext());		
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
				qb.setTables(MyUserAccountColumns.Columns.TABLE_NAME);
	
				break;
			case RECIPIENT_ID:
				qb.setTables(MyUserAccountColumns.Columns.TABLE_NAME);
				qb.appendWhere("_id=");
				// Segment 1 of useraccount/<id> is the id. The # pattern ensures it is all digits,
				// so appending it unquoted gives a numeric comparison.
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
	      count = db.update(MyUserAccountColumns.Columns.TABLE_NAME, values, where, args);
	      // Observers are notified only when at least one row actually changed.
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
			super(context, MyUserAccountColumns.DATABASE_NAME, null, MyUserAccountColumns.DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(MyUserAccountColumns.Columns.CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Every upgrade, whatever the old version, discards all stored contacts and rebuilds
			// the table.
			db.execSQL(MyUserAccountColumns.Columns.DROP_TABLE);
			db.execSQL(MyUserAccountColumns.Columns.CREATE_TABLE);
		}
	}
}
