/*
 * Runs an SMS spam-report screen: a two-page ViewPager (local messages to report, and report
 * history) with a radio group kept in step with it, plus a circular loading animation and two
 * count bars. onCreate and a tap on the finish panel both start the same work: the report page
 * loads local messages, a worker thread asks the server for the history count, and the history
 * page loads its records. Background threads talk to the UI only through the handler's message
 * codes (10, 17, 18, 19, 20, 2001). The five public circleStopFlag fields are shared state. A
 * watcher thread polls them until all five are true, then stops the circle and shows the finish
 * panel.
 */
package com.melrolix.unicom.separatemodule.smsreport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.basic.ui.LoginActivity;
import com.melrolix.unicom.common.SharePreferenceUtil;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 短信举报客户端UI类
 *
 */
public class SMSClient extends Activity implements View.OnClickListener {

    /**
     * Supplies the desmobile value sent with each history-count query.
     */
    private UserManager userManager;
    private ViewPager viewPager;

    /**
     * Holds exactly two page views in order: index 0 is the report page and index 1 is the history
     * page, matching the pager positions the radio group selects.
     */
    private List<View> smsPagerList;

    private RadioGroup smsRadioGroup; // 本机短信与历史举报radiogroup
    private RadioButton localSMSRadioButton;
    private RadioButton historySMSRadioButton;
    private ProgressBar smsCountProgressBar;
    private TextView smsCountTextView;
    private ProgressBar reportCountProgressBar;
    private TextView reportCountTextView;

    private FrameLayout circleLoadingFrameLayout;
    private FrameLayout circleFinishFrameLayout;

    private TextView textProgressHint_smallTextView;

    private TextView textProgressHint_LargeTextView;

    private Button backButton; // 后退按钮
    private TextView titleTextView;

    private CircleProgressBarView customCircleProgressBarView;

    private SMSDao smsDao;
    private SharePreferenceUtil preference;

    private SMSReportPage reportPage;
    private SMSHistoryPage historySMSPage;

    private Handler handler;
    private ViewPagerAdapter viewPagerAdapter;

    private int localSmsCount; // 记录用户本机短信总数量
    private int historyCount; // 用户历史举报短信总数量

    private boolean reportCountShowSuccess = true; //查询举报数量成功标记,失败时举报成功后需要再次查询服务端

    private int subProgress = 0; // 圆形动画进度
    /**
     * Read by every timer thread that startSubProgressAnimation starts; setting it true ends each
     * loop after its current 30 ms sleep.
     */
    private boolean stopSubProgress = false;

    /**
     * The five flags below are polled together by handleCircleStopRunnable, and the circle stops
     * only when all of them are true, so every load path must set its flags on both success and
     * failure or the watcher thread keeps polling.
     */
    public boolean circleStopFlag_smscount = false; // 本机短信加载完毕标记
    public boolean circleStopFlag_historycount = false; // 查询历史举报数量完毕标记
    public boolean circleStopFlag_historypage = false; // 查询历史举报短信完毕标记
    public boolean circleStopFlag_smscountprogressbar = false; // 本机短信数量进度条动画完毕标记
    public boolean circleStopFlag_historycountprogressbar = false; // 历史举报数量进度条动画完毕标记

    /**
     * Stays 0 until the first full load finishes (message 20); onClick skips the rapid-repeat
     * check while it is 0.
     */
    private long systemTime = 0l;

    /**
     * 短信数量动画线程
     */
    Runnable smsProgressBarRunnable = new Runnable() {
        // Clears its own completion flag first, so the watcher waits for this animation even if an
        // earlier run had left the flag true.
        public void run() {
            circleStopFlag_smscountprogressbar = false;
            int sms_progress = 0;
            // The value is raised before sending, so the messages carry 5, 10, … 100 and then 105:
            // 21 messages about 50 ms apart, roughly one second in all; the final 105 is what
            // makes the handler write the count text instead of moving the bar.
            while (sms_progress <= 100) {
                sms_progress += 5;
                try {
                    Message msg = new Message();
                    msg.what = 10;
                    msg.obj = sms_progress;
                    handler.sendMessage(msg);
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Log.i("SMSClient", "smsProgressBarRunnable线程运算错误" + e.getMessage());
                    e.printStackTrace();
                }
            }
            // Set only after the last message is queued, so the watcher cannot finish before the
            // count text is written.
            circleStopFlag_smscountprogressbar = true;
            Log.i("SMSClient", "smsProgressBarRunnable线程运算完毕!");
        }
    };

