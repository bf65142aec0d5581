package com.garvalor.icc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvalor.icc.ctrl.LocalProp;
import com.garvalor.icc.database.DBOperator;
import com.garvalor.icc.model.vo.SystemProp;
import com.garvalor.icc.shop.ShopGuideTest;
import com.garvalor.icc.util.C;
import com.garvalor.icc.view.activity.AppraiseActivity;
import com.garvalor.icc.view.activity.CameraActivity;
import com.garvalor.icc.view.activity.LeavewordAtivity;
import com.garvalor.icc.view.activity.ManActivity;
import com.garvalor.icc.view.activity.R;
import com.garvalor.icc.view.activity.RobotActivity;
import com.garvalor.icc.view.activity.SelectPicturePopupWindow;
import com.garvalor.icc.view.activity.WaitActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.IccBackend;
import stubserver.StubServer;

/** Customer care as the host starts it: RobotActivity with the phone number, then the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class CustomerCareTest {
    static final String PHONE = "13012345678";
    /** The screens the running test opened; closeScreens destroys them as the system does. */
    static final List<ActivityController<?>> screens = new ArrayList<>();
    IccBackend server;

    @Before
    public void setUp() {
        server = StubServer.start().backend(IccBackend.class);
        C.whichpage = -1;
        C.isInit = true;
    }

    @After
    public void tearDown() {
        closeScreens();
    }

    /** Opens a screen as the system does and keeps its controller, so that the test's end destroys it. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        screens.add(screen);
        return screen.setup().get();
    }

    /** Destroys the screens a test opened, the last first, so that their own onDestroy ends their timers and threads. */
    public static void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).close();
        screens.clear();
    }

    /** The host's entry: RobotActivity with "telphone"; it initialises (5000) with the chat server. */
    RobotActivity startRobot() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RobotActivity.class).putExtra("telphone", PHONE);
        RobotActivity robot = open(RobotActivity.class, intent);
        await(() -> SystemProp.getInstance().get("satis") != null);
        return robot;
    }

    @Test
    public void robotAnswersQuestionsWithSuggestionsAndVotes() throws Exception {
        RobotActivity robot = startRobot();
        ((EditText) robot.findViewById(R.id.message_input_editText)).setText("怎么查话费");
        robot.findViewById(R.id.message_input_sendButton).performClick();
        ViewGroup list = robot.findViewById(R.id.message_list_list);
        await(() -> text(list).contains("CXHF"));
        assertTrue(text(list), text(list).contains("怎么查话费"));
        assertTrue(text(list).contains("如何充值"));
        assertTrue(text(list).contains("已解决"));
    }

    @Test
    public void queueLeadsToAgentChatKeptInHistory() throws Exception {
        startRobot();
        WaitActivity wait = open(WaitActivity.class, null);
        await(() -> shadowOf(wait).peekNextStartedActivity() != null);
        Intent next = shadowOf(wait).getNextStartedActivity();
        assertEquals(ManActivity.class.getName(), next.getComponent().getClassName());

        ManActivity man = open(ManActivity.class, next);
        ViewGroup list = man.findViewById(R.id.message_list_list);
        await(() -> text(list).contains("很高兴为您服务"));
        ((EditText) man.findViewById(R.id.message_input_editText)).setText("宽带无法上网");
        man.findViewById(R.id.message_input_sendButton).performClick();
        await(() -> text(list).contains("已收到您的问题“宽带无法上网”"));
        await(() -> new DBOperator(man).getChatList(null).toString().contains("宽带无法上网"));
    }

    @Test
    public void leaveMessageIsSavedAndListed() throws Exception {
        startRobot();
        LeavewordAtivity leave = open(LeavewordAtivity.class, null);
        assertEquals(PHONE, ((TextView) leave.findViewById(R.id.et_phone)).getText().toString());
        ((EditText) leave.findViewById(R.id.et_msg)).setText("营业厅地址在哪里");
        leave.findViewById(R.id.et_submit).performClick();
        ListView list = leave.findViewById(R.id.lv_leaveword);
        await(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("营业厅地址在哪里", server.leaveWords(PHONE).get(0).getString("lwMsg"));
    }

    @Test
    public void leftLeaveScreenTakesNoLaterReply() throws Exception {
        RobotActivity robot = startRobot();
        LocalProp.setMY_NAME("13012345670"); // another caller than leaveMessageIsSavedAndListed's
        LeavewordAtivity leave = open(LeavewordAtivity.class, null);
        ((EditText) leave.findViewById(R.id.et_msg)).setText("营业厅地址在哪里");
        synchronized (server) { // the server answers the save only after the user has left
            leave.findViewById(R.id.et_submit).performClick();
            screens.remove(screens.size() - 1).close();
        }
        ((EditText) robot.findViewById(R.id.message_input_editText)).setText("怎么查话费");
        robot.findViewById(R.id.message_input_sendButton).performClick(); // its answer comes after the save's
        await(() -> text(robot.findViewById(R.id.message_list_list)).contains("CXHF"));
        assertEquals("营业厅地址在哪里", ((EditText) leave.findViewById(R.id.et_msg)).getText().toString());
    }

    @Test
    public void addPictureOffersCamera() throws Exception {
        startRobot();
        LeavewordAtivity leave = open(LeavewordAtivity.class, null);
        leave.findViewById(R.id.iv_add_picture).performClick();
        Intent popup = shadowOf(leave).getNextStartedActivity();
        assertEquals(SelectPicturePopupWindow.class.getName(), popup.getComponent().getClassName());
        SelectPicturePopupWindow window = open(SelectPicturePopupWindow.class, popup);
        window.findViewById(R.id.btn_take_photo).performClick();
        assertEquals(CameraActivity.class.getName(), shadowOf(window).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ratingIsSentToServer() throws Exception {
        startRobot();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppraiseActivity.class).putExtra("needExit", false);
        AppraiseActivity appraise = open(AppraiseActivity.class, intent);
        ((RadioGroup) appraise.findViewById(R.id.radioGroupSolve)).check(R.id.radioUnSolve);
        RadioGroup options = appraise.findViewById(R.id.radioGroupApp);
        assertEquals("非常满意", ((TextView) options.getChildAt(0)).getText().toString());
        ((android.widget.RadioButton) options.getChildAt(1)).setChecked(true);
        int before = server.ratings.size();
        appraise.findViewById(R.id.btn_Positive).performClick();
        await(() -> server.ratings.size() > before);
        assertEquals("2", server.ratings.get(before).getString("satisPk"));
        assertEquals("0", server.ratings.get(before).getString("solve"));
    }

    @Test
    public void hostCareOpensTheRobotAfterAShopChatIsPutAway() throws Exception {
        click(ShopGuideTest.shopChat("31", false).findViewById(R.id.message_guide_left)); // 收起
        RobotActivity robot = startRobot();
        assertNull(shadowOf(robot).getNextStartedActivity());
        assertTrue(robot.findViewById(R.id.message_list_list).isShown());
    }

    /** Clicks as a device does: only a shown, enabled view takes the click. */
    public static void click(View v) {
        assertTrue(v.isShown() && v.isEnabled());
        v.performClick();
    }

    public static String text(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Runs the main looper until the condition holds (the network work runs on the client's own thread). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
