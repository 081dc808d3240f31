/*
 * Moves media records between a flat JSON layout and the MediaRes, Image and Video types, keeping
 * each value in a nullable, mutable field. The fields are filled by a parse overload or by the
 * setters, then either written to JSON under fixed keys by asJSONObject or turned into domain
 * objects by asMediaRes, asImage and asVideo. Dates are exchanged as epoch milliseconds, durations
 * as seconds, and the media kind as the ordinal of a nested private enum. The static of methods
 * each start from a new instance and call the matching parse.
 */
package com.hikvision.at.res.json;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.at.idea.Id;
import com.hikvision.at.idea.Url;
import com.hikvision.at.res.idea.Image;
import com.hikvision.at.res.idea.Media;
import com.hikvision.at.res.idea.MediaRes;
import com.hikvision.at.res.idea.RemoteRes;
import com.hikvision.at.res.idea.Video;
import com.hikvision.at.util.JSONs;
import com.hikvision.at.util.JsonCaster;
import com.hikvision.lang.ByteLength;
import com.hikvision.math.BigDecimals;
import com.hikvision.time.Duration;
import com.hikvision.time.LocalDateTime;
import com.hikvision.time.Times;
import com.hikvision.util.Objects;
import com.hikvision.util.Optionals;

/**
 * Marked deprecated; the type it takes and returns is MediaRes.Type, and asMediaRes builds a
 * MediaRes.
 */
@Deprecated
public final class JsonMediaRes implements JsonCaster {

    /**
     * Builds instances for generic JSON handling by delegating to of(JSONObject), so the keys
     * required there are required here too.
     */
    public static final @NonNull DefaultCreator<JsonMediaRes> CREATOR = new DefaultCreator<JsonMediaRes>() {

        @Override
        public @NonNull JsonMediaRes createFrom(final @NonNull JSONObject source) {
            return JsonMediaRes.of(source);
        }
    };
    /**
     * Only setId and parse(JSONObject) change it; the Image and Video overloads keep the current
     * value, so instances from of(Image) or of(Video) have no id.
     */
    private @Nullable Id            mId;
    /**
     * Stored as the nested enum, whose ordinal is the code written to and read from JSON.
     */
    private @Nullable Type          mType;
    private @Nullable RemoteRes     mResource;
    private @Nullable Url           mThumbnail;
    private @Nullable LocalDateTime mCreationTime;
    private @Nullable LocalDateTime mStartDateTime;
    private @Nullable LocalDateTime mEndDateTime;
    private @Nullable Duration      mDuration;

    /**
     * All fields are null until a parse call or the setters fill them.
     */
    protected JsonMediaRes() {
    }

    @Override
    public @NonNull JSONObject asJSONObject() {
        final JSONObject jsObject = new JSONObject();
        // Writes null when no type is set, otherwise the ordinal, so IMAGE gives 1.
        jsObject.put("fileType", mType == null ? null : mType.code());
        jsObject.put("id", Optionals.optional(mId)
                .map(Id.toAsLong())
                .orNull());
        // One leading slash is dropped from the stored path, so "/v/clip.mp4" goes out as
        // "v/clip.mp4"; parsing does not put it back.
        jsObject.put("fileName", (mResource != null) ? signatureOf(mResource) : null);
        // These four keys all read the one resource, so they are null together when it is unset.
        jsObject.put("sourceUrl", (mResource != null) ? mResource.getUrl()
                                                                 .asString() : null);
        jsObject.put("originalFileName", (mResource != null) ? mResource.getName() : null);
        jsObject.put("size", (mResource != null) ? mResource.getFileLength()
                                                            .toBytes() : null);
        jsObject.put("thmUrl", Optionals.optional(mThumbnail)
                .map(Url.toAsString())
                .orNull());
        jsObject.put("createTime", Optionals.optional(mCreationTime)
                .map(Times.toAsMillisSinceEpoch())
                .orNull());
        jsObject.put("beginTime", Optionals.optional(mStartDateTime)
                .map(Times.toAsMillisSinceEpoch())
                .orNull());
        jsObject.put("endTime", Optionals.optional(mEndDateTime)
                .map(Times.toAsMillisSinceEpoch())
                .orNull());
        // Converted to seconds and then to a long before writing.
        jsObject.put("timeLength", Optionals.optional(mDuration)
                .map(Duration.toAsSeconds()
                             .andThen(BigDecimals.toAsLong()))
                .orNull());
        return jsObject;
    }

