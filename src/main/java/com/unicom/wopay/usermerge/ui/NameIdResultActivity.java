/*
 * Shows the user's real-name verification level after a claim step and sends them on to the next
 * screen. onCreate binds the views, then loadRealNameStatus queries the server. On result code "0"
 * it saves the level and name into the stored UserInfo, draws the four-item level grid through
 * showLevel and posts a user refresh event. The static flag MyApplication.nameIdFromAddCard
 * decides the submit button's label and target, and onDestroy resets it to "0".
 */
package com.unicom.wopay.usermerge.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.account.model.UserInfo;
import com.unicom.wopay.bankcardmanager.ui.AddBankCard_UserInfoActivity;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.usermerge.adapter.LevelAdapter;
import com.unicom.wopay.usermerge.bean.LevelItem;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.event.RefreshWebEvent;
import com.unicom.wopay.utils.event.UserInfoRefeshEvent;
import com.unicom.wopay.utils.event.WopayEvent;
import com.unicom.wopay.utils.listener.DataResponceListener;
import com.unicom.wopay.utils.net.NetWorkManager;
import com.unicom.wopay.utils.net.RequestUrlBuild;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 微支付 - 实名认领结果页面
 *
 */
public class NameIdResultActivity extends BaseActivity {
    private Button submitButton;

    private int[] realNameLabels;
    private int[] levelIcons;

    private LevelAdapter adapter;
    private GridView gridView;
    private TextView levelText;
    /**
     * Image status from the last successful status query; onClick reads it with realNameLevel to
     * pick the next screen.
     */
    private String idPhotoStatus;

    private ArrayList<LevelItem> levels;
    private Button doneButton;

    /**
     * Level string as the server returned it; null until a query succeeds.
     */
    private String realNameLevel;

