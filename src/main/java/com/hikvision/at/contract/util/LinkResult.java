/*
 * Immutable outcome of fetching one page of a link. It holds the link the caller expected to
 * continue from (previous), the newly received link (additional), the expected page size and the
 * reported total. getDataLink joins previous and additional on each call. isThereMoreData compares
 * the received count with the expected size. The Builder takes values in any order; expectation
 * supplies previous and the size.
 */
package com.hikvision.at.contract.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.util.Condition;

import java.math.BigInteger;
import java.util.List;

public final class LinkResult<E> {

    @NonNull
    private static final String TAG = LinkResult.class.getSimpleName();

    private final int mExpectedDataSize;

    @NonNull
    private final Link<E> mPrevious;

    @NonNull
    private final Link<E> mAdditional;

    @NonNull
    private final BigInteger mTotalDataSize;

    private LinkResult(@NonNull Builder<E> builder) {
        mExpectedDataSize = builder.mExpectedDataSize;
        mPrevious = builder.mPrevious;
        mAdditional = builder.mAdditional;
        mTotalDataSize = builder.mTotalDataSize;
    }

    @NonNull
    public Link<E> getDataLink() {
        // A new joined link is built on every call; if additional is empty, previous itself is
        // returned.
        return mPrevious.link(mAdditional);
    }

    public int getAdditionalDataSize() {
        return mAdditional.asList().size();
    }

    public boolean isThereMoreData() {
        // More data is expected while the additional part filled the expected size.
        return Condition.of(getAdditionalDataSize() < mExpectedDataSize).isInvalid();
    }

    @NonNull
    public BigInteger getTotalDataSize() {
        return mTotalDataSize;
    }

    @NonNull
    public Link<E> getPrevious() {
        return mPrevious;
    }

    @NonNull
    public Link<E> getAdditional() {
        return mAdditional;
    }

    @NonNull
    public static <E> Builder<E> builder() {
        return new Builder<>();
    }

    public static final class Builder<E> implements
            com.hikvision.lang.Builder<LinkResult<E>> {

        /**
         * Defaults apply when expectation, additional or totalDataSize are never called: size 0,
         * empty links and zero total.
         */
        private int mExpectedDataSize = 0;

        @NonNull
        private Link<E> mPrevious = Link.empty();

        @NonNull
        private Link<E> mAdditional = Link.empty();

        @NonNull
        private BigInteger mTotalDataSize = BigInteger.ZERO;

        @Nullable
        @Deprecated
        private List<E> mData = null;

        @Nullable
        @Deprecated
        private Link.Node<E> mTail = null;

        Builder() {
        }

        @NonNull
        @Override
        public LinkResult<E> build() {
            // If either deprecated field is set, ofUncertain replaces any value given to
            // additional. It throws for null data, for empty data with a tail, or for non-empty
            // data without a tail.
            if (mData != null || mTail != null) {
                mAdditional = Link.ofUncertain(mData, mTail);
            }
            return new LinkResult<>(this);
        }

        @NonNull
        public Builder<E> expectation(@NonNull LinkExpectation<E> expectation) {
            // Both values are read once here, so later changes to the expectation are not seen by
            // this builder.
            mExpectedDataSize = expectation.getExpectedDataSize();
            mPrevious = expectation.getExpectedPrevious();
            return this;
        }

        @NonNull
        public Builder<E> additional(@NonNull Link<E> additional) {
            mAdditional = additional;
            return this;
        }

        @NonNull
        public Builder<E> totalDataSize(@NonNull BigInteger totalDataSize) {
            mTotalDataSize = totalDataSize;
            return this;
        }

        @Deprecated
        @NonNull
        public Builder<E> data(@NonNull List<E> data) {
            mData = data;
            return this;
        }

        @Deprecated
        @NonNull
        public Builder<E> tail(@Nullable Link.Node<E> tail) {
            mTail = tail;
            return this;
        }
    }
}
