/*
 * Immutable user profile that can be passed between Android components as a Parcelable. Instances
 * come either from a Builder, whose nickname, mobile number and sex are checked in the private
 * constructor, or from a Parcel via CREATOR. writeToParcel and the Parcel constructor must read
 * and write the seven fields in the same order. Required fields have plain getters, while optional
 * ones are exposed as Optional, and the avatar URL can be derived from the avatar resource when no
 * URL was stored. A Builder can also be seeded from an existing instance to produce an edited
 * copy.
 */
package com.hikvision.at.mc.idea.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.at.idea.IdCard;
import com.hikvision.at.idea.MobileNumber;
import com.hikvision.at.idea.Sex;
import com.hikvision.at.idea.Url;
import com.hikvision.at.res.idea.RemoteRes;
import com.hikvision.os.Parcels;
import com.hikvision.util.Objects;
import com.hikvision.util.Optional;

public final class UserInfo implements Parcelable
{

    /**
     * Nickname, mobile number and sex go through requireNonNull, so a builder that never set them
     * is rejected here; the other four fields may stay null.
     */
    private UserInfo(@NonNull final Builder source)
    {
        mAvatar = source.mAvatar;
        mAvatarUrl = source.mAvatarUrl;
        mNickname = Objects.requireNonNull(source.mNickname);
        mMobileNumber = Objects.requireNonNull(source.mMobileNumber);
        mName = source.mName;
        mSex = Objects.requireNonNull(source.mSex);
        mIdCard = source.mIdCard;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: avatar, avatar URL, nickname,
     * mobile number, name, sex, ID card. Reordering either side shifts every later value. Each
     * nested Parcelable is read with its own class's loader.
     */
    private UserInfo(@NonNull final Parcel in)
    {
        mAvatar = in.readParcelable(RemoteRes.class.getClassLoader());
        mAvatarUrl = in.readParcelable(Url.class.getClassLoader());
        mNickname = Parcels.readStringValue(in);
        mMobileNumber = Parcels
                .readParcelableValue(in, MobileNumber.class.getClassLoader());
        mName = in.readString();
        mSex = Parcels.readEnumValue(in);
        mIdCard = in.readParcelable(IdCard.class.getClassLoader());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents()
    {
        // 0 marks that the flattened form holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @CallSuper
    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags)
    {
        // Nullable fields use the plain Parcel writers, which accept null, while required fields
        // go through the Parcels helpers paired with the matching reads in the Parcel constructor.
        dest.writeParcelable(mAvatar, flags);
        dest.writeParcelable(mAvatarUrl, flags);
        Parcels.writeStringValue(dest, mNickname);
        Parcels.writeParcelableValue(dest, mMobileNumber);
        dest.writeString(mName);
        Parcels.writeEnumValue(dest, mSex);
        dest.writeParcelable(mIdCard, flags);
    }

    /**
     * 获取用户的昵称.
     *
     * @return 用户的昵称.
     */
    @NonNull
    public String getNickname()
    {
        return mNickname;
    }

    /**
     * 获取用户的手机号码.
     *
     * @return 用户的手机号码.
     */
    @NonNull
    public MobileNumber getMobileNumber()
    {
        return mMobileNumber;
    }

    /**
     * 获取用户的性别.
     *
     * @return 用户的性别.
     */
    @NonNull
    public Sex getSex()
    {
        return mSex;
    }

    @NonNull
    public Optional<Url> optAvatarUrl()
    {
        // Returns the stored URL when present; otherwise orOptFrom supplies the URL obtained from
        // the avatar resource through RemoteRes.toGetUrl(). Because the builder's avatar and
        // avatarUrl setters clear each other, calling avatar(res) leaves no stored URL, so the
        // result comes from res.
        return Objects.optional(mAvatarUrl)
                .orOptFrom(optAvatar().map(RemoteRes.toGetUrl()));
    }

    /**
     * 获取用户头像资源.
     *
     * @return 用户头像资源.
     */
    @NonNull
    public Optional<RemoteRes> optAvatar()
    {
        return Objects.optional(mAvatar);
    }

    /**
     * 获取用户姓名.
     *
     * @return Optional-用户姓名.
     */
    @NonNull
    public Optional<String> optName()
    {
        return Objects.optional(mName);
    }

    /**
     * 获取用户证件.
     *
     * @return 用户证件.
     */
    @NonNull
    public Optional<IdCard> optIdCard()
    {
        return Objects.optional(mIdCard);
    }

    /**
     * 创建用户构造器.
     *
     * @return 用户构造器.
     */
    @NonNull
    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * 根据已有用户创建一个用户构造器.
     *
     * @param source 已有用户.
     *
     * @return 用户构造器.
     */
    @NonNull
    public static Builder builder(@NonNull final UserInfo source)
    {
        // The builder copies field references, so the returned builder can change values without
        // affecting source.
        return new Builder(source);
    }

    @NonNull
    public static final Parcelable.Creator<UserInfo> CREATOR
            = new Parcelable.Creator<UserInfo>()
    {
        @NonNull
        @Override
        public UserInfo createFromParcel(@NonNull final Parcel in)
        {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(final int size)
        {
            // Lets Parcel create typed arrays of this class.
            return new UserInfo[size];
        }
    };

    @Nullable
    private final RemoteRes mAvatar;
    @Nullable
    private final Url mAvatarUrl;
    @NonNull
    private final String mNickname;
    @NonNull
    private final MobileNumber mMobileNumber;
    @Nullable
    private final String mName;
    @NonNull
    private final Sex mSex;
    @Nullable
    private final IdCard mIdCard;

    /**
     * Mutable staging area for UserInfo. Every field starts null and every setter accepts null,
     * with required fields enforced only when build() runs.
     */
    public static final class Builder implements
            com.hikvision.lang.Builder<UserInfo>
    {
        Builder()
        {
        }

        Builder(@NonNull final UserInfo source)
        {
            mAvatar = source.mAvatar;
            mAvatarUrl = source.mAvatarUrl;
            mNickname = source.mNickname;
            mMobileNumber = source.mMobileNumber;
            mName = source.mName;
            mSex = source.mSex;
            mIdCard = source.mIdCard;
        }

        @Override
        @NonNull
        public UserInfo build()
        {
            return new UserInfo(this);
        }

        @NonNull
        public Builder avatarUrl(@Nullable final Url avatar)
        {
            // Clearing mAvatar keeps only one avatar source, so optAvatarUrl returns this URL
            // rather than one derived from an earlier resource.
            mAvatarUrl = avatar;
            mAvatar = null;
            return this;
        }

        @NonNull
        public Builder avatar(@Nullable final RemoteRes avatarRes)
        {
            // Clearing the URL makes optAvatarUrl derive its value from this resource.
            mAvatar = avatarRes;
            mAvatarUrl = null;
            return this;
        }

        @NonNull
        public Builder nickname(@Nullable final String nickname)
        {
            mNickname = nickname;
            return this;
        }

        @NonNull
        public Builder mobileNumber(@Nullable final MobileNumber mobileNumber)
        {
            mMobileNumber = mobileNumber;
            return this;
        }

        @NonNull
        public Builder name(@Nullable final String name)
        {
            mName = name;
            return this;
        }

        @NonNull
        public Builder sex(@Nullable final Sex sex)
        {
            mSex = sex;
            return this;
        }

        @NonNull
        public Builder idCard(@Nullable final IdCard idCard)
        {
            mIdCard = idCard;
            return this;
        }

        @Nullable
        private RemoteRes mAvatar;
        @Nullable
        private Url mAvatarUrl;
        @Nullable
        private String mNickname;
        @Nullable
        private MobileNumber mMobileNumber;
        @Nullable
        private String mName;
        @Nullable
        private Sex mSex;
        @Nullable
        private IdCard mIdCard;
    }
}