    public @Nullable Id getId() {
        return mId;
    }

    public void setId(final @Nullable Id id) {
        mId = id;
    }

    /**
     * Converts by constant name, which needs a MediaRes.Type constant matching the stored name.
     */
    public @Nullable MediaRes.Type getType() {
        return (mType == null) ? null : mType.asMediaType();
    }

    /**
     * Finds the nested enum constant with the same name as the given type.
     */
    public void setType(final @Nullable MediaRes.Type type) {
        mType = type == null ? null : Type.valueOf(type);
    }

    public @Nullable RemoteRes getResource() {
        return mResource;
    }

    public void setResource(final @Nullable RemoteRes resource) {
        mResource = resource;
    }

    public @Nullable Url getThumbnail() {
        return mThumbnail;
    }

    public void setThumbnail(final @Nullable Url thumbnail) {
        mThumbnail = thumbnail;
    }

    public @Nullable LocalDateTime getCreationTime() {
        return mCreationTime;
    }

    public void setCreationTime(final @Nullable LocalDateTime creationTime) {
        mCreationTime = creationTime;
    }

    public @Nullable LocalDateTime getStartDateTime() {
        return mStartDateTime;
    }

    public void setStartDateTime(final @Nullable LocalDateTime startDateTime) {
        mStartDateTime = startDateTime;
    }

    public @Nullable LocalDateTime getEndDateTime() {
        return mEndDateTime;
    }

    public void setEndDateTime(final @Nullable LocalDateTime endDateTime) {
        mEndDateTime = endDateTime;
    }

    public @Nullable Duration getDuration() {
        return mDuration;
    }

    public void setDuration(final @Nullable Duration duration) {
        mDuration = duration;
    }

    /**
     * setType or a parse call must run first, because the type passes through requireNonNull; the
     * remaining fields go to the builder unchanged, including nulls.
     */
    public @NonNull MediaRes asMediaRes() {
        return MediaRes.builder()
                       .type(Objects.requireNonNull(mType).asMediaType())
                       .resource(mResource)
                       .creationTime(mCreationTime)
                       .thumbnail(mThumbnail)
                       .startDateTime(mStartDateTime)
                       .endDateTime(mEndDateTime)
                       .duration(mDuration)
                       .build();
    }

    /**
     * Both conversions go through asMediaRes, so the Image or Video is made from the same field
     * values.
     */
    public @NonNull Image asImage() {
        return asMediaRes().asImage();
    }

    public @NonNull Video asVideo() {
        return asMediaRes().asVideo();
    }

    public @NonNull JsonMediaRes parse(final @NonNull JSONObject jsonObject) {
        // An absent id key leaves the id null.
        mId = JSONs.optLong(jsonObject, "id").map(Id.toValueOfLong())
                                             .orNull();
        // fileType is read as a plain int, not through an optional lookup like most keys.
        final int typeCode = JSONs.getIntValue(jsonObject, "fileType");
        // The code indexes the enum values directly: 2 gives VIDEO, while a negative code or one
        // above 3 throws ArrayIndexOutOfBoundsException.
        mType       = Type.valueOf(typeCode);
        // The resource is built from the sourceUrl, originalFileName, fileName and size keys.
        mResource   = parseResource(jsonObject);
        mThumbnail  = JSONs.optString(jsonObject, "thmUrl").map(Url.toValueOfSpecification())
                                                           .orNull();
        mCreationTime  = JSONs.optLong(jsonObject, "createTime").map(LocalDateTime.toValueOfMillisSinceEpoch())
                                                                .orNull();
        mStartDateTime = JSONs.optLong(jsonObject, "beginTime").map(LocalDateTime.toValueOfMillisSinceEpoch())
                                                               .orNull();
        mEndDateTime = JSONs.optLong(jsonObject, "endTime").map(LocalDateTime.toValueOfMillisSinceEpoch())
                                                           .orNull();
        // Taken as seconds, the same unit asJSONObject uses for timeLength.
        mDuration = JSONs.optLong(jsonObject, "timeLength").map(Duration.toValueOfSeconds())
                                                           .orNull();
        return this;
    }

