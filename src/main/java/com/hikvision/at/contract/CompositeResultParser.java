/*
 * A result parser that reports which results it supports and can be chained with another parser
 * ahead of it or behind it.
 */
package com.hikvision.at.contract;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface CompositeResultParser<T> extends ResultParser<T> {

    boolean support(@NonNull ResponseResult result);

    @NonNull
    CompositeResultParser<T> compose(@NonNull ResultParser<T> before);

    @NonNull
    CompositeResultParser<T> andThen(@NonNull ResultParser<T> after);

}
