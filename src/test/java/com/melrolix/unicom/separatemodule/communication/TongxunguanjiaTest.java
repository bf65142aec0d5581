/*
 * Tests the steward screen's three toggles, each of which flips a setting owned by another module,
 * shows or hides that module's menu and opens its screens. The first two toggles are clicked off
 * first if the screen restored them as on, so the following clicks start from a known state. The
 * third is checked through a side effect: its click sends a broadcast, the broadcast leads to an
 * EventLogService start, and probeServiceEvent reads the event type of the last such start.
 */
package com.melrolix.unicom.separatemodule.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

import com.evlerel.viki.service.EventLogService;
import com.melrolix.unicom.HostTestBase;
import com.melrolix.unicom.common.SharePreferenceForOverlaySteup;
import com.melrolix.unicom.ui.R;
import com.solsalix.extlib.smsfilter.SmsFilterLib;
import com.solsalix.extlib.smsfilter.SmsFilterPlug;
import com.velroto.reverselookup.VelrotoWindowManager;
import com.velroto.reverselookup.activity.DialGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TongxunguanjiaTest extends HostTestBase {

    @Test
    public void switchesTheThreeModulesAndOpensTheirScreens() {
        // setup takes the activity through create, start and resume, so the toggles already hold
        // their restored state.
        TongxunguanjiaActivity steward = Robolectric.buildActivity(TongxunguanjiaActivity.class).setup().get();

        ToggleButton sms = (ToggleButton) steward.findViewById(R.id.tongxunguanjia_lajiduanxin_toggle_button);
        if (sms.isChecked()) sms.performClick(); // from off
        assertFalse(SmsFilterPlug.isFilterSmsEnable(app));
        // Turning the SMS filter on both stores the setting in SmsFilterPlug and shows its menu,
        // from which the settings row opens SmsFilterLib.
        sms.performClick();
        assertTrue(SmsFilterPlug.isFilterSmsEnable(app));
        assertEquals(View.VISIBLE, steward.findViewById(R.id.tongxunguanjia_lajiduanxin_menu_layout).getVisibility());
        steward.findViewById(R.id.tongxunguanjia_lajiduanxin_setting_layout).performClick();
        assertEquals(SmsFilterLib.class.getName(), shadowOf(steward).getNextStartedActivity().getComponent().getClassName());

        ToggleButton callerId = (ToggleButton) steward.findViewById(R.id.tongxunguanjia_laidianshibie_toggle_button);
        if (callerId.isChecked()) callerId.performClick();
        callerId.performClick();
        // The caller-ID state lives on the VelrotoWindowManager singleton, not in the activity.
        assertTrue(VelrotoWindowManager.getInstance().isEnableRecognizeService());
        steward.findViewById(R.id.tongxunguanjia_laidianshibie_list_layout).performClick();
        assertEquals(DialGuideActivity.class.getName(), shadowOf(steward).getNextStartedActivity().getComponent().getClassName());
        // Turning it off again hides its menu, as well as clearing the service flag.
        callerId.performClick();
        assertFalse(VelrotoWindowManager.getInstance().isEnableRecognizeService());
        assertEquals(View.GONE, steward.findViewById(R.id.tongxunguanjia_laidianshibie_menu_layout).getVisibility());

        ToggleButton probe = (ToggleButton) steward.findViewById(R.id.tongxunguanjia_wangluotiyan_toggle_button);
        // This toggle is not forced off first; the checks expect this click to turn it on, so
        // openPerception must start out false.
        probe.performClick();
        assertTrue(new SharePreferenceForOverlaySteup(app).getBoolean("openPerception"));
        assertEquals("STARTSERVER", probeServiceEvent());
        steward.findViewById(R.id.tongxunguanjia_wangluotiyan_cesu_layout).performClick();
        Intent speedTest = shadowOf(steward).getNextStartedActivity();
        assertEquals(app.getPackageName(), speedTest.getComponent().getPackageName());
        // The speed-test screen is named by a class-name string in this app's package.
        assertEquals("com.evlerel.viki.NetSpeedTest", speedTest.getComponent().getClassName());
        probe.performClick();
        assertEquals("STOPSERVER", probeServiceEvent());
    }

    /** the event of the probe's service as the probe's receiver last started it after the steward's broadcast */
    private String probeServiceEvent() {
        // idle lets the broadcast reach the receiver and the service start happen first; the loop
        // then drains every started service, so older starts don't show up in the next call, and
        // keeps the event of the last EventLogService start, or null if there was none.
        idle();
        String event = null;
        for (Intent i; (i = shadowOf((Application) app).getNextStartedService()) != null; ) {
            if (EventLogService.class.getName().equals(i.getComponent().getClassName())) event = i.getStringExtra("EventType");
        }
        return event;
    }
}
