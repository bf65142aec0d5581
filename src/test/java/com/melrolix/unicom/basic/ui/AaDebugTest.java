package com.melrolix.unicom.basic.ui;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.melrolix.unicom.HostTestBase;
import com.melrolix.unicom.ui.App;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AaDebugTest extends HostTestBase {
    @Test
    public void first() throws Exception {
        startMain();
        final String[] got = {null};
        App.getAsyncHttpClient().get("http://m.client.carrier.example/mobileService/defaultSiteMap.htm", new AsyncHttpResponseHandler() {
            @Override protected void sendMessage(android.os.Message m) {
                System.out.println("DBGSEND what=" + m.what + " interrupted=" + Thread.currentThread().isInterrupted() + " thread=" + Thread.currentThread().getName());
                super.sendMessage(m);
            }
            @Override public void onSuccess(int code, String content) { got[0] = content; System.out.println("DBGOK " + content); }
            @Override public void onFailure(Throwable e, String content) { got[0] = "fail"; System.out.println("DBGFAIL " + e); }
        });
        await(() -> got[0] != null);
        try { await(() -> new com.melrolix.unicom.basic.datacenter.MenuDataCenter(app).isExitsData()); } finally { System.out.println("DBGMENU " + new com.melrolix.unicom.basic.datacenter.MenuDataCenter(app).isExitsData()); }
    }
}
