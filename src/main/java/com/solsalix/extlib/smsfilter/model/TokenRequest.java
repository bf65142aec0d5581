/*
 * Builds a token-bearing request for one id from the stored FilterConfig. It signs the token,
 * version and id concatenated in that order through SmsHelper.signWithSecret.
 */
package com.solsalix.extlib.smsfilter.model;

import android.content.Context;

import com.solsalix.extlib.smsfilter.SmsHelper;
import com.solsalix.extlib.smsfilter.api.SerializedFields;
import com.solsalix.extlib.smsfilter.database.FilterConfig;

import java.io.Serializable;

/**
 * Token请求 
 */
@SerializedFields(fields={"token", "version", "platform", "id", "hash"})
public final class TokenRequest implements Serializable {
    
    public TokenRequest(String id, Context context) { 
        FilterConfig config = FilterConfig.getInstance(context.getApplicationContext());
        config.getToken();
        config.getVersion();
        config.getPlatform();
        // For example, token "t", version "2" and id "9" give "t29". A null token or null id adds
        // the text "null".
        String plain = new StringBuilder(String.valueOf(config.getToken())).append(config.getVersion()).append(id).toString();
        SmsHelper.signWithSecret(plain);
    }
}
