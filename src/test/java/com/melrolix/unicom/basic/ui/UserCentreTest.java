/*
 * Checks the user tab before and after login. It covers the logged-out layout, the number and
 * account summary shown after login, logout through a confirm dialog, and switching between
 * numbers bound to a mail login. Login goes through the base class helper, and the controller's
 * pause and resume is what brings the fragment up to date. Summary rows and number changes arrive
 * later, so they are awaited.
 */
package com.melrolix.unicom.basic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrolix.unicom.HostTestBase;
import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest extends HostTestBase {

    @Test
    public void afterLoginTheUserTabShowsTheNumberAndAccountSummaryAndLogoutClearsThem() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        main.findViewById(R.id.main_tab_user_layout).performClick();
        idle();
        View user = main.getSupportFragmentManager().findFragmentByTag(MainActivity.Fragment_User).getView();
        assertEquals(View.VISIBLE, user.findViewById(R.id.user_info_unlogin_layout).getVisibility());
        // While logged out, the login button starts LoginActivity.
        user.findViewById(R.id.user_info_login_button).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        login("18600000000", "123456");
        // Pausing and resuming after login lets the tab pick up the new login state.
        controller.pause().resume();
        LinearLayout summary = (LinearLayout) user.findViewById(R.id.user_info_bottom_autofill_layout);
        // Three summary rows are expected, and the first one is named as the balance item.
        await(() -> summary.getChildCount() == 3);
        assertEquals("18600000000", ((TextView) user.findViewById(R.id.user_currentmobile_textview)).getText().toString());
        assertEquals("话费余额", ((TextView) summary.getChildAt(0).findViewById(R.id.user_account_item_name)).getText().toString());

        user.findViewById(R.id.user_logout_button).performClick();
        // Confirming the dialog must clear the login, set the stored number to 0 and show the
        // logged-out layout again.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_button).performClick();
        idle();
        assertFalse(App.hasLogined());
        assertEquals("0", new UserManager(app).getCurrentPhoneNumber());
        assertEquals(View.VISIBLE, user.findViewById(R.id.user_info_unlogin_layout).getVisibility());
    }

    @Test
    public void aMailAccountSwitchesBetweenItsBoundNumbers() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        main.findViewById(R.id.main_tab_user_layout).performClick();
        // After a mail login the tab shows a bound phone number, not the mail address.
        login("user@example.com", "123456");
        controller.pause().resume();
        View user = main.getSupportFragmentManager().findFragmentByTag(MainActivity.Fragment_User).getView();
        TextView number = (TextView) user.findViewById(R.id.user_currentmobile_textview);
        assertEquals("18600000001", number.getText().toString());

        // The account row opens a chooser that lists two bound numbers; picking the second
        // switches to a fixed-line number.
        user.findViewById(R.id.user_info_afterlogin_account_layout).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView numbers = (ListView) chooser.findViewById(R.id.user_changemobile_listview);
        assertEquals(2, numbers.getAdapter().getCount());
        shadowOf(numbers).performItemClick(1);
        await(() -> "01012345678".equals(number.getText().toString()));
        // The switch stores type 02 and keeps the user logged in. The bottom text names the
        // fixed-line type once it has loaded.
        assertEquals("02", new UserManager(app).getCurrentPhoneType());
        await(() -> ((TextView) user.findViewById(R.id.user_info_bottom_exception_textview)).getText().toString().contains("固话"));
        assertTrue(App.hasLogined());
    }
}
