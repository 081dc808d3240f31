package com.hikvision.at.widget;

import android.support.annotation.NonNull;

/**
 * Told when the user cancels a refresh of an {@code R} or a load of an {@code L}.
 */
public interface GenericOnCancelListener<R, L> {

    void onCancelRefresh(@NonNull R layout);

    void onCancelLoadMore(@NonNull L layout);

}
