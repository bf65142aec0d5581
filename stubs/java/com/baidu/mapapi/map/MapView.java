/*
 * STAND-IN for the Baidu map SDK's map view (com.baidu.mapapi.map), v3 API (getMap) and v2 API (getController,
 * getOverlays), which no registry serves. There is no map engine and no base map: the view keeps the centre and
 * zoom level, shows the markers, pins and info window as child views at their projected places, turns a
 * tap on the map into a point (linear projection around the centre) for the map's click listener (v3) or the
 * overlays' onTap (v2), and a tap on a marker or pin view into the marker click (v3) or the overlay's onTap(index).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    double centerLat, centerLon;
    float zoom = 12;
    private BaiduMap map;
    private MapController controller;
    private final List<Overlay> overlays = new ArrayList<Overlay>();

    public MapView(Context context) { super(context); }

    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

    public MapView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    // ---- v3 API
    public BaiduMap getMap() {
        if (map == null) map = new BaiduMap(this);
        return map;
    }

    /**
     * Does nothing here; the Baidu SDK shows or hides its zoom buttons.
     */
    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        removeAllViews();
    }

    // ---- v2 API
    public MapController getController() {
        if (controller == null) controller = new MapController(this);
        return controller;
    }

    public List<Overlay> getOverlays() { return overlays; }

    public void refresh() { render(); }

    public void destroy() { removeAllViews(); }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDouble("mapview_lat", centerLat);
        outState.putDouble("mapview_lon", centerLon);
        outState.putFloat("mapview_zoom", zoom);
    }

    public void onRestoreInstanceState(Bundle state) {
        centerLat = state.getDouble("mapview_lat", centerLat);
        centerLon = state.getDouble("mapview_lon", centerLon);
        zoom = state.getFloat("mapview_zoom", zoom);
        render();
    }

    // ---- projection: degrees per pixel at this zoom level, linear around the centre
    private double degreesPerPixel() { return 360.0 / (256 * Math.pow(2, zoom)); }

    LatLng fromPixels(float x, float y) {
        double d = degreesPerPixel();
        return new LatLng(centerLat - (y - getHeight() / 2f) * d, centerLon + (x - getWidth() / 2f) * d);
    }

    private void place(View v, double lat, double lon) {
        double d = degreesPerPixel();
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A point off the view is clamped to its edge and still shown, whereas the Baidu SDK
        // leaves it out of sight.
        lp.leftMargin = (int) Math.max(0, Math.min(getWidth(), getWidth() / 2f + (lon - centerLon) / d));
        lp.topMargin = (int) Math.max(0, Math.min(getHeight(), getHeight() / 2f - (lat - centerLat) / d));
        addView(v, lp);
    }

    /**
     * Every touch is consumed and only the lift is read, so dragging and pinching never pan or
     * zoom the map, unlike the Baidu SDK.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            LatLng p = fromPixels(event.getX(), event.getY());
            if (map != null) map.tapped(p);
            GeoPoint g = new GeoPoint((int) (p.latitude * 1e6), (int) (p.longitude * 1e6));
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i) instanceof ItemizedOverlay && ((ItemizedOverlay<?>) overlays.get(i)).onTap(g, this)) break;
            }
        }
        return true;
    }

    /** Shows what lies on the map as child views. */
    void render() {
        removeAllViews();
        if (map != null) {
            // Markers are drawn in the order they were added and zIndex is not used, unlike the
            // Baidu SDK.
            for (final Marker m : map.markers) {
                ImageView v = new ImageView(getContext());
                if (m.options.icon != null) v.setImageResource(m.options.icon.resourceId);
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) { map.markerClicked(m); }
                });
                place(v, m.options.position.latitude, m.options.position.longitude);
            }
            if (map.infoWindow != null && map.infoWindow.view.getParent() == null) {
                place(map.infoWindow.view, map.infoWindow.position.latitude, map.infoWindow.position.longitude);
            }
        }
        for (Overlay o : overlays) {
            if (!(o instanceof ItemizedOverlay)) continue;
            final ItemizedOverlay<?> io = (ItemizedOverlay<?>) o;
            for (int i = 0; i < io.getAllItem().size(); i++) {
                OverlayItem item = io.getAllItem().get(i);
                ImageView v = new ImageView(getContext());
                v.setImageDrawable(io.defaultMarker);
                final int index = i;
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        io.onTap(index);
                    }
                });
                place(v, item.getPoint().getLatitudeE6() / 1e6, item.getPoint().getLongitudeE6() / 1e6);
            }
        }
    }
}
