package com.hikvision.at.widget;

import android.support.annotation.NonNull;

/**
 * Told when a layout of type {@code T} starts refreshing.
 */
public interface GenericOnRefreshListener<T> {

    void onRefresh(@NonNull T layout);

}
