/*
 * Covers the complaint location picker and the connectivity receiver, without HostTestBase,
 * through RuntimeEnvironment. The picker opens centred on the coordinates it is given, refuses to
 * confirm before a place is tapped, and after a tap returns the place as integer microdegrees. The
 * receiver test calls NetworkReceiver.onReceive directly and checks that only a change that still
 * has a connection starts TimerService.
 */
package com.melrolix.unicom.separatemodule.networkcomplaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.melrolix.unicom.separatemodule.notice.TimerService;
import com.melrolix.unicom.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ComplaintMapTest {

    @Test
    public void aTapOnTheMapIsThePlaceHandedBack() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NetworkComplaintMapActivity.class)
                .putExtra("lat", 39.915).putExtra("lon", 116.404);
        NetworkComplaintMapActivity map = Robolectric.buildActivity(NetworkComplaintMapActivity.class, start).setup().get();
        // Runs two seconds of main-looper work, so tasks the screen posts or delays have run
        // before the button and the map are used.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        // Confirming with no place picked only shows a toast and leaves the screen open.
        map.findViewById(R.id.button).performClick();
        assertEquals("请选择一个位置", ShadowToast.getTextOfLatestToast());
        assertTrue(!map.isFinishing());

        MapView view = (MapView) map.findViewById(R.id.bmapsView);
        // The tap is 40 px right of and 20 px above the centre; screen y grows downward, so the
        // point lies east and north of the centre.
        float x = view.getWidth() / 2f + 40, y = view.getHeight() / 2f - 20;
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point 50 ms apart form a tap, not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        map.findViewById(R.id.button).performClick();

        assertTrue(map.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        Intent data = shadowOf(map).getResultIntent();
        // east and north of the centre the caller gave
        assertTrue(data.getIntExtra("lonE6", 0) > 116404000);
        // In microdegrees the given centre is 116.404 × 10^6 = 116404000 and 39.915 × 10^6 =
        // 39915000, so any point east and north of it must be strictly greater.
        assertTrue(data.getIntExtra("latE6", 0) > 39915000);
    }

    @Test
    public void aNewConnectionRestartsThePushService() {
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the modules' services, started with the program
        // A connectivity change without EXTRA_NO_CONNECTIVITY starts TimerService;
        // getNextStartedService removes that start, so the null check below sees only what the
        // second call started.
        new NetworkReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        assertEquals(TimerService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        new NetworkReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("android.net.conn.CONNECTIVITY_CHANGE")
                .putExtra(android.net.ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
