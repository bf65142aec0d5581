/* STAND-IN for the Baidu map SDK (v3 API): a point of interest of the base map (this stand-in has none). */
package com.baidu.mapapi.map;

public final class MapPoi {
}
