/*
 * Immutable pair of a Link and an int total data size, created only through the static of factory
 * because the constructor is private; neither argument is checked.
 */
package com.hikvision.at.contract.util;

import android.support.annotation.NonNull;

final class Bucket<E> {

    @NonNull
    private final Link<E> mLink;

    private final int mTotalDataSize;

    private Bucket(@NonNull Link<E> link, int totalDataSize) {
        mLink = link;
        mTotalDataSize = totalDataSize;
    }

    @NonNull
    public Link<E> getLink() {
        return mLink;
    }

    public int getTotalDataSize() {
        return mTotalDataSize;
    }

    @NonNull
    public static <E> Bucket<E> of(@NonNull Link<E> link, int totalDataSize) {
        return new Bucket<E>(link, totalDataSize);
    }
}
