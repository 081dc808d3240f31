package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's BaiduMap (not served here). A renderer: it keeps the overlays
 * and the camera status it is given and draws nothing of a map. A snapshot is a picture of its
 * view.
 */
public class BaiduMap {

    static final float DEFAULT_ZOOM = 12;
    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 21;

    final List<Overlay> overlays = new ArrayList<>();

    private final MapView view;

    private MapStatus status = new MapStatus(null, DEFAULT_ZOOM);

    private OnMapLoadedCallback loadedCallback;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay(this);
        synchronized (overlays) {
            overlays.add(overlay);
        }
        view.postInvalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        synchronized (overlays) {
            overlays.remove(overlay);
        }
        view.postInvalidate();
    }

    public void clear() {
        synchronized (overlays) {
            overlays.clear();
        }
        view.postInvalidate();
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
    }

    /**
     * Nothing is drawn, so the animation ends at once where setMapStatus would.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    /**
     * The map has loaded once its view has been laid out; a callback set after that runs on the
     * next pass of the main thread.
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (view.isLoaded()) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    notifyLoaded();
                }
            });
        }
    }

    void notifyLoaded() {
        if (loadedCallback != null) {
            loadedCallback.onMapLoaded();
        }
    }

    public void snapshotScope(final Rect rect, final SnapshotReadyCallback callback) {
        view.post(new Runnable() {
            @Override
            public void run() {
                Bitmap whole = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                        Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(whole));
                Bitmap snapshot = whole;
                if (rect != null && !rect.isEmpty()) {
                    Rect part = new Rect(rect);
                    if (part.intersect(0, 0, whole.getWidth(), whole.getHeight())) {
                        snapshot = Bitmap.createBitmap(whole, part.left, part.top, part.width(), part.height());
                    }
                }
                callback.onSnapshotReady(snapshot);
            }
        });
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }
}
