/*
 * A map overlay item that also carries the Station it marks, so a tap can pass that station to the
 * details screen.
 */
package com.melrolix.unicom.separatemodule.businesslocation;

import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.melrolix.unicom.separatemodule.businesslocation.util.Station;

public class StationOverlayItem extends OverlayItem {

	/**
	 * Null until setmStation is called, since the constructor leaves it unset.
	 */
	private Station mStation;
	
	public StationOverlayItem(GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
	}

	public Station getmStation() {
		return mStation;
	}

	public void setmStation(Station mStation) {
		this.mStation = mStation;
	}
}
