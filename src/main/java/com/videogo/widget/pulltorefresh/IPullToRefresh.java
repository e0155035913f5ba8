package com.videogo.widget.pulltorefresh;

import android.view.View;

/**
 * A view that wraps a scrollable view T and refreshes it when it is pulled down at its start
 * (reload) or up at its end (load more).
 */
public interface IPullToRefresh<T extends View> {

    /**
     * Which ends may be pulled: only the end, or both.
     */
    enum Mode {
        PULL_FROM_END,
        BOTH
    }

    interface OnRefreshListener<V extends View> {
        /**
         * headerOrFooter is true for a refresh at the start, false for one at the end.
         */
        void onRefresh(boolean headerOrFooter);
    }

    Mode getMode();

    void setMode(Mode mode);

    T getRefreshableView();

    boolean isRefreshing();

    /**
     * Starts a refresh as if the user had pulled (at the start in BOTH mode, at the end
     * otherwise); doScroll shows the loading layout while it runs.
     */
    void setRefreshing(boolean doScroll);

    void onRefreshComplete();

    void setOnRefreshListener(OnRefreshListener<T> listener);

    /**
     * Whether pulling at the end loads more.
     */
    void setFooterRefreshEnabled(boolean enabled);
}
