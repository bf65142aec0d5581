/*
 * Starts app components under Robolectric much as the system would. It resolves an intent,
 * confirms through the package manager that the manifest declares the component, and builds the
 * component. For an activity, it then prints the view tree and any activity it starts next. start
 * picks activity, service or receiver handling from the class's supertype, while the second test
 * walks from the guide screen through every main tab. The helpers are shared by both tests: onTop
 * is always called before an activity is built, so the running-task list already names that
 * activity when it starts.
 */
package com.melrolix.unicom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TabHost;
import android.widget.TextView;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.melrolix.unicom.basic.ui.GuideActivity;
import com.melrolix.unicom.basic.ui.MainActivity;
import stubserver.StubServer;

/**
 * The program's start under Robolectric, its host: the Application, then the manifest's launcher, with the stand-in
 * server up; prints what the screen shows. It is also the README's start command:
 * {@code mvn -q test -Dtest=StartTest -Dcomponent=<class> -Dextras='key=value;key=value' [-Daction=...]} starts any
 * component the manifest declares, as the system would for another app's intent.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // An empty component property selects the launcher. Otherwise the action property is
        // paired with the named class; when that property is unset, the action is null.
        String component = System.getProperty("component", "");
        Intent intent = component.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(System.getProperty("action")).setClassName(app, component);
        // getLaunchIntentForPackage returns null when no launcher activity is declared for the
        // package.
        assertNotNull("no launcher in the manifest", intent);
        // Extras are semicolon-separated pairs split at the first '=', so a=b=c gives key a and
        // value b=c. A pair with no '=', or one that starts with it, is skipped, as is the single
        // empty string that an unset property splits into. Every value is put as a String.
        for (String pair : System.getProperty("extras", "").split(";")) {
            int i = pair.indexOf('=');
            if (i > 0) intent.putExtra(pair.substring(0, i).trim(), pair.substring(i + 1).trim());
        }
        ComponentName name = intent.getComponent();
        // Class.forName throws, failing the test, when the named class is not on the test
        // classpath.
        Class<?> type = Class.forName(name.getClassName());
        PackageManager pm = app.getPackageManager();
        System.out.println("== start " + name.getClassName());
        // The first matching supertype decides. A class that is not an activity, a service or a
        // receiver gets only the start line printed.
        if (Activity.class.isAssignableFrom(type)) {
            // These info lookups throw NameNotFoundException for a component the manifest does not
            // declare, which stops the run before anything is built.
            pm.getActivityInfo(name, 0);
            onTop(name);
            Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
            settle();
            print(activity.getWindow().getDecorView(), "");
            // peek leaves the intent queued; it is only printed here.
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null) System.out.println("== it starts " + next);
        } else if (Service.class.isAssignableFrom(type)) {
            pm.getServiceInfo(name, 0);
            // startCommand(0, 1) delivers the intent with no flags and start id 1.
            Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1);
            idle();
            System.out.println("== service running");
        } else if (BroadcastReceiver.class.isAssignableFrom(type)) {
            pm.getReceiverInfo(name, 0);
            // A receiver is built through its no-argument constructor and called directly, not
            // through a broadcast, so it must have such a constructor.
            type.asSubclass(BroadcastReceiver.class).getDeclaredConstructor().newInstance().onReceive(app, intent);
            idle();
            System.out.println("== broadcast delivered");
        }
    }

    /** The launcher's guide pages lead to MainActivity, which opens its four tabs on Home. */
    @Test
    public void launcherLeadsToMainActivityWithFourTabs() {
        StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());
        onTop(launch.getComponent());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        // The skip text on the guide screen is what starts MainActivity; the started intent is
        // taken from the shadow and then built.
        guide.findViewById(R.id.welcome_tiaoguo_textview).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        onTop(next.getComponent());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        System.out.println("== start " + MainActivity.class.getName());
        print(main.getWindow().getDecorView(), "");
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        assertEquals(MainActivity.Fragment_Home, tabs.getCurrentTabTag());
        // The clicks run Service, Shop, User, then Home, starting from Home. Each target differs
        // from the tab before it, so every assertion proves that a click switched tabs, and the
        // last one proves that Home can be reached again.
        int[] buttons = {R.id.main_tab_service_layout, R.id.main_tab_shop_layout, R.id.main_tab_user_layout,
                R.id.main_tab_home_layout};
        String[] tags = {MainActivity.Fragment_Service, MainActivity.Fragment_Shop, MainActivity.Fragment_User,
                MainActivity.Fragment_Home};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            idle();
            assertEquals(tags[i], tabs.getCurrentTabTag());
        }
    }

    /** As the system does, reports the started screen as the top of the running task. */
    static void onTop(ComponentName name) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = name;
        task.baseActivity = name;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // setTasks replaces the whole list, so only the most recent onTop component is reported.
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the screen's requests come back (about two seconds), as a user waits before reading it. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of 100 ms let replies from real threads arrive, and each idle runs the
        // callbacks they posted.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            idle();
        }
    }

    /** Prints each visible view: its type, id and text. */
    static void print(View v, String indent) {
        // INVISIBLE and GONE views are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v instanceof CompoundButton) line.append(((CompoundButton) v).isChecked() ? " [on]" : " [off]");
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are printed depth-first, indented two spaces deeper per level.
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
        }
    }
}