    /**
     * Hides the header arrow and disables the header back button, and reuses the header's right
     * button as the done button. Both buttons are handled in onClick.
     */
    private void initViews() {
        initTitleBar(R.string.wopay_usermerge_title);
        gridView = (GridView) findViewById(R.id.wopay_usermerge_grid);
        levelText = (TextView) findViewById(R.id.wopay_usermerge_level_tv);
        doneButton = (Button) findViewById(R.id.wopay_header_moneyBillBtn);
        submitButton = (Button) findViewById(R.id.wopay_usermerge_submit_btn);
        findViewById(R.id.wapay_header_arrow).setVisibility(View.INVISIBLE);
        findViewById(R.id.wopay_header_backBtn).setEnabled(false);

        doneButton.setVisibility(View.VISIBLE);
        doneButton.setText("完成");
        doneButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Builds one LevelItem per label and selects the item whose index equals 3 - level, so the
     * grid runs opposite to the server's numbering: level 3 selects index 0 (no real name) and
     * level 1 selects index 2. A level outside 0 to 3 selects no item. RefreshWebEvent is posted
     * before the grid is rebuilt.
     */
    private void showLevel(int level) {
        EventBus.getDefault().post(new RefreshWebEvent());
        levels = new ArrayList<LevelItem>();

        realNameLabels = new int[]{R.string.wopay_usermerge_no_realname,
                R.string.wopay_usermerge_real_lv1,
                R.string.wopay_usermerge_real_lv2,
                R.string.wopay_usermerge_real_lv3};

        levelIcons = new int[]{R.drawable.wppay_usermerge_no_lv,
                R.drawable.wppay_usermerge_lv1,
                R.drawable.wppay_usermerge_lv2,
                R.drawable.wppay_usermerge_lv3};
        for (int i = 0; i < realNameLabels.length; i++) {
            LevelItem item = new LevelItem();
            if ((3 - level) == i) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
            item.setIconId(levelIcons[i]);
            item.setTextId(realNameLabels[i]);
            levels.add(item);
        }

        adapter = new LevelAdapter(this, levels);
        gridView.setAdapter(adapter);

        // 等级为0时隐藏提交按钮（MyApplication.nameIdFromAddCard 为 "1" 时除外）
        if (level == 0 && !"1".equals(MyApplication.nameIdFromAddCard)) {
            submitButton.setVisibility(View.GONE);
        } else {
            submitButton.setVisibility(View.VISIBLE);
        }

        // The add-card flow gets its own label here, and onClick routes that case back to adding a
        // card.
        if ("1".equals(MyApplication.nameIdFromAddCard)) {
            submitButton.setText("继续绑卡");
        } else {
            submitButton.setText(getString(R.string.wopay_usermerge_cotinue_submit));

        }

        // Level 3 reads as unverified, and other levels show as 3 - level, so level 1 gives "2类".
        if (level == 3) {
            levelText.setText(String.format(getString(R.string.wopay_usermerge_lv), getString(R.string.wopay_usermerge_no_realname)));
        } else {
            levelText.setText(String.format(getString(R.string.wopay_usermerge_lv), (3 - level) + "类"));
        }
    }


    /**
     * 查询实名结果
     */
    private void loadRealNameStatus() {
        // The loading dialog opened here is closed in both the failure callback and handleResult.
        showLoadingDialog();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userNo", mPrefs.getUserInfo().getUserNo());
        params.put("loginNo", mPrefs.getUserInfo().getLoginNo());

        String url = RequestUrlBuild.getUrl_PayFront(this);

        // onSuccess casts the response to JSONModel, matching the "json" format requested here.
        new NetWorkManager(this, "account.queryRealNameStatus",
                url, params, "json", new DataResponceListener() {

            @Override
            public void onSuccess(Object netData) {
                handleResult((JSONModel) netData);
            }

            @Override
            public void onFailed(String errorDesc) {
                closeLoadingDialog();
            }

            public void handleResult(JSONModel jsonModel) {
                closeLoadingDialog();

                String respCode = jsonModel.getResultCode();
                String resultReason = jsonModel.getReason();
                if ("0".equals(respCode)) {
                    Map<String, String> msg = jsonModel.getAppMap();
                    realNameLevel = getMapValue(msg, "realNameLevel");
                    String realName = getMapValue(msg, "realName");
                    idPhotoStatus = getMapValue(msg, "idntifiedPhotoStatus");
                    getMapValue(msg, "isDowngradeNotice");
                    UserInfo userInfo = mPrefs.getUserInfo();
                    // Empty values leave the stored level and name unchanged, but UserInfo is
                    // saved back either way.
                    if (!TextUtils.isEmpty(realNameLevel)) {
                        userInfo.setRealNameLevel(realNameLevel);
                    }
                    if (!TextUtils.isEmpty(realName))
                        userInfo.setRealName(realName);
                    mPrefs.setUserInfo(userInfo);
                    // The grid is drawn only when a level came back; otherwise no adapter is set
                    // and the grid stays empty.
                    if (!TextUtils.isEmpty(realNameLevel)) {
                        showLevel(Integer.parseInt(realNameLevel));
                    }
                    // 实名结果查询完成，刷新用户信息
                    WopayEvent.postUserRefeshEvent(new UserInfoRefeshEvent());

                } else {// 失败
                    showToast(resultReason);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.wopay_header_moneyBillBtn) {
            Intent intent = new Intent();
            // MyApplication.nameIdReturnClass holds the class name to return to. CLEAR_TOP with SINGLE_TOP
            // reuses an existing instance and drops the activities above it.
            intent.setClassName(this, MyApplication.nameIdReturnClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else if (v.getId() == R.id.wopay_usermerge_submit_btn) {
            // The submit target is chosen in order: the add-card flow first, then level "1" with
            // image status "3" goes to ID card verification, and otherwise the promote screen.
            // This screen finishes in every case.
            if ("1".equals(MyApplication.nameIdFromAddCard)) {
                goActivitySetFlag(AddBankCard_UserInfoActivity.class, 4);
            } else if ("1".equals(realNameLevel) && "3".equals(idPhotoStatus))// 实名等级为1且影像状态为3
            {
                goActivity(IdCardVerifyActivity.class);
            } else {
                goActivitySetFlag(NameIdPromoteActivity.class, 4);
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wopay_usermerge_result);
        initViews();
        loadRealNameStatus();
    }

    @Override
    protected void onDestroy() {
        // Reset so that a later visit not started from the add-card flow gets the default submit
        // label and target.
        MyApplication.nameIdFromAddCard = "0";
        super.onDestroy();
    }

    /**
     * With the header back button also disabled, the done and submit buttons are the only ways to
     * leave this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽所有按键（包括返回键）
        return true;
    }

}
