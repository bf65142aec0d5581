/*
 * Covers the filter settings screens. The first test opens them from the main screen, switches the
 * filter on (which starts SFService), and opens the black list and mode screens. It then checks
 * that a mode choice reaches both ConfigPreferences and the running SmsFilterEngine. The second
 * test uses FilterSettingActivity2 to switch the filter off and stop the service.
 */
package com.solsalix.extlib.smsfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.solsalix.extlib.smsfilter.bgo.SFService;
import com.solsalix.extlib.smsfilter.data.ConfigPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends FilterTestBase {

    // rows of comon_preferences: 0 category, 1 filter switch, 2 category, 3 mode, 4 category, 5 black list,
    // 6 white list, 7 category, 8 report record
    private static void click(ListView list, int row) {
        // Position and id are both the row index; idle() then runs the work the click posted, so
        // the assertions see its effects.
        list.performItemClick(null, row, row);
        idle();
    }

    @Test
    public void settingsSwitchTheFilterAndTheModeScreenChangesTheEnginesMode() throws Exception {
        SmsFilterLib spam = Robolectric.buildActivity(SmsFilterLib.class).setup().get();
        spam.findViewById(R.id.sms_btn).performClick();
        Intent open = shadowOf(spam).getNextStartedActivity();
        assertEquals(FilterSettingActivity.class.getName(), open.getComponent().getClassName());

        FilterSettingActivity settings = Robolectric.buildActivity(FilterSettingActivity.class, open).setup().get();
        ListView list = (ListView) settings.findViewById(android.R.id.list);
        // Row 1 is the filter switch; turning it on stores the flag and starts SFService.
        click(list, 1);
        assertTrue(ConfigPreferences.getInstance(app).isFilterOpen());
        assertEquals(SFService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The engine is fetched here and checked after the mode change, so the mode screen must
        // update this same instance.
        SmsFilterEngine engine = SmsFilterEngine.getInstance(app);

        click(list, 5);
        assertEquals(BlackListActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        click(list, 3);
        Intent mode = shadowOf(settings).getNextStartedActivity();
        assertEquals(FilterModeActivity.class.getName(), mode.getComponent().getClassName());
        FilterModeActivity modes = Robolectric.buildActivity(FilterModeActivity.class, mode).setup().get();
        ListView choices = (ListView) modes.findViewById(android.R.id.list);
        // No mode has been set yet, and position 0 is the checked one.
        assertEquals(0, choices.getCheckedItemPosition());
        // Position 2 is white mode.
        choices.performItemClick(null, 2, 2);

        assertEquals(SmsFilterEngine.FilterMode.MODE_WHITE, ConfigPreferences.getInstance(app).getFilterMode());
        assertEquals(SmsFilterEngine.FilterMode.MODE_WHITE, engine.filterMode);
        // Row 3's summary follows the stored mode, so a fresh getView shows the white-mode text.
        TextView summary = (TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.summary);
        assertEquals("白名单模式（仅接收白名单短信）", summary.getText().toString());
    }

    @Test
    public void preferenceScreenOfOlderSystemsSwitchesTheFilterOff() throws Exception {
        enableFilter();
        FilterSettingActivity2 settings = Robolectric.buildActivity(FilterSettingActivity2.class).setup().get();
        // Row 1 is the switch on this screen too; the filter was on, so the click turns it off.
        settings.getListView().performItemClick(null, 1, 1);
        idle();
        assertTrue(!SmsFilterPlug.isFilterSmsEnable(app));
        assertEquals(SFService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
