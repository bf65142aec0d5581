package com.evlerel.viki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.manager.NetSpeedLogManager;
import com.evlerel.viki.service.data.NetSpeedLog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.ProbeBackend;
import stubserver.ShadowLoadingWebView;
import stubserver.ShadowUntilLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowUntilLog.class, ShadowLoadingWebView.class })
public class NetSpeedTestTest {
    static class ReflectionHelpersAccess { static Object value(Object o) { return org.robolectric.util.ReflectionHelpers.getField(o, "Value"); } }


    private static String text(ViewGroup slot) {
        return slot.getChildAt(0) instanceof TextView ? ((TextView) slot.getChildAt(0)).getText().toString() : "";
    }

    @Test
    public void speedTestRunsPingDownloadUploadAndHttpAndSavesTheResult() throws Exception {
        ProbeBackend server = ProbeTestSupport.freshProbe();
        ProbeTestSupport.onNetwork("WIFI");
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent start = new Intent().setComponent(new ComponentName(app.getPackageName(), "com.evlerel.viki.NetSpeedTest"));
        NetSpeedTest screen = Robolectric.buildActivity(NetSpeedTest.class, start).setup().get();
        Button go = screen.findViewById(MResource.getIdByName(app, "id", "viki_ratetest"));

        go.performClick();
        assertEquals("测试中", go.getText().toString());
        final String[] last = {""};
        ProbeTestSupport.waitFor(() -> {
            String st = org.robolectric.util.ReflectionHelpers.getField(screen, "taskindex") + " conn=" + org.robolectric.util.ReflectionHelpers.getField(screen, "ratetestconn")
                + " ft=" + org.robolectric.util.ReflectionHelpers.getField(screen, "ftptimes") + " rate=" + ((TextView) org.robolectric.util.ReflectionHelpers.getField(screen, "dialrate")).getText() + " td=" + org.robolectric.util.ReflectionHelpers.getField(com.evlerel.viki.manager.NetTrafficManager.getInstance(app), "totaldata") + "/" + org.robolectric.util.ReflectionHelpers.getField(com.evlerel.viki.manager.NetTrafficManager.getInstance(app), "totaltime") + " g=" + vikiApplication.ratetestserverconn + " sel=" + ((TextView) org.robolectric.util.ReflectionHelpers.getField(screen, "tv_sel")).getText();
            if (!st.equals(last[0])) { System.out.println("DEBUG " + System.currentTimeMillis() % 100000 + " " + st); last[0] = st; }
            return "开始测速".equals(go.getText().toString()); }, 90000,
                com.evlerel.viki.service.BrowseService.class);

        ViewGroup ping = screen.findViewById(MResource.getIdByName(app, "id", "viki_iv_pingImage"));
        ViewGroup down = screen.findViewById(MResource.getIdByName(app, "id", "viki_iv_downLoadImage"));
        ViewGroup up = screen.findViewById(MResource.getIdByName(app, "id", "viki_iv_upLoadImage"));
        ViewGroup http = screen.findViewById(MResource.getIdByName(app, "id", "viki_iv_httpImage"));
        System.out.println("DEBUG retr=" + server.ftp.retrievals + " recv=" + server.ftp.received + " conn=" + vikiApplication.ratetestserverconn + " ping=" + text(ping) + " down=" + text(down) + " up=" + text(up) + " http=" + text(http));
        int ups = 0, downs = 0;
        for (com.evlerel.viki.service.data.CmpMeasLog l : com.evlerel.viki.manager.UntilLogManager.getInstance(app).getFtpRateAll()) {
            String v = String.valueOf(ReflectionHelpersAccess.value(l));
            if (v.contains("主动上传")) ups++;
            if (v.contains("主动下载")) downs++;
        }
        System.out.println("DEBUG ups=" + ups + " downs=" + downs);
        assertTrue(text(ping), text(ping).matches("\\d+ms"));
        assertTrue(text(down), text(down).matches("[0-9.]+Mb/s") && !text(down).startsWith("0.0M"));
        assertTrue(text(up), text(up).matches("[0-9.]+Mb/s") && !text(up).startsWith("0.0M"));
        assertTrue(text(http), text(http).matches("\\d+ s"));

        assertTrue(server.ftp.retrievals >= 3);
        String stored = "/UpLoadTest/" + PhoneUtils.getPhoneIMEI(app) + "_2.rar";
        assertTrue(server.ftp.received.get(stored) > 0);
        assertFalse(server.ftp.uploads.containsKey(stored));

        List<NetSpeedLog> saved = NetSpeedLogManager.getInstance(app).getAllLog();
        assertEquals(1, saved.size());
        assertEquals(text(down), saved.get(0).getMaxDownRate() + "Mb/s");
        assertEquals(text(up), saved.get(0).getMaxUpRate() + "Mb/s");
    }
}
