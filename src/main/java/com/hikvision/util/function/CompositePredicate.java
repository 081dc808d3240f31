package com.hikvision.util.function;

import android.support.annotation.NonNull;

/**
 * Composite {@link Predicate}s.
 *
 * @param <T> the type of the parameter to the predicate.
 */
public interface CompositePredicate<T> extends Predicate<T>, NonPublicImplementer {

    /**
     * Returns a {@link CompositePredicate} that represents the logical AND of this
     * {@link Predicate} and another. When evaluating the composed predicate, if
     * this predicate is {@code false}, then the {@code other} predicate is not
     * evaluated. Any exceptions thrown during evaluation of either predicate are
     * relayed to the caller; if evaluation of this predicate throws an exception,
     * the {@code other} predicate will not be evaluated.
     *
     * @param other a predicate that will be logically-ANDed with this predicate.
     * @return a composed predicate that represents the short-circuiting logical
     * AND of this predicate and the {@code other} predicate.
     * @throws NullPointerException if {@code other} is null.
     * @see #test(Object)
     */
    @NonNull
    CompositePredicate<T> and(@NonNull Predicate<? super T> other);

    /**
     * Returns a {@link CompositePredicate} that represents the logical negation
     * of this {@link Predicate}.
     *
     * @return a predicate that represents the logical negation of this predicate.
     * @see #test(Object)
     */
    @NonNull
    CompositePredicate<T> negate();

    /**
     * Returns a {@link CompositePredicate} that represents the logical OR of this
     * {@link Predicate} and another. When evaluating the composed predicate, if
     * this predicate is {@code true}, then the {@code other} predicate is not
     * evaluated. Any exceptions thrown during evaluation of either predicate are
     * relayed to the caller; if evaluation of this predicate throws an exception,
     * the {@code other} predicate will not be evaluated.
     *
     * @param other a predicate that will be logically-ORed with this predicate.
     * @return a composed predicate that represents the short-circuiting logical
     * OR of this predicate and the {@code other} predicate.
     * @throws NullPointerException if {@code other} is null.
     * @see #test(Object)
     */
    @NonNull
    CompositePredicate<T> or(@NonNull Predicate<? super T> other);

    /**
     * Returns a {@link CompositePredicate} that represents the logical AND of
     * this {@link Predicate} and the preceding function. That is, first <b>apply</b>
     * the preceding {@link Function}, which transforms the parameter {@link U} to
     * the parameter type {@link T} of this {@link Predicate}, and then <b>apply</b>
     * this {@link Predicate};
     *
     * @param <U> the type of the parameter of the {@code function}, the result of
     * which then can be applied by this {@link Predicate}.
     * @return composed {@link CompositePredicate}.
     * @see Function#apply(Object)
     * @see #test(Object)
     */
    @NonNull
    <U> CompositePredicate<U> after(@NonNull Function<U, T> function);
}
