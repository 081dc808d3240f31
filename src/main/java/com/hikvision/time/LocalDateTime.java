package com.hikvision.time;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.lang.SignificantField;
import com.hikvision.lang.SignificantFields;
import com.hikvision.time.chrono.ChronoLocalDateTime;
import com.hikvision.time.temporal.ChronoField;
import com.hikvision.time.temporal.TemporalAccessor;
import com.hikvision.time.temporal.TemporalField;
import com.hikvision.time.temporal.TemporalQuery;
import com.hikvision.time.temporal.ValueRange;
import com.hikvision.util.Objects;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;

/**
 * A date-time without a time zone, such as 2018-03-15T10:15:30.
 */
public final class LocalDateTime extends PackageImplementer
        implements ChronoLocalDateTime<LocalDate>, TemporalAccessor, Parcelable {

    @NonNull
    public static final Creator<LocalDateTime> CREATOR = new Creator<LocalDateTime>() {
        @Override
        public LocalDateTime createFromParcel(@NonNull Parcel in) {
            return new LocalDateTime(in);
        }

        @Override
        public LocalDateTime[] newArray(int size) {
            return new LocalDateTime[size];
        }
    };

    private static final long SECONDS_PER_DAY = 24L * 3600L;

    /**
     * Epoch millis are read at the same fixed UTC+8 at which Times.millisSinceEpoch writes them,
     * so the two are inverse on every device, whatever its time zone.
     */
    @NonNull
    private static final ZoneOffset EPOCH_OFFSET = ZoneOffset.of("+8");

    @NonNull
    private static final TemporalQuery<LocalDateTime> FROM = new TemporalQuery<LocalDateTime>() {
        @NonNull
        @Override
        public LocalDateTime queryFrom(@NonNull TemporalAccessor temporal) {
            if (temporal instanceof LocalDateTime) {
                return (LocalDateTime) temporal;
            }
            throw new DateTimeException("Unable to obtain LocalDateTime from TemporalAccessor: " + temporal);
        }
    };

    @NonNull
    private final LocalDate mDate;

    @NonNull
    private final LocalTime mTime;

    private LocalDateTime(@NonNull LocalDate date, @NonNull LocalTime time) {
        super();
        mDate = date;
        mTime = time;
    }

    /**
     * Must mirror writeToParcel: the epoch day, then the nano of day.
     */
    private LocalDateTime(@NonNull Parcel in) {
        super();
        mDate = LocalDate.ofEpochDay(in.readLong());
        mTime = LocalTime.ofNanoOfDay(in.readLong());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @CallSuper
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(mDate.toEpochDay());
        dest.writeLong(mTime.toNanoOfDay());
    }

    @NonNull
    public LocalDate toLocalDate() {
        return mDate;
    }

    @NonNull
    public LocalTime toLocalTime() {
        return mTime;
    }

    /**
     * Every ChronoField is supported, the date-based ones by the date and the others by the time.
     */
    @Override
    public boolean isSupported(@Nullable TemporalField field) {
        if (field instanceof ChronoField) {
            return true;
        }
        return field != null && field.isSupportedBy(this);
    }

    @Override
    @NonNull
    public ValueRange range(@NonNull TemporalField field) {
        return partOf(field).range(field);
    }

    @Override
    public int get(@NonNull TemporalField field) {
        return partOf(field).get(field);
    }

    @Override
    public long getLong(@NonNull TemporalField field) {
        return partOf(field).getLong(field);
    }

    @Override
    @Nullable
    public <R> R query(@NonNull TemporalQuery<R> query) {
        return query.queryFrom(this);
    }

    /**
     * Carries across midnight into the next or previous days.
     */
    @NonNull
    public LocalDateTime plus(@NonNull Duration duration) {
        return ofLocalEpochSecond(toLocalEpochSecond() + duration.getSeconds(), (long) mTime.getNano() + duration.getNano());
    }

    @NonNull
    public LocalDateTime minus(@NonNull Duration duration) {
        return ofLocalEpochSecond(toLocalEpochSecond() - duration.getSeconds(), (long) mTime.getNano() - duration.getNano());
    }

    /**
     * Strictly later: an equal date-time is not after.
     */
    public boolean isAfter(@NonNull LocalDateTime other) {
        if (mDate.isEqual(other.mDate)) {
            return mTime.toNanoOfDay() > other.mTime.toNanoOfDay();
        }
        return mDate.isAfter(other.mDate);
    }

    /**
     * The instant at which this date-time is the local time at the given offset.
     */
    @NonNull
    public Instant toInstant(@NonNull ZoneOffset offset) {
        return Instant.ofEpochSecond(toLocalEpochSecond() - offset.getTotalSeconds(), mTime.getNano());
    }

    @Override
    @NonNull
    protected SignificantField significantField() {
        return SignificantFields.significantFieldWith(mDate, mTime);
    }

    /**
     * yyyy-MM-ddTHH:mm:ss, with the nanos when there are any.
     */
    @Override
    @NonNull
    public String toString() {
        return mDate.toString() + 'T' + mTime.toString();
    }

    @NonNull
    private TemporalAccessor partOf(@NonNull TemporalField field) {
        return field.isDateBased() ? mDate : mTime;
    }

    /**
     * Seconds from 1970-01-01T00:00 read on this date-time's own clock, ignoring any zone.
     */
    private long toLocalEpochSecond() {
        return mDate.toEpochDay() * SECONDS_PER_DAY + mTime.toNanoOfDay() / LocalTime.NANOS_PER_SECOND;
    }

    /**
     * The current time of the system clock, read like {@link #sinceEpoch(long)}.
     */
    @NonNull
    public static LocalDateTime now() {
        return sinceEpoch(System.currentTimeMillis());
    }

    /**
     * The local date-time at UTC+8 of the given milliseconds since 1970-01-01T00:00:00Z. For
     * example, 0 gives 1970-01-01T08:00.
     */
    @NonNull
    public static LocalDateTime sinceEpoch(long millis) {
        return ofLocalEpochSecond(FloorMath.floorDiv(millis, 1000L) + EPOCH_OFFSET.getTotalSeconds(),
                FloorMath.floorMod(millis, 1000L) * 1000000L);
    }

    @NonNull
    public static LocalDateTime of(int year, @NonNull Month month, int dayOfMonth, int hour, int minute, int second,
                                   int nanoOfSecond) {
        return new LocalDateTime(LocalDate.of(year, month, dayOfMonth), LocalTime.of(hour, minute, second, nanoOfSecond));
    }

    @NonNull
    public static LocalDateTime of(@NonNull LocalDate date, @NonNull LocalTime time) {
        Objects.requireNonNull(date, "date");
        Objects.requireNonNull(time, "time");
        return new LocalDateTime(date, time);
    }

    /**
     * A formatter whose result is not a LocalDateTime fails with DateTimeParseException.
     */
    @NonNull
    public static LocalDateTime parse(@NonNull CharSequence text, @NonNull DateTimeFormatter formatter) {
        Objects.requireNonNull(formatter, "formatter");
        return formatter.parse(text, FROM);
    }

    @NonNull
    public static CompositeFunction<Long, LocalDateTime> toValueOfMillisSinceEpoch() {
        return new DefaultFunction<Long, LocalDateTime>() {
            @Nullable
            @Override
            protected LocalDateTime applyValue(@NonNull Long millis) {
                return sinceEpoch(millis);
            }
        };
    }

    /**
     * The nanos may be negative or above a second; they are carried into the seconds.
     */
    @NonNull
    private static LocalDateTime ofLocalEpochSecond(long epochSecond, long nanoAdjustment) {
        long seconds = epochSecond + FloorMath.floorDiv(nanoAdjustment, LocalTime.NANOS_PER_SECOND);
        long nanos = FloorMath.floorMod(nanoAdjustment, LocalTime.NANOS_PER_SECOND);
        long epochDay = FloorMath.floorDiv(seconds, SECONDS_PER_DAY);
        long secondOfDay = FloorMath.floorMod(seconds, SECONDS_PER_DAY);
        return new LocalDateTime(LocalDate.ofEpochDay(epochDay),
                LocalTime.ofNanoOfDay(secondOfDay * LocalTime.NANOS_PER_SECOND + nanos));
    }
}
