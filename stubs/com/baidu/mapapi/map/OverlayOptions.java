package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's OverlayOptions (not served here): what a map is asked to add.
 */
public abstract class OverlayOptions {

    abstract Overlay newOverlay(BaiduMap map);
}
