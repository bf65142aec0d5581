/*
 * Query parameters for deleting one report. RequestNetworkUtil reads the fields named in @Params
 * by reflection and appends them in the listed order, so every listed name must match a field
 * declared here.
 */
package com.solsalix.extlib.smsfilter.entity;

import android.content.Context;

import com.solsalix.extlib.smsfilter.data.ConfigPreferences;
import com.solsalix.extlib.smsfilter.net.Params;
import com.solsalix.extlib.smsfilter.util.SettingUtil;

import java.io.Serializable;

/**
 * 删除一条举报记录的参数; hash 签名 token, version 与 id
 */
@Params(params = { "id", "token", "version", "platform", "hash" })
public class DeleteParams implements Serializable {
	private String id;
	private String token;
	private String version;
	private String platform;
	private String hash;

	public DeleteParams(String id, Context context) {
		ConfigPreferences config = ConfigPreferences.getInstance(context.getApplicationContext());
		this.id = id;
		token = config.getFilterToken();
		version = config.getFilterVersion();
		platform = config.getFilterPlatform();
		// The signature covers token, version and id joined with no separator, in that order.
		// platform is sent but not signed, and a change to that order or set changes every hash.
		hash = SettingUtil.getHashMD5(token + version + id);
	}
}
