package com.evlerel.viki;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evlerel.viki.manager.LogManager;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.ProbeBackend;
import stubserver.StubServer;

/** Shared by the probe's tests: a fresh start of the module's process state, the stand-ins, and waiting. */
final class ProbeTestSupport {
    private ProbeTestSupport() {
    }

    /** The module keeps its state in singletons and statics for the life of the process: start each test anew. */
    static ProbeBackend freshProbe() throws Exception {
        for (String name : new String[] { "manager.PhoneStateManager", "manager.NetTrafficManager", "manager.MyTrafficStats",
                "manager.NetSpeedLogManager", "manager.SyncLogManager", "manager.CellLogManager", "manager.SMSManager",
                "manager.UntilLogManager", "manager.DataReadManager", "manager.LogManager", "manager.ApkInfoManager",
                "manager.ServiceManager", "manager.CheckVersionManager", "manager.BrowserInfoManager" }) {
            setStatic(Class.forName("com.evlerel.viki." + name), "singleton", null);
        }
        setStatic(com.bravilor.complaint.AuthWrapper.class, "singleton", null);
        setStatic(OpenHelperManager.class, "helper", null);
        setStatic(OpenHelperManager.class, "instanceCount", 0);
        vikiApplication.isServerRunning = false;
        vikiApplication.isValidUser = false;
        vikiApplication.ratemax = 0;
        vikiApplication.ratetestserverconn = "end";
        LogManager.ctrlTask = 0;
        LogManager.haveNewVersion = 0;
        ProbeBackend backend = StubServer.start().backend(ProbeBackend.class);
        backend.pointProbeHere();
        return backend;
    }

    private static void setStatic(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until the condition holds; background threads and timers run for real meanwhile. */
    static void waitFor(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
