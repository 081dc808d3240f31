package com.hikvision.at.user.contract;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.util.Objects;

import java.util.Map;

/**
 * The invoker to lock or unlock user token.
 */
public final class TokenLockStateMutation extends AbsConnection<TokenLockStateMutation.Result> {
    //////////////////////////////////////////////////
    /**
     * Requests a map that contains the mobile number and the SMS authorize code.
     * @return a non-null map contains mobile number and SMS authorize code.
     */
    @NonNull
    @Override
    Map<String, Object> asMap () {
        // Either value is sent as null if its setter was never called.
        final Map<String, Object> map = new ArrayMap<>();
        map.put("phoneNo", mMobileNumber);
        map.put("smsVerificationCode", mSmsAuthCode);
        return map;
    }

    @NonNull
    @Override
    Result parse (@NonNull final JSONObject jsonData) {
        // The response body is ignored; a successful lock state change carries no data.
        return new Result();
    }

    //////////////////////////////////////////////////
    /**
     * Same to {@link #mobileNumber(String)}. Just for readability.
     * @param username the username that is not null.
     * @return a new non-null instance.
     * @throws NullPointerException if the parameter is a null reference.
     * @see #mobileNumber(String)
     */
    @NonNull
    public TokenLockStateMutation username (@NonNull final String username) {
        Objects.requireNonNull(username, "username");
        // The username is stored as the mobile number and sent as "phoneNo".
        return mobileNumber(username);
    }

    /**
     * Updates the mobile number that specifies the username.
     * @param mobileNumber a non-null mobile number.
     * @return a non-null new instance of <code>TokenLockStateMutation</code>.
     * @throws NullPointerException if the parameter is a null reference.
     * @see #smsAuthCode(String)
     */
    @NonNull
    public TokenLockStateMutation mobileNumber (@NonNull final String mobileNumber) {
        Objects.requireNonNull(mobileNumber, "mobileNumber");
        // Setters never modify this instance; each returns a changed copy.
        final TokenLockStateMutation newValue = new TokenLockStateMutation(this);
        newValue.mMobileNumber = mobileNumber;
        return newValue;
    }

    /**
     * Updates the SMS authorize code.
     * @param smsAuthCode a non-null authorize code arrived by SMS.
     * @return a non-null new instance of <code>TokenLockStateMutation</code>.
     * @throws NullPointerException if the parameter is a null reference.
     * @see #mobileNumber(String)
     */
    @NonNull
    public TokenLockStateMutation smsAuthCode (@NonNull final String smsAuthCode) {
        Objects.requireNonNull(smsAuthCode, "smsAuthCode");
        final TokenLockStateMutation newValue = new TokenLockStateMutation(this);
        newValue.mSmsAuthCode = smsAuthCode;
        return newValue;
    }

    //////////////////////////////////////////////////
    /**
     * The empty token lock state mutation result.
     */
    public static final class Result {
        Result () {}
    }

    //////////////////////////////////////////////////
    @Nullable
    private String mMobileNumber;

    /**
     * Sent as "smsVerificationCode".
     */
    @Nullable
    private String mSmsAuthCode;

    //////////////////////////////////////////////////
    /**
     * Clone constructor. Clone all internal fields to this new instance.
     * @param that the source instance to be cloned.
     */
    private TokenLockStateMutation (@NonNull final TokenLockStateMutation that) {
        // Both fields must be copied here, or the next setter call drops them.
        mMobileNumber = that.mMobileNumber;
        mSmsAuthCode = that.mSmsAuthCode;
    }

    /**
     * Default constructor.
     */
    private TokenLockStateMutation () {}

    /**
     * The initial factory method to create a token lock state mutation object.
     * @return non-null built token lock state mutation object.
     */
    @NonNull
    static TokenLockStateMutation ofInit () {
        return new TokenLockStateMutation();
    }
}
