/*
 * Shows a waiting screen while a customer-service chat is set up, then sends the user either to a
 * live agent or to the automated answering screen. onCreate reads the launch extras, maps a
 * province code to a department key and registers the activity with IccClient. The first onStart
 * starts a queue timer, a spinning clock animation and icc.doInit. Server messages then arrive
 * through onCmd, keyed by message ID: the init reply chooses robot or human, queue replies store
 * limits that the timer and position checks compare against, and the chat-group reply opens the
 * talk screen. The flags isstop and ispullup, plus static values in C and LocalProp, are shared
 * across these steps and with other screens.
 */
package com.garvalor.icc.shop.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalor.icc.shop.ctrl.ICmdHandler;
import com.garvalor.icc.shop.ctrl.IccClient;
import com.garvalor.icc.shop.ctrl.LocalProp;
import com.garvalor.icc.model.net.JMsg;
import com.garvalor.icc.shop.model.vo.SystemProp;
import com.garvalor.icc.shop.model.vo.SystemPropKey;
import com.garvalor.icc.shop.util.C;
import com.garvalor.icc.util.StringUtil;
import com.garvalor.icc.shop.util.UFTimer;
import com.garvalor.icc.view.panel.ClockProgressBar;
import com.garvalor.icc.shop.view.panel.WaitView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONObject;

public class WaitActivity extends Activity implements ICmdHandler, SystemPropKey {

    private static final String TAG = "WaitActivity";
    /**
     * Degrees of the clock animation, advanced from 0 to 361 by the background thread in startChat
     * and then reset.
     */
    private int progress = 0;

    private WaitView waitView = null;
    private TextView pullup = null;

    /**
     * When true, onInitChatGroup skips opening the talk screen.
     */
    boolean ispullup = false;
    /**
     * Set by exit and onDestroy; it ends the animation loop and keeps onInitChatGroup from opening
     * the talk screen.
     */
    boolean isstop = false;
    /**
     * Guards startChat so that only the first onStart runs it.
     */
    boolean isstarted = false;

    IccClient icc = null;

    private String mSelectedDeptPk;// 选中部门的主键
    /**
     * Parallel lists: the name at index n belongs to the key at index n. initData fills both from
     * resource arrays.
     */
    private List<String> deptNameList = new ArrayList<String>();
    private List<String> deptPkList = new ArrayList<String>();

    /**
     * Holds the value from the queue-info reply, but onMobileQueuePos reads the copy stored in
     * SystemProp.
     */
    int maxQueueSize = -1;

    /**
     * Runs MaxQueueTimeTask once a second while the user waits.
     */
    UFTimer maxQueueTimer = new UFTimer();

    /**
     * Maps two-digit province codes from the launch intent to province names, which
     * getSelectedDeptPk then matches against department names.
     */
    private static final HashMap<String, String> provinceMap = new HashMap<String, String>();

    static {
        provinceMap.put("34", "江苏");
        provinceMap.put("11", "北京");
        provinceMap.put("13", "天津");
        provinceMap.put("10", "内蒙古");
        provinceMap.put("17", "山东");
        provinceMap.put("18", "河北");
        provinceMap.put("19", "山西");
        provinceMap.put("30", "安徽");
        provinceMap.put("31", "上海");
        provinceMap.put("36", "浙江");
        provinceMap.put("38", "福建");
        provinceMap.put("50", "海南");
        provinceMap.put("51", "广东");
        provinceMap.put("59", "广西");
        provinceMap.put("70", "青海");
        provinceMap.put("71", "湖北");
        provinceMap.put("74", "湖南");
        provinceMap.put("75", "江西");
        provinceMap.put("76", "河南");
        provinceMap.put("79", "西藏");
        provinceMap.put("81", "四川");
        provinceMap.put("83", "重庆");
        provinceMap.put("84", "陕西");
        provinceMap.put("85", "贵州");
        provinceMap.put("86", "云南");
        provinceMap.put("87", "甘肃");
        provinceMap.put("88", "宁夏");
        provinceMap.put("89", "新疆");
        provinceMap.put("90", "吉林");
        provinceMap.put("91", "辽宁");
        provinceMap.put("97", "黑龙江");
    }

