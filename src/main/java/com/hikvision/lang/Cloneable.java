/*
 * Lets clone return the implementing type itself, non-null, instead of Object.
 */
package com.hikvision.lang;

import android.support.annotation.NonNull;

interface Cloneable<T extends Cloneable<T>> extends java.lang.Cloneable {

    @NonNull
    T clone();
}
