/*
 * Static helpers shared by the photo and video accession classes: an entry point to the connection
 * provider, a pass-through for parsing paged link results, and a consumer that writes a time
 * bucket into a request parameter map.
 */
package com.hikvision.at.mc.contract.media;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.at.contract.util.LinkExpectation;
import com.hikvision.at.contract.util.LinkResult;
import com.hikvision.at.contract.util.Utils;
import com.hikvision.lang.UnsupportedInstantiationException;
import com.hikvision.time.TimeBucket;
import com.hikvision.time.Times;
import com.hikvision.util.function.Consumer;
import com.hikvision.util.function.Function;

import java.util.Map;

public final class Media {
	
	/**
	 * Throws instead of constructing, so the class serves only as a holder of static members.
	 */
	private Media() throws UnsupportedInstantiationException {
		throw new UnsupportedInstantiationException(getClass() + " cannot be instantiated.");
	}
	
	@NonNull
	public static ConnectionProvider connections() {
		return ConnectionProvider.getInstance();
	}
	
	
	static <E> LinkResult<E> parseLinkDataResult(@NonNull LinkExpectation<E> expectation, @NonNull JSONObject jsonData,
												 @NonNull Function<? super JSONObject, ? extends E> dataParser) {
		return Utils.parseLinkDataResult(expectation, jsonData, dataParser);
	}
	
	/**
	 * Writes the bucket's start and end as epoch milliseconds under startTime and endTime,
	 * replacing any earlier values for those keys in dst.
	 */
	@NonNull
	static Consumer<TimeBucket> toPutFilterTimeBucketInto(@NonNull final Map<String, Object> dst) {
		return new Consumer<TimeBucket>() {
			@Override
			public void accept(@NonNull TimeBucket t) {
				dst.put("startTime", Times.millisSinceEpoch(t.getStart()));
				dst.put("endTime", Times.millisSinceEpoch(t.getEnd()));
			}
		};
	}
	
}
