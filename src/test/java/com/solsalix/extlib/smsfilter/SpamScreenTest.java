/*
 * Exercises the spam screen's two pages, the intercepted list and the not-intercepted list,
 * through their fragments. fragment and operate are shared with other tests. fragment finds a page
 * among the child fragments of the screen's fragments. operate clicks a row and picks an entry in
 * the operations dialog it opens: 0 delete, 1 black list, 2 white list, 3 report, 4 back to the
 * inbox.
 */
package com.solsalix.extlib.smsfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;
import com.solsalix.extlib.smsfilter.data.BlackListData;
import com.solsalix.extlib.smsfilter.data.SmsFilterListData;
import com.solsalix.extlib.smsfilter.data.WhiteListData;
import com.solsalix.extlib.smsfilter.widget.FrameDialog;
import com.solsalix.extlib.smsfilter.widget.OperFrameDialog;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SpamScreenTest extends FilterTestBase {

    static <T extends Fragment> T fragment(SmsFilterLib activity, Class<T> type) {
        for (Fragment host : activity.getSupportFragmentManager().getFragments()) // the pages are the spam screen's children
            for (Fragment f : host.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Chooses an entry of the operations dialog that a click on the row opens. */
    static void operate(ListView list, int row, int operation) {
        list.performItemClick(null, row, row);
        // Relies on the row click having shown the dialog already, so the latest dialog is this
        // row's.
        OperFrameDialog dialog = (OperFrameDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, operation, operation);
    }

    @Test
    public void interceptedListDeletesListsRestoresAndClears() throws Exception {
        SmsFilterListData data = new SmsFilterListData();
        long t = System.currentTimeMillis();
        for (String[] sms : new String[][] {{"13900000011", "代开发票"}, {"13900000012", "低息贷款"},
                {"13900000013", "六合彩"}, {"13900000014", "办证"}}) {
            // t++ gives ascending dates, so the list shows 14, 13, 12, 11 from the top.
            data.addFilterSms(app, sms[0], sms[0], sms[1], t++, 0, 0);
        }
        SmsFilterEngine engine = enableFilter();
        SmsFilterLib activity = Robolectric.buildActivity(SmsFilterLib.class).setup().get();
        SmsInterceptFragment page = fragment(activity, SmsInterceptFragment.class);
        waitFor(() -> page.getListAdapter() != null && page.getListAdapter().getCount() == 4);
        ListView list = page.getListView();

        operate(list, 0, 0); // newest first: delete 13900000014
        assertEquals("删除成功", toast());
        // After the delete, row 0 is 13900000013; black-listing it leaves it on the list.
        operate(list, 0, 1); // 13900000013 to the black list
        assertTrue(engine.isExistBlackList("13900000013"));
        assertTrue(BlackListData.getBlacks(app).containsKey("13900000013"));
        // The rows are now 13, 12, 11, so row 1 is 12. White-listing moves it to the inbox and
        // leaves 13 and 11.
        operate(list, 1, 2); // 13900000012 to the white list, back to the inbox
        assertTrue(engine.isExistWhiteList("13900000012"));
        assertTrue(WhiteListData.getWhitePhones(app).contains("13900000012"));
        operate(list, 1, 4); // 13900000011 back to the inbox
        // Only 13 is still intercepted, and the inbox holds the bodies of 12 and then 11, newest
        // first.
        assertEquals(Arrays.asList("低息贷款", "代开发票"), inboxBodies());
        assertEquals(Arrays.asList("13900000013"), intercepted());

        TextView clear = (TextView) page.getView().findViewById(R.id.sms_footer_btn);
        // The clear button's label carries the count of remaining intercepted messages.
        assertEquals("清空拦截记录 (1)", clear.getText().toString());
        // Clearing asks for confirmation, and the dialog's right button confirms it.
        clear.performClick();
        ((FrameDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.right_btn).performClick();
        assertEquals("拦截记录已清空", toast());
        assertTrue(intercepted().isEmpty());
    }

    @Test
    public void notInterceptedListShowsInboxMessagesOfStrangers() throws Exception {
        addContact("张三", "13800000003");
        // A message from a contact is left out of this list.
        addInboxSms("13800000003", "晚上见");
        addInboxSms("+8613900000031", "优惠活动");
        SmsFilterLib activity = Robolectric.buildActivity(SmsFilterLib.class).setup().get();
        SmsUnInterceptFragment page = fragment(activity, SmsUnInterceptFragment.class);
        waitFor(() -> page.getListAdapter() != null);

        assertEquals(1, page.getListAdapter().getCount());
        android.view.View row = page.getListAdapter().getView(0, null, page.getListView());
        // The +86 prefix is dropped from the displayed number.
        assertEquals("13900000031", ((TextView) row.findViewById(R.id.sms_phone_number)).getText().toString());
        assertEquals("优惠活动", ((TextView) row.findViewById(R.id.sms_content)).getText().toString());
    }
}
