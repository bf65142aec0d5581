/* STAND-IN for the Baidu map SDK (com.baidu.mapapi.map): base of what lies on a map (v3 markers, v2 overlays). */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
