package com.hikvision.at.util;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import com.hikvision.util.function.Function;

/**
 * Represents a formatter to format from <VAR>T</VAR>(source) to <VAR>U</VAR>(target),
 * and it is composite.
 *
 * @param <T> The type of source.
 * @param <U> The type of target.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface CompositeFormatter<T, U> extends Formatter<T, U> {

    /**
     * Determine whether this operator supports the specified source.
     *
     * @param value The value to format, its type is <VAR>T</VAR>.
     * @return <code>true</code> if this formatter supports specified source, otherwise,
     * <code>false</code>.
     */
    boolean support(@NonNull T value);

    /**
     * Return a composed formatter that formats its input with this formatter if this
     * formatter supports it, otherwise with the {@code after} formatter.
     *
     * @param after the other formatter to apply, can not be null.
     * @return a composed formatter that prefers this formatter and falls back to
     * the {@code after} formatter, can not be null.
     */
    @NonNull
    CompositeFormatter<T, U> andThen(@NonNull Formatter<T, U> after);

    /**
     * Return a composed formatter that formats its input with the {@code before} formatter
     * if it supports it, otherwise with this formatter.
     *
     * @param before the other formatter to apply, can not be null.
     * @return a composed formatter that prefers the {@code before} formatter and falls back to
     * this formatter, can not be null.
     */
    @NonNull
    CompositeFormatter<T, U> compose(@NonNull Formatter<T, U> before);

    /**
     * Return a composed formatter represents firstly executes already existing format operator,
     * and then applying the result to specified {@code function}.
     *
     * @param function The function to apply afterwards, can not be null.
     * @param <R>      The type of output of the {@code after} function.
     * @return A composed formatter represents firstly executes already existing format operator,
     * and then applying the result to specified {@code function}, can not be null.
     */
    @NonNull
    <R> CompositeFormatter<T, R> afterFormat(@NonNull Function<U, R> function);

    /**
     * Return a composed formatter represents firstly applying the specified {@code function},
     * and then applying the result to already existing format operator.
     *
     * @param function The function to apply beforehand, can not be null.
     * @param <R>      The type of initial input.
     * @return A composed formatter represents firstly applying the specified {@code function},
     * and then applying the result to already existing format operator, can not be null.
     */
    @NonNull
    <R> CompositeFormatter<R, U> beforeFormat(@NonNull Function<R, T> function);
}
