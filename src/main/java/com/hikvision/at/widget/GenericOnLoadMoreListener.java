package com.hikvision.at.widget;

import android.support.annotation.NonNull;

/**
 * Told when a layout of type {@code T} starts loading more.
 */
public interface GenericOnLoadMoreListener<T> {

    void onLoadMore(@NonNull T layout);

}
