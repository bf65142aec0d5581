/*
 * Covers the black and white list screens: adding numbers by hand, from contacts and from the
 * inbox, renaming entries, and deleting several in delete mode. Throughout, it checks that the
 * stored lists, the toasts and the engine's in-memory lists agree. Each screen hosts a
 * ListFragment in R.id.content_fragment. The bottom button opens an OperFrameDialog menu whose
 * item 0 starts the contact chooser and item 2 the manual entry dialog. confirm then fills in and
 * confirms whichever FrameDialog was shown last.
 */
package com.solsalix.extlib.smsfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.solsalix.extlib.smsfilter.data.BlackListData;
import com.solsalix.extlib.smsfilter.data.WhiteListData;
import com.solsalix.extlib.smsfilter.widget.FrameDialog;
import com.solsalix.extlib.smsfilter.widget.OperFrameDialog;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ListsTest extends FilterTestBase {

    private static ListFragment page(FragmentActivity activity) {
        return (ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
    }

    private static String rowText(ListFragment page, int row) {
        // A fresh row view from the adapter. Once a name is set, the number field shows that name,
        // as the rename assertions show.
        View v = page.getListAdapter().getView(row, null, page.getListView());
        return ((TextView) v.findViewById(R.id.sms_blacklist_number)).getText().toString();
    }

    /** Fills the number and name of the open dialog and confirms it. */
    private static void confirm(String number, String name) {
        // A null number leaves the number field as it is, which is how a rename dialog opened from
        // an existing row is confirmed.
        FrameDialog dialog = (FrameDialog) ShadowDialog.getLatestDialog();
        if (number != null) ((EditText) dialog.findViewById(R.id.edit_num)).setText(number);
        ((EditText) dialog.findViewById(R.id.edit_name)).setText(name);
        dialog.findViewById(R.id.right_btn).performClick();
    }

    @Test
    public void blackListAddsByHandRenamesAndDeletesSeveralKeepingTheEngineInStep() throws Exception {
        SmsFilterEngine engine = enableFilter();
        BlackListActivity activity = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        ListFragment page = page(activity);
        // The adapter is set only after the list has loaded, so the test waits for it before
        // adding anything.
        waitFor(() -> page.getListAdapter() != null);

        for (String number : new String[] {"13900000051", "13900000052"}) {
            activity.findViewById(R.id.bottom_btn).performClick();
            ((OperFrameDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
            confirm(number, "");
            assertEquals("添加黑名单成功", toast());
        }
        activity.findViewById(R.id.bottom_btn).performClick();
        ((OperFrameDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // A number already on the list is refused with a toast, and the count stays at 2.
        confirm("13900000051", "");
        assertEquals("该号码已在黑名单中", toast());
        assertEquals(2, page.getListAdapter().getCount());
        assertTrue(engine.isExistBlackList("13900000052"));

        // Outside delete mode, a row click opens the rename dialog for that row; row 0 is
        // 13900000051, as the stored name shows.
        page.getListView().performItemClick(null, 0, 0);
        confirm(null, "贷款推销");
        assertEquals("贷款推销", BlackListData.getBlacks(app).get("13900000051"));
        assertEquals("贷款推销", rowText(page, 0));

        // sms_btn switches to delete mode, all_btn checks every row (2 here), and del_btn removes
        // the checked entries from storage and from the engine.
        activity.findViewById(R.id.sms_btn).performClick(); // delete mode
        ListView list = page.getListView();
        activity.findViewById(R.id.all_btn).performClick();
        assertEquals(2, list.getCheckedItemCount());
        activity.findViewById(R.id.del_btn).performClick();
        assertTrue(BlackListData.getBlacks(app).isEmpty());
        assertFalse(engine.isExistBlackList("13900000051"));
        // With the list empty, the delete-mode button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.sms_btn).getVisibility());
        addByHand(activity, "13900000053"); // delete mode ended with the last entry: a click renames again
        page.getListView().performItemClick(null, 0, 0);
        confirm(null, "催收");
        assertEquals("催收", rowText(page, 0));
    }

    private static void addByHand(FragmentActivity activity, String number) {
        activity.findViewById(R.id.bottom_btn).performClick();
        ((OperFrameDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        confirm(number, "");
    }

    @Test
    public void whiteListLeavesDeleteModeWhenEmptiedSoANewEntryCanBeRenamed() throws Exception {
        enableFilter();
        WhiteListActivity activity = Robolectric.buildActivity(WhiteListActivity.class).setup().get();
        ListFragment page = page(activity);
        waitFor(() -> page.getListAdapter() != null);
        addByHand(activity, "13900000081");
        activity.findViewById(R.id.sms_btn).performClick(); // delete mode
        activity.findViewById(R.id.all_btn).performClick();
        activity.findViewById(R.id.del_btn).performClick();
        assertTrue(WhiteListData.getWhitePhones(app).isEmpty());

        addByHand(activity, "13900000082");
        // A click on the new row opens the rename dialog rather than checking the row, which shows
        // that emptying the list left delete mode.
        page.getListView().performItemClick(null, 0, 0);
        confirm(null, "同事");
        assertEquals("同事", rowText(page, 0));
    }

    @Test
    public void listsTakeNumbersFromContactsAndFromTheInbox() throws Exception {
        SmsFilterEngine engine = enableFilter();
        // This number is stored as 13900000061: taking it from contacts removes the +86 prefix,
        // the spaces and the dashes, as the map below asserts.
        addContact("李四", "+86 139-0000-0061");
        addContact("王五", "13900000062");
        BlackListActivity black = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        // Menu item 0 does not add anything itself; it starts ChoiceContactsActivity for a result.
        black.findViewById(R.id.bottom_btn).performClick();
        ((OperFrameDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent pick = shadowOf(black).getNextStartedActivity();
        assertEquals(ChoiceContactsActivity.class.getName(), pick.getComponent().getClassName());

        ChoiceContactsActivity contacts = Robolectric.buildActivity(ChoiceContactsActivity.class, pick).setup().get();
        ListFragment choose = page(contacts);
        waitFor(() -> choose.getListAdapter() != null);
        // Both contacts are listed, and row 0 is 李四, as the stored map shows.
        assertEquals(2, choose.getListAdapter().getCount());
        choose.getListView().setItemChecked(0, true);
        contacts.findViewById(R.id.bottom_btn).performClick();
        // Confirming the choice adds the number to the stored black list and to the engine before
        // the chooser returns RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
        Map<String, String> blacks = BlackListData.getBlacks(app);
        assertEquals(Collections.singletonMap("13900000061", "李四"), blacks);
        assertTrue(engine.isExistBlackList("13900000061"));

        addInboxSms("13900000061", "already black");
        addInboxSms("13900000063", "明天见");
        // black set to false sends the chosen senders to the white list.
        Intent fromInbox = new Intent(app, ChoiceSmsActivity.class).putExtra("black", false);
        ChoiceSmsActivity sms = Robolectric.buildActivity(ChoiceSmsActivity.class, fromInbox).setup().get();
        ListFragment chooseSms = page(sms);
        waitFor(() -> chooseSms.getListAdapter() != null);
        // Only one row, though the inbox holds two messages: the sender already on the black list
        // is not offered.
        assertEquals(1, chooseSms.getListAdapter().getCount());
        chooseSms.getListView().setItemChecked(0, true);
        sms.findViewById(R.id.bottom_btn).performClick();
        assertEquals(new HashSet<>(Collections.singletonList("13900000063")), WhiteListData.getWhitePhones(app));
        assertTrue(engine.isExistWhiteList("13900000063"));
        assertEquals("添加白名单成功", toast());
    }
}
