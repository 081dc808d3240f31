package com.hikvision.util;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;

import com.hikvision.util.function.Conditional;
import com.hikvision.util.function.Consumer;
import com.hikvision.util.function.Function;
import com.hikvision.util.function.Predicate;
import com.hikvision.util.function.Supplier;

import java.util.Set;

/**
 * A container which may or may not hold a nonnull value.
 */
public interface Optional<T> extends NonPublicImplementer{

    /*************************************************************************************
     * Inspecting and getting optional data.
     *************************************************************************************/

    /**
     * If a value is present, returns {@code true}, otherwise {@code false}.
     *
     * @return {@code true} if a value is present, otherwise {@code false}
     */
    boolean isPresent();

    /**
     * Returns {@code true} if a value is absent, otherwise {@code false}.
     * @return {@code true} if a value is absent, otherwise {@code false}
     */
    boolean isNotPresent();

    /**
     * Returns the value if present or null.
     */
    @Nullable T orNull();

    /**
     * Returns a set of value if present otherwise an empty set.
     */
    @CheckResult @NonNull @Size(max = 1,min = 0) Set<T> ifPresent();

    /**
     * Returns the value if present or thrown from internal Supplier.
     */
    @NonNull <X extends Throwable> T orThrowFrom(final @NonNull Supplier<? extends X> supplier) throws X;

    /**
     * Returns the value if present or the result from internal Supplier.
     */
    @NonNull T orGetFrom(final @NonNull Supplier<? extends T> supplier);

    /**
     * Returns the value if it is present, otherwise {@code other}.
     */
    @NonNull T or(final @NonNull T other);

    /**
     * Takes a nullable fallback and returns an Optional, unlike or, which requires a nonnull
     * value.
     */
    @NonNull Optional<T> orOpt(final @Nullable T other);

    @NonNull Optional<T> orOptFrom(final @NonNull Optional<? extends T> other);

    /**
     * Returns the value that is present.
     */
    @NonNull T get();

    /*************************************************************************************
     * Operations on optional data.
     *************************************************************************************/

    /**
     * If a value is present, performs the given action with the value, otherwise does nothing.
     *
     * @param consumer block to be executed if a value is present
     */
    void ifPresent(@NonNull Consumer<? super T> consumer);

    void ifNotPresent(@NonNull Conditional action);

    @NonNull Optional<T> filter(@NonNull Predicate<? super T> predicate);

    @NonNull <U> Optional<U> map(@NonNull Function<? super T, ? extends U> mapper);

    /**
     * The mapper must return exactly Optional<U>, not a subtype's Optional.
     */
    @NonNull <U> Optional<U> flatMap(@NonNull Function<? super T, Optional<U>> mapper);

    /*************************************************************************************
     * Overrides
     *************************************************************************************/

    @Override
    boolean equals(@Nullable Object o);

    /**
     * Redeclared to state the contract with its annotations. Object's versions still satisfy it,
     * so implementers are not forced to override.
     */
    @Override
    int hashCode();

    @Override
    @NonNull String toString();

}
