/* STAND-IN for the Baidu map SDK (v3 API): a marker on the map. */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    final MarkerOptions options;
    private Bundle extraInfo;

    Marker(MarkerOptions options) { this.options = options; }

    public LatLng getPosition() { return options.position; }

    public int getZIndex() { return options.zIndex; }

    public Bundle getExtraInfo() { return extraInfo; }

    public void setExtraInfo(Bundle extraInfo) { this.extraInfo = extraInfo; }
}
