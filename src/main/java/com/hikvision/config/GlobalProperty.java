/*
 * Defines typed configuration keys that vet values before a PropertyTable accepts them. The
 * private constructor lets only nested classes extend the base, and SimpleProperty is the one
 * shown. The of factory turns an enum constant into such a key, and check throws when a value does
 * not fit.
 */
package com.hikvision.config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.util.Condition;
import com.hikvision.util.Objects;

/**
 * Hierarchy:
 * <ul>
 * <li>{@link GlobalProperty}</li>
 * <li>^---- {@link SimpleProperty}</li>
 * </ul>
 *
 *
 */
public abstract class GlobalProperty {

    private GlobalProperty() {

    }

    /**
     * Signals rejection by throwing; PropertyTable.of wraps whatever is thrown in an
     * IllegalArgumentException.
     */
    abstract void check(@Nullable Object value) throws
            Exception;

    /**
     * The base keeps Object's identity-based equals, hashCode and toString; SimpleProperty
     * overrides only the first two.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @NonNull
    public static GlobalProperty of(@NonNull Enum<?> enumProperty) {
        // Keyed by the declaring enum and the constant's name with type Object: same-named constants
        // of different enums give distinct properties, and any non-null value passes check.
        return new SimpleProperty(enumProperty.getDeclaringClass().getName() + "."
                + enumProperty.name(), Object.class);
    }

    private static final class SimpleProperty extends GlobalProperty {

        @NonNull
        private final String mName;
        @NonNull
        private final Class<?> mType;

        private SimpleProperty(@NonNull String name, @NonNull Class<?> type) {
            mName = name;
            mType = type;
        }

        /**
         * Two properties match when both name and type match, so separate calls to of with the
         * same constant yield interchangeable map keys.
         */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof SimpleProperty
                    && mName.equals(((SimpleProperty) obj).mName)
                    && mType.equals(((SimpleProperty) obj).mType);
        }

        @Override
        public int hashCode() {
            return Objects.hash(mName, mType);
        }

        /**
         * toString is not overridden here, so both messages show the default class-and-hash form
         * rather than mName.
         */
        @Override
        public void check(@Nullable Object value) throws Exception {
            if (value == null) {
                // 如果Value为Null则抛出空异常
                throw new NullPointerException("Value for " + this + " should not be a null value.");
            }
            if (Condition.of(mType.isInstance(value)).isInvalid()) {
                throw new IllegalArgumentException("Expected type of " + this + " is " + mType +
                        ",but it is " + value.getClass());
            }
        }
    }
}
