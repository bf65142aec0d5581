/* STAND-IN for the Baidu map SDK (search.route): the start or end point of a route line. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class RouteNode {
    private final LatLng location;

    RouteNode(LatLng location) { this.location = location; }

    public LatLng getLocation() { return location; }
}
