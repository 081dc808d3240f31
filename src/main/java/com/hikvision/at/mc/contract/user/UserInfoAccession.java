/*
 * Describes a request for the user's profile that may carry a session id, and turns the reply into
 * a UserInfo. Instances are never changed after they are built: sessionId copies the instance and
 * sets the id on the copy. AbsConnection calls asMap to build the POST parameters and, once data
 * arrives, parse(JSONObject). That method hands the body to Result, which reads the nested
 * "userInfo" object through parseUserInfo and converts the numeric sex code with toAsSex.
 */
package com.hikvision.at.mc.contract.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.at.idea.Id;
import com.hikvision.at.idea.IdCard;
import com.hikvision.at.idea.MobileNumber;
import com.hikvision.at.idea.Sex;
import com.hikvision.at.idea.Url;
import com.hikvision.at.mc.idea.user.UserInfo;
import com.hikvision.at.user.idea.Session;
import com.hikvision.at.util.JSONs;
import com.hikvision.util.Optionals;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;
import com.hikvision.util.function.Function;
import com.hikvision.util.function.Mapper;

import java.util.Map;

/**
 * The desirable accession to access user information owned by application.
 *
 * @see ConnectionProvider#toAccessUserInfo()
 */
@SuppressWarnings({"WeakerAccess"})
public final class UserInfoAccession
        extends AbsConnection<UserInfoAccession.Result>
        implements Mapper<UserInfoAccession>, Session.IdMutator<UserInfoAccession> {
    // A null value means no session id is set; instances from empty() start in this state.
    @Nullable
    private Id mSessionId;

    private UserInfoAccession() {
    }

    // Copies every field, so sessionId can return a changed copy while the source instance stays
    // the same.
    private UserInfoAccession(@NonNull final UserInfoAccession source) {
        mSessionId = source.mSessionId;
    }

    // MARK: - Mapper

    @Override
    @NonNull
    public <U> U map(@NonNull final Function<? super UserInfoAccession, ? extends U> function) {
        return function.apply(this);
    }

    // MARK: - Session.IdMutator

    /**
     * Sets the session id. This can be optional and may be null.
     *
     * @param sessionId maybe empty
     * @return the new instance rather than {@code this}
     */
    @NonNull
    @Override
    public UserInfoAccession sessionId(@Nullable final Id sessionId) {
        final UserInfoAccession newValue = new UserInfoAccession(this);
        newValue.mSessionId = sessionId;
        return newValue;
    }

    // MARK: - AbsConnection

    @NonNull
    @Override
    Map<String, Object> asMap() {
        final Map<String, Object> map = new ArrayMap<>();
        // When no session id is set, the key is still added, with a null value; whether it is then
        // sent depends on Https.paramOfMap.
        map.put("sessionId", Optionals.optional(mSessionId)
                .map(Id.toAsString())
                .orNull());
        return map;
    }

    @NonNull
    @Override
    Result parse(@NonNull final JSONObject jsonData) {
        // Any RuntimeException thrown while reading fields is wrapped in a ParseException by
        // AbsConnection.parse(ResponseData).
        return new Result(jsonData);
    }

    @NonNull
    static UserInfoAccession empty() {
        return new UserInfoAccession();
    }

    /**
     * Represents the result of the accession.
     * <p>
     * This is an immutable class, and instances are thread-safe.
     *
     * @see UserInfoAccession
     */
    public static final class Result {
        @NonNull
        private final UserInfo mUserInfo;

        Result(@NonNull final JSONObject jsonData) {
            // The reply carries the profile one level down, under "userInfo", rather than at the
            // top level of the data.
            mUserInfo = JSONs.optJSONObject(jsonData, "userInfo")
                    .map(toParseUserInfo())
                    .get();
        }

        /**
         * Returns an instance that represents this.
         *
         * @return an instance that represents this
         */
        @NonNull
        public UserInfo getUserInfo() {
            return mUserInfo;
        }

        @NonNull
        static CompositeFunction<JSONObject, UserInfo> toParseUserInfo() {
            return new DefaultFunction<JSONObject, UserInfo>() {
                @Override
                @Nullable
                public UserInfo apply(@Nullable final JSONObject jsonUserInfo) {
                    // A null input gives a null result, so this function can be mapped over an
                    // optional value without a separate null check.
                    return (jsonUserInfo == null) ? null : Result.parseUserInfo(jsonUserInfo);
                }
            };
        }

        @NonNull
        static UserInfo parseUserInfo(@NonNull final JSONObject jsonObject) {
            // Avatar and idNum end in orNull and may be missing; phoneNo and sex end in get()
            // instead.
            final Url avatar = JSONs.optString(jsonObject, "headImageUrl")
                    .map(Url.toValueOfSpecification())
                    .orNull();
            final String nickname = JSONs.getString(jsonObject, "nickname");
            final MobileNumber mobileNumber = JSONs.optString(jsonObject, "phoneNo")
                    .map(MobileNumber.toValueOfString())
                    .get();
            // Unlike nickname, this calls fastjson's JSONObject.getString directly, which returns
            // null when the key is absent.
            final String name = jsonObject.getString("name");
            final Sex sex = JSONs.optInteger(jsonObject, "sex")
                    .map(toAsSex())
                    .get();
            final IdCard idCard = JSONs.optString(jsonObject, "idNum")
                    .map(IdCard.toValueOfString())
                    .orNull();
            return UserInfo.builder()
                    .avatarUrl(avatar)
                    .nickname(nickname)
                    .mobileNumber(mobileNumber)
                    .name(name)
                    .sex(sex)
                    .idCard(idCard)
                    .build();
        }

        @NonNull
        private static CompositeFunction<Integer, Sex> toAsSex() {
            return new DefaultFunction<Integer, Sex>() {
                @Override
                @Nullable
                public Sex apply(@Nullable final Integer code) {
                    // For example, code 0 gives FEMALE and code 1 gives MALE; null, or any other
                    // code such as 2, gives SECRECY.
                    final Sex sex;
                    if (code == null) {
                        sex = Sex.SECRECY;
                    } else {
                        switch (code) {
                            case 0:
                                sex = Sex.FEMALE;
                                break;
                            case 1:
                                sex = Sex.MALE;
                                break;
                            default:
                                sex = Sex.SECRECY;
                                break;
                        }
                    }
                    return sex;
                }
            };
        }
    }
}
