/*
 * Reloads one of the filter engine's data sets on a worker thread, chosen by a type string given
 * at construction: default blacklist, default whitelist or classifier.
 */
package com.solsalix.extlib.smsfilter.bgo;

import com.solsalix.extlib.smsfilter.SmsFilterEngine;

final class RuleUpdateTask implements Runnable {
    
    private SmsFilterEngine engine;
    private String updateType;

    public RuleUpdateTask(IPCReceiver reciever, String type, SmsFilterEngine smsengine) {
        this.engine = smsengine;
        this.updateType = type;
    }

    @Override
    public final void run() {
        // The type must be non-null, or equals throws; any other value makes run do nothing.
        if (updateType.equals("ublack")) {
            engine.reloadDefBlackList();
        } else if (updateType.equals("uwhite")) {
            engine.reloadDefWhiteList();
        } else if (updateType.equals("urule")) {
            engine.reloadClassifier();
        }
    }
}
