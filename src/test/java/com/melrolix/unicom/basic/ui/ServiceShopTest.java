package com.melrolix.unicom.basic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrolix.unicom.HostTestBase;
import com.melrolix.unicom.basic.datacenter.MenuDataCenter;
import com.melrolix.unicom.ui.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ServiceShopTest extends HostTestBase {

    @Test
    public void theServiceTabListsTheChosenKindOfMenusAndOpensOne() throws Exception {
        MainActivity main = startMain().get();
        await(() -> new MenuDataCenter(app).isExitsData());
        main.findViewById(R.id.main_tab_service_layout).performClick();
        idle();
        View service = main.getSupportFragmentManager().findFragmentByTag(MainActivity.Fragment_Service).getView();
        service.findViewById(R.id.service_menu_radio_query).performClick();
        ListView list = (ListView) service.findViewById(R.id.service_listview);
        assertEquals(4, list.getAdapter().getCount());
        service.findViewById(R.id.service_menu_radio_pay).performClick();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("缴费", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.service_list_group_textview)).getText().toString());
        shadowOf(list).performItemClick(1);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://m.client.carrier.example/mobileService/operationservice/czk.htm", page.getStringExtra("url"));
    }

    @Test
    public void aNewServiceTabStartsOnTheQueryMenus() throws Exception {
        MainActivity main = startMain().get();
        await(() -> new MenuDataCenter(app).isExitsData());
        main.findViewById(R.id.main_tab_service_layout).performClick();
        idle();
        main.getSupportFragmentManager().findFragmentByTag(MainActivity.Fragment_Service).getView()
                .findViewById(R.id.service_menu_radio_pay).performClick();
        MainActivity again = startMain().get();
        again.findViewById(R.id.main_tab_service_layout).performClick();
        idle();
        View service = again.getSupportFragmentManager().findFragmentByTag(MainActivity.Fragment_Service).getView();
        assertEquals(4, ((ListView) service.findViewById(R.id.service_listview)).getAdapter().getCount());
    }

    @Test
    public void theShopsLoginRequestLogsInAndReturnsToTheShopPage() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        main.findViewById(R.id.main_tab_shop_layout).performClick();
        idle();
        View shop = main.getSupportFragmentManager().findFragmentByTag(MainActivity.Fragment_Shop).getView();
        PBWebView web = (PBWebView) shop.findViewById(R.id.shop_web_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://m.client.example/mobileService/view/client/shop/goTo.jsp?"));
        JSInvokeHandler js = (JSInvokeHandler) shadowOf(web).getJavascriptInterface("js_invoke");
        js.interact("{\"type\":\"shoplogin\",\"shopUrl\":\"http://m.mall.example/goods/42\"}");
        idle();
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        login("18600000000", "123456");
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        controller.pause().resume();
        String reload = shadowOf(web).getLastLoadedUrl();
        assertTrue(reload, reload.startsWith("http://m.client.example/mobileService/storemanager/stroeReIn.htm?")
                && reload.contains("shopUrl=http%3A%2F%2Fm.mall.example%2Fgoods%2F42"));
    }

    @Test
    public void settingsClearTheCacheAndSendThePushTimeWindow() throws Exception {
        File cache = new File(app.getCacheDir(), "web_image_cache");
        cache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "a.png"))) {
            out.write(new byte[2048]);
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView list = (ListView) settings.findViewById(R.id.more_content_listview);
        View local = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        local.findViewById(R.id.more_local_cache_layout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("0M", ((TextView) local.findViewById(R.id.more_local_cache_textview)).getText().toString());
        assertEquals(0, cache.listFiles().length);

        local.findViewById(R.id.toggle).performClick();
        local.findViewById(R.id.toggle_layout).performClick();
        AlertDialog window = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) window.findViewById(R.id.start)).setSelection(8);
        ((Spinner) window.findViewById(R.id.end)).setSelection(22);
        window.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView time = (TextView) local.findViewById(R.id.time_value);
        await(() -> "08:00 - 22:00".equals(time.getText().toString()));
        assertEquals("22", server.pushTime[2]);
    }

    @Test
    public void settingsShowTheCacheSizeInMegabytes() throws Exception {
        File cache = new File(app.getCacheDir(), "web_image_cache");
        cache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "a.png"))) {
            out.write(new byte[3 << 19]); // 1.5 M
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView list = (ListView) settings.findViewById(R.id.more_content_listview);
        View local = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("1.50M", ((TextView) local.findViewById(R.id.more_local_cache_textview)).getText().toString());
    }

    @Test
    public void settingsCheckForANewVersionAndOfferIt() throws Exception {
        server.versions.put("android@3.0", new String[] {"1", "新版本", "", "https://mobile.example/new.apk"});
        try {
            SettingActivity settings = open(Robolectric.buildActivity(SettingActivity.class)).get();
            ListView list = (ListView) settings.findViewById(R.id.more_content_listview);
            View local = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
            local.findViewById(R.id.more_local_checkversion_layout).performClick();
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "新版本".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        } finally {
            server.versions.put("android@3.0", new String[] {"0", "", "", ""});
        }
    }
}
