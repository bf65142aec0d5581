/* STAND-IN for the Baidu map SDK (v2 API), which no registry serves: a point in micro-degrees. */
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {
    private final int latitudeE6, longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() { return latitudeE6; }

    public int getLongitudeE6() { return longitudeE6; }
}
