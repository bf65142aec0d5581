/*
 * STAND-IN for the Baidu map SDK (v2 API): a layer of pins. A tap on a pin calls onTap(index), a tap elsewhere
 * on the map onTap(point, mapView); both do nothing unless a subclass overrides them.
 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {
    final Drawable defaultMarker;
    private final ArrayList<T> items = new ArrayList<T>();

    public ItemizedOverlay(Drawable defaultMarker, MapView mapView) { this.defaultMarker = defaultMarker; }

    public void addItem(T item) { items.add(item); }

    public void removeAll() { items.clear(); }

    /** null for an index outside the layer */
    public T getItem(int index) { return index >= 0 && index < items.size() ? items.get(index) : null; }

    public ArrayList<T> getAllItem() { return items; }

    protected boolean onTap(int index) { return false; }

    public boolean onTap(GeoPoint point, MapView mapView) { return false; }
}
