/* STAND-IN for the Baidu map SDK (v3 API): base of the options an overlay is built from. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay build();
}
