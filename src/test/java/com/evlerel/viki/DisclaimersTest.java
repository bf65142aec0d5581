package com.evlerel.viki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.bravilor.complaint.AuthWrapper;
import com.evlerel.task.call.PhoneUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DisclaimersTest {

    @Test
    public void upgradeLinkOpensTheDisclaimerAndItsUpgradeCheckIsRefusedByTheLicenceServer() throws Exception {
        ProbeTestSupport.freshProbe();
        Context app = RuntimeEnvironment.getApplication();
        // the host's MainActivity asks for the upgrade this way
        Intent upgrade = new Intent("com.evlerel.viki.Disclaimers", Uri.parse("info://Upgrade")).putExtra("action", "userUpgrade");
        // Resolving through the package manager checks the manifest's intent filter, not just the
        // class.
        ResolveInfo target = app.getPackageManager().resolveActivity(upgrade, 0);
        assertEquals(Disclaimers.class.getName(), target.activityInfo.name);

        // setup runs create, start and resume, so the start-up toast has already been shown.
        Disclaimers screen = Robolectric.buildActivity(Disclaimers.class, upgrade).setup().get();
        assertTrue(ShadowToast.showedToast("正在初始化程序"));
        TextView intro = screen.findViewById(MResource.getIdByName(app, "id", "viki_textView1"));
        assertTrue(intro.getText().toString().contains("不会采集用户通话内容"));
        assertEquals(0x88333333, intro.getCurrentTextColor());  // no user name registered yet

        // the upgrade thread asks the licence server, which refuses: nothing is downloaded or installed
        ProbeTestSupport.waitFor(() -> PhoneUtils.getPhoneIMEI(app).equals(AuthWrapper.getInstance(app).getImei()), 10000);
        // Once AuthWrapper holds the phone's IMEI, the thread has set it. This pause and the idled
        // main looper then let anything the thread posted run before the started activities are
        // read.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next;
        // Drains every started activity; none may carry ACTION_VIEW.
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            assertTrue(!Intent.ACTION_VIEW.equals(next.getAction()));
        }
        // A one-slot array, because the lambda may only capture an effectively final local yet
        // must hand out the intent it finds.
        Intent[] service = new Intent[1];
        // Waits up to 5 s for the first started service.
        ProbeTestSupport.waitFor(() -> (service[0] = shadowOf(screen.getApplication()).getNextStartedService()) != null, 5000);
        assertEquals("com.evlerel.viki.service.EventLogService", service[0].getComponent().getClassName());

        screen.findViewById(MResource.getIdByName(app, "id", "viki_textView4")).performClick();
        Intent info = shadowOf(screen).getNextStartedActivity();
        assertEquals(DisclaimersInfo.class.getName(), info.getComponent().getClassName());
        DisclaimersInfo text = Robolectric.buildActivity(DisclaimersInfo.class, info).setup().get();
        // Clicking the bar title is expected to finish the page, acting as back.
        text.findViewById(MResource.getIdByName(app, "id", "viki_bar_title")).performClick();
        assertTrue(text.isFinishing());
    }

    @Test
    public void aPlainLinkWithoutExtrasOpensTheDisclaimer() throws Exception {
        ProbeTestSupport.freshProbe();
        // No action extra this time.
        Intent link = new Intent("com.evlerel.viki.Disclaimers", Uri.parse("info://Upgrade"));
        Disclaimers screen = Robolectric.buildActivity(Disclaimers.class, link).setup().get();
        TextView intro = screen.findViewById(MResource.getIdByName(screen, "id", "viki_textView1"));
        // isShown also requires every ancestor to be visible.
        assertTrue(intro.isShown() && intro.getText().toString().contains("不会采集用户通话内容"));
    }
}
