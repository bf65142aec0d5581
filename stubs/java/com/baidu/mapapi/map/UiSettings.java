/* STAND-IN for the Baidu map SDK (v3 API): map gestures and controls. */
package com.baidu.mapapi.map;

public final class UiSettings {
    boolean compassEnabled;

    /**
     * Only stored; no compass is drawn, unlike the Baidu SDK.
     */
    public void setCompassEnabled(boolean enabled) { compassEnabled = enabled; }
}
