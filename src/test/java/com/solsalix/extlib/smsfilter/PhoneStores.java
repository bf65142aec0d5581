/*
 * Serves in-memory SMS, contact-phone and call-log tables behind the content resolver, so the
 * filter's reads and writes of the phone's stores land somewhere the tests can inspect. install
 * registers one provider instance per authority. Each instance creates its own SQLite table lazily
 * on first use and picks the table from the URI's authority. On sms/inbox and sms/sent, queries
 * and inserts are tied to a type value, so one sms table serves both boxes.
 */
package com.solsalix.extlib.smsfilter;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import java.util.HashSet;
import java.util.Set;
import org.robolectric.Robolectric;

/**
 * Test stand-in for the phone's own stores the filter reads and writes: SMS (content://sms/inbox, /sent), contact
 * phones (ContactsContract Phone rows) and the call log. One in-memory table per authority.
 */
public class PhoneStores extends ContentProvider {

    /** Registers the three stores with the test's content resolver. */
    public static void install() {
        // Each authority gets its own provider instance, so db, table and columns are never shared
        // between the three stores.
        for (String authority : new String[] {"sms", "com.android.contacts", "call_log"}) {
            Robolectric.buildContentProvider(PhoneStores.class).create(authority);
        }
    }

    private SQLiteDatabase db;
    private String table;
    private final Set<String> columns = new HashSet<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private void open(Uri uri) {
        // The first call picks the table from its authority and later calls return here, so an
        // instance stays bound to one store.
        if (db != null) return;
        db = SQLiteDatabase.create(null);
        String cols;
        switch (uri.getAuthority()) {
            case "sms":
                table = "sms";
                cols = "address,body,date,type,read,status,protocol,person";
                break;
            case "call_log":
                table = "calls";
                cols = "number,date,type";
                break;
            // Any authority other than sms and call_log lands here; of the installed ones, that is
            // com.android.contacts.
            default:
                table = "phones";
                cols = "data1,display_name,sort_key";
        }
        db.execSQL("create table " + table + " (_id integer primary key, " + cols + ")");
        // Kept so that insert can drop keys the table has no column for.
        for (String c : cols.split(",")) columns.add(c);
    }

    private static String box(Uri uri) {
        String p = uri.getLastPathSegment();
        return "inbox".equals(p) ? "1" : "sent".equals(p) ? "2" : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        open(uri);
        String where = selection;
        if ("sms".equals(table) && box(uri) != null) {
            where = "type='" + box(uri) + "'" + (selection == null ? "" : " and (" + selection + ")");
        }
        return db.query(table, projection, where, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        open(uri);
        ContentValues row = new ContentValues();
        // Unknown keys are dropped instead of failing the insert, and every kept value is stored
        // as a string.
        for (String key : values.keySet()) if (columns.contains(key)) row.put(key, values.getAsString(key));
        // The box from the URI overrides any type the caller put in values.
        if ("sms".equals(table) && box(uri) != null) row.put("type", box(uri));
        long id = db.insert(table, null, row);
        // Lets content observers on this URI see the new row.
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
