/*
 * Fetches the cipher key as soon as the screen opens and hands it to the password field, which
 * needs it before it can produce its encrypted output. The next button retries that fetch if no
 * key has arrived; otherwise it checks that a password was typed and moves on. The loading dialog
 * brackets each key request and is closed on both the reply path and the error path.
 */
package com.unicom.wopay.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.diy.MyStrengEditText;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;

import org.xmlpull.v1.XmlPullParser;

/**
 * Resets the QR-pay password with the account's pay password: the pay password, encrypted with the
 * MM10 cipher key, is handed to PassSettingActivity ("paypass", "cipherKey"), where the new password
 * is entered twice and set by MM15.
 */
public class ResetPassActivity extends BaseActivity {
    private MyStrengEditText passEdit;
    /**
     * Null until MM10 succeeds. onClick uses this to decide whether to ask again.
     */
    private String cipherKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before BaseActivity's onCreate and before the findViewById calls
        // below, which need the views in place.
        setContentView(R.layout.wopay_pay_reset_pass);
        super.onCreate(savedInstanceState);
        initTitleBar(R.string.wopay_reset_qrcode_pass);
        passEdit = (MyStrengEditText) findViewById(R.id.wopay_pay_reset_passEdt);
        // Encryption is switched on before the guard keyboard is initialised. The key itself
        // arrives later, when MM10 answers.
        passEdit.setEncrypt(true);
        passEdit.initPassGuardKeyBoard();
        findViewById(R.id.wopay_pay_reset_nextBtn).setOnClickListener(this);
        requestCipherKey();
    }

    private void requestCipherKey() {
        showLoadingDialog();
        String url = RequestUrlBuild.getUrl_MM10(this);
        String body = RequestXmlBuild.getXML_MM10(this, "6", mPrefs.getMobile());
        XMLHttpClient client = new XMLHttpClient(this, Request.Method.POST, url, body,
                new Response.Listener<XmlPullParser>() {
                    @Override
                    public void onResponse(XmlPullParser response) {
                        closeLoadingDialog();
                        ResponceXmlBean bean = ResponceXmlAnalyze.analyzeXml(response);
                        // The key is the 201101 field of the first result row. A reply with
                        // resultcode "0" but no rows counts as a failure.
                        if (bean != null && "0".equals(bean.getResultcode()) && bean.getResults().size() > 0) {
                            cipherKey = bean.getResults().get(0).get("201101");
                            passEdit.setCipherKey(cipherKey);
                        } else {
                            // A failed reply shows the server's reason as is, unlike the
                            // network-error path, which uses the generic message.
                            showToast(bean == null ? getString(R.string.wopay_comm_server_not_responding) : bean.getReason());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        closeLoadingDialog();
                        showToast(getString(R.string.wopay_comm_server_not_responding));
                    }
                });
        MyApplication.getInstance().addToRequestQueue(client, getClass().getName());
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view go to BaseActivity's handler.
        if (v.getId() != R.id.wopay_pay_reset_nextBtn) {
            super.onClick(v);
        } else if (TextUtils.isEmpty(cipherKey)) {
            // Without a key the password cannot be encrypted, so the click retries the fetch
            // instead of moving on.
            requestCipherKey();
        } else if (passEdit.getOutput3() == 0) {
            // An output3 of 0 is treated as no password entered.
            showToast(getString(R.string.wopay_transfer_inputPayPassword));
        } else {
            Intent intent = new Intent(this, PassSettingActivity.class);
            // output4 travels as paypass together with the same key it was encrypted with, so
            // PassSettingActivity gets them as a pair.
            intent.putExtra("paypass", passEdit.getOutput4());
            intent.putExtra("cipherKey", cipherKey);
            startActivity(intent);
            // Finishing here means going back from the next screen skips this one.
            finish();
        }
    }
}
