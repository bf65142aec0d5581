package com.melrolix.unicom.separatemodule.smsreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrolix.unicom.HostTestBase;
import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.basic.ui.LoginActivity;
import com.melrolix.unicom.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ModulesBackend;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SpamReportTest extends HostTestBase {

    /** the phone's inbox */
    public static class Inbox extends ContentProvider {
        @Override
        public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "address", "person", "date", "type", "body"});
            c.addRow(new Object[] {"7", "10690000123", null, "1700000300000", "1", "【中奖】恭喜您获得大奖，点击领取"});
            c.addRow(new Object[] {"6", "13800138000", null, "1700000200000", "1", "明天开会"});
            return c;
        }

        @Override
        public String getType(Uri uri) { return null; }

        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override
        public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void inbox() {
        Robolectric.buildContentProvider(Inbox.class).create("sms");
    }

    private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    @Test
    public void reportsALocalMessageThenDeletesItFromTheHistory() throws Exception {
        new UserManager(app).savePassBackDesmobile("desm-report");
        final ModulesBackend reports = StubServer.start().backend(ModulesBackend.class);
        final SMSClient client = Robolectric.buildActivity(SMSClient.class).setup().get();
        final TextView local = (TextView) client.findViewById(R.id.sms_smscount_textview);
        final TextView reported = (TextView) client.findViewById(R.id.sms_reportcount_textview);
        final TextView state = (TextView) client.findViewById(R.id.sms_textprogress_hint_large_textview);
        await(() -> "加载完毕".equals(state.getText().toString()));
        assertEquals("2条", local.getText().toString());
        assertEquals("0条", reported.getText().toString());

        ListView inbox = (ListView) client.findViewById(R.id.sms_report_listview);
        View spam = inbox.getAdapter().getView(0, null, inbox);
        assertEquals("10690000123", text(spam, R.id.sms_report_item_phone_textview));
        spam.findViewById(R.id.sms_report_item_report_button).performClick();
        await(() -> reports.reportCount("desm-report") == 1 && "加载完毕".equals(state.getText().toString())
                && "1条".equals(local.getText().toString()));
        assertEquals("1条", reported.getText().toString());
        assertEquals(1, inbox.getAdapter().getCount());

        final ListView history = (ListView) client.findViewById(R.id.sms_history_listview);
        await(() -> history.getAdapter().getCount() == 1);
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("【中奖】恭喜您获得大奖，点击领取", text(row, R.id.sms_item_micro_content_textview));
        assertEquals("已受理", text(row, R.id.sms_item_micro_status_textview));
        row.findViewById(R.id.sms_item_full_delete_button).performClick();
        await(() -> reports.reportCount("desm-report") == 0 && "0条".equals(reported.getText().toString()));
        assertEquals(0, history.getAdapter().getCount());

        // the message stays reported on this phone: a new scan no longer lists it
        client.findViewById(R.id.sms_circleprogress_finish_layout).performClick(); // too soon: refused
        assertEquals(View.VISIBLE, client.findViewById(R.id.sms_circleprogress_finish_layout).getVisibility());
    }

    @Test
    public void anotherReplyCodeOfTheHistoryCountShowsAFailureAndFinishesLoading() throws Exception {
        new UserManager(app).savePassBackDesmobile("desm-busy");
        StubServer.start().backend(ModulesBackend.class).answerSpamCount("desm-busy", "99");
        SMSClient client = open(Robolectric.buildActivity(SMSClient.class)).get();
        final TextView reported = (TextView) client.findViewById(R.id.sms_reportcount_textview);
        final TextView state = (TextView) client.findViewById(R.id.sms_textprogress_hint_large_textview);
        await(() -> "加载完毕".equals(state.getText().toString()));
        assertEquals("失败", reported.getText().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // not taken for a login timeout
    }

    @Test
    public void withoutALoginTheHistoryCountAsksToLogIn() throws Exception {
        SMSClient client = Robolectric.buildActivity(SMSClient.class).setup().get();
        final TextView reported = (TextView) client.findViewById(R.id.sms_reportcount_textview);
        await(() -> "失败".equals(reported.getText().toString()));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("登录超时 是否重新登录?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(client).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLoginTimeoutAfterTheUserLeftShowsNoDialog() throws Exception {
        SMSClient client = Robolectric.buildActivity(SMSClient.class).create().get();
        client.findViewById(R.id.sms_back_button).performClick(); // while the count query runs
        final TextView reported = (TextView) client.findViewById(R.id.sms_reportcount_textview);
        await(() -> "失败".equals(reported.getText().toString()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
