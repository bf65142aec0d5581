/*
 * Handles the WebView's page events for one BrowseService run by reading and writing that
 * service's package-private fields. onPageStarted writes DAA and arms the stop timer on the first
 * start. onPageFinished closes a timed load with DCOMP/DAD and an elapsed-seconds result, while
 * onReceivedError writes either a failed DCOMP/DAD or a DAF. onReceivedError always calls
 * stopSelf, but onPageFinished does so only after writing its result. Most of the other overrides
 * just pass through to WebViewClient.
 */
package com.evlerel.viki.service;

import android.graphics.Bitmap;
import android.net.TrafficStats;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evlerel.task.call.PhoneUtils;

import java.util.Timer;
import java.util.TimerTask;

class HelloWebViewClient extends WebViewClient {
    /**
     * The run this client reports for. All the run state lives in its fields.
     */
    final BrowseService service;

    HelloWebViewClient(BrowseService test) {
        super();
        service = test;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend,
            Message resend) {
        super.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Stamped on every call, before the checks.
        service.endTime = System.currentTimeMillis();
        System.out.println("onPageFinished:dacFlag" + service.dacFlag);
        // The success result is written only while timing is open and no error or timeout has set
        // isOverTime. isDcomp is cleared at once, so a second onPageFinished cannot write it
        // again.
        if ((service.endTime - service.startTime) != 0 && service.isDcomp && !service.isOverTime) {
            service.isDcomp = false;
            System.out.println("onPageFinished:DCOMP+DAD");
            long cost = TrafficStats.getUidRxBytes(service.auid) - service.origRx;
            System.out.println("onPageFinished:cost" + cost);
            // Same whole-second rounding as onDestroy, e.g. 4700 ms is reported as "4s".
            long costTime = (service.endTime - service.startTime) / 1000 == 0 ? 1
                    : (service.endTime - service.startTime) / 1000;
            PhoneUtils.setHttpResult(service.getApplicationContext(),
                    costTime + "s");
            // Reports the larger of the total since onStart and the last per-second sample.
            service.count = service.count > cost ? service.count : cost;
            if (!service.wifiState) {
                service.untilLogManager.setDCOMP(0,
                        (int) (service.endTime - service.startTime), 0, (int) service.count, 11, 0,
                        1, 0);
                service.untilLogManager.setDAD(11, 0, 1, 0);
                service.isWriteDAD = true;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Clearing isReDaa before stopSelf means onDestroy sees no open load. Because progress
            // is 100 or isWriteDAD is set, it writes nothing more.
            service.isReDaa=false;
            service.stopSelf();
        }
        // The sampler is halted on every finish, even when no result was written.
        if (service.trafficStatsCount != null) {
            service.trafficStatsCount.setStop(true);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Acts only on the first page start after onStart, and only if no load is being timed.
        // Later starts, such as loads issued by shouldOverrideUrlLoading, just pass through.
        if (service.startFlag) {
            if (!service.isReDaa && !service.isDcomp) {
                System.out.println("onPageStarted:DAA");
                if (!service.wifiState) {
                    System.out.println("DAA");
                    service.untilLogManager.setDAA(service.urladd, 80, 11, 0, 0, 0);
                }
                // Fires once at time - 2000 ms and sends message 0 so mHandler calls stopSelf,
                // then cancels itself. onDestroy then reports the run as failed if no result was
                // written.
                service.timer = new Timer();
                service.timer.schedule(new TimerTask() {
                    public void run() {
                        service.mHandler.sendEmptyMessage(0);
                        service.timer.cancel();
                    }
                }, service.time - 2000);
                service.startFlag = false;
                // Clearing dacFlag lets onProgressChanged open timing for this load.
                service.dacFlag = false;
            }
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        // A load already being timed fails as DCOMP/DAD with the failure arguments. An untimed one
        // becomes a DAF with a fixed "13s" result, written once because of isDAF.
        if (service.isReDaa && service.isDcomp) {
            service.isDcomp = false;
            service.endTime = System.currentTimeMillis();
            System.out.println("失败+DCOMP+DAD");
            long cost = TrafficStats.getUidRxBytes(service.auid) - service.origRx;
            service.count = service.count > cost ? service.count : cost;
            if (!service.wifiState) {
                service.untilLogManager.setDCOMP(0,
                        (int) (service.endTime - service.startTime), 0, (int) service.count, 11, 0,
                        3, 0);
                service.untilLogManager.setDAD(11, 0, 3, 0);
                service.isWriteDAD = true;
                service.mHandler.sendEmptyMessage(0);
            }
            // Keeps a later onPageFinished from reporting success.
            service.isOverTime = true;
            if (service.trafficStatsCount != null) {
                service.trafficStatsCount.setStop(true);
            }
        } else {
            if (!service.wifiState&&!service.isDAF) {
                service.untilLogManager.setDAF(11, 0, 0, 2);
                PhoneUtils.setHttpResult(service.getApplicationContext(),
                        "13s");
                service.isDcomp = false;
                service.isDAF=true;
                service.mHandler.sendEmptyMessage(0);
            }
            if (service.trafficStatsCount != null) {
                service.trafficStatsCount.setStop(true);
            }
           
        }   
        // Called whichever branch ran. The Handler message above requests the same stop again from
        // the main looper.
        service.stopSelf();
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
            String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg,
            Message continueMsg) {
        super.onTooManyRedirects(view, cancelMsg, continueMsg);
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        super.onUnhandledKeyEvent(view, event);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
