/* STAND-IN for the Baidu map SDK (v2 API): the user's position as MyLocationOverlay shows it. */
package com.baidu.mapapi.map;

public class LocationData {
    public double latitude;
    public double longitude;
    public float accuracy;
    public float direction;
}
