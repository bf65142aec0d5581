/*
 * Subclasses Baidu's ItemizedOverlay for map pin items, adding nothing beyond a constructor.
 */
package com.melrolix.unicom.separatemodule.businesslocation;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;

/** 自定义覆盖物继承ItemizedOverlay
 */
public class PinOverlay extends ItemizedOverlay<OverlayItem> {
	public PinOverlay(Drawable marker, MapView mapView) {
		// Marker and map view pass unchanged to ItemizedOverlay.
		super(marker, mapView);
	}
}
