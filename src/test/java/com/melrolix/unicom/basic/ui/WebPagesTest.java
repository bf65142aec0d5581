package com.melrolix.unicom.basic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melrolix.unicom.HostTestBase;
import com.melrolix.unicom.basic.datacenter.CollectionDataCenter;
import com.melrolix.unicom.basic.po.MenuEntity;
import com.melrolix.unicom.basic.server.IntentManager;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.ForgetPass;
import com.melrolix.unicom.ui.InfoDetailClient;
import com.melrolix.unicom.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends HostTestBase {

    private static MenuEntity menu(String id, String title, boolean needLogin) {
        MenuEntity m = new MenuEntity();
        m.setMenuId(id);
        m.setMenuTitle(title);
        m.setMenuURL("http://m.client.carrier.example/mobileService/operationservice/" + id + ".htm");
        m.setNeedLogin(needLogin);
        m.setBackMode("1");
        return m;
    }

    @Test
    public void aMenuPageNeedingLoginOpensLoginFirstThenTheWebPageWithTheUsersToken() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentManager.generateIntentAndGo(host, menu("query-hf", "话费查询", true), "get");
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        login("18600000000", "123456");
        IntentManager.generateIntentAndGo(host, menu("query-hf", "话费查询", true), "get");
        Intent page = shadowOf(host).getNextStartedActivity();
        WebDetailActivity web = Robolectric.buildActivity(WebDetailActivity.class, page).setup().get();
        PBWebView view = (PBWebView) web.findViewById(R.id.webdetail_webview);
        assertEquals("话费查询", ((TextView) web.findViewById(R.id.webdetail_title_textview)).getText().toString());
        assertTrue(view.getSettings().getUserAgentString().endsWith("; unicom{version:android@3.0,desmobile:"
                + new com.melrolix.unicom.basic.server.UserManager(app).getPassBackDesmobile() + "}"));
        String loaded = shadowOf(view).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://m.client.carrier.example/mobileService/operationservice/query-hf.htm?")
                && loaded.contains("version=android%403.0") && loaded.contains("desmobile=DES"));
    }

    @Test
    public void thePagesLoginRequestLogsInAndOpensItsTarget() throws Exception {
        Intent page = new Intent(app, WebDetailActivity.class).putExtra("url", "http://m.client.carrier.example/mobileService/a.htm");
        ActivityController<WebDetailActivity> controller = Robolectric.buildActivity(WebDetailActivity.class, page).setup();
        PBWebView view = (PBWebView) controller.get().findViewById(R.id.webdetail_webview);
        JSInvokeHandler js = (JSInvokeHandler) shadowOf(view).getJavascriptInterface("js_invoke");
        js.interact("{\"type\":\"login\",\"url\":\"http://m.client.carrier.example/mobileService/b.htm\"}");
        idle();
        Intent login = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        login("18600000000", "123456");
        shadowOf(controller.get()).receiveResult(login, Activity.RESULT_OK, null);
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("http://m.client.carrier.example/mobileService/b.htm?"));

        js.interact("{\"type\":\"goHome\"}");
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.Fragment_Home, App.mainTagFromOtherActivity);
        js.interact("{\"type\":\"close\"}");
        idle();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aBusinessPageRecordsItsUseAndItsFavouriteAndLikeButtonsWork() throws Exception {
        login("18600000000", "123456");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentManager.generateBusinessIntentAndGo(host, menu("handle-tc", "套餐变更", true), "post");
        InfoDetailActivity page = Robolectric.buildActivity(InfoDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        CollectionDataCenter favourites = new CollectionDataCenter(app);
        page.findViewById(R.id.infodetail_addcollection).performClick();
        assertTrue(favourites.checkIsCollected("18600000000", "handle-tc"));
        page.findViewById(R.id.infodetail_like).performClick();
        await(() -> server.likes.containsKey("handle-tc") && server.likes.get("handle-tc")[0] == 1);
        page.findViewById(R.id.infodetail_unlike).performClick();
        idle();
        assertEquals("已经做过评价了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesStopAtThirty() throws Exception {
        login("18600000000", "123456");
        CollectionDataCenter favourites = new CollectionDataCenter(app);
        for (int i = 0; i < 30; i++) favourites.updateCollectionData("18600000000", "m" + i);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentManager.generateBusinessIntentAndGo(host, menu("handle-tc", "套餐变更", true), "post");
        InfoDetailActivity page = Robolectric.buildActivity(InfoDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        page.findViewById(R.id.infodetail_addcollection).performClick();
        idle();
        assertEquals("您已经收藏了30个业务，不能继续收藏了！", ShadowToast.getTextOfLatestToast());
        assertEquals(30, favourites.getCollectedDataCount("18600000000"));
    }

    @Test
    public void aBusinessPageOpensALinkToAnotherSiteInTheBrowser() throws Exception {
        Intent page = new Intent(app, InfoDetailActivity.class).putExtra("url", "http://m.client.carrier.example/mobileService/a.htm").putExtra("title", "业务").putExtra("requestType", "get");
        InfoDetailActivity web = open(Robolectric.buildActivity(InfoDetailActivity.class, page)).get();
        PBWebView view = (PBWebView) web.findViewById(R.id.infodetail_webview);
        WebViewClient client = shadowOf(view).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(view, "http://m.client.carrier.example/mobileService/b.htm"));
        assertTrue(client.shouldOverrideUrlLoading(view, "http://news.example/today.htm"));
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://news.example/today.htm", browser.getDataString());
    }

    @Test
    public void anInfoPageLoadsALinkOfItsSiteInPlaceAndALinkToAnotherSiteInTheBrowser() throws Exception {
        Intent page = new Intent(app, InfoDetailClient.class).putExtra("infoURL", "http://m.client.carrier.example/mobileService/news.htm").putExtra("parent", 1);
        InfoDetailClient web = open(Robolectric.buildActivity(InfoDetailClient.class, page)).get();
        WebView view = (WebView) web.findViewById(R.id.infoDetailWebView);
        WebViewClient client = shadowOf(view).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(view, "http://m.client.carrier.example/mobileService/news2.htm"));
        assertEquals("http://m.client.carrier.example/mobileService/news2.htm", shadowOf(view).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(view, "http://news.example/today.htm"));
        assertEquals("http://m.client.carrier.example/mobileService/news2.htm", shadowOf(view).getLastLoadedUrl());
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://news.example/today.htm", browser.getDataString());
    }

    @Test
    public void theResetPageLoadsALinkOfItsSiteInPlaceAndALinkToAnotherSiteInTheBrowser() throws Exception {
        ForgetPass web = open(Robolectric.buildActivity(ForgetPass.class)).get();
        WebView view = (WebView) web.findViewById(R.id.mainWebView);
        WebViewClient client = shadowOf(view).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(view, "http://m.client.carrier.example/mobileService/businessTransact/resetPwd/sms.htm"));
        assertEquals("http://m.client.carrier.example/mobileService/businessTransact/resetPwd/sms.htm", shadowOf(view).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(view, "http://news.example/today.htm"));
        assertEquals("http://m.client.carrier.example/mobileService/businessTransact/resetPwd/sms.htm", shadowOf(view).getLastLoadedUrl());
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://news.example/today.htm", browser.getDataString());
    }

    @Test
    public void aWebPageOpensALinkToAnotherSiteInTheBrowser() throws Exception {
        Intent page = new Intent(app, WebDetailActivity.class).putExtra("url", "http://m.client.carrier.example/mobileService/a.htm");
        WebDetailActivity web = open(Robolectric.buildActivity(WebDetailActivity.class, page)).get();
        PBWebView view = (PBWebView) web.findViewById(R.id.webdetail_webview);
        WebViewClient client = shadowOf(view).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(view, "http://m.client.carrier.example/mobileService/b.htm"));
        assertTrue(client.shouldOverrideUrlLoading(view, "http://news.example/today.htm"));
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://news.example/today.htm", browser.getDataString());
    }
}
