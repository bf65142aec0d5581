/*
 * Runs the first-run guide screen from start to finish under Robolectric. A call log and a contact
 * are seeded first, then the test waits for the guide's running total and presses the recognize
 * button. That click must start RecognitionAsyncService, which the test then runs by hand from the
 * captured intent. Afterwards it checks three things: the guide finished and opened
 * StrangeCalllogActivity, the lookups were stored through TelNumberQueryApi, and the First_init
 * preference was cleared.
 */
package com.velroto.reverselookup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.CallLog;
import android.widget.Button;
import android.widget.TextView;

import com.melrolix.unicom.ui.R;
import com.velroto.reverselookup.CallerIdFixture;
import com.velroto.reverselookup.CallerIdFixture.PhoneData;
import com.velroto.reverselookup.TelNumberQueryApi;
import com.velroto.reverselookup.service.RecognitionAsyncService;
import com.velroto.reverselookup.util.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** First run: the guide screen looks up the call log's strange numbers in batches, then lists them. */
@RunWith(RobolectricTestRunner.class)
public class DialGuideActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        CallerIdFixture.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void recognizeButtonLooksUpTheCallLogLessContactsAndOpensTheList() throws Exception {
        long now = System.currentTimeMillis();
        PhoneData.call("95000", CallLog.Calls.INCOMING_TYPE, now);
        // The number is logged with dashes, but the stored lookup is found under 13800138000, so
        // the dashes are removed before lookup or storage.
        PhoneData.call("138-0013-8000", CallLog.Calls.MISSED_TYPE, now - 1000);
        PhoneData.call("13912345678", CallLog.Calls.OUTGOING_TYPE, now - 2000);
        PhoneData.call("95000", CallLog.Calls.OUTGOING_TYPE, now - 3000);
        // Being a contact takes 13912345678 out of the lookup, so the final assertions expect no
        // stored entry for it.
        PhoneData.contact("13912345678", "张三");

        final DialGuideActivity guide = Robolectric.buildActivity(DialGuideActivity.class).setup().get();
        final TextView count = (TextView) guide.findViewById(R.id.velroto_recognition_tv_recoginize_number);
        // Waits until the total text has its loaded form, so the button is pressed on a set-up
        // screen.
        CallerIdFixture.await(() -> count.getText().toString().startsWith("共为用户累计识别陌生号码"));

        Button button = (Button) guide.findViewById(R.id.velroto_recognition_bt_dail_recoginize);
        button.performClick();
        // The label changes at click time, before the service has done any work.
        assertEquals("正在识别中", button.getText().toString());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(RecognitionAsyncService.class.getName(), start.getComponent().getClassName());
        // Robolectric only records a started service, so the captured intent is run by hand;
        // without this the guide would never finish.
        Robolectric.buildService(RecognitionAsyncService.class, start).create().startCommand(0, 1);

        CallerIdFixture.await(() -> guide.isFinishing());
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(StrangeCalllogActivity.class.getName(), next.getComponent().getClassName());
        TelNumberQueryApi api = new TelNumberQueryApi(app);
        assertEquals("城东银行", api.getLocalRecognizedTelByNumber("95000").getName());
        assertEquals("北京 移动", api.getLocalRecognizedTelByNumber("13800138000").getTelloc());
        assertNull("contacts are not looked up", api.getLocalRecognizedTelByNumber("13912345678"));
        // The default of true for a missing key means false can only come from the guide writing
        // it.
        assertFalse(SPUtil.getSharedPreferences(app).getBoolean("First_init", true));
    }
}
