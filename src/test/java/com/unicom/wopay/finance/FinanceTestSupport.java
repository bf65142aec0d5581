package com.unicom.wopay.finance;

import static com.unicom.wopay.WalletTestSupport.keep;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unicom.wopay.WalletTestSupport;
import com.unicom.wopay.account.model.UserInfo;
import com.unicom.wopay.finance.ui.FinanceWebViewActivity;
import com.unicom.wopay.utils.MySharedPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.FinanceBackend;
import stubserver.StubServer;

/** Finance test set-up: a logged-in wallet user, the finance back end, and the H5 page's skip to a screen. */
final class FinanceTestSupport {
    static final String MOBILE = "18612345678";

    private FinanceTestSupport() {
    }

    /** Logs the wallet's test user in (real-name verified) and returns the finance back end. */
    static FinanceBackend login() throws Exception {
        WalletTestSupport.loggedIn(MOBILE, "abc12345");
        MySharedPreferences prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());
        UserInfo info = prefs.getUserInfo();
        info.setRealNameFlag("1");
        prefs.setUserInfo(info);
        FinanceBackend backend = StubServer.start().backend(FinanceBackend.class);
        backend.reset();
        return backend;
    }

    static String user() {
        return new MySharedPreferences(RuntimeEnvironment.getApplication()).getUserNumber();
    }

    /** The intent the finance H5 page starts when its script asks to skip to a screen with string extras. */
    static Intent skip(String className, String... extras) {
        StringBuilder content = new StringBuilder();
        for (int i = 0; i + 1 < extras.length; i += 2) {
            content.append(content.length() == 0 ? "" : ",").append('"').append(extras[i]).append("\":\"")
                    .append(extras[i + 1]).append('"');
        }
        FinanceWebViewActivity page = keep(Robolectric.buildActivity(FinanceWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FinanceWebViewActivity.class))).setup().get();
        page.skip("{\"packageName\":\"" + className + "\",\"needLogin\":\"true\",\"content\":{" + content + "}}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(page).getNextStartedActivity();
    }

    /** Starts the screen an intent names, as the system would. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return keep(Robolectric.buildActivity(type, intent)).setup().get();
    }

    /** Clicks the row of a pull-to-refresh list that shows item (its header row comes first). */
    static void clickRow(com.handmark.pulltorefresh.library.PullToRefreshListView list, int item) {
        android.widget.ListView lv = list.getRefreshableView();
        lv.performItemClick(lv.getAdapter().getView(item + 1, null, lv), item + 1, item + 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Scrolls a pull-to-refresh list to its last row and lets it come to rest there. */
    static void scrollToEnd(com.handmark.pulltorefresh.library.PullToRefreshListView list) {
        android.widget.ListView lv = list.getRefreshableView();
        int rows = lv.getAdapter().getCount();
        list.onScroll(lv, 0, rows, rows);
        list.onScrollStateChanged(lv, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Picks a row of the drop-down list the screen showed last (bank card choice). */
    static void pickFromPopup(int position) {
        android.widget.ListView lv = (android.widget.ListView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The texts of all rows a list's adapter makes, one row a line. */
    static String listText(android.widget.ListView lv) {
        StringBuilder sb = new StringBuilder();
        android.widget.ListAdapter a = lv.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) sb.append(viewText(a.getView(i, null, lv))).append('\n');
        return sb.toString();
    }

    static String viewText(android.view.View v) {
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText() + " ";
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(viewText(g.getChildAt(i)));
        }
        return sb.toString();
    }

    static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the screen has started the next one and starts it. */
    static <T extends Activity> T await(final Activity from, Class<T> type) throws Exception {
        try {
            com.unicom.wopay.WalletTestSupport.waitForStart(from, type);
        } catch (AssertionError e) {
            throw new AssertionError(from.getClass().getSimpleName() + " did not start " + type.getSimpleName()
                    + "; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        return next(from, type);
    }

    /** Starts the screen that from started; one started for a result knows its caller. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(from).peekNextStartedActivityForResult();
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null || !i.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + i);
        }
        T started = start(type, i);
        if (r != null && r.requestCode >= 0) shadowOf(started).setCallingActivity(from.getComponentName());
        return started;
    }

    /** Hands the result a finished screen set back to the screen that started it for that result. */
    static void returnResult(Activity finished, Activity caller) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * The SMS code the back end sent for purpose, once the screen has handled the reply (its
     * button counts down): the screens clear the code field when the reply comes in.
     */
    static String sms(final stubserver.FinanceBackend backend, final String user, final String purpose,
            final Activity screen, final int button) throws Exception {
        com.unicom.wopay.WalletTestSupport.waitFor(() -> backend.smsCode(user, purpose) != null
                && text(screen, button).matches("\\d+.*后重.*"));
        return backend.smsCode(user, purpose);
    }
}
