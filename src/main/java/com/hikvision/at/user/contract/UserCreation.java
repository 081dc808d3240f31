package com.hikvision.at.user.contract;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.at.user.idea.Password;
import com.hikvision.at.user.idea.PasswordLevel;
import com.hikvision.util.Objects;
import com.hikvision.util.function.Function;
import com.hikvision.util.function.Mappable;

import java.util.Map;

/**
 * The invoker that creates user by required character string credential.
 */
public final class UserCreation extends AbsConnection<UserCreation.Result> implements Mappable<UserCreation> {
    //////////////////////////////////////////////////
    /**
     * Maps this user creation object to another object that encapsulates another function operation.
     * @param function the function used to encapsulate this creation object to a new piece of instance.
     * @return the new piece of object. It may be same of this object.
     */
    @NonNull
    @Override
    public <U> U map (@NonNull final Function<? super UserCreation, ? extends U> function) {
        // The function result is null-checked, so map never hands back null.
        return Objects.requireNonNull(function.apply(this));
    }

    /**
     * Gets a map that contains request parameters to create user.
     * @return the map of request parameters. Parameter key is a name like "phoneNo",
     *  and its value is a object.
     */
    @NonNull
    @Override
    Map<String, Object> asMap () {
        // Any field whose setter was never called is sent as null.
        final Map<String, Object> map = new ArrayMap<>();
        map.put("phoneNo", mUsername);
        map.put("password", mCipher);
        map.put("smsVerificationCode", mSmsAuthCode);
        // The level is sent as the code given by Contracts.toCodeOfPasswordLevel, or null when no
        // level was set.
        map.put(
            "lopsCode",
            Objects.optional(mPasswordLevel)
                .map(Contracts.toCodeOfPasswordLevel())
                .orNull());
        return map;
    }

    /**
     * Parses JSON data and give a result, then ignores this creation object for empty result.
     * @return empty result of this parse operation.
     */
    @NonNull
    @Override
    Result parse (@NonNull final JSONObject jsonData) {
        // The response body is ignored; user creation yields no data.
        return new Result();
    }

    //////////////////////////////////////////////////
    @Nullable
    private String mUsername;

    @Nullable
    private String mCipher;

    @Nullable
    private String mSmsAuthCode;

    @Nullable
    private PasswordLevel mPasswordLevel;

    //////////////////////////////////////////////////
    /**
     * Gets a new <code>UserCreation</code> instance that contains non-null login
     * name to perform API that creates the new user.
     * @param username non-null username argument.
     * @return a new non-null <code>UserCreation</code> instance.
     * @throws NullPointerException if parameter is a null reference.
     */
    @NonNull
    public UserCreation username (@NonNull final String username) {
        Objects.requireNonNull(username, "username");
        // Setters never modify this instance; each returns a changed copy.
        final UserCreation newValue = new UserCreation(this);
        newValue.mUsername = username;
        return newValue;
    }

    /**
     * Gets a new <code>UserCreation</code> instance that derives from this current
     * user creation instance. The returned creation object contains non-null login
     * password which is encrypted of plain text password value.
     * @param password non-null password object.
     * @return a new non-null <code>UserCreation</code> instance.
     * @throws NullPointerException if parameter is a null reference.
     * @see #password(String)
     */
    @NonNull
    public UserCreation password (@NonNull final Password password) {
        Objects.requireNonNull(password, "password");
        // Delegates to the string overload with the cipher value, so only one method stores
        // mCipher.
        return password(password.cipherValue());
    }

    /**
     * Gets a new <code>UserCreation</code> instance that derives from this current
     * user creation instance. The returned creation object contains non-null login
     * password which is provided by parameter directly.
     * @param cipher non-null login password which is required by prefer API interface.
     * @return a new non-null <code>UserCreation</code> instance.
     * @throws NullPointerException if parameter is a null reference.
     * @see #password(Password)
     */
    @NonNull
    public UserCreation password (@NonNull final String cipher) {
        Objects.requireNonNull(cipher, "cipher");
        final UserCreation newValue = new UserCreation(this);
        newValue.mCipher = cipher;
        return newValue;
    }

    /**
     * Sets the SMS authorize code to which the user's mobile number received after the code is created.
     * @param smsAuthCode non-null SMS authorize code.
     * @throws NullPointerException if parameter is a null reference.
     */
    @NonNull
    public UserCreation smsAuthCode (@NonNull final String smsAuthCode) {
        Objects.requireNonNull(smsAuthCode, "smsAuthCode");
        final UserCreation newValue = new UserCreation(this);
        newValue.mSmsAuthCode = smsAuthCode;
        return newValue;
    }

    /**
     * Sets password level of the password to be created.
     * @param passwordLevel non-null password level.
     * @return a non-null new instance of <code>UserCreation</code>.
     * @throws NullPointerException if parameter is a null reference.
     */
    @NonNull
    public UserCreation passwordLevel (@NonNull final PasswordLevel passwordLevel) {
        Objects.requireNonNull(passwordLevel, "passwordLevel");
        final UserCreation newValue = new UserCreation(this);
        newValue.mPasswordLevel = passwordLevel;
        return newValue;
    }

    //////////////////////////////////////////////////
    /**
     * The user creation result that is empty by design.
     */
    public static final class Result {
        Result () {}
    }

    //////////////////////////////////////////////////
    private UserCreation (@NonNull final UserCreation source) {
        // All four fields must be copied here, or the next setter call drops them.
        mUsername = source.mUsername;
        mCipher = source.mCipher;
        mSmsAuthCode = source.mSmsAuthCode;
        mPasswordLevel = source.mPasswordLevel;
    }

    /**
     * All fields start null until their setters are called.
     */
    private UserCreation () {}

    /**
     * The initial factory method to create a user creation object.
     * @return non-null built user creation object.
     */
    @NonNull
    static UserCreation ofInit () {
        return new UserCreation();
    }
}
