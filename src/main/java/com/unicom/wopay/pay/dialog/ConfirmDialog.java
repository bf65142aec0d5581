/*
 * Dialog with one password field and OK and cancel buttons; OK with a typed password posts an MM15
 * request through Volley, and the reply either closes the dialog and calls the listener or keeps
 * it open with an error.
 */
package com.unicom.wopay.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.account.model.UserInfo;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.MySharedPreferences;
import com.unicom.wopay.utils.diy.MyStrengEditText;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;

import org.xmlpull.v1.XmlPullParser;

/**
 * Confirms a new QR-pay password with the account's pay password: the pay password, encrypted with
 * the cipher key, authorises MM15 to set the new one; success is reported to the listener.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    /** Told the result code once MM15 succeeded. */
    public interface DialogListener {
        void onDialogResult(String result);
    }

    /**
     * Window animation style and gravity, held until onCreate, where the window is set up.
     */
    private final int animation;
    private final int gravity;
    /**
     * Given to the password field together with setEncrypt(true).
     */
    private final String cipherKey;
    private final DialogListener listener;
    /**
     * New password passed to MM15 as given; this dialog does not check it.
     */
    private final String newPass;
    private MyStrengEditText passEdit;
    private TextView errorTv;

    public ConfirmDialog(Context context, int style, int animation, int gravity, boolean cancelable,
                         String cipherKey, DialogListener listener, String newPass) {
        super(context, style);
        this.animation = animation;
        this.gravity = gravity;
        this.cipherKey = cipherKey;
        this.listener = listener;
        this.newPass = newPass;
        // With cancelable false the back key does not close the dialog, leaving the cancel button
        // and a successful reply as the only ways out.
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wopay_pay_confirm_dialog);
        getWindow().setWindowAnimations(animation);
        getWindow().setGravity(gravity);
        passEdit = (MyStrengEditText) findViewById(R.id.wopay_pay_confirm_passEdt);
        passEdit.setEncrypt(true);
        passEdit.setCipherKey(cipherKey);
        passEdit.initPassGuardKeyBoard();
        errorTv = (TextView) findViewById(R.id.wopay_pay_confirm_errorTv);
        findViewById(R.id.wopay_pay_confirm_okBtn).setOnClickListener(this);
        findViewById(R.id.wopay_pay_confirm_cancelBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wopay_pay_confirm_cancelBtn) {
            dismiss();
        } else if (passEdit.getOutput3() == 0) {
            errorTv.setText("请输入支付密码");
        } else {
            submit();
        }
    }

    private void submit() {
        UserInfo user = new MySharedPreferences(getContext()).getUserInfo();
        String url = RequestUrlBuild.getUrl_MM15(getContext());
        // The stored user supplies mobile and id; the pay password is taken from the field through
        // getOutput4.
        String body = RequestXmlBuild.getXML_MM15(getContext(), user.getMobile(), user.getUserId(), "", "",
                user.getMobile(), "2", passEdit.getOutput4(), newPass, "1");
        XMLHttpClient client = new XMLHttpClient(getContext(), Request.Method.POST, url, body,
                new Response.Listener<XmlPullParser>() {
                    @Override
                    public void onResponse(XmlPullParser response) {
                        ResponceXmlBean bean = ResponceXmlAnalyze.analyzeXml(response);
                        // Only result code "0" counts as success; the dialog closes first, and the
                        // listener then always receives "0".
                        if (bean != null && "0".equals(bean.getResultcode())) {
                            dismiss();
                            listener.onDialogResult(bean.getResultcode());
                        } else {
                            // A missing bean or empty reason shows 系统错误; the field is cleared so
                            // the user must retype, and the dialog stays open.
                            errorTv.setText(bean == null || TextUtils.isEmpty(bean.getReason()) ? "系统错误" : bean.getReason());
                            passEdit.clear();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure only the message changes; the typed password stays
                        // and OK can be pressed again.
                        errorTv.setText(R.string.wopay_comm_server_not_responding);
                    }
                });
        // Tagged with the class name, a Volley tag under which pending requests can be cancelled
        // together.
        MyApplication.getInstance().addToRequestQueue(client, ConfirmDialog.class.getName());
    }
}
