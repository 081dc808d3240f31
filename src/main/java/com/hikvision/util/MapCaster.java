/*
 * Lets an implementer expose its content as a non-null Map.
 */
package com.hikvision.util;

import android.support.annotation.NonNull;

import java.util.Map;

public interface MapCaster<K,V> {

    @NonNull Map<K,V> asMap();
}
