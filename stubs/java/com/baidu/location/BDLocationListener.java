/* STAND-IN for the Baidu location SDK's listener interface (com.baidu.location). */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation poiLocation);
}
