package com.hikvision.at.widget;

import android.support.annotation.Nullable;
import android.view.View;

/**
 * A layout that holds a content view and can be pulled vertically.
 */
interface IPullableLayout {

    boolean isPulling();

    @Nullable
    View getContent();

    void setContent(@Nullable View content);

    /**
     * Pulled down to refresh through a header.
     */
    interface Refreshable<L> {

        @Nullable
        View getHeader();

        void setHeader(@Nullable View header);

        boolean isPullDownable();

        void setPullDownable(boolean isPullDownable);

        void setOnRefreshListener(@Nullable L listener);

        boolean isRefreshing();

        void setRefreshing(boolean isRefreshing);

    }

    /**
     * Pulled up to load more through a footer.
     */
    interface Loadable<L> {

        @Nullable
        View getFooter();

        void setFooter(@Nullable View footer);

        boolean isPullUpable();

        void setPullUpable(boolean isPullUpable);

        void setOnLoadMoreListener(@Nullable L listener);

        boolean isLoading();

        void setLoading(boolean isLoading);

    }

    /**
     * A running refresh or load can be cancelled by pulling back.
     */
    interface Cancelable<L> {

        boolean isCancelable();

        void setCancelable(boolean cancelable);

        void setOnCancelListener(@Nullable L listener);

        boolean isCanceled();

    }

}
