/*
 * Adapts any Formatter to the DefaultFormatter type by forwarding format to the wrapped formatter.
 */
package com.hikvision.at.util;

import android.support.annotation.NonNull;

final class WrapperFormatter<T, U> extends DefaultFormatter<T, U> {

    @NonNull
    private final Formatter<T, U> mFormatter;

    WrapperFormatter(@NonNull final Formatter<T, U> formatter) {
        this.mFormatter = formatter;
    }

    @Override
    public boolean support(@NonNull final T value) {
        // Only a CompositeFormatter can answer support itself; any other wrapped formatter falls
        // back to DefaultFormatter's own rule.
        return this.mFormatter instanceof CompositeFormatter ?
               ((CompositeFormatter<T, U>) this.mFormatter).support(value) :
               super.support(value);
    }

    @Override
    @NonNull
    public U format(@NonNull final T value) {
        return this.mFormatter.format(value);
    }
}
