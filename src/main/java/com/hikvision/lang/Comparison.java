/*
 * Answers relational questions about one fixed Comparable value against others. Each query calls
 * compareTo once, maps the sign of the result to a Result constant and asks that constant. Each
 * constant overrides only the predicates it satisfies, and the rest stay at the default false.
 */
package com.hikvision.lang;

import android.support.annotation.NonNull;

import com.hikvision.util.Condition;

public final class Comparison<T extends Comparable<T>> {

    @NonNull
    private final T mMaker;

    private Comparison(@NonNull T maker) {
        mMaker = maker;
    }

    /**
     * If compareTo returns -7 the Result is NEGATIVE, so isLessThan and isNotGreaterThan hold
     * while isEqualTo does not.
     */
    public boolean isLessThan(@NonNull T other) {
        return Result.of(mMaker, other).isNegative();
    }

    public boolean isEqualTo(@NonNull T other) {
        return Result.of(mMaker, other).isEqual();
    }

    public boolean isNotEqual(@NonNull T other) {
        return Condition.of(isEqualTo(other)).isInvalid();
    }

    public boolean isGreaterThan(@NonNull T other) {
        return Result.of(mMaker, other).isPositive();
    }

    /**
     * True for POSITIVE or EQUAL, meaning the wrapped value is greater than or equal to other.
     */
    public boolean isNotLessThan(@NonNull T other) {
        return Result.of(mMaker, other).isPositiveOrEqual();
    }

    public boolean isNotGreaterThan(@NonNull T other) {
        return Result.of(mMaker, other).isNegativeOrEqual();
    }

    @NonNull
    public static <T extends Comparable<T>> Comparison<T> of(@NonNull T maker) {
        return new Comparison<T>(maker);
    }

    /**
     * Implemented by types that hand out a ready Comparison on request.
     */
    public interface Maker<T extends Comparable<T>> {

        @NonNull
        Comparison<T> makeComparison();
    }

    /* package */ enum Result {

        NEGATIVE {

            @Override
            public boolean isNegative() {
                return true;
            }

            @Override
            public boolean isNegativeOrEqual() {
                return true;
            }
        },

        EQUAL {

            @Override
            public boolean isEqual() {
                return true;
            }

            @Override
            public boolean isNegativeOrEqual() {
                return true;
            }

            @Override
            public boolean isPositiveOrEqual() {
                return true;
            }
        },

        POSITIVE {

            @Override
            public boolean isPositive() {
                return true;
            }

            @Override
            public boolean isPositiveOrEqual() {
                return true;
            }
        };

        /**
         * These defaults are shared by all three constants; a constant makes a predicate true only
         * by overriding it.
         */
        public boolean isNegative() {
            return false;
        }

        public boolean isPositive() {
            return false;
        }

        public boolean isEqual() {
            return false;
        }

        public boolean isNegativeOrEqual() {
            return false;
        }

        public boolean isPositiveOrEqual() {
            return false;
        }

        @NonNull
        public static <T extends Comparable<T>> Result of(@NonNull T maker, @NonNull T other) {
            // Only the sign counts, so any compareTo magnitude works; compareTo is called on
            // maker, never on other.
            int result = maker.compareTo(other);
            return (result < 0) ? NEGATIVE :
                    (result > 0) ? POSITIVE : EQUAL;
        }
    }
}
