package com.hikvision.at.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.lang.UnsupportedInstantiationException;
import com.hikvision.res.Text;
import com.hikvision.time.DateTimeFormatter;
import com.hikvision.time.temporal.TemporalAccessor;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;
import com.hikvision.util.function.Function;
import com.hikvision.util.function.Predicate;

/**
 * Provides many useful implementations of {@link Formatter} and relative static methods.
 */
@SuppressWarnings("WeakerAccess")
public abstract class Formatters {

    /**
     * Built once at class initialization and shared by every timeAsUsual() call.
     */
    @NonNull
    private static final CompositeFormatter<TemporalAccessor, Text> USUAL = timeOfPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * These are shared instances. Each timeAs accessor returns the same object every time.
     */
    @NonNull
    private static final CompositeFormatter<TemporalAccessor, Text> ISO_DATE_FORMATTER = DateTimeWrapperFormatter.of(DateTimeFormatter.ISO_LOCAL_DATE);

    @NonNull
    private static final CompositeFormatter<TemporalAccessor, Text> ISO_TIME_FORMATTER = DateTimeWrapperFormatter.of(DateTimeFormatter.ISO_LOCAL_TIME);

    @NonNull
    private static final CompositeFormatter<TemporalAccessor, Text> ISO_DATE_TIME_FORMATTER = DateTimeWrapperFormatter.of(DateTimeFormatter.ISO_LOCAL_DATE_TIME);

    /**
     * Throws even when reached by reflection. The private constructor also blocks subclasses, so
     * the class only holds static members.
     */
    private Formatters() throws UnsupportedInstantiationException {
        throw new UnsupportedInstantiationException(getClass() + " cannot be instantiated.");
    }

    /**
     * Create a formatter bind a constant value, and this formatter from any value to
     * same constant value.
     *
     * @param expectedValue Constant value to bind with, can not be null.
     * @param <T>           The type of value to bind with.
     * @return Create a {@link Formatter} bind a constant value, and this formatter
     * from any value to same constant value.
     */
    @NonNull
    public static <T> CompositeFormatter<Object, T> constantOf(@NonNull final T expectedValue) {
        // Ignores its input and keeps support true, so when placed first in an andThen chain it
        // hides every fallback.
        return new DefaultFormatter<Object, T>() {
            @NonNull
            @Override
            public T format(@NonNull Object value) {
                return expectedValue;
            }
        };
    }

    /**
     * Get a type of {@link Formatter} for supporting composite operations.
     *
     * @param formatter The raw flavor formatter for binding with, can not be null.
     * @param <T>       The type of source of formative indexing.
     * @param <U>       The type of target.
     * @return If {@code formatter} is kind of {@link CompositeFormatter}, it returns itself directly,
     * otherwise, it return a kind of {@link CompositeFormatter} that wrap others.
     */
    @NonNull
    public static <T, U> CompositeFormatter<T, U> composite(@NonNull final Formatter<T, U> formatter) {
        // A formatter that is already composite is returned as is, so repeated calls add no
        // wrapping layers.
        if (formatter instanceof CompositeFormatter) {
            //noinspection unchecked
            return (CompositeFormatter<T, U>) formatter;
        }
        else {
            // Plain formatters are wrapped so they can join compose and andThen chains.
            return new WrapperFormatter<>(formatter);
        }
    }

    /**
     * Get a usual formatter indexer whose target is {@link Text}.
     *
     * @return A usual formatter indexer, never be null.
     */
    @NonNull
    public static CompositeFormatter<TemporalAccessor, Text> timeAsUsual() {
        return USUAL;
    }

    /**
     * Get a formatter indexer within ISO date format and its target is {@link Text}.
     *
     * @return A formatter indexer within ISO date format, never be null.
     */
    @NonNull
    public static CompositeFormatter<TemporalAccessor, Text> timeAsIsoDate() {
        return ISO_DATE_FORMATTER;
    }

    /**
     * Get a formatter indexer within ISO time format and its target is {@link Text}.
     *
     * @return A formatter indexer within ISO time format, never be null.
     */
    @NonNull
    public static CompositeFormatter<TemporalAccessor, Text> timeAsIsoTime() {
        return ISO_TIME_FORMATTER;
    }

