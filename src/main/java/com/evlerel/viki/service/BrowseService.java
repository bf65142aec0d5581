/*
 * Loads one fixed URL in a WebView that nothing here adds to a window, times the load, and reports
 * the result through UntilLogManager and PhoneUtils. onStart finds the uid of the process whose
 * traffic is measured, records its starting byte counters, builds the WebView and attaches a
 * WebChromeClient and a HelloWebViewClient. These share this service's package-private flags and
 * timestamps. Progress above 12 starts the timing, the TrafficStatsCount thread and the DAC/DREQ
 * calls. The page finishing, an error, or the timer-driven Handler ends the run through stopSelf,
 * and onDestroy writes a failure result if none was written.
 */
package com.evlerel.viki.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.MResource;
import com.evlerel.viki.manager.UntilLogManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;

public class BrowseService extends Service {
	public static final String TAG = "BrowseService";
	// 变量对象
	
	RelativeLayout mFloatLayout;
	private SimpleDateFormat formatter;
	long startTime = 0;// 浏览器开始时间
	long endTime = 0;// 浏览器结束的时间
	String urladd;// URL地址
	int progress;// 页面加载进度
	long time;
	int auid; // 应用uid
	Timer timer;
	/**
	 * Created on the thread that builds the service, so a message sent from the Timer thread in
	 * HelloWebViewClient runs stopSelf back on that thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			stopSelf();
		};
	};
	UntilLogManager untilLogManager;
	private WebView mWebView;// 浏览器
	boolean dacFlag;// 验证变量true表示走过dac，false未走过dac
	long origRx;// 开始接收流量
	long origTx;// 开始发送流量
	long count;// 全部数据
	boolean wifiState;// 网络标示符true表示wifi,false表示其他
	TrafficStatsCount trafficStatsCount;
	boolean isDcomp;// 已开始计时、尚未写DCOMP时为true，写过DCOMP后为false
	boolean isOverTime;// 超时或加载出错后值为true
	boolean isCountProgress;// 为true时记录加载进度，进度到100时变为false
	boolean startFlag;// 首次页面开始加载的标志位
	boolean isThreadStart;// 线程已经开启的话为true
	boolean isDAF;// 已写DAF时为true
	boolean isReDaa;// 已写DAC、页面加载进行中时值为true
	public boolean isWriteDAD = false;// 如果携带DAD值将固定位变为true

	/**
	 * Resolves the layout and view ids by name through MResource and keeps only the WebView.
	 */
	private void createFloatView() {
		mFloatLayout = (RelativeLayout) LayoutInflater
				.from(getApplication())
				.inflate(
						MResource.getIdByName(getApplication(), "layout",
								"viki_webview"), null);
		mWebView = (WebView) mFloatLayout.findViewById(MResource.getIdByName(
				getApplication(), "id", "viki_webview"));
	}

	/**
	 * 获取标准格式的当前时间
	 * 
	 * @return 结果
	 */
	public String getTime() {
		Date currentTime = new Date();
		// Returns the HH:mm:ss time plus one trailing space, e.g. "14:03:07 ". formatter is only
		// set in onCreate, so this needs onCreate to have run.
		return formatter.format(currentTime) + " ";
	}

	@Override
	public IBinder onBind(Intent intent) {
		// A started-only service: binding returns null.
		return null;
	}

	@Override
    public void onCreate() {
        super.onCreate();
        formatter = new SimpleDateFormat("HH:mm:ss");
        // wifiState is reset on each creation; while it is false, every !wifiState branch writes
        // its log records.
        wifiState = false;
        untilLogManager = UntilLogManager.getInstance(getApplicationContext());
    }

