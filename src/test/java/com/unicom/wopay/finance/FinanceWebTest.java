package com.unicom.wopay.finance;

import static com.unicom.wopay.WalletTestSupport.closeScreens;
import static com.unicom.wopay.WalletTestSupport.keep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.finance.ui.FinanceProductProtocolActivity;
import com.unicom.wopay.finance.ui.FinanceWebViewActivity;
import com.unicom.wopay.finance.ui.FinanecMinShengWebViewActivity;
import com.unicom.wopay.finance.ui.FoundationMainH5Activity;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FinanceWebTest {

    @After
    public void tearDown() {
        closeScreens();
    }

    @Test
    public void financeHomeOpensTheBillPageWithTheUsersData() throws Exception {
        FinanceTestSupport.login();
        Intent toHome = FinanceTestSupport.skip(FoundationMainH5Activity.class.getName());
        FoundationMainH5Activity home = FinanceTestSupport.start(FoundationMainH5Activity.class, toHome);
        WebView web = (WebView) home.findViewById(R.id.wopay_finance_supermarket_content);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("?&modelName=main&version="));

        home.findViewById(R.id.wopay_header_moneyBillBtn).performClick();
        Intent bill = shadowOf(home).getNextStartedActivity();
        assertEquals(FinanceWebViewActivity.class.getName(), bill.getComponent().getClassName());
        HashMap<?, ?> data = (HashMap<?, ?>) bill.getSerializableExtra("data");
        assertEquals("finance", data.get("fromType"));

        bill.putExtra("title", "《账单》").putExtra("requestCode", 10);
        ActivityController<FinanceWebViewActivity> page = keep(Robolectric.buildActivity(FinanceWebViewActivity.class, bill)).setup();
        assertEquals("账单", ((TextView) page.get().findViewById(R.id.wopay_header_titleTv)).getText().toString());
        String loaded = shadowOf((WebView) page.get().findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(bill.getStringExtra("URL") + "?") && loaded.contains("fromType=finance"));
        page.pause().stop().destroy();
        assertEquals(10, shadowOf(page.get()).getResultCode());
    }

    @Test
    public void protocolAndMinShengPagesLoadTheirAddressOrTheErrorPage() throws Exception {
        FinanceTestSupport.login();
        FinanceProductProtocolActivity protocol = FinanceTestSupport.start(FinanceProductProtocolActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FinanceProductProtocolActivity.class)
                        .putExtra("title", "《产品服务协议》").putExtra("protocol", "http://203.0.113.10:8083/wocaifu/docs/p.html"));
        assertEquals("产品服务协议", ((TextView) protocol.findViewById(R.id.wopay_header_titleTv)).getText().toString());
        assertEquals("http://203.0.113.10:8083/wocaifu/docs/p.html",
                shadowOf((WebView) protocol.findViewById(R.id.wopay_finance_protocolwV)).getLastLoadedUrl());

        FinanecMinShengWebViewActivity page = FinanceTestSupport.start(FinanecMinShengWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FinanecMinShengWebViewActivity.class).putExtra("title", "民生"));
        WebView web = (WebView) page.findViewById(R.id.minsheng_webview);
        assertEquals("file:///android_asset/webloaderror.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("wo") != null);
    }

    @Test
    public void minShengPageOpensALinkToAnotherSiteInTheBrowser() throws Exception {
        FinanceTestSupport.login();
        FinanecMinShengWebViewActivity page = FinanceTestSupport.start(FinanecMinShengWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FinanecMinShengWebViewActivity.class)
                        .putExtra("title", "民生").putExtra("URL", "http://wallet.example/h5/index.html"));
        WebView web = (WebView) page.findViewById(R.id.minsheng_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, "http://wallet.example/h5/list.html");
        assertEquals("http://wallet.example/h5/list.html", shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, "http://news.example/a.html");
        assertEquals("http://wallet.example/h5/list.html", shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://news.example/a.html", browser.getDataString());
    }
}
