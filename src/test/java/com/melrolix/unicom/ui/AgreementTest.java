/*
 * Checks how YinsixieyiContentActivity picks its title and its page. With no stored text it loads
 * a bundled asset by URL. When a configuration JSON is stored in shared preferences, it loads the
 * HTML held under the key named in a second preferences file as data.
 */
package com.melrolix.unicom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    /**
     * A null type leaves the extra out entirely, so the activity takes its default path. setup
     * runs the activity through create, start and resume.
     */
    private YinsixieyiContentActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YinsixieyiContentActivity.class);
        if (type != null) intent.putExtra("type", type);
        return Robolectric.buildActivity(YinsixieyiContentActivity.class, intent).setup().get();
    }

    @Test
    public void withoutAServerTextTheBundledAgreementIsShown() throws Exception {
        YinsixieyiContentActivity page = open("0");
        assertEquals("《用户服务协议》", ((TextView) page.findViewById(R.id.title_textview)).getText().toString());
        assertEquals("file:///android_asset/xieyi/fuwu_xieyi.html", shadowOf((WebView) page.findViewById(R.id.xieyi_content)).getLastLoadedUrl());
        // Reading one byte proves the bundled page exists and is not empty, since read returns -1
        // only at the end of the stream.
        try (InputStream in = page.getAssets().open("xieyi/fuwu_xieyi.html")) {
            assertTrue(in.read() >= 0);
        }
        page.findViewById(R.id.back_imagebutton).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theStoredConfigurationTextUnderTheChosenKeyWins() {
        Context app = RuntimeEnvironment.getApplication();
        // The stored JSON holds two candidate texts. privacyAgreementKey in agreement_keys names
        // privacy2, so the page must show that value rather than the privacyAgreement field.
        app.getSharedPreferences("config_store", Context.MODE_PRIVATE).edit()
                .putString("0_client_config", "{\"privacyAgreement\":\"<p>旧版</p>\",\"privacy2\":\"<p>新版隐私政策</p>\"}").commit();
        app.getSharedPreferences("agreement_keys", Context.MODE_PRIVATE).edit().putString("privacyAgreementKey", "privacy2").commit();
        YinsixieyiContentActivity page = open(null);
        assertEquals("《隐私政策》", ((TextView) page.findViewById(R.id.title_textview)).getText().toString());
        // Stored text is loaded as data with a base URL, not as a URL, hence
        // getLastLoadDataWithBaseURL.
        assertEquals("<p>新版隐私政策</p>", shadowOf((WebView) page.findViewById(R.id.xieyi_content)).getLastLoadDataWithBaseURL().data);
    }
}