    /**
     * Get a formatter indexer within ISO date time format and its target is {@link Text}.
     *
     * @return A formatter indexer within ISO date time format, never be null.
     */
    @NonNull
    public static CompositeFormatter<TemporalAccessor, Text> timeAsIsoDateTime() {
        return ISO_DATE_TIME_FORMATTER;
    }

    /**
     * Get a formatter indexer by the specified pattern and whose target is {@link Text}.
     *
     * @param pattern The specified pattern, can not be null.
     * @return A formatter indexer by the specified pattern, never be null, and
     * its target is {@link Text}.
     * @throws IllegalArgumentException If the format of {@code pattern} is invalid.
     */
    @NonNull
    public static CompositeFormatter<TemporalAccessor, Text> timeOfPattern(@NonNull String pattern) {
        // A new formatter is built on each call. Keep the result when the same pattern is used
        // often.
        return DateTimeWrapperFormatter.of(DateTimeFormatter.ofPattern(pattern));
    }

    /**
     * Get a kind of {@link Formatter} whose target is {@link Text} with
     * {@link java.text.DecimalFormat}.
     *
     * @param pattern         The pattern for instantiating with {@link java.text.DecimalFormat}.
     * @param featureAccessor Accesses the feature to format from the source value.
     * @param <T>             The type of source of formative indexing.
     * @return A formatter with the specified pattern, never be null.
     * @throws IllegalArgumentException If the given pattern is invalid,thrown by {@link java.text.DecimalFormat}.
     * @see java.text.DecimalFormat
     */
    @NonNull
    public static <T> CompositeFormatter<T, Text> decimalOfPattern(@NonNull String pattern,
                                                                   @NonNull Function<T,
                                                                           ? extends Number>
                                                                           featureAccessor) {
        // An invalid pattern fails here, when the DecimalFormat is created, not at format time.
        return DecimalFormatter.of(pattern, featureAccessor);
    }

    /**
     * Get a kind of {@link Formatter} which can only operates on objects matching the
     * specified predicate, otherwise throws {@link UnsupportedOperationException}.
     *
     * @param predicate A predicate to apply to a given source,can not be null.
     * @param formatter The formatter will be wrapped, can not be null.
     * @param <T>       The type of source of formative indexing.
     * @param <U>       The type of target.
     * @return A wrapped kind of {@link Formatter}, never be null.
     */
    @NonNull
    public static <T, U> CompositeFormatter<T, U> only(@NonNull final Predicate<? super T> predicate,
                                                       @NonNull final Formatter<? super T,
                                                               ? extends U> formatter) {
        // support follows the predicate, so compose and andThen fall back to the other formatter
        // for values it rejects.
        return new DefaultFormatter<T, U>() {
            @Override
            public boolean support(@NonNull T value) {
                return predicate.test(value);
            }

            @NonNull
            @Override
            public U format(@NonNull T value) {
                // Checked again because format can be called directly. Through a composite chain
                // the predicate therefore runs twice per value.
                if (!support(value)) {
                    throw new UnsupportedOperationException("Cannot format the value:" + value);
                }
                // The bounds ? super T and ? extends U let any formatter that accepts T and yields
                // a subtype of U fit here.
                return formatter.format(value);
            }
        };
    }

    /**
     * To create a realized instance of {@link CompositeFunction} with specified formatter.
     *
     * @param formatter The target formatter for the created function,can not be null.
     * @param <T>       The type of source of formative indexing.
     * @param <U>       The type of target.
     * @return A realized instance of {@link CompositeFunction} with specified formatter.
     */
    @NonNull
    public static <T, U> CompositeFunction<T, U> toFormatBy(@NonNull final Formatter<? super T,
            ? extends U>
                                                                    formatter) {
        // Any UnsupportedOperationException from the formatter passes through the function
        // unchanged.
        return new DefaultFunction<T, U>() {
            @Nullable
            @Override
            protected U applyValue(@NonNull T value) {
                return formatter.format(value);
            }
        };
    }
}
