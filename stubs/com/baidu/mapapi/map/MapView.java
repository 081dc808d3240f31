package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Baidu map SDK's MapView (not served here): a plain view holding one BaiduMap.
 * It draws nothing of a map; the map counts as loaded after the view's first layout.
 */
public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);

    private boolean loaded;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * The stand-in has no zoom controls to show or hide.
     */
    public void showZoomControls(boolean show) {
    }

    /**
     * Nothing is drawn, so there is no rendering to resume or pause.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    boolean isLoaded() {
        return loaded;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!loaded) {
            loaded = true;
            map.notifyLoaded();
        }
    }
}
