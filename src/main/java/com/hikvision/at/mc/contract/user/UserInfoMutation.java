/*
 * Describes a request that submits an edited user profile and reads back the profile the server
 * returns. Instances are immutable: empty() starts a blank one, and sessionId, expected and
 * userInfo each return a modified copy. When the request is built, asMap supplies the form values,
 * with the expected profile serialized by toAsJSONObject. parse then turns the response's data
 * object into a Result.
 */
package com.hikvision.at.mc.contract.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.at.idea.Id;
import com.hikvision.at.idea.IdCard;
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

public final class UserInfoMutation extends AbsConnection<UserInfoMutation.Result>
        implements Mapper<UserInfoMutation>, Session.IdMutator<UserInfoMutation> {

    public static final class Result {

        @NonNull
        private final UserInfo mUserInfo;

        Result(@NonNull JSONObject jsonData) {
            // Reads the nested "userInfo" object and converts it with the same parser that
            // UserInfoAccession.Result exposes.
            mUserInfo = JSONs.optJSONObject(jsonData, "userInfo").map(UserInfoAccession.Result.toParseUserInfo()).get();
        }

        @NonNull
        public UserInfo getUserInfo() {
            return mUserInfo;
        }
    }

    @Nullable
    private Id mSessionId;

    @Nullable
    private UserInfo mExpected;

    private UserInfoMutation() {
    }

    /**
     * Copy constructor used by every mutator, so the receiver stays unchanged.
     */
    private UserInfoMutation(@NonNull UserInfoMutation source) {
        mSessionId = source.mSessionId;
        mExpected = source.mExpected;
    }

    @NonNull
    @Override
    public <U> U map(@NonNull Function<? super UserInfoMutation, ? extends U> function) {
        // Applies the function to this instance, letting callers chain further steps onto the
        // built request.
        return function.apply(this);
    }

    @NonNull
    @Override
    public UserInfoMutation sessionId(@NonNull Id sessionId) {
        // Returns a copy carrying the session id; the original keeps its old id.
        UserInfoMutation newValue = new UserInfoMutation(this);
        newValue.mSessionId = sessionId;
        return newValue;
    }

    @NonNull
    @Override
    Map<String, Object> asMap() {
        Map<String, Object> map = new ArrayMap<>();
        // Unset fields are sent as null values rather than left out of the map.
        map.put("sessionId", Optionals.optional(mSessionId).map(Id.toAsString()).orNull());
        map.put("userInfo", Optionals.optional(mExpected).map(toAsJSONObject()).orNull());
        return map;
    }

    @NonNull
    @Override
    Result parse(@NonNull JSONObject jsonData) {
        return new Result(jsonData);
    }

    @NonNull
    @Deprecated
    public UserInfoMutation userInfo(@NonNull UserInfo userInfo) {
        // Same effect as expected(UserInfo): both set mExpected on a copy.
        UserInfoMutation newValue = new UserInfoMutation(this);
        newValue.mExpected = userInfo;
        return newValue;
    }

    @NonNull
    public UserInfoMutation expected(@NonNull UserInfo expected) {
        UserInfoMutation newValue = new UserInfoMutation(this);
        newValue.mExpected = expected;
        return newValue;
    }

    @NonNull
    static UserInfoMutation empty() {
        return new UserInfoMutation();
    }

    @NonNull
    private static CompositeFunction<UserInfo, JSONObject> toAsJSONObject() {
        return new DefaultFunction<UserInfo, JSONObject>() {
            @Nullable
            @Override
            public JSONObject apply(@Nullable UserInfo userInfo) {
                JSONObject jsonObject;
                if (userInfo == null) {
                    jsonObject = null;
                } else {
                    jsonObject = new JSONObject();
                    // Absent optional fields (avatar, name, id card) become null entries; nickname
                    // and sex are read directly.
                    jsonObject.put("headImageUrl", userInfo.optAvatarUrl().map(Url.toAsString()).orNull());
                    jsonObject.put("nickname", userInfo.getNickname());
                    jsonObject.put("name", userInfo.optName().orNull());
                    // Sex is sent as an integer code from codeOf; for example, FEMALE becomes 0.
                    jsonObject.put("sex", codeOf(userInfo.getSex()));
                    jsonObject.put("idNum", userInfo.optIdCard().map(IdCard.toAsString()).orNull());
                }
                return jsonObject;
            }
        };
    }

    /**
     * Maps MALE to 1, FEMALE to 0 and any other value to 2.
     */
    private static int codeOf(@NonNull Sex sex) {
        final int code;
        switch (sex) {
            case MALE:
                code = 1;
                break;
            case FEMALE:
                code = 0;
                break;
            default:
                code = 2;
                break;
        }
        return code;
    }
}
