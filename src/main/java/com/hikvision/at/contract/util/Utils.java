/*
 * Static helpers that turn a paged JSON response into a LinkResult; the class cannot be
 * instantiated because its private constructor throws.
 */
package com.hikvision.at.contract.util;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.at.idea.Id;
import com.hikvision.at.util.JSONs;
import com.hikvision.lang.UnsupportedInstantiationException;
import com.hikvision.math.BigIntegers;
import com.hikvision.util.Objects;
import com.hikvision.util.function.Function;

import java.math.BigInteger;
import java.util.List;

public abstract class Utils {

    private Utils() throws UnsupportedInstantiationException {
        throw new UnsupportedInstantiationException(getClass() + " cannot be instantiated.");
    }

    @NonNull
    public static <E> LinkResult<E> parseLinkDataResult(
            @NonNull final LinkExpectation<E> expectation,
            @NonNull JSONObject jsonObject,
            @NonNull Function<? super JSONObject, ? extends E> parser) {
        Objects.requireNonNull(expectation, "expectation");
        Objects.requireNonNull(jsonObject, "jsonObject");
        Objects.requireNonNull(parser, "parser");

        // Each object in the "list" array is converted with parser. lastId becomes an id-only tail
        // only when the list is non-empty, because an empty link must not have a tail.
        List<E> list = JSONs.optJSONArray(jsonObject, "list")
                .map(JSONs.<E>toAsTypedList(parser)).get();
        Link.Node<E> tail = list.isEmpty() ? null :
                JSONs.optLong(jsonObject, "lastId")
                        .map(Id.toValueOfLong().andThen(Link.<E>toBuildNodeOfId()))
                        .get();
        BigInteger totalDataSize = JSONs.optLong(jsonObject, "total")
                .map(BigIntegers.toValueOfLong()).get();
        // The deprecated data and tail setters are used here, so build passes them to
        // Link.ofUncertain, which checks that a non-empty list has a tail and an empty one has
        // none.
        return LinkResult.<E>builder().expectation(expectation)
                .data(list).tail(tail)
                .totalDataSize(totalDataSize)
                .build();
    }
}
