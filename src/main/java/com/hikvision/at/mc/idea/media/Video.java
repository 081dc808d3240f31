/*
 * Holds one video's record: a required source resource and creation time, plus an optional id, two
 * optional thumbnail sources and an optional duration, all in final fields. Instances come only
 * from Builder, started empty or copied from an existing Video; build() hands the builder to the
 * private constructor, which checks the two required fields. The name, source URL and file length
 * are read through the source resource rather than stored. A second private constructor restores a
 * Video from a Parcel in the order writeToParcel writes it. equals and hashCode both use one
 * significant-field set of all six fields.
 */
package com.hikvision.at.mc.idea.media;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.at.idea.Id;
import com.hikvision.at.idea.Url;
import com.hikvision.at.res.idea.RemoteRes;
import com.hikvision.lang.ByteLength;
import com.hikvision.lang.SignificantField;
import com.hikvision.lang.SignificantFields;
import com.hikvision.os.ParcelReader;
import com.hikvision.os.ParcelWriter;
import com.hikvision.os.Parcels;
import com.hikvision.time.Duration;
import com.hikvision.time.LocalDateTime;
import com.hikvision.util.Objects;
import com.hikvision.util.Optional;
import com.hikvision.util.Optionals;

public final class Video implements Parcelable, Id.Getter {

