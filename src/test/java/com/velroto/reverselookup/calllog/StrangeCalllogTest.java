/*
 * Tests StrangeCalllogActivity's two fragments against a seeded call log and a seeded local lookup
 * store. RecognizeFragment lists numbers with a stored name or a user mark, such as the 95000
 * shop. StrangeNumberFragment lists the remaining non-contact numbers, even one with a stored
 * location. setUp seeds four calls, one contact, a shop entry and a location-only entry, then
 * builds the activity, picks both fragments out by type and waits for one recognized row and two
 * strange rows. The helpers read numbers and rendered rows straight from each list's adapter. The
 * tests mark a number and remove the mark, checking the move between tabs and the upload counted
 * by CallerIdBackend. They also follow the shop row's dial button and menu.
 */
package com.velroto.reverselookup.calllog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrolix.unicom.ui.R;
import com.velroto.reverselookup.CallerIdFixture;
import com.velroto.reverselookup.CallerIdFixture.PhoneData;
import com.velroto.reverselookup.TelNumberQueryApi;
import com.velroto.reverselookup.activity.ShopCorrectionActivity;
import com.velroto.reverselookup.activity.ShopDetailActivity;
import com.velroto.reverselookup.activity.StrangeCalllogActivity;
import com.velroto.reverselookup.entity.CalllogBean;
import com.velroto.reverselookup.entity.Incoming;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.CallerIdBackend;

/** The strange call log screen: recognized numbers and strange numbers, with their menus. */
@RunWith(RobolectricTestRunner.class)
public class StrangeCalllogTest {

    private CallerIdBackend server;
    private Application app;
    private StrangeCalllogActivity activity;
    private RecognizeFragment recognized;
    private StrangeNumberFragment strange;

