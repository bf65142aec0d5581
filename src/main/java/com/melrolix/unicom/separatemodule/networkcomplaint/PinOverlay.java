/*
 * Map overlay that keeps one marker for the user's pick. Each tap clears the existing items and
 * places a new marker at the tapped point, which NetworkComplaintMapActivity reads back as the
 * chosen location.
 */
package com.melrolix.unicom.separatemodule.networkcomplaint;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PinOverlay extends ItemizedOverlay<OverlayItem> {
	public PinOverlay(Drawable marker, MapView mapView) {
		super(marker, mapView);
	}

	@Override
	public boolean onTap(GeoPoint pt, MapView mapView) {
		if (pt == null)
			return false;
		removeAll();
		addItem(new OverlayItem(pt, "a", "b"));
		mapView.refresh();
		return true;
	}
}
