/*
 * Drives the NetSpeedTest screen through a complete speed test against the ProbeBackend server. It
 * checks what the dials show, what reaches the server's FTP side and what is saved to the speed
 * log. Each test first resets the module's process state with ProbeTestSupport.freshProbe. It
 * keeps its ActivityController in run so that the teardown can close the screen. It waits on the
 * main looper with ProbeTestSupport.waitFor while the screen's background work runs on real
 * threads.
 */
package com.evlerel.viki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evlerel.task.TaskOperation;
import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.manager.NetSpeedLogManager;
import com.evlerel.viki.service.BrowseService;
import com.evlerel.viki.service.data.NetSpeedLog;

import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.ProbeBackend;
import stubserver.ShadowLoadingWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLoadingWebView.class)
public class NetSpeedTestTest {

    /**
     * Null until a test builds the screen, and a new test instance starts with null, so the
     * teardown only closes a screen that was built.
     */
    private ActivityController<NetSpeedTest> run;

    /** The screen is closed as the user leaves it, and its download has ended before the next test. */
    @After
    public void closeTheScreen() throws Exception {
        if (run != null) run.pause().stop().destroy();
        // Waits up to ten seconds for TaskOperation.isRun to become false, so the next test's
        // freshProbe does not reset statics under a download that is still running; if it stays
        // true, waitFor throws its timed-out AssertionError.
        ProbeTestSupport.waitFor(() -> !TaskOperation.isRun, 10000);
    }

    /**
     * Returns the text of the slot's first child when that child is a TextView, and an empty
     * string otherwise, including when the slot is empty; an empty string then fails the callers'
     * pattern checks.
     */
    private static String shown(NetSpeedTest screen, String slotId) {
        ViewGroup slot = screen.findViewById(MResource.getIdByName(screen, "id", slotId));
        return slot.getChildAt(0) instanceof TextView ? ((TextView) slot.getChildAt(0)).getText().toString() : "";
    }

    @Test
    public void speedTestRunsPingDownloadUploadAndHttpAndSavesTheResult() throws Exception {
        ProbeBackend server = ProbeTestSupport.freshProbe();
        server.ftp.retrievals = 0;  // an earlier test's downloads count there too
        ProbeTestSupport.onNetwork("WIFI");
        Context app = RuntimeEnvironment.getApplication();
        // started as the host's TongxunguanjiaActivity starts it
        Intent start = new Intent("android.intent.action.VIEW")
                .setComponent(new ComponentName(app.getPackageName(), "com.evlerel.viki.NetSpeedTest"));
        // setup() takes the screen through create, start and resume, with the intent built the way
        // the host sends it.
        run = Robolectric.buildActivity(NetSpeedTest.class, start).setup();
        NetSpeedTest screen = run.get();
        Button go = screen.findViewById(MResource.getIdByName(app, "id", "viki_ratetest"));

        go.performClick();
        // The label changes as soon as the button is clicked, before any network work has
        // finished.
        assertEquals("测试中", go.getText().toString());
        // The idle label coming back marks the end of all four phases; BrowseService is passed so
        // that waitFor creates and runs it whenever the screen starts it, for up to 90 seconds.
        ProbeTestSupport.waitFor(() -> "开始测速".equals(go.getText().toString()), 90000, BrowseService.class);

        String down = shown(screen, "viki_iv_downLoadImage"), up = shown(screen, "viki_iv_upLoadImage");
        assertTrue(shown(screen, "viki_iv_pingImage").matches("\\d+ms"));
        // A rate that starts with 0.0 would mean nothing was measured, so that is rejected too;
        // the first argument puts the actual text in the failure message.
        assertTrue(down, down.matches("[0-9.]+Mb/s") && !down.startsWith("0.0M"));
        assertTrue(up, up.matches("[0-9.]+Mb/s") && !up.startsWith("0.0M"));
        assertTrue(shown(screen, "viki_iv_httpImage").matches("\\d+ s"));

        // The counter was zeroed above, so at least three FTP downloads happened in this test.
        assertTrue(server.ftp.retrievals >= 3);
        // The upload goes to a name built from the IMEI that PhoneUtils reports; the server
        // received bytes for it, yet it is not among the uploads the server keeps.
        String stored = "/UpLoadTest/" + PhoneUtils.getPhoneIMEI(app) + "_2.rar";
        assertTrue(server.ftp.received.get(stored) > 0);
        assertFalse(server.ftp.uploads.containsKey(stored));

        List<NetSpeedLog> saved = NetSpeedLogManager.getInstance(app).getAllLog();
        // freshProbe cleared the log manager's singleton, so only this run's record is stored; its
        // rates equal the dial text without the unit.
        assertEquals(1, saved.size());
        assertEquals(down, saved.get(0).getMaxDownRate() + "Mb/s");
        assertEquals(up, saved.get(0).getMaxUpRate() + "Mb/s");
        // The network type comes from the WIFI network set at the start of the test.
        assertEquals("WIFI", saved.get(0).getNetType());
    }

    @Test
    public void theDialShowsTheDownloadRateWhereTheDecimalSeparatorIsAComma() throws Exception {
        ProbeTestSupport.freshProbe();
        // The default locale is process-wide, so it is restored in finally; otherwise later tests
        // would format numbers with a comma.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            run = Robolectric.buildActivity(NetSpeedTest.class).setup();
            NetSpeedTest screen = run.get();
            screen.findViewById(MResource.getIdByName(screen, "id", "viki_ratetest")).performClick();
            TextView dial = screen.findViewById(MResource.getIdByName(screen, "id", "viki_netdialrate"));
            // The dial must use a dot and two decimals, e.g. 12.34, even where the locale writes
            // 12,34; a value other than 0.00 shows that download data has arrived.
            ProbeTestSupport.waitFor(() -> dial.getText().toString().matches("\\d+\\.\\d\\d") && !"0.00".equals(dial.getText().toString()), 60000);
        } finally {
            Locale.setDefault(before);
        }
    }
}
