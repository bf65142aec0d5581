/*
 * Reads two keys from the private "agreement_keys" preferences; each getter returns "" when its
 * key was never stored.
 */
package com.melrolix.unicom.basic.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Which fields of the client configuration hold the current service agreement and privacy policy; "" = the default
 * fields.
 */
public class AgreementKeys {

	private final SharedPreferences sp;

	public AgreementKeys(Context context) {
		// Opened once per instance; each getter reads the value stored at the time of the call.
		sp = context.getSharedPreferences("agreement_keys", Context.MODE_PRIVATE);
	}

	public String getUserAgreementKey() {
		return sp.getString("userAgreementKey", "");
	}

	public String getPrivacyAgreementKey() {
		return sp.getString("privacyAgreementKey", "");
	}
}
