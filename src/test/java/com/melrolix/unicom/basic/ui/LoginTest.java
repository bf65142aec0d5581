/*
 * Covers the host login. A good login leaves the session, the cookies, the numbers and a menu for
 * the user, and a wrong password keeps the screen open with the server's message. A gesture
 * pattern set from the user tab is asked for again when the app returns from the background. draw
 * works the pattern pad by position, and topActivity makes the app see a launcher on top while it
 * is stopped.
 */
package com.melrolix.unicom.basic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.melrolix.unicom.HostTestBase;
import com.melrolix.unicom.basic.datacenter.MenuDataCenter;
import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.R;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends HostTestBase {

    @Test
    public void loginKeepsTheSessionTheNumbersAndTheUsersOwnMenu() throws Exception {
        login("18600000000", "123456");
        UserManager user = new UserManager(app);
        // App.hasLogined, the stored phone and province code, the returned desmobile and the
        // cookie cache are all filled by the one login.
        assertTrue(App.hasLogined());
        assertEquals("18600000000", user.getCurrentPhoneNumber());
        assertEquals("011", user.getCurrentProvinceCode());
        assertFalse(user.getPassBackDesmobile().isEmpty());
        assertFalse(App.getCacheCookiesList().isEmpty());
        // Entry 2 of the user's own menu is titled with the phone number.
        assertEquals("18600000000的专属服务",
                new MenuDataCenter(app).getMenuData("18600000000", MenuDataCenter.myUnicom).get(2).getMenuTitle());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersReason() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_edittext)).setText("18600000000");
        ((EditText) login.findViewById(R.id.login_password_edittext)).setText("000000");
        login.findViewById(R.id.login_button).performClick();
        // Failure shows as a toast with the server's text, and the screen stays open.
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(App.hasLogined());
    }

    /** draws dots on the pattern pad and confirms */
    private static void draw(Activity pad, String dots) {
        // The pad is found by position: the content view's first child, whose child 1 holds the
        // dot keys and child 2 the confirm button.
        android.view.ViewGroup grid = (android.view.ViewGroup) ((android.view.ViewGroup) pad.findViewById(android.R.id.content)).getChildAt(0);
        android.view.ViewGroup keys = (android.view.ViewGroup) grid.getChildAt(1);
        // Dots are the digits 1 to 9, mapped to key indexes 0 to 8; "1235" clicks keys 0, 1, 2 and
        // 4.
        for (char c : dots.toCharArray()) keys.getChildAt(c - '1').performClick();
        grid.getChildAt(2).performClick();
    }

    @Test
    public void comingBackFromAnotherAppAsksForTheGesturePatternAndFailuresGoToLogin() throws Exception {
        App.getSharePreferenceUtil().putBoolean("push_firstsetup", true);
        App.getSharePreferenceUtil().putBoolean("first_steup_for_laidian", true);
        // Auto-login is switched on and the first-run flags are set before the main screen is
        // built.
        new UserManager(app).saveAutoLoginStatus(true);
        login("18600000000", "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        controller.get().findViewById(R.id.main_tab_user_layout).performClick();
        idle();
        controller.get().getSupportFragmentManager().findFragmentByTag(MainActivity.Fragment_User).getView()
                .findViewById(R.id.user_anquanzhongxin_layout).performClick();
        Intent create = shadowOf(controller.get()).getNextStartedActivity();
        ActivityController<LockPatternActivity> creating = Robolectric.buildActivity(LockPatternActivity.class, create).setup();
        draw(creating.get(), "1235");
        // Drawing the same pattern twice creates it, and the pad then finishes.
        draw(creating.get(), "1235");
        assertTrue(creating.get().isFinishing());

        // While the screen stops, the phone reports the launcher on top, so the app sees that it
        // left; on restart the app is on top again.
        topActivity("com.android.launcher", "com.android.launcher.Launcher");
        controller.pause().stop();
        topActivity("com.melrolix.unicom.ui", MainActivity.class.getName());
        controller.restart().start().resume();
        Intent compare = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LockPatternActivity.ACTION_COMPARE_PATTERN, compare.getAction());
        LockPatternActivity pad = Robolectric.buildActivity(LockPatternActivity.class, compare).setup().get();
        // MAX_RETRY wrong patterns make the pad finish and send the user to login marked
        // fromLockPattern, with the stored pattern removed.
        for (int i = 0; i < LockPatternActivity.MAX_RETRY; i++) draw(pad, "9876");
        assertTrue(pad.isFinishing());
        Intent relogin = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        assertEquals("fromLockPattern", relogin.getStringExtra("fromLockPattern"));
        assertFalse(com.melrolix.unicom.separatemodule.security.LockPatternUtil.hasLockPattern(app));
    }
}
