/*
 * Provides the shared setup for host application tests. hostUp starts a StubServer backend, points
 * two static helpers at this test's Application and sets the running-task list. Screens opened
 * through open are tracked so that closeScreens destroys them after each test. await and idle let
 * background HTTP calls and main-looper work finish before a test asserts.
 */
package com.melrolix.unicom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import android.widget.EditText;

import com.melrolix.unicom.basic.ui.LoginActivity;
import com.melrolix.unicom.basic.ui.MainActivity;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import stubserver.HostBackend;
import stubserver.StubServer;

/**
 * Host tests: the stand-in server up, and the task list a phone would report (the program's own screens check
 * getRunningTasks(1).get(0); Robolectric lists no task unless told).
 */
public abstract class HostTestBase {

    protected Context app;
    protected HostBackend server;
    /** the screens the running test opened; its end destroys them */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void hostUp() {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start().backend(HostBackend.class);
        // each test is a new process: static helpers made from the previous test's Application go
        renew(com.melrolix.unicom.basic.server.LoginManager.class, "userManager", new com.melrolix.unicom.basic.server.UserManager(app));
        renew(com.melrolix.unicom.common.DeviceHelper.class, "preference", App.getSharePreferenceUtil());
        // By default the host's main screen is reported on top; tests that simulate leaving the
        // app call topActivity again.
        topActivity("com.melrolix.unicom.ui", "com.melrolix.unicom.basic.ui.MainActivity");
    }

    /** destroys the test's screens as the system does, the last opened first, so that their own onDestroy ends their timers and threads */
    @After
    public void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).close();
        // Clearing the list means a controller is never closed twice.
        screens.clear();
    }

    /** opens a screen as the system does and keeps it, so that the test's end destroys it */
    protected <T extends Activity> ActivityController<T> open(ActivityController<T> screen) {
        // The controller is recorded before setup, so a screen whose setup throws is still closed
        // at the end.
        screens.add(screen);
        return screen.setup();
    }

    private static void renew(Class<?> owner, String field, Object value) {
        // A renamed or missing field becomes an IllegalStateException, which fails every test's
        // setup.
        try {
            java.lang.reflect.Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** the activity the phone reports on top of the running task */
    protected void topActivity(String pkg, String cls) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, cls);
        // setTasks replaces the whole list, so only this one task is reported.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** the main screen as the guide opens it, past its first-run questions */
    protected ActivityController<MainActivity> startMain() {
        App.getSharePreferenceUtil().putBoolean("push_firstsetup", true);
        App.getSharePreferenceUtil().putBoolean("first_steup_for_laidian", true);
        return open(Robolectric.buildActivity(MainActivity.class));
    }

    /** logs in through the login screen as the user would */
    protected void login(String account, String password) throws InterruptedException {
        // The login screen is built directly, not through open, so closeScreens does not destroy
        // it; a successful login finishes it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_edittext)).setText(account);
        ((EditText) login.findViewById(R.id.login_password_edittext)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        await(login::isFinishing);
    }

    /** runs the main looper until cond holds (the program's HTTP calls run on their own threads) */
    protected static void await(BooleanSupplier cond) throws InterruptedException {
        // The loop runs at most 800 rounds of idling and a 25 ms sleep, about 20 seconds plus the
        // idling time.
        for (int i = 0; i < 800 && !cond.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        // A last idle and check after the loop lets a condition that turns true during the final
        // sleep still pass; otherwise the assertion fails with "timed out".
        idle();
        assertTrue("timed out", cond.getAsBoolean());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
