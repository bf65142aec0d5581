/* STAND-IN for the Baidu map SDK's demo overlay (com.baidu.mapapi.overlayutil) for a driving route. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

public class DrivingRouteOverlay extends OverlayManager {
    public DrivingRouteOverlay(BaiduMap map) { super(map); }

    public void setData(DrivingRouteLine line) { setLine(line); }
}