	@Override
	public void onDestroy() {
	    super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        System.out.println("onDestroy  +++++++++++++++++++++++++progress:"
                + progress);
        // A run that reached 100 already reported success in onPageFinished. Otherwise, unless DAF
        // or DAD was already written, the run is reported here as a failure.
        if (progress != 100) {
            if (!isDAF && !isWriteDAD) {
                // The load passed 12 percent while timing was still open, so DCOMP/DAD are written
                // with the same failure arguments, including 3, that onReceivedError uses.
                if (progress > 12 && isDcomp) {
                    endTime = System.currentTimeMillis();
                    System.out.println("失败+DCOMP+DAD");
                    isDcomp = false;
                    // Bytes received by the measured uid since onStart. count keeps the larger of
                    // this total and the last one-second sample from TrafficStatsCount.
                    long cost = TrafficStats.getUidRxBytes(auid) - origRx;
                    count = count > cost ? count : cost;
                    if (!wifiState) {
                        untilLogManager.setDCOMP(0,
                                (int) (endTime - startTime), 0, (int) count, 11,
                                0, 3, 0);
                        untilLogManager.setDAD(11, 0, 3, 0);
                        isWriteDAD = true;
                        System.out
                                .println("+++++++++++++++++++++++++++DAD");
                    }
                    // Whole seconds with a floor of 1: 800 ms gives 0 and becomes 1, while 2500 ms
                    // gives 2.
                    long costTime = (endTime - startTime) / 1000 == 0 ? 1
                            : (endTime - startTime) / 1000;
                    PhoneUtils.setHttpResult(getApplicationContext(),
                            costTime + "s");
                } else {
                    // The load never passed 12 percent, or timing was already closed. A DAF with a
                    // fixed "13s" result is written, at most once because of isDAF.
                    System.out
                            .println("+++++++++++++++++++++++++++DAF");
                    if (!wifiState&&!isDAF) {
                        System.out.println("失败+DAF");
                        untilLogManager.setDAF(11, 0, 0, 2);
                        PhoneUtils.setHttpResult(getApplicationContext(),
                                "13s");
                        isDcomp = false;
                        isDAF = true;
                    }
                }
                // isOverTime keeps a late onPageFinished from writing a second DCOMP, and setStop
                // ends the sampling loop.
                isOverTime = true;
                if (trafficStatsCount != null) {
                    trafficStatsCount.setStop(true);
                }
                isReDaa = false;
            }
        }
        mWebView.clearCache(true);
        mWebView.clearHistory();
        WebSettings settings = mWebView.getSettings();
        settings.setBuiltInZoomControls(true);
        mWebView.setVisibility(View.GONE);
        // Blocks the calling thread for the zoom-controls timeout in milliseconds before the
        // WebView is destroyed.
        long screenTimeOutTime = ViewConfiguration
                .getZoomControlsTimeout();
        try {
            Thread.sleep(screenTimeOutTime);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mWebView.destroy();
        mWebView = null;
        // Same effect as setStop(true): TrafficStatsCount's loop exits on its next check.
        trafficStatsCount.isStop = true;
        trafficStatsCount = null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A new sampler is made on each start. Only onProgressChanged starts it.
		trafficStatsCount = new TrafficStatsCount(BrowseService.this);
		urladd = "http://203.0.113.11";
		if (!urladd.contains("http://")) {
			urladd = "http://" + urladd;
		}
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// Takes the uid of the first process with the given name. If none is running, auid keeps
		// its old value (0 on first start), and every traffic figure reads that uid.
		for (int i = 0; i < appProcesses.size(); i++) {
			ActivityManager.RunningAppProcessInfo appProcessInfo = appProcesses.get(i);
			if (appProcessInfo.processName.equals("com.melrolix.unicom.ui")) {
				auid = appProcessInfo.uid;
				break;
			}
		}
		// Allows onPageStarted to do its one-time setup, DAA and the stop timer, for the first
		// page start only.
		startFlag = true;
		// Baseline counters. Every traffic figure later is a difference from these.
		origRx = TrafficStats.getUidRxBytes(auid);
		origTx = TrafficStats.getUidTxBytes(auid);
		System.out.println("onPage Start:origRx" + origRx);
		createFloatView();
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUserAgentString("Android");
		// With no cache, each run fetches the page over the network and the byte counts cover the
		// whole download.
		mWebView.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);
		try {
			mWebView.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					System.out.println("onProgressChanged:DAC+DREQ"+ "dacFlag" + dacFlag);
				    // Timing opens once per run, at the first progress strictly between 12 and 90.
				    // It needs dacFlag, isReDaa and isDAF all false; setting dacFlag and isReDaa
				    // afterward makes later events skip this block.
				    if (newProgress > 12 && newProgress < 90) {
						if (dacFlag == false&&isReDaa==false&&isDAF==false) {
							isDcomp = true;
							startTime = System.currentTimeMillis();
							if (!wifiState) {
								untilLogManager.setDAC(11, 0);
								untilLogManager.setDREQ(11, 0, 0, 0, 0, 0,
										urladd);
								System.out
										.println("onProgressChanged:+DAC+DREQ");
							}
							if (trafficStatsCount == null) {
								trafficStatsCount = new TrafficStatsCount(
										BrowseService.this);
							}
							trafficStatsCount.setStop(false);
							// A Thread can be started only once. isThreadStart prevents a second
							// start() from throwing IllegalThreadStateException.
							if (!isThreadStart) {
								trafficStatsCount.start();
								isThreadStart = true;
							}
							dacFlag = true;
							isCountProgress = true;
							isReDaa = true;
						}
					}
					// progress follows newProgress only after timing opens, and stops following at
					// 100. A page stuck at 10 leaves progress at 0, which onDestroy treats as a
					// failure.
					if (isCountProgress) {
						progress = newProgress;
						if (newProgress == 100) {
						    isCountProgress = false;
						}
					}
					System.out.println("进度：" + newProgress);
					if (newProgress > 12 && newProgress < 99) {
						if (isDcomp) {

						}
					}
				}

			});
		} catch (Exception e) {
		}
		mWebView.loadUrl(urladd);
		mWebView.setWebViewClient(new HelloWebViewClient(BrowseService.this));
		// The run budget in milliseconds. onPageStarted schedules the stop timer at time - 2000,
		// which is 13000 ms.
		time = 15000;
	}
}
