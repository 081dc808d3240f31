/*
 * Supplies the combinators shared by concrete formatters: subclasses implement only format, and
 * support defaults to true. compose and andThen build fallback chains that ask support before
 * calling format, while afterFormat and beforeFormat pipe values through a Function after or
 * before this formatter. Each combinator returns a new anonymous DefaultFormatter that captures
 * this formatter and the argument, so chains can nest to any depth.
 */
package com.hikvision.at.util;

import android.support.annotation.NonNull;

import com.hikvision.util.Objects;
import com.hikvision.util.function.Function;

/**
 * The default implementation of {@link CompositeFormatter}.
 * <p>
 * All sub-classes of this should override the method {@link #format(Object)}.
 *
 * @param <T> The type of source.
 * @param <U> The type of target.
 */
public abstract class DefaultFormatter<T, U> implements CompositeFormatter<T, U> {

    @Override
    public boolean support(@NonNull T value) {
        // Because this accepts every value, a plain subclass placed first in an andThen chain
        // always handles the value and the fallback is never reached.
        return true;
    }

    @NonNull
    @Override
    public CompositeFormatter<T, U> compose(@NonNull Formatter<T, U> before) {
        return new DefaultFormatter<T, U>() {

            @Override
            public boolean support(@NonNull T value) {
                DefaultFormatter<T, U> outer = DefaultFormatter.this;
                // The combined formatter accepts a value if either side does; a predicate-limited
                // before that rejects 5 still leaves this formatter to accept it.
                return Formatters.composite(before).support(value) || outer.support(value);
            }

            @NonNull
            @Override
            public U format(@NonNull T value) {
                Object result;
                // Formatters.composite returns a CompositeFormatter as is and wraps any other
                // Formatter, so that support can be asked of it.
                CompositeFormatter<T, U> compositeBefore = Formatters.composite(before);
                // before is tried first; this formatter gets the value only when before declines,
                // and if both decline an UnsupportedOperationException is thrown.
                if (compositeBefore.support(value)) {
                    result = compositeBefore.format(value);
                }
                else {
                    DefaultFormatter<T, U> outer = DefaultFormatter.this;
                    if (outer.support(value)) {
                        result = outer.format(value);
                    }
                    else {
                        throw new UnsupportedOperationException("Cannot format the value:" + value);
                    }
                }
                @SuppressWarnings("unchecked") U ret = (U) result;
                return ret;
            }
        };
    }

    @NonNull
    @Override
    public CompositeFormatter<T, U> andThen(@NonNull Formatter<T, U> after) {
        return new DefaultFormatter<T, U>() {

            @Override
            public boolean support(@NonNull T value) {
                DefaultFormatter<T, U> outer = DefaultFormatter.this;
                return outer.support(value) || Formatters.composite(after).support(value);
            }

            @NonNull
            @Override
            public U format(@NonNull T value) {
                Object result;
                DefaultFormatter<T, U> outer = DefaultFormatter.this;
                // This is the mirror of compose: this formatter is preferred and after is only the
                // fallback, with the same exception when neither side accepts.
                if (outer.support(value)) {
                    result = outer.format(value);
                }
                else {
                    CompositeFormatter<T, U> compositeAfter = Formatters.composite(after);
                    if (compositeAfter.support(value)) {
                        result = compositeAfter.format(value);
                    }
                    else {
                        throw new UnsupportedOperationException("Cannot format the value:" + value);
                    }
                }
                @SuppressWarnings("unchecked") U ret = (U) result;
                return ret;
            }
        };
    }

    @NonNull
    @Override
    public <R> CompositeFormatter<T, R> afterFormat(@NonNull Function<U, R> function) {
        // The returned formatter keeps the inherited support of true rather than this formatter's
        // support, and its format calls the outer format directly.
        return new DefaultFormatter<T, R>() {
            @NonNull
            @Override
            public R format(@NonNull T value) {
                DefaultFormatter<T, U> outer = DefaultFormatter.this;
                R ret = function.apply(outer.format(value));
                // A null result from the function fails at this point, which keeps the non-null
                // contract of format.
                return Objects.requireNonNull(ret);
            }
        };
    }

    @NonNull
    @Override
    public <R> CompositeFormatter<R, U> beforeFormat(@NonNull Function<R, T> function) {
        return new DefaultFormatter<R, U>() {
            @NonNull
            @Override
            public U format(@NonNull R value) {
                DefaultFormatter<T, U> outer = DefaultFormatter.this;
                // The function's output is checked for null before the outer formatter receives
                // it, so the outer format keeps getting non-null input.
                T source = Objects.requireNonNull(function.apply(value));
                return outer.format(source);
            }
        };
    }
}
