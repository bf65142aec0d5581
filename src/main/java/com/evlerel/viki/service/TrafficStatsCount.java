/*
 * Background thread that samples the measured uid's received bytes about once a second while
 * BrowseService is timing a load. When LogManager.ctrlTask is 0, it logs each sample with its time
 * window through NetTrafficManager, and it stores the latest sample in service.count.
 * BrowseService creates and starts it, and setStop or the public isStop field ends its loop.
 */
package com.evlerel.viki.service;

import android.net.TrafficStats;

import com.evlerel.viki.manager.LogManager;
import com.evlerel.viki.manager.NetTrafficManager;

class TrafficStatsCount extends Thread {
    final BrowseService service;
    /**
     * Loop exit flag. BrowseService sets it false before starting timing and true on the finish,
     * error and destroy paths.
     */
    public boolean isStop;

    TrafficStatsCount(BrowseService test) {
        super();
        service = test;
    }

    public boolean isStop() {
        return isStop;
    }

    @Override
    public void run() {
        // Set one second in the past, so the first sample, taken right away, is logged over a
        // one-second window like the later ones.
        long startTime = System.currentTimeMillis() - 1000;
        long lastRx = service.origRx;
        long lastTx = service.origTx;
        while (!isStop) {
            try {
                long endTime;
                if (service.isDcomp) {
                    // 本周期内接收的流量
                    long costRx = TrafficStats.getUidRxBytes(service.auid)
                            - lastRx;
                    lastRx = TrafficStats.getUidRxBytes(service.auid);
                    lastTx = TrafficStats.getUidTxBytes(service.auid);
                    // A window with no received bytes returns from run, which ends this thread.
                    if (costRx == 0) {
                        return;
                    }
                    endTime = System.currentTimeMillis();
                    System.out.println("run Start:costRx" + costRx);
                    if (LogManager.ctrlTask==0) {
                        NetTrafficManager.getInstance(
                                service.getApplicationContext()).HTTPRateLog(startTime,
                                        endTime, costRx, service.getApplicationContext());
                    }
                    // Holds only the latest window's bytes. The finish paths compare it with the
                    // total since onStart and report the larger.
                    service.count = costRx;
                    startTime = endTime;
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        super.run();
    }

    public void setStop(boolean isStop) {
        this.isStop = isStop;
    }
}
