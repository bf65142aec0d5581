/*
 * Follows the app from the guide to the main screen. It covers skipping the guide, the tab bar and
 * its highlight colour, the stored menu data, the update prompt and back-key handling.
 * MainActivity is built either from the intent the guide started or through startMain, then driven
 * with clicks and onKeyDown calls. The update test changes the server's version entry and restores
 * it in finally, so later tests start from the reset entry.
 */
package com.melrolix.unicom.basic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.melrolix.unicom.HostTestBase;
import com.melrolix.unicom.basic.datacenter.MenuDataCenter;
import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest extends HostTestBase {

    @Test
    public void guideSkipsToMainWhichShowsItsTabsAndStoresTheSiteMap() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.welcome_tiaoguo_textview).performClick();
        // The skip control must start MainActivity and finish the guide. That same intent is then
        // used to build the main activity.
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("首页", ((TextView) main.findViewById(R.id.main_tab_home_textview)).getText().toString());
        // The home tab starts out selected, and the same colour value is checked again on the user
        // tab once it is chosen.
        assertEquals(0xFFFE8D1F, ((TextView) main.findViewById(R.id.main_tab_home_textview)).getCurrentTextColor());
        final MenuDataCenter menus = new MenuDataCenter(app);
        // Menu data arrives later, so the first home menu title is read only after isExitsData
        // reports that data is present.
        await(() -> menus.isExitsData());
        assertEquals("话费查询", menus.getMenuData("0", MenuDataCenter.home).get(0).getMenuTitle());

        // Each other tab is clicked in turn with idle after each, which leaves the user tab last,
        // so its fragment should be the visible one.
        for (int tab : new int[] {R.id.main_tab_service_layout, R.id.main_tab_shop_layout, R.id.main_tab_user_layout}) {
            main.findViewById(tab).performClick();
            idle();
        }
        Fragment user = main.getSupportFragmentManager().findFragmentByTag(MainActivity.Fragment_User);
        assertTrue(user instanceof UserFragment && user.isVisible());
        assertEquals(0xFFFE8D1F, ((TextView) main.findViewById(R.id.main_tab_user_textview)).getCurrentTextColor());
    }

    @Test
    public void advisedUpdateAsksAndOpensTheNewVersionInTheBrowser() throws Exception {
        // The four strings feed, in order of use, the stored update description, the dialog
        // message and the address the OK button opens.
        server.versions.put("android@3.0", new String[] {"1", "修复已知问题", "发现新版本3.1，是否升级？", "http://m.client.carrier.example/download/app.apk"});
        try {
            MainActivity main = startMain().get();
            await(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("发现新版本3.1，是否升级？",
                    ((TextView) dialog.findViewById(R.id.custom_dialog_message_textview)).getText().toString());
            assertEquals("修复已知问题", App.getSharePreferenceUtil().getString("versionupdate_desc"));
            dialog.findViewById(R.id.custom_dialog_ok_button).performClick();
            Intent browser = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("http://m.client.carrier.example/download/app.apk", browser.getDataString());
        } finally {
            server.versions.put("android@3.0", new String[] {"0", "", "", ""});
        }
    }

    @Test
    public void backFirstClosesThePopUpAdvertThenTwiceExitsAndForgetsTheLogin() throws Exception {
        MainActivity main = startMain().get();
        View popUp = main.findViewById(R.id.dropout_advertise_view);
        // Back is sent only once the pop-up advert is on screen, because the first press is
        // expected to hide it.
        await(popUp::isShown);
        // A login flag and a saved number are set here, so the exit can be shown to clear them.
        App.setLogined(true);
        UserManager user = new UserManager(app);
        user.saveCurrentPhoneNumber("18600000000");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(popUp.isShown());
        // The second press shows the exit toast without finishing. The third press finishes the
        // activity, clears the login and sets the stored number to 0.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        idle();
        assertEquals("再按一次退出手机营业厅", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        assertFalse(App.hasLogined());
        assertEquals("0", user.getCurrentPhoneNumber());
    }
}
