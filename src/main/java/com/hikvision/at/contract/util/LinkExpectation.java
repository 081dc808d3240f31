package com.hikvision.at.contract.util;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import java.math.BigInteger;

/**
 * Describes where the next page should continue from and how many items it should hold. LinkResult
 * reads both values to decide whether more data follows.
 */
public interface LinkExpectation<E> {

    /**
     * Expects the next link to continue after {@code previous}.
     *
     * @param previous The {@link Link} which the data could grow from.
     * @return This expectation.
     */
    @NonNull
    LinkExpectation<E> expectLinkAfter(@NonNull Link<E> previous);

    @NonNull
    LinkExpectation<E> expectFirstLink();

    @NonNull
    LinkExpectation<E> expectDataSize(@IntRange(from = 0) int size);

    @NonNull
    Link<E> getExpectedPrevious();

    @IntRange
    int getExpectedDataSize();

    @Deprecated
    interface Result<E> {

        @NonNull
        Link<E> getDataLink();

        @IntRange(from = 0)
        int getAdditionalDataSize();

        boolean isThereMoreData();

        @NonNull
        BigInteger getTotalDataSize();
    }
}
