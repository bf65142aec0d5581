/* STAND-IN for the Baidu map SDK's DistanceUtil (com.baidu.mapapi.utils): great-circle distance in metres. */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class DistanceUtil {
    private static final double EARTH_RADIUS = 6378137;

    public static double getDistance(LatLng a, LatLng b) {
        if (a == null || b == null) return -1;
        double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1, dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    public static double getDistance(GeoPoint a, GeoPoint b) {
        if (a == null || b == null) return -1;
        return getDistance(new LatLng(a.getLatitudeE6() / 1e6, a.getLongitudeE6() / 1e6),
                new LatLng(b.getLatitudeE6() / 1e6, b.getLongitudeE6() / 1e6));
    }
}
