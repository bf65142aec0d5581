/*
 * Sends a user's report of an SMS to the reportmsg endpoint. It starts from the BaseRequest JSON
 * and adds the device number, the sender and the message. toAsyncRequest runs toRequest on a new
 * plain thread and discards the result, while a direct call to toRequest returns the parsed
 * ReportBean.
 */
package com.solsalix.extlib.smsfilter.net;

import android.content.Context;
import android.text.TextUtils;

import com.solsalix.extlib.smsfilter.entity.ReportBean;
import com.solsalix.extlib.smsfilter.util.SettingUtil;
import com.solsalix.extlib.smsfilter.util.SmsFilterLog;

import org.json.JSONObject;

public class ReportedSmsRequest extends BaseRequest {

	public ReportedSmsRequest(Context context) {
		super(context);
	}

	public void toAsyncRequest(String fnumber, String msg) {
		// Each call starts its own thread, with no queue or limit on how many run at once.
		new Thread(new UploadSmsRunnable(fnumber, msg)).start();
	}

	public ReportBean toRequest(String fnumber, String msg) {
		ReportBean data = null;
		RequestNetworkUtil network = new RequestNetworkUtil(getContext());
		String path = Request_CMD.PATH + Request_CMD.post_report;
		// A failure anywhere in building, sending or parsing is printed and makes the method
		// return null.
		try {
			JSONObject jo = getJsonObject();
			String mobile = SettingUtil.getPhoneNumber(getContext());
			// mobile is included only when the device number is non-empty.
			if (!TextUtils.isEmpty(mobile)) {
				jo.put("mobile", mobile);
			}

			jo.put("fnumber", fnumber);
			jo.put("msg", msg);
			String result = network.load_CMD(path, jo);
			if (SmsFilterLog.DEBUG) {
				SmsFilterLog.debugLog("ReportedSmsRequest url:" + path);
				SmsFilterLog.debugLog("ReportedSmsRequest http respone:" + result);
			}

			data = resoluRespone(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	private ReportBean resoluRespone(String resultString) {
		Request_CMD cmd = new Request_CMD();
		return cmd.getJsonToBean(getContext(), resultString, ReportBean.class);
	}

	private class UploadSmsRunnable implements Runnable {

		private String mAddr;
		private String mBody;

		public UploadSmsRunnable(String addr, String body) {
			this.mAddr = addr;
			this.mBody = body;
		}

		@Override
		public void run() {
			try {
				// The ReportBean result is dropped here.
				toRequest(mAddr, mBody);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
