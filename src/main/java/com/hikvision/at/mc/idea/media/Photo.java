/*
 * Holds one photo's record: a required source resource and creation time, plus an optional id and
 * two optional thumbnail sources, all in final fields. Instances come only from Builder, which
 * starts empty or copies an existing Photo; build() passes the builder to the private constructor,
 * which checks the two required fields. The name, source URL and file length are not stored but
 * read through the source resource. A second private constructor restores a Photo from a Parcel in
 * the order writeToParcel writes it. Equality and hashing both use one significant-field set built
 * from all five fields.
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
import com.hikvision.time.LocalDateTime;
import com.hikvision.util.Objects;
import com.hikvision.util.Optional;
import com.hikvision.util.Optionals;

public final class Photo implements Parcelable, Id.Getter {

    /**
     * Android's Parcelable contract looks up this public static field to rebuild Photo instances
     * and arrays; each instance is rebuilt through the private Parcel constructor.
     */
    @NonNull
    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        @Override
        public Photo createFromParcel(@NonNull Parcel source) {
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    /**
     * Optional at build time, but it still takes part in equality, so two photos that differ only
     * in whether an id was set are unequal.
     */
    @Nullable
    private final Id mId;
    /**
     * Required; getName, getSource and getFileLength all read from this one resource.
     */
    @NonNull
    private final RemoteRes mSourceRes;
    @NonNull
    private final LocalDateTime mCreationTime;

    /**
     * The two thumbnail sources are independent and both may be set; optThumbnail then uses only
     * the resource's URL, yet mThumbnail still counts for equality and is still written to the
     * parcel.
     */
    @Nullable
    private final RemoteRes mThumbnailRes;
    @Nullable
    private final Url mThumbnail;

    /**
     * The required fields are checked here rather than in the builder setters, so a missing source
     * resource or creation time only comes up when build() is called; the optional fields are
     * taken as given.
     */
    private Photo(@NonNull Builder builder) {
        this.mId = builder.mId;
        this.mSourceRes = Objects.requireNonNull(builder.mSourceRes, "source");
        this.mCreationTime = Objects.requireNonNull(builder.mCreationTime, "uploadTime");

        this.mThumbnailRes = builder.mThumbnailRes;
        this.mThumbnail = builder.mThumbnail;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them, readParcelable for the
     * three nullable fields and readParcelableValue for the two required ones; adding or moving a
     * field means changing both methods in the same position.
     */
    private Photo(@NonNull Parcel source) {
        final ParcelReader reader = Parcels.readerOf(this, source);
        this.mId = reader.readParcelable();
        this.mSourceRes = reader.readParcelableValue();
        this.mCreationTime = reader.readParcelableValue();

        this.mThumbnailRes = reader.readParcelable();
        this.mThumbnail = reader.readParcelable();
    }

    /**
     * 0 means the parcel holds no special objects such as file descriptors.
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
    }

    /**
     * 比较两个 Photo 是否相同
     *
     * @param o 被比较对象
     * @return 若两个对象类型相同重要字段均相等，则返回 true，否则返回 false
     */
    @Override
    public boolean equals(Object o) {
        final boolean equals;
        // Anything that is not a Photo, null included, is unequal; otherwise the comparison goes
        // to the significant-field sets, the same sets hashCode uses, so equal photos hash alike.
        if (o instanceof Photo) {
            final Photo other = (Photo) o;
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
     * The id may be left unset by the builder, so the field goes through requireNonNull instead of
     * being returned directly; call this only on photos built with an id.
     */
    @NonNull
    @Override
    public Id getId() {
        return Objects.requireNonNull(this.mId);
    }

    @NonNull
    public LocalDateTime getCreationTime() {
        return this.mCreationTime;
    }

    /**
     * 获取源文件网络资源。
     *
     * @return 源文件网络资源地址
     */
    @NonNull
    public Url getSource() {
        return getSourceRes().getUrl();
    }

    @NonNull
    public RemoteRes getSourceRes() {
        return mSourceRes;
    }

    @NonNull
    public ByteLength getFileLength() {
        return getSourceRes().getFileLength();
    }

    /**
     * 获取源文件名。
     *
     * @return 源文件名
     */
    @NonNull
    public String getName() {
        return getSourceRes().getName();
    }

    /**
     * The value comes from the required source resource, so it changes only when a different
     * resource is given to sourceRes.
     */
    @NonNull
    public Optional<ByteLength> optFileLength() {
        return Optionals.present(getFileLength());
    }

    @NonNull
    public Optional<String> optName() {
        return Optionals.present(getName());
    }

    @NonNull
    public Optional<RemoteRes> optThumbnailRes() {
        return Optionals.optional(mThumbnailRes);
    }

    /**
     * 获取缩略图网络资源。优先使用缩略图资源的地址，否则使用缩略图地址。
     *
     * @return 若缩略图资源与缩略图地址均不存在，则返回空的{@link Optional}，
     * 否则返回包含地址的{@link Optional}
     */
    @NonNull
    public Optional<Url> optThumbnail() {
        // map reads the URL only when a thumbnail resource is present; orOpt then falls back to
        // mThumbnail.
        return optThumbnailRes().map(RemoteRes.toGetUrl())
                .orOpt(mThumbnail);
    }

    /**
     * 构造 该Photo 的重要字段集。
     * <p>
     * 如果两个 {@code Photo} 对象重要字段集相等，则可以判断两个对象相等。
     *
     * @return 该 Photo 的重要字段集
     */
    @NonNull
    private SignificantField significantField() {
        // Every field is listed, so a field added to Photo but left out here would let photos that
        // differ only in that field compare equal.
        return SignificantFields.significantFieldWith(
                mId, mSourceRes, mCreationTime,
                mThumbnailRes, mThumbnail
        );
    }

    /**
     * 新建一个全新的{@link Photo}构造器
     *
     * @return {@link Photo}构造器
     */
    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * 基于已经存在的{@link Photo}创建一个新的构造器，新的构造器包含有原有{@link Photo}的所有属性,
     * 可以通过新的构造器可造新的{@link Photo}对象并在部分重要属性上与原有对象不同
     * 该方法适用于创建{@link Photo}相似度很高，但仅部分属性不同的实例对象
     *
     * @param source 原始的对象
     * @return 基于原始对象的{@link Photo}构造器
     */
    @NonNull
    public static Builder builder(@NonNull Photo source) {
        return new Builder(source);
    }

    /**
     * Setters accept null and return the builder for chaining; the same builder can be built more
     * than once, and each build() makes a new Photo from its current values.
     */
    public static final class Builder implements com.hikvision.lang.Builder<Photo> {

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

        Builder() {
        }

        /**
         * Copies the source's field references, so later setter calls change only this builder and
         * never the original Photo.
         */
        Builder(@NonNull Photo source) {
            this.mId = source.mId;
            this.mSourceRes = source.mSourceRes;
            this.mCreationTime = source.mCreationTime;

            this.mThumbnailRes = source.mThumbnailRes;
            this.mThumbnail = source.mThumbnail;
        }

        @NonNull
        @Override
        public Photo build() {
            // Null checks for the source resource and creation time happen in the Photo
            // constructor, not here.
            return new Photo(this);
        }

        /**
         * 设置图片标识
         *
         * @param id 图片标识
         * @return {@link Photo}构造器本身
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
         * @return {@link Photo}构造器本身
         * @see #source(Url)
         * @see #name(String)
         */
        @NonNull
        public Builder sourceRes(@Nullable RemoteRes sourceRes) {
            this.mSourceRes = sourceRes;
            return this;
        }

        /**
         * 设置图片创建时间
         *
         * @param uploadTime 图片创建时间
         * @return {@link Photo}构造器本身
         */
        @NonNull
        public Builder creationTime(@Nullable LocalDateTime uploadTime) {
            this.mCreationTime = uploadTime;
            return this;
        }

        /**
         * 设置图片缩略图
         *
         * @param thumbnailRes 缩略图网络资源地址
         * @return {@link Photo}构造器本身
         */
        @NonNull
        public Builder thumbnailRes(@Nullable RemoteRes thumbnailRes) {
            this.mThumbnailRes = thumbnailRes;
            return this;
        }

        /**
         * 设置图片缩略图地址
         *
         * @param thumbnail 图片缩略图地址
         * @return {@link Photo}构造器本身
         */
        @NonNull
        public Builder thumbnail(@Nullable Url thumbnail) {
            this.mThumbnail = thumbnail;
            return this;
        }

        /**
         * 设置资源名
         *
         * @param name 名称
         * @return {@link Photo}构造器本身
         * @throws UnsupportedOperationException 即任何情况下均不可调用该方法
         * @see #sourceRes(RemoteRes)
         */
        @Deprecated
        @NonNull
        public Builder name(@Nullable String name) {
            // Name, source URL and file length are read only from the RemoteRes given to
            // sourceRes, so this setter has nothing of its own to store.
            throw new UnsupportedOperationException();
        }

        /**
         * 设置图片资源地址
         *
         * @param source 图片资源地址
         * @return {@link Photo}构造器本身
         * @throws UnsupportedOperationException 即任何情况下均不可调用该方法
         * @see #sourceRes(RemoteRes)
         */
        @Deprecated
        @NonNull
        public Builder source(@Nullable Url source) {
            throw new UnsupportedOperationException();
        }

        /**
         * 设置图片资源文件大小
         *
         * @param fileLength 图片资源
         * @return {@link Photo}构造器本身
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
