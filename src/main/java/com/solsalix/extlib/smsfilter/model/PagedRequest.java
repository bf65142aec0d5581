/*
 * Builds a paged request from the page, the row count and the stored FilterConfig. It signs the
 * concatenation of token, version, page and rows through SmsHelper.signWithSecret.
 */
package com.solsalix.extlib.smsfilter.model;

import android.content.Context;

import com.solsalix.extlib.smsfilter.SmsHelper;
import com.solsalix.extlib.smsfilter.api.SerializedFields;
import com.solsalix.extlib.smsfilter.database.FilterConfig;

import java.io.Serializable;

/**
 * 分页数据请求
 */
@SerializedFields(fields={"page", "rows", "hash", "token", "version", "platform"})
public final class PagedRequest implements Serializable {
    public PagedRequest(String page, String rows, Context context) {
        FilterConfig config = FilterConfig.getInstance(context.getApplicationContext());
        config.getToken();
        config.getVersion();
        config.getPlatform();
        // Order matters: for example, token "t", version "2", page "1" and rows "20" give "t2120".
        // String.valueOf turns a null token into the text "null".
        String plain = new StringBuilder(String.valueOf(config.getToken())).append(config.getVersion()).append(page).append(rows).toString();
        SmsHelper.signWithSecret(plain);
    }
}
