/*
 * STAND-IN for the Baidu map SDK's engine manager (v2 API), which no registry serves. There is no map engine
 * here: init() accepts any key; start() and stop() have nothing to run.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    public BMapManager(Context context) {
    }

    /**
     * Accepts any key and never calls the listener, unlike the Baidu SDK, which reports the key
     * check to it.
     */
    public boolean init(String key, MKGeneralListener listener) {
        return true;
    }

    public boolean start() {
        return true;
    }

    public boolean stop() {
        return true;
    }
}
