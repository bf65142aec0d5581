/* STAND-IN for the Baidu map SDK's demo overlay (com.baidu.mapapi.overlayutil) for a public transport route. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.TransitRouteLine;

public class TransitRouteOverlay extends OverlayManager {
    public TransitRouteOverlay(BaiduMap map) { super(map); }

    public void setData(TransitRouteLine line) { setLine(line); }
}
