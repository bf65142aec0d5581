/*
 * Runs a two-page screen where the user types a six-digit payment password and then types it
 * again. The two secure edit fields stay inert until a cipher key is in place, either from the
 * launching intent or from the MM10 request; message 10 then attaches the text watchers. Each
 * watcher fills a row of six dot images as getOutput3() grows. At 6 the first page gives way to
 * the confirm page, and on the confirm page 6 enables the next button. A matching pair either
 * opens a ConfirmDialog or goes straight to the MM15 request. Both end through onDialogResult,
 * which may open the scan screen before finishing.
 */
package com.unicom.wopay.pay.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.account.model.UserInfo;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.pay.dialog.ConfirmDialog;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.diy.MyStrengEditText;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * <p>扫码支付密码设置</p>
 */
public class PassSettingActivity extends BaseActivity implements ConfirmDialog.DialogListener {
  //**constant**//
  String blankText = "";
  String blankHint = "";

  //**premise**//
  String payPass = "";

  //**ui**//
  LinearLayout inputPage, confirmPage;
  /**
   * Dot images for the first entry; they are filled by passWatcher and, in onCreate, bound to this
   * activity's onClick so that tapping one resets the first field.
   */
  ImageView passDot1, passDot2, passDot3, passDot4, passDot5, passDot6;
  /**
   * Dot images for the repeat entry, handled the same way through confirmWatcher and the
   * wopay_re_in ids.
   */
  ImageView confirmDot1, confirmDot2, confirmDot3, confirmDot4, confirmDot5, confirmDot6;
  /**
   * Inline message line; showError writes to it, and an empty string clears it.
   */
  TextView errorTips;
  /**
   * Both fields get the same cipher key, and getOutput4() of the two is compared to decide whether
   * the entries match.
   */
  MyStrengEditText passEdit, confirmEdit;
  /**
   * Stays disabled until the repeat field reaches 6, and gets its click listener only at that
   * point.
   */
  Button nextButton;

  //**密码框图片引用**//
  Drawable emptyDrawable;
  /**
   * Both drawables are loaded once in onCreate and reused by every watcher call, instead of being
   * fetched again on each keystroke.
   */
  Drawable pointDrawable;

