/*
 * Uses the notification's screen as a user would. A claim is refused with a toast on Wi-Fi,
 * succeeds once on mobile data and is reported to the ProbeBackend, then fails on a second try.
 * The help link and the title bar open the help screen and finish the screen. Network changes go
 * through ProbeTestSupport.onNetwork, after which the PhoneStateManager is told to reread them.
 */
package com.evlerel.viki.gx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.manager.PhoneStateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ProbeBackend;

@RunWith(RobolectricTestRunner.class)
public class NotificationIntentActivityTest {

    @Test
    public void promoReceivesTrafficCoinsOnceOnMobileDataAndShowsTheHelp() throws Exception {
        ProbeBackend server = com.evlerel.viki.ProbeTestSupport.freshProbe();
        Context app = RuntimeEnvironment.getApplication();
        // Starts on Wi-Fi so that the first claim is refused.
        com.evlerel.viki.ProbeTestSupport.onNetwork("WIFI");
        NotificationIntentActivity screen = Robolectric.buildActivity(NotificationIntentActivity.class).setup().get();
        TextView active = screen.findViewById(R.id.active);
        assertEquals("用手厅,测网速,赚流量", ((TextView) screen.findViewById(R.id.noti_title)).getText().toString());

        screen.findViewById(R.id.flowb_receive).performClick();
        // Runs the work the click posted to the main looper, so that the toast appears.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("请使用2G／3G网络领取流量币", ShadowToast.getTextOfLatestToast());

        com.evlerel.viki.ProbeTestSupport.onNetwork("MOBILE");
        // After the switch to mobile, the manager rereads the network before the next claim.
        PhoneStateManager.getInstance(app).reflushPhoneNetInfo();
        screen.findViewById(R.id.flowb_receive).performClick();
        com.evlerel.viki.ProbeTestSupport.waitFor(() -> active.getText().toString().startsWith("领取流量币成功"), 15000);
        // The server counted exactly one report for this phone's IMEI.
        assertEquals(Integer.valueOf(1), server.flowReports.get(PhoneUtils.getPhoneIMEI(app)));

        screen.findViewById(R.id.flowb_receive).performClick();
        // A second claim from the same screen ends with the failure text instead of another
        // success.
        com.evlerel.viki.ProbeTestSupport.waitFor(() -> active.getText().toString().startsWith("领取失败"), 15000);

        screen.findViewById(R.id.check_more).performClick();
        // The click starts CheckmoreActivity, and the test builds that screen from the same
        // intent.
        Intent more = shadowOf(screen).getNextStartedActivity();
        assertEquals(CheckmoreActivity.class.getName(), more.getComponent().getClassName());
        CheckmoreActivity help = Robolectric.buildActivity(CheckmoreActivity.class, more).setup().get();
        // The help text is filled in after setup, so the test waits until its last field has
        // content.
        com.evlerel.viki.ProbeTestSupport.waitFor(() -> ((TextView) help.findViewById(com.evlerel.viki.R.id.textend)).length() > 0, 5000);
        assertTrue(((TextView) help.findViewById(com.evlerel.viki.R.id.texttitle)).getText().toString().startsWith("一.流量币赠送不成功"));

        screen.findViewById(2131492869).performClick();  // the title bar, by the id the code names
        // Clicking the title bar finishes the screen.
        assertTrue(screen.isFinishing());
    }
}
