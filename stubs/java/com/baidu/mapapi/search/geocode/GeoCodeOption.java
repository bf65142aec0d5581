/* STAND-IN for the Baidu map SDK (search.geocode): an address to find, within a city. */
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
    String city = "", address = "";

    public GeoCodeOption city(String city) { this.city = city == null ? "" : city; return this; }

    public GeoCodeOption address(String address) { this.address = address == null ? "" : address; return this; }
}
