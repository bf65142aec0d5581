/*
 * STAND-IN for the Baidu map SDK's map controller (com.baidu.mapapi.map, v3 API), which no registry serves. It
 * keeps the markers, the info window, the location layer and the listeners; its MapView shows them.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<Marker>();
    InfoWindow infoWindow;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;

    BaiduMap(MapView view) { this.view = view; }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay o = options.build();
        if (o instanceof Marker) markers.add((Marker) o);
        view.render();
        return o;
    }

    public void clear() {
        markers.clear();
        infoWindow = null;
        view.render();
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            view.centerLat = update.target.latitude;
            view.centerLon = update.target.longitude;
        }
        if (update.zoom > 0) view.zoom = update.zoom;
        view.render();
    }

    /**
     * The change happens at once, unlike the Baidu SDK, which animates it.
     */
    public void animateMapStatus(MapStatusUpdate update) { setMapStatus(update); }

    public UiSettings getUiSettings() { return uiSettings; }

    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

    /**
     * The data is only kept; the view never draws a location layer, unlike the Baidu SDK.
     */
    public void setMyLocationData(MyLocationData data) {
        if (myLocationEnabled) myLocationData = data;
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        view.render();
    }

    public void hideInfoWindow() {
        infoWindow = null;
        view.render();
    }

    public void setOnMapClickListener(OnMapClickListener listener) { mapClickListener = listener; }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }

    void tapped(LatLng point) {
        if (mapClickListener != null) mapClickListener.onMapClick(point);
    }

    void markerClicked(Marker marker) {
        if (markerClickListener != null) markerClickListener.onMarkerClick(marker);
    }
}
