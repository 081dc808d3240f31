/*
 * Keeps markers and lines in lists locked on themselves, and a Polyline takes the same lock to
 * remove itself. moveCamera either takes a target and clamps its zoom to 2 through 21, or centres
 * on a bounds box at the largest Mercator zoom that fits the padded size, never below 2. snapshot
 * posts its capture to the fragment's main-thread handler.
 */
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' GoogleMap (not served here). A renderer: it keeps the markers, lines,
 * settings and camera it is given and draws nothing of a map. A snapshot is a picture of the map
 * fragment's view.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 21;

    final List<Marker> markers = new ArrayList<>();

    final List<Polyline> polylines = new ArrayList<>();

    private final SupportMapFragment fragment;

    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean indoorEnabled = true;

    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = MIN_ZOOM;

    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        this.trafficEnabled = enabled;
    }

    public void setIndoorEnabled(boolean enabled) {
        this.indoorEnabled = enabled;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        synchronized (markers) {
            markers.add(marker);
        }
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(polylines, options);
        synchronized (polylines) {
            polylines.add(polyline);
        }
        return polyline;
    }

    public void clear() {
        synchronized (markers) {
            markers.clear();
        }
        synchronized (polylines) {
            polylines.clear();
        }
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds == null) {
            cameraTarget = update.target;
            cameraZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
            return;
        }
        LatLngBounds b = update.bounds;
        cameraTarget = new LatLng((b.southwest.latitude + b.northeast.latitude) / 2,
                (b.southwest.longitude + b.northeast.longitude) / 2);
        // The largest Web Mercator zoom (256 dp tiles) at which the box fits inside the padding.
        int width = update.width - 2 * update.padding;
        int height = update.height - 2 * update.padding;
        double lngSpan = b.northeast.longitude - b.southwest.longitude;
        double ySpan = mercatorY(b.northeast.latitude) - mercatorY(b.southwest.latitude);
        double zoom = MAX_ZOOM;
        if (lngSpan > 0 && width > 0) {
            zoom = Math.min(zoom, log2(width * 360.0 / (256 * lngSpan)));
        }
        if (ySpan > 0 && height > 0) {
            zoom = Math.min(zoom, log2(height * 2 * Math.PI / (256 * ySpan)));
        }
        cameraZoom = (float) Math.max(MIN_ZOOM, zoom);
    }

    public void snapshot(final SnapshotReadyCallback callback) {
        final View view = fragment.getView();
        Runnable capture = new Runnable() {
            @Override
            public void run() {
                int width = view == null ? 1 : Math.max(1, view.getWidth());
                int height = view == null ? 1 : Math.max(1, view.getHeight());
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                if (view != null) {
                    view.draw(new Canvas(bitmap));
                }
                callback.onSnapshotReady(bitmap);
            }
        };
        fragment.postToMain(capture);
    }

    private static double mercatorY(double latitude) {
        double rad = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }
}
