/*
 * Broadcasts an update action to app widgets every five seconds from a background thread, for as
 * long as the service lives. onCreate stores the application context and then starts the thread,
 * which reads that context on every pass. onDestroy interrupts the thread to end the loop, and
 * onStartCommand asks the system to restart the service if it is killed.
 */
package com.melrolix.unicom.basic.widget;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class MyAppWidgetService extends Service {
    private static final String TAG = "MyAppWidgetService";

    private final static String ACTION_UPDATE_ALL = "com.skywang.widget.UPDATE_ALL";
    /**
     * Delay in milliseconds between broadcasts, passed to Thread.sleep.
     */
    private static final int UPDATE_TIME = 5000;
    private UpdateThread mUpdateThread;
    private Context mContext;
    private int count = 0;

    private class UpdateThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                // Resets to zero each time a thread starts; it only feeds the log line.
                count = 0;
                while (true) {
                    Log.i(TAG, "run ... count:" + (count));
                    count++;

                    // 发送广播给AppWidget，使用AppWidget更新图标
                    Intent updateIntent = new Intent(ACTION_UPDATE_ALL);
                    mContext.sendBroadcast(updateIntent);

                    // An interrupt during this sleep throws InterruptedException, which leaves the
                    // loop, so that is the thread's only way to end.
                    Thread.sleep(UPDATE_TIME);

                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void onCreate() {
        // the context first: the thread broadcasts through it as soon as it runs
        mContext = this.getApplicationContext();

        mUpdateThread = new UpdateThread();
        mUpdateThread.start();

        super.onCreate();
    }

    public void onDestroy() {
        if (mUpdateThread != null) {
            // If the thread is not asleep at this moment, the interrupt flag stays set and the
            // next sleep throws at once.
            mUpdateThread.interrupt();
        }
        super.onDestroy();
    }

    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to this service; it runs only when started.
        return null;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");
        super.onStartCommand(intent, flags, startId);
        // START_STICKY lets the system recreate the service after killing it, which runs onCreate
        // again and starts a fresh thread.
        return START_STICKY;
    }

}
