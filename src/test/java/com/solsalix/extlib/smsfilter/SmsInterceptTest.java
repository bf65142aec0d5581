/*
 * Feeds messages through receiveSms with the filter on and checks which ones the engine intercepts
 * in each mode. It also checks the unread count, notification and broadcast that follow an
 * interception. intercepted() lists senders newest first, so the expected lists read in reverse
 * order of receipt.
 */
package com.solsalix.extlib.smsfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import com.solsalix.extlib.smsfilter.data.BlackListData;
import com.solsalix.extlib.smsfilter.data.ConfigPreferences;
import com.solsalix.extlib.smsfilter.data.WhiteListData;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmsInterceptTest extends FilterTestBase {

    @Test
    public void smartModeChecksInTheEnginesOrderStoresAndNotifies() throws Exception {
        new BlackListData().addBlack(app, "推销", "13800000001");
        new WhiteListData().addWhite(app, "同事", "13800000002");
        // The contact is stored with +86, spaces and dashes, yet the plain 13800000003 still
        // matches it below.
        addContact("张三", "+86 138-0000-0003");
        enableFilter();

        receiveSms("13800000001", "明天开会");          // user black list
        receiveSms("13800000002", "恭喜您中奖了");       // user white list beats the content
        receiveSms("13800000003", "恭喜您中奖了");       // a contact
        receiveSms("1065800000001", "你好");            // built-in black list
        receiveSms("14700000004", "你好");              // unknown 147 number
        receiveSms("13900000005", "恭喜您中奖了，请回复"); // the classifier's keyword
        receiveSms("13900000006", "晚上一起吃饭");        // nothing against it

        // Four of the seven messages are intercepted; the white-listed sender, the contact and the
        // harmless message pass.
        assertEquals(Arrays.asList("13900000005", "14700000004", "1065800000001", "13800000001"), intercepted());
        assertEquals(4, ConfigPreferences.getInstance(app).getUnReadCount());
        // Notification id 16 carries the count of intercepted messages.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(16);
        assertEquals("已为您拦截4条垃圾短信", shadowOf(n).getContentText());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.solsalix.extlib.smsfilter.new.filter".equals(i.getAction())));
    }

    @Test
    public void blackModeTakesOnlyTheBlackListAndWhiteModeOnlyTheWhiteLists() throws Exception {
        new BlackListData().addBlack(app, "推销", "13800000001");
        new WhiteListData().addWhite(app, "同事", "13800000002");
        // Set before enableFilter, so the engine starts in black mode.
        ConfigPreferences.getInstance(app).setFilterMode(SmsFilterEngine.FilterMode.MODE_BLACK);
        SmsFilterEngine engine = enableFilter();

        receiveSms("13900000005", "恭喜您中奖了");
        receiveSms("13800000001", "明天开会");
        // Black mode ignores the keyword; only the black-listed sender is caught.
        assertEquals(Arrays.asList("13800000001"), intercepted());

        ConfigPreferences.getInstance(app).setFilterMode(SmsFilterEngine.FilterMode.MODE_WHITE);
        // Makes the engine pick up the mode just stored in preferences.
        engine.resetFilterMode();
        receiveSms("13800000002", "恭喜您中奖了");  // user white list
        receiveSms("10010", "话费账单");            // built-in white list
        receiveSms("13900000007", "晚上一起吃饭");
        // In white mode a stranger is caught even with a harmless body, while the user and
        // built-in white list senders pass. The earlier black-mode entry is still listed.
        assertEquals(Arrays.asList("13900000007", "13800000001"), intercepted());
    }

    @Test
    public void nothingIsInterceptedWhileTheFilterIsOff() throws Exception {
        new BlackListData().addBlack(app, "推销", "13800000001");
        enableFilter();
        // Switched off after enableFilter, so this tests the off switch rather than a filter that
        // never started.
        SmsFilterPlug.setFilterSmsEnable(app, false);
        receiveSms("13800000001", "明天开会");
        assertTrue(intercepted().isEmpty());
    }
}
