/*
 * Formats any source as Text in two steps: a caller-given accessor pulls a Number out of the
 * source, and a DecimalFormat renders that number. The DecimalFormat is built once from the
 * pattern and reused by every format call, and support keeps the inherited true.
 */
package com.hikvision.at.util;

import android.support.annotation.NonNull;

import com.hikvision.res.Text;
import com.hikvision.util.function.Function;

import java.text.DecimalFormat;

/**
 * An implementation with {@link DecimalFormat}.
 *
 * @param <T> The type of source will be formatted.
 */
final class DecimalFormatter<T> extends DefaultFormatter<T, Text> {

    @NonNull
    private final DecimalFormat mDecimalFormat;

    @NonNull
    private final Function<T, ? extends Number> mFeatureAccessor;

    private DecimalFormatter(@NonNull DecimalFormat decimalFormat,
                             @NonNull Function<T, ? extends Number> featureAccessor) {
        mDecimalFormat = decimalFormat;
        mFeatureAccessor = featureAccessor;
    }

    @NonNull
    @Override
    public Text format(@NonNull T value) {
        // The accessor chooses which numeric feature of the source is shown; with pattern "0.00",
        // a feature of 3.14159 becomes the Text "3.14".
        Number number = mFeatureAccessor.apply(value);
        return Text.of(mDecimalFormat.format(number));
    }

    @NonNull
    public static <T> DecimalFormatter<T> of(@NonNull String pattern,
                                             @NonNull Function<T, ? extends Number>
                                                     featureAccessor) {
        // An invalid pattern makes the DecimalFormat constructor throw IllegalArgumentException
        // here, so a bad pattern fails at creation rather than at format time.
        return new DecimalFormatter<>(new DecimalFormat(pattern), featureAccessor);
    }
}
