/* STAND-IN for the Baidu map SDK (v2 API): a bitmap popup over a point; a click on it is part 0. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {
    private final MapView view;
    final PopupClickListener listener;
    Bitmap bitmap;
    GeoPoint point;

    public PopupOverlay(MapView view, PopupClickListener listener) {
        this.view = view;
        this.listener = listener;
    }

    public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
        this.bitmap = bitmap;
        this.point = point;
        if (!view.popups.contains(this)) view.popups.add(this);
        view.render();
    }

    public void hidePop() {
        view.popups.remove(this);
        view.render();
    }
}