    /**
     * Sends images and videos to their own overloads; any other type throws
     * IllegalArgumentException and the fields stay unchanged.
     */
    public @NonNull JsonMediaRes parse(final @NonNull Media media) {
        switch (media.getType()) {
            case IMAGE:
                return this.parse(media.asImage());
            case VIDEO:
                return this.parse(media.asVideo());
            default:
                throw new IllegalArgumentException("Unknown media resource type:" + media.getType());
        }
    }

    public @NonNull JsonMediaRes parse(final @NonNull Image image) {
        mType          = Type.IMAGE;
        mResource      = image.asResource();
        mCreationTime  = image.getCreationTime();
        mThumbnail     = image.optThumbnail().orNull();
        // Cleared so an instance reused after a video keeps none of its time range.
        mStartDateTime = null;
        mEndDateTime   = null;
        mDuration      = null;
        return this;
    }

    public @NonNull JsonMediaRes parse(final @NonNull Video video) {
        mType          = Type.VIDEO;
        mResource      = video.asResource();
        mCreationTime  = video.getCreationTime();
        mThumbnail     = video.optThumbnail().orNull();
        // Both values come from the time bucket, so they are set even if the source media held
        // only one end point and a duration.
        mStartDateTime = video.getTimeBucket()
                              .getStart();
        mEndDateTime = video.getTimeBucket()
                            .getEnd();
        mDuration = video.getDuration();
        return this;
    }

    public static @NonNull JsonMediaRes of(final @NonNull JSONObject jsonObject) {
        return new JsonMediaRes().parse(jsonObject);
    }

    public static @NonNull JsonMediaRes of(final @NonNull Media media) {
        return new JsonMediaRes().parse(media);
    }

    public static @NonNull JsonMediaRes of(final @NonNull Image image) {
        return new JsonMediaRes().parse(image);
    }

    public static @NonNull JsonMediaRes of(final @NonNull Video video) {
        return new JsonMediaRes().parse(video);
    }

    /**
     * sourceUrl is read with get() and is expected to be present; originalFileName falls back to
     * "" and size to ByteLength.ZERO, while fileName has no fallback.
     */
    private static @NonNull RemoteRes parseResource(final @NonNull JSONObject jsonObject) {
        final Url uri   = JSONs.optString(jsonObject, "sourceUrl").map(Url.toValueOfSpecification()).get();
        final String name      = JSONs.optString(jsonObject, "originalFileName").or("");
        final String file      = JSONs.getString(jsonObject, "fileName");
        final ByteLength length = JSONs.optLong(jsonObject, "size").map(ByteLength.toValueOfBytes())
                                                                               .or(ByteLength.ZERO);
        return RemoteRes.builder().url(uri).name(name).file(file).fileLength(length).build();
    }

    /**
     * Removes no more than one leading slash: "" is returned as is and "//y" becomes "/y".
     */
    private static @NonNull String signatureOf(final @NonNull RemoteRes sourceRes) {
        final String file = sourceRes.getFile();
        if (file.length() > 0 && file.charAt(0) == '/') {
            return new StringBuilder(file).deleteCharAt(0).toString();
        } else {
            return file;
        }
    }

    /**
     * The order of the constants sets the JSON codes: UNKNOWN 0, IMAGE 1, VIDEO 2, AUDIO 3. Moving
     * or adding a constant shifts the meaning of existing codes.
     */
    private enum Type {
        UNKNOWN, IMAGE, VIDEO, AUDIO;

        /**
         * Marked deprecated; maps to the MediaRes.Type constant that has the same name.
         */
        @Deprecated
        @Nullable MediaRes.Type asMediaType() {
            return MediaRes.Type.valueOf(name());
        }

        int code() {
            return ordinal();
        }

        /**
         * Relies on the enum's name lookup, which throws IllegalArgumentException for a name with
         * no matching constant.
         */
        static @NonNull Type valueOf(final @NonNull MediaRes.Type type) {
            return valueOf(type.name());
        }

        static @NonNull Type valueOf(final int code) {
            // values() yields a fresh array each call, and the code is used as its index without a
            // bounds check.
            return values()[code];
        }
    }
}
