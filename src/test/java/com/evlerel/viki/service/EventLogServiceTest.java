/*
 * Covers EventLogService's start after boot, and the phone manager's tracking of out-of-service
 * periods, both on the state freshProbe resets. The first test follows the boot broadcast to the
 * service it starts and runs that service. It checks that the licence check uses this phone's IMEI
 * and the licence path, and that on refusal the service stops itself without listening to the
 * phone. The second test drives PhoneStateManager directly and reads the results from the ORMLite
 * tables through DatabaseHelper.
 */
package com.evlerel.viki.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.bravilor.complaint.AuthWrapper;
import com.bravilor.complaint.OauthConstants;
import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.ProbeTestSupport;
import com.evlerel.viki.manager.PhoneStateManager;
import com.evlerel.viki.manager.SyncLogManager;
import com.evlerel.viki.service.data.CmpMeasLog;
import com.evlerel.viki.service.data.GsmCell;
import com.evlerel.viki.service.data.SyncLog;
import com.evlerel.viki.service.orm.DatabaseHelper;
import com.evlerel.viki.vikiApplication;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class EventLogServiceTest {

    @Test
    public void bootStartsTheLoggerWhichChecksTheLicenceAndStaysOffWhenRefused() throws Exception {
        ProbeTestSupport.freshProbe();
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The boot broadcast starts the logger with EventType BOOT_COMPLETED.
        Intent start = ProbeTestSupport.nextProbeService();
        assertEquals(EventLogService.class.getName(), start.getComponent().getClassName());
        assertEquals("BOOT_COMPLETED", start.getStringExtra("EventType"));

        // Created and started by hand, since nothing in this test runs started services.
        ServiceController<EventLogService> service = Robolectric.buildService(EventLogService.class, start).create().startCommand(0, 1);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        AuthWrapper auth = AuthWrapper.getInstance(app);
        // The licence wrapper uses the IMEI that PhoneUtils reports, and the licence file under
        // the SD card data path.
        assertEquals(PhoneUtils.getPhoneIMEI(app), auth.getImei());
        assertEquals(OauthConstants.DATA_SDCARD_PATH + OauthConstants.LICENSEFILE_SDCARD_PATH, auth.getLicenseFilePath());
        // Both flags stay false, as freshProbe left them, so the licence was not accepted.
        assertFalse(vikiApplication.isServerRunning);
        assertFalse(vikiApplication.isValidUser);
        // Once refused, the service stops itself and leaves no telephony listener registered.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        assertNull(shadowOf(tm).getListener());
    }

    @Test
    public void anOutageLongerThanTheConfiguredTimeIsCountedAndLoggedAsOffNet() throws Exception {
        ProbeTestSupport.freshProbe();
        Context app = RuntimeEnvironment.getApplication();
        SyncLog config = new SyncLog();
        config.setApplogdate(System.currentTimeMillis());
        // An LTE off-net value of 0 makes even the 20 ms outage below longer than the configured
        // time.
        config.setLteoffnetvalue(0);
        SyncLogManager.getInstance(app).SaveSyncLog(config);
        PhoneStateManager phone = PhoneStateManager.getInstance(app);
        // The phone is taken as being on LTE, so the LTE value is the one compared.
        phone.mobileCellType = "LTE";

        phone.PhoneServiceStateChange(1);  // out of service
        // A short real pause so the outage has a length above zero.
        Thread.sleep(20);
        phone.PhoneServiceStateChange(0);  // back in service

        DatabaseHelper db = OpenHelperManager.getHelper(app, DatabaseHelper.class);
        // The single outage yields one cell log event of type 1002, one out-of-service count for
        // today and one setOffNet measurement record.
        List<GsmCell> events = db.getCellLogDao().queryForEq("eventType", 1002);
        assertEquals(1, events.size());
        assertEquals(1, db.getPhoneStateDao().queryForEq("day", PhoneUtils.GetCurrentDay()).get(0).getOutOfServiceTimes());
        List<CmpMeasLog> offNet = db.getCmpMeasLogDao().queryForEq("action", "setOffNet");
        assertEquals(1, offNet.size());

        // Without a preceding out-of-service report, a further in-service report writes no new
        // event.
        phone.PhoneServiceStateChange(0);  // a second in-service report adds nothing
        assertEquals(1, db.getCellLogDao().queryForEq("eventType", 1002).size());
    }
}
