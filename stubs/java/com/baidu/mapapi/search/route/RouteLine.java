/* STAND-IN for the Baidu map SDK (search.route): a route from a start to an end, in steps. */
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

public class RouteLine<T> {
    RouteNode starting, terminal;
    int distance;
    final List<T> steps = new ArrayList<T>();

    public RouteNode getStarting() { return starting; }

    public RouteNode getTerminal() { return terminal; }

    /** metres */
    public int getDistance() { return distance; }

    public List<T> getAllStep() { return steps; }
}
