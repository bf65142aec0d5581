/*
 * Starts the caller-ID fixture so the module is initialised, then checks the about screen: its
 * title, the website link that fires an ACTION_VIEW intent, and the back control that finishes the
 * activity.
 */
package com.velroto.reverselookup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.melrolix.unicom.ui.R;
import com.velroto.reverselookup.CallerIdFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Before
    public void setUp() throws Exception {
        CallerIdFixture.start();
    }

    @Test
    public void aboutScreenOpensTheWebsiteAndGoesBack() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("关于来电助手", ((TextView) about.findViewById(R.id.velroto_recognition_tv_topbar_title)).getText().toString());

        about.findViewById(R.id.velroto_recognition_about_web).performClick();
        // No looper is idled after the click, so the link must start its intent synchronously.
        // getNextStartedActivity then consumes it.
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://m.callinfo.example", web.getDataString());

        // The back row finishes the activity directly, so isFinishing is true right after the
        // click.
        about.findViewById(R.id.velroto_recognition_rl_back).performClick();
        assertTrue(about.isFinishing());
    }
}
