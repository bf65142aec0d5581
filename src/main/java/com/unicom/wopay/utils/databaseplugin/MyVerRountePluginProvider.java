/*
 * Exposes one SQLite table, tb_verroundte, through a content provider under authority
 * com.unicom.pay.verpluginroundte. It accepts a whole-table URI and, for query and getType only, a
 * single-row URI ending in a numeric id. Each operation uses the helper created in onCreate, and
 * the write methods notify observers only when rows change. applyBatch wraps the base batch loop
 * in one transaction, so batched inserts, updates and deletes commit or roll back together.
 */
package com.unicom.wopay.utils.databaseplugin;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.unicom.wopay.utils.Logger2;

import java.util.ArrayList;

public class MyVerRountePluginProvider extends ContentProvider {

    private static final String TAG = MyVerRountePluginProvider.class.getName();
    private RouteDbHelper dbHelper;

    // 用于匹配URI
    private static final UriMatcher uriMatcher;

    // 指定匹配值: 1 为整表, 2 为单条记录
    static {
        // Code 1 matches "verroundte" and code 2 matches "verroundte/<number>"; any other URI
        // yields NO_MATCH and reaches the default branches.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.unicom.pay.verpluginroundte", "verroundte", 1);
        uriMatcher.addURI("com.unicom.pay.verpluginroundte", "verroundte/#", 2);
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) {

    	ContentProviderResult[] result = null;

        // The base applyBatch calls this provider's insert, update and delete, which fetch the
        // database from the same helper, so their writes run inside this transaction.
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        db.beginTransaction();

        try {
            result = super.applyBatch(operations);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Any exception leaves the transaction unmarked, so endTransaction rolls back the
            // whole batch and the method returns null instead of rethrowing.
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return result;
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int count = 0;

        switch (uriMatcher.match(uri)) {

            // Only the whole-table URI can be deleted from; a single-row URI (code 2) falls to the
            // default branch and throws.
            case 1:

                count = db.delete("tb_verroundte", selection, selectionArgs);
                if (count > 0) {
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

        switch (uriMatcher.match(uri)) {
            case 1:
            case 2:
                // Both codes report the same directory type, even for the single-row URI.
                return "vnd.android.cursor.dir/verroundte";
            default:
                throw new IllegalArgumentException("Unknown URL" + uri.toString());
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Uri content;
        long id;

        switch (uriMatcher.match(uri)) {
            case 1:

                // db.insert returns -1 on failure, so the id > 0 check sends that case to the
                // SQLException; the row URI is built from RouteUri's base before the check.
                id = db.insert("tb_verroundte", null, values);
                content = ContentUris.appendId(RouteUri.getContentUri().buildUpon(), id).build();
                if (id > 0) {
                    getContext().getContentResolver().notifyChange(content, null);
                    return content;
                }
                throw new SQLException("Failed to insert row into" + uri.toString());
            default:
                throw new IllegalArgumentException("Unknown URL " + uri.toString());
        }
    }

    @Override
    public boolean onCreate() {
        Logger2.log(TAG, "onCreate=");

        dbHelper = new RouteDbHelper(getContext());

        // Always true here, since the helper was just constructed; the database itself is opened
        // by the first getReadableDatabase call.
        return dbHelper != null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        Cursor c = null;

        try {

            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            switch (uriMatcher.match(uri)) {
                case 1:
                    qb.setTables("tb_verroundte");
                    break;
                case 2:
                    qb.setTables("tb_verroundte");
                    qb.appendWhere("_id=");
                    // Segment 1 is the number after verroundte, so verroundte/42 gives the
                    // restriction _id=42.
                    qb.appendWhere(uri.getPathSegments().get(1));
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URL " + uri.toString());
            }

            // Returns the newest rows first by default; a null or empty sortOrder keeps this
            // order.
            String orderBy = " _id DESC ";
            if (sortOrder != null && sortOrder.equals("") == false) {
                orderBy = sortOrder;
            }

            c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
            c.setNotificationUri(getContext().getContentResolver(), uri);

        } catch (Exception e) {
            // Every exception is caught, including the unknown-URI one thrown above, so query
            // returns null instead of throwing, unlike the other methods.
            e.printStackTrace();
        }
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int count = 0;

        switch (uriMatcher.match(uri)) {
            case 1:
                // As with delete, only code 1 is accepted, and observers are notified only when at
                // least one row changed.
                count = db.update("tb_verroundte", values, selection, selectionArgs);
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
