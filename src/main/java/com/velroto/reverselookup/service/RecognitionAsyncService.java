/*
 * Resolves, once and in the background, the call-log numbers that are not saved contacts. A start
 * command needs a network and a first-init flag that is still unset. A pool worker then loads
 * contact numbers, collects distinct non-contact call-log numbers, and splits them into batches of
 * 30 that become tasks for ResolveService. Each non-null result with a telephone number is stored
 * through TelNumberQueryApi. The worker then clears the flag, broadcasts completion and stops the
 * service, while the running flag keeps repeated starts from launching a second pass meanwhile.
 */
package com.velroto.reverselookup.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.velroto.reverselookup.TelNumberQueryApi;
import com.velroto.reverselookup.business.BatchResolveTask;
import com.velroto.reverselookup.business.ResolveService;
import com.velroto.reverselookup.entity.Calllog;
import com.velroto.reverselookup.entity.Incoming;
import com.velroto.reverselookup.http.NetUtil;
import com.velroto.reverselookup.util.LogUtil;
import com.velroto.reverselookup.util.SPUtil;
import com.velroto.reverselookup.util.ThreadPoolManager;
import com.velroto.reverselookup.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Resolves the numbers of the call log that are not in the contacts, once, in the background.
 */
public class RecognitionAsyncService extends Service {
    static final String TAG = RecognitionAsyncService.class.getSimpleName();
    private static final String FIRST_INIT_KEY = "First_init";
    SharedPreferences prefs;
    TelNumberQueryApi queryApi;
    /**
     * Keys are trimmed contact numbers and values are display names; only the keys are read, to
     * exclude contacts from the call-log scan.
     */
    Map<String, String> contactNames = new HashMap<>(128);
    /**
     * Distinct trimmed non-contact call-log numbers, filled by loadDialLog and then sliced into
     * batches by the worker.
     */
    List<Calllog> callLogs = new ArrayList<>();
    /**
     * volatile because it is set in onStartCommand on the main thread and cleared on the pool
     * thread when the pass ends.
     */
    volatile boolean running = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        prefs = SPUtil.getSharedPreferences(getApplicationContext());
        queryApi = new TelNumberQueryApi(getApplicationContext());
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (NetUtil.hasNetwork(getApplicationContext())) {
            // Defaults to true, so the pass is offered on every start until one pass has finished
            // and written false.
            boolean isFirstInit = prefs.getBoolean(FIRST_INIT_KEY, true);
            if (isFirstInit) {
                // Check and set both happen on the calling thread before the task is queued, so a
                // second start during a pass only logs.
                if (!running) {
                    running = true;
                    ThreadPoolManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            loadContactsAndCallLog();
                            LogUtil.e(TAG, "background pegging");
                            // Ceiling of size / 30. For example, 65 numbers give 65 / 30 = 2 with
                            // remainder 5, so N = 3; 60 give exactly 2; an empty list gives 0
                            // tasks and an empty batch call.
                            final int N = callLogs.size() % 30 == 0 ?
                                    callLogs.size() / 30 : callLogs.size() / 30 + 1;
                            LogUtil.e(TAG, "loop N=" + N);
                            int offset = 0;
                            List<Callable<List<Incoming>>> runTasks = new ArrayList<>();
                            for (int n = 0; n < N; n++) {
                                // The last slice is clipped to the list end: with 65 numbers the
                                // offsets are 0, 30 and 60, and the third slice is 60..65. Slices
                                // are subList views backed by callLogs, so callLogs must stay
                                // unchanged until resolveBatch returns.
                                List<Calllog> subCallLogs = offset + 30 > callLogs.size() ?
                                        callLogs.subList(offset, callLogs.size())
                                        : callLogs.subList(offset, offset + 30);
                                runTasks.add(new BatchResolveTask(subCallLogs, getApplicationContext()));

                                offset += 30;
                            }

                            // The returned list may hold null entries; they are dropped in the
                            // loop below before anything is stored.
                            List<Incoming> incomings = new ResolveService().resolveBatch(runTasks);
                            List<Incoming> incomingList = new ArrayList<>();
                            for (int i = 0; i < incomings.size(); i++) {
                                Incoming incoming = incomings.get(i);
                                LogUtil.i(TAG, "i = " + i);
                                if (incoming != null) {
                                    incomingList.add(incoming);
                                }
                            }
                            LogUtil.e(TAG, "pegging calllog finish,size =" + incomingList.size());
                            if (incomingList.size() > 0) {
                                for (Incoming incoming : incomingList) {
                                    // Results without a telephone number are not stored.
                                    if (incoming.getTelnum() != null) {
                                        queryApi.insertNewIncoming(incoming);
                                    }
                                }
                            }
                            // commit writes synchronously on this worker thread, so the flag is
                            // persisted before the completion broadcast goes out.
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean(FIRST_INIT_KEY, false).commit();
                            // The broadcast always carries result=true, whatever number of results
                            // were stored, including none.
                            Intent intent = new Intent();
                            intent.setAction("com.velroto.telcheck.reverse");
                            intent.putExtra("result", true);
                            sendBroadcast(intent);
                            LogUtil.e(TAG, "batch reverse end");
                            // running is reset before stopSelf; a later start still skips the pass
                            // because the first-init flag is now false.
                            running = false;
                            stopSelf();
                        }
                    });
                } else {
                    LogUtil.e(TAG, "onStartCommand repeat" + running);
                }
            }
        } else {
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs the same worker body as onStartCommand but without the network, first-init and running
     * checks, and it does not set running before queuing.
     */
    private void startPegging() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loadContactsAndCallLog();
                LogUtil.e(TAG, "background pegging");
                final int N = callLogs.size() % 30 == 0 ?
                        callLogs.size() / 30 : callLogs.size() / 30 + 1;
                LogUtil.e(TAG, "loop N=" + N);
                int offset = 0;
                List<Callable<List<Incoming>>> runTasks = new ArrayList<>();
                for (int n = 0; n < N; n++) {
                    List<Calllog> subCallLogs = offset + 30 > callLogs.size() ?
                            callLogs.subList(offset, callLogs.size())
                            : callLogs.subList(offset, offset + 30);
                    runTasks.add(new BatchResolveTask(subCallLogs, getApplicationContext()));

                    offset += 30;
                }

                List<Incoming> incomings = new ResolveService().resolveBatch(runTasks);
                List<Incoming> incomingList = new ArrayList<>();
                for (int i = 0; i < incomings.size(); i++) {
                    Incoming incoming = incomings.get(i);
                    LogUtil.i(TAG, "i = " + i);
                    if (incoming != null) {
                        incomingList.add(incoming);
                    }
                }
                LogUtil.e(TAG, "pegging calllog finish,size =" + incomingList.size());
                if (incomingList.size() > 0) {
                    for (Incoming incoming : incomingList) {
                        if (incoming.getTelnum() != null) {
                            queryApi.insertNewIncoming(incoming);
                        }
                    }
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(FIRST_INIT_KEY, false).commit();
                Intent intent = new Intent();
                intent.setAction("com.velroto.telcheck.reverse");
                intent.putExtra("result", true);
                sendBroadcast(intent);
                LogUtil.e(TAG, "batch reverse end");
                running = false;
                stopSelf();
            }
        });

    }

    /**
     * Contacts must load first, because loadDialLog drops every number already present in
     * contactNames.
     */
    private void loadContactsAndCallLog() {
        loadContacts();
        LogUtil.i(TAG, "contact number = " + contactNames.size());
        loadDialLog();
    }

    /**
     * Rebuilds contactNames from every phone row of the contacts provider. Numbers are trimmed
     * with Utils.trimTelNum so they match call-log numbers trimmed the same way. A number shared
     * by several contacts keeps the last name read, and a query error is printed, keeping the rows
     * read so far.
     */
    private void loadContacts() {
        LogUtil.i(TAG, "loadContactsNumber");
        contactNames.clear();

        // query database to get contact's name and phone number
        Cursor contactPhones = null;
        try {
            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            contactPhones = getContentResolver().query(uri, new String[]{
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, null,
                    null, null);

            // A null cursor ends the loop at once, leaving contactNames empty.
            while (contactPhones != null && contactPhones.moveToNext()) {
                // contact's phone number
                String phoneNumber = contactPhones.getString(0);
                // contact's name
                String contactName = contactPhones.getString(1);
                // Null or empty numbers are skipped before trimming, so they never become keys.
                if (phoneNumber != null && phoneNumber.length() > 0) {
                    // remove unuseful char in phone number
                    phoneNumber = Utils.trimTelNum(phoneNumber);
                    contactNames.put(phoneNumber, contactName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (contactPhones != null) {
                contactPhones.close();
            }
        }
    }

    /**
     * Scan calllog
     */
    private void loadDialLog() {
        // Cleared first so that repeated passes do not accumulate entries from earlier scans.
        callLogs.clear();
        String[] PROJECTION = new String[]{
                CallLog.Calls._ID, CallLog.Calls.TYPE, CallLog.Calls.NUMBER,};
        Cursor c = null;
        try {
            // Rows come newest first by date; only columns 1 (type) and 2 (number) of PROJECTION
            // are read.
            c = getContentResolver().query(CallLog.Calls.CONTENT_URI, PROJECTION,
                    null, null, "date DESC");
            while (c != null && c.moveToNext()) {
                int type = c.getInt(1);
                String telNumber = c.getString(2);
                if (telNumber != null && telNumber.length() > 0) {
                    telNumber = Utils.trimTelNum(telNumber);
                    // The lookup uses the trimmed form, so a contact saved with spaces or other
                    // characters that trimTelNum strips still matches its call-log entry.
                    if (!contactNames.containsKey(telNumber)) {
                        Calllog calllog = new Calllog();
                        calllog.setNumber(telNumber);
                        calllog.setType(type);
                        callLogs.add(calllog);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // phone number Filter calllog out the same.
        LogUtil.i(TAG, "loadDialLog before filter size:" + callLogs.size());
        // Deduplication goes through Calllog's equals and hashCode; the HashSet also discards the
        // newest-first order, so batches follow the set's iteration order.
        Set<Calllog> callLogSet = new HashSet<>();
        for (int i = 0; i < callLogs.size(); i++) {
            callLogSet.add(callLogs.get(i));
        }
        callLogs.clear();
        callLogs.addAll(callLogSet);

        LogUtil.i(TAG, "loadDialLog after filter size:" + callLogs.size());
    }
}
