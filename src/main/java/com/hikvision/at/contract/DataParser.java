/*
 * Turns the data part of a successful response into a typed value.
 */
package com.hikvision.at.contract;

import android.support.annotation.NonNull;

public interface DataParser<T> {

    @NonNull
    T parse(@NonNull ResponseData data);

}