  //**handler**//
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // This handler has no Looper argument, so it is tied to the thread that builds the activity,
      // and its messages run there after the current call returns.
      switch (msg.what) {
        // Sent once the fields hold a cipher key. Only after this do keystrokes update the dots,
        // so typing before the key arrives changes no image.
        case 10: { // 密码插件密钥请求成功
          closeLoadingDialog();
          passEdit.addTextChangedListener(passWatcher);
          confirmEdit.addTextChangedListener(confirmWatcher);
          break;
        }
      }
    }
  };

  //**ontextchanged**//
  TextWatcher confirmWatcher = new TextWatcher() {
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    // Redraws the repeat row from getOutput3(): a value n shows pointDrawable in the first n dots
    // and emptyDrawable in the rest. For example, 4 gives four points and two empty dots. Any
    // value below 6 keeps the next button disabled, so deleting a digit after reaching 6 turns the
    // button off again.
    @Override
    public void afterTextChanged(Editable s) {//正在输入密码位数改变时的实时图片反馈
      //清空初始化
      if (confirmEdit.getOutput3() == 0) {
        confirmDot1.setImageDrawable(emptyDrawable);
        confirmDot2.setImageDrawable(emptyDrawable);
        confirmDot3.setImageDrawable(emptyDrawable);
        confirmDot4.setImageDrawable(emptyDrawable);
        confirmDot5.setImageDrawable(emptyDrawable);
        confirmDot6.setImageDrawable(emptyDrawable);
        nextButton.setEnabled(false);
      }
      //图片状态更改部分==>不额外加设动画,可根据情况添加
      //输入1位
      if (confirmEdit.getOutput3() == 1) {
        confirmDot1.setImageDrawable(null);
        confirmDot1.setImageDrawable(pointDrawable);
        confirmDot2.setImageDrawable(emptyDrawable);
        confirmDot3.setImageDrawable(emptyDrawable);
        confirmDot4.setImageDrawable(emptyDrawable);
        confirmDot5.setImageDrawable(emptyDrawable);
        confirmDot6.setImageDrawable(emptyDrawable);
        nextButton.setEnabled(false);
      }
      //输入两位
      if (confirmEdit.getOutput3() == 2) {
        confirmDot1.setImageDrawable(null);
        confirmDot1.setImageDrawable(pointDrawable);
        confirmDot2.setImageDrawable(null);
        confirmDot2.setImageDrawable(pointDrawable);
        confirmDot3.setImageDrawable(emptyDrawable);
        confirmDot4.setImageDrawable(emptyDrawable);
        confirmDot5.setImageDrawable(emptyDrawable);
        confirmDot6.setImageDrawable(emptyDrawable);
        nextButton.setEnabled(false);
      }
      //输入三位
      if (confirmEdit.getOutput3() == 3) {
        confirmDot1.setImageDrawable(pointDrawable);
        confirmDot2.setImageDrawable(pointDrawable);
        confirmDot3.setImageDrawable(pointDrawable);
        confirmDot4.setImageDrawable(emptyDrawable);
        confirmDot5.setImageDrawable(emptyDrawable);
        confirmDot6.setImageDrawable(emptyDrawable);
        nextButton.setEnabled(false);
      }
      //输入第四位
      if (confirmEdit.getOutput3() == 4) {
        confirmDot1.setImageDrawable(pointDrawable);
        confirmDot2.setImageDrawable(pointDrawable);
        confirmDot3.setImageDrawable(pointDrawable);
        confirmDot4.setImageDrawable(pointDrawable);
        confirmDot5.setImageDrawable(emptyDrawable);
        confirmDot6.setImageDrawable(emptyDrawable);
        nextButton.setEnabled(false);
      }
      //输入第五位
      if (confirmEdit.getOutput3() == 5) {
        confirmDot1.setImageDrawable(pointDrawable);
        confirmDot2.setImageDrawable(pointDrawable);
        confirmDot3.setImageDrawable(pointDrawable);
        confirmDot4.setImageDrawable(pointDrawable);
        confirmDot5.setImageDrawable(pointDrawable);
        confirmDot6.setImageDrawable(emptyDrawable);
        nextButton.setEnabled(false);
      }
      //输入第6位
      if (confirmEdit.getOutput3() == 6) {
        confirmDot1.setImageDrawable(pointDrawable);
        confirmDot2.setImageDrawable(pointDrawable);
        confirmDot3.setImageDrawable(pointDrawable);
        confirmDot4.setImageDrawable(pointDrawable);
        confirmDot5.setImageDrawable(pointDrawable);
        confirmDot6.setImageDrawable(pointDrawable);
        // The keyboard is closed once the sixth digit is in, because the field's maximum length
        // set in onCreate is 6.
        confirmEdit.StopPassGuardKeyBoard();

        nextButton.setEnabled(true);
        // A new listener is set each time the count reaches 6. It reads the fields at click time,
        // so it checks what is in them when tapped.
        nextButton.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View arg0) {
            // Clears any earlier message first, so only the outcome of this tap is shown.
            showError("");

            //密码一致性校验--重复密码验证
            if (!confirmEdit.getOutput4().equals(passEdit.getOutput4())) {
              // Leaves both fields as typed; the user corrects them by tapping dots or going back.
              showError("两遍输入不一样哦");
            } else { //相同
              // Started without a paypass extra, payPass keeps its empty initial value, so a match
              // opens the confirm dialog. With the extra, the pair is sent directly by
              // submitPayPass.
              if (payPass.isEmpty()) {
                //弹框确认验证
                showConfirmDialog();
              } else {
                // Here payPass is sent as the old password next to the new one.
                submitPayPass();
              }
            }
          }
        });
      }
    }
  };

  //**单页ontextchanged**//
  TextWatcher passWatcher = new TextWatcher() {
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    // Draws the first row the same way as confirmWatcher, from getOutput3(), but never touches the
    // next button. That button belongs to the confirm page only.
    @Override
    public void afterTextChanged(Editable s) {//正在输入密码位数改变时的实时图片反馈
      //清空初始化
      if (passEdit.getOutput3() == 0) {
        passDot1.setImageDrawable(emptyDrawable);
        passDot2.setImageDrawable(emptyDrawable);
        passDot3.setImageDrawable(emptyDrawable);
        passDot4.setImageDrawable(emptyDrawable);
        passDot5.setImageDrawable(emptyDrawable);
        passDot6.setImageDrawable(emptyDrawable);
      }
      //图片状态更改部分==>不额外加设动画,可根据情况添加
      //输入1位
      if (passEdit.getOutput3() == 1) {
        passDot1.setImageDrawable(pointDrawable);
        passDot2.setImageDrawable(emptyDrawable);
        passDot3.setImageDrawable(emptyDrawable);
        passDot4.setImageDrawable(emptyDrawable);
        passDot5.setImageDrawable(emptyDrawable);
        passDot6.setImageDrawable(emptyDrawable);
      }
      //输入两位
      if (passEdit.getOutput3() == 2) {
        passDot1.setImageDrawable(pointDrawable);
        passDot2.setImageDrawable(pointDrawable);
        passDot3.setImageDrawable(emptyDrawable);
        passDot4.setImageDrawable(emptyDrawable);
        passDot5.setImageDrawable(emptyDrawable);
        passDot6.setImageDrawable(emptyDrawable);
      }
      //输入三位
      if (passEdit.getOutput3() == 3) {
        passDot1.setImageDrawable(pointDrawable);
        passDot2.setImageDrawable(pointDrawable);
        passDot3.setImageDrawable(pointDrawable);
        passDot4.setImageDrawable(emptyDrawable);
        passDot5.setImageDrawable(emptyDrawable);
        passDot6.setImageDrawable(emptyDrawable);
      }
      //输入第四位
      if (passEdit.getOutput3() == 4) {
        passDot1.setImageDrawable(pointDrawable);
        passDot2.setImageDrawable(pointDrawable);
        passDot3.setImageDrawable(pointDrawable);
        passDot4.setImageDrawable(pointDrawable);
        passDot5.setImageDrawable(emptyDrawable);
        passDot6.setImageDrawable(emptyDrawable);
      }
      //输入第五位
      if (passEdit.getOutput3() == 5) {
        passDot1.setImageDrawable(pointDrawable);
        passDot2.setImageDrawable(pointDrawable);
        passDot3.setImageDrawable(pointDrawable);
        passDot4.setImageDrawable(pointDrawable);
        passDot5.setImageDrawable(pointDrawable);
        passDot6.setImageDrawable(emptyDrawable);
      }
      //输入第6位
      if (passEdit.getOutput3() == 6) {
        passDot1.setImageDrawable(pointDrawable);
        passDot2.setImageDrawable(pointDrawable);
        passDot3.setImageDrawable(pointDrawable);
        passDot4.setImageDrawable(pointDrawable);
        passDot5.setImageDrawable(pointDrawable);
        passDot6.setImageDrawable(pointDrawable);
        // At 6 the keyboard is closed before the page switch, so it does not stay over the confirm
        // page.
        passEdit.StopPassGuardKeyBoard();

        // Hiding inputPage is the state that onClick and onBackPressed test to know the confirm
        // page is showing.
        inputPage.setVisibility(View.GONE);
        confirmPage.setVisibility(View.VISIBLE);
        // Moving focus sends the next keystrokes to confirmEdit.
        passEdit.clearFocus();
        confirmEdit.requestFocus();
      }
    }
  };

  static {
    // Loads the named native library once, when the class is first initialized and so before any
    // instance builds its secure fields.
    System.loadLibrary("PassGuard");
  }

  /**
   * MM10:根据手机号获取安全控件密钥.
   */
  String cipherKey = "";

  /**
   * The view must be one of the two MyStrengEditText fields, because it is cast without a check.
   * Only the row whose id matches is reset to the blank dot image. Clearing the field and starting
   * its keyboard again lets the user type from zero.
   */
  private void resetPassEdit(View view) {
    Drawable drawable = getResources()
        .getDrawable(R.drawable.wopay_passguard_six_bg);
    if (view.getId() == R.id.wopay_paypass_setting_edit1) {
      passDot1.setImageDrawable(drawable);
      passDot2.setImageDrawable(drawable);
      passDot3.setImageDrawable(drawable);
      passDot4.setImageDrawable(drawable);
      passDot5.setImageDrawable(drawable);
      passDot6.setImageDrawable(drawable);
    }

    if (view.getId() == R.id.wopay_paypass_setting_edit2) {
      confirmDot1.setImageDrawable(drawable);
      confirmDot2.setImageDrawable(drawable);
      confirmDot3.setImageDrawable(drawable);
      confirmDot4.setImageDrawable(drawable);
      confirmDot5.setImageDrawable(drawable);
      confirmDot6.setImageDrawable(drawable);
    }
    ((MyStrengEditText) view).clear();
    ((MyStrengEditText) view).StartPassGuardKeyBoard();
  }

  /**
   * Handles the back button in the header and the twelve dot images; any other id goes to the base
   * class.
   */
  @SuppressLint("InlinedApi")
  @Override
  public void onClick(View v) {
    // Hides the soft keyboard for this view before anything else, even when the click is then
    // dropped as a repeat.
    AndroidTools.keyBoxGone(this, v);
    // When the helper reports a rapid repeat click, the click is ignored so a double tap cannot
    // reset or go back twice.
    if (ContinuationClickUtils.isFastDoubleClick()) {
      return;
    }
    // Header back mirrors onBackPressed: on the confirm page it returns to the first page,
    // otherwise it leaves.
    if (v.getId() == R.id.wopay_header_backBtn) {
      showError("");
      // Both fields are reset when going back, so the user enters the password again from the
      // first digit.
      if (inputPage.getVisibility() == View.GONE) {
        resetPassEdit(confirmEdit);
        resetPassEdit(passEdit);
        confirmPage.setVisibility(View.GONE);
        inputPage.setVisibility(View.VISIBLE);
      } else {
        // Each branch below ends in finish(); the goto extra only changes what is logged.
        resetPassEdit(passEdit);
        resetPassEdit(confirmEdit);
        if (getIntent().hasExtra("goto")) {
          MyLog.e("back", "goto===" + getIntent().getStringExtra("goto"));
          if (getIntent().getStringExtra("goto")
                          .equals("NewSafeAccountActivity")) {
            finish();
          } else {
            MyLog.e("back", "goto===null" + getIntent().getStringExtra("goto"));
            finish();
          }
        } else {
          finish();
        }
      }
    } else if (v.getId() == R.id.wopay_in1 || v.getId() == R.id.wopay_in2
        || v.getId() == R.id.wopay_in3 || v.getId() == R.id.wopay_in4
        || v.getId() == R.id.wopay_in5 || v.getId() == R.id.wopay_in6) {
      // A tap on any first-row dot wipes the whole first entry, not only that digit.
      resetPassEdit(passEdit);
    } else if (v.getId() == R.id.wopay_re_in1 || v.getId() == R.id.wopay_re_in2
        || v.getId() == R.id.wopay_re_in3 || v.getId() == R.id.wopay_re_in4
        || v.getId() == R.id.wopay_re_in5 || v.getId() == R.id.wopay_re_in6) {
      resetPassEdit(confirmEdit);
    } else {
      // Ids not handled here are passed to BaseActivity.onClick.
      super.onClick(v);
    }
  }

  //密码错误信息
  private void showError(String msg) {
    // Used for every inline message; passing "" hides the previous text.
    errorTips.setText(msg);
  }

  /**
   * <p>获取密钥输入框秘钥</p>
   */
  private void requestCipherKey() {
    // Without a network the method stops before showing the loading dialog. The key is then never
    // set and message 10 is never sent.
    if (!AndroidTools.isNetworkConnected(PassSettingActivity.this)) {
      showToast(getString(R.string.wopay_comm_network_not_connected));
      return;
    } else {
      showLoadingDialog();
    }
    // URL and XML body come from the shared builders. The body carries the stored mobile number
    // and the argument "6".
    String url = RequestUrlBuild.getUrl_MM10(PassSettingActivity.this);
    String body = RequestXmlBuild.getXML_MM10(PassSettingActivity.this, "6", mPrefs.getMobile()); // 初始化安全控件中密码框密钥

    XMLHttpClient xmlHttpClient = new XMLHttpClient(PassSettingActivity.this, Request.Method.POST, url, body,
                                                    new Response.Listener<XmlPullParser>() {

                                                      @Override
                                                      public void onResponse(XmlPullParser response) {
                                                        // The Volley response is parsed into a
                                                        // ResponceXmlBean; result code "0" is taken as
                                                        // success.
                                                        ResponceXmlBean rb = ResponceXmlAnalyze.analyzeXml(response);
                                                        if (rb != null) {
                                                          // On failure the server's reason text is preferred
                                                          // over the generic request-error string.
                                                          if (!rb.getResultcode().equals("0")) {
                                                            String msg = getString(R.string.wopay_comm_server_request_error);
                                                            if (!TextUtils.isEmpty(rb.getReason())) {
                                                              msg = rb.getReason();

                                                            }
                                                            closeLoadingDialog();
                                                            showToast(msg);
                                                          } else {
                                                            // Only the first result map is read.
                                                            if (rb.getResults() == null || rb.getResults().size() == 0) {
                                                              return;
                                                            }
                                                            HashMap<String, String> resultMap = rb.getResults().get(0);

                                                            String cipherKey = "";
                                                            // The key is read from entry "201101" of that map.
                                                            if (resultMap.containsKey("201101")) {
                                                              cipherKey = resultMap.get("201101");
                                                            }
                                                            // The key is stored on the activity for
                                                            // showConfirmDialog, and the same key goes to both
                                                            // fields so their outputs can be compared.
                                                            PassSettingActivity.this.cipherKey = cipherKey;
                                                            passEdit.setCipherKey(cipherKey);
                                                            confirmEdit.setCipherKey(cipherKey);
                                                            // The watchers are attached through the handler.
                                                            handler.sendEmptyMessage(10);
                                                          }
                                                        }
                                                      }
                                                    }, new Response.ErrorListener() {
                                                                                                         @Override
                                                                                                         public void onErrorResponse(VolleyError error) {
                                                                                                           // A Volley error is turned into a message by its
                                                                                                           // class simple name: a TimeoutError is looked up
                                                                                                           // under the key "TimeoutError" in the HttpState map.
                                                                                                           String status = error.getClass()
                                                                                                                                         .getSimpleName();
                                                                                                           String msg = HttpState
                                                                                                                                .getHttpStateMap()
                                                                                                                                .get(status);
                                                                                                           closeLoadingDialog();
                                                                                                           showToast(msg);
                                                                                                         }
                                                                                                       });
    // The request is tagged with this class name in the shared queue.
    MyApplication.getInstance().addToRequestQueue(xmlHttpClient, getClass().getName());
  }

  //****************设置密码****************//

  ConfirmDialog confirmDialog = null;

  /**
   * 确认密码框
   */
  public void showConfirmDialog() {
    // The dialog is rebuilt on each call, so the password and key passed here are the ones present
    // at this call.
    dismissConfirmDialog();
    confirmDialog = null;
    if (confirmDialog == null) {
      // The dialog gets the repeat field's getOutput4(), the same value just found equal to the
      // first field's. It also gets the cipher key and this activity as the listener whose
      // onDialogResult it calls.
      String newPass = confirmEdit.getOutput4();
      confirmDialog = new ConfirmDialog(this, R.style.myCommonDimDialog, R.style.dialog_top_anim, Gravity.CENTER, true, cipherKey, this, newPass);
    }
    dismissConfirmDialog();
    confirmDialog.show();
  }

  /**
   * 处理确认框结果
   */
  @Override
  public void onDialogResult(String result) {
    // The result string is not read. Only the goto extra decides whether the scan screen is
    // opened, and it is opened only when goto equals "scanactivity".
    if (this.getIntent().hasExtra("goto")
        && this.getIntent().getStringExtra("goto").equals("scanactivity")) { // 从扫码界面跳转过来
      MyLog.e("scan", "goto===" + this.getIntent().getStringExtra("goto"));

      Intent intent = new Intent();
      intent.setClass(PassSettingActivity.this, ScanActivity.class);
      startActivity(intent);
    }
    // The activity finishes on either path.
    finish();
  }

  /**
   * 隐藏确认框
   */
  public void dismissConfirmDialog() {
    // The null check lets this run before any dialog has been built.
    if (confirmDialog != null) {
      confirmDialog.dismiss();
    }

  }

  /**
   * 提交修改支付密码.<br/>
   */
  public void submitPayPass() {
    // Unlike requestCipherKey, this does not check the network first; a failure arrives through
    // the error listener below.
    showLoadingDialog();

    MyLog.e("PassSettingActivity", "MM15");
    String url = RequestUrlBuild.getUrl_MM15(PassSettingActivity.this);
    // Mobile and user id come from the stored UserInfo. payPass is the old password from the
    // intent, and the repeat field's getOutput4() is the new one.
    String body = RequestXmlBuild.getXML_MM15(PassSettingActivity.this, mPrefs.getUserInfo().getMobile(), mPrefs.getUserInfo().getUserId(), "", "",
                                              mPrefs.getUserInfo().getMobile(), "2", payPass, // 原密码
                                              confirmEdit.getOutput4(), // 新密码
                                              "1");
    XMLHttpClient xmlHttpClient = new XMLHttpClient(PassSettingActivity.this, Request.Method.POST, url, body,
                                                    new Response.Listener<XmlPullParser>() {

                                                      @Override
                                                      public void onResponse(XmlPullParser response) {
                                                        // The loading dialog is closed before parsing, so it
                                                        // goes away in every outcome of this listener.
                                                        closeLoadingDialog();
                                                        ResponceXmlBean rb = ResponceXmlAnalyze.analyzeXml(response);
                                                        if (rb == null) {
                                                          showError("服务器无响应.");
                                                        } else {
                                                          // Success needs a non-empty result code equal to
                                                          // "0".
                                                          if (!TextUtils.isEmpty(rb.getResultcode()) &&
                                                              rb.getResultcode().equals("0")) { // 成功

                                                            UserInfo userInfo = mPrefs.getUserInfo();
                                                            mPrefs.setUserInfo(userInfo);

                                                            // This shared static flag is set before the screen
                                                            // closes.
                                                            MyApplication.passSettingResult = "done";
                                                            // Ends as the confirm dialog's success does.
                                                            onDialogResult(rb.getResultcode());
                                                          } else {
                                                            // Failures are shown inline in errorTips rather than
                                                            // as a toast, and the fields keep their contents.
                                                            String msg;
                                                            if (!TextUtils.isEmpty(rb.getReason())) {
                                                              msg = rb.getReason();

                                                            } else {
                                                              msg = "系统错误";

                                                            }

                                                            showError(msg);
                                                          }
                                                        }

                                                      }
                                                    }, new Response.ErrorListener() {
                          @Override
                          public void onErrorResponse(VolleyError error) {
                            // Same name lookup as in requestCipherKey, but the message goes to
                            // errorTips.
                            String status = error.getClass()
                                                          .getSimpleName();
                            String msg = HttpState
                                                 .getHttpStateMap()
                                                 .get(status);
                            closeLoadingDialog();
                            showError(msg);
                          }
                        });
    // Queued under this class name, as the MM10 request is.
    MyApplication.getInstance().addToRequestQueue(xmlHttpClient, this.getClass().getName());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The layout is set before super.onCreate, so its views already exist while the base class's
    // onCreate runs.
    setContentView(R.layout.wopay_account_offline_pay_pass_setting);

    super.onCreate(savedInstanceState);

    initTitleBar(R.string.wopay_set_qrcode_pay_pass);

    // emptyDrawable uses the same resource that resetPassEdit loads for a blank dot.
    emptyDrawable = getResources().getDrawable(R.drawable.wopay_passguard_six_bg);
    pointDrawable = getResources().getDrawable(R.drawable.wopay_passguard_six_point);

    inputPage = (LinearLayout) findViewById(R.id.page1_ll);
    confirmPage = (LinearLayout) findViewById(R.id.page2_ll);

    errorTips = (TextView) findViewById(R.id.passerrorTips);
    nextButton = (Button) findViewById(R.id.paypassNextBtn);
    // Both fields are set up the same way: encrypted output, at most six characters, number pad,
    // then the secure keyboard is started.
    passEdit = (MyStrengEditText) findViewById(R.id.wopay_paypass_setting_edit1);
    passEdit.setEncrypt(true);
    passEdit.setMaxLength(6);
    passEdit.useNumberPad(true);
    passEdit.initPassGuardKeyBoard();

    confirmEdit = (MyStrengEditText) findViewById(R.id.wopay_paypass_setting_edit2);
    confirmEdit.setEncrypt(true);
    confirmEdit.setMaxLength(6);
    confirmEdit.useNumberPad(true);
    confirmEdit.initPassGuardKeyBoard();

    // Each dot is made clickable and sent to onClick, where a tap resets its row.
    passDot1 = (ImageView) findViewById(R.id.wopay_in1);
    passDot1.setOnClickListener(this);
    passDot2 = (ImageView) findViewById(R.id.wopay_in2);
    passDot2.setOnClickListener(this);
    passDot3 = (ImageView) findViewById(R.id.wopay_in3);
    passDot3.setOnClickListener(this);
    passDot4 = (ImageView) findViewById(R.id.wopay_in4);
    passDot4.setOnClickListener(this);
    passDot5 = (ImageView) findViewById(R.id.wopay_in5);
    passDot5.setOnClickListener(this);
    passDot6 = (ImageView) findViewById(R.id.wopay_in6);
    passDot6.setOnClickListener(this);

    confirmDot1 = (ImageView) findViewById(R.id.wopay_re_in1);
    confirmDot1.setOnClickListener(this);
    confirmDot2 = (ImageView) findViewById(R.id.wopay_re_in2);
    confirmDot2.setOnClickListener(this);
    confirmDot3 = (ImageView) findViewById(R.id.wopay_re_in3);
    confirmDot3.setOnClickListener(this);
    confirmDot4 = (ImageView) findViewById(R.id.wopay_re_in4);
    confirmDot4.setOnClickListener(this);
    confirmDot5 = (ImageView) findViewById(R.id.wopay_re_in5);
    confirmDot5.setOnClickListener(this);
    confirmDot6 = (ImageView) findViewById(R.id.wopay_re_in6);
    confirmDot6.setOnClickListener(this);

    Intent intent = getIntent();
    // A paypass extra means the caller already has the current password and key, so no MM10
    // request is made.
    if (intent.hasExtra("paypass")) {
      payPass = intent.getStringExtra("paypass");

      // The key from the intent is used as it is, on the same path that the MM10 response takes.
      String cipherKey = intent.getStringExtra("cipherKey");
      PassSettingActivity.this.cipherKey = cipherKey;
      passEdit.setCipherKey(cipherKey);
      confirmEdit.setCipherKey(cipherKey);
      // Posted here, so the watchers are attached only after onCreate returns.
      handler.sendEmptyMessage(10);
    } else {
      // Without the extra, the key is fetched and message 10 follows when the response succeeds.
      requestCipherKey();
    }
    // The keyboard license is set through a static method at the end of setup.
    MyStrengEditText.setLicense(getString(R.string.wopay_keybox_license));
  }

  @Override
  protected void onResume() {
    super.onResume();
    // On every resume focus goes back to the first field, whichever page is showing.
    confirmEdit.clearFocus();
    passEdit.requestFocus();

  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  public void onBackPressed() {
    // Matches the header back button. From the confirm page it resets both fields and shows the
    // first page again; from the first page it resets both and finishes.
    showError("");
    if (inputPage.getVisibility() == View.GONE) {//第二版面
      resetPassEdit(passEdit);
      resetPassEdit(confirmEdit);
      confirmPage.setVisibility(View.GONE);
      inputPage.setVisibility(View.VISIBLE);
    } else {
      resetPassEdit(passEdit);
      resetPassEdit(confirmEdit);
      // Both branches of the goto check call finish(); the check only affects the log.
      if (getIntent().hasExtra("goto")) {
        MyLog.e("back", "goto===" + getIntent().getStringExtra("goto"));
        if (getIntent().getStringExtra("goto").contains("NewSafeAccountActivity")) {
          finish();
        } else {
          finish();
        }
      } else {
        MyLog.e("back", "goto===null");
        finish();
      }
    }
  }
}
