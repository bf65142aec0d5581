/*
 * Queries the user's real-name status on start and routes to the screen that fits it.
 * queryRealNameStatus stores the level, customer flag, photo status and downgrade notice in fields
 * and saves the level and name into UserInfo. Then either showDowngradeDialog or dispatchByLevel
 * picks the next step. dispatchByLevel can call preVerifyRealName, which asks
 * account.realNamePreVerify and routes again by its answer. Every path that opens another screen
 * also finishes this one, so this activity shows little more than a loading state of its own.
 */
package com.unicom.wopay.usermerge.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.unicom.wopay.R;
import com.unicom.wopay.account.model.UserInfo;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.base.dialog.DialogHelper;
import com.unicom.wopay.utils.Constants;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.listener.DataResponceListener;
import com.unicom.wopay.utils.net.NetWorkManager;
import com.unicom.wopay.utils.net.RequestUrlBuild;

import java.util.HashMap;
import java.util.Map;

public class NameIdManagerActivity extends BaseActivity {
    /**
     * Filled by queryRealNameStatus and read later by dispatchByLevel, preVerifyRealName and the
     * downgrade dialog's buttons, so the status query must complete before any of those run.
     */
    private String realNameLevel, isHaveCust, idPhotoStatus, isDowngradeNotice;
    private DialogHelper dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wopay_usermerge_nameid_manager);
        queryRealNameStatus();
    }

    /**
     * Branch order matters. Level "0" ends with a toast and finish. Next, any user with isHaveCust
     * "1" goes to IdCardVerifyActivity when the photo status is "3" and the level is "1", and to
     * NameIdPromoteActivity otherwise. Only users without that flag reach level "2" (server
     * pre-check) or "3" (NameIdActivity). Example: level "2", isHaveCust "1", photo "0" leads to
     * NameIdPromoteActivity, not the pre-check. Any other level leaves this screen open.
     */
    private void dispatchByLevel() {
        if (realNameLevel.equals("0")) {
            showToast("您已是实名认证用户");
            finish();
        } else if ("1".equals(isHaveCust)) {
            if ("3".equals(idPhotoStatus) && "1".equals(realNameLevel)) {
                goActivity(IdCardVerifyActivity.class);
                finish();
            } else {
                goActivity(NameIdPromoteActivity.class);
                finish();
            }
        } else if (realNameLevel.equals("2")) {
            preVerifyRealName();
        } else if ("3".equals(realNameLevel)) {
            goActivity(NameIdActivity.class);
            finish();
        }
    }

    private void queryRealNameStatus() {
        showLoadingDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userNo", mPrefs.getUserInfo().getUserNo());//用户编码
        params.put("loginNo", mPrefs.getUserInfo().getMobileNo());//手机号码
        String urlPay = RequestUrlBuild.getUrl_PayFront(this);
        new NetWorkManager(this, "account.queryRealNameStatus", urlPay, params, "json",
                new DataResponceListener() {

                    @Override
                    public void onSuccess(Object obj) {
                        handleResponse((JSONModel) obj);
                    }

                    public void handleResponse(JSONModel model) {
                        NameIdManagerActivity.this.closeLoadingDialog();
                        String code = model.getResultCode();
                        String message = model.getReason();
                        if ("0".equals(code)) {
                            Map<String, String> appMap = model.getAppMap();
                            realNameLevel = getMapValue(appMap, "realNameLevel");
                            isHaveCust = getMapValue(appMap, "isHaveCust");
                            String realName = getMapValue(appMap, "realName");
                            idPhotoStatus = getMapValue(appMap, "idntifiedPhotoStatus");
                            isDowngradeNotice = getMapValue(appMap, "isDowngradeNotice");
                            UserInfo info = mPrefs.getUserInfo();
                            // Empty values are not written, so a response that lacks a level or a
                            // name keeps the stored ones.
                            if (!TextUtils.isEmpty(realNameLevel)) {
                                info.setRealNameLevel(realNameLevel);
                            }
                            if (!TextUtils.isEmpty(realName)) {
                                info.setRealName(realName);
                            }
                            mPrefs.setUserInfo(info);

                            // A non-empty notice other than "0" goes through showDowngradeDialog
                            // first. Otherwise any downgrade dialog still open is dismissed before
                            // routing.
                            if (!TextUtils.isEmpty(isDowngradeNotice) && !"0".equals(isDowngradeNotice)) {
                                showDowngradeDialog();
                            } else {
                                NameIdManagerActivity.this.dismissDialog();
                                dispatchByLevel();
                            }
                        } else {
                            // A non-zero result shows the reason and leaves the screen open. A
                            // network failure (onFailed) only closes the loading dialog.
                            showToast(message);
                        }
                    }

                    @Override
                    public void onFailed(String errResponse) {
                        NameIdManagerActivity.this.closeLoadingDialog();
                    }
                });
    }

    /**
     * Sends only the user number, the mobile number with spaces removed and the level from the
     * status query. On "CIF17153" it forwards the name and ID already stored in UserInfo to
     * UlistActivity. On "0" it saves the returned level and opens NameIdResultActivity for level
     * "0" and NameIdPromoteActivity for anything else. Any other code or a network failure
     * finishes the activity; only the former also shows a toast.
     */
    private void preVerifyRealName() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userNo", mPrefs.getUserInfo().getUserNo());
        params.put("mobileNo", mPrefs.getUserInfo().getMobileNo().replaceAll(" ", ""));
        params.put("realNameLevel", this.realNameLevel);
        String urlPay = RequestUrlBuild.getUrl_PayFront(this);
        new NetWorkManager(this, "account.realNamePreVerify", urlPay, params, "json",
                new DataResponceListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        handleResponse((JSONModel) obj);
                    }

                    public void handleResponse(JSONModel model) {
                        String code = model.getResultCode();
                        String resultMsg = model.getReason();
                        if ("0".equals(code) || "CIF17153".equals(code)) {
                            if ("CIF17153".equals(code)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("username", mPrefs.getUserInfo().getRealName());
                                bundle.putString("userid", mPrefs.getUserInfo().getIdNumber());
                                bundle.putString("userrealnamestate", realNameLevel);
                                goActivity(bundle, UlistActivity.class);
                                finish();
                            } else {
                                Map<String, String> appMap = model.getAppMap();
                                // This local variable shadows the field, so the field keeps the
                                // queried level while the newly returned level is what gets saved
                                // and tested.
                                String realNameLevel = appMap.get("realNameLevel");
                                UserInfo info = mPrefs.getUserInfo();
                                info.setRealNameLevel(realNameLevel);
                                mPrefs.setUserInfo(info);
                                if ("0".equals(realNameLevel)) {
                                    goActivity(NameIdResultActivity.class);
                                } else {
                                    goActivity(NameIdPromoteActivity.class);
                                }
                                finish();
                            }
                        } else {
                            showToast(resultMsg);
                            finish();
                        }
                    }

                    @Override
                    public void onFailed(String errResponse) {
                        finish();
                    }
                });
    }

    /**
     * Returns early while a dialog is showing, so repeated calls do not stack dialogs. When
     * Constants.financeEnter is "finance", no dialog appears and the positive-button action runs
     * at once: notice "3" opens NameIdActivity, and anything else falls back to dispatchByLevel.
     * Otherwise the dialog offers that same action, or Cancel, which closes this activity.
     */
    private void showDowngradeDialog() {
        if (dialog != null && dialog.isShowing())
            return;

        if ("finance".equals(Constants.financeEnter)) {
            if ("3".equals(isDowngradeNotice)) {
                goActivity(NameIdActivity.class);
                finish();
            } else {
                dispatchByLevel();
            }
        } else {
            dialog = new DialogHelper.Builder(this).setMessage(getString(R.string.wopay_usermerge_downgrade_tips))
                    .setPositiveButton(getString(R.string.wopay_usermerge_ps_btn_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if ("3".equals(isDowngradeNotice)) {
                                goActivity(NameIdActivity.class);
                                finish();
                            } else {
                                dispatchByLevel();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.wopay_comm_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .create();
            dialog.show();
        }
    }

    private void dismissDialog() {
        // dialog is only created outside the finance entry, so it can still be null here.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
