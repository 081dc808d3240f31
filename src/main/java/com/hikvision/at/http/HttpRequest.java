package com.hikvision.at.http;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.at.idea.Url;
import com.hikvision.os.Parcels;
import com.hikvision.time.Duration;
import com.hikvision.util.Objects;

/**
 * Immutable request description. Each change returns a copy built through Builder, and the request
 * can travel in a Parcel.
 */
public final class HttpRequest implements Parcelable {

    @NonNull
    public static final Creator<HttpRequest> CREATOR = new Creator<HttpRequest>() {
        @Override
        public HttpRequest createFromParcel(@NonNull Parcel in) {
            return new HttpRequest(in);
        }

        @Override
        public HttpRequest[] newArray(int size) {
            return new HttpRequest[size];
        }
    };

    @NonNull
    private static final Duration DEFAULT_TIMEOUT = Duration.ofSeconds(15);

    /**
     * The whole request url.
     */
    @NonNull
    private final Url mUrl;

    /**
     * The request method.
     */
    @NonNull
    private final HttpMethod mMethod;

    /**
     * The request param.
     */
    @NonNull
    private final HttpParam mParam;

    /**
     * The connect timeout.
     */
    @NonNull
    private final Duration mConnectTimeout;

    /**
     * The read timeout.
     */
    @NonNull
    private final Duration mReadTimeout;

    /**
     * The {@code Builder} constructor.
     *
     * @param builder the builder
     */
    private HttpRequest(@NonNull Builder builder) {
        // The builder has no default url or method, so build fails unless both were set.
        mUrl = Objects.requireNonNull(builder.mUrl);
        mMethod = Objects.requireNonNull(builder.mMethod);
        mParam = Objects.requireNonNull(builder.mParam);

        // Zero passes this check; only negative durations are rejected.
        int compareResult = builder.mConnectTimeout.compareTo(Duration.ZERO);
        if (compareResult < 0) {
            throw new IllegalArgumentException("Connect timeout should not less than 0.");
        }
        mConnectTimeout = builder.mConnectTimeout;

        compareResult = builder.mReadTimeout.compareTo(Duration.ZERO);
        if (compareResult < 0) {
            throw new IllegalArgumentException("Read timeout should not less than 0.");
        }
        mReadTimeout = builder.mReadTimeout;
    }

    /**
     * Read order must match writeToParcel exactly. Values read here bypass the checks in the
     * builder constructor.
     */
    private HttpRequest(Parcel in) {
        mUrl = in.readParcelable(Url.class.getClassLoader());
        mMethod = (HttpMethod) Parcels.readEnumValue(in);
        mParam = in.readParcelable(HttpParam.class.getClassLoader());
        mConnectTimeout = in.readParcelable(Duration.class.getClassLoader());
        mReadTimeout = in.readParcelable(Duration.class.getClassLoader());
    }

    /**
     * Write this object to {@code Parcel}.
     *
     * @param dest  parcel
     * @param flags flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor.
        dest.writeParcelable(mUrl, flags);
        Parcels.writeEnumValue(dest, mMethod);
        dest.writeParcelable(mParam, flags);
        dest.writeParcelable(mConnectTimeout, flags);
        dest.writeParcelable(mReadTimeout, flags);
    }

    /** Describe the kinds of special objects contained in this Parcelable instance's marshaled representation. */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Return the url {@code Url}.
     *
     * @return The whole url.
     */
    @NonNull
    public Url getUrl() {
        return mUrl;
    }

    /**
     * Return the method {@link HttpMethod http method}.
     *
     * @return The http method.
     */
    @NonNull
    public HttpMethod getMethod() {
        return mMethod;
    }

    /**
     * Return the params {@code HttpParam}.
     *
     * @return The params.
     */
    @NonNull
    public HttpParam getParam() {
        return mParam;
    }

    /**
     * Return the connect timeout {@link Duration}.
     *
     * @return The connect timeout.
     */
    @NonNull
    public Duration getConnectTimeout() {
        return mConnectTimeout;
    }

    /**
     * Return the read timeout {@link Duration}.
     *
     * @return The read timeout.
     */
    @NonNull
    public Duration getReadTimeout() {
        return mReadTimeout;
    }

    /**
     * Replace the {@code url} to the copy of current {@code HttpRequest}.
     *
     * @param url {@link Url url}.
     *
     * @return The {@code HttpRequest}.
     */
    @NonNull
    public HttpRequest url(@NonNull Url url) {
        // Copies every field into a fresh builder, so this request stays unchanged and only the
        // returned copy differs. Validation runs again in build.
        return new Builder(this).url(url).build();
    }

