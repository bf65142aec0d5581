/*
 * Drives wallet screens under Robolectric for the tests. server() readies the app object and the
 * backend, and launch, follow and loggedIn build screens and record them with keep. type and click
 * act on views, and the waitFor family runs the main looper until a condition holds. Every screen
 * built here lands in one static list that closeScreens empties newest first, so each test must
 * end with closeScreens or its screens carry into the next. click and type idle the main looper
 * themselves, so work queued there has run when they return; replies from other threads still need
 * waitFor.
 */
package com.unicom.wopay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.unicom.wopay.main.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.WopayBackend;

/** Shared set-up of the wallet tests: the stand-in server, the wallet handed the program's Application, waiting. */
public final class WalletTestSupport {
    private WalletTestSupport() {
    }

    /** The screens the running test started, oldest first. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /** Keeps a screen the test builds, so that closeScreens ends it when the test ends. */
    public static <T extends Activity> ActivityController<T> keep(ActivityController<T> screen) {
        screens.add(screen);
        return screen;
    }

    /**
     * Ends the screens the test started, newest first, as the system does: onPause, onStop and onDestroy end their
     * timers, requests and subscriptions, which would otherwise run on into later tests. Each test class calls it @After.
     */
    public static void closeScreens() {
        // Removing from the end keeps the indices valid and leaves the list empty; close() runs
        // the lifecycle calls each controller has not yet run.
        for (int i = screens.size() - 1; i >= 0; i--) screens.remove(i).close();
    }

    /** Starts the stand-in server and returns the wallet's back end. */
    public static WopayBackend server() {
        Application app = RuntimeEnvironment.getApplication();
        // the program's App hands the wallet its Application; a plain Application (App not built) does not
        if (MyApplication.appContext != app) {
            // Runs whenever appContext is not this test's Application, as after Robolectric makes
            // a new Application for another test.
            new MyApplication(app).onCreate();
        }
        return StubServer.start().backend(WopayBackend.class);
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 30 000 ms of wall time. Each pass runs everything queued on the main
        // looper, checks the condition, then sleeps 20 ms so replies from other threads can
        // arrive. About 1 500 passes fit before the AssertionError.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /**
     * Only the most recent toast counts: a matching toast followed by another one does not end the
     * wait.
     */
    public static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Peeks without consuming, so follow can still take the same intent. It matches on the full
     * class name of the intent's component, and an intent without a component never matches.
     */
    public static void waitForStart(final Activity activity, final Class<?> next) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent i = shadowOf(activity).peekNextStartedActivity();
                return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(next.getName());
            }
        });
    }

    /** Waits for the screen to start the next one and starts it the same way. */
    public static <T extends Activity> T follow(Activity from, Class<T> next) throws Exception {
        waitForStart(from, next);
        // getNextStartedActivity consumes the intent that waitForStart only peeked at, and the new
        // screen is built from that exact intent so its extras carry over.
        return keep(org.robolectric.Robolectric.buildActivity(next, shadowOf(from).getNextStartedActivity())).setup().get();
    }

    /**
     * Extras go in as name, value pairs of strings: launch(X, "mobile", "131") puts one extra. A
     * trailing name with no value is dropped, since the loop needs i + 1 within bounds.
     */
    public static <T extends Activity> T launch(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i + 1 < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return keep(org.robolectric.Robolectric.buildActivity(type, intent)).setup().get();
    }

    /** Taps a view as a person would: a disabled or hidden view takes no tap. */
    public static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        // a person takes longer than the screens' double-click guard between two taps
        com.unicom.wopay.utils.ContinuationClickUtils.initLastClickTime();
        // A tap on a disabled or hidden view is skipped silently, so a test that clicks too early
        // fails later in a wait rather than here.
        if (v.isEnabled() && v.isShown()) v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setText fires the field's text watchers, and the looper is then idled so work queued in
     * reaction has run.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the wallet in as the user of a mobile through the plug-in login screen ("binded": straight to DL04). */
    public static void loggedIn(String mobile, String password) throws Exception {
        // Also readies the app and backend. The account must already exist in the backend, and the
        // method returns only once the success toast shows; otherwise waitFor fails after 30 s.
        server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.unicom.wopay.account.ui.PluginLoginActivity.class)
                .putExtra("mobileNum", mobile).putExtra("exUserId", "EX" + mobile).putExtra("userId", "").putExtra("type", "binded");
        Activity login = keep(org.robolectric.Robolectric.buildActivity(com.unicom.wopay.account.ui.PluginLoginActivity.class, intent)).setup().get();
        type(login, R.id.wopay_account_plugin_login_loginPassEdt, password);
        click(login, R.id.wopay_account_plugin_login_submitBtn);
        waitForToast("登录成功.");
    }
}
