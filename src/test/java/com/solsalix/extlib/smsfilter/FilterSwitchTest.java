/*
 * Follows the filter switch through SFService. Turning it on starts the service, which schedules
 * alarms for the update and action-upload services and turns a contacts change into a broadcast.
 * Turning it off stops the service, and destroying the service leaves no alarms scheduled.
 */
package com.solsalix.extlib.smsfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.provider.ContactsContract;
import com.solsalix.extlib.smsfilter.bgo.LocalUpdateService;
import com.solsalix.extlib.smsfilter.bgo.SFService;
import com.solsalix.extlib.smsfilter.bgo.UActionSevice;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class FilterSwitchTest extends FilterTestBase {

    @Test
    public void switchStartsTheServiceWithItsObserverAndAlarmsAndStopsIt() throws Exception {
        enableFilter();
        assertTrue(SmsFilterPlug.isFilterSmsEnable(app));
        // getNextStartedService takes the intent that setFilterSmsEnable caused to be started off
        // the queue.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SFService.class.getName(), start.getComponent().getClassName());

        ServiceController<SFService> service = Robolectric.buildService(SFService.class, start).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        List<String> targets = new ArrayList<>();
        // Each alarm's PendingIntent is resolved to its saved intent and only the target class
        // names are compared, so extra alarms or their order do not matter.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            targets.add(shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
        }
        assertTrue(targets.contains(LocalUpdateService.class.getName()));
        assertTrue(targets.contains(UActionSevice.class.getName()));

        // a change of the contacts reaches the engine's receiver as a broadcast
        app.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        // Running the main looper delivers the content observer's callback and the broadcast it
        // sends.
        idle();
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.solsalix.extlib.smsfilter.update.contacts".equals(i.getAction())));

        SmsFilterPlug.setFilterSmsEnable(app, false);
        assertFalse(SmsFilterPlug.isFilterSmsEnable(app));
        // The shadow only records the stop, so the test destroys the service itself to run its
        // onDestroy before checking the alarms.
        assertEquals(SFService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
