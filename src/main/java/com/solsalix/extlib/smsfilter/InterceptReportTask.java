/*
 * Posts a spam report for one intercepted message off the main thread and shows the outcome.
 * onPreExecute shows a loading dialog, and doInBackground posts the first parameter map with
 * HttpClient. onPostExecute reads the response: empty means a server failure, the text timeout
 * means a connection timeout, and anything else is parsed into a SimpleBean whose name picks the
 * message. Both success and duplicate mark the message as reported on the fragment.
 */
package com.solsalix.extlib.smsfilter;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.solsalix.extlib.filtersms.R;
import com.solsalix.extlib.smsfilter.model.ReportedSms;
import com.solsalix.extlib.smsfilter.model.SimpleBean;
import com.solsalix.extlib.smsfilter.api.ApiRequest;
import com.solsalix.extlib.smsfilter.api.HttpClient;
import com.solsalix.extlib.smsfilter.api.SmsReporter;
import com.solsalix.extlib.smsfilter.util.Logger;
import com.solsalix.extlib.smsfilter.widget.LoadingDialog;
import com.solsalix.extlib.smsfilter.widget.ToastUtil;

import java.util.HashMap;

final class InterceptReportTask extends AsyncTask {
    private InterceptItemClickListener listener;
    private LoadingDialog progressDialog;
    private final ReportedSms item;
    
    InterceptReportTask(InterceptItemClickListener listener, ReportedSms item) {
        super();
        this.listener = listener;
        this.item = item;
        progressDialog = new LoadingDialog(listener.fragment.getActivity());
    }
    
    @Override
    protected final Object doInBackground(Object... params) {
        return postReport((HashMap[]) params);
    }
    
    @Override
    protected final void onPostExecute(Object result) {
        String res = (String) result;
        super.onPostExecute(res);
        // If the fragment has left its activity, the result is dropped; the loading dialog is not
        // dismissed and no toast appears.
        if (listener.fragment.getActivity() == null) {
            return;
        }
        progressDialog.dismiss();
        if (TextUtils.isEmpty(res)) {
            ToastUtil.makeText(listener.fragment.context, "举报信息失败，服务器异常...", Toast.LENGTH_SHORT).show();
        } else if (res.equals("timeout")) {
            ToastUtil.makeText(listener.fragment.context, "举报信息失败,网络连接超时...", Toast.LENGTH_SHORT).show();
        } else {
            new ApiRequest();
            SimpleBean smsReportBean = (SimpleBean) ApiRequest.parseResponse(listener.fragment.context, res, SimpleBean.class);
            if (smsReportBean == null) {
                ToastUtil.makeText(listener.fragment.context, "json data 解析失败", Toast.LENGTH_SHORT).show();
            } else {
                // The literal goes first, so a null name falls through to the generic failure
                // message.
                if ("success".equals(smsReportBean.getName())) {
                    listener.fragment.markReported(item);
                    listener.fragment.showReportResult(R.string.comon_toast_msg_sms_has_report_succeed);
                } else if ("duplicate".equals(smsReportBean.getName())) {
                    listener.fragment.markReported(item);
                    listener.fragment.showReportResult(R.string.comon_toast_msg_report_repeat);
                } else if ("nologin".equals(smsReportBean.getName())) {
                    SmsHelper.openLogin(listener.fragment.context);
                    listener.fragment.showReportResult(R.string.comon_toast_msg_unlogin);
                } else {
                    listener.fragment.showReportResult(R.string.comon_toast_msg_report_failed);
                }
                // Runs after every parsed response whatever its name, but never after an empty,
                // timeout or unparsable one.
                new SmsReporter(listener.fragment.context).reportSmsAsync(item.getPhone(), item.getContent());
            }
        }
    }
    
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }
    
    private String postReport(HashMap... param) {
        HttpClient client = new HttpClient(listener.fragment.context);
        String url = "http://client.carrier.example/agent/spamService/report_spam_submit.htm";
        String response = null;
        // Any exception is logged and swallowed, leaving response null, which the empty check in
        // onPostExecute shows as a server failure.
        try {
            response = client.postMap(url, param[0]);
        } catch (Exception e) {
        	Logger.log("intercept sms error: " + e.toString());
        }
        return response;
    }
}
