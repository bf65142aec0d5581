/* STAND-IN for the Baidu map SDK (v2 API): a click on part `index` of a shown popup. */
package com.baidu.mapapi.map;

public interface PopupClickListener {
    void onClickedPopup(int index);
}
