/*
 * Uploads a batch of user action counts. Request_CMD sends them and the reply text is parsed into
 * a ReportBean whose error tells the outcome. Any failure comes back as null.
 */
package com.solsalix.extlib.smsfilter.net;

import android.content.Context;

import com.solsalix.extlib.smsfilter.entity.ActionBean;
import com.solsalix.extlib.smsfilter.entity.ReportBean;
import com.solsalix.extlib.smsfilter.util.SmsFilterLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传用户行为统计
 */
public class ActionStatisRequest extends BaseRequest {

	public ActionStatisRequest(Context context) {
		super(context);
	}

	public ReportBean toRequest(List<ActionBean> actions) {
		Request_CMD cmd = new Request_CMD();
		try {
			// A copy is sent, so later changes to the caller's list don't reach the upload. A null
			// list throws here and ends as null.
			String result = cmd.actionStatistics(getContext(), new ArrayList<ActionBean>(actions));
			if (SmsFilterLog.DEBUG) {
				SmsFilterLog.debugLog("ActionStatisRequest http respone:" + result);
			}
			return cmd.getJsonToBean(getContext(), result, ReportBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception. Null therefore means sending or parsing failed, not a
		// parsed reply with a nonzero error.
		return null;
	}
}
