/*
 * Decodes one raw SMS pdu into an SmsMessage. Only the exact string "CDMA" picks 3GPP2, so "cdma",
 * null or any other value decode as 3GPP.
 */
package com.solsalix.extlib.smsfilter.util;

import android.telephony.SmsMessage;

public class SmsUtil {

	/**
	 * Builds a message from one pdu. from is the network type ("CDMA" or "GSM"); CDMA pdus are read in
	 * the 3GPP2 format, all others in 3GPP.
	 */
	public static SmsMessage createFromPdu(byte[] pdu, String from) {
		String format = "CDMA".equals(from) ? SmsMessage.FORMAT_3GPP2 : SmsMessage.FORMAT_3GPP;
		return SmsMessage.createFromPdu(pdu, format);
	}
}
