package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's Marker (not served here): a kept point overlay.
 */
public final class Marker extends Overlay {

    Marker(BaiduMap map, MarkerOptions options) {
        super(map, options);
    }
}
