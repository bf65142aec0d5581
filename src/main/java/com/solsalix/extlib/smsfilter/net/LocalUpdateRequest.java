/*
 * Posts the base JSON from BaseRequest to the chkupdate endpoint and parses the reply into a
 * CheckAndUpdateBean through Request_CMD.getJsonToBean.
 */
package com.solsalix.extlib.smsfilter.net;

import android.content.Context;

import com.solsalix.extlib.smsfilter.entity.CheckAndUpdateBean;
import com.solsalix.extlib.smsfilter.util.SmsFilterLog;

public class LocalUpdateRequest extends BaseRequest {

	public LocalUpdateRequest(Context context) {
		super(context);
	}

	public CheckAndUpdateBean toCheckUpdate() {
		CheckAndUpdateBean data = null;
		RequestNetworkUtil network = new RequestNetworkUtil(getContext());
		String path = Request_CMD.PATH + Request_CMD.post_chkupdate;
		// Any exception while loading or parsing is printed and leaves data null, so callers
		// receive null on failure.
		try {
			String dataResult = network.load_CMD(path, getJsonObject());
			// The path and raw response are logged only when SmsFilterLog.DEBUG is set.
			if (SmsFilterLog.DEBUG) {
				SmsFilterLog.debugLog("LocalUpdateRequest url:" + path);
				SmsFilterLog.debugLog("LocalUpdateRequest http respone:" + dataResult);
			}

			data = resoluRespone(dataResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	private CheckAndUpdateBean resoluRespone(String resultString) {
		Request_CMD cmd = new Request_CMD();
		return cmd.getJsonToBean(getContext(), resultString, CheckAndUpdateBean.class);
	}
}
