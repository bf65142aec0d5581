/*
 * Fetches whitelist data for a given version and parses the reply into a BlackAndWhiteBean, the
 * same type the blacklist request returns. toCheckUpdate sends the request, and resoluRespone
 * converts the reply text.
 */
package com.solsalix.extlib.smsfilter.net;

import android.content.Context;

import com.solsalix.extlib.smsfilter.entity.BlackAndWhiteBean;
import com.solsalix.extlib.smsfilter.util.SmsFilterLog;

import org.json.JSONObject;

/**
 * 增量更新白名单信息
 * */
public class UpdateWhiteRequest extends BaseRequest{

	public UpdateWhiteRequest(Context context) {
		super(context);
	}

	private BlackAndWhiteBean resoluRespone(String string){
		Request_CMD cmdUtil = new Request_CMD();
		return cmdUtil.getJsonToBean(getContext(), string, BlackAndWhiteBean.class);
	}
	
	/**
	 * Builds the JSON body from getJsonObject plus "ver", posts it with load_CMD and parses the
	 * reply. Callers must handle null, which is returned whenever any of these steps throws.
	 */
	public BlackAndWhiteBean toCheckUpdate(int version) {
		BlackAndWhiteBean result = null;
		RequestNetworkUtil mRequest = new RequestNetworkUtil(getContext());
		try {
			JSONObject jsonObject = getJsonObject();
			jsonObject.put("ver",version);
			String json = mRequest.load_CMD("http://sdk.smsfilter.example/sdk/v1/white/?",jsonObject);
			if (SmsFilterLog.DEBUG) {
				SmsFilterLog.debugLog("UpdateWhiteRequest url:"+"http://sdk.smsfilter.example/sdk/v1/white/?");
				SmsFilterLog.debugLog("UpdateWhiteRequest http respone:"+json);
			}
			result = resoluRespone(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
