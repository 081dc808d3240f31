/*
 * Wraps a Media record as a video whose time range is fixed once, at construction, from the timing
 * values that Media carries. Construction fails unless both end points are present, or a duration
 * with one end point. Parcelling writes the base class state first, then the Media, then the time
 * bucket, and the Parcel constructor reads them back in that order.
 */
package com.hikvision.at.res.idea;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.hikvision.at.idea.Url;
import com.hikvision.lang.SignificantField;
import com.hikvision.os.ParcelReader;
import com.hikvision.os.ParcelWriter;
import com.hikvision.os.Parcels;
import com.hikvision.time.Duration;
import com.hikvision.time.LocalDateTime;
import com.hikvision.time.TimeBucket;
import com.hikvision.util.Optional;
import com.hikvision.util.Optionals;

/**
 * 表示一个视频媒体文件的不可变类。
 */
public final class Video extends AbsMedia implements Parcelable {

    /**
     * Used by the Android Parcelable mechanism to rebuild a Video through the private Parcel
     * constructor.
     */
    public static final @NonNull Parcelable.Creator<Video>    CREATOR = new Parcelable.Creator<Video>() {

        @Override
        public Video createFromParcel(final @NonNull Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(final int size) {
            return new Video[size];
        }
    };
    /**
     * Kept so the thumbnail can be read from it and so it can be written to a Parcel.
     */
    private final @NonNull Media                              mMedia;
    private final @NonNull TimeBucket                         mTimeBucket;

    private Video(final @NonNull Media media) {
        super(media);
        mMedia      = media;
        // Throws IllegalStateException when the Media lacks usable timing, so no Video without a
        // range is ever built this way.
        mTimeBucket = requireTimeBucket(media);
    }

    private Video(final @NonNull Parcel in) {
        super(in);
        // The base class has already read its part; these reads must follow the write order in
        // writeToParcel.
        final ParcelReader reader = Parcels.readerOf(this, in);
        mMedia      = reader.readParcelableValue();
        mTimeBucket = reader.readParcelableValue();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    @CallSuper
    public void writeToParcel(final @NonNull Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        final ParcelWriter writer = Parcels.writerOf(this, dest);
        writer.writeParcelableValue(mMedia);
        writer.writeParcelableValue(mTimeBucket);
    }

    @Override
    @NonNull
    SignificantField significantField() {
        // Adds the time range to the significant fields collected by the base class.
        return super.significantField()
                    .append(mTimeBucket);
    }

    /**
     * 返回该视频文件的时间范围。
     *
     * @return 该视频文件的时间范围。
     *
     * @see TimeBucket
     * @see Media#getStartDateTime()
     * @see Media#getEndDateTime()
     * @see Media#getDuration()
     */
    public @NonNull TimeBucket getTimeBucket() {
        return mTimeBucket;
    }

    /**
     * 返回该视频文件的时间长度。保证非 null。
     *
     * @return 该视频文件的时间长度。保证非 null。
     *
     * @see TimeBucket
     * @see Media#getStartDateTime()
     * @see Media#getEndDateTime()
     * @see Media#getDuration()
     */
    public @NonNull Duration getDuration() {
        // Taken from the bucket, not from the Media's own duration field, so it is available even
        // when the Media held only start and end.
        return mTimeBucket.getDuration();
    }

    /**
     * 返回该视频文件的缩略图地址 {@link Optional}。返回值不为 null。
     *
     * @return 该视频文件的缩略图地址 {@link Optional}。
     *
     * @see Media#getThumbnail()
     */
    public @NonNull Optional<Url> optThumbnail() {
        // An absent thumbnail gives an empty Optional.
        return Optionals.optional(mMedia.mThumbnail);
    }

    /**
     * 创建源 {@link Media} 文件的一个视频对象。
     *
     * @param source 创建源 {@link Media} 文件。
     *
     * @return 源 {@link Media} 文件的一个视频对象。
     */
    public static @NonNull Video of(final @NonNull Media source) {
        return new Video(source);
    }

    /**
     * Both end points win over a duration; otherwise the duration anchors on the start, or else on
     * the end. Example: start set, end null, duration 90 s gives after(start, 90 s); start null,
     * end set, same duration gives before(end, 90 s).
     */
    private static @NonNull TimeBucket requireTimeBucket(final @NonNull Media media) {
        final LocalDateTime startDateTime = media.mStartDateTime;
        final LocalDateTime endDateTime   = media.mEndDateTime;
        if ((startDateTime != null) && (endDateTime != null)) {
            return TimeBucket.between(startDateTime, endDateTime);
        }
        final Duration duration = media.mDuration;
        if (duration != null) {
            if (startDateTime != null) {
                return TimeBucket.after(startDateTime, duration);
            }
            if (endDateTime != null) {
                return TimeBucket.before(endDateTime, duration);
            }
        }
        // Reached for a duration with no end point, or an end point with no duration.
        throw new IllegalStateException("Video require the time bucket.");
    }
}
