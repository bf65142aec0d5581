/*
 * Fetches blacklist data for a given version and parses the reply into a BlackAndWhiteBean.
 * toCheckUpdate builds and sends the request, then hands the reply text to resoluRespone for
 * parsing.
 */
package com.solsalix.extlib.smsfilter.net;

import android.content.Context;

import com.solsalix.extlib.smsfilter.entity.BlackAndWhiteBean;
import com.solsalix.extlib.smsfilter.util.SmsFilterLog;

import org.json.JSONObject;

/**
 * 增量更新黑名单信息
 * */
public class UpdateBlackRequest extends BaseRequest{

	public UpdateBlackRequest(Context context) {
		super(context);
	}

	private BlackAndWhiteBean resoluRespone(String string){
		Request_CMD cmdUtil = new Request_CMD();
		return cmdUtil.getJsonToBean(getContext(), string, BlackAndWhiteBean.class);
	}
	
	public BlackAndWhiteBean toCheckUpdate(int version) {
		BlackAndWhiteBean result = null;
		RequestNetworkUtil mRequest = new RequestNetworkUtil(getContext());
		try {
			JSONObject jsonObject = getJsonObject();
			// Adds the version passed in under "ver" to the object from getJsonObject, so each
			// request carries the caller's version.
			jsonObject.put("ver",version);
			String json = mRequest.load_CMD("http://sdk.smsfilter.example/sdk/v1/black/?",jsonObject);
			if (SmsFilterLog.DEBUG) {
				SmsFilterLog.debugLog("UpdateBlackRequest url:"+"http://sdk.smsfilter.example/sdk/v1/black/?");
				SmsFilterLog.debugLog("UpdateBlackRequest http respone:"+json);
			}
			result = resoluRespone(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null if building, sending or parsing throws; otherwise whatever getJsonToBean produced
		// from the reply.
		return result;
	}
}
