package com.hikvision.util.accessor;

import android.support.annotation.NonNull;

import com.hikvision.util.Pair;
import com.hikvision.util.function.Function;

/**
 * {@link CompositeAccessor} is a {@link Accessor} supports chains of access.
 *
 * @param <T> the type of the value accessed.
 */
public interface CompositeAccessor<T> extends Accessor<T> {

    /**
     * Returns a {@link CompositeAccessor} that map the value accessed by
     * this accessor, the {@code function} applies to.
     *
     * @param function the function used to transform this to the type
     * {@link U}.
     * @param <U> the type of the transformed access value.
     * @return {@link CompositeAccessor} with the {@link U} type value of
     * the {@code function} result.
     *
     * @throws NullPointerException if the {@code function} is null.
     * @see Function
     */
    @NonNull
    <U> CompositeAccessor<U> map(@NonNull Function<? super T, ? extends U> function);

    /**
     * Returns a {@link CompositeAccessor} that map the access value of
     * this accessor, the {@link T} type value, to the {@link Accessor}
     * of {@link U} type value the given {@code function} applies to.
     *
     * @param function the function used to map this accessed value with
     * {@link T} type to the {@link Accessor} for {@link U} type values.
     * @param <U> the type of the value accessed by the {@link Accessor}
     * given by the {@code function}.
     * @return {@link CompositeAccessor} with the {@link U} type values
     * transformed by the given {@code function}.
     *
     * @throws NullPointerException if the {@code function} is null.
     * @see Function
     */
    @NonNull
    <U> CompositeAccessor<U> flatMap(@NonNull Function<? super T, Accessor<U>> function);

    /**
     * Returns a {@link CompositeAccessor} that map both value accessed
     * from this and the {@link Accessor} is applied to.
     *
     * @param accessor the {@link Accessor} used to access its values paired
     * with the accessed value of this.
     * @param <U> the type of the value accessed by {@code accessor}.
     * @return pairs of both the {@link T} accessed value from this {@link
     * CompositeAccessor} and the {@link U} accessed value from {@code accessor}.
     *
     * @see Accessor
     */
    @NonNull
    <U> CompositeAccessor<Pair<T, U>> andThen(@NonNull Accessor<U> accessor);

    /**
     * Returns a {@link CompositeAccessor} that first access values of type
     * {@link U} with the given {@code accessor} and then access values of
     * type {@link T} with this {@link Accessor}.
     *
     * @param accessor the {@link Accessor} used to access values of type
     * {@link U} and then used to access values of type {@link T}.
     * @param <U> the type of the value accessed by {@code accessor}.
     * @return pairs of both the {@link U} accessed value and the {@link T}
     * accessed value from this {@link CompositeAccessor}, with order.
     *
     * @see Accessor
     */
    @NonNull
    <U> CompositeAccessor<Pair<U, T>> compose(@NonNull Accessor<U> accessor);
}
