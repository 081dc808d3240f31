/*
 * Describes one paged photo query and turns its JSON reply into a page of Photo values. Each
 * configuring method copies the current instance through the copy constructor and changes one
 * field, so a chain such as empty().sessionId(id).expectDataSize(20) leaves earlier instances
 * unchanged. asMap turns the four fields into request parameters. parse hands the reply to Result,
 * which passes this instance as the link expectation together with a per-photo parser.
 */
package com.hikvision.at.mc.contract.media;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.at.contract.util.Link;
import com.hikvision.at.contract.util.LinkExpectation;
import com.hikvision.at.contract.util.LinkResult;
import com.hikvision.at.idea.Id;
import com.hikvision.at.idea.Url;
import com.hikvision.at.mc.contract.Configuration;
import com.hikvision.at.mc.contract.res.Resources;
import com.hikvision.at.mc.idea.media.Photo;
import com.hikvision.at.res.idea.RemoteRes;
import com.hikvision.at.user.idea.Session;
import com.hikvision.at.util.JSONs;
import com.hikvision.time.LocalDateTime;
import com.hikvision.time.TimeBucket;
import com.hikvision.util.Objects;
import com.hikvision.util.Optionals;
import com.hikvision.util.function.Function;
import com.hikvision.util.function.Mapper;

import java.math.BigInteger;
import java.util.Map;

public final class PhotosAccession extends AbsConnection<PhotosAccession.Result> implements Mapper<PhotosAccession>, Session.IdMutator<PhotosAccession>, LinkExpectation<Photo> {
	
	/**
	 * Used by asMap as the lastId source whenever mPrevious is empty, that is, when the first page
	 * is requested.
	 */
	private static final Id INVALID_ID = Id.of(0);
	
	/**
	 * Page size sent as pageSize; it starts at the configured default and changes only through
	 * expectDataSize.
	 */
	private int mExpectDataSize = Configuration.getExpectedDataSize();
	
	@NonNull
	private Link<Photo> mPrevious = Link.empty();
	
	@Nullable
	private Id mSessionId;
	
	@Nullable
	private TimeBucket mFilterTimeBucket;
	
	
	private PhotosAccession() {
		/* do nothing. */
	}
	
	/**
	 * Copies every field so each mutator below changes just the one it sets; a field added to the
	 * class must also be copied here, or every chained call will reset it. The previous link is
	 * shared by reference, not copied.
	 */
	private PhotosAccession(@NonNull PhotosAccession source) {
		mSessionId = source.mSessionId;
		mExpectDataSize = source.mExpectDataSize;
		mPrevious = source.mPrevious;
		mFilterTimeBucket = source.mFilterTimeBucket;
	}
	
	@Override
	@NonNull
	public <U> U map(@NonNull Function<? super PhotosAccession, ? extends U> function) {
		return function.apply(this);
	}
	
	@Override
	@NonNull
	public PhotosAccession sessionId(@Nullable Id id) {
		PhotosAccession newValue = new PhotosAccession(this);
		newValue.mSessionId = id;
		return newValue;
	}
	
	@Override
	public int getExpectedDataSize() {
		return mExpectDataSize;
	}
	
	@Override
	@NonNull
	public Link<Photo> getExpectedPrevious() {
		return mPrevious;
	}
	
	@Override
	@NonNull
	public PhotosAccession expectDataSize(@IntRange(from = (long) 0) int size) {
		PhotosAccession newValue = new PhotosAccession(this);
		newValue.mExpectDataSize = size;
		return newValue;
	}
	
	@Override
	@NonNull
	public PhotosAccession expectFirstLink() {
		PhotosAccession newValue = new PhotosAccession(this);
		newValue.mPrevious = Link.empty();
		return newValue;
	}
	
	@Override
	@NonNull
	public PhotosAccession expectLinkAfter(@NonNull Link<Photo> previous) {
		PhotosAccession newValue = new PhotosAccession(this);
		newValue.mPrevious = previous;
		return newValue;
	}
	
	@NonNull
	public Link<Photo> getPrevious() {
		return mPrevious;
	}
	
	@Override
	@NonNull
	Map<String, Object> asMap() {
		// sessionId is always put, as null when absent, whereas startTime and endTime are added
		// only when a time bucket is set.
		Map<String, Object> map = new ArrayMap<>();
		//noinspection Guava
		map.put("sessionId", Optionals.optional(mSessionId).map(Id.toAsString()).orNull());
		map.put("pageSize", mExpectDataSize);
		map.put("lastId", (mPrevious.isEmpty() ? INVALID_ID : mPrevious.getTail().getId()).asLong());
		Optionals.optional(mFilterTimeBucket).ifPresent(Media.toPutFilterTimeBucketInto(map));
		return map;
	}
	
	@Override
	@NonNull
	Result parse(@NonNull JSONObject jsonData) {
		return new Result(this, jsonData);
	}
	
	@NonNull
	public PhotosAccession filterTimeBucket(@Nullable TimeBucket filterTimeBucket) {
		PhotosAccession newValue = new PhotosAccession(this);
		newValue.mFilterTimeBucket = filterTimeBucket;
		return newValue;
	}
	
	@NonNull
	static PhotosAccession empty() {
		return new PhotosAccession();
	}
	
	
	public static final class Result implements LinkExpectation.Result<Photo> {
		
		@NonNull
		private final LinkResult<Photo> mResult;
		
		/**
		 * Parsing happens once here; the getters below only read the stored LinkResult.
		 */
		Result(@NonNull PhotosAccession connection, @NonNull JSONObject jsonData) {
			mResult = Media.parseLinkDataResult(connection, jsonData, toParsePhoto());
		}
		
		@Override
		@NonNull
		public Link<Photo> getDataLink() {
			return mResult.getDataLink();
		}

		@Override
		public int getAdditionalDataSize() {
			return mResult.getAdditionalDataSize();
		}

		@Override
		public boolean isThereMoreData() {
			return mResult.isThereMoreData();
		}
		
		@Override
		@NonNull
		public BigInteger getTotalDataSize() {
			return mResult.getTotalDataSize();
		}
		
		
		/**
		 * Builds one Photo from a JSON entry: id and time are unwrapped with get() and treated as
		 * required, with time read as epoch milliseconds, while thmUrl is read with orNull so a
		 * missing one leaves the thumbnail null.
		 */
		@NonNull
		static Photo parsePhoto(@NonNull JSONObject jsonPhoto) {
			Id id = JSONs.optLong(jsonPhoto, "id").map(Id.toValueOfLong()).get();
			RemoteRes sourceRes = Resources.parseRemoteResFrom(jsonPhoto);
			LocalDateTime creationTime = JSONs.optLong(jsonPhoto, "time").map(LocalDateTime.toValueOfMillisSinceEpoch()).get();
			Url thumbnail = JSONs.optString(jsonPhoto, "thmUrl").map(Url.toValueOfSpecification()).orNull();
			return Photo.builder().id(id).sourceRes(sourceRes).creationTime(creationTime).thumbnail(thumbnail).build();
		}
		
		@NonNull
		static Function<JSONObject, Photo> toParsePhoto() {
			return new Function<JSONObject, Photo>() {
				@Override
				@Nullable
				public Photo apply(@Nullable JSONObject t) {
					return parsePhoto(Objects.requireNonNull(t));
				}
			};
		}
		
	}
	
}
