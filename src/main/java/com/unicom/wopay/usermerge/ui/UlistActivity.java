/*
 * Lists the accounts registered under a name and ID number passed in the intent, and merges one of
 * them into the current user. onCreate reads the extras, starts queryUserNum and attaches the list
 * adapter; query results fill the shared users list, and the adapter redraws it. Tapping a row
 * moves the check icon and selectedIndex. The next button opens a password dialog for the selected
 * account, and the entered password drives mergeUser. A successful merge saves the name, level and
 * ID number into UserInfo and opens NameIdResultActivity.
 */
package com.unicom.wopay.usermerge.ui;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.account.model.UserInfo;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.base.dialog.DialogHelper;
import com.unicom.wopay.usermerge.bean.CX20Bean;
import com.unicom.wopay.utils.aes.Base64Coder;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.listener.DataResponceListener;
import com.unicom.wopay.utils.net.NetWorkManager;
import com.unicom.wopay.utils.net.RequestUrlBuild;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UlistActivity extends BaseActivity {
    ListView listView;
    Button nextButton;
    /**
     * Position of the checked row, or -1 until getView or a tap sets it. showPasswordDialog and
     * mergeUser both index users with it.
     */
    int selectedIndex = -1;
    /**
     * Each entry holds a user ID as its key and a login ID as its value; the value is shown masked
     * in the list.
     */
    ArrayList<CX20Bean> users = new ArrayList<CX20Bean>();
    Drawable checkedIcon = null;
    Drawable uncheckedIcon = null;
    PasswordDialog passwordDialog = null;

    String userName;
    String idCardNo;
    String realNameState;

    private UserListAdapter userAdapter;

    /**
     * Keeps the first three and last four characters around four asterisks, so "12345678901"
     * becomes "123****8901". Strings of seven characters or fewer come back unchanged.
     */
    private String maskPhone(String phone) {
        if (phone.length() > 7)
            phone = phone.substring(0, 3) + "****"
                    + phone.substring(phone.length() - 4, phone.length());
        return phone;
    }

    /**
     * Sends the selected account's user ID as mergedUserNo along with the Base64-encoded name.
     * selectedIndex must point into users when this runs.
     */
    private void mergeUser(String paypassword) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userNo", mPrefs.getUserInfo().getUserNo());
        params.put("userName", Base64Coder.encodeString(userName));
        params.put("mergedUserNo", users.get(selectedIndex).getKey());
        params.put("payPassword", paypassword);
        params.put("cipherBusiCode", "02");
        params.put("idCardNo", idCardNo);

        String url = RequestUrlBuild.getUrl_PayFront(this);
        new NetWorkManager(this, "account.customerMerge",
                url, params, "json", new DataResponceListener() {

            @Override
            public void onSuccess(Object netData) {
                handleResult((JSONModel) netData);
            }

            @Override
            public void onFailed(String errorDesc) {
                mSwipeRefresh.setRefreshing(false);
            }

            public void handleResult(JSONModel jsonModel) {
                String respCode = jsonModel.getResultCode();
                String resultReason = jsonModel.getReason();
                if ("0".equals(respCode)) {
                    Map<String, String> msg = jsonModel.getAppMap();
                    // The returned realNameLevel is stored as the level, while the name and ID
                    // number saved are the ones this screen was started with.
                    String realName = msg.get("realNameLevel");

                    UserInfo userInfo = mPrefs.getUserInfo();
                    userInfo.setRealName(userName);
                    userInfo.setRealNameLevel(realName);
                    userInfo.setIdCardNo(idCardNo);
                    mPrefs.setUserInfo(userInfo);
                    // Only a successful merge closes the dialog and leaves this screen. On failure
                    // the dialog stays open and a toast shows the reason.
                    dismissPasswordDialog();
                    goActivity(NameIdResultActivity.class);
                    finish();
                } else {
                    // 异常判断
                    showToast(resultReason);
                }
            }
        });
    }

    /**
     * Asks for the accounts under the encoded name and ID number. Results are appended to users
     * rather than replacing it.
     */
    private void queryUserNum() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", mPrefs.getUserInfo().getUserNo());
        params.put("userName", Base64Coder.encodeString(userName));
        params.put("idNo", idCardNo);

        String url = RequestUrlBuild.getUrl_PayFront(this);
        new NetWorkManager(this, "account.QueryUserNum",
                url, params, "json", new DataResponceListener() {

            @Override
            public void onSuccess(Object netData) {
                handleResult((JSONModel) netData);
            }

            @Override
            public void onFailed(String errorDesc) {
                mSwipeRefresh.setRefreshing(false);
            }

            public void handleResult(JSONModel jsonModel) {

                String respCode = jsonModel.getResultCode();
                String resultReason = jsonModel.getReason();
                // The limit code still falls through to reading the returned list, so any accounts
                // that came back are shown behind the dialog.
                if ("0".equals(respCode) || "APPFRONT20045".equals(respCode)) {
                    if ("APPFRONT20045".equals(respCode)) {// 用户数已达上限，弹框提示
                        showUserLimitDialog();
                    }
                    List<Map<String, String>> msg = jsonModel.getAppList();

                    // userId becomes the key sent as mergedUserNo, and loginId becomes the value
                    // shown and passed to the password dialog.
                    for (int i = 0; i < msg.size(); i++) {
                        CX20Bean u = new CX20Bean();
                        u.setKey(msg.get(i).get("userId"));
                        u.setValue(msg.get(i).get("loginId"));
                        users.add(u);
                    }
                    userAdapter.notifyDataSetChanged();
                    mSwipeRefresh.setRefreshing(false);
                } else {
                    // 异常判读
                    showToast(resultReason);
                }
            }
        });
    }

    /**
     * Pressing the dialog's button also finishes this screen, so the user returns to the previous
     * one.
     */
    private void showUserLimitDialog() {
        DialogHelper.Builder builder = new DialogHelper.Builder(
                UlistActivity.this);
        builder.setMessage("输入的证件号下用户数已达上限，请您更换证件号再进行归并")
                .setPositiveButton("知道了",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                dialog.dismiss();
                                UlistActivity.this.finish();
                            }
                        }).create().show();
    }

    /**
     * Replaces any earlier dialog and, only when the list is not empty, opens one showing the
     * selected account's login ID. The entered password is passed straight to mergeUser.
     */
    public void showPasswordDialog() {
        dismissPasswordDialog();
        if (users.size() != 0) {
            passwordDialog = new PasswordDialog(UlistActivity.this,
                    R.style.myCommonDimDialog, R.style.dialog_top_anim,
                    Gravity.CENTER, -200, true, users.get(selectedIndex).getValue());
            passwordDialog
                    .setOnPasswordListener(new PasswordDialog.OnPasswordListener() {

                        @Override
                        public void onPasswordEntered(String password) {
                            mergeUser(password);
                        }
                    });
            passwordDialog.show();
        }
    }


    /**
     * Dismisses the current dialog; the reference is cleared only when the dialog was showing at
     * the time.
     */
    public void dismissPasswordDialog() {

        if (passwordDialog != null) {
            if (passwordDialog.isShowing()) {
                passwordDialog.dismiss();
                passwordDialog = null;
            } else {
                passwordDialog.dismiss();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.wopay_merge_ulist);
        super.onCreate(savedInstanceState);
        initTitleBar("实名认证");
        checkedIcon = getResources().getDrawable(
                R.drawable.wopay_audio_checked);
        uncheckedIcon = getResources().getDrawable(
                R.drawable.wopay_audio_uncheck);

        // The name and ID number extras feed both the account query and the merge request.
        userName = getIntent().getStringExtra("username");
        idCardNo = getIntent().getStringExtra("userid");
        if (getIntent().hasExtra("userrealnamestate")) {
            realNameState = getIntent().getStringExtra("userrealnamestate");
        }
        listView = (ListView) findViewById(R.id.phonelist_lv);
        nextButton = (Button) findViewById(R.id.wopay_merge_next_btn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPasswordDialog();
            }
        });

        queryUserNum();

        userAdapter = new UserListAdapter();
        listView.setAdapter(userAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping the row that is already checked does nothing. Otherwise the old row is
                // found by subtracting the first visible position: with selectedIndex 5 and first
                // visible 3, it is child 2. Its icon is unchecked only if that row is on screen;
                // an off-screen row gets the right icon from getView when it scrolls back.
                if (position != selectedIndex) {
                    View selectedRow = parent.getChildAt(
                            selectedIndex - parent.getFirstVisiblePosition());
                    ImageView currentIcon;
                    if (selectedRow != null) {
                        currentIcon = (ImageView) selectedRow
                                .findViewById(R.id.wopay_userphone_rb);
                        currentIcon.setImageDrawable(uncheckedIcon);
                    }
                    currentIcon = (ImageView) view
                            .findViewById(R.id.wopay_userphone_rb);
                    currentIcon.setImageDrawable(checkedIcon);
                    selectedIndex = position;
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Stored in each row's tag so a reused row finds its text and icon views without searching
     * again.
     */
    public static class ViewHolder {
        TextView phoneText;
        ImageView checkIcon;
    }

    class UserListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            View view = convertView;
            // Text and the check icon are set every time, for new and reused views alike.
            if (view == null) {
                view = LayoutInflater.from(UlistActivity.this).inflate(
                        R.layout.wopay_user_list_item, null);

                holder.phoneText = (TextView) view
                        .findViewById(R.id.wopay_userphone_tv);
                holder.checkIcon = (ImageView) view
                        .findViewById(R.id.wopay_userphone_rb);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.phoneText.setText(maskPhone(users
                    .get(position).getValue()));
            // The first row is preselected when nothing is selected yet, which sets
            // selectedIndex to 0 for the password dialog and the merge request.
            if (position == 0 && selectedIndex < 0) {
                selectedIndex = position;
            }
            holder.checkIcon.setImageDrawable(position == selectedIndex
                    ? checkedIcon : uncheckedIcon);

            return view;
        }

    }

    /**
     * The list is cleared first because queryUserNum appends, so refreshing without clearing would
     * duplicate every row.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        users.clear();
        queryUserNum();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


}
