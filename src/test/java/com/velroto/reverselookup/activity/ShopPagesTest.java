/*
 * Exercises ShopDetailActivity's page and how its WebViewClient routes links. The page URL is
 * built from the shopId extra, AppConfig's apiKey, the package name and AppConfig's deviceId. A
 * tel: link opens the dialer, a webapp link opens ExtraServiceActivity with its own title, and
 * another directory page opens ExtraInfoActivity with the url extra. The correction menu leads to
 * ShopCorrectionActivity. A second test checks that a geo: link without an address is still
 * consumed and that an https site goes to an external viewer.
 */
package com.velroto.reverselookup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.melrolix.unicom.ui.R;
import com.velroto.reverselookup.CallerIdFixture;
import com.velroto.reverselookup.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A shop's detail page and the pages and apps it leads to. */
@RunWith(RobolectricTestRunner.class)
public class ShopPagesTest {

    @Before
    public void setUp() throws Exception {
        CallerIdFixture.start();
    }

    @Test
    public void detailPageLeadsToDialerExtraPagesAndCorrection() {
        // The shopId extra is all the screen needs; s95000 reappears in the page URL and later in
        // the correction URL.
        ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class,
                new Intent().putExtra("shopId", "s95000")).setup().get();
        WebView web = (WebView) detail.findViewById(R.id.velroto_recognition_mWebView);
        // The expected URL is matched in full: detail/ followed by the shop id, then apikey, app
        // (the package name) and uid, in that order.
        assertEquals("http://m.directory.example/detail/s95000?apikey=" + AppConfig.apiKey + "&app="
                + detail.getPackageName() + "&uid=" + AppConfig.deviceId, shadowOf(web).getLastLoadedUrl());

        // The client is called directly rather than by navigating the page, so each link kind is
        // checked on its own; each call here is followed by reading the one activity it started.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, "tel:95000");
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:95000", dial.getDataString());

        // This webapp link goes to ExtraServiceActivity, which shows 快递单号查询 (parcel tracking) as
        // its title and loads the same URL unchanged.
        client.shouldOverrideUrlLoading(web, "http://m.directory.example/webapp/kuaidi?shop=s95000");
        Intent service = shadowOf(detail).getNextStartedActivity();
        assertEquals(ExtraServiceActivity.class.getName(), service.getComponent().getClassName());
        ExtraServiceActivity extra = Robolectric.buildActivity(ExtraServiceActivity.class, service).setup().get();
        assertEquals("快递单号查询", ((TextView) extra.findViewById(R.id.velroto_recognition_tv_topbar_title)).getText().toString());
        assertEquals("http://m.directory.example/webapp/kuaidi?shop=s95000",
                shadowOf((WebView) extra.findViewById(R.id.velroto_recognition_mWebView)).getLastLoadedUrl());

        // A directory page that is not a webapp link opens ExtraInfoActivity instead, carrying the
        // URL in the url extra.
        client.shouldOverrideUrlLoading(web, "http://m.directory.example/page?c=8f3a");
        Intent info = shadowOf(detail).getNextStartedActivity();
        assertEquals(ExtraInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("http://m.directory.example/page?c=8f3a", info.getStringExtra("url"));

        detail.findViewById(R.id.velroto_recognition_bt_correction_menu).performClick();
        ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.velroto_recognition_mListView);
        // Item 1 of the correction popup opens ShopCorrectionActivity, whose page URL must start
        // with the shop id followed by the api key.
        options.performItemClick(null, 1, 1);
        Intent correction = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShopCorrectionActivity.class.getName(), correction.getComponent().getClassName());
        ShopCorrectionActivity page = Robolectric.buildActivity(ShopCorrectionActivity.class, correction).setup().get();
        String loaded = shadowOf((WebView) page.findViewById(R.id.velroto_recognition_mWebView)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://m.directory.example/correction-tels?shopid=s95000&apikey="));
    }

    @Test
    public void detailPageOpensAnHttpsWebsiteAndTakesAMapLinkWithoutAnAddress() {
        ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class,
                new Intent().putExtra("shopId", "s95000")).setup().get();
        WebView web = (WebView) detail.findViewById(R.id.velroto_recognition_mWebView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A true result means the client handled the geo link itself, so the WebView never loads
        // it, even though it has coordinates and no address.
        assertTrue(client.shouldOverrideUrlLoading(web, "geo:39.9,116.4"));
        // An https site is not loaded in place but is handed out as ACTION_VIEW with its URL
        // unchanged.
        client.shouldOverrideUrlLoading(web, "https://www.citybank.example/");
        Intent site = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://www.citybank.example/", site.getDataString());
    }
}
