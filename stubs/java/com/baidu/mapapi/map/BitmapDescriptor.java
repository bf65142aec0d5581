/* STAND-IN for the Baidu map SDK (v3 API): a marker image, here the drawable resource it came from. */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) { this.resourceId = resourceId; }

    /**
     * Empty in this stub; the Baidu SDK frees the bitmap here.
     */
    public void recycle() {
    }
}
