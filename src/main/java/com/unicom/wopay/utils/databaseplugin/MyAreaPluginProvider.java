/*
 * Serves the area table through a ContentProvider. The URI matcher routes each call: myarea
 * addresses the whole table, and myarea/<number> addresses one row by _id. A lazily opened
 * SQLiteOpenHelper creates the table on first open and drops and recreates it on any version
 * change. Insert, update and delete notify observers of the URI when rows change, and query
 * registers its cursor on the URI it was given. applyBatch wraps the base batch loop in one
 * transaction on the same database.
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

public class MyAreaPluginProvider extends ContentProvider {	
	private static final String TAG = MyAreaPluginProvider.class.getName();

	private static final int AREA = 1;
	private static final int AREA_ID = 2;

	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sURLMatcher.addURI(MyAreaColumns.AUTHORITY, "myarea", AREA);
		sURLMatcher.addURI(MyAreaColumns.AUTHORITY, "myarea/#", AREA_ID);
	}
		
	private DatabaseHelper mOpenHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		Context ctx;

		DatabaseHelper(Context context) {
			super(context, MyAreaColumns.DATABASE_NAME, null , MyAreaColumns.DATABASE_VERSION);
			ctx = context;
		}
	
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(MyAreaColumns.Columns.CREATE_TABLE);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
			// Every existing row is lost on a version change, because the table is dropped before
			// being recreated.
			db.execSQL(MyAreaColumns.Columns.DROP_TABLE);
			db.execSQL(MyAreaColumns.Columns.CREATE_TABLE);
		}
	}
	
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) {
		// The base applyBatch calls this provider's insert, update and delete. They use the same
		// helper's database and so run inside this transaction. If any operation throws, the stack
		// trace is printed, the transaction is never marked successful, the whole batch rolls
		// back, and null is returned.
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		db.beginTransaction();
		ContentProviderResult[] results = null;
		try {
			results = super.applyBatch(operations);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}
		return results;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		int count = 0;
		// Only the whole-table URI is accepted here. An id URI throws, so a single row is deleted
		// through a where clause.
		switch (sURLMatcher.match(uri)) {
		case AREA:
			count = db.delete(MyAreaColumns.Columns.TABLE_NAME,where ,whereArgs );
			if (count > 0) {
				// Observers are notified only when at least one row was removed.
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri.toString());
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		switch (sURLMatcher.match(uri)) {
		case AREA:
		case AREA_ID:
			// Both the table URI and the row URI report the same dir MIME type.
			return MyAreaColumns.CONTENT_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URL" + uri.toString());
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		long rowId = 0;
		Uri insertUri = null;
		
		switch(sURLMatcher.match(uri)){
			case AREA:
				rowId = db.insert(MyAreaColumns.Columns.TABLE_NAME, null, values);
				insertUri = ContentUris.appendId(
						MyAreaColumns.Columns.getUri().buildUpon(), rowId).build();

				if (rowId > 0) {
					getContext().getContentResolver().notifyChange(insertUri, null);
				} else {
					throw new SQLException("Failed to insert row into" + uri.toString());
				}
			break;
			default:
				throw new IllegalArgumentException("Unknown URL " + uri.toString());
		}
		
		return insertUri;
	}

	@Override
	public boolean onCreate() {
		MyLog.e(TAG, "onCreate=");
		// The database itself is not opened here. SQLiteOpenHelper opens it, and runs onCreate, on
		// the first getReadableDatabase call.
		mOpenHelper = new DatabaseHelper(getContext());
		return mOpenHelper == null ? false : true;
	}

	@Override
	public Cursor query(Uri uri, String[] columns, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor mCursor = null;		
		try {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();

			switch (sURLMatcher.match(uri)) {
			case AREA:
				qb.setTables(MyAreaColumns.Columns.TABLE_NAME);
				break;
			case AREA_ID:
				qb.setTables(MyAreaColumns.Columns.TABLE_NAME);
				// For myarea/5 the path segments are [myarea, 5], so the clause becomes _id=5 and
				// is ANDed with any selection the caller passes.
				qb.appendWhere("_id=");
				qb.appendWhere(uri.getPathSegments().get(1));
		
				break;
			default:
				throw new IllegalArgumentException("Unknown URL " + uri.toString());
			}

			String orderBy;
			// An empty or null sortOrder falls back to newest _id first, not to
			// Columns.DEFAULT_SORT_ORDER.
			if (sortOrder == null || sortOrder.equals("")) {
				orderBy = " _id DESC ";
			} else {
				orderBy = sortOrder;
			}

			mCursor = qb.query(db, columns, selection, selectionArgs, null, null, orderBy);
			mCursor.setNotificationUri(getContext().getContentResolver(), uri);
		} catch (Exception e) {
			// Any failure, including an unknown URL, is printed and swallowed here, so callers get
			// a null cursor rather than an exception.
			e.printStackTrace();
		}
		
		return mCursor;
	}


	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		
		int count = 0;
		
		// As in delete, only the table URI is allowed, and observers are notified only if some row
		// changed.
		switch (sURLMatcher.match(uri)) {
		case AREA:
			count = db.update(MyAreaColumns.Columns.TABLE_NAME, values, where, whereArgs);
			if (count > 0) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri.toString());
		}
		return count;
	}
	
}
