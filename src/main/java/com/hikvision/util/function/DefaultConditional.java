/*
 * Chains conditionals: andThen returns a new conditional whose then runs this one and then the
 * other.
 */
package com.hikvision.util.function;

import android.support.annotation.NonNull;

import com.hikvision.util.Objects;

abstract class DefaultConditional implements Conditional {
    @NonNull
    private final DefaultConditional mOuter = this;

    @NonNull
    public final DefaultConditional andThen(@NonNull final DefaultConditional other) {
        Objects.requireNonNull(other);
        return new DefaultConditional() {
            @Override
            public void then() {
                // If this then throws, other.then is never reached.
                mOuter.then();
                other.then();
            }
        };
    }
}
