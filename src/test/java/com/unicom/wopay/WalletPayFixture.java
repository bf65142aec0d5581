/*
 * Sets up signed-in wallet users and drives the wallet screens in tests. signIn creates a fresh
 * back-end account and writes the matching user into the app's preferences. The other helpers run
 * the main looper and click views found by their text. Tests sign in first, then tap views and
 * call idleUntil to wait for replies. tap and tapItem reset the click guard each time, so taps in
 * quick succession are not dropped.
 */
package com.unicom.wopay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.unicom.wopay.account.model.UserInfo;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.MySharedPreferences;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.PayBackend;
import stubserver.StubServer;
import stubserver.WopayBackend;

/** Part C tests: a signed-in wallet user whose back-end account is fresh for each test. */
public final class WalletPayFixture {
    /**
     * Counts signIn calls across the whole run and is never reset, so each user gets a new serial;
     * past 9999, the %04d serial grows to five digits.
     */
    private static int users;

    private WalletPayFixture() {
    }

    public static PayBackend backend() {
        return StubServer.start().backend(PayBackend.class);
    }

    /** Starts the stand-in server and the wallet, signs in a new user (pay password 123456) and returns its account. */
    public static PayBackend.Account signIn() {
        Application app = RuntimeEnvironment.getApplication();
        // The first call gives serial 0001, so the mobile is 13900130001 and the id number is
        // 110101199003000017.
        String serial = String.format("%04d", ++users);
        String mobile = "1390013" + serial, idNumber = "1101011990030" + serial + "7";
        // The server account comes first because its userNumber is the key the preferences and
        // UserInfo below are written with.
        WopayBackend.Account shared = WalletTestSupport.server().addAccount(mobile, "abc12345", "123456");
        shared.realName = "张三";
        shared.idNumber = idNumber;
        // The real-name fields set on the server account are repeated in UserInfo below, so the
        // server and the app agree.
        shared.realNameLevel = "2";
        String userNo = shared.userNumber;
        UserInfo user = new UserInfo();
        user.setUserNo(userNo);
        user.setMobile(mobile);
        user.setRealName("张三");
        user.setIdCardNo(idNumber);
        user.setRealNameLevel("2");
        user.setBindCardState("1");
        // These preferences hold the signed-in user's number, mobile and details for the wallet
        // screens.
        MySharedPreferences prefs = new MySharedPreferences(app);
        prefs.setUserNumber(userNo);
        prefs.setMobile(mobile);
        prefs.setUserInfo(user);
        // Returns the pay back end's record of the same user, looked up by number and mobile.
        return backend().account(userNo, mobile);
    }

    /**
     * Runs the main looper until the condition holds (network replies arrive on it), at most 20 s; each round also
     * moves the looper's clock on by 100 ms, so delayed posts and count-down timers fire.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // The condition is checked only after idling, so even one that is already true costs
            // one 100 ms step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) return;
            // The deadline is checked only after a failed check, so a condition met on the last
            // round still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // A short real sleep lets work on other threads post its results before the next
            // round.
            Thread.sleep(20);
        }
    }

    /** The first view under root showing exactly this text, or null. */
    public static View findText(View root, String text) {
        // Searches depth-first, parent before children. The whole text must match, and Button and
        // other TextView subclasses count too.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps a view as a user would: not within the screens' 800 ms double-tap guard; a disabled or hidden view takes no tap. */
    public static void tap(View view) {
        // Resets the guard's last click time, so this tap is never taken as a double tap of the
        // previous one.
        ContinuationClickUtils.initLastClickTime();
        if (view.isEnabled() && view.isShown()) view.performClick();
        // Idles even when the view took no tap, so any posted work still runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a list row (positions count the list's header row). */
    public static void tapItem(ListView list, int position) {
        ContinuationClickUtils.initLastClickTime();
        // Unlike tap, this does not check whether the list is enabled or shown.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the button with this text in the dialog shown last. */
    public static void clickInDialog(String text) {
        View button = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        // Fails with the missing text named, rather than with a NullPointerException inside tap.
        assertTrue("no " + text + " in the dialog", button != null);
        tap(button);
    }

    /** Clicks the item with this text in the popup window shown last. */
    public static void clickInPopup(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View item = findText(popup.getContentView(), text);
        assertTrue("no " + text + " in the popup", item != null);
        tap(item);
    }
}
