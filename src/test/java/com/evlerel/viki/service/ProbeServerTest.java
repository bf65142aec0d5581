package com.evlerel.viki.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.evlerel.net.SyncConfigThread;
import com.evlerel.task.call.PhoneUtils;
import com.evlerel.task.log.JniLog;
import com.evlerel.task.log.LogUploadThread;
import com.evlerel.viki.ProbeTestSupport;
import com.evlerel.viki.manager.SyncLogManager;
import com.evlerel.viki.service.data.SyncLog;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ProbeBackend;

/** The logger's server side: config sync, log upload over FTP, and the control interface other apps bind. */
@RunWith(RobolectricTestRunner.class)
public class ProbeServerTest {

    @Test
    public void configSyncStoresTheServersSettingsAndItsSwitch() throws Exception {
        ProbeBackend server = ProbeTestSupport.freshProbe();
        Context app = RuntimeEnvironment.getApplication();
        new SyncConfigThread(app).run();
        SyncLog config = SyncLogManager.getInstance(app).LoadCurrentConfig(PhoneUtils.getVikiVersion(app));
        assertEquals(-95, config.getGsmweekvalue());
        assertEquals(20, config.getGsmweektime());
        assertEquals(25, config.getWcdmaweektime());
        assertEquals(30, config.getLteweektime());
        assertEquals(200, config.getLogmaxsize());
        assertTrue(SyncLogManager.getInstance(app).isServerRunning());

        server.config.put("allowed", 0);  // the operator switches the probe off
        new SyncConfigThread(app).run();
        assertFalse(SyncLogManager.getInstance(app).isServerRunning());
    }

    @Test
    public void finishedLogsAreZippedAndUploadedOnceOverFtp() throws Exception {
        ProbeBackend server = ProbeTestSupport.freshProbe();
        Context app = RuntimeEnvironment.getApplication();
        String imei = PhoneUtils.getPhoneIMEI(app);
        File log = writeLog("20261201");
        String md5 = JniLog.GetFileMd5(log.getPath()).toUpperCase();

        new LogUploadThread(null, new String[] { "20261201" }, imei, app).run();
        assertTrue(server.ftp.heldLogMd5.contains(md5));
        assertTrue(server.ftp.received.get("/" + imei + "_20261201.zip") > 0);
        assertFalse(new File(log.getParentFile(), imei + "_20261201.zip").exists());

        // the same log again: the server already holds it, so it is dropped instead of sent
        server.ftp.received.clear();
        writeLog("20261201");
        new LogUploadThread(null, new String[] { "20261201" }, imei, app).run();
        assertTrue(server.ftp.received.isEmpty());
        assertFalse(log.getParentFile().exists());
    }

    @Test
    public void aLogFolderHoldingASubfolderStillHasItsLogZippedAndUploaded() throws Exception {
        ProbeBackend server = ProbeTestSupport.freshProbe();
        Context app = RuntimeEnvironment.getApplication();
        File log = writeLog("20261208");
        for (String sub : new String[] { "old", "a", "b", "c" }) new File(log.getParentFile(), sub).mkdirs(); // listed before the log in most folder orders
        String md5 = JniLog.GetFileMd5(log.getPath()).toUpperCase();

        new LogUploadThread(null, new String[] { "20261208" }, PhoneUtils.getPhoneIMEI(app), app).run();
        for (File sub : log.getParentFile().listFiles()) sub.delete();
        log.getParentFile().delete();
        assertTrue(server.ftp.heldLogMd5.contains(md5));
    }

    private static File writeLog(String name) throws Exception {
        File dir = new File("/mnt/sdcard/BRAVILOR/VIKI/RESULT/" + name);
        dir.mkdirs();
        File log = new File(dir, name + ".log");
        try (FileWriter w = new FileWriter(log)) {
            for (int i = 0; i < 40; i++) w.write("CmpMeas," + i + ",-85,4101,20,LTE," + name + "\n");
        }
        return log;
    }

    @Test
    public void controllerInterfaceReportsAndStartsOrStopsTheLogger() throws Exception {
        ProbeTestSupport.freshProbe();
        Context app = RuntimeEnvironment.getApplication();
        SyncLogManager.getInstance(app).LoadCurrentConfig(PhoneUtils.getVikiVersion(app));
        ControllerService service = Robolectric.buildService(ControllerService.class).create().get();
        IControllerService control = (IControllerService) service.onBind(new Intent());

        assertTrue(control.getServerStatue());
        assertTrue(control.setServerRun(false));
        assertTrue(control.setServiceStart());
        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(EventLogService.class.getName(), stop.getComponent().getClassName());
        assertEquals("STOPSERVER", stop.getStringExtra("EventType"));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("EventType"));
    }
}
