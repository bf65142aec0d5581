/*
 * Checks two promotion sections and one service. FuwuLayout and HuodongLayout take a list of
 * PromoItems in bindData and hide themselves when the count does not suit them, and FuwuLayout's
 * tiles start a page chosen by each item's link. The widget test registers a receiver for the
 * update broadcast, runs MyAppWidgetService and checks that broadcasts stop once the service is
 * destroyed.
 */
package com.melrolix.unicom.basic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.melrolix.unicom.HostTestBase;
import com.melrolix.unicom.basic.model.PromoItem;
import com.melrolix.unicom.basic.view.FuwuLayout;
import com.melrolix.unicom.basic.view.HuodongLayout;
import com.melrolix.unicom.basic.widget.MyAppWidgetService;
import com.melrolix.unicom.ui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** the home page's promotion sections (tiles bound from PromoItems) and the widget's update service */
@RunWith(RobolectricTestRunner.class)
public class HomeSectionsTest extends HostTestBase {

    private static PromoItem item(int i, String url, String linkType) {
        // Item i's title is 服务i, and the test below checks that it reaches the opened page.
        return new PromoItem("http://m.client.carrier.example/mobileService/adv/t" + i + ".png", url, "服务" + i, linkType, "ad" + i, "" + i);
    }

    @Test
    public void theServiceSectionShowsFourTilesAndOpensTheirLinks() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        FuwuLayout fuwu = new FuwuLayout(home);
        // These are default display options; image loading itself is not checked.
        DisplayImageOptions options = new DisplayImageOptions.Builder().build();
        fuwu.bindData(new ArrayList<>(Arrays.asList(item(1, "x", "0"), item(2, "y", "0"), item(3, "z", "0"))), options);
        // Three items leave the service section hidden.
        assertEquals(View.GONE, fuwu.getVisibility());

        // Four items cover three link cases: type "0" with a URL, type "1", and type "0" with an
        // empty URL.
        List<PromoItem> four = Arrays.asList(item(1, "http://m.client.carrier.example/mobileService/a1.htm", "0"),
                item(2, "http://m.client.carrier.example/mobileService/a2.htm", "1"), item(3, "", "0"), item(4, "http://m.client.carrier.example/mobileService/a4.htm", "0"));
        fuwu.bindData(four, options);
        assertEquals(View.VISIBLE, fuwu.getVisibility());
        fuwu.findViewById(R.id.template_button_01).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebDetailActivity.class.getName(), page.getComponent().getClassName());
        // The URL and title extras come from the clicked item.
        assertEquals("http://m.client.carrier.example/mobileService/a1.htm", page.getStringExtra("url"));
        assertEquals("服务1", page.getStringExtra("title"));
        fuwu.findViewById(R.id.template_button_02).performClick();
        // Link type "1" goes to LoginActivity instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        fuwu.findViewById(R.id.template_button_03).performClick();
        // An empty URL starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());

        HuodongLayout huodong = new HuodongLayout(home);
        huodong.bindData(four, options);
        // The activity section is the reverse: four items hide it, three show it.
        assertEquals(View.GONE, huodong.getVisibility());
        huodong.bindData(four.subList(0, 3), options);
        assertEquals(View.VISIBLE, huodong.getVisibility());
    }

    @Test
    public void theWidgetServiceAsksTheWidgetsToUpdateUntilItStops() throws Exception {
        AtomicInteger updates = new AtomicInteger();
        // The receiver counts every broadcast with the update action the service sends.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.incrementAndGet();
            }
        }, new IntentFilter("com.skywang.widget.UPDATE_ALL"));
        // startCommand(0, 1) delivers one start with no flags and start id 1.
        ServiceController<MyAppWidgetService> service = Robolectric.buildService(MyAppWidgetService.class).create().startCommand(0, 1);
        await(() -> updates.get() >= 1);
        service.destroy();
        // The first pause and idle let anything already sent arrive; a further 300 ms with no new
        // broadcast shows the service stopped sending after destroy.
        Thread.sleep(200);
        idle();
        int after = updates.get();
        Thread.sleep(300);
        idle();
        assertEquals(after, updates.get());
        assertTrue(after >= 1);
    }
}
