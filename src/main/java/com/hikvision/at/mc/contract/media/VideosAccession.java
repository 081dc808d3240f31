/*
 * Describes one paged video query and turns its JSON reply into a page of Video values. Every
 * configuring method copies the current instance through the copy constructor and changes one
 * field, so chained calls never alter the instance they start from. asMap turns session id, page
 * size, previous link and optional time bucket into request parameters. parse passes the reply and
 * this instance, acting as the link expectation, to Result, which parses each entry with
 * parseVideo.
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
import com.hikvision.at.mc.idea.media.Video;
import com.hikvision.at.res.idea.RemoteRes;
import com.hikvision.at.user.idea.Session;
import com.hikvision.at.util.JSONs;
import com.hikvision.time.Duration;
import com.hikvision.time.LocalDateTime;
import com.hikvision.time.TimeBucket;
import com.hikvision.util.Objects;
import com.hikvision.util.Optionals;
import com.hikvision.util.function.Function;
import com.hikvision.util.function.Mapper;

import java.math.BigInteger;
import java.util.Map;

public final class VideosAccession extends AbsConnection<VideosAccession.Result> implements Mapper<VideosAccession>, Session.IdMutator<VideosAccession>, LinkExpectation<Video> {
	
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
	private Link<Video> mPrevious = Link.empty();
	
	@Nullable
	private Id mSessionId;
	
	@Nullable
	private TimeBucket mFilterTimeBucket;
	
	
	private VideosAccession() {
		/* do nothing. */
	}
	
	/**
	 * Copies every field so each mutator changes only the one it sets; a new field that is not
	 * copied here would be reset by every chained call. The previous link is shared by reference.
	 */
	private VideosAccession(@NonNull VideosAccession source) {
		mSessionId = source.mSessionId;
		mExpectDataSize = source.mExpectDataSize;
		mPrevious = source.mPrevious;
		mFilterTimeBucket = source.mFilterTimeBucket;
	}
	
	@Override
	@NonNull
	public <U> U map(@NonNull Function<? super VideosAccession, ? extends U> function) {
		return function.apply(this);
	}
	
	@Override
	@NonNull
	public VideosAccession sessionId(@Nullable Id id) {
		VideosAccession newValue = new VideosAccession(this);
		newValue.mSessionId = id;
		return newValue;
	}
	
	@Override
	public int getExpectedDataSize() {
		return mExpectDataSize;
	}
	
	@Override
	@NonNull
	public VideosAccession expectLinkAfter(@NonNull Link<Video> previous) {
		VideosAccession newValue = new VideosAccession(this);
		newValue.mPrevious = previous;
		return newValue;
	}
	
	@Override
	@NonNull
	public VideosAccession expectDataSize(@IntRange(from = (long) 0) int size) {
		VideosAccession newValue = new VideosAccession(this);
		newValue.mExpectDataSize = size;
		return newValue;
	}
	
	@Override
	@NonNull
	public VideosAccession expectFirstLink() {
		// Clearing the previous link makes asMap send the INVALID_ID value as lastId, so paging
		// starts again from the first page.
		VideosAccession newValue = new VideosAccession(this);
		newValue.mPrevious = Link.empty();
		return newValue;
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
	public Link<Video> getExpectedPrevious() {
		return mPrevious;
	}
	
	@Override
	@NonNull
	Result parse(@NonNull JSONObject jsonData) {
		return new Result(this, jsonData);
	}
	
	@NonNull
	public VideosAccession filterTimeBucket(@Nullable TimeBucket filterTimeBucket) {
		VideosAccession newValue = new VideosAccession(this);
		newValue.mFilterTimeBucket = filterTimeBucket;
		return newValue;
	}
	
	@NonNull
	static VideosAccession empty() {
		return new VideosAccession();
	}
	
	
	public static final class Result implements LinkExpectation.Result<Video> {
		
		@NonNull
		private final LinkResult<Video> mResult;
		
		/**
		 * Parsing happens once here; the getters below only read the stored LinkResult.
		 */
		Result(@NonNull VideosAccession connection, @NonNull JSONObject jsonData) {
			mResult = Media.parseLinkDataResult(connection, jsonData, toParseVideo());
		}
		
		@Override
		@NonNull
		public Link<Video> getDataLink() {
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
		 * id and time are unwrapped with get() and treated as required, with time read as epoch
		 * milliseconds, while timeLen and thmUrl use orNull, leaving duration or thumbnail null
		 * when missing.
		 */
		@NonNull
		static Video parseVideo(@NonNull JSONObject jsonVideo) {
			Id id = JSONs.optLong(jsonVideo, "id").map(Id.toValueOfLong()).get();
			RemoteRes sourceRes = Resources.parseRemoteResFrom(jsonVideo);
			// timeLen is read as a number of seconds, so a value of 90 becomes a 90-second
			// duration.
			Duration duration = JSONs.optLong(jsonVideo, "timeLen").map(Duration.toValueOfSeconds()).orNull();
			LocalDateTime creationTime = JSONs.optLong(jsonVideo, "time").map(LocalDateTime.toValueOfMillisSinceEpoch()).get();
			Url thumbnail = JSONs.optString(jsonVideo, "thmUrl").map(Url.toValueOfSpecification()).orNull();
			return Video.builder().id(id).sourceRes(sourceRes).duration(duration).creationTime(creationTime).thumbnail(thumbnail).build();
		}
		
		@NonNull
		static Function<JSONObject, Video> toParseVideo() {
			return new Function<JSONObject, Video>() {
				@Nullable
				@Override
				public Video apply(@Nullable JSONObject t) {
					return parseVideo(Objects.requireNonNull(t));
				}
			};
		}
		
	}
	
}
