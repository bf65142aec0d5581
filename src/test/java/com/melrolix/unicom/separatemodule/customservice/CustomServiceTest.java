/*
 * Walks from the home screen to the custom-service screen for a saved number and checks its grid
 * and three contact actions. The number is saved as current before MainActivity starts, and the
 * test waits until the menu data for that number holds customer-service entries, because the grid
 * is built from it. It then checks that the online chat opens RobotActivity with the number, that
 * SMS support opens a composer, and that the roaming hotline dials only after the dialog is
 * confirmed.
 */
package com.melrolix.unicom.separatemodule.customservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.garvalor.icc.view.activity.RobotActivity;
import com.melrolix.unicom.HostTestBase;
import com.melrolix.unicom.basic.datacenter.MenuDataCenter;
import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomServiceTest extends HostTestBase {

    @Test
    public void userTabOpensCustomServiceWithItsMenuRobotSmsAndHotlines() throws Exception {
        new UserManager(app).saveCurrentPhoneNumber("18612345678");
        com.melrolix.unicom.basic.ui.MainActivity main = startMain().get();
        final MenuDataCenter menus = new MenuDataCenter(app);
        // This wait must come before the tab click; without menu data the grid would have no
        // entries to count.
        await(() -> !menus.getMenuData("18612345678", MenuDataCenter.myUnicom_customerService).isEmpty());
        main.findViewById(R.id.main_tab_user_layout).performClick();
        // idle lets the tab switch finish before the user tab's rows are looked up.
        idle();
        main.findViewById(R.id.user_customservice_layout).performClick();
        Intent start = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomServiceActivity.class.getName(), start.getComponent().getClassName());

        CustomServiceActivity service = Robolectric.buildActivity(CustomServiceActivity.class, start).setup().get();
        GridView grid = (GridView) service.findViewById(R.id.customservice_gridview);
        // Exactly one grid entry, which comes from the awaited menu data.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("在线客服", ((TextView) grid.getAdapter().getView(0, null, grid)
                .findViewById(R.id.customservice_gridview_item_textview)).getText().toString());

        service.findViewById(R.id.customeservice_zaixiankefu_layout).performClick();
        Intent robot = shadowOf(service).getNextStartedActivity();
        assertEquals(RobotActivity.class.getName(), robot.getComponent().getClassName());
        // The robot screen receives the saved number under the extra key spelled "telphone".
        assertEquals("18612345678", robot.getStringExtra("telphone"));

        service.findViewById(R.id.customeservice_duanxinkefu_layout).performClick();
        Intent sms = shadowOf(service).getNextStartedActivity();
        // ACTION_SENDTO with an smsto: URI opens a composer addressed to 10010; nothing is sent
        // from here.
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10010", sms.getDataString());

        service.findViewById(R.id.guojimanyou_call_layout).performClick();
        // The hotline row only opens a confirmation dialog; no call Intent is started until its OK
        // button is pressed.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否拨打国际漫游服务专线?",
                ((TextView) ask.findViewById(R.id.custom_dialog_message_textview)).getText().toString());
        ask.findViewById(R.id.custom_dialog_ok_button).performClick();
        Intent call = shadowOf(service).getNextStartedActivity();
        // ACTION_CALL places the call directly, rather than showing the dialer as ACTION_DIAL
        // would.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:18618610010", call.getDataString());
    }
}
