package zhy.com.highlight.interfaces;

/**
 * Stand-in for HighLight's HighLightInterface (not served here): the callbacks of a guide overlay.
 */
public interface HighLightInterface {

    /**
     * Called once the screen under the overlay has been laid out, so views have their bounds.
     */
    interface OnLayoutCallback {
        void onLayouted();
    }
}
