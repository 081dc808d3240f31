package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Stand-in for the Baidu map SDK's MapStatusUpdate (not served here): a change of camera, worked
 * out against the status it is applied to.
 */
public final class MapStatusUpdate {

    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int width;
    private final int height;

    MapStatusUpdate(LatLng target, Float zoom, LatLngBounds bounds, int width, int height) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
    }

    MapStatus applyTo(MapStatus current) {
        if (bounds == null || bounds.northeast == null) {
            return new MapStatus(target != null ? target : current.target, zoom != null ? zoom : current.zoom);
        }
        LatLng ne = bounds.northeast;
        LatLng sw = bounds.southwest;
        LatLng centre = new LatLng((ne.latitude + sw.latitude) / 2, (ne.longitude + sw.longitude) / 2);
        // The largest Web Mercator zoom (256 px tiles) at which the box fits the given size.
        double lngSpan = ne.longitude - sw.longitude;
        double ySpan = mercatorY(ne.latitude) - mercatorY(sw.latitude);
        float fitZoom = BaiduMap.MAX_ZOOM;
        if (lngSpan > 0 && width > 0) {
            fitZoom = (float) Math.min(fitZoom, log2(width * 360.0 / (256 * lngSpan)));
        }
        if (ySpan > 0 && height > 0) {
            fitZoom = (float) Math.min(fitZoom, log2(height * 2 * Math.PI / (256 * ySpan)));
        }
        return new MapStatus(centre, Math.max(BaiduMap.MIN_ZOOM, fitZoom));
    }

    private static double mercatorY(double latitude) {
        double rad = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