    /**
     * Android's Parcelable contract requires this public static field to recreate Video instances
     * and arrays; each instance is rebuilt by the private Parcel constructor.
     */
    @NonNull
    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(@NonNull Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    /**
     * May stay null after build(), and it is still compared in equals, so a video with an id never
     * equals the same video without one.
     */
    @Nullable
    private final Id mId;
    /**
     * Required; the name, source URL and file length are all taken from this resource.
     */
    @NonNull
    private final RemoteRes mSourceRes;
    @NonNull
    private final LocalDateTime mCreationTime;

    /**
     * Both thumbnail sources may be set together; optThumbnail then returns the resource's URL,
     * but mThumbnail is still compared in equals and still parcelled.
     */
    @Nullable
    private final RemoteRes mThumbnailRes;
    @Nullable
    private final Url mThumbnail;

    /**
     * Optional; optDuration is empty when the builder never set a duration, and the value is still
     * part of equality and the parcel.
     */
    @Nullable
    private final Duration mDuration;

    /**
     * Only the source resource and creation time are checked, here at build time; the builder
     * setters accept null for every field.
     */
    private Video(@NonNull Builder builder) {
        this.mId = builder.mId;
        this.mSourceRes = Objects.requireNonNull(builder.mSourceRes, "sourceRes");
        this.mCreationTime = Objects.requireNonNull(builder.mCreationTime, "creationTime");

        this.mThumbnailRes = builder.mThumbnailRes;
        this.mThumbnail = builder.mThumbnail;

        this.mDuration = builder.mDuration;
    }

    /**
     * Reads in the exact order writeToParcel writes: id, source resource, creation time, thumbnail
     * resource, thumbnail URL, then duration last; readParcelableValue is used only for the two
     * required fields, readParcelable for the four nullable ones, and both methods must change
     * together.
     */
    private Video(@NonNull Parcel source) {
        final ParcelReader reader = Parcels.readerOf(this, source);
        this.mId = reader.readParcelable();
        this.mSourceRes = reader.readParcelableValue();
        this.mCreationTime = reader.readParcelableValue();

        this.mThumbnailRes = reader.readParcelable();
        this.mThumbnail = reader.readParcelable();

        this.mDuration = reader.readParcelable();
    }

    /**
     * 0 means the parcel carries no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    @CallSuper
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        final ParcelWriter writer = Parcels.writerOf(this, dest);
        writer.writeParcelable(this.mId);
        writer.writeParcelableValue(this.mSourceRes);
        writer.writeParcelableValue(this.mCreationTime);

        writer.writeParcelable(this.mThumbnailRes);
        writer.writeParcelable(this.mThumbnail);

        writer.writeParcelable(this.mDuration);
    }

    /**
     * 比较两个 Video 是否相同
     *
     * @param o 被比较对象
     * @return 若两个对象类型相同重要字段均相等，则返回 true，否则返回 false
     */
    @Override
    public boolean equals(@Nullable Object o) {
        final boolean equals;
        // A non-Video, null included, is never equal; Videos are compared through their
        // significant-field sets, the same ones hashCode uses, so equal videos hash alike.
        if (o instanceof Video) {
            final Video other = (Video) o;
            equals = significantField().equals(other.significantField());
        } else {
            equals = false;
        }
        return equals;
    }

    @Override
    public int hashCode() {
        return significantField().hashCode();
    }

    /**
     * Because the id is optional in the builder, the field goes through requireNonNull instead of
     * being returned as is; use this only on videos built with an id.
     */
    @NonNull
    @Override
    public Id getId() {
        return Objects.requireNonNull(this.mId);
    }

    @NonNull
    public RemoteRes getSourceRes() {
        return this.mSourceRes;
    }

    @NonNull
    public LocalDateTime getCreationTime() {
        return this.mCreationTime;
    }

    /**
     * Delegates to the source resource; Video keeps no name field of its own.
     */
    @NonNull
    public String getName() {
        return getSourceRes().getName();
    }

    @NonNull
    public Url getSource() {
        return getSourceRes().getUrl();
    }

    /**
     * Read from the source resource on each call rather than stored in Video.
     */
    @NonNull
    public ByteLength getFileLength() {
        return getSourceRes().getFileLength();
    }

    @NonNull
    public Optional<String> optName() {
        return Optionals.present(getName());
    }

    @NonNull
    public Optional<ByteLength> optFileLength() {
        return Optionals.present(getFileLength());
    }

    @NonNull
    public Optional<RemoteRes> optThumbnailRes() {
        return Optionals.optional(this.mThumbnailRes);
    }

    @NonNull
    public Optional<Url> optThumbnail() {
        // map takes the URL only when a thumbnail resource exists; orOpt falls back to mThumbnail
        // otherwise.
        return optThumbnailRes().map(RemoteRes.toGetUrl())
                .orOpt(this.mThumbnail);
    }

    @NonNull
    public Optional<Duration> optDuration() {
        return Optionals.optional(this.mDuration);
    }

    /**
     * 构造 该Video 的重要字段集。
     * <p>
     * 如果两个 {@code Video} 对象重要字段集相等，则可以判断两个对象相等。
     *
     * @return 该 Video 的重要字段集
     */
    @NonNull
    private SignificantField significantField() {
        // All six fields are listed; a field added to Video but not here would let videos that
        // differ only in it compare equal.
        return SignificantFields.significantFieldWith(
                this.mId, this.mSourceRes, this.mCreationTime,
                this.mThumbnailRes, this.mThumbnail, this.mDuration
        );
    }

    /**
     * 新建一个全新的{@link Video}构造器
     *
     * @return {@link Video}构造器
     */
    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * 基于已经存在的{@link Video}创建一个新的构造器，新的构造器包含有原有{@link Video}的所有属性,
     * 可以通过新的构造器可造新的{@link Video}对象并在部分重要属性上与原有对象不同.</br></br>
     * <strong>该方法适用于创建{@link Video}相似度很高，但仅部分属性不同的实例对象</strong>
     *
     * @param source 原始的对象
     * @return 基于原始对象的{@link Video}构造器
     */
    @NonNull
    public static Builder builder(@NonNull Video source) {
        return new Builder(source);
    }

    /**
     * Setters store null as given and return the builder for chaining; one builder can be built
     * repeatedly, and each build() gives a new Video from its current values.
     */
    public static final class Builder implements com.hikvision.lang.Builder<Video> {

        @Nullable
        private Id mId;
        @Nullable
        private RemoteRes mSourceRes;
        @Nullable
        private LocalDateTime mCreationTime;

        @Nullable
        private RemoteRes mThumbnailRes;
        @Nullable
        private Url mThumbnail;

        @Nullable
        private Duration mDuration;

        Builder() {
        }

        /**
         * Copies the source's field references one by one, including the duration, so later setter
         * calls affect only this builder and never the original Video.
         */
        Builder(@NonNull Video source) {
            this.mId = source.mId;
            this.mSourceRes = source.mSourceRes;
            this.mCreationTime = source.mCreationTime;

            this.mThumbnailRes = source.mThumbnailRes;
            this.mThumbnail = source.mThumbnail;

            this.mDuration = source.mDuration;
        }

        @NonNull
        @Override
        public Video build() {
            // A missing source resource or creation time is rejected only here, by the Video
            // constructor, not when the setters run.
            return new Video(this);
        }

        /**
         * 设置视频标识
         *
         * @param id 视频标识
         * @return {@link Video}构造器本身
         */
        @NonNull
        public Builder id(@Nullable Id id) {
            this.mId = id;
            return this;
        }

        /**
         * 设置资源
         *
         * @param sourceRes 资源
         * @return {@link Video}构造器本身
         * @see #source(Url)
         * @see #name(String)
         */
        @NonNull
        public Builder sourceRes(@Nullable RemoteRes sourceRes) {
            this.mSourceRes = sourceRes;
            return this;
        }

        /**
         * 设置视频创建时间
         *
         * @param uploadTime 视频创建时间
         * @return {@link Video}构造器本身
         */
        @NonNull
        public Builder creationTime(@Nullable LocalDateTime uploadTime) {
            this.mCreationTime = uploadTime;
            return this;
        }

        /**
         * 设置视频缩略图
         *
         * @param thumbnailRes 视频缩略图网络资源地址
         * @return {@link Video}构造器本身
         */
        @NonNull
        public Builder thumbnailRes(@Nullable RemoteRes thumbnailRes) {
            this.mThumbnailRes = thumbnailRes;
            return this;
        }

        /**
         * 设置视频缩略图地址
         *
         * @param thumbnail 视频缩略图地址
         * @return {@link Video}构造器本身
         */
        @NonNull
        public Builder thumbnail(@Nullable Url thumbnail) {
            this.mThumbnail = thumbnail;
            return this;
        }

        /**
         * 设置视频时长
         *
         * @param duration 视频时长
         * @return {@link Video}构造器本身
         */
        @NonNull
        public Builder duration(@Nullable Duration duration) {
            // Passing null clears a previously set duration, and optDuration then returns empty.
            this.mDuration = duration;
            return this;
        }

        /**
         * 设置资源名
         *
         * @param name 名称
         * @return {@link Video}构造器本身
         * @throws UnsupportedOperationException 即任何情况下均不可调用该方法
         * @see #sourceRes(RemoteRes)
         */
        @Deprecated
        @NonNull
        public Builder name(@Nullable String name) {
            // The name is read only from the RemoteRes given to sourceRes, so this setter has
            // nothing separate to store.
            throw new UnsupportedOperationException();
        }

        /**
         * 设置视频资源地址
         *
         * @param source 视频资源地址
         * @return {@link Video}构造器本身
         * @throws UnsupportedOperationException 即任何情况下均不可调用该方法
         * @see #sourceRes(RemoteRes)
         */
        @Deprecated
        @NonNull
        public Builder source(@Nullable Url source) {
            throw new UnsupportedOperationException();
        }

        /**
         * 设置视频资源文件大小
         *
         * @param fileLength 视频资源
         * @return {@link Video}构造器本身
         * @throws UnsupportedOperationException 即任何情况下均不可调用该方法
         * @see #sourceRes(RemoteRes)
         */
        @Deprecated
        @NonNull
        public Builder fileLength(@Nullable ByteLength fileLength) {
            throw new UnsupportedOperationException();
        }

    }

}