    /**
     * Replace the {@code method} to the copy of current {@code HttpRequest}.
     *
     * @param method  {@link HttpMethod http method}.
     *
     * @return The {@code HttpRequest}.
     */
    @NonNull
    public HttpRequest method(@NonNull HttpMethod method) {
        return new Builder(this).method(method).build();
    }

    /**
     * Replace the {@code param} to the copy of current {@code HttpRequest}.
     *
     * @param param  {@link HttpParam http params}.
     *
     * @return The {@code HttpRequest}.
     */
    @NonNull
    public HttpRequest param(@NonNull HttpParam param) {
        return new Builder(this).param(param).build();
    }

    /**
     * Replace the {@code connectTimeout} to the copy of current {@code HttpRequest}.
     *
     * @param connectTimeout  {@link Duration connect timeout}.
     *
     * @return The {@code HttpRequest}.
     */
    @NonNull
    public HttpRequest connectTimeout(@NonNull Duration connectTimeout) {
        return new Builder(this).connectTimeout(connectTimeout).build();
    }

    /**
     * Replace the {@code readTimeout} to the copy of current {@code HttpRequest}.
     *
     * @param readTimeout  {@link Duration read timeout}.
     *
     * @return The {@code HttpRequest}.
     */
    @NonNull
    public HttpRequest readTimeout(@NonNull Duration readTimeout) {
        return new Builder(this).readTimeout(readTimeout).build();
    }

    /**
     * Create new {@link Builder builder}.
     *
     * @return new {@link Builder builder}.
     */
    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * The builder class for {@link HttpRequest HttpRequest}.
     */
    public static
    final class Builder {
        /**
         * The {@link Url url}.
         */
        @Nullable
        private Url mUrl;

        /**
         * The {@link HttpMethod http method}.
         */
        @Nullable
        private HttpMethod mMethod;

        /**
         * The {@link HttpParam http params}.
         */
        @NonNull
        private HttpParam mParam = HttpParam.empty();

        /**
         * The connect timeout.
         */
        @NonNull
        private Duration mConnectTimeout = DEFAULT_TIMEOUT;

        /**
         * The read timeout.
         */
        @NonNull
        private Duration mReadTimeout = DEFAULT_TIMEOUT;

        /**
         * Starts with empty params and 15 second timeouts, but no url or method.
         */
        Builder() {

        }

        /**
         * Copies all fields, so the copy methods above change one value and keep the rest.
         */
        Builder(@NonNull HttpRequest request) {
            mUrl = request.mUrl;
            mMethod = request.mMethod;
            mParam = request.mParam;
            mConnectTimeout = request.mConnectTimeout;
            mReadTimeout = request.mReadTimeout;
        }

        /**
         * Build a new {@link HttpRequest HttpRequest}.
         *
         * @return {@code HttpRequest}.
         */
        @NonNull
        public HttpRequest build() {
            return new HttpRequest(this);
        }

        /**
         * Sets the {@link Url url}.
         *
         * @param url the {@link Url url}
         *
         * @return this builder
         */
        @NonNull
        public Builder url(@Nullable Url url) {
            // Null is accepted here but rejected later by build.
            mUrl = url;
            return this;
        }

        /**
         * Sets the {@link HttpMethod http method}.
         *
         * @param method the {@link HttpMethod http method}
         *
         * @return this builder
         */
        @NonNull
        public Builder method(@Nullable HttpMethod method) {
            mMethod = method;
            return this;
        }

        /**
         * Sets the {@link HttpParam http params}.
         *
         * @param param the {@link HttpParam http params}
         *
         * @return this builder
         */
        @NonNull
        public Builder param(@NonNull HttpParam param) {
            // Unlike url and method, param and the timeouts reject null right away, keeping their
            // defaults non-null.
            mParam = Objects.requireNonNull(param);
            return this;
        }

        /**
         * Sets the {@link Duration connect timeout}.
         *
         * @param connectTimeout the {@link Duration connect timeout}
         *
         * @return this builder
         */
        @NonNull
        public Builder connectTimeout(@NonNull Duration connectTimeout) {
            // Negative durations are accepted here and rejected only by build.
            mConnectTimeout = Objects.requireNonNull(connectTimeout);
            return this;
        }

        /**
         * Sets the {@link Duration read timeout}.
         *
         * @param readTimeout the {@link Duration read timeout}
         *
         * @return this builder
         */
        @NonNull
        public Builder readTimeout(@NonNull Duration readTimeout) {
            mReadTimeout = Objects.requireNonNull(readTimeout);
            return this;
        }
    }

}
