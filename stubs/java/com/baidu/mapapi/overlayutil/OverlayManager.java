/*
 * STAND-IN for the Baidu map SDK's overlay helper (com.baidu.mapapi.overlayutil, shipped as demo code with the
 * SDK): puts a route's start and end markers on the map and fits the map to them.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.RouteLine;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap map;
    private RouteLine<?> line;

    OverlayManager(BaiduMap map) { this.map = map; }

    void setLine(RouteLine<?> line) { this.line = line; }

    public BitmapDescriptor getStartMarker() { return null; }

    public BitmapDescriptor getTerminalMarker() { return null; }

    public void addToMap() {
        if (line == null) return;
        if (line.getStarting() != null) map.addOverlay(new MarkerOptions().position(line.getStarting().getLocation()).icon(getStartMarker()));
        if (line.getTerminal() != null) map.addOverlay(new MarkerOptions().position(line.getTerminal().getLocation()).icon(getTerminalMarker()));
    }

    /** centres the map between start and end */
    public void zoomToSpan() {
        if (line == null || line.getStarting() == null || line.getTerminal() == null) return;
        LatLng a = line.getStarting().getLocation(), b = line.getTerminal().getLocation();
        // The zoom stays as it was, because newLatLng carries zoom 0, unlike the Baidu helper,
        // which also zooms so the whole route fits.
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng((a.latitude + b.latitude) / 2, (a.longitude + b.longitude) / 2)));
    }

    @Override
    public boolean onMarkerClick(Marker marker) { return false; }
}
