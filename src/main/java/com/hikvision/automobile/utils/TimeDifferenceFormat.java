/*
 * Turns elapsed milliseconds into a single localized "N units ago" phrase by walking a chain of
 * enum steps from seconds up to years. Each step divides the value it receives by its own divisor.
 * It then either formats that count with its string resource or, when the count reaches the next
 * step's divisor, passes the already-divided count on, so each level converts the value only once.
 */
package com.hikvision.automobile.utils;

import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.R;

/**
 * 计算与指定时间的时间差
 * 如：10小时前
 */

public class TimeDifferenceFormat {

    @Nullable
    public static String getTimeDifference(long time) {
        // time must be epoch milliseconds. A future time makes the difference negative, and floor
        // division keeps it below 60, which gives the under-a-minute text.
        return Ago.SECOND.getTimeDifference(System.currentTimeMillis() - time);
    }

    public interface Chain {
        @Nullable Chain next();
    }

    private enum Ago implements Chain {

        SECOND(1000, R.string.time_difference_a_few_seconds_ago) {
            @Override @Nullable public Ago next() {
                return MINUTE;
            }

            @Override @Nullable public String getTimeDifference(long difference) {
                String content = null;
                long convert = convert(difference);
                // Anything under 60 seconds gets a fixed message instead of a count.
                if (convert < 60) {
                    content = MyApplication.getAppContext().getString(R.string.time_difference_less_than_minute);
                } else {
                    Ago next = next();
                    if (null != next)
                        content = next.getTimeDifference(convert);
                }
                return content;
            }
        },
        MINUTE(60, R.string.time_difference_a_few_minutes_ago) {
            @Override @Nullable public Ago next() {
                return HOUR;
            }
        },
        HOUR(60, R.string.time_difference_a_few_hours_ago) {
            @Override @Nullable public Ago next() {
                return DAY;
            }
        },
        DAY(24, R.string.time_difference_a_few_days_ago) {
            @Override @Nullable public Ago next() {
                return MONTH;
            }
        },
        MONTH(30, R.string.time_difference_a_few_months_ago) {
            @Override @Nullable public Ago next() {
                return YEAR;
            }
        },
        YEAR(12, R.string.time_difference_a_few_years_ago) {
        };

        /**
         * Divisor from the previous unit into this one: 1000 for seconds because the input is
         * milliseconds, then 60, 60, 24, 30 days per month and 12 months per year.
         */
        protected final int hex;
        @StringRes protected final int content;

        Ago(int hex, @StringRes int content) {
            this.hex = hex;
            this.content = content;
        }

        @Override @Nullable public Ago next() {
            return null;
        }

        protected final long convert(long difference) {
            return (long) Math.floor((double) difference / hex);
        }

        @Nullable protected String getTimeDifference(long difference) {
            String timeDifference = null;

            long convert = convert(difference);

            Ago next = next();
            // Stops at this unit when there is no next step or the count is below the next
            // divisor, and YEAR has no next, so years grow without limit. Example: 7,200,000 ms
            // becomes 7200 s, then 120 min, then 2 h, and 2 is below DAY's 24, so the hours text
            // is formatted with 2.
            boolean passNext = null == next || convert < next.hex;
            if (passNext) {
                timeDifference = MyApplication.getAppContext().getString(content, convert);
                // For a count of exactly 1, English plural unit words are made singular by plain
                // text replacement. Translations that lack those words are left as they are.
                if (convert == 1) {
                    timeDifference = timeDifference.replace("seconds", "second")
                            .replace("minutes", "minute")
                            .replace("hours", "hour")
                            .replace("days", "day")
                            .replace("months", "month")
                            .replace("years", "year");
                }
            } else {
                timeDifference = next.getTimeDifference(convert);
            }
            return timeDifference;
        }
    }
}
