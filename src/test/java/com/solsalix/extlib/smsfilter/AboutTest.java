/*
 * Opens the SMS filter about page and checks its asset URL, the asset's content and its title,
 * then checks that clicking the title closes it.
 */
package com.solsalix.extlib.smsfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;
import java.util.Scanner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutPageShowsTheAssetPageAndCloses() throws Exception {
        SmsFilterAboutActivity about = Robolectric.buildActivity(SmsFilterAboutActivity.class).setup().get();
        String url = shadowOf((WebView) about.findViewById(R.id.sms_layout_about)).getLastLoadedUrl();
        assertEquals("file:///android_asset/comon_filter_about.html", url);
        // The \A delimiter matches only at the start of input, so next() returns the whole asset
        // file as one token.
        assertTrue(new Scanner(about.getAssets().open("comon_filter_about.html"), "UTF-8").useDelimiter("\\A").next()
                .contains("垃圾短信拦截"));
        TextView back = (TextView) about.findViewById(R.id.sms_title);
        assertEquals("关于垃圾短信拦截", back.getText().toString());
        // The title view doubles as the back control: clicking it finishes the activity.
        back.performClick();
        assertTrue(about.isFinishing());
    }
}
