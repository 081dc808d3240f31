package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's Overlay (not served here): something a map keeps until it is
 * removed or the map is cleared.
 */
public class Overlay {

    final BaiduMap map;

    final OverlayOptions options;

    Overlay(BaiduMap map, OverlayOptions options) {
        this.map = map;
        this.options = options;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
