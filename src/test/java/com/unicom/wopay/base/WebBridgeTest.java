package com.unicom.wopay.base;

import static com.unicom.wopay.WalletTestSupport.closeScreens;
import static com.unicom.wopay.WalletTestSupport.launch;
import static com.unicom.wopay.WalletTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unicom.wopay.R;
import com.unicom.wopay.finance.ui.FinanceWebViewActivity;
import com.unicom.wopay.me.ui.BankCardManagerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    @After
    public void tearDown() {
        closeScreens();
    }

    @Test
    public void aPageOpensAScreenByNameWithItsExtras() {
        server();
        FinanceWebViewActivity web = launch(FinanceWebViewActivity.class, "URL", "http://wallet.example/h5/index.html", "title", "沃钱包");
        web.excute("skip", "{\"packageName\":\"" + BankCardManagerActivity.class.getName()
                + "\",\"needLogin\":\"false\",\"content\":{\"from\":\"h5\"},\"callbackName\":\"cb\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(BankCardManagerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("h5", next.getStringExtra("from"));
    }

    @Test
    public void aPageAsksForAContact() {
        server();
        FinanceWebViewActivity web = launch(FinanceWebViewActivity.class, "URL", "http://wallet.example/h5/index.html", "title", "沃钱包");
        web.excute("contacts", "{\"callbackName\":\"onContact\",\"content\":{}}");
        Intent pick = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
    }

    @Test
    public void aPageReadsNoFiles() {
        server();
        FinanceWebViewActivity web = launch(FinanceWebViewActivity.class, "URL", "http://wallet.example/h5/index.html", "title", "沃钱包");
        assertFalse(((WebView) web.findViewById(R.id.webView)).getSettings().getAllowFileAccess());
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowserWhileTheCashierStaysInThePage() {
        server();
        FinanceWebViewActivity web = launch(FinanceWebViewActivity.class, "URL", "http://wallet.example/h5/index.html", "title", "沃钱包");
        WebView view = (WebView) web.findViewById(R.id.webView);
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.shouldOverrideUrlLoading(view, "https://sso.example/symini/pay.html?order=1");
        assertEquals("https://sso.example/symini/pay.html?order=1", shadowOf(view).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(view, "http://wallet.example/h5/result.html");
        assertEquals("http://wallet.example/h5/result.html", shadowOf(view).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(view, "http://news.example/a.html");
        assertEquals("http://wallet.example/h5/result.html", shadowOf(view).getLastLoadedUrl());
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://news.example/a.html", browser.getDataString());
    }
}
