package com.garvalor.icc.shop;

import static com.garvalor.icc.CustomerCareTest.await;
import static com.garvalor.icc.CustomerCareTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garvalor.icc.shop.ctrl.LocalProp;
import com.garvalor.icc.shop.view.activity.MainActivity;
import com.garvalor.icc.shop.view.activity.R;
import com.garvalor.icc.shop.view.activity.TalkActivity;
import com.garvalor.icc.shop.view.activity.WaitActivity;
import com.garvalor.icc.util.C;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    @Test
    public void testScreenOpensWaitWithItsFields() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.phone)).setText("13100000000");
        ((EditText) main.findViewById(R.id.provice_code_edit)).setText("11");
        ((EditText) main.findViewById(R.id.goodsid_edit)).setText("111409287398");
        ((LinearLayout) main.findViewById(R.id.phone).getParent()).getChildAt(4).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WaitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13100000000", next.getStringExtra("account"));
        assertEquals("11", next.getStringExtra("province_code"));
    }

    @Test
    public void departmentFromProvinceThenChat() throws Exception {
        Intent intent = new Intent().setComponent(new ComponentName("com.melrolix.unicom.ui", WaitActivity.class.getName()))
            .putExtra("account", "13000000000").putExtra("province_code", "11").putExtra("goodsId", "111409287398");
        WaitActivity wait = Robolectric.buildActivity(WaitActivity.class, intent).setup().get();
        assertEquals("ff8080813b704278013b7078c0720011", C.SELECTED_DEPT);
        await(() -> shadowOf(wait).peekNextStartedActivity() != null);
        Intent next = shadowOf(wait).getNextStartedActivity();
        assertEquals(TalkActivity.class.getName(), next.getComponent().getClassName());

        TalkActivity talk = Robolectric.buildActivity(TalkActivity.class, next).setup().get();
        ViewGroup list = talk.findViewById(R.id.message_list_list);
        boolean robot = "TO_ROBOT".equals(LocalProp.TO_ROBOT_OR_TALK);
        ((EditText) talk.findViewById(R.id.message_input_editText)).setText("话费怎么查");
        talk.findViewById(R.id.message_input_sendButton).performClick();
        // robot outside 08:30-22:00 (answers per department), an agent inside it
        await(() -> text(list).contains(robot ? "【北京】" : "已收到您的问题“话费怎么查”"));
        assertTrue(server.received.contains(robot ? "5002" : "9105"));
    }
}
