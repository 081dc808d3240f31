package com.hikvision.at.mc.contract.res;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.at.idea.Url;
import com.hikvision.at.res.idea.RemoteRes;
import com.hikvision.at.util.JSONs;
import com.hikvision.lang.ByteLength;
import com.hikvision.util.Objects;
import com.hikvision.util.function.Function;
import com.hikvision.util.function.Mapper;

import java.util.Map;

/**
 * Represents a resource creation sent to the remote server.
 * <p>
 * This is an immutable class, and instances are thread-safe.
 *
 * @see ConnectionProvider#toCreateRemoteRes(ResourceUsage)
 */
@SuppressWarnings({"WeakerAccess"})
public final class ResourceCreation extends AbsConnection<ResourceCreation.Result>
        implements Mapper<ResourceCreation> {
    @NonNull
    private final ResourceUsage mUsage;
    @Nullable
    private String mName;
    @Nullable
    private ByteLength mFileLength;

    private ResourceCreation(@NonNull final ResourceUsage usage) {
        mUsage = usage;
    }

    private ResourceCreation(@NonNull final ResourceCreation source) {
        // Every field must be copied here, or name() and fileLength() would lose it on the new
        // instance.
        mUsage = source.mUsage;
        mName = source.mName;
        mFileLength = source.mFileLength;
    }

    // MARK: - Mapper

    @Override
    @NonNull
    public <U> U map(@NonNull final Function<? super ResourceCreation, ? extends U> function) {
        return function.apply(this);
    }

    // MARK: - AbsConnection

    @Override
    @NonNull
    Map<String, Object> asMap() {
        final Map<String, Object> map = new ArrayMap<>();
        // Only the usage is sent. Name and file length stay local and are used only to fill the
        // parsed result.
        map.put("businessType", codeOf(mUsage));
        return map;
    }

    @NonNull
    @Override
    Result parse(@NonNull final JSONObject jsonData) {
        return new Result(this, jsonData);
    }

    /**
     * Creates a new instance with the specified name.
     * <p>
     * This operation will overwrite any old arrangement. Note that this does not
     * change the current instance. Rather this method will clone a new instance,
     * and then perform the operation based on it.
     *
     * @param name file name with extension, eg. {@code image.png}
     * @return the new instance rather than {@code this}
     */
    @NonNull
    public ResourceCreation name(@NonNull final String name) {
        final ResourceCreation newValue = new ResourceCreation(this);
        // Fields are set only on the fresh copy before it is returned, so an instance never
        // changes once handed out.
        newValue.mName = Objects.requireNonNull(name, "name");
        return newValue;
    }

    /**
     * Creates a new instance with the specified file length.
     * <p>
     * This operation will overwrite any old arrangement. Note that this does not
     * change the current instance. Rather this method will clone a new instance,
     * and then perform the operation based on it.
     *
     * @param fileLength file length
     * @return the new instance rather than {@code this}
     */
    @NonNull
    @SuppressWarnings("WeakerAccess")
    public ResourceCreation fileLength(@NonNull final ByteLength fileLength) {
        final ResourceCreation newValue = new ResourceCreation(this);
        newValue.mFileLength = Objects.requireNonNull(fileLength, "fileLength");
        return newValue;
    }

    @NonNull
    static ResourceCreation of(@NonNull final ResourceUsage usage) {
        Objects.requireNonNull(usage, "usage");
        return new ResourceCreation(usage);
    }

    private static int codeOf(final ResourceUsage usage) {
        // The code depends on declaration order: the first ResourceUsage constant sends 1 and the
        // second sends 2. Reordering or inserting constants changes what the server receives.
        return usage.ordinal() + 1;
    }

    /**
     * The result of the resource creation.
     * <p>
     * This is an immutable class, and instances are thread-safe.
     *
     * @see ResourceCreation
     */
    public static final class Result {
        @NonNull
        private final RemoteRes mRemoteRes;

        Result(@NonNull final ResourceCreation connection, @NonNull final JSONObject jsonData) {
            // name() and fileLength() must both have been called before the response is parsed.
            // Otherwise this throws NullPointerException, which AbsConnection.parse rethrows as
            // ParseException.
            final String name = Objects.requireNonNull(connection.mName, "name");
            final ByteLength fileLength = Objects.requireNonNull(connection.mFileLength, "fileLength");
            mRemoteRes = parseRemoteRes(jsonData)
                    .name(name)
                    .fileLength(fileLength)
                    .build();
        }

        /**
         * Returns the new-created remote resource.
         *
         * @return the new-created remote resource
         */
        @NonNull
        public RemoteRes getRemoteRes() {
            return mRemoteRes;
        }

        @NonNull
        public static RemoteRes.Builder parseRemoteRes(@NonNull final JSONObject jsonRemoteRes) {
            // Returns a builder holding only the URL and file, so the caller must add the name and
            // file length before build().
            Objects.requireNonNull(jsonRemoteRes, "jsonRemoteRes");
            final Url url = JSONs.optString(jsonRemoteRes, "host")
                    .map(Url.toValueOfSpecification())
                    .get();
            final String file = JSONs.getString(jsonRemoteRes, "fileName");
            JSONs.getJSONObject(jsonRemoteRes, "paramsMap");
            return RemoteRes.builder()
                    .url(url)
                    .file(file);
        }
    }
}
