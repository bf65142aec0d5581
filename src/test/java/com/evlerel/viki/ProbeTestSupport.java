/*
 * Gives the probe's tests a clean start and a way to wait. freshProbe clears the singletons and
 * static fields the module keeps for the whole process, and setStatic keeps every value it
 * replaces in RETIRED. freshProbe then starts the StubServer with a ProbeBackend, points the
 * module at it and sets a connected network. waitFor pumps the main looper until a condition holds
 * or the time runs out. Through serviceManager, it also creates, starts and destroys the named
 * services as they appear in the application's queues of started and stopped services.
 */
package com.evlerel.viki;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.evlerel.viki.manager.LogManager;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ProbeBackend;
import stubserver.StubServer;

/** Shared by the probe's tests: a fresh start of the module's process state, the stand-ins, and waiting. */
public final class ProbeTestSupport {
    private ProbeTestSupport() {
    }

    /** The module keeps its state in singletons and statics for the life of the process: start each test anew. */
    public static ProbeBackend freshProbe() throws Exception {
        // Each listed manager class in the module's package holds its instance in a static field
        // named singleton; clearing that field releases the previous test's instance, and a class
        // without the field makes getDeclaredField throw NoSuchFieldException.
        for (String name : new String[] { "manager.PhoneStateManager", "manager.NetTrafficManager", "manager.MyTrafficStats",
                "manager.NetSpeedLogManager", "manager.SyncLogManager", "manager.CellLogManager", "manager.SMSManager",
                "manager.UntilLogManager", "manager.DataReadManager", "manager.LogManager", "manager.ApkInfoManager",
                "manager.ServiceManager", "manager.CheckVersionManager", "manager.BrowserInfoManager" }) {
            setStatic(Class.forName("com.evlerel.viki." + name), "singleton", null);
        }
        setStatic(com.bravilor.complaint.AuthWrapper.class, "singleton", null);
        // ORMLite's OpenHelperManager keeps a shared helper and a count of its users in these
        // statics; resetting both releases the previous test's database helper.
        setStatic(OpenHelperManager.class, "helper", null);
        setStatic(OpenHelperManager.class, "instanceCount", 0);
        vikiApplication.isServerRunning = false;
        vikiApplication.isValidUser = false;
        vikiApplication.ratemax = 0;
        vikiApplication.ratetestserverconn = "end";
        LogManager.ctrlTask = 0;
        LogManager.haveNewVersion = 0;
        // Starts the StubServer, takes its ProbeBackend and has it point the module at itself; the
        // backend is returned so that tests can read what it received.
        ProbeBackend backend = StubServer.start().backend(ProbeBackend.class);
        backend.pointProbeHere();
        // Every test starts on the 4G mobile network with external storage mounted.
        onNetwork("MOBILE");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the other modules', started with the program
        return backend;
    }

    /** The next service the probe started; the SMS filter's service answers the same system broadcasts. */
    public static Intent nextProbeService() {
        // Drains the started-service queue and returns the first intent that has no component or
        // whose class is in the module's own package; any other intents it passes are consumed and
        // lost. Returns null once the queue is empty.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent() == null || i.getComponent().getClassName().startsWith("com.evlerel.")) return i;
        }
        return null;
    }

    /** The phone, camped on a 4G cell, is on a connected network: "MOBILE" (4G) or "WIFI". */
    public static void onNetwork(String typeName) {
        Context app = RuntimeEnvironment.getApplication();
        // Any name other than WIFI is treated as a mobile network.
        boolean wifi = "WIFI".equals(typeName);
        // Builds a connected NetworkInfo whose subtype is 0 for Wi-Fi and LTE for mobile.
        NetworkInfo info = org.robolectric.shadows.ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE,
                wifi ? 0 : TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        // The type name is written straight into the field, so the probe reads exactly the string
        // given, WIFI or MOBILE.
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The telephony side reports LTE and a fixed GSM cell even while Wi-Fi is the active
        // network.
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        android.telephony.gsm.GsmCellLocation cell = new android.telephony.gsm.GsmCellLocation();
        cell.setLacAndCid(4101, 20);
        shadowOf(tm).setCellLocation(cell);
    }

    /** Replaced singletons stay referenced: their finalize() would release the database helper of a later test. */
    private static final java.util.List<Object> RETIRED = new java.util.ArrayList<>();

    /**
     * Reads the old value before replacing it and keeps it in RETIRED, so it stays reachable for
     * the rest of the run; a missing field throws NoSuchFieldException.
     */
    private static void setStatic(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        RETIRED.add(f.get(null));
        f.set(null, value);
    }

    /** The services that waitFor runs as the system would: created on start, destroyed on stop. */
    static final Map<Class<?>, ServiceController<?>> running = new HashMap<>();

    /**
     * Matches each newly started intent to the requested classes by component name. The first
     * start of a class creates its service once, and every start, first or later, delivers
     * onStartCommand with that intent. Intents matching no listed class are consumed and dropped.
     * After that, stop requests and services that stopped themselves have their controllers
     * destroyed and removed from running.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static void serviceManager(Class<?>[] services) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent i; (i = app.getNextStartedService()) != null; ) {
            for (Class<?> type : services) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    ServiceController c = running.get(type);
                    if (c == null) running.put(type, c = Robolectric.buildService((Class) type, i).create());
                    c.withIntent(i).startCommand(0, 1);
                }
            }
        }
        for (Intent i; (i = app.getNextStoppedService()) != null; ) {
            // An intent without a component, or with a class name that cannot be loaded, maps to
            // no controller and is ignored.
            ServiceController<?> c = i.getComponent() == null ? null : running.get(classOf(i.getComponent().getClassName()));
            if (c != null) running.remove(c.get().getClass()).destroy();
        }
        // Loops over a copy, because removing from running while iterating its values would throw
        // ConcurrentModificationException.
        for (ServiceController<?> c : new java.util.ArrayList<>(running.values())) {
            if (shadowOf(c.get()).isStoppedBySelf()) running.remove(c.get().getClass()).destroy();
        }
    }

    /**
     * A class name that cannot be loaded yields null, so the lookup in running finds nothing.
     */
    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Runs the main looper until the condition holds, and the given services as the system would; background
     * threads and timers run for real meanwhile.
     */
    public static void waitFor(BooleanSupplier done, long timeoutMs, Class<?>... services) throws InterruptedException {
        // The deadline uses wall-clock time, since background threads and timers run for real.
        long end = System.currentTimeMillis() + timeoutMs;
        // Services tracked by an earlier call are forgotten, not destroyed.
        running.clear();
        while (System.currentTimeMillis() < end) {
            // idle runs everything queued on the main looper, including work that background
            // threads posted since the last pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (services.length > 0) serviceManager(services);
            // The condition is checked after the looper and services have run, so a result posted
            // to the main thread is seen in the same pass.
            if (done.getAsBoolean()) return;
            Thread.sleep(50);
        }
        // Reaching the deadline fails the test rather than returning.
        throw new AssertionError("timed out");
    }
}
