/*
 * Shows the user's real-name level and the state of the card-binding and ID-photo steps, and links
 * to both steps. Each onResume calls queryStatus, so the screen reloads after returning from
 * either step. The response sets the bound-card label from the size of the app list and passes the
 * level and photo status to showLevelStatus. showLevelStatus rebuilds the level grid and styles
 * the ID-photo tile. photoStatus is kept in a field so a tap on the ID card image can pass it to
 * IdCardVerifyActivity.
 */
package com.unicom.wopay.usermerge.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.bankcardmanager.ui.AddBankCard_UserInfoActivity;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.finance.ui.FinanceWebViewActivity;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.usermerge.adapter.LevelAdapter;
import com.unicom.wopay.usermerge.bean.LevelItem;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.event.UserInfoRefeshEvent;
import com.unicom.wopay.utils.event.WopayEvent;
import com.unicom.wopay.utils.listener.DataResponceListener;
import com.unicom.wopay.utils.net.NetWorkManager;
import com.unicom.wopay.utils.net.RequestUrlBuild;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实名认证信息提升界面
 */
public class NameIdPromoteActivity extends BaseActivity {
    private GridView levelGrid;
    private ArrayList<LevelItem> levelList;
    private int[] levelTextIds, levelIconIds;
    private LevelAdapter levelAdapter;
    private TextView bindStatusTv, idStatusTv, tipsTv, photoNameTv;
    private ImageView bindCardIv, idCardIv;
    private String photoStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wopay_usermerge_promote);
        initViews();
    }

    private void initViews() {
        initTitleBar(R.string.wopay_usermerge_title);
        levelGrid = (GridView) findViewById(R.id.wopay_usermerge_grid);
        bindStatusTv = (TextView) findViewById(R.id.wopay_usermerge_promote_bind_status_tv);
        idStatusTv = (TextView) findViewById(R.id.wopay_usermerge_promote_id_status_tv);
        tipsTv = (TextView) findViewById(R.id.wopay_usermerge_promote_tips_tv);
        bindCardIv = (ImageView) findViewById(R.id.wopay_usermerge_promote_bind_card_iv);
        idCardIv = (ImageView) findViewById(R.id.wopay_usermerge_promote_id_card_iv);
        photoNameTv = (TextView) findViewById(R.id.wopay_usermerge_promote_photo_name_tv);

        findViewById(R.id.wopay_usermerge_rule_tv).setOnClickListener(this);
        bindCardIv.setOnClickListener(this);
        idCardIv.setOnClickListener(this);
    }

    /**
     * Builds four items whose order runs opposite to the numeric level: index i is selected when 3
     * - level == i. Level 3 selects index 0, the first text and icon pair, and level 1 selects
     * index 2. The level stays 3 when the user info is null or the text does not parse as an
     * integer. A level outside 0 to 3, such as 5 (3 - 5 = -2), selects no item.
     */
    private void showLevelStatus(String level, String photoStatus, String photoReason) {
        levelList = new ArrayList<LevelItem>();
        int realNameLevel = 3;
        if (mPrefs.getUserInfo() != null) {
            try {
                realNameLevel = Integer.parseInt(level);
            } catch (Exception e) {
            }
        }
        levelTextIds = new int[]{R.string.wopay_usermerge_no_realname, R.string.wopay_usermerge_real_lv1, R.string
                .wopay_usermerge_real_lv2, R.string.wopay_usermerge_real_lv3};

        levelIconIds = new int[]{R.drawable.wppay_usermerge_no_lv, R.drawable.wppay_usermerge_lv1, R.drawable
                .wppay_usermerge_lv2, R.drawable.wppay_usermerge_lv3};

        for (int i = 0; i < levelTextIds.length; i++) {
            LevelItem item = new LevelItem();
            if (3 - realNameLevel == i) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
            item.setIconId(levelIconIds[i]);
            item.setTextId(levelTextIds[i]);
            levelList.add(item);
        }

        levelAdapter = new LevelAdapter(this, levelList);
        levelGrid.setAdapter(levelAdapter);

        // Status "0" and "1" disable the ID image, swap its picture and grey the photo label. "0"
        // also shows the tips line, and "2" shows it with different text while leaving the image
        // tappable. The views are not reset first, so styling from an earlier response on the same
        // screen stays in place.
        if ("0".equals(photoStatus)) {
            idStatusTv.setText(getString(R.string.wopay_usermerge_promote_id_card_verifing));
            idStatusTv.setBackgroundColor(getResources().getColor(R.color._FB793A));

            tipsTv.setVisibility(View.VISIBLE);
            idCardIv.setEnabled(false);
            idCardIv.setImageResource(R.drawable.wopay_usermerge_idcard_hide);
            photoNameTv.setTextColor(getResources().getColor(R.color._666666));
        } else if ("1".equals(photoStatus)) {
            idStatusTv.setText(getString(R.string.wopay_usermerge_promote_id_card_agree));
            idCardIv.setEnabled(false);
            idCardIv.setImageResource(R.drawable.wopay_usermerge_idcard_hide);
            photoNameTv.setTextColor(getResources().getColor(R.color._666666));
            idStatusTv.setBackgroundColor(getResources().getColor(R.color._50B1E8));
            // Posted on every refresh that reports status "1", so it fires again on each onResume.
            WopayEvent.postUserRefeshEvent(new UserInfoRefeshEvent());
        } else if ("2".equals(photoStatus)) {
            tipsTv.setVisibility(View.VISIBLE);
            tipsTv.setText(getString(R.string.wopay_usermerge_promote_tips3));
            idStatusTv.setText(getString(R.string.wopay_usermerge_promote_id_card_refuse));
            idStatusTv.setBackgroundColor(getResources().getColor(R.color._FB793A));
        }
    }

    private void queryStatus() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userNo", mPrefs.getUserInfo().getUserNo());//用户编码
        params.put("loginNo", mPrefs.getUserInfo().getMobileNo());//手机号码
        String urlPay = RequestUrlBuild.getUrl_PayFront(this);
        new NetWorkManager(this, "account.queryRealNameStatus", urlPay, params, "json", new DataResponceListener() {
            @Override
            public void onSuccess(Object obj) {
                handleResponse((JSONModel) obj);
            }

            public void handleResponse(JSONModel model) {
                String resultCode = model.getResultCode();
                String reason = model.getReason();
                // A non-zero result only shows a toast; the app map and list are still read and
                // the views updated.
                if (!"0".equals(resultCode)) {
                    showToast(reason);
                }
                Map<String, String> appMap = model.getAppMap();
                List appList = model.getAppList();
                String realNameLevel = appMap.get("realNameLevel");
                photoStatus = appMap.get("idntifiedPhotoStatus");
                String isHaveCust = appMap.get("isHaveCust");

                // With an empty list the label keeps its layout text; otherwise it shows the
                // number of list entries, e.g. 2 entries give "已验证2张卡".
                if (appList.size() > 0) {
                    bindStatusTv.setText("已验证" + appList.size() + "张卡");
                    bindStatusTv.setBackgroundColor(getResources().getColor(R.color._50B1E8));
                }
                showLevelStatus(realNameLevel, photoStatus, "");
            }

            @Override
            public void onFailed(String errResponse) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.wopay_usermerge_promote_bind_card_iv) {
            // Stores a class-name string in the static MyApplication.addCardCaller before card
            // binding opens with request code 1001. The new card count shows up through the query
            // in onResume.
            MyApplication.addCardCaller = "com.unicom.wopay.usermerge.ui.NameIdResultActivity";
            goActivityForResult(AddBankCard_UserInfoActivity.class, 1001);
        } else if (v.getId() == R.id.wopay_usermerge_promote_id_card_iv) {
            Bundle bundle = new Bundle();
            bundle.putString("idntifiedPhotoStatus", photoStatus);
            goActivity(bundle, IdCardVerifyActivity.class);
        } else if (v.getId() == R.id.wopay_usermerge_rule_tv) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", RequestUrlBuild.getUpdateRule(this));
            goActivity(bundle, FinanceWebViewActivity.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying here rather than in onCreate reloads the status every time the screen returns
        // to the foreground.
        queryStatus();
    }

}
