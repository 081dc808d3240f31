package com.tonicartos.widget.stickygridheaders;

/**
 * Stand-in for the pull-to-refresh part shipped with StickyGridHeaders (not served here): what a
 * PullToRefreshLayout calls when pulled far enough. Both do nothing unless overridden.
 */
public abstract class RefreshListener {

    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    }
}
