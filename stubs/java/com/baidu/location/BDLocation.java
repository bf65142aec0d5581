/*
 * STAND-IN for the Baidu location SDK (com.baidu.location), which no registry serves: one position fix as
 * LocationClient hands it to its listeners. Only the members the program calls.
 */
package com.baidu.location;

public class BDLocation {
    private final double latitude, longitude;
    private final float radius, direction;
    private final String province, city, addrStr;

    public BDLocation(double latitude, double longitude, float radius, float direction, String province, String city,
            String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.direction = direction;
        this.province = province;
        this.city = city;
        this.addrStr = addrStr;
    }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    public float getRadius() { return radius; }

    public float getDerect() { return direction; }

    public String getProvince() { return province; }

    public String getCity() { return city; }

    public String getAddrStr() { return addrStr; }
}
