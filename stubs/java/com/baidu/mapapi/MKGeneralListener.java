/* STAND-IN for the Baidu map SDK (v2 API): the engine's network and key-check callbacks. */
package com.baidu.mapapi;

public interface MKGeneralListener {
    void onGetNetworkState(int error);

    void onGetPermissionState(int error);
}
