/*
 * Stores 102 speed-test logs, opens Event_Detail_List and checks that the list shows the newest
 * 100, newest first. It then checks that the clear button shows that count and that clearing
 * empties both the store and the list and brings up the empty text.
 */
package com.evlerel.viki;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerel.viki.manager.NetSpeedLogManager;
import com.evlerel.viki.service.data.NetSpeedLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventDetailListTest {

    @Test
    public void historyKeepsTheNewest100NewestFirstAndClears() throws Exception {
        ProbeTestSupport.freshProbe();
        Context app = RuntimeEnvironment.getApplication();
        NetSpeedLogManager logs = NetSpeedLogManager.getInstance(app);
        // Log i gets down rate i and is WIFI when i is even, so the newest log, 102, is a WIFI row
        // with rate 102.
        for (int i = 1; i <= 102; i++) {
            NetSpeedLog log = new NetSpeedLog();
            log.setDay("2026/12/" + (i % 28 + 1));
            log.setTime("10 : " + i);
            log.setNetType(i % 2 == 0 ? "WIFI" : "4G");
            log.setMaxDownRate(i);
            log.setMaxUpRate(i / 2.0);
            log.setDelay(String.valueOf(i));
            log.setHttpDelay("1 ");
            logs.SaveSyncLog(log);
        }

        Event_Detail_List screen = Robolectric.buildActivity(Event_Detail_List.class).setup().get();
        ListView list = screen.findViewById(MResource.getIdByName(app, "id", "viki_listview"));
        // 102 saved, 100 listed: logs 1 and 2 are left out.
        assertEquals(100, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("102.0", ((TextView) first.findViewById(MResource.getIdByName(app, "id", "viki_down_rate"))).getText());
        assertEquals("WIFI", ((TextView) first.findViewById(MResource.getIdByName(app, "id", "viki_netname"))).getText());
        View last = list.getAdapter().getView(99, null, list);
        // Row 99 is the 100th newest, 102 - 99 = 3, so its rate reads 3.0.
        assertEquals("3.0", ((TextView) last.findViewById(MResource.getIdByName(app, "id", "viki_down_rate"))).getText());

        ViewGroup bar = screen.findViewById(MResource.getIdByName(app, "id", "viki_botton_bar"));
        // The button is taken by position, as the bar's first child.
        Button clear = (Button) bar.getChildAt(0);
        assertEquals("清空历史(100条)", clear.getText().toString());
        clear.performClick();
        // Runs the work the click posted to the main thread before the store is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // All 102 stored logs are gone, not only the 100 shown.
        assertEquals(0, logs.getAllLog().size());
        assertEquals(0, list.getAdapter().getCount());
        ViewGroup empty = screen.findViewById(MResource.getIdByName(app, "id", "viki_text1"));
        assertEquals("暂无测速记录", ((TextView) empty.getChildAt(0)).getText().toString());
    }
}
