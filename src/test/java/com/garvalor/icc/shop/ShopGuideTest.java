package com.garvalor.icc.shop;

import static com.garvalor.icc.CustomerCareTest.await;
import static com.garvalor.icc.CustomerCareTest.click;
import static com.garvalor.icc.CustomerCareTest.closeScreens;
import static com.garvalor.icc.CustomerCareTest.open;
import static com.garvalor.icc.CustomerCareTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garvalor.icc.shop.ctrl.LocalProp;
import com.garvalor.icc.shop.view.activity.MainActivity;
import com.garvalor.icc.shop.view.activity.R;
import com.garvalor.icc.shop.view.activity.TalkActivity;
import com.garvalor.icc.shop.view.activity.WaitActivity;
import com.garvalor.icc.shop.util.C;
import com.garvalor.icc.shop.util.ImageAsyncLoader;
import com.garvalor.icc.util.MD5Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.Collections;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import stubserver.IccBackend;
import stubserver.StubServer;

/** The shopping guide copy, started by component name at its WaitActivity, as its test screen and callers do. */
@RunWith(RobolectricTestRunner.class)
public class ShopGuideTest {
    IccBackend server;

    @Before
    public void setUp() {
        server = StubServer.start().backend(IccBackend.class);
        C.BLACK_FLAG = false;
    }

    @After
    public void tearDown() {
        closeScreens();
    }

    @Test
    public void testScreenOpensWaitWithItsFields() {
        MainActivity main = open(MainActivity.class, null);
        ((EditText) main.findViewById(R.id.phone)).setText("13100000000");
        ((EditText) main.findViewById(R.id.provice_code_edit)).setText("11");
        ((EditText) main.findViewById(R.id.goodsid_edit)).setText("111409287398");
        ((LinearLayout) main.findViewById(R.id.phone).getParent()).getChildAt(4).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WaitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13100000000", next.getStringExtra("account"));
        assertEquals("11", next.getStringExtra("province_code"));
    }

    static Intent shopIntent(String province) {
        return new Intent().setComponent(new ComponentName("com.melrolix.unicom.ui", WaitActivity.class.getName()))
            .putExtra("account", "13000000000").putExtra("province_code", province).putExtra("goodsId", "111409287398");
    }

    /** The chat that WaitActivity opens for a province (robot mode outside 08:30-22:00, an agent inside it). */
    public static TalkActivity shopChat(String province, boolean robot) throws Exception {
        WaitActivity wait = open(WaitActivity.class, shopIntent(province));
        await(() -> shadowOf(wait).peekNextStartedActivity() != null);
        if (robot) LocalProp.TO_ROBOT_OR_TALK = "TO_ROBOT";
        return open(TalkActivity.class, shadowOf(wait).getNextStartedActivity());
    }

    @Test
    public void departmentFromProvinceThenChat() throws Exception {
        WaitActivity wait = open(WaitActivity.class, shopIntent("11"));
        assertEquals("ff8080813b704278013b7078c0720011", C.SELECTED_DEPT);
        await(() -> shadowOf(wait).peekNextStartedActivity() != null);
        Intent next = shadowOf(wait).getNextStartedActivity();
        assertEquals(TalkActivity.class.getName(), next.getComponent().getClassName());

        TalkActivity talk = open(TalkActivity.class, next);
        ViewGroup list = talk.findViewById(R.id.message_list_list);
        boolean robot = "TO_ROBOT".equals(LocalProp.TO_ROBOT_OR_TALK);
        ((EditText) talk.findViewById(R.id.message_input_editText)).setText("话费怎么查");
        talk.findViewById(R.id.message_input_sendButton).performClick();
        // robot outside 08:30-22:00 (answers per department), an agent inside it
        await(() -> text(list).contains(robot ? "【北京】" : "已收到您的问题“话费怎么查”"));
        assertTrue(server.received.contains(robot ? "5002" : "9105"));
    }

    @Test
    public void robotAnswersForTheProvinceDepartment() throws Exception {
        TalkActivity talk = shopChat("31", true);
        ViewGroup list = talk.findViewById(R.id.message_list_list);
        ((EditText) talk.findViewById(R.id.message_input_editText)).setText("话费怎么查");
        click(talk.findViewById(R.id.message_input_sendButton));
        await(() -> text(list).contains("【上海】发送短信CXHF"));
        assertTrue(text(list).contains("如何充值"));
    }

