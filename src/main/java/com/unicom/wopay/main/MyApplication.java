/*
 * Keeps process-wide state in static fields (login and session data, caller and return-page
 * markers, timestamps, pending codes) and starts shared helpers when the process starts. onCreate
 * sets the singleton, builds the database and lock-pattern helpers from appContext, applies AQuery
 * cache and network limits, then starts a background task that fills receiver addresses through
 * the database helper. onCreate relies on the constructor having already stored appContext. Two
 * activity registries are kept: an instance list whose last entry is the top activity, and a
 * static tagged list used to finish activities by tag. The Volley queue is created lazily on first
 * use and requests are cancelled by tag.
 */
package com.unicom.wopay.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.unicom.wopay.finance.bean.FinanceProductInfo;
import com.unicom.wopay.utils.databaseplugin.MyDBHelper;
import com.unicom.wopay.utils.diy.lockpattern.LockPatternUtils;
import com.unicom.wopay.wallet.model.bean.TS02Bean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyApplication extends Application {
    public static final String TAG = MyApplication.class.getSimpleName();
    public static Application appContext;
    public static MyApplication instance;
    /**
     * These four timestamps all start at class-load time until other code overwrites them.
     */
    public static long launchTime = System.currentTimeMillis();
    public static long resumeTime = System.currentTimeMillis();
    public static long pauseTime = System.currentTimeMillis();
    public static long stopTime = System.currentTimeMillis();
    public static Activity foregroundActivity = null;
    public static Activity backgroundActivity = null;
    public boolean isReady = false;
    public static String sessionId = null;
    public static String loginToken = "";
    // 缓存的个人信息返回
    static TS02Bean s02Bean = null;
    static Intent lastIntent = null;

    // DB
    private MyDBHelper dbHelper;

    // 最后一次登录名
    public static String loginName = "";

    public static String appVersion = "";

    public static String nameIdFromAddCard = "";

    public static HashMap<String, String> extras = new HashMap<String, String>();

    // 登录手机号
    public static String loginPhone = "";
    public static String userName = "";
    // 缓存的本金宝产品信息返回
    public static FinanceProductInfo fProductInfo = null;
    // 本金宝账户
    public static String bjbNumber = "";

    String pendingUrl = "";
    String pendingTag = "";
    public static String accountNo = "";

    private ArrayList<Activity> activityList;
    Intent pendingIntent = null;

    // 请求队列
    private RequestQueue requestQueue;
    // 业务逻辑工具类
    private LockPatternUtils lockUtils;
    public static String userId = "";
    public static String loginMobileNo = "";
    public static String loginCardNo = "";
    public static String loginRealName = "";
    public static String loginIdNumber = "";
    public static String loginSessionKey = "";
    public static boolean exchangeEnabled = true;
    public static ArrayList<Integer> respCodes = new ArrayList<Integer>();
    static boolean isBackground = false;

    public static ArrayList<TaggedActivity> activities = new ArrayList<TaggedActivity>();

    class TaggedActivity {
        Activity activity;
        String tag;
    }

    static boolean isSessionActive = false;
    static String lastPage = "";
    public static String agentName = "";
    public static String alipayNo = "";
    public static Bundle lastBundle = null;
    public static String bankId = "";
    public static String propertyId = "";
    public static String extraValue = "";
    public static boolean statusChanged = false;
    public static boolean needRefresh = false;
    public static boolean isExiting = false;
    public static long lastActionTime = 0L;
    // 调用方类名标记(返回页面、来源判断)
    public static String addCardCaller = "";
    public static String returnClassName = "";
    public static String nameIdReturnClass = "";
    public static String findLoginPassCaller = "";
    public static String bankCardBindResult = "";
    public static String currentPayType = "";
    public static String scanPayFlag = "";
    public static String addCardSource = "";
    public static String withdrawCaller = "";
    public static String passSettingResult = "";
    public static String withdrawReturnScreen = "";
    public static Bundle savedState = null;
    // 待清除的通知id
    public static List<Integer> pendingCodes = new ArrayList<Integer>();

    /**
     * appContext is set here and then used by onCreate, the address task and the request queue;
     * instance is assigned only later, in onCreate.
     */
    public MyApplication(Application application) {
        appContext = application;

    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }

    public static void setSessionActive(boolean b) {
        isSessionActive = b;
    }

    /**
     * 判断应用程序是否在前台
     *
     * @param context
     * @return boolean true:前台 false:后台
     */
    public static boolean isAppRunningForeground(Context context) {
        // Looks for a running process whose name equals this package name and whose importance is
        // IMPORTANCE_FOREGROUND; a null process list from the system gives false.
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static void setCurrentPage(String page) {
        lastPage = page;
    }


    private void initSdks() {
        // AQuery limits: at most 8 network threads, 20 icon cache entries and 40 bitmap cache
        // entries; 160000 pixels per cached bitmap is, for example, a 400x400 image, and 2000000
        // is the larger overall pixel cap.
        AjaxCallback.setNetworkLimit(8);
        BitmapAjaxCallback.setIconCacheLimit(20);
        BitmapAjaxCallback.setCacheLimit(40);
        BitmapAjaxCallback.setPixelLimit(160000);
        BitmapAjaxCallback.setMaxPixelLimit(2000000);
        // The AQuery cache goes into an "androidquery" folder at the root of external storage.
        File cacheDir = Environment.getExternalStorageDirectory();
        File storePath = new File(cacheDir, "androidquery");
        AQUtility.setCacheDir(storePath);
    }

    private void initReceiverAddress() {
        // The database work runs in an AsyncTask so it stays off the main thread; the "" argument
        // is passed through but is never read.
        InitReceiverAddress infoTask = new InitReceiverAddress();
        infoTask.execute("");
    }

    /**
     * Declared as an inner class so it can reach the enclosing instance's dbHelper.
     */
    private class InitReceiverAddress extends AsyncTask<Object, Object, String> {
        @Override
        protected String doInBackground(Object... arg0) {
            return initReceiverAddress((String) arg0[0]);
        }

        protected String initReceiverAddress(String arg0) {
            dbHelper.initReceiverAddress(appContext);
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            finishTask(result);
        }

        protected void finishTask(Object result) {
            // The task has already finished by this point, so cancel(false) only marks it
            // cancelled and interrupts nothing.
            cancel(false);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that getInstance returns this object for anything called later in
        // onCreate.
        instance = this;
        dbHelper = new MyDBHelper(appContext.getContentResolver());
        lockUtils = new LockPatternUtils(appContext);
        initSdks();
        // Must come after dbHelper is created, because the background task calls methods on
        // dbHelper.
        initReceiverAddress();
    }


    public void addActivity(Activity acvity) {
        // A null or empty list is replaced with a new one before the append, so insertion order
        // makes the last element the most recently added activity.
        if (activityList == null || activityList.size() <= 0) {
            activityList = new ArrayList<Activity>();
        }
        activityList.add(acvity);
    }

    public void addTaggedActivity(Activity activity, String tag) {
        // Null activities are skipped; entries go into the static list, and the same activity may
        // appear more than once.
        if (activity != null) {
            TaggedActivity t = new TaggedActivity();
            t.activity = activity;
            t.tag = tag;
            MyApplication.activities.add(t);
        }
    }


    // 取消指定tag的volley请求
    public void cancelRequests(Object tag) {
        if (requestQueue != null) {
            // Does nothing until getRequestQueue has created the queue, since before that no
            // requests exist to cancel.
            requestQueue.cancelAll(tag);
        }
    }

    // 添加到请求队列
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        // The tag set just above falls back to TAG ("MyApplication") when null or empty, so
        // cancelRequests(TAG) reaches requests added without a tag.
        VolleyLog.d("Adding request to queue: %s", req.getUrl());
        // getRequestQueue builds the queue on first use, so adding is the usual first call.
        getRequestQueue().add(req);
    }

    // 取得volley请求队列
    public RequestQueue getRequestQueue() {
        // Built once with the application context and then reused for every later request.
        if (requestQueue == null) {
            // 创建RequestQueue
            requestQueue = Volley.newRequestQueue(appContext
                    .getApplicationContext());
        }
        return requestQueue;
    }

    public void setPendingUrl(String url) {
        pendingUrl = url;
    }


    public void removeActivity(Activity activity) {
        if (activityList != null && activityList.size() > 0) {
            // indexOf matches by equals, and only the first matching entry is removed.
            int index = activityList.indexOf(activity);
            if (index >= 0) {
                activityList.remove(index);
            }
        }
    }

    public void finishActivities(String tag) {
        // With "all", every tagged entry is finished whatever its tag or finishing state; the list
        // itself is not emptied here, which is what clearTaggedActivities does.
        if (tag.equals("all")) {
            // 关闭所有
            for (int i = 0; i < activities.size(); i++) {
                activities.get(i).activity.finish();
            }
        } else {
            for (int i = 0; i < activities.size(); i++) {
                TaggedActivity t = activities.get(i);
                // Scanning stops at the first entry with a null or empty tag. For example, with
                // tags [A, "", A] and tag A, only the first entry is finished.
                if (t.tag == null || t.tag.equals("")) {
                    // 遇到未设置tag的Activity时停止
                    return;
                }
                else {
                    // 关闭指定与非finishing的Activity
                    if (t.tag.equals(tag) && !t.activity.isFinishing()) {
                        // Activities that are already finishing are skipped, so finish is not
                        // called on them twice.
                        t.activity.finish();
                    }
                }
            }
        }
    }

    public LockPatternUtils getLockPatternUtils() {
        return lockUtils;
    }

    public Activity getTopActivity() {
        Activity activity = null;
        if (activityList != null && activityList.size() > 0) {
            // The last element is the most recently added activity that has not been removed, so
            // this stays accurate only if removeActivity is called when an activity closes.
            activity = activityList.get(activityList.size() - 1);
        }
        return activity;
    }

    String tagName = "";

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void clearTaggedActivities() {
        // Drops all tagged entries without finishing their activities.
        activities.clear();
    }

    public String getTagName() {
        return tagName;
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Frees the AQuery bitmap memory cache when the system reports low memory.
        BitmapAjaxCallback.clearCache();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
