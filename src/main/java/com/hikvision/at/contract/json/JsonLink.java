/*
 * Reads a paged list reply (a total count, a list array and an optional lastId) from a JSON object
 * and converts it into a typed Link or LinkResult, using a caller-supplied caster for the
 * elements. CREATOR builds an instance from a JSONObject. The static to* methods wrap the instance
 * methods as composable functions, and toParseLinkResult chains construction and conversion into
 * one step.
 */
package com.hikvision.at.contract.json;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.at.contract.util.Link;
import com.hikvision.at.contract.util.LinkExpectation;
import com.hikvision.at.contract.util.LinkResult;
import com.hikvision.at.idea.Id;
import com.hikvision.at.util.JSONs;
import com.hikvision.at.util.JsonCaster;
import com.hikvision.math.BigIntegers;
import com.hikvision.util.Optionals;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;
import com.hikvision.util.function.Function;

import java.math.BigInteger;
import java.util.List;

public final class JsonLink {

  public static final @NonNull JsonCaster.DefaultCreator<JsonLink> CREATOR = new JsonCaster.DefaultCreator<JsonLink>() {
    @Override
    public @NonNull JsonLink createFrom(@NonNull final JSONObject source) {
      return new JsonLink(source);
    }
  };

  private final @NonNull BigInteger mTotalDataSize;

  private final @NonNull JSONArray mJSONArray;

  private final @Nullable Id mLastId;

  private JsonLink(@NonNull JSONObject jsonObject) {
    super();

    // The total count comes from the long "total" field and is kept as a BigInteger for the
    // LinkResult.
    mTotalDataSize = JSONs.optLong(jsonObject, "total").map(BigIntegers.toValueOfLong()).get();

    mJSONArray = JSONs.getJSONArray(jsonObject, "list");

    // lastId is only looked at when the list has elements, so {"total":42,"list":[],"lastId":7}
    // yields a null last id and Link.ofUncertain receives null as its node.
    mLastId = mJSONArray.isEmpty() ? null : JSONs.optLong(jsonObject, "lastId").map(Id.toValueOfLong()).orNull();
  }

  public @NonNull <E> Link<E> asTypedLink(@NonNull Function<? super JSONObject, ? extends E> caster) {
    // toAsTypedList applies the caster to the array to build the typed list.
    List<E> list = Optionals.present(mJSONArray).map(JSONs.<E>toAsTypedList(caster)).get();

    return Link.ofUncertain(list, Optionals.optional(mLastId).map(Link.<E>toBuildNodeOfId()).orNull());
  }

  public @NonNull <E> LinkResult<E> asLinkResult(@NonNull Function<? super JSONObject, ? extends E> caster, @NonNull LinkExpectation<E> expectation) {
    // The result combines the caller's expectation, this page as the additional link and the total
    // count read from the JSON.
    return LinkResult.<E>builder().expectation(expectation).additional(asTypedLink(caster)).totalDataSize(mTotalDataSize).build();
  }

  public static @NonNull <E> CompositeFunction<JsonLink, Link<E>> toAsTypedLink(@NonNull final Function<? super JSONObject, ? extends E> caster) {
    return new DefaultFunction<JsonLink, Link<E>>() {

      @Override
      protected @Nullable Link<E> applyValue(@NonNull JsonLink jsonLink) {
        return jsonLink.asTypedLink(caster);
      }

    };
  }

  public static @NonNull <E> CompositeFunction<JSONObject, LinkResult<E>> toParseLinkResult(@NonNull Function<JSONObject, E> caster, @NonNull LinkExpectation<E> connection) {
    return CREATOR.asFunction().andThen(toAsLinkResult(caster, connection));
  }

  public static @NonNull <E> CompositeFunction<JsonLink, LinkResult<E>> toAsLinkResult(@NonNull final Function<? super JSONObject, ? extends E> caster, @NonNull final LinkExpectation<E> expectation) {
    return new DefaultFunction<JsonLink, LinkResult<E>>() {

      @Override
      protected @Nullable LinkResult<E> applyValue(@NonNull JsonLink jsonLink) {
        return jsonLink.asLinkResult(caster, expectation);
      }

    };
  }

}
