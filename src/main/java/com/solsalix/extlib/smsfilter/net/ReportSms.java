/*
 * Assembles the parameter map for reporting an SMS: the stored token, version and platform from
 * ConfigPreferences, the sender number, the URL-encoded body, a timestamp, and an MD5 hash over
 * those values. Nothing is sent here; the caller posts the map.
 */
package com.solsalix.extlib.smsfilter.net;

import android.content.Context;

import com.solsalix.extlib.smsfilter.data.ConfigPreferences;
import com.solsalix.extlib.smsfilter.entity.ESms;
import com.solsalix.extlib.smsfilter.util.SettingUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ReportSms {

	private Context mContext;

	public ReportSms(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * 生成上报短信的请求参数
	 * 
	 * @param sms
	 */
	public HashMap<String, String> toReport(ESms sms, Context mContext)  {

		ConfigPreferences mPreferences = ConfigPreferences.getInstance(mContext
				.getApplicationContext());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", mPreferences.getFilterToken());
		params.put("version", mPreferences.getFilterVersion());
		params.put("platform", mPreferences.getFilterPlatform());

		params.put("num", sms.getAddr());
		// The content parameter is URL-encoded, but the hash below is computed over the raw body.
		params.put("content", URLEncoder.encode(sms.getBody()));

		// Colons are stripped after formatting, so the "HH:mm:ss" part becomes "HHmmss" and time
		// is 14 digits, from year through second.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH:mm:ss");
		String dateStr = sdf.format(new Date()).replace(":", "");

		params.put("time", dateStr);
		// The hash input is the concatenation, in this order, of token, version, number, raw body
		// and time; platform is not part of it.
		String hash = SettingUtil.getHashMD5(mPreferences.getFilterToken()
				+ mPreferences.getFilterVersion() + sms.getAddr() + sms.getBody()
				+ dateStr);
		params.put("hash", hash);
		return params;
	}

}
