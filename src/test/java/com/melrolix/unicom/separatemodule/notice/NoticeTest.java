/*
 * Tests push notices from fetch to reading. poll runs NoticeWakefulService's onHandleIntent on the
 * test thread, and one queued server message then shows up four ways: a row in NoticeStore, the
 * count in PushPreferenceUtils, an ACTION_PUSH_MESSAGE broadcast counted in told, and a system
 * notification. Opening it from the notice list reports it to the server, marks it read and
 * removes the notification. The other tests check the time window, the unread badges and the
 * personal history.
 */
package com.melrolix.unicom.separatemodule.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrolix.unicom.HostTestBase;
import com.melrolix.unicom.basic.ui.LoginActivity;
import com.melrolix.unicom.basic.ui.WebDetailActivity;
import com.melrolix.unicom.ui.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends HostTestBase {

    private final AtomicInteger told = new AtomicInteger();

    @Before
    public void allowNotices() {
        // the stand-in server lives as long as the JVM: no messages left from an earlier test
        synchronized (server.pendingPush) {
            // This clear holds the monitor of pendingPush, as the other code touching the list may
            // do.
            server.pendingPush.clear();
        }
        server.openedPush.clear();
        PushPreferenceUtils preference = new PushPreferenceUtils();
        // Notices are allowed and the start and end hours are both 0; with these values the first
        // test shows that a poll fetches, while the window test moves them.
        preference.setIsAllowNotification(true);
        preference.setPushBeginTime(0);
        preference.setPushEndTime(0);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.incrementAndGet();
            }
        }, new IntentFilter(NoticeReader.ACTION_PUSH_MESSAGE));
    }

    private void poll() {
        Intent wake = new Intent(app, NoticeWakefulService.class);
        // onHandleIntent is called directly, so the fetch finishes before the call returns; idle
        // then runs the work it posted to the main looper, such as delivering the broadcast.
        Robolectric.buildIntentService(NoticeWakefulService.class, wake).get().onHandleIntent(wake);
        idle();
    }

    @Test
    public void aPolledMessageIsKeptCountedNotifiedAndReportedWhenOpened() throws Exception {
        server.push("0", "话费提醒", "本月账单已出", "http://m.client.carrier.example/mobileService/notice/bill.htm");
        poll();
        assertEquals(1, new NoticeStore(app).queryNotices("0", "0").size());
        assertEquals(1, new PushPreferenceUtils().getPublicPushMessageCount());
        assertEquals(1, told.get());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification is posted for the one message.
        assertEquals(1, shadowOf(notifications).size());

        topActivity(app.getPackageName(), NoticeFragmentActivity.class.getName());
        NoticeFragmentActivity centre = Robolectric.buildActivity(NoticeFragmentActivity.class).setup().get();
        ListView list = (ListView) centre.findViewById(R.id.notice_push_listview);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("话费提醒", ((TextView) row.findViewById(R.id.notice_listview_item_title_textview)).getText().toString());
        // Opening the row starts WebDetailActivity with the message's url, marks the message read
        // and cancels its notification.
        list.performItemClick(row, 0, 0);
        Intent page = shadowOf(centre).getNextStartedActivity();
        assertEquals(WebDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://m.client.carrier.example/mobileService/notice/bill.htm", page.getStringExtra("url"));
        // The report of the open reaches the server asynchronously, so this waits for it before
        // checking the unread count.
        await(() -> server.openedPush.size() == 1);
        assertEquals("0", String.valueOf(new NoticeStore(app).countUnread("0", "0")));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void outsideThePushWindowNothingIsFetched() {
        // The window is moved to start one hour ahead, so the current hour is outside it; at 22 h,
        // for example, it runs from 23 to (22 + 2) % 24 = 0, and the % 24 keeps both hours within
        // 0–23 across midnight.
        int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
        new PushPreferenceUtils().setPushBeginTime((hour + 1) % 24);
        new PushPreferenceUtils().setPushEndTime((hour + 2) % 24);
        server.push("0", "夜间通知", "不打扰", "");
        poll();
        // The message is still pending on the server, which shows the poll did not even fetch it.
        assertEquals(1, server.pendingPush.size());
        assertEquals(0, new NoticeStore(app).queryNotices("0", "0").size());
    }

    @Test
    public void theNoticeScreenShowsTheUnreadBadgeAndItsTabsClearIt() {
        // With no message yet, the public badge is hidden.
        UserNoticeActivity notices = Robolectric.buildActivity(UserNoticeActivity.class).setup().get();
        TextView badge = (TextView) notices.findViewById(R.id.tv_notice_public);
        assertEquals(View.GONE, badge.getVisibility());
        server.push("0", "活动通知", "流量包半价", "http://m.client.carrier.example/mobileService/notice/a.htm");
        poll();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        // The public tab clears the badge and also resets the stored count to 0.
        notices.findViewById(R.id.tabNotice).performClick();
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(0, new PushPreferenceUtils().getPublicPushMessageCount());
        // The personal tab asks for a login, since none was done in this test.
        notices.findViewById(R.id.tabPerson).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(notices).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPersonalMessageShowsInThePersonalHistoryOfTheLoggedInNumber() throws Exception {
        // Logging in first makes the number the owner of the type "1" message, which is counted on
        // the personal badge.
        login("18600000000", "123456");
        server.push("1", "账单提醒", "您的账单已出", "");
        poll();
        UserNoticeActivity notices = Robolectric.buildActivity(UserNoticeActivity.class).setup().get();
        assertEquals("1", ((TextView) notices.findViewById(R.id.tv_notice_person)).getText().toString());
        Intent personTab = new Intent(app, PersonHistoryNoticeActivity.class).putExtra("noticeType", "person"); // as the tab starts it
        ListView list = (ListView) Robolectric.buildActivity(PersonHistoryNoticeActivity.class, personTab).setup().get().findViewById(R.id.lv_notice);
        assertEquals(1, list.getAdapter().getCount());
    }
}
