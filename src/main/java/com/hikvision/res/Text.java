/*
 * Base of UI text that resolves to a String on demand: subclasses supply asString(Context), and
 * the no-argument asString() passes the application context. toString and the CharSequence methods
 * resolve again on every call, so a resource text reflects the current resources each time. The of
 * factories choose the literal or the resource subclass, and the static function factories adapt
 * values to and from Text in CompositeFunction chains.
 */
package com.hikvision.res;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.hikvision.util.Objects;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;

/**
 * UI-facing text.
 */
public abstract class Text implements CharSequence, Parcelable {
    /**
     * A literal empty string, so resolving it never needs a context.
     */
    @NonNull public static final Text EMPTY = of("");

    /**
     * Package-private, so only classes in this package can extend Text.
     */
    Text() {}

    @Override
    @NonNull
    public String toString() {
        return asString();
    }

    @Override
    public int length() {
        // Each call resolves the whole string again; looping charAt up to length() costs one
        // resolution per call.
        return asString().length();
    }

    @Override
    public char charAt(int index) {
        return asString().charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return asString().subSequence(start, end);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    public abstract String asString(@NonNull Context context);

    @NonNull
    public String asString() {
        return asString(Resources.appContext());
    }

    @NonNull
    public static Text of(@NonNull String string) {
        return new StringText(string);
    }

    @NonNull
    public static Text of(@StringRes int stringRes) {
        return new ResourceText(stringRes);
    }

    @NonNull
    public static CompositeFunction<CharSequence, Text> toValueOfContent() {
        return new DefaultFunction<CharSequence, Text>() {
            @Nullable
            @Override
            protected Text applyValue(@NonNull CharSequence content) {
                // Copies the sequence into a String, so later changes to mutable content do not
                // reach the new Text.
                return Text.of(content.toString());
            }
        };
    }

    @NonNull
    public static CompositeFunction<Integer, Text> toValueOfStringRes() {
        // Overrides apply directly instead of applyValue, mapping a null id to null itself.
        return new DefaultFunction<Integer, Text>() {
            @Nullable
            @Override
            public Text apply(@Nullable Integer contentRes) {
                return contentRes == null ? null : Text.of(contentRes);
            }
        };
    }

    /** @deprecated Use {@link #toValueOfStringRes()}. */
    @Deprecated @NonNull
    public static CompositeFunction<Integer, Text> toValueOfContentRes() {
        return toValueOfStringRes();
    }

    @NonNull
    public static CompositeFunction<Text, String> toAsString() {
        return new DefaultFunction<Text, String>() {
            @Nullable
            @Override
            protected String applyValue(@NonNull Text text) {
                return text.asString();
            }
        };
    }

    @NonNull
    public static CompositeFunction<Text, String> toAsString(@NonNull Context context) {
        // Checked when the function is created, so a null context fails here rather than on the
        // first apply.
        Objects.requireNonNull(context);
        return new DefaultFunction<Text, String>() {
            @Nullable
            @Override
            public String apply(@Nullable Text text) {
                return text == null ? null : text.asString(context);
            }
        };
    }

    public interface Caster {
        @NonNull
        Text asText();

        @NonNull
        CompositeFunction<Caster, Text> FEATURE_TEXT = new DefaultFunction<Caster, Text>() {
            @Nullable
            @Override
            public Text apply(@Nullable Caster caster) {
                return caster == null ? null : caster.asText();
            }
        };
    }
}
