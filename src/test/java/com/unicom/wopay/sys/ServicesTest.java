/*
 * Tests the two background services against the stub backend's log of operations. DaemonServices
 * must send BH01 once when it starts and again each time the main looper's clock moves 120 s, and
 * it must send none after it is destroyed. LoginOutServices must clear the stored login, broadcast
 * loginOut and send DC02. count tallies how often an operation appears in backend.ops(), so the
 * checks measure requests that actually reached the stub.
 */
package com.unicom.wopay.sys;

import static com.unicom.wopay.WalletTestSupport.closeScreens;
import static com.unicom.wopay.WalletTestSupport.loggedIn;
import static com.unicom.wopay.WalletTestSupport.server;
import static com.unicom.wopay.WalletTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.unicom.wopay.sys.service.DaemonServices;
import com.unicom.wopay.sys.service.LoginOutServices;
import com.unicom.wopay.utils.MySharedPreferences;
import com.unicom.wopay.utils.broadcast.MyBroadcast;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.WopayBackend;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @After
    public void tearDown() {
        closeScreens();
    }

    /**
     * Counts exact matches only; other operations in the log are ignored.
     */
    private static int count(WopayBackend backend, String op) {
        int n = 0;
        for (String o : backend.ops()) if (o.equals(op)) n++;
        return n;
    }

    @Test
    public void heartbeatEveryTwoMinutesUntilStopped() throws Exception {
        final WopayBackend backend = server();
        backend.addAccount("13900001111", "login123", "864200");
        loggedIn("13900001111", "login123");
        // The baseline is taken after sign-in, so requests sent earlier in setup are not counted
        // as heartbeats.
        final int before = count(backend, "BH01");
        org.robolectric.android.controller.ServiceController<DaemonServices> service =
                Robolectric.buildService(DaemonServices.class).create().startCommand(0, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The first heartbeat comes on start, before the clock is moved at all.
                return count(backend, "BH01") == before + 1;
            }
        });
        // Moving the main looper's clock forward 120 s brings the next delayed heartbeat due, for
        // before + 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count(backend, "BH01") == before + 2;
            }
        });
        service.destroy();
        // 240 s would hold two more beats at 120 s each (240 / 120 = 2). After destroy the count
        // must stay at before + 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(240));
        // A short real-time pause comes before the final count, because the earlier counts also
        // needed waiting before they arrived.
        Thread.sleep(300);
        assertEquals(before + 2, count(backend, "BH01"));
    }

    @Test
    public void logoutEndsTheSessionAndClearsTheLogin() throws Exception {
        final WopayBackend backend = server();
        backend.addAccount("13900002222", "login123", "864200");
        loggedIn("13900002222", "login123");
        final MySharedPreferences prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());
        // The precondition is that sign-in stored the login flag.
        assertTrue(prefs.getIsLogin());
        Robolectric.buildService(LoginOutServices.class).create().startCommand(0, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !prefs.getIsLogin();
            }
        });
        boolean told = false;
        // Every broadcast sent is scanned, and |= makes any one loginOut enough.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            told |= MyBroadcast.loginOut.equals(i.getAction());
        assertTrue(told);
        // lastIndexOf returns -1 when DC02 is absent, so this asserts DC02 is in the log.
        assertFalse(backend.ops().lastIndexOf("DC02") < 0);
    }
}