    Runnable handleCircleStopRunnable = new Runnable() { // 所有加载完成后停止圆形动画的线程
        public void run() {
            // Polls every 100 ms instead of waiting on a signal; the loop ends only once all five
            // flags are true at the same check.
            while (!(circleStopFlag_smscount && circleStopFlag_historycount && circleStopFlag_historypage && circleStopFlag_smscountprogressbar && circleStopFlag_historycountprogressbar)) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.e("SMSClient", "停止圆形动画线程" + e.getMessage());
                }
            }
            // Message 20 makes the handler stop the circle timer and switch to the finish panel.
            Message msg = new Message();
            msg.what = 20;
            handler.sendMessage(msg);
        }
    };

    /**
     * 获取历史举报短信数量
     */
    Runnable getHistoryCountRunnable = new Runnable() {
        public void run() {
            try {
                // The request carries two parameters: the user's desmobile value and the version
                // string from resources.
                Map<String, String> params = new HashMap<String, String>();
                params.put("desmobile", userManager.getPassBackDesmobile());
                params.put("version", getString(R.string.version_argument));

                // The reply is expected to be a JSON object; a reply that cannot be parsed lands
                // in the catch below and is reported as a failed query.
                String result = SMSReportServer
                        .getHistroySMS(
                                SMSClient.this,
                                "http://sms-report.example/mobileService/customerService/querySpamCount.htm",
                                params);
                JSONObject jo = new JSONObject(result);
                String repCode = jo.optString("repCode");
                // A missing count reads as "0"; a count that is not an integer makes parseInt
                // throw, which also ends in the catch and message 18.
                String countStr = jo.optString("count", "0");
                String repContent = jo.optString("repContent");
                // "00" sends the count and "10" asks to log in again. Any other repCode is sent
                // as a failed query, like an exception below.
                if ("00".equals(repCode.trim())) {
                    // historyCount is written on this worker thread before message 17 is sent, so
                    // the handler's later animation (message 19) shows the new value.
                    historyCount = Integer.parseInt(countStr);
                    Message msg = new Message();
                    msg.what = 17;
                    msg.obj = result;
                    handler.sendMessage(msg);
                } else if ("10".equals(repCode.trim())) { // 重新登录异常
                    Message msg = new Message();
                    msg.what = 18;
                    msg.obj = "requestlogin";
                    handler.sendMessage(msg);
                } else { // 其他返回码按查询失败处理
                    Message msg = new Message();
                    msg.what = 18;
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("SMSClient", "查询历史举报总数量" + e.getMessage());
                // Sent with no obj, so the handler marks the count as failed but does not show the
                // login dialog.
                Message msg = new Message();
                msg.what = 18;
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * 历史举报短信数量动画线程
     */
    Runnable historyCountProgressBarRunnable = new Runnable() {
        public void run() {
            // Same timing as smsProgressBarRunnable (21 messages, values 5 to 105), but it drives
            // the report-count bar through message 19.
            circleStopFlag_historycountprogressbar = false;
            int histroycount_progress = 0;
            while (histroycount_progress <= 100) {
                histroycount_progress += 5;
                try {
                    Message msg = new Message();
                    msg.what = 19;
                    msg.obj = histroycount_progress;
                    handler.sendMessage(msg);
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Log.i("SMSClient", "historyCountProgressBarRunnable线程运算错误" + e.getMessage());
                    e.printStackTrace();
                }
            }
            circleStopFlag_historycountprogressbar = true;
            Log.i("SMSClient", "historyCountProgressBarRunnable线程运算完毕!");
        }
    };

    /**
     * Order matters here: views are bound first, the handler is created before any load or thread
     * can post to it, and the watcher and circle timer are started last.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms_client);

        userManager = new UserManager(getApplicationContext());
        smsDao = new SMSDao(this);
        preference = App.getSharePreferenceUtil();

        // Must run before anything below, since the title, pager and listeners all use the fields
        // it assigns.
        initUIElements();

        String title = getIntent().getStringExtra("title");
        if (title != null) {
            titleTextView.setText(title);
        }

        smsPagerList = new ArrayList<View>();

        getLayoutInflater();

        // The add order below fixes page 0 as the report page and page 1 as the history page.
        reportPage = new SMSReportPage(this);
        historySMSPage = new SMSHistoryPage(this);

        smsPagerList.add(reportPage.getContentView());
        smsPagerList.add(historySMSPage.getContentView());

        viewPagerAdapter = new ViewPagerAdapter(smsPagerList);
        viewPager.setAdapter(viewPagerAdapter);

        viewPager.setCurrentItem(0);
        // Keeps the radio group checked to match swipes; the radio listener below covers the other
        // direction.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        // 本机短信、历史举报选择选择事件
        smsRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    // Maps each radio button id to its pager position; any other id falls back to
                    // page 0.
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.sms_localsms_radiobutton:
                                viewPager.setCurrentItem(0);
                                break;
                            case R.id.sms_history_radiobutton:
                                viewPager.setCurrentItem(1);
                                break;
                            default:
                                viewPager.setCurrentItem(0);
                                break;
                        }
                    }
                });

        /**
         * 消息事件
         */
        handler = new Handler() {

            // Runs on the thread that created the handler in onCreate, so every view change from
            // the worker threads happens here.
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 10: // 本机短信动画
                        // Values up to 100 move the bar; the one value past 100 (105) writes the
                        // stored localSmsCount as text.
                        int sms_progress = (Integer) msg.obj;
                        if (sms_progress <= 100) {
                            smsCountProgressBar.setProgress(sms_progress);
                        } else {
                            smsCountTextView.setText(localSmsCount + "条");
                        }
                        break;
                    case 20: // 动画总进度完成后动画停止
                        // subProgress is set to -1 so that Sub() raises it to 0, leaving the
                        // circle view at an empty sub-progress once the timer thread stops.
                        stopSubProgress = true;
                        subProgress = -1;
                        Sub();

                        circleLoadingFrameLayout.setVisibility(View.GONE); // 加载动画隐藏
                        circleFinishFrameLayout.setVisibility(View.VISIBLE); // 加载完成显示
                        textProgressHint_LargeTextView.setText("加载完毕");
                        // A local count of 0 to 9 shows the healthy message; 10 or more shows the
                        // many-messages message.
                        if (localSmsCount < 10) {
                            textProgressHint_smallTextView.setText("您的手机很健康哦！");
                        } else {
                            textProgressHint_smallTextView.setText("陌生号码发的短信很多哦！");
                        }
                        systemTime = new Date().getTime(); // 记录完成加载时间 防止用户迅速重复查询
                        break;
                    // One timer tick from startSubProgressAnimation; each tick advances the circle
                    // by one step.
                    case 2001:
                        Sub();
                        break;
                    case 19: // 历史短信数量动画
                        int histroycount_progress = (Integer) msg.obj;
                        if (histroycount_progress <= 100) {
                            reportCountProgressBar.setProgress(histroycount_progress);
                        } else {
                            reportCountTextView.setText(historyCount + "条");
                        }
                        break;
                    // A successful count query animates the bar and marks the count as done; with
                    // reportCountShowSuccess true, later reports raise the count locally instead
                    // of querying again.
                    case 17:
                        new Thread(historyCountProgressBarRunnable).start();
                        circleStopFlag_historycount = true;
                        reportCountShowSuccess = true;
                        break;
                    case 18: // 查询服务端历史举报总量返回失败
                        // Both history-count flags are set so the watcher is not left waiting for
                        // an animation that will never run.
                        circleStopFlag_historycount = true;
                        circleStopFlag_historycountprogressbar = true; // 结束历史短信数量动画
                        reportCountProgressBar.setProgress(0); // 动画归0
                        reportCountTextView.setText("失败"); // 显示查询失败
                        reportCountShowSuccess = false;
                        // The obj is "requestlogin" only when the server answered repCode "10";
                        // other failures leave obj null and skip the dialog.
                        if (msg.obj != null && "requestlogin".equals((String) msg.obj)) {
                            // 超时强制下线后，视为用户尚未登录，取消用户登录状态设置
                            App.removeDesmobile();
                            // The stored login is cleared first, so the user counts as logged out
                            // whatever button they press.
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    SMSClient.this);
                            builder.setMessage("登录超时 是否重新登录?");
                            builder.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // Opens the login screen; this activity stays open
                                            // behind it.
                                            Intent intent = new Intent(
                                                    SMSClient.this,
                                                    LoginActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                            builder.setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // Declining to log in again closes this screen.
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                            // A screen the user has already left has no window for the dialog.
                            if (!isFinishing()) {
                                builder.create().show();
                            }
                        }
                        break;
                }
            }
        };

        /**
         * 作为消息中心（viewpager页面与主activity之间处理异步通讯）
         */
        reportPage.startLoad(new SMSReportPage.LoadListener() {

            // Callbacks from the report page: load result, a record written after a report, and a
            // finished report.
            @Override
            public void onLoadSuccess(int smsCount) {
                // The count is stored before the animation thread starts, because that thread's
                // last message makes the handler show localSmsCount.
                circleStopFlag_smscount = true;
                localSmsCount = smsCount;
                new Thread(smsProgressBarRunnable).start();
            }

            @Override
            public void onLoadFailed(String exceptionMessage) {
                // On failure both local-count flags are set so the watcher can still finish; the
                // count bar stays at 0 and its text stays empty.
                circleStopFlag_smscount = true;
                circleStopFlag_smscountprogressbar = true;
            }

            @Override
            public void onRecordReportStatus() { // viewpager内短信举报后的用户举报历史记录插入完成
                // Each recorded report lowers the shown local count by one, never below 0.
                if (localSmsCount > 0) {
                    localSmsCount--;
                    smsCountTextView.setText(localSmsCount + "条");
                }
            }

            @Override
            public void onReportSuccess() {
                // A finished report restarts the loading circle while the history page reloads.
                circleLoadingFrameLayout.setVisibility(View.VISIBLE); // 加载动画显示
                startSubProgressAnimation();
                circleFinishFrameLayout.setVisibility(View.GONE); // 完成界面隐藏
                textProgressHint_smallTextView.setText("扫描中...");
                textProgressHint_LargeTextView.setText("正在加载垃圾短信");
                // Only the history-page flag is cleared here; the other flags keep their earlier
                // values, so the new watcher mainly waits for this reload.
                circleStopFlag_historypage = false;

                // If the last count query succeeded, the count is raised by one locally; otherwise
                // the server is asked again, and that reply replaces the value.
                if (reportCountShowSuccess) {
                    historyCount++;
                    reportCountTextView.setText(historyCount + "条");
                } else {
                    new Thread(getHistoryCountRunnable).start();
                }
                // Each report starts a fresh history load with its own listener.
                historySMSPage
                        .startLoad(new SMSHistoryPage.LoadListener() { // 注意避免多次重复startLoad
                            public void onLoadSuccess() {
                                circleStopFlag_historypage = true;
                            }

                            @Override
                            public void onLoadFailed(String exceptionMessage) {
                                circleStopFlag_historypage = true;
                            }

                            @Override
                            public void onDeleteSuccess() { // 历史页删除记录成功
                                // Deleting a history record lowers the count, never below 0, and
                                // always rewrites the text.
                                if (historyCount > 0) {
                                    historyCount--;
                                }
                                reportCountTextView.setText(historyCount
                                        + "条");
                            }
                        });
                // A new watcher is needed because the earlier one ended once its flags were all
                // true.
                new Thread(handleCircleStopRunnable).start();
            }
        });

        // The count query runs alongside the report-page load; its reply arrives as message 17 or
        // 18.
        new Thread(getHistoryCountRunnable).start();

        // Initial history load; either outcome sets the history-page flag so the watcher can
        // finish.
        historySMSPage.startLoad(new SMSHistoryPage.LoadListener() { // 注意避免多次重复startLoad

            public void onLoadSuccess() {
                circleStopFlag_historypage = true;
            }

            @Override
            public void onLoadFailed(String exceptionMessage) {
                circleStopFlag_historypage = true;
            }

            @Override
            public void onDeleteSuccess() { // 历史页删除记录成功
                if (historyCount > 0) {
                    historyCount--;
                }
                reportCountTextView.setText(historyCount + "条");
            }
        });
        // The watcher and the circle timer start after all loads are under way; the circle stops
        // only when message 20 arrives.
        new Thread(handleCircleStopRunnable).start();
        startSubProgressAnimation();
    }

    /**
     * Each return to this screen moves the pager back to the report page.
     */
    protected void onResume() {
        super.onResume();
        viewPager.setCurrentItem(0);
    }

    /**
     * 初始化各界面控件和变量值
     */
    private void initUIElements() {
        // Binds every view field and sets the starting state: empty counts, bars at 0 and the
        // scanning text.
        viewPager = (ViewPager) findViewById(R.id.sms_viewpager);
        smsRadioGroup = (RadioGroup) findViewById(R.id.sms_radiogroup);
        localSMSRadioButton = (RadioButton) findViewById(R.id.sms_localsms_radiobutton);
        // Checking the local button first matches the pager's starting page 0.
        localSMSRadioButton.setChecked(true);
        historySMSRadioButton = (RadioButton) findViewById(R.id.sms_history_radiobutton);
        customCircleProgressBarView = (CircleProgressBarView) findViewById(R.id.sms_customcircleprogress_view);
        circleLoadingFrameLayout = (FrameLayout) findViewById(R.id.sms_circleprogress_loading_layout);
        // Both panels use this activity as click listener, but onClick acts only on the finish
        // panel.
        circleLoadingFrameLayout.setOnClickListener(this);
        circleFinishFrameLayout = (FrameLayout) findViewById(R.id.sms_circleprogress_finish_layout);
        circleFinishFrameLayout.setOnClickListener(this);
        textProgressHint_LargeTextView = (TextView) findViewById(R.id.sms_textprogress_hint_large_textview);
        textProgressHint_smallTextView = (TextView) findViewById(R.id.sms_textprogress_hint_small_textview);
        textProgressHint_smallTextView.setText("扫描中...");
        textProgressHint_LargeTextView.setText("正在加载垃圾短信");
        smsCountProgressBar = (ProgressBar) findViewById(R.id.sms_smscount_progressbar);
        smsCountProgressBar.setProgress(0);
        smsCountTextView = (TextView) findViewById(R.id.sms_smscount_textview);
        smsCountTextView.setText("");
        reportCountProgressBar = (ProgressBar) findViewById(R.id.sms_reportcount_progressbar);
        reportCountProgressBar.setProgress(0);
        reportCountTextView = (TextView) findViewById(R.id.sms_reportcount_textview);
        reportCountTextView.setText("");
        backButton = (Button) findViewById(R.id.sms_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleTextView = (TextView) findViewById(R.id.sms_title_textview);
    }

    /**
     * Advances the circle one step from 1 to 100, wrapping so that after 100 the next value is 1
     * (100 → 101 → 1).
     */
    public void Sub() {
        subProgress++;
        if (subProgress > 100) {
            subProgress = 1;
        }
        customCircleProgressBarView.setSubProgress(subProgress);
    }

    /**
     * 开始动画
     */
    public void startSubProgressAnimation() {
        // Each call starts a new timer thread; all of them share stopSubProgress, so setting it
        // true stops them all.
        stopSubProgress = false;
        subProgress = 0;
        new Thread() {
            public void run() {
                while (!stopSubProgress) {
                    // A tick every 30 ms gives about 33 steps per second, so one full turn of 100
                    // steps takes about 3 seconds.
                    handler.sendEmptyMessage(2001);
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Log.i("SMSClient", "车轮动画定时线程结束");
            }
        }.start();

    }

    /**
     * 界面控件单击响应
     */
    @Override
    public void onClick(View v) {
        // Only the finish panel triggers a rescan; a tap on the loading panel falls through the
        // switch and does nothing.
        switch (v.getId()) {
            case R.id.sms_circleprogress_finish_layout: // 再次扫描本机短信
                // 防止用户在极短时间内重复查询服务端 —— 确定两次操作间隔大于3秒
                if (systemTime != 0) {
                    long tempTime = new Date().getTime();
                    // Whole seconds by integer division: 3999 ms gives 3 and is rejected, 4000 ms
                    // gives 4 and is allowed, so at least 4 s must pass.
                    int val = (int) ((tempTime - systemTime) / 1000);
                    if (val <= 3) {
                        Toast.makeText(this, "您的操作过于频繁 请稍后再试", 10).show();
                        return;
                    }
                }
                circleLoadingFrameLayout.setVisibility(View.VISIBLE); // 加载动画显示
                startSubProgressAnimation();
                circleFinishFrameLayout.setVisibility(View.GONE); // 完成界面隐藏
                textProgressHint_smallTextView.setText("扫描中...");
                textProgressHint_LargeTextView.setText("正在加载垃圾短信");
                // Three load flags are cleared here; the two progress-bar flags are cleared by
                // their animation runnables when those start.
                circleStopFlag_smscount = false;
                circleStopFlag_historycount = false;
                circleStopFlag_historypage = false;
                // Same listener logic as in onCreate: load result, record decrement, and a
                // report-triggered history reload with a new watcher.
                reportPage.startLoad(new SMSReportPage.LoadListener() {

                    @Override
                    public void onLoadSuccess(int smsCount) {
                        circleStopFlag_smscount = true;
                        localSmsCount = smsCount;
                        new Thread(smsProgressBarRunnable).start();
                    }

                    @Override
                    public void onLoadFailed(String exceptionMessage) {
                        circleStopFlag_smscount = true;
                        circleStopFlag_smscountprogressbar = true;
                    }

                    @Override
                    public void onRecordReportStatus() {
                        if (localSmsCount > 0) {
                            localSmsCount--;
                            smsCountTextView.setText(localSmsCount + "条");
                        }
                    }

                    @Override
                    public void onReportSuccess() {
                        circleLoadingFrameLayout.setVisibility(View.VISIBLE); // 加载动画显示
                        startSubProgressAnimation();
                        circleFinishFrameLayout.setVisibility(View.GONE); // 完成界面隐藏
                        textProgressHint_smallTextView.setText("扫描中...");
                        textProgressHint_LargeTextView.setText("正在加载垃圾短信");
                        circleStopFlag_historypage = false;

                        // The increment happens only if the last count query succeeded; after a
                        // failure the count is fetched again from the server.
                        if (reportCountShowSuccess) { // 查询服务端举报总量成功时本地记录+1，否则重新查询
                            historyCount++;
                            reportCountTextView.setText(historyCount + "条");
                        } else {
                            new Thread(getHistoryCountRunnable).start();
                        }
                        historySMSPage
                                .startLoad(new SMSHistoryPage.LoadListener() { // 注意避免多次重复startLoad
                                    public void onLoadSuccess() {
                                        circleStopFlag_historypage = true;
                                    }

                                    @Override
                                    public void onLoadFailed(String exceptionMessage) {
                                        circleStopFlag_historypage = true;
                                    }

                                    @Override
                                    public void onDeleteSuccess() { // 历史页删除记录成功
                                        if (historyCount > 0) {
                                            historyCount--;
                                        }
                                        reportCountTextView.setText(historyCount + "条");
                                    }
                                });
                        new Thread(handleCircleStopRunnable).start();
                    }
                });
                // Queries the count again on every rescan, independent of the report page's
                // result.
                new Thread(getHistoryCountRunnable).start();
                // Reloads the history page as part of the rescan; both outcomes release the
                // watcher's history-page flag.
                historySMSPage.startLoad(new SMSHistoryPage.LoadListener() { // 注意避免多次重复startLoad
                    public void onLoadSuccess() {
                        circleStopFlag_historypage = true;
                    }

                    @Override
                    public void onLoadFailed(String exceptionMessage) {
                        circleStopFlag_historypage = true;
                    }

                    @Override
                    public void onDeleteSuccess() { // 历史页删除记录成功
                        if (historyCount > 0) {
                            historyCount--;
                        }
                        reportCountTextView.setText(historyCount + "条");
                    }
                });
                // A new watcher thread for this rescan, since the earlier one exits once all flags
                // are true.
                new Thread(handleCircleStopRunnable).start();
                break;
        }
    }

    /**
     * 设置选项卡发生更改时所要调用
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Assumes the radio group's children are the radio buttons in page order, child 0 for page
         * 0 and child 1 for page 1.
         */
        public void onPageSelected(int position) {
            ((RadioButton) smsRadioGroup.getChildAt(position)).setChecked(true);
        }

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    }

    /**
     * ViewPager页面适配器
     *
     */
    class ViewPagerAdapter extends PagerAdapter {

        /**
         * The adapter uses the page list passed in, so the views are created once and reused
         * rather than rebuilt on each page change.
         */
        public List<View> mListViews;

        public ViewPagerAdapter(List<View> views) {
            mListViews = views;
        }

        @Override
        public void destroyItem(View container, int position, Object object) { // 销毁Item
            ((ViewPager) container).removeView(mListViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() { // 获取Item个数
            return (mListViews.size());
        }

        @Override
        public Object instantiateItem(View container, int position) { // 实例化Item
            ((ViewPager) container).addView(mListViews.get(position), position);
            return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) { // 判断是否由对象生成界面
            // Identity comparison works because instantiateItem returns the view object itself as
            // the key.
            return (view == object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter keeps no pager state across restarts.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }
}
