/*
 * Base class for the SMS filter tests. Before each test it clears the filter's static singletons
 * by reflection, installs the phone's content stores and starts the stub server. Its helpers drive
 * the filter as the system and the user would. receiveSms builds an SMS-DELIVER pdu and sends it
 * as the ordered SMS_RECEIVED broadcast, and intercepted reads back what the filter stored.
 * waitFor underlies most tests: it alternates main-looper runs with short sleeps until a condition
 * holds.
 */
package com.solsalix.extlib.smsfilter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.TextView;
import com.solsalix.extlib.smsfilter.data.ConfigPreferences;
import com.solsalix.extlib.smsfilter.data.DBHelper;
import com.solsalix.extlib.smsfilter.database.FilterDatabaseHelper;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubserver.SmsFilterBackend;
import stubserver.StubServer;

/** Shared set-up of the SMS filter tests: a fresh filter per test, the phone's stores, the stand-in server. */
public abstract class FilterTestBase {

    protected Application app;
    protected SmsFilterBackend server;

    @Before
    public void setUpFilter() throws Exception {
        // the filter keeps process-wide singletons; each test starts from a new app
        for (Object[] f : new Object[][] {{SmsFilterEngine.class, "mEngine"}, {ConfigPreferences.class, "mConfigPre"},
                {DBHelper.class, "mDBHelper"}, {FilterDatabaseHelper.class, "instance"}}) {
            // Clearing a static field means set with a null target. A renamed field throws
            // NoSuchFieldException here and fails every test.
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // The singletons are cleared first, so the first getInstance in a test builds them from
        // this application.
        app = RuntimeEnvironment.getApplication();
        PhoneStores.install();
        server = StubServer.start().backend(SmsFilterBackend.class);
    }

    /** Turns the filter on as the host's switch does, and waits until the engine has loaded its lists. */
    protected SmsFilterEngine enableFilter() throws Exception {
        SmsFilterPlug.setFilterSmsEnable(app, true);
        SmsFilterEngine engine = SmsFilterEngine.getInstance(app);
        // The test treats a non-null private mContactPhones as the sign that the engine has
        // finished loading its lists.
        Field loaded = SmsFilterEngine.class.getDeclaredField("mContactPhones");
        loaded.setAccessible(true);
        waitFor(() -> {
            try {
                return loaded.get(engine) != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        return engine;
    }

    /** Delivers an incoming SMS as the system does: the ordered SMS_RECEIVED broadcast with its pdu. */
    protected void receiveSms(String from, String body) {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[] {pdu(from, body)});
        intent.putExtra("format", "3gpp");
        // The broadcast is sent ordered, as SMS_RECEIVED is; idle then runs its delivery to the
        // receivers.
        app.sendOrderedBroadcast(intent, null);
        idle();
    }

    /** Addresses of the intercepted messages, newest first. */
    protected List<String> intercepted() {
        List<String> list = new ArrayList<>();
        // Rows are ordered by _id descending; the tests compare whole lists in this order.
        try (Cursor c = DBHelper.getReadDatabase(app).rawQuery("select address from filterlist order by _id desc", null)) {
            while (c.moveToNext()) list.add(c.getString(0));
        }
        return list;
    }

    protected void addContact(String name, String number) {
        ContentValues v = new ContentValues();
        v.put("data1", number);
        v.put("display_name", name);
        v.put("sort_key", name);
        // Raw column names are used: data1 holds the number, and display_name and sort_key hold
        // the name.
        app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, v);
    }

    protected void addInboxSms(String address, String body) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("body", body);
        v.put("date", System.currentTimeMillis());
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), v);
    }

    protected List<String> inboxBodies() {
        List<String> list = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[] {"body"}, null, null, null)) {
            while (c.moveToNext()) list.add(c.getString(0));
        }
        return list;
    }

    /** Text of the latest toast (the filter shows its own toast view). */
    protected static String toast() {
        // getLatestToast returns null when no toast was shown, so this throws in that case. The
        // text is read from the filter's own view, not from a standard toast.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.content)).getText().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background tasks and loaders run on real threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Deadline of 10 seconds. The looper is run before each check, so callbacks that
        // background threads posted to the main thread have run. Past the deadline, the assert
        // fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** A GSM SMS-DELIVER pdu from the number, with the body in UCS-2. */
    static byte[] pdu(String from, String body) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(0x00); // no SMSC
        o.write(0x04); // SMS-DELIVER
        o.write(from.length());
        o.write(0x81);
        // Digits are packed in swapped pairs. For example, 13900000072 has 11 digits, so the
        // length byte is 11 and the digits are padded to 13900000072F. The pair 13 is then written
        // as 0x31 and the final pair 2F as 0xF2.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            o.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        o.write(0x00); // PID
        o.write(0x08); // UCS-2
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int[] t = {c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
            c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND), 0};
        // Each time field is digit-swapped too: minute 47 becomes (7 << 4) | 4 = 0x74. The year
        // keeps only its last two digits, and the list ends with a zero byte.
        for (int v : t) o.write((v % 10) << 4 | v / 10);
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // The length byte counts bytes of UTF-16BE, two per character here, so "你好" gives 4. The
        // body must fit in 255 bytes for this one byte to hold its length.
        o.write(text.length);
        o.write(text, 0, text.length);
        return o.toByteArray();
    }
}