    @Test
    public void menuOpensFromTheGuideBar() throws Exception {
        TalkActivity talk = shopChat("34", false);
        click(((ViewGroup) talk.findViewById(R.id.message_guide)).getChildAt(3));
        assertEquals("留言", ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0).getTitle().toString());
    }

    @Test
    public void switchToAgentBarTakesADoubleTap() throws Exception {
        TalkActivity talk = shopChat("31", true);
        ((EditText) talk.findViewById(R.id.message_input_editText)).setText("话费怎么查");
        click(talk.findViewById(R.id.message_input_sendButton));
        View bar = talk.findViewById(R.id.show_robot_to_talk_layout);
        await(bar::isShown);
        click(bar);
        click(bar); // a quick second tap before the page closes
        assertEquals(WaitActivity.class.getName(), shadowOf(talk).getNextStartedActivity().getComponent().getClassName());
        C.SWITCH_TO_TALK_FLAG = false;
    }

    @Test
    public void queueTimeLimitEndsTheWait() throws Exception {
        String guangdong = "ff8080813b704278013b7078c0720051";
        visitor("<msg id=\"9103\"><cmd>1</cmd><cmd>other</cmd><cmd>" + guangdong + "</cmd></msg>"); // the agent is busy
        server.maxQueueSeconds = 2;
        C.SWITCH_TO_TALK_FLAG = true; // as the robot chat's 转人工 bar sets it
        int before = server.received.size();
        WaitActivity wait = open(WaitActivity.class, shopIntent("51"));
        await(() -> server.received.lastIndexOf("9999") >= before && wait.isFinishing());
        server.maxQueueSeconds = 600;
        visitor("<msg id=\"9999\"/>");
        assertNull(shadowOf(wait).getNextStartedActivity());
    }

    @Test
    public void queueKeepsItsFirstInitWhenTheUserComesBack() throws Exception {
        String guangdong = "ff8080813b704278013b7078c0720051";
        visitor("<msg id=\"9103\"><cmd>1</cmd><cmd>other</cmd><cmd>" + guangdong + "</cmd></msg>"); // the agent is busy
        C.SWITCH_TO_TALK_FLAG = true; // as the robot chat's 转人工 bar sets it
        int before = server.received.size();
        ActivityController<WaitActivity> screen = Robolectric.buildActivity(WaitActivity.class, shopIntent("51")).setup();
        try {
            await(() -> server.received.lastIndexOf("9103") >= before);
            screen.pause().stop().restart().resume(); // the user leaves the app and comes back
            click(screen.get().findViewById(R.id.message_guide_right));
            await(() -> server.received.lastIndexOf("9999") >= before);
            assertEquals(1, Collections.frequency(server.received.subList(before, server.received.size()), "5000"));
        } finally {
            screen.close();
            visitor("<msg id=\"9999\"/>");
        }
    }

    @Test
    public void twoArgumentLookupDecodesTheCachedFile() throws Exception {
        String url = "http://shop.icc.garvalor.com/files/goods.jpg";
        File file = new File(ImageAsyncLoader.FILEPATH + MD5Utils.md5Encode(url) + ImageAsyncLoader.EXT);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        assertNotNull(new ImageAsyncLoader(RuntimeEnvironment.getApplication()).getBitmapByImagePath(url, "goods"));
    }

    @Test
    public void aLoaderUsedOnceIsFreedOnceItsWorkersFallIdle() throws Exception {
        ImageAsyncLoader loader = new ImageAsyncLoader(RuntimeEnvironment.getApplication());
        loader.loadBitmap("http://shop.icc.garvalor.com/files/none.jpg", "none", null);
        WeakReference<ImageAsyncLoader> ref = new WeakReference<>(loader);
        loader = null;
        long end = System.currentTimeMillis() + 30000;
        while (ref.get() != null) {
            assertTrue("the loader's workers keep it alive", System.currentTimeMillis() < end);
            System.gc();
            Thread.sleep(200);
        }
    }

    /** A request of another visitor, as its client sends it. */
    static void visitor(String msg) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://shop.icc.garvalor.com/agent/agent/").openConnection();
        c.setDoOutput(true);
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
            gz.write(new JSONObject().put("token", "other").put("message", msg).toString().getBytes("UTF-8"));
        }
        c.getOutputStream().write(Base64.getEncoder().encode(zipped.toByteArray()));
        c.getInputStream().close();
    }
}
