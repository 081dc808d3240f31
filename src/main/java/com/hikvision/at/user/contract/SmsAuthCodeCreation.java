package com.hikvision.at.user.contract;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.util.Objects;

import java.util.Map;

/**
 * The invoker to create a SMS authorize code for special usage by API interface.
 * @see SmsAuthCodeUsage
 */
public final class SmsAuthCodeCreation extends AbsConnection<SmsAuthCodeCreation.Result> {
    //////////////////////////////////////////////////
    /**
     * Requests parameters contains usage and the mobile number.
     * @return A non-null map that maps parameter name to its value.
     */
    @NonNull
    @Override
    Map<String, Object> asMap () {
        final Map<String, Object> map = new ArrayMap<>();
        // The usage is sent as its numeric code from codeOf, not as its name.
        map.put("type", codeOf(mUsage));
        // Null when mobileNumber() was never called.
        map.put("phoneNo", mMobileNumber);
        return map;
    }

    /**
     * Parses JSON data and build the SMS creation result.
     * @param jsonData the JSON data to extract result information.
     * @return an empty SMS creation result.
     */
    @NonNull
    @Override
    Result parse (@NonNull final JSONObject jsonData) {
        // The response body is ignored; only success matters.
        return new Result();
    }

    //////////////////////////////////////////////////
    /** A mobile number of which will receive a SMS authorize code.*/
    @Nullable
    private String mMobileNumber;

    /**
     * Builds a new SMS authorize code creation instance
     * with the mobile number assigned by parameter.
     * @param mobileNumber a non-null mobile number that will
     *   receive the authorize code by SMS.
     * @return a new non-null SMS authorize code creation instance.
     * @throws NullPointerException if the parameter is a null reference.
     */
    @NonNull
    public SmsAuthCodeCreation mobileNumber (@NonNull final String mobileNumber) {
        Objects.requireNonNull(mobileNumber, "mobileNumber");
        // Setters never modify this instance; each returns a changed copy.
        final SmsAuthCodeCreation newValue = new SmsAuthCodeCreation(this);
        newValue.mMobileNumber = mobileNumber;
        return newValue;
    }

    //////////////////////////////////////////////////
    /**
     * The usage of the authorize code to be created by this invoker.
     */
    @NonNull
    private SmsAuthCodeUsage mUsage;

    /**
     * The result of a created SMS authorize code empty object.
     */
    public static final class Result {
        Result () {}
    }

    //////////////////////////////////////////////////
    /**
     * Clone constructor. It initializes internal fields ot the same of parameter.
     * @param source the source SMS authorize code creation instance to be cloned.
     */
    private SmsAuthCodeCreation (@NonNull final SmsAuthCodeCreation source) {
        // The usage is fixed by the factory and has no setter. Copies keep it unchanged.
        mUsage = source.mUsage;
        mMobileNumber = source.mMobileNumber;
    }

    /**
     * Constructor used by factory method. It initializes the usage by parameter.
     * Other fields keeps their default value.
     * @param type the SMS authorize code usage.
     */
    private SmsAuthCodeCreation (@NonNull final SmsAuthCodeUsage type) {
        mUsage = type;
    }

    /**
     * The factory method to create a new SMS authorize code creation instance.
     * The instance is the builder used to build the request of this API invoker.
     * @param usage the specific usage of the authorize code, which will be created by using this invoker.
     * @return the non-null built SMS authorize code creation instance.
     */
    @NonNull
    static SmsAuthCodeCreation of (@NonNull final SmsAuthCodeUsage usage) {
        // This is the only entry point, so every instance has a usage.
        return new SmsAuthCodeCreation(usage);
    }

    /** The request code of a usage starts with 1 in declaration order.*/
    private static int codeOf (final SmsAuthCodeUsage usage) {
        // Codes follow declaration order, starting at 1: the first constant sends 1, the third
        // sends 3. Reordering or inserting constants in SmsAuthCodeUsage changes the codes sent to
        // the server.
        return usage.ordinal() + 1;
    }
}