    /**
     * 根据省份和市名获得主键
     *
     * @param city 省份名和市名
     */
    private String getSelectedDeptPk(String city) {
        // Removes every 省 and 市 character, then returns the key of the first department whose name
        // is contained in what remains. For example, "江苏省" becomes "江苏" and matches a department
        // named "江苏". On a match it also sets mSelectedDeptPk and C.SELECTED_DEPT. If the
        // department differs from the previous one, it clears the blacklist flag and forces a
        // human chat. Null, empty or unmatched input returns null and changes nothing.
        if (city == null || "".equals(city)) {
            return null;
        }

        if (city.indexOf("省") != -1) {
            city = city.replace("省", "");
        }

        if (city.indexOf("市") != -1) {
            city = city.replace("市", "");
        }

        for (int n = 0; n < deptNameList.size(); n++) {
            String deptName = deptNameList.get(n);
            if (city.contains(deptName) || city.equals(deptName)) { // 根据名字查找到对应的主键
                mSelectedDeptPk = deptPkList.get(n);
                // 表示发生了客户地市的部门的更变
                if (!mSelectedDeptPk.equals(C.SELECTED_DEPT)) {
                    C.BLACK_FLAG = false; // 客户和客服聊天过程中，中断后重新选择了不同的地市或者地市中没有坐席，表示不在黑名单中，需要转人工
                    LocalProp.TO_ROBOT_OR_TALK = "TO_TALK";
                }
                C.SELECTED_DEPT = mSelectedDeptPk; // 从外部依据进来的情况，要把点击部门后才设置的值也进行设置上
                return mSelectedDeptPk;
            }
        }
        return null;
    }


