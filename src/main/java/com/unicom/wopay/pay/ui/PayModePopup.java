/*
 * A confirmation popup whose OK button posts YEZF10 or YEZF11, depending on which public
 * constructor built it; a non-null next marks the scan-pay case. The reply comes back through
 * onResult. On failure it toasts and leaves the popup open for another try. On success it
 * dismisses the popup, then either starts next or sets the activity's result and finishes it.
 */
package com.unicom.wopay.pay.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.MySharedPreferences;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

/**
 * Confirms a pay-code setting. (activity, mode, bankNo): make balance ("01") or the card bankNo
 * ("02") the default pay source (YEZF10); the activity then returns "defaulttype" ("wopay" or
 * "bank") with the card's "bankname" and "banklogo". (activity, intent): switch scan pay on
 * (YEZF11, switcher "1"), then start the intent.
 */
public class PayModePopup extends PopupWindow implements View.OnClickListener {
    private final Activity activity;
    /**
     * Set after the private constructor runs, so mode and bankNo stay null for the scan-pay popup,
     * which never reads them.
     */
    private String mode;
    private String bankNo;
    private Intent next;

    public PayModePopup(Activity activity, String mode, String bankNo) {
        // Any mode other than "01" gets the card message.
        this(activity, "01".equals(mode) ? "确定将默认支付方式设为沃账户余额支付？" : "确定将默认支付方式设为该银行卡？");
        this.mode = mode;
        this.bankNo = bankNo;
    }

    public PayModePopup(Activity activity, Intent next) {
        this(activity, "开通扫码付款后，向商户出示付款码即可付款");
        this.next = next;
    }

    private PayModePopup(Activity activity, String message) {
        super(LayoutInflater.from(activity).inflate(R.layout.wopay_pay_mode_pop, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        ((TextView) getContentView().findViewById(R.id.wopay_pay_mode_pop_msg)).setText(message);
        getContentView().findViewById(R.id.wopay_pay_mode_pop_okBtn).setOnClickListener(this);
        getContentView().findViewById(R.id.wopay_pay_mode_pop_cancelBtn).setOnClickListener(this);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wopay_pay_mode_pop_cancelBtn) {
            dismiss();
            // Cancelling the default-source popup also finishes the activity without setting a
            // result. Cancelling the scan-pay popup only closes it.
            if (next == null) {
                activity.finish();
            }
            return;
        }
        // userId is read from the stored login info on each click.
        MySharedPreferences prefs = new MySharedPreferences(activity);
        String userId = prefs.getUserInfo().getUserId();
        String url;
        String xml;
        if (next != null) {
            url = RequestUrlBuild.getUrl_YEZF11(activity);
            // The switcher argument is always "1" here, and the empty string fills the iccid slot.
            xml = RequestXmlBuild.getXML_YEZF11(activity, userId, "2", "1", "", prefs.getMobile());
        } else {
            url = RequestUrlBuild.getUrl_YEZF10(activity);
            xml = RequestXmlBuild.getXML_YEZF10(activity, userId, mode, bankNo);
        }
        XMLHttpClient client = new XMLHttpClient(activity, Request.Method.POST, url, xml,
                new Response.Listener<XmlPullParser>() {
                    @Override
                    public void onResponse(XmlPullParser response) {
                        onResult(ResponceXmlAnalyze.analyzeXml(response));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onResult(null);
                    }
                });
        // Tagged with the activity's class name, so cancelling that tag drops this request along
        // with the activity's other requests.
        MyApplication.getInstance().addToRequestQueue(client, activity.getClass().getName());
    }

    private void onResult(ResponceXmlBean bean) {
        // Success means resultcode is exactly "0"; a null bean comes from a network error. The
        // toast falls back to the generic message when there is no reason.
        if (bean == null || !"0".equals(bean.getResultcode())) {
            Toast.makeText(activity, bean == null || TextUtils.isEmpty(bean.getReason())
                    ? activity.getString(R.string.wopay_comm_server_not_responding) : bean.getReason(), Toast.LENGTH_SHORT).show();
            return;
        }
        dismiss();
        if (next != null) {
            activity.startActivity(next);
            return;
        }
        // Written to the static MyApplication field so code elsewhere sees the new default without
        // another request.
        MyApplication.currentPayType = mode;
        Intent data = new Intent();
        data.putExtra("defaulttype", "01".equals(mode) ? "wopay" : "bank");
        // The card name and logo come from the first result row's 201101 and 201102 fields. With
        // no rows, those extras are left out.
        if (bean.getResults() != null && bean.getResults().size() > 0) {
            HashMap<String, String> card = bean.getResults().get(0);
            data.putExtra("bankname", card.get("201101"));
            data.putExtra("banklogo", card.get("201102"));
        }
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
