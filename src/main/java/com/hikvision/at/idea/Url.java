/*
 * Wraps an immutable java.net.URL so it can travel in a Parcel, exposes its parts and derives
 * changed copies. The protocol, host and port setters return this instance when the value is
 * unchanged. Otherwise they call rebuild, which either uses the four-part factory or, when user
 * info or a fragment is present, assembles a full specification string and parses it again. Both
 * factories turn MalformedURLException into IllegalArgumentException, so bad input fails
 * unchecked. The two static functions adapt of(String) and asString for function composition and
 * map null to null.
 */
package com.hikvision.at.idea;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Universal resource locator, URL就是统一资源定位符.
 */
public final class Url implements Parcelable {

    @NonNull
    public static final Creator<Url> CREATOR = new Creator<Url>() {

        @Override
        public Url createFromParcel(@NonNull Parcel in) {
            return new Url(in);
        }

        @Override
        public Url[] newArray(int size) {
            return new Url[size];
        }
    };
    @NonNull
    private final URL mUrl;

    /**
     * @param url not null.
     */
    private Url(@NonNull URL url) {

        mUrl = url;
    }

    private Url(@NonNull Parcel in) {

        // The URL is read with readSerializable and cast, so this must stay in step with
        // writeToParcel, which writes it as a single Serializable and nothing else.
        mUrl = (URL) in.readSerializable();
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    @CallSuper
    public void writeToParcel(@NonNull Parcel dest, int flags) {

        dest.writeSerializable(mUrl);
    }

    @Override
    @NonNull
    public String toString() {

        return asString();
    }

    @NonNull
    public String getProtocol() {

        return mUrl.getProtocol();
    }

    @NonNull
    public String getHost() {

        return mUrl.getHost();
    }

    public int getPort() {

        // This is -1 when the URL has no explicit port, as java.net.URL reports it; rebuild treats
        // -1 the same way and leaves the port out of the specification.
        return mUrl.getPort();
    }

    @NonNull
    public String getFile() {

        return mUrl.getFile();
    }

    @NonNull
    public String asString() {

        return mUrl.toString();
    }

    @NonNull
    public Url protocol(@NonNull String protocol) {

        // Returns this instance when nothing changes; otherwise rebuilds from protocol, user info,
        // host, port, file and fragment. getFile() keeps the query, so "/a?b=1" survives the rebuild.
        return protocol.equals(getProtocol()) ? this : (rebuild(protocol, getHost(), getPort()));
    }

    @NonNull
    private Url rebuild(@NonNull String protocol, @NonNull String host, int port) {

        final String userInfo = mUrl.getUserInfo();
        final String ref = mUrl.getRef();
        if (null == userInfo && null == ref) {
            return of(protocol, host, port, getFile());
        }
        final StringBuilder spec = new StringBuilder(protocol).append("://");
        if (null != userInfo) {
            spec.append(userInfo).append('@');
        }
        // A host that contains a colon but does not start with a bracket is treated as an IPv6
        // literal and bracketed, so "::1" becomes "[::1]" and its colons are not read as a port
        // separator.
        spec.append(host.indexOf(':') >= 0 && !host.startsWith("[") ? "[" + host + "]" : host);
        if (-1 != port) {
            spec.append(':').append(port);
        }
        // getFile() already includes the query, so only the fragment still has to be appended
        // after it.
        spec.append(getFile());
        if (null != ref) {
            spec.append('#').append(ref);
        }
        return of(spec.toString());
    }

    @NonNull
    public Url host(@NonNull String host) {

        return host.equals(getHost()) ? this : (rebuild(getProtocol(), host, getPort()));
    }

    @NonNull
    public Url port(int port) {

        return port == getPort() ? this : (rebuild(getProtocol(), getHost(), port));
    }

    @NonNull
    public Url file(@NonNull String file) {

        // This goes straight to the four-part factory with the current protocol, host and port
        // instead of through rebuild.
        return file.equals(getFile()) ? this : (of(getProtocol(), getHost(), getPort(), file));
    }

    /**
     * @param specification {@link URL#URL(String)}
     */
    @NonNull
    public static Url of(@NonNull String specification) {

        try {

            final URL url = new URL(specification);
            return new Url(url);

        } catch (MalformedURLException e) {

            // The parse failure is kept as the cause, so the original message survives.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * @param protocol {@link URL#URL(String, String, int, String)}
     * @param host     {@link URL#URL(String, String, int, String)}
     * @param port     {@link URL#URL(String, String, int, String)}
     * @param file     {@link URL#URL(String, String, int, String)}
     */
    @SuppressWarnings("ConstantConditions")
    @NonNull
    public static Url of(@Nullable String protocol, @Nullable String host,
                         int port, @Nullable String file) {

        try {

            return new Url(new URL(protocol, host, port, file));

        } catch (MalformedURLException e) {

            throw new IllegalArgumentException(e);
        }
    }

    @NonNull
    public static CompositeFunction<String, Url> toValueOfSpecification() {

        return new DefaultFunction<String, Url>() {

            @Override
            @Nullable
            public Url apply(@Nullable String specification) {
                // A null specification passes through as null; any other string goes through
                // of(String) and may throw IllegalArgumentException.
                return (null == specification) ? null : (of(specification));
            }
        };
    }

    @NonNull
    public static CompositeFunction<Url, String> toAsString() {

        return new DefaultFunction<Url, String>() {

            @Override
            @Nullable
            public String apply(@Nullable Url url) {
                return (null == url) ? null : (url.asString());
            }
        };
    }
}
