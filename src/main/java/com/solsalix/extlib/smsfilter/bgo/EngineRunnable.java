/*
 * Runnable that reloads one part of a given SmsFilterEngine, chosen by an extra string: the
 * default blacklist, the default whitelist or the classification rules.
 */
package com.solsalix.extlib.smsfilter.bgo;

import com.solsalix.extlib.smsfilter.SmsFilterEngine;
import com.solsalix.extlib.smsfilter.util.SmsFilterLog;

class EngineRunnable implements Runnable {

	final IPCReceiver receiver;
	private SmsFilterEngine mEngine;
	private String mExtra;

	public EngineRunnable(IPCReceiver receiver, String extra , SmsFilterEngine engine) {
		this.receiver = receiver;
		this.mEngine = engine;
		this.mExtra = extra;
	}

    @Override
    public void run() {
    	if (SmsFilterLog.DEBUG) {
            SmsFilterLog.debugLog("EngineRunnable  smsfilter engine reload begin...");
        }
    	// The extra must be non-null, because equals is called on it. Any value other than ublack,
    	// uwhite or urule reloads nothing; for example, "ucontact" only logs.
    	if (mExtra.equals("ublack")) {
			mEngine.reloadDefBlackList();
		}else if (mExtra.equals("uwhite")) {
			mEngine.reloadDefWhiteList();
		} else if (mExtra.equals("urule")) {
			mEngine.reloadClassfy();
		}
    	if (SmsFilterLog.DEBUG) {
            SmsFilterLog.debugLog("EngineRunnable  smsfilter engine reload over...");
        }
    }

}
