package com.hikvision.at.widget;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts a fixed space between items: each item gets half of the horizontal space on its left and
 * right and half of the vertical space above and below, so neighbours end up one full space apart.
 */
public final class SimpleDecoration extends RecyclerView.ItemDecoration {

    private final int mHorizontalSpace;

    private final int mVerticalSpace;

    private SimpleDecoration(@NonNull Builder builder) {
        mHorizontalSpace = builder.mHorizontalSpace;
        mVerticalSpace = builder.mVerticalSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        final int horizontal = mHorizontalSpace / 2;
        final int vertical = mVerticalSpace / 2;
        outRect.set(horizontal, vertical, horizontal, vertical);
    }

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private int mHorizontalSpace;

        private int mVerticalSpace;

        private Builder() {}

        @NonNull
        public Builder horizontalSpace(int horizontalSpace) {
            mHorizontalSpace = horizontalSpace;
            return this;
        }

        @NonNull
        public Builder verticalSpace(int verticalSpace) {
            mVerticalSpace = verticalSpace;
            return this;
        }

        @NonNull
        public SimpleDecoration build() {
            return new SimpleDecoration(this);
        }

    }

}
