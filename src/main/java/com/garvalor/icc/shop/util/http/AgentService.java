/*
 * Builds a message 9008 from a token and a department key, wraps it in a JSON envelope with a
 * fresh UUID and the local version, and posts it to the agent path on the configured server host.
 * The raw response text is returned, or null when any step throws.
 */
package com.garvalor.icc.shop.util.http;

import android.util.Log;

import com.garvalor.icc.shop.ctrl.LocalProp;
import com.garvalor.icc.model.net.JMsg;
import com.garvalor.icc.shop.model.vo.SystemProp;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Agent请求的处理类
 */
public class AgentService {
	/**
	 * 发送9008消息请求
	 * 
	 * @param token
	 * @param deptPK
	 * @return String 服务器返回的数据，失败时为null
	 */
	public String saveRobotToTalkCount(String token, String deptPK) {
		String result = null;
		try {
			String ip = (String) SystemProp.getInstance().getSystemProp("SERVER_HOST");
			String url = "http://" + ip + "/agent/agent/";

			HttpUtils httputils = new HttpUtils();
			JMsg jmsg = new JMsg();
			jmsg.setMsgID("9008");
			jmsg.addCmdMember(token);
			jmsg.addCmdMember(deptPK);
			String message = jmsg.toXMLString();

			JSONObject requestData = new JSONObject();
			String uuid = UUID.randomUUID().toString();
			// Removing the dashes turns the 36-character UUID text into 32 hex characters.
			uuid = uuid.replace("-", "");
			requestData.put("action", "init");
			requestData.put("token", token);
			requestData.put("message", message);
			requestData.put("UUID", uuid);
			requestData.put("version", LocalProp.LOCAL_VERSION);

			result = httputils.httpPost(url, requestData.toString());
			Log.i("responseData", result);

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, whether a missing host, a JSON error or an HTTP error, ends here, so
			// callers must treat null as a failed request.
			result = null;
		}
		return result;
	}

}
