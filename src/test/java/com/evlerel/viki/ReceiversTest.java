/*
 * Checks the probe's broadcast receivers. Module and system broadcasts must start the module's
 * services with the expected event types and set the application's flags. The notification service
 * they start must post the reminder that opens NotificationIntentActivity. A second test shows
 * that with a different subscriber id no module service starts. Started services are read through
 * ProbeTestSupport.nextProbeService, which skips the other modules' services.
 */
package com.evlerel.viki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.evlerel.viki.gx.NotificationService;
import com.evlerel.viki.service.EventLogService;
import com.evlerel.viki.service.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    /**
     * Returns only the module's own services, because the other modules answer the same
     * broadcasts.
     */
    private static Intent nextService() {
        return ProbeTestSupport.nextProbeService();
    }

    @Test
    public void receiversStartTheProbeOnSystemAndModuleBroadcasts() throws Exception {
        ProbeTestSupport.freshProbe();
        Context app = RuntimeEnvironment.getApplication();

        // The broadcasts are queued together and delivered by the idle below; the package-added
        // event goes straight to a MyBroadcastReceiver.
        app.sendBroadcast(new Intent("b0753e4b3fa4485ca53d5cc96f84e634").putExtra("operation", "close"));
        new MyBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example")));
        app.sendBroadcast(new Intent("b0753e4b3fa4485ca53d5cc96f84e633").putExtra("isFtpConn", "start").putExtra("isValide", true));
        app.sendBroadcast(new Intent("com.viki.stopservice"));
        app.sendBroadcast(new Intent("b0753e4b3fa4485ca53d5cc96f84e631").putExtra("flowBiNum", 3));
        // Delivers every queued broadcast and runs the receivers on the main looper.
        ShadowLooper.idleMainLooper();

        // Each key joins the service class and its EventType extra, so a start without EventType
        // is keyed with /null; a later start with the same key replaces the earlier one.
        java.util.Map<String, Intent> started = new java.util.HashMap<>();
        for (Intent i; (i = nextService()) != null; ) {
            started.put(i.getComponent().getClassName() + "/" + i.getStringExtra("EventType"), i);
        }
        // The map's toString is the failure message, listing everything that was started.
        assertTrue(started.toString(), started.containsKey(EventLogService.class.getName() + "/STOPSERVER"));
        assertTrue(started.toString(), started.containsKey(EventLogService.class.getName() + "/" + Intent.ACTION_PACKAGE_ADDED));
        // These application statics are set by the broadcast carrying isFtpConn start and isValide
        // true.
        assertEquals("start", vikiApplication.ratetestserverconn);
        assertTrue(vikiApplication.isValidUser);
        // One of the broadcasts has set UpdateService.cancelUpdate.
        assertTrue(UpdateService.cancelUpdate);

        // The notification service was started without an EventType; it is run by hand here so
        // that it posts its notification.
        Intent promo = started.get(NotificationService.class.getName() + "/null");
        Robolectric.buildService(NotificationService.class, promo).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        // The 3 in the text comes from the flowBiNum extra sent above.
        assertEquals("您有3次流量币尚未领取", shadowOf(shown).getContentText().toString());
        // Tapping the notification opens NotificationIntentActivity.
        assertEquals("com.evlerel.viki.gx.NotificationIntentActivity",
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void onAnotherOperatorsSimTheReceiversDoNothing() throws Exception {
        ProbeTestSupport.freshProbe();
        Context app = RuntimeEnvironment.getApplication();
        // With this subscriber id, taken as another operator's SIM, neither boot nor the open
        // operation starts any module service.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        app.sendBroadcast(new Intent("b0753e4b3fa4485ca53d5cc96f84e634").putExtra("operation", "open"));
        ShadowLooper.idleMainLooper();
        assertNull(nextService());
    }
}
