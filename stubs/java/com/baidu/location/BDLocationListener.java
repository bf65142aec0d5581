/*
 * STAND-IN for the Baidu location SDK's listener interface (com.baidu.location). Older SDKs also called
 * onReceivePoi; newer ones only onReceiveLocation, so a listener may leave it out.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    default void onReceivePoi(BDLocation poiLocation) {
    }
}
