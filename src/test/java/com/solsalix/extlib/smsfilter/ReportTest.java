/*
 * Drives the filter's report feature end to end. It covers reporting from the intercepted list,
 * from the not-intercepted inbox list, from the report history screen, and after a host sign-in.
 * Each test seeds state through SmsFilterPlug, the local data classes or the stub server, then
 * opens a screen with Robolectric and acts on its rows. It then checks the toast, the reports the
 * stub server recorded under a token, and the local tables. Results arrive after the click
 * returns, so checks go through the inherited waitFor.
 */
package com.solsalix.extlib.smsfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.melrolix.unicom.basic.ui.LoginActivity;
import com.solsalix.extlib.smsfilter.data.DBHelper;
import com.solsalix.extlib.smsfilter.data.SmsFilterListData;
import com.solsalix.extlib.smsfilter.entity.ESms;
import com.solsalix.extlib.smsfilter.net.ReportSms;
import com.solsalix.extlib.smsfilter.net.RequestNetworkUtil;
import com.solsalix.extlib.smsfilter.net.Request_CMD;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubserver.HostBackend;
import stubserver.SmsFilterBackend;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReportTest extends FilterTestBase {

    private void signIn(String token) {
        // Reports go out under this token; later in the first test, an empty token makes the
        // screens treat the user as signed out.
        SmsFilterPlug.setFilterSmsToken(app, token);
        SmsFilterPlug.setFilterSmsVersion(app, "3.1");
        SmsFilterPlug.setFilterSmsPlatform(app, "android");
    }

    private void report(ListView list, int row, String expectedToast) throws Exception {
        // Cleared first so the wait below only sees the toast this report raises, not one left
        // from an earlier step.
        ShadowToast.reset();
        // Entry 3 of the row's operations dialog is report.
        SpamScreenTest.operate(list, row, 3);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(expectedToast, toast());
    }

    @Test
    public void reportFromTheInterceptedListSucceedsRepeatsAndAsksForSignIn() throws Exception {
        signIn("tok-report");
        SmsFilterListData data = new SmsFilterListData();
        long t = System.currentTimeMillis();
        // Dates ascend and the list shows newest first. Row 0 is 13900000021 at t+2, row 1 is its
        // duplicate at t+1, and row 2 is 13900000022 at t.
        data.addFilterSms(app, "13900000022", "13900000022", "低息贷款", t, 0, 0);
        data.addFilterSms(app, "13900000021", "13900000021", "代开发票", t + 1, 0, 0);
        data.addFilterSms(app, "13900000021", "13900000021", "代开发票", t + 2, 0, 0);
        SmsFilterLib activity = Robolectric.buildActivity(SmsFilterLib.class).setup().get();
        SmsInterceptFragment page = SpamScreenTest.fragment(activity, SmsInterceptFragment.class);
        waitFor(() -> page.getListAdapter() != null && page.getListAdapter().getCount() == 3);
        ListView list = page.getListView();

        report(list, 0, "举报成功，感谢您的参与");
        SmsFilterBackend.Report sent = server.reports("tok-report").get(0);
        assertEquals("13900000021", sent.num);
        assertEquals("代开发票", sent.content);
        // The copy is keyed as number:body and can arrive after the toast, so it gets its own
        // wait.
        waitFor(() -> server.reportCopies().contains("13900000021:代开发票"));
        // Row 1 has the same number and body as row 0, so it is refused as already reported and no
        // second report reaches the server.
        report(list, 1, "该短信已举报过");
        try (Cursor c = DBHelper.getReadDatabase(app).rawQuery("select count(*) from report_record", null);
                Cursor s = DBHelper.getReadDatabase(app).rawQuery("select rstatus from filterlist order by date desc", null)) {
            c.moveToFirst();
            // After one sent report and one refused repeat, report_record holds two rows, and the
            // newest filterlist row carries rstatus 1.
            assertEquals(2, c.getInt(0));
            s.moveToFirst();
            assertEquals(1, s.getInt(0));
        }
        // Rebinding row 0 shows the reported state label.
        View row = page.getListAdapter().getView(0, null, list);
        assertEquals("已举报", ((TextView) row.findViewById(R.id.sms_state)).getText().toString());

        // With an empty token, the next report stops at sign-in. A broadcast asks the host to open
        // login, and the server count for the old token stays at 1.
        signIn("");
        report(list, 2, "请先登录");
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> FilterSmsConstant.ACTION_OPEN_LOGIN.equals(i.getAction())));
        assertEquals(1, server.reports("tok-report").size());
    }

    @Test
    public void reportFromTheNotInterceptedListMarksTheMessage() throws Exception {
        signIn("tok-inbox");
        // The message goes into the phone's inbox, so it appears on the not-intercepted list
        // rather than the intercepted one.
        addInboxSms("13900000041", "刷信誉");
        SmsFilterLib activity = Robolectric.buildActivity(SmsFilterLib.class).setup().get();
        SmsUnInterceptFragment page = SpamScreenTest.fragment(activity, SmsUnInterceptFragment.class);
        waitFor(() -> page.getListAdapter() != null && page.getListAdapter().getCount() == 1);
        View row = page.getListAdapter().getView(0, null, page.getListView());
        row.findViewById(R.id.sms_btn_report).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("举报成功，感谢您的参与", toast());
        assertEquals("刷信誉", server.reports("tok-inbox").get(0).content);
        // The old row view is passed back for rebinding, so the label is checked on the same view
        // after the report.
        row = page.getListAdapter().getView(0, row, page.getListView());
        assertEquals("已举报", ((TextView) row.findViewById(R.id.sms_state)).getText().toString());
    }

    @Test
    public void reportHistoryPagesAndDeletes() throws Exception {
        signIn("tok-history");
        RequestNetworkUtil net = new RequestNetworkUtil(app);
        // Twelve reports go straight to the server with bodies 广告0 to 广告11. Their numbers cycle
        // through 13900000100 to 13900000109 because of i % 10.
        for (int i = 0; i < 12; i++) {
            ESms sms = new ESms();
            sms.setAddr("1390000010" + (i % 10));
            sms.setBody("广告" + i);
            net.load_CMD(Request_CMD.REPORT_SMS_PATH + Request_CMD.SUBMIT_SMS_REPORT, new ReportSms(app).toReport(sms, app));
        }
        ReportRecordActivity activity = Robolectric.buildActivity(ReportRecordActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        // The history screen loads 10 entries first. The footer click fetches the remaining 2, and
        // then the footer is hidden.
        waitFor(() -> reports(list).getCount() == 10);

        activity.findViewById(R.id.xlistview_footer_content).performClick();
        waitFor(() -> reports(list).getCount() == 12);
        assertEquals(View.GONE, activity.findViewById(R.id.xlistview_footer_content).getVisibility());

        View first = reports(list).getView(0, null, list);
        // Newest first, so row 0 is the last report sent, i = 11.
        assertEquals("广告11", ((TextView) first.findViewById(R.id.sms_content)).getText().toString());
        first.findViewById(R.id.delete_btn).performClick();
        waitFor(() -> reports(list).getCount() == 11);
        // Deleting removes the entry from both the list and the server's records.
        assertEquals(11, server.reports("tok-history").size());
        assertEquals("删除成功", toast());
    }

    @Test
    public void aReportAsksTheHostToSignInAndThenGoesOutUnderTheHostsToken() throws Exception {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo(); // the host's screens ask for the top task
        task.topActivity = new ComponentName(app, LoginActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        // Two identical messages with the classifier's keyword give two intercepted rows, and no
        // filter token is set yet.
        enableFilter();
        receiveSms("13900000005", "恭喜您中奖了，请回复");
        receiveSms("13900000005", "恭喜您中奖了，请回复");
        SmsFilterLib activity = Robolectric.buildActivity(SmsFilterLib.class).setup().get();
        SmsInterceptFragment page = SpamScreenTest.fragment(activity, SmsInterceptFragment.class);
        waitFor(() -> page.getListAdapter() != null && page.getListAdapter().getCount() == 2);
        ListView list = page.getListView();

        report(list, 0, "请先登录");
        // With no token, the report starts the host's LoginActivity, and the started intent is
        // replayed to build that screen.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, open).setup().get();
        ((EditText) login.findViewById(com.melrolix.unicom.ui.R.id.login_account_edittext)).setText("18600000000");
        ((EditText) login.findViewById(com.melrolix.unicom.ui.R.id.login_password_edittext)).setText("123456");
        login.findViewById(com.melrolix.unicom.ui.R.id.login_button).performClick();
        // The login screen finishes once sign-in completes; after that the next report is
        // accepted.
        waitFor(login::isFinishing);

        report(list, 0, "举报成功，感谢您的参与");
        // The report must be filed under the token the host backend issued for this account.
        String token = StubServer.start().backend(HostBackend.class).tokenOf("18600000000");
        assertEquals("恭喜您中奖了，请回复", server.reports(token).get(0).content);
        // Row 1 has the same number and body, so it counts as already reported and the server
        // still holds one report.
        report(list, 1, "该短信已举报过");
        assertEquals(1, server.reports(token).size());
    }

    private static ListAdapter reports(ListView list) {
        // The history list's adapter is wrapped for its header and footer; unwrapping it counts
        // only report rows, not the load-more footer.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
