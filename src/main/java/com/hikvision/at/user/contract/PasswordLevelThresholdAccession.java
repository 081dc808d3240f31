package com.hikvision.at.user.contract;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.at.user.idea.PasswordLevel;
import com.hikvision.at.util.JSONs;
import com.hikvision.util.Collections;
import com.hikvision.util.Objects;
import com.hikvision.util.function.Function;

import java.util.Map;

/**
 * The catalog end point of password level threshold accession invoker.
 * @see Result#getThreshold()
 */
public final class PasswordLevelThresholdAccession extends AbsConnection<PasswordLevelThresholdAccession.Result> {
    //////////////////////////////////////////////////
    /**
     * Returns an empty map.
     * @return a empty map which implies no request parameter.
     */
    @NonNull
    @Override
    Map<String, Object> asMap () {
        // The threshold is requested with no parameters, so the request map is always empty.
        return Collections.emptyMap();
    }

    /**
     * Parses JSON data to get the password level threshold in the <code>Result</code>.
     * @param jsonData the JSON data inner the accession.
     * @return a result that contains the password level threshold.
     * @see Result
     */
    @NonNull
    @Override
    Result parse (@NonNull final JSONObject jsonData) {
        return new Result(jsonData);
    }

    //////////////////////////////////////////////////
    /**
     * The password level threshold accession result.
     */
    public static final class Result {
        /** The password level threshold in the result.*/
        @NonNull
        private final PasswordLevel mThreshold;

        /**
         * Created by the accession which specifies this class to result.
         * A client does not create a instance.
         * @param jsonData the JSON data inner a JSON result to fill password level threshold value.
         */
        Result (@NonNull final JSONObject jsonData) {
            // The level comes from the integer "llopsCode" field of the response. The field is
            // declared non-null, so a missing code or one with no matching level is not replaced
            // by a default here.
            mThreshold = JSONs.optInteger(jsonData, "llopsCode")
                .map(toAsPasswordLevel())
                .get();
        }

        /**
         * Returns the password level threshold in this result.
         * @return a non-null password level threshold.
         */
        @NonNull
        public PasswordLevel getThreshold () {
            return mThreshold;
        }

        /**
         * Builds the mapping from the server's integer code to a PasswordLevel. A new function is
         * created on each call.
         */
        @NonNull
        private static Function<Integer, PasswordLevel> toAsPasswordLevel () {
            return new Function<Integer, PasswordLevel>() {
                @Nullable
                @Override
                public PasswordLevel apply (@Nullable final Integer value) {
                    // A null code is rejected before the lookup, so no level is ever looked up
                    // from null. Which constant a code picks is decided by Objects.enumOf.
                    return Objects.enumOf(PasswordLevel.class, Objects.requireNonNull(value));
                }
            };
        }
    }

    //////////////////////////////////////////////////
    private PasswordLevelThresholdAccession () {}

    /**
     * The initial factory method to create a password level threshold accession object.
     * @return non-null built password level threshold accession object.
     */
    @NonNull
    static PasswordLevelThresholdAccession ofInit () {
        return new PasswordLevelThresholdAccession();
    }
}
