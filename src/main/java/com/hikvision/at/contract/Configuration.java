/*
 * Holds the process-wide network settings: the debug flag, the server url, the connect and read
 * timeouts, and the connector that turns a contract into an accessor. Settings are staged on the
 * single shared Editor returned by edit(). The first call to getInstance(), to any static getter
 * or to Editor.apply() loads Holder, which builds the Configuration from that editor and then
 * discards the editor. After that, edit() throws IllegalStateException, so every edit must happen
 * before the first read.
 */
package com.hikvision.at.contract;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.at.idea.Url;
import com.hikvision.time.Duration;
import com.hikvision.util.Exceptions;
import com.hikvision.util.Objects;
import com.hikvision.util.Optionals;
import com.hikvision.util.accessor.Accessor;
import com.hikvision.util.function.Consumer;

import java.util.ArrayList;
import java.util.List;

public final class Configuration {

    private static final boolean DEFAULT_DEBUG = false;

    @NonNull
    private static final Duration DEFAULT_TIMEOUT = Duration.ofSeconds(30);

    private final boolean mDebug;

    @NonNull
    private final Url mServerUrl;

    @NonNull
    private final Duration mConnectTimeout;

    @NonNull
    private final Duration mReadTimeout;

    @NonNull
    private final Connector mConnector;

    /**
     * Used when no connector was set; it sends the contract's request and parses the response with
     * the contract's result parser, through Contracts.typedResultAccessorOf.
     */
    @NonNull
    private static final Connector DEFAULT_CONNECTOR = new Connector() {
        @NonNull
        @Override
        public <T> Accessor<T> connect(@NonNull ResourceContract<T> contract) {
            return Contracts.typedResultAccessorOf(contract.getHttpRequest(), contract.getResultParser());
        }
    };

    /**
     * Unset editor values fall back to defaults: for example, an editor with only a server url
     * yields debug false, 30-second connect and read timeouts and DEFAULT_CONNECTOR. Only the
     * server url is required. Without it this throws, and because this runs inside Holder's
     * initializer, the failure reaches the caller as ExceptionInInitializerError and Holder stays
     * unusable.
     */
    private Configuration(@NonNull Editor editor) {
        this.mDebug = Optionals.optional(editor.mDebug).or(DEFAULT_DEBUG);
        this.mServerUrl = Optionals.optional(editor.mServerUrl)
                .orThrowFrom(Exceptions.toSupplyIllegalArgumentException("Server url has not been configured."));
        this.mConnectTimeout = Optionals.optional(editor.mConnectTimeout)
                .or(DEFAULT_TIMEOUT);
        this.mReadTimeout = Optionals.optional(editor.mReadTimeout)
                .or(DEFAULT_TIMEOUT);
        this.mConnector = Optionals.optional(editor.mConnector)
                .or(DEFAULT_CONNECTOR);
        // Callbacks run after every field is assigned, in the order they were added.
        for (Consumer<Configuration> consumer : editor.mConsumers)
            consumer.accept(this);
    }

    public boolean isDebug() {
        return mDebug;
    }

    @NonNull
    public Url getServerUrl() {
        return mServerUrl;
    }

    @NonNull
    public Duration getConnectTimeout() {
        return mConnectTimeout;
    }

    @NonNull
    public Duration getReadTimeout() {
        return mReadTimeout;
    }

    @NonNull
    public Connector getConnector() {
        return mConnector;
    }

    @NonNull
    public static Configuration getInstance() {
        return Holder.INSTANCE;
    }

    @NonNull
    public static Editor edit() {
        return Editor.getInstance();
    }

    public static boolean debug() {
        return getInstance().isDebug();
    }

    @NonNull
    public static Url serverUrl() {
        return getInstance().getServerUrl();
    }

    @NonNull
    public static Duration connectTimeout() {
        return getInstance().getConnectTimeout();
    }

    @NonNull
    public static Duration readTimeout() {
        return getInstance().getReadTimeout();
    }

    @NonNull
    public static Connector connector() {
        return getInstance().getConnector();
    }

    public static final class Editor {

        @Nullable
        private static Editor sInstance = new Editor();

        @Nullable
        private Boolean mDebug;

        @Nullable
        private Url mServerUrl;

        @Nullable
        private Duration mConnectTimeout;

        @Nullable
        private Duration mReadTimeout;

        @Nullable
        private Connector mConnector;

        /**
         * These callbacks run once, when the Configuration is built from this editor.
         */
        @NonNull
        private final List<Consumer<Configuration>> mConsumers = new ArrayList<>();

        private Editor() {}

        /**
         * Does not build a new object per call: it forces Holder, so the first call builds from
         * this editor and later calls return that same Configuration.
         */
        @NonNull
        public Configuration apply() {
            return Holder.INSTANCE;
        }

        @NonNull
        public Editor onCompletedThen(@NonNull Consumer<Configuration> consumer) {
            mConsumers.add(consumer);
            return this;
        }

        @NonNull
        public Editor onCompletedNoLonger(@NonNull Consumer<Configuration> consumer) {
            // Removes only the first equal callback, so a callback added twice stays registered
            // once.
            mConsumers.remove(consumer);
            return this;
        }

        @NonNull
        public Editor debug(boolean debug) {
            this.mDebug = debug;
            return this;
        }

        @NonNull
        public Editor serverUrl(@NonNull Url serverUrl) {
            this.mServerUrl = Objects.requireNonNull(serverUrl);
            return this;
        }

        @NonNull
        public Editor connectTimeout(@NonNull Duration connectTimeout) {
            this.mConnectTimeout = Objects.requireNonNull(connectTimeout);
            return this;
        }

        @NonNull
        public Editor readTimeout(@NonNull Duration readTimeout) {
            this.mReadTimeout = Objects.requireNonNull(readTimeout);
            return this;
        }

        /**
         * Passing null clears any earlier connector, so DEFAULT_CONNECTOR is used.
         */
        @NonNull
        public Editor connecter(@Nullable Connector connector) {
            this.mConnector = connector;
            return this;
        }

        @NonNull
        static Editor getInstance() {
            if (null == sInstance)
                throw new IllegalStateException("Edition of " + Configuration.class + " is completed.");
            return sInstance;
        }

        /**
         * Reads the shared editor before clearing it, so its values reach the constructor and any
         * later edit() call fails.
         */
        @NonNull
        static Configuration generate() {
            Configuration configuration = new Configuration(getInstance());
            sInstance = null;
            return configuration;
        }

    }

    private interface Holder {

        @NonNull
        Configuration INSTANCE = Editor.generate();

    }

}
