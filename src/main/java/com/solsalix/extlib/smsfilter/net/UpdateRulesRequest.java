/*
 * Fetches smart-analysis rules for a given version and parses the reply into an AttributionBean.
 * It follows the same steps as the blacklist request; only the endpoint and the result type
 * differ.
 */
package com.solsalix.extlib.smsfilter.net;

import android.content.Context;

import com.solsalix.extlib.smsfilter.entity.AttributionBean;
import com.solsalix.extlib.smsfilter.util.SmsFilterLog;

import org.json.JSONObject;

/**
 * 增量更新智能分析规则
 * */
public class UpdateRulesRequest extends BaseRequest{

	public UpdateRulesRequest(Context context) {
		super(context);
	}

	private AttributionBean resoluRespone(String jsonStr){
		Request_CMD cmdUtil = new Request_CMD();
		return cmdUtil.getJsonToBean(getContext(), jsonStr, AttributionBean.class);
	}
	
	/**
	 * Returns null on any exception, because the catch block only prints the stack trace. A fresh
	 * RequestNetworkUtil is created on every call.
	 */
	public AttributionBean toCheckUpdate(int version) {
		AttributionBean result = null;
		RequestNetworkUtil mRequest = new RequestNetworkUtil(getContext());
		try {
			JSONObject jsonObject = getJsonObject();
			// The version goes under the "ver" key, next to whatever getJsonObject already put in
			// the object.
			jsonObject.put("ver",version);
			String json = mRequest.load_CMD("http://sdk.smsfilter.example/sdk/v1/rule/?",jsonObject);
			if (SmsFilterLog.DEBUG) {
				SmsFilterLog.debugLog("UpdateBlackRequest url:"+"http://sdk.smsfilter.example/sdk/v1/rule/?");
				SmsFilterLog.debugLog("UpdateBlackRequest http respone:"+json);
			}
			result = resoluRespone(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
