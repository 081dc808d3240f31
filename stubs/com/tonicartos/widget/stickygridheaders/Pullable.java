package com.tonicartos.widget.stickygridheaders;

/**
 * Stand-in for the pull-to-refresh part shipped with StickyGridHeaders (not served here): a
 * content view tells its PullToRefreshLayout whether it may be pulled down or up now.
 */
public interface Pullable {

    boolean canPullDown();

    boolean canPullUp();
}
