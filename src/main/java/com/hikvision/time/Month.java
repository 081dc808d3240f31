package com.hikvision.time;

import android.support.annotation.NonNull;

/**
 * Declaration order is load-bearing: getValue, plus, firstMonthOfQuarter and of all derive from
 * ordinal, so the constants must stay January to December.
 */
public enum  Month {

    /**
     * The singleton instance for the month of January with 31 days.
     * This has the numeric value of {@code 1}.
     */
    JANUARY,
    /**
     * The singleton instance for the month of February with 28 days, or 29 in a leap year.
     * This has the numeric value of {@code 2}.
     */
    FEBRUARY,
    /**
     * The singleton instance for the month of March with 31 days.
     * This has the numeric value of {@code 3}.
     */
    MARCH,
    /**
     * The singleton instance for the month of April with 30 days.
     * This has the numeric value of {@code 4}.
     */
    APRIL,
    /**
     * The singleton instance for the month of May with 31 days.
     * This has the numeric value of {@code 5}.
     */
    MAY,
    /**
     * The singleton instance for the month of June with 30 days.
     * This has the numeric value of {@code 6}.
     */
    JUNE,
    /**
     * The singleton instance for the month of July with 31 days.
     * This has the numeric value of {@code 7}.
     */
    JULY,
    /**
     * The singleton instance for the month of August with 31 days.
     * This has the numeric value of {@code 8}.
     */
    AUGUST,
    /**
     * The singleton instance for the month of September with 30 days.
     * This has the numeric value of {@code 9}.
     */
    SEPTEMBER,
    /**
     * The singleton instance for the month of October with 31 days.
     * This has the numeric value of {@code 10}.
     */
    OCTOBER,
    /**
     * The singleton instance for the month of November with 30 days.
     * This has the numeric value of {@code 11}.
     */
    NOVEMBER,
    /**
     * The singleton instance for the month of December with 31 days.
     * This has the numeric value of {@code 12}.
     */
    DECEMBER;

    /**
     * Private cache of all the constants.
     */
    private static final Month[] ENUMS = Month.values();

    /**
     * Gets the month-of-year {@code int} value.
     * <p>
     * The values are numbered following the ISO-8601 standard,
     * from 1 (January) to 12 (December).
     *
     * @return the month-of-year, from 1 (January) to 12 (December)
     */
    public int getValue() {
        // Ordinals count from 0, so JANUARY (ordinal 0) gives 1 and DECEMBER (ordinal 11) gives
        // 12.
        return ordinal() + 1;
    }

    /**
     * Returns the month-of-year that is the specified number of months after this one.
     *
     * @param months  the months to add, positive or negative
     * @return the resulting month, not null
     */
    public Month plus(long months) {
        // The remainder lies in -11..11 and keeps the sign of months, so the cast to int can never
        // overflow, even for Long.MIN_VALUE.
        int amount = (int) (months % 12);
        // Adding 12 keeps the sum non-negative before the final modulo; the largest sum is 11 + 11
        // + 12 = 34. For example, MARCH.plus(-5) has amount -5, and (2 + 7) % 12 = 9 gives
        // OCTOBER.
        return ENUMS[(ordinal() + (amount + 12)) % 12];
    }

    /**
     * Returns the month-of-year that is the specified number of months before this one.
     *
     * @param months  the months to subtract, positive or negative
     * @return the resulting month, not null
     */
    public Month minus(long months) {
        // Reducing before negating matters: -Long.MIN_VALUE overflows back to Long.MIN_VALUE,
        // which would move the wrong way. The reduced value is in -11..11 and always negates
        // exactly.
        return plus(-(months % 12));
    }

    /**
     * Gets the length of this month in days.
     *
     * @param leapYear  true if the length is required for a leap year
     * @return the length of this month in days, from 28 to 31
     */
    public int length(boolean leapYear) {
        // Only February depends on the leap flag; every other month has a fixed length.
        switch (this) {
            case FEBRUARY:
                return (leapYear ? 29 : 28);
            case APRIL:
            case JUNE:
            case SEPTEMBER:
            case NOVEMBER:
                return 30;
            default:
                return 31;
        }
    }

    /**
     * Gets the minimum length of this month in days.
     *
     * @return the minimum length of this month in days, from 28 to 31
     */
    public int minLength() {
        // This equals length(false) for every month, since only February's length varies.
        switch (this) {
            case FEBRUARY:
                return 28;
            case APRIL:
            case JUNE:
            case SEPTEMBER:
            case NOVEMBER:
                return 30;
            default:
                return 31;
        }
    }

    /**
     * Gets the maximum length of this month in days.
     *
     * @return the maximum length of this month in days, from 29 to 31
     */
    public int maxLength() {
        // This equals length(true) for every month, since only February's length varies.
        switch (this) {
            case FEBRUARY:
                return 29;
            case APRIL:
            case JUNE:
            case SEPTEMBER:
            case NOVEMBER:
                return 30;
            default:
                return 31;
        }
    }

    /**
     * Gets the day-of-year corresponding to the first day of this month.
     * <p>
     * This returns the day-of-year that this month begins on, using the leap
     * year flag to determine the length of February.
     *
     * @param leapYear  true if the length is required for a leap year
     * @return the day of year corresponding to the first day of this month, from 1 to 336
     */
    public int firstDayOfYear(boolean leapYear) {
        // The leap day falls at the end of February, so every month from March on starts one day
        // later in a leap year. For example, MARCH is 31 + 28 + 1 = 60, or 61 in a leap year.
        int leap = leapYear ? 1 : 0;
        switch (this) {
            case JANUARY:
                return 1;
            case FEBRUARY:
                // January and February come before the leap day, so they ignore the flag.
                return 32;
            case MARCH:
                return 60 + leap;
            case APRIL:
                return 91 + leap;
            case MAY:
                return 121 + leap;
            case JUNE:
                return 152 + leap;
            case JULY:
                return 182 + leap;
            case AUGUST:
                return 213 + leap;
            case SEPTEMBER:
                return 244 + leap;
            case OCTOBER:
                return 274 + leap;
            case NOVEMBER:
                return 305 + leap;
            default:
                return 335 + leap;
        }
    }

    /**
     * Gets the month corresponding to the first month in the quarter which
     * contains this month.
     * <p>
     * This returns the first month in the quarter of this month.
     * January, February and March return January.<br>
     * April, May and June return April.<br>
     * July, August and September return July.<br>
     * October, November and December return October.<p>
     *
     * @return the first month of the quarter corresponding to this month, not null
     */
    public Month firstMonthOfQuarter() {
        // Integer division drops the position within the quarter. For example, AUGUST (ordinal 7)
        // gives 7 / 3 * 3 = 6, which is JULY.
        return ENUMS[(ordinal() / 3) * 3];
    }

    /**
     * Obtains an instance of {@code Month} from an {@code int} value.
     * <p>
     * {@code Month} is an enum representing the 12 months of the year.
     * This factory allows the enum to be obtained from the {@code int} value.
     * The {@code int} value follows the ISO-8601 standard, from 1 (January) to 12 (December).
     *
     * @param month  the month-of-year to represent, from 1 (January) to 12 (December)
     * @return the month-of-year, not null
     * @exception IllegalArgumentException if the month-of-year is invalid
     */
    @NonNull
    public static Month of(int month) {
        // Out-of-range values are rejected here with a message, so the array lookup below always
        // gets an index from 0 to 11.
        if (month < 1 || month > 12) {
            throw new IllegalArgumentException("Invalid value for MonthOfYear: " + month);
        }
        return Month.values()[month - 1];
    }
}
