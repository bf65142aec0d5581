package com.velroto.reverselookup;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.CallerIdBackend;
import stubserver.StubServer;

/** Test setup of the caller-ID module: server, module init, the phone's call log and contacts. */
public final class CallerIdFixture {

    private CallerIdFixture() {
    }

    /** Starts the stand-in server and (re)runs VelrotoWindowManager.init as the host's start does. */
    public static CallerIdBackend start() throws Exception {
        CallerIdBackend backend = StubServer.start().backend(CallerIdBackend.class);
        Field marks = CallerIdBackend.class.getDeclaredField("marks");
        marks.setAccessible(true);
        // the server outlives the test: forget an earlier test's marks
        ((java.util.Map<?, ?>) marks.get(backend)).clear();
        Application app = RuntimeEnvironment.getApplication();
        VelrotoWindowManager manager = VelrotoWindowManager.getInstance();
        Field f = VelrotoWindowManager.class.getDeclaredField("configuration");
        f.setAccessible(true);
        // the singleton outlives the test's Application: forget the previous start's configuration
        f.set(manager, null);
        manager.init(app, new VelrotoWindowConfiguration.Builder()
                .apiKey(app.getString(com.melrolix.unicom.ui.R.string.velroto_api_key))
                .signature(app.getString(com.melrolix.unicom.ui.R.string.velroto_signature)).build(app));
        Robolectric.setupContentProvider(PhoneData.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(PhoneData.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(PhoneData.class, "icc");
        PhoneData.calls.clear();
        PhoneData.contacts.clear();
        shadowOf(app).clearStartedServices(); // the other modules', started with the program
        return backend;
    }

    /** Runs the main looper until the condition holds (background threads post to it). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone's call log (newest first) and contacts, as the system providers serve them. */
    public static final class PhoneData extends ContentProvider {
        static final List<Object[]> calls = new ArrayList<>();
        static final List<String[]> contacts = new ArrayList<>();

        public static void call(String number, int type, long date) {
            calls.add(new Object[] {calls.size() + 1, type, number, String.valueOf(date), null});
        }

        public static void contact(String number, String name) {
            contacts.add(new String[] {number, name});
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection == null ? new String[] {"number"} : projection);
            if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
                String[] cols = {CallLog.Calls._ID, CallLog.Calls.TYPE, CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.CACHED_NAME};
                for (Object[] call : calls) {
                    cursor.addRow(pick(projection, cols, call));
                }
            } else if (ContactsContract.AUTHORITY.equals(uri.getAuthority())) {
                boolean lookup = uri.toString().startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.toString());
                for (String[] c : contacts) {
                    if (!lookup || c[0].equals(uri.getLastPathSegment())) {
                        cursor.addRow(pick(projection, new String[] {"number", "display_name"}, new Object[] {c[0], c[1]}));
                    }
                }
            }
            return cursor;
        }

        private static Object[] pick(String[] projection, String[] cols, Object[] row) {
            Object[] out = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                String p = "data1".equals(projection[i]) ? "number" : projection[i];
                for (int j = 0; j < cols.length; j++) {
                    if (cols[j].equals(p)) {
                        out[i] = row[j];
                    }
                }
            }
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
