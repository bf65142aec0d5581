/* STAND-IN for the Baidu map SDK (com.baidu.mapapi, v3 API), which no registry serves: a point in degrees. */
package com.baidu.mapapi.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() { return latitude + "," + longitude; }
}
