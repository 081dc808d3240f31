/*
 * Views one connection both as the HTTP request it sends and as an accessor for its typed result.
 */
package com.hikvision.at.contract;

import android.support.annotation.NonNull;

import com.hikvision.at.http.HttpRequest;
import com.hikvision.util.accessor.Accessor;

public interface Connection<T> {

    @NonNull
    HttpRequest asRequest();

    @NonNull
    Accessor<T> asAccessor();

}
