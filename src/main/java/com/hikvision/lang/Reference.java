/*
 * Provides a value holder whose content may be missing. absent and empty share one Absent instance
 * that always yields null. weak and parseFrom wrap a java.lang.ref.Reference and read through to
 * it on every get.
 */
package com.hikvision.lang;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.util.Optional;
import com.hikvision.util.Optionals;

import java.lang.ref.WeakReference;

/**
 * Reference
 *
 * <p>
 *     Hierarchy:
 *     <ul>
 *         <li>{@link Reference}</li>
 *         <li>^---- {@link Absent}</li>
 *         <li>^---- {@link Wrapper}</li>
 *     </ul>
 * </p>
 *
 *
 */
public abstract class Reference<T> {

    @Nullable
    public abstract T get();

    @NonNull
    public Optional<T> opt() {
        return Optionals.optional(get());
    }

    /**
     * One shared instance serves every T, because Absent never returns a value.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public static <T> Reference<T> absent() {
        return (Reference<T>) Absent.INSTANCE;
    }

    @NonNull
    public static <T> Reference<T> empty() {
        return absent();
    }

    /**
     * Only a WeakReference holds value, so once the last strong reference is gone the collector
     * may clear it, and get then returns null.
     */
    @NonNull
    public static <T> Reference<T> weak(@NonNull T value) {
        return parseFrom(new WeakReference<T>(value));
    }

    @NonNull
    public static <T> Reference<T> parseFrom(@NonNull java.lang.ref.Reference<? extends T> reference) {
        return new Wrapper<T>(reference);
    }

    private static final class Absent<T> extends Reference<T> {

        /* package */ static final Reference<?> INSTANCE = new Absent<Object>();

        @Nullable
        @Override
        public T get() {
            return null;
        }

        @NonNull
        @Override
        public Optional<T> opt() {
            return Optionals.absent();
        }
    }

    private static final class Wrapper<T> extends Reference<T> {

        @NonNull
        private final java.lang.ref.Reference<? extends T> mReference;

        /* package */ Wrapper(@NonNull java.lang.ref.Reference<? extends T> reference) {
            mReference = reference;
        }

        /**
         * Reads the wrapped reference on each call, so a result can change from the value to null;
         * a wrapped PhantomReference always yields null.
         */
        @Nullable
        @Override
        public T get() {
            return mReference.get();
        }
    }
}
