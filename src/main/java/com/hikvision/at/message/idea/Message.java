/*
 * Immutable message with a title, content text and creation time, parcelable so it can pass
 * between Android components. It is created through a Builder that supplies defaults, or rebuilt
 * from a Parcel by CREATOR, with writeToParcel and the Parcel constructor sharing a fixed field
 * order. builder(source) seeds a builder from an existing message so one field can be changed
 * while keeping the rest.
 */
package com.hikvision.at.message.idea;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.hikvision.os.Parcels;
import com.hikvision.time.LocalDateTime;
import com.hikvision.util.Objects;

/**
 * 消息.
 */
public final class Message implements Parcelable
{

    /**
     * Copies the builder's fields as they are. The defaults set by the no-argument Builder
     * constructor are what keep title, content and time non-null when a setter was never called.
     */
    private Message(@NonNull final Builder source)
    {
        mTitle = source.mTitle;
        mContent = source.mContent;
        mCreationTime = source.mCreationTime;
    }

    private Message(@NonNull final Parcel in)
    {
        // Order matches writeToParcel: title, content, then creation time, read with
        // LocalDateTime's class loader.
        mTitle = Parcels.readStringValue(in);
        mContent = Parcels.readStringValue(in);
        mCreationTime = Parcels
                .readParcelableValue(in, LocalDateTime.class.getClassLoader());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents()
    {
        // 0 means the flattened form contains no file descriptors.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @CallSuper
    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags)
    {
        // Any change here must be mirrored in the Parcel constructor, since Parcel data is read
        // back by position.
        Parcels.writeStringValue(dest, mTitle);
        Parcels.writeStringValue(dest, mContent);
        Parcels.writeParcelableValue(dest, mCreationTime);
    }

    /**
     * 获取消息标题.
     *
     * @return 消息标题.
     */
    @NonNull
    public String getTitle()
    {
        return mTitle;
    }

    /**
     * 获取消息内容.
     *
     * @return 消息内容.
     */
    @NonNull
    public String getContent()
    {
        return mContent;
    }

    /**
     * 获取消息创建时间.
     *
     * @return 消息创建时间.
     */
    @NonNull
    public LocalDateTime getCreationTime()
    {
        return mCreationTime;
    }

    /**
     * 创建消息构造器.
     *
     * @return 消息构造器.
     */
    @NonNull
    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * 根据已有消息创建消息构造器.
     *
     * @param source 已有消息;
     *               不允许为{@code null}.
     *
     * @return 消息构造器.
     *
     * @throws NullPointerException {@code source}为{@code null}.
     */
    @NonNull
    public static Builder builder(@NonNull final Message source)
    {
        // Checks source before the Builder constructor dereferences its fields, so a null argument
        // fails here with the name source.
        Objects.requireNonNull(source, "source");
        return new Builder(source);
    }

    @NonNull
    public static final Parcelable.Creator<Message> CREATOR
            = new Parcelable.Creator<Message>()
    {
        @NonNull
        @Override
        public Message createFromParcel(@NonNull final Parcel in)
        {
            return new Message(in);
        }

        @Override
        public Message[] newArray(final int size)
        {
            return new Message[size];
        }
    };

    @NonNull
    private final String mTitle;
    @NonNull
    private final String mContent;
    @NonNull
    private final LocalDateTime mCreationTime;

    public static final class Builder implements
            com.hikvision.lang.Builder<Message>
    {
        /**
         * Title and content default to empty strings. The creation time is taken when the builder
         * is created, not when build() runs, so a builder kept for a while and built later carries
         * the earlier time unless creationTime is called.
         */
        Builder()
        {
            mTitle = "";
            mContent = "";
            mCreationTime = LocalDateTime.now();
        }

        Builder(@NonNull final Message source)
        {
            // Copies the references including the original creation time, so a copied message
            // keeps its timestamp unless creationTime is set.
            mTitle = source.mTitle;
            mContent = source.mContent;
            mCreationTime = source.mCreationTime;
        }

        /**
         * 构造消息.
         *
         * @return 消息实例.
         */
        @NonNull
        @Override
        public Message build()
        {
            // Each call returns a new Message from the builder's current values, so one builder
            // can produce several messages.
            return new Message(this);
        }

        /**
         * 设置消息标题.
         *
         * @param title 消息标题;
         *              不允许为{@code null}.
         *
         * @return 消息构造器本身.
         */
        @NonNull
        public Builder title(@NonNull final String title)
        {
            mTitle = title;
            return this;
        }

        /**
         * 设置消息文本.
         *
         * @param content 消息文本;
         *                不允许为{@code null}.
         *
         * @return 消息构造器本身.
         */
        @NonNull
        public Builder content(@NonNull final String content)
        {
            mContent = content;
            return this;
        }

        /**
         * 设置消息创建时间.
         *
         * @param creationTime 消息创建时间;
         *                     不允许为{@code null}.
         *
         * @return 消息构造器本身.
         */
        @NonNull
        public Builder creationTime(@NonNull final LocalDateTime creationTime)
        {
            mCreationTime = creationTime;
            return this;
        }

        @NonNull
        private String mTitle;
        @NonNull
        private String mContent;
        @NonNull
        private LocalDateTime mCreationTime;
    }
}
