/* STAND-IN for the Baidu map SDK (v2 API): the layer that marks the user's position. */
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
    private LocationData data;

    public MyLocationOverlay(MapView mapView) {
    }

    public void setData(LocationData data) { this.data = data; }

    public LocationData getMyLocation() { return data; }

    /**
     * Empty in this stub; the Baidu SDK shows a compass.
     */
    public void enableCompass() {
    }
}
