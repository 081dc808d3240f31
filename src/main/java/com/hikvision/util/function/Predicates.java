/*
 * Factory of CompositePredicate instances for equality and ordering tests. Each overrides
 * testValue, so the inherited test returns false for a null argument before any comparison runs;
 * the or-or-equal forms reuse the strict ones.
 */
package com.hikvision.util.function;

import android.support.annotation.NonNull;

import com.hikvision.lang.UnsupportedInstantiationException;

public abstract class Predicates {
    private Predicates() throws UnsupportedInstantiationException {
        final Class<?> clazz = getClass();
        throw new UnsupportedInstantiationException(clazz + " cannot be instantiated.");
    }

    @NonNull
    public static <T> CompositePredicate<T> ifIs(final T object) {
        return new DefaultPredicate<T>() {
            @Override
            protected boolean testValue(@NonNull T value) {
                return value.equals(object);
            }
        };
    }

    @NonNull
    public static <T extends Comparable<T>> CompositePredicate<T> ifIsLessThan(
            @NonNull final T another) {
        return new DefaultPredicate<T>() {
            @Override
            protected boolean testValue(@NonNull T argument) {
                // For ifIsLessThan(5), an argument of 3 gives 3.compareTo(5) < 0, true; an
                // argument of 5 gives 0, false.
                return argument.compareTo(another) < 0;
            }
        };
    }

    @NonNull
    public static <T extends Comparable<T>> CompositePredicate<T> ifIsGreaterThan(
            @NonNull final T another) {
        return new DefaultPredicate<T>() {
            @Override
            protected boolean testValue(@NonNull T argument) {
                return argument.compareTo(another) > 0;
            }
        };
    }

    @NonNull
    public static <T extends Comparable<T>> CompositePredicate<T> ifIsEqualTo(@NonNull final T another) {
        return new DefaultPredicate<T>() {
            @Override
            protected boolean testValue(@NonNull T argument) {
                // Uses compareTo rather than equals, so values that order as equal match even when
                // equals differs, e.g. BigDecimal 1.0 and 1.00.
                return argument.compareTo(another) == 0;
            }
        };
    }

    @NonNull
    public static <T extends Comparable<T>> CompositePredicate<T> ifIsGreaterThanOrEqualTo(T another) {
        // Short-circuits: when the greater-than test is true the equality test is skipped; for 5
        // against 5 the first is false and the second true, so the result is true.
        return ifIsGreaterThan(another).or(ifIsEqualTo(another));
    }

    @NonNull
    public static <T extends Comparable<T>> CompositePredicate<T> ifIsLessThanOrEqualTo(T another) {
        return ifIsLessThan(another).or(ifIsEqualTo(another));
    }

}
