/*
 * Declares a builder whose build call must yield a non-null product.
 */
package com.hikvision.lang;

import android.support.annotation.NonNull;

public interface Builder<T> {

    @NonNull
    T build();
}
