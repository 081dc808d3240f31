/*
 * Turns a resource contract into an accessor for its typed result; Configuration supplies a
 * default one.
 */
package com.hikvision.at.contract;

import android.support.annotation.NonNull;

import com.hikvision.util.accessor.Accessor;

public interface Connector {

    @NonNull
    <T> Accessor<T> connect(@NonNull ResourceContract<T> contract);

}
