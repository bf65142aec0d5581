package com.melrolix.unicom.basic.ui;

import com.melrolix.unicom.HostTestBase;
import com.melrolix.unicom.ui.App;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AaDebugTest extends HostTestBase {
    @Test
    public void first() throws Exception {
        App.getAsyncHttpClient().setThreadPool(new ThreadPoolExecutor(0, 50, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>()) {
            @Override protected void beforeExecute(Thread t, Runnable r) { System.out.println("DBGBEFORE " + t.getName() + " interrupted=" + t.isInterrupted()); }
            @Override protected void afterExecute(Runnable r, Throwable t) {
                String info = "";
                try { if (r instanceof Future) ((Future<?>) r).get(); } catch (Throwable e) { info = String.valueOf(e); e.printStackTrace(System.out); }
                System.out.println("DBGAFTER " + Thread.currentThread().getName() + " interrupted=" + Thread.currentThread().isInterrupted() + " " + t + " " + info);
            }
        });
        startMain();
        await(() -> new com.melrolix.unicom.basic.datacenter.MenuDataCenter(app).isExitsData());
    }
}