    /**
     * 取得当前版本名
     */
    private String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // Reads versionName of a fixed package. If that lookup throws, it falls back to the
        // version string resource, and it returns null if that also fails.
        String verName = null;
        try {
            // 获取指定包名的版本信息，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(
                    "com.melrolix.unicom.ui", 0);
            verName = packInfo.versionName;
        } catch (Exception e) {
            try {
                e.printStackTrace();
                verName = getString(R.string.shop_application_version_name); // 如果PackageManager没拿到版本名称，以R文件为主
            } catch (Exception e2) {
                e2.printStackTrace();
            }

        }
        return verName;
    }

    // 初始化数据
    private void initData() {
        // Stores the server host and scheme, loads the department lists, and puts the version,
        // province, goods ID and user name into LocalProp. It must run before startChat, because
        // the mSelectedDeptPk chosen here is passed to icc.doInit.
        String host = getString(R.string.shop_server_host_new);
        String scheme = getString(R.string.shop_server_scheme);
        SystemProp.getInstance().put("SERVER_HOST", host);
        SystemProp.getInstance().put("SERVER_SCHEME", scheme);
        Resources res = getResources();
        // 解析arrays文件中id为departmentPkArr的条目
        String[] deptPkArr = res.getStringArray(R.array.departmentPkArr);
        // 解析arrays文件中id为departmentNameArr的条目
        String[] deptNameArr = res.getStringArray(R.array.departmentNameArr);
        deptPkList = Arrays.asList(deptPkArr);
        deptNameList = Arrays.asList(deptNameArr);

        LocalProp.LOCAL_VERSION = "ANDROID " + getVersionName();
        Intent intent = getIntent();// 外部传来的引导页的中转值
        if (intent != null) {
            String telphone = intent.getStringExtra("account");
            String provinceCode = intent.getStringExtra("province_code");
            String goodsId = intent.getStringExtra("goodsId");
            Toast.makeText(this, "telphone: " + telphone + ",provinceCode: " + provinceCode + ",goodsId: " + goodsId, Toast.LENGTH_LONG).show();
            Log.i("TAG", "provinceCode: " + provinceCode);
            Log.i("TAG", "telphone: " + telphone);
            LocalProp.setPROVINCE_CODE(provinceCode);
            LocalProp.setGOODSID(goodsId);
            // An empty phone number or "0" counts as absent, which leaves the name to the token
            // fallback below.
            if (telphone != null && telphone.length() > 0 && !telphone.equals("0")) {
                LocalProp.setMY_NAME(telphone);
            }

            if (provinceCode == null || "".equals(provinceCode)) { // 如果没有地市字段，则使用默认部门
                mSelectedDeptPk = "ff8080813b704278013b7078c07200c5"; // 默认部门主键
            } else {
                // A code missing from provinceMap gives a null name, so getSelectedDeptPk returns
                // null and the default key is used. On a match, getSelectedDeptPk has already set
                // mSelectedDeptPk.
                String provinceName = provinceMap.get(provinceCode);
                String dept = getSelectedDeptPk(provinceName);
                Log.i("TAG", "deptPk: " + dept + ";provinceName: " + provinceName);
                if (dept == null) { // 没有找到对应地市
                    mSelectedDeptPk = "ff8080813b704278013b7078c07200c5"; // 默认部门主键
                }
            }
            C.SELECTED_DEPT = mSelectedDeptPk;
        }

        // The fallback name is a fixed prefix plus the last six characters of the device token.
        // The token therefore needs at least six characters, or substring throws.
        if (LocalProp.getMY_NAME() == null || "".equals(LocalProp.getMY_NAME())) {
            String token = LocalProp.getTOKEN(this);
            LocalProp.setMY_NAME("访客" + token.substring(token.length() - 6)); // 如果用户名为空，则用token号约定
        }
    }

    /**
     * 本地时间是否在机器人工作时间内
     */
    private boolean isOpenRobotTime() {
        // Returns false only when now lies strictly between 8:30 and 22:00 today, and true
        // otherwise. For example, it returns true at 07:00 or 23:00 and false at 12:00. cal.set
        // keeps the current seconds and milliseconds, so both bounds carry them.
        Date nowDate = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(nowDate);

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);

        cal.set(year, month, day, 8, 30); // 定义服务开始时间为上午8点半
        Date startDate = cal.getTime(); // 每天早上8点半服务开始时间
        cal.set(year, month, day, 22, 0); // 定义服务结束时间为晚上22点
        Date endDate = cal.getTime(); // 每天晚上22点服务结束时间

        if (startDate.before(nowDate) && nowDate.before(endDate)) { // 现在时间是否在8点半到22点期间，如果是则需要转人工。
            return false;
        } else {
            return true; // 可以认为其他时间是转机器人
        }
    }

    /**
     * 是否转机器人
     *
     * @throws Exception
     */
    private boolean isToRobotOrToTalk(JSONObject irJSONObj) throws Exception {
        // A null config means robot. Otherwise the robot is chosen only when the departmentPk text
        // contains the selected key, isIROpen is "true" and isToRobot is "true"; every other
        // combination means a human agent. getString throws JSONException when a key is missing,
        // and that exception leaves through onInit and onCmd.
        boolean is_toRrobot = true;
        if (irJSONObj != null) {
            String zongDeptPks = irJSONObj.getString("departmentPk");
            String isToRobot = irJSONObj.getString("isToRobot");
            String isIROpen = irJSONObj.getString("isIROpen"); // 是否要转智能应答标识
            if (zongDeptPks.indexOf(mSelectedDeptPk) != -1 && "true".equals(isIROpen)) {
                if ("true".equals(isToRobot)) {
                    is_toRrobot = true;
                } else { // 如果找到此部门pk，且 isToRobot！="true"
                    is_toRrobot = false;
                }
                return is_toRrobot;
            } else {
                return false;
            }
        }
        return is_toRrobot;
    }

    /**
     * Finds the first entry of the first record whose text before the first comma is 32 characters
     * long, and stores the text after that comma as the operator name. A record with fewer than
     * two entries is skipped. Then, unless the wait was stopped or pulled up, it opens C.manView's
     * class or TalkActivity, resets the satisfaction flags and stops the queue timer. The activity
     * finishes in every case.
     */
    private void onInitChatGroup(JMsg msg) {
        if (msg != null && msg.getRecordList() != null) {
            if (!msg.getRecordList().isEmpty()) {
                List<String> record = (List<String>) msg.getRecordList().get(0);
                if (record != null && record.size() >= 2) {
                    for (String str : record) {
                        Log.i(TAG, "str: ==" + str + "==");
                        String[] oper_info = str.split(",");
                        if (oper_info != null && oper_info.length >= 2) {
                            if (oper_info[0].length() == 32) {
                                String operatorName = oper_info[1];
                                Log.i(TAG, "operatorName: ==" + operatorName + "==");
                                LocalProp.OPERATOR_NAME = operatorName;
                                break;
                            }
                        }
                    }
                }
            }
        }

        if (!isstop && !ispullup) {
            Intent intent = null;
            if (C.manView == null) {
                intent = new Intent(this, TalkActivity.class);
            } else {
                intent = new Intent(this, C.manView.getClass());
            }

            // A null msg gives the talk screen an error code and failure title and sets whichpage
            // to 2.
            if (msg == null) {
                C.whichpage = 2;
                intent.putExtra(
                        "ERROR_CODE", "dept is null");
                intent.putExtra("TITLE", "会话建立失败！");
            }
            TalkActivity.doSatis = false;
            TalkActivity.showSatis = false;
            this.startActivity(intent);
            maxQueueTimer.stop();
        }
        this.finish();
        Log.i(TAG, "296 finish()");
    }

    /**
     * Requests a chat only when a department key is set. onInit calls this on the human-agent
     * path.
     */
    private void onInitProgress() {
        if (mSelectedDeptPk != null && !"".equals(mSelectedDeptPk))
            icc.doOpenChat(mSelectedDeptPk);
    }

    private void startChat() {
        // This runs on the first onStart only; returning to the foreground keeps the timer, the
        // animation thread and the queue that this start began (onDestroy ends them).
        maxQueueTimer.start(new MaxQueueTimeTask(), 1000, 1000);

        // The thread advances progress past 360 in 30 ms steps, about 10.8 s per turn from zero,
        // then restarts at zero. isstop is checked only between turns, so after a stop the thread
        // runs until the current turn ends.
        final ClockProgressBar mRoundProgressBar = (ClockProgressBar) this
                .findViewById(R.id.roundProgressBar);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isstop) {
                    while (progress <= 360) {
                        progress++;
                        mRoundProgressBar.setProgress(progress);
                        try {
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    progress = 0;
                }
            }
        }).start();
        // Starts the server exchange whose replies come back through onCmd.
        icc.doInit(mSelectedDeptPk);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keeps back-key down events away from the default Activity key handling. Other keys, and
        // the back key's up event, go to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Both overloads set isstop, tell IccClient to leave the chat group with a reason code, and
     * finish; the second finishes only when isFinish is true. The codes used here are "6" from the
     * leave button, "3" from onMobileQueuePos and "2" from MaxQueueTimeTask.
     */
    public void exit(String type) {
        this.isstop = true;
        IccClient.getInstance().exitChatGroup(type);
        this.finish();
    }

    public void exit(String type, boolean isFinish) {
        this.isstop = true;
        IccClient.getInstance().exitChatGroup(type);
        if (isFinish)
            this.finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public String[] getDealCmdID() {
        // Message IDs this handler takes from IccClient. onCmd dispatches each one to its own
        // method, so both places must change together.
        return new String[]{"5000", "9114", "9103",
                "9055", "9112"};
    }

    @Override
    public void onCmd(JMsg msg) throws Exception {
        // Parsing errors in the handlers propagate to the caller.
        String cmdid = msg.getMsgID();
        if ("9114".equals(cmdid)) {
            onQueueInfo(msg);
        } else if ("9103".equals(cmdid)) {
            onOpenChat(msg);
        } else if ("9055".equals(cmdid)) {
            onMobileQueuePos(msg);
        } else if ("9112".equals(cmdid)) {
            onInitChatGroup(msg);
        } else if ("5000".equals(cmdid)) {
            onInit(msg);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icc_shop_activity_wait);

        // 初始化引导页数据
        initData();
        icc = IccClient.getInstance(this);

        waitView = (WaitView) this.findViewById(R.id.activity_wait);

        waitView.initListener();
        this.isstop = false;
        Button on_leave = (Button) this
                .findViewById(R.id.message_guide_right);
        on_leave.setText(getResources().getString(
                R.string.shop_message_guide_exit_wait_btn));
        on_leave.setClickable(true);
        on_leave.setVisibility(View.VISIBLE);
        on_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WaitActivity.this.exit("6");
                Log.i(TAG, "67 finish()");
            }
        });

        pullup = (TextView) this.findViewById(R.id.message_guide_left);
        pullup.setVisibility(View.VISIBLE);

        // Registration happens at the end of onCreate, before the first onStart calls doInit, so a
        // handler is in place for the replies.
        icc.addCmdHandler(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting isstop lets the animation thread end; the timer is stopped only if it is still
        // running.
        isstop = true;
        if (maxQueueTimer.isRunning()) {
            maxQueueTimer.stop();
        }
        Log.i("TAG", "WaitActivity onDestroy===");
    }

    protected void onInit(JMsg msg) throws Exception {
        // The first member is URL-encoded JSON. Each section goes into SystemProp for other
        // screens, and optJSONObject stores null for any section that is absent.
        String initResult = msg.getCmdMember(0);
        initResult = StringUtil.urlDecode(initResult);
        JSONObject jsonResult = new JSONObject(initResult);
        JSONObject dept = jsonResult.optJSONObject("dept");
        JSONObject satis = jsonResult.optJSONObject("satis");
        JSONObject leavePage = jsonResult
                .optJSONObject("leavePage");
        JSONObject leaveType = jsonResult
                .optJSONObject("leaveType");
        JSONObject serviceTime = jsonResult
                .optJSONObject("serviceTime");
        JSONObject intelResponse = jsonResult.optJSONObject("ir");
        JSONObject mobileSwitch = jsonResult.optJSONObject("mobile_off");
        JSONObject tips = jsonResult.optJSONObject("tips");
        JSONObject basic = jsonResult.optJSONObject("basic");

        SystemProp systemProp = SystemProp.getInstance();
        systemProp.put("dept", dept);
        systemProp.put("satis", satis);
        systemProp.put("leavePage", leavePage);
        systemProp.put("leaveType", leaveType);
        systemProp.put("serviceTime", serviceTime);
        systemProp.put("ir", intelResponse);
        systemProp.put("mobile_off", mobileSwitch);
        systemProp.put("tips", tips);
        systemProp.put("basic", basic);

        // Blacklisted users keep whatever TO_ROBOT_OR_TALK already holds. Outside 8:30 to 22:00
        // the choice is always the robot; inside that window the "ir" config decides.
        if (!C.BLACK_FLAG) { // 如果不在黑名单中，则需要判断是否要转机器人，如果需要则置一个标志
            // 如果本地时间在可设定的时间段外，则需要转机器人
            boolean is_openRobotTime = isOpenRobotTime();
            if (is_openRobotTime) {
                // 在机器人服务时间内，转机器人智能应答
                LocalProp.TO_ROBOT_OR_TALK = "TO_ROBOT";
            } else { // 本地时间不是在机器人服务时间内(8点半-22点)，按配置决定是否转人工
                boolean isToRobotOrToTalk = isToRobotOrToTalk(intelResponse);
                if (isToRobotOrToTalk) {
                    LocalProp.TO_ROBOT_OR_TALK = "TO_ROBOT";
                } else {
                    LocalProp.TO_ROBOT_OR_TALK = "TO_TALK";
                }
            }
        }

        // A pending switch-to-talk request overrides the robot choice once and is then cleared.
        // The human path requests a chat, and the activity stays open to wait in the queue.
        if (C.SWITCH_TO_TALK_FLAG
                || LocalProp.TO_ROBOT_OR_TALK.equals("TO_TALK")) {
            C.SWITCH_TO_TALK_FLAG = false; // 用完后及时置为false
            LocalProp.TO_ROBOT_OR_TALK = "TO_TALK"; // 获取坐席去连接
            onInitProgress();
        } else if (LocalProp.TO_ROBOT_OR_TALK.equals("TO_ROBOT")) {
            Intent i = new Intent(this, TalkActivity.class);// 跳转到智能应答的Activity
            this.startActivity(i);
            Log.i(TAG, "374 finish()");
            this.finish();
        }
    }

    protected void onMobileQueuePos(JMsg msg) {
        // Example: member 0 is "4", so queue_sum is 5; with a stored maxQueueSize of 3, 5 > 3 and
        // the wait exits with "3". A missing value or -1 means no limit. Non-numeric text makes
        // Integer.valueOf throw.
        int free_sum = Integer.valueOf(msg.getCmdMember(0));
        int queue_sum = free_sum + 1;
        Object val = SystemProp.getInstance().get(
                "maxQueueSize");
        int _maxQueueSize = val == null ? Integer.MAX_VALUE : Integer
                .valueOf(val.toString());
        if (_maxQueueSize != -1 && queue_sum > _maxQueueSize) {
            this.exit("3");
            Log.i(TAG, "236 finish()");
            maxQueueTimer.stop();
        }
    }

    protected void onOpenChat(JMsg msg) {
        // Leaves the chat group first, then picks the notice title from the exception code: "6"
        // means no agent online, "7" means the queue limit was passed, and any other code is a
        // generic failure. It then routes to the robot. A null msg only leaves the group.
        IccClient.getInstance().exitChatGroup("6");
        Intent i = new Intent(this, TalkActivity.class);// 跳转到智能应答的Activity//通知显示界面

        if (msg != null) {
            String exceptionId = msg.getCmdMember(0);
            if (exceptionId.equals("6")) {
                i.putExtra("TITLE",
                        "无客服在线，自动转入智能应答.");
            } else if (exceptionId.equals("7")) {
                i.putExtra("TITLE",
                        "超过最大排队数，自动转入智能应答.");
            } else {
                i.putExtra("TITLE",
                        "接入对话异常，自动转入智能应答.");
            }
            LocalProp.TO_ROBOT_OR_TALK = "TO_ROBOT";
            this.startActivity(i);
            Log.i(TAG, "272 finish()");
            this.finish();
        }
    }

    protected void onQueueInfo(JMsg msg) {
        // Member 1 is the maximum wait in seconds and member 2 the maximum queue size. Both go
        // into SystemProp, where MaxQueueTimeTask and onMobileQueuePos read them. The timer is
        // then started again with a new task.
        int maxQueueTime = Integer.valueOf(msg.getCmdMember(1));
        maxQueueSize = Integer.valueOf(msg.getCmdMember(2));
        SystemProp.getInstance().put("maxQueueTime",
                maxQueueTime);
        SystemProp.getInstance().put("maxQueueSize",
                maxQueueSize);
        maxQueueTimer.start(new MaxQueueTimeTask(), 1000, 1000);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A user coming back to the same department with C.BLACK_FLAG set goes straight to
        // TalkActivity, with no new init.
        if (C.SELECTED_DEPT.equals(mSelectedDeptPk)
                && C.BLACK_FLAG) { // 如果此部门进行聊天后，开始没有断开，再进来则直接进入聊天
            Intent intent = new Intent(this, TalkActivity.class);
            this.startActivity(intent);
            this.finish();
        } else if (!isstarted) {
            isstarted = true;
            startChat();
        }
    }

    /**
     * Every second it takes the seconds elapsed since IccClient's heartbeat timer started; a start
     * time of -1 counts as now, giving 0. It exits with code "2" once the elapsed time reaches
     * maxQueueTime. For example, a start 75 s ago with a limit of 60 gives 75 ≥ 60 and exits. With
     * no stored limit the wait has no bound.
     */
    public class MaxQueueTimeTask extends TimerTask {

        @Override
        public void run() {
            long _myStartTime = IccClient.getInstance().getHeartBeatTimer()
                    .getStartTime();
            if (_myStartTime == -1) {
                _myStartTime = System.currentTimeMillis();
            }
            int mydelt = (int) ((System.currentTimeMillis() - _myStartTime) / 1000);
            Object val = SystemProp.getInstance().get(
                    "maxQueueTime");
            int _maxQueueTime = val == null ? Integer.MAX_VALUE : Integer
                    .valueOf(val.toString());
            if (mydelt >= _maxQueueTime) {
                WaitActivity.this.exit("2");
                Log.i(TAG, "211 finish()");
                maxQueueTimer.stop();
            }

        }

    }

}
