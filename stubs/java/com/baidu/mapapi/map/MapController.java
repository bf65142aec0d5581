/* STAND-IN for the Baidu map SDK (v2 API): moves and zooms its MapView; an animation ends at once. */
package com.baidu.mapapi.map;

import android.os.Message;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
    private final MapView view;

    MapController(MapView view) { this.view = view; }

    public float setZoom(float zoom) {
        view.zoom = Math.max(3, Math.min(19, zoom));
        view.render();
        return view.zoom;
    }

    public void enableClick(boolean enable) {
        view.setClickable(enable);
    }

    public void animateTo(GeoPoint point) { animateTo(point, null); }

    /** The message goes to its handler when the map has moved. */
    public void animateTo(GeoPoint point, Message done) {
        view.centerLat = point.getLatitudeE6() / 1e6;
        view.centerLon = point.getLongitudeE6() / 1e6;
        view.render();
        if (done != null) done.sendToTarget();
    }
}
