// Stands in for SmartRefreshLayout 1.x's RefreshLayout interface (com.scwang.smartrefresh), which no
// registry serves: what a refresh or load-more listener may call back on the layout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends a refresh: the header's spinner goes and the content slides back. */
    void finishRefresh();

    /** Ends a load-more: the footer's spinner goes and the content slides back. */
    void finishLoadMore();
}