    @Before
    public void setUp() throws Exception {
        // The backend is kept so the marking test can count uploads with markCount.
        server = CallerIdFixture.start();
        app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        PhoneData.call("95000", CallLog.Calls.INCOMING_TYPE, now);
        PhoneData.call("13800138000", CallLog.Calls.MISSED_TYPE, now - 1000);
        PhoneData.call("02012345678", CallLog.Calls.INCOMING_TYPE, now - 2000);
        PhoneData.call("13912345678", CallLog.Calls.OUTGOING_TYPE, now - 3000);
        // As a contact, 13912345678 belongs in neither list; the awaited counts of one and two
        // leave no room for it.
        PhoneData.contact("13912345678", "张三");
        // what the first-run lookup stored: a shop, and a number with its location only
        TelNumberQueryApi api = new TelNumberQueryApi(app);
        Incoming shop = new Incoming();
        shop.setTelnum("95000");
        shop.setId("s95000");
        shop.setName("城东银行");
        api.insertNewIncoming(shop);
        // A location without a name does not count as recognized: 13800138000 stays in the strange
        // list and only shows 北京 移动 in its location field.
        Incoming located = new Incoming();
        located.setTelnum("13800138000");
        located.setTelloc("北京 移动");
        api.insertNewIncoming(located);

        activity = Robolectric.buildActivity(StrangeCalllogActivity.class).setup().get();
        // The fragments are matched by type rather than by their index in the manager's list.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecognizeFragment) recognized = (RecognizeFragment) f;
            if (f instanceof StrangeNumberFragment) strange = (StrangeNumberFragment) f;
        }
        // Settles on 95000 as the only recognized row and 13800138000 and 02012345678 as strange
        // rows; callLogs is the strange fragment's own list, read directly.
        CallerIdFixture.await(() -> numbers(recognized.listView).size() == 1 && strange.callLogs.size() == 2);
    }

    private static List<String> numbers(ListView list) {
        List<String> out = new ArrayList<>();
        // A missing adapter yields an empty list instead of failing, so the await can poll before
        // a list is filled.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(((CalllogBean) list.getAdapter().getItem(i)).getNumber());
        }
        return out;
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row with no convertView, showing what that position would display.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void strangeNumberIsMarkedIntoTheRecognizedTabAndUnmarkedBack() throws Exception {
        assertEquals("[95000]", numbers(recognized.listView).toString());
        assertEquals("城东银行", ((TextView) row(recognized.listView, 0).findViewById(R.id.velroto_recognition_tv_flag)).getText().toString());
        // Strange rows keep call-log order, newest first: 13800138000 was called 1000 ms ago and
        // 02012345678 2000 ms ago.
        assertEquals("[13800138000, 02012345678]", numbers(strange.listView).toString());
        assertEquals("北京 移动", ((TextView) row(strange.listView, 0).findViewById(R.id.velroto_recognition_tv_shopLoc)).getText().toString());

        // Position 1 is 02012345678; clicking it opens the fragment's popup menu, whose item 1 is
        // 标记 (mark).
        strange.listView.performItemClick(null, 1, 1);
        ListView menu = (ListView) strange.popupWindow.getContentView().findViewById(R.id.velroto_recognition_mListView);
        assertEquals("标记", menu.getAdapter().getItem(1));
        menu.performItemClick(null, 1, 1);
        // Choosing mark replaces the popup's content with a tag grid in the same popupWindow; tag
        // 2 is 诈骗电话 (fraud call).
        GridView tags = (GridView) strange.popupWindow.getContentView().findViewById(R.id.velroto_recognition_lv_sign);
        assertEquals("诈骗电话", strange.tags.get(2).getName());
        tags.performItemClick(null, 2, 2);

        // Marking counts as done only once the number has left the strange list, joined the
        // recognized list, and been recorded by the backend exactly once with that tag.
        CallerIdFixture.await(() -> numbers(recognized.listView).contains("02012345678")
                && !strange.callLogs.toString().contains("02012345678") && server.markCount("02012345678", "诈骗电话") == 1);
        // The row is found by number, and its flag shows the user's own tag after 您标记为:, while the
        // shop row shows the shop name.
        int marked = numbers(recognized.listView).indexOf("02012345678");
        assertEquals("您标记为:诈骗电话", ((TextView) row(recognized.listView, marked).findViewById(R.id.velroto_recognition_tv_flag)).getText().toString());

        recognized.listView.performItemClick(null, marked, marked);
        ListView markedMenu = (ListView) recognized.popupWindow.getContentView().findViewById(R.id.velroto_recognition_mListView);
        // On a marked row, menu item 2 is 取消标记 (remove mark); afterwards the number returns to the
        // strange list, which is back to two rows.
        assertEquals("取消标记", markedMenu.getAdapter().getItem(2));
        markedMenu.performItemClick(null, 2, 2);
        CallerIdFixture.await(() -> !numbers(recognized.listView).contains("02012345678") && strange.callLogs.size() == 2);
    }

    @Test
    public void recognizedShopRowDialsAndOpensDetailAndCorrection() throws Exception {
        // The dial icon has its own handler that starts ACTION_DIAL with a tel: URI, apart from
        // the row click that opens the menu.
        row(recognized.listView, 0).findViewById(R.id.velroto_recognition_iv_dial).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:95000", dial.getDataString());

        recognized.listView.performItemClick(null, 0, 0);
        ListView menu = (ListView) recognized.popupWindow.getContentView().findViewById(R.id.velroto_recognition_mListView);
        assertEquals("详情", menu.getAdapter().getItem(1));
        // From one popup: item 0 adds the number to contacts with ACTION_INSERT_OR_EDIT and the
        // phone extra, item 1 opens the shop detail with shopId, and item 2 opens the correction
        // screen.
        menu.performItemClick(null, 0, 0);
        Intent contact = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, contact.getAction());
        assertEquals("95000", contact.getStringExtra("phone"));
        menu.performItemClick(null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("s95000", detail.getStringExtra("shopId"));
        menu.performItemClick(null, 2, 2);
        Intent correction = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopCorrectionActivity.class.getName(), correction.getComponent().getClassName());
        // The getIntExtra default of 0 means a missing type extra would fail this check as well as
        // a wrong one.
        assertEquals(4, correction.getIntExtra("type", 0));
    }
}
