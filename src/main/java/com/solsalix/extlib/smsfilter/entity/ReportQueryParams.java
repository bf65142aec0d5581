/*
 * Query parameters for one page of report history. RequestNetworkUtil turns them into a GET query
 * by reading the @Params fields in the listed order.
 */
package com.solsalix.extlib.smsfilter.entity;

import android.content.Context;

import com.solsalix.extlib.smsfilter.data.ConfigPreferences;
import com.solsalix.extlib.smsfilter.net.Params;
import com.solsalix.extlib.smsfilter.util.SettingUtil;

import java.io.Serializable;

/**
 * 举报记录分页查询参数; hash 签名 token, version, page 与 rows
 */
@Params(params = { "page", "rows", "token", "version", "platform", "hash" })
public class ReportQueryParams implements Serializable {
	private String page;
	private String rows;
	private String token;
	private String version;
	private String platform;
	private String hash;

	public ReportQueryParams(String page, String rows, Context context) {
		ConfigPreferences config = ConfigPreferences.getInstance(context.getApplicationContext());
		this.page = page;
		this.rows = rows;
		token = config.getFilterToken();
		version = config.getFilterVersion();
		platform = config.getFilterPlatform();
		// The signed input is token, version, page and rows joined with no separator. For page 2
		// and rows 20 it ends in 220, the same ending as page 22 with rows 0. platform is not
		// signed.
		hash = SettingUtil.getHashMD5(token + version + page + rows);
	}
}
