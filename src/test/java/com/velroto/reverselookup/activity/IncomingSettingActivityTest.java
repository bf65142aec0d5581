/*
 * Checks that the call-window settings screen reads from and writes to VelrotoWindowManager. The
 * outgoing switch starts on. A click on its row turns that switch, out-call recognition and the
 * out-call window off, and makes the outgoing time row unclickable. The mark row turns the mark
 * window off. Picking the second entry of the incoming-time popup sets the window to close on
 * idle, updates the row text and the incoming_time preference, and closes the popup.
 */
package com.velroto.reverselookup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrolix.unicom.ui.R;
import com.velroto.recognition.lib.view.Switch;
import com.velroto.reverselookup.CallerIdFixture;
import com.velroto.reverselookup.VelrotoWindowManager;
import com.velroto.reverselookup.util.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings of the call windows: switches and display times. */
@RunWith(RobolectricTestRunner.class)
public class IncomingSettingActivityTest {

    @Before
    public void setUp() throws Exception {
        CallerIdFixture.start();
    }

    @Test
    public void rowsSwitchTheWindowsAndPickersStoreTheTimes() {
        // The singleton is queried after each click, so the assertions prove the screen writes
        // through to it rather than only changing its own views.
        VelrotoWindowManager manager = VelrotoWindowManager.getInstance();
        IncomingSettingActivity activity = Robolectric.buildActivity(IncomingSettingActivity.class).setup().get();
        Switch outgoing = (Switch) activity.findViewById(R.id.velroto_recognition_switch_outgoing);
        assertTrue(outgoing.isChecked());
        assertEquals("接通电话后", ((TextView) activity.findViewById(R.id.velroto_recognition_tv_incoming_time_range)).getText().toString());

        // The click goes to the whole row, not the Switch, and must still flip the switch.
        activity.findViewById(R.id.velroto_recognition_rl_outgoing_setting).performClick();
        assertFalse(outgoing.isChecked());
        assertFalse(manager.isEnableOutCallRecognize());
        assertFalse(manager.isShowOutCallWindow());
        // With outgoing recognition off, its time row stops taking clicks.
        assertFalse(activity.findViewById(R.id.velroto_recognition_rl_outgoing_time_range).isClickable());

        activity.findViewById(R.id.velroto_recognition_rl_mark_setting).performClick();
        assertFalse(manager.isShowMarkWindow());

        activity.findViewById(R.id.velroto_recognition_rl_incoming_time_range).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("来电号码提示", ((TextView) popup.getContentView().findViewById(R.id.velroto_recognition_tv_dial_title)).getText().toString());
        ((ListView) popup.getContentView().findViewById(R.id.velroto_recognition_mListView)).performItemClick(null, 1, 1);
        // Entry 1, 挂断电话后 (after hang-up), maps to dismiss-on-idle true; the same text is shown on
        // the row and stored under incoming_time.
        assertTrue(manager.isIncomingWindowDismissIdle());
        assertEquals("挂断电话后", ((TextView) activity.findViewById(R.id.velroto_recognition_tv_incoming_time_range)).getText().toString());
        assertEquals("挂断电话后", SPUtil.getSharedPreferences(RuntimeEnvironment.getApplication()).getString("incoming_time", null));
        assertFalse(popup.isShowing());
    }
}
