/*
 * Holds process-wide, one-shot settings for this package: debug flag, server URL and connect and
 * read timeouts. Values are collected by a single static Editor. The first call that reaches
 * Holder.INSTANCE (getInstance, any static getter, or Editor.complete) builds the Configuration
 * from the editor, fills in defaults (debug off, 30-second timeouts), and runs the registered
 * consumers. It then discards the editor, so every edit() afterwards throws IllegalStateException.
 * All edits must therefore come before the first read. By default one consumer copies these values
 * into com.hikvision.at.contract.Configuration, together with a connector built from this
 * package's Contracts.
 */
package com.hikvision.at.mc.contract;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.at.contract.Connector;
import com.hikvision.at.contract.ResourceContract;
import com.hikvision.at.http.HttpResponse;
import com.hikvision.at.idea.Url;
import com.hikvision.time.Duration;
import com.hikvision.util.Exceptions;
import com.hikvision.util.Objects;
import com.hikvision.util.Optionals;
import com.hikvision.util.accessor.Accessor;
import com.hikvision.util.function.CompositeConsumer;
import com.hikvision.util.function.Consumer;
import com.hikvision.util.function.DefaultConsumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 兼容配置类。
 */
public final class Configuration {

    private static final boolean DEFAULT_DEBUG = false;

    /**
     * Not editable; getExpectedDataSize always returns 20.
     */
    private static final int DEFAULT_EXPECTED_DATA_SIZE = 20;

    @NonNull
    private static final Duration DEFAULT_TIMEOUT = Duration.ofSeconds(30);

    private final boolean mDebug;
    @NonNull
    private final Url mServerUrl;
    @NonNull
    private final Duration mConnectTimeout;
    @NonNull
    private final Duration mReadTimeout;

    private Configuration(@NonNull Editor editor) {
        // Editor fields are nullable boxes, and null means "not set", so the default applies.
        mDebug = Optionals.optional(editor.mDebug).or(DEFAULT_DEBUG);
        // A missing server URL throws IllegalArgumentException while Holder is being initialised.
        // The JVM reports this to the first caller as ExceptionInInitializerError, and Holder
        // stays unusable for later callers.
        mServerUrl = Optionals.optional(editor.mServerUrl).orThrowFrom(
                Exceptions.toSupplyIllegalArgumentException(
                        "Server url has not been configured."));
        mConnectTimeout = Optionals.optional(editor.mConnectTimeout).or(DEFAULT_TIMEOUT);
        mReadTimeout = Optionals.optional(editor.mReadTimeout).or(DEFAULT_TIMEOUT);
        // Consumers run in registration order, after every field is assigned, so each sees the
        // complete object.
        for (Consumer<Configuration> consumer : editor.mConsumers) {
            consumer.accept(this);
        }
    }

    public boolean debug() {
        return mDebug;
    }

    @NonNull
    public Url serverUrl() {
        return mServerUrl;
    }

    @NonNull
    public Duration connectTimeout() {
        return mConnectTimeout;
    }

    @NonNull
    public Duration readTimeout() {
        return mReadTimeout;
    }

    @NonNull
    public static Configuration getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Each static shortcut goes through getInstance, so calling any of them first freezes the
     * configuration.
     */
    public static boolean isDebug() {
        return getInstance().debug();
    }

    @NonNull
    public static Url getServerUrl() {
        return getInstance().serverUrl();
    }

    @NonNull
    public static Duration getConnectTimeout() {
        return getInstance().connectTimeout();
    }

    @NonNull
    public static Duration getReadTimeout() {
        return getInstance().readTimeout();
    }

    public static int getExpectedDataSize() {
        return DEFAULT_EXPECTED_DATA_SIZE;
    }

    @NonNull
    public static Editor edit() {
        return Editor.getInstance();
    }

    @NonNull
    public static CompositeConsumer<Configuration> toApplyHikAtConfiguration() {
        return HIK_AT_CONFIGURATION_APPLYING;
    }

    /**
     * Raw accessors come from this package's NoHttp-based Contracts.responseAccessorOf. The typed
     * layer comes from the other package's Contracts, not from CompatResultAccessor.
     */
    @NonNull
    private static final Connector DEFAULT_CONNECTOR = new Connector() {
        @NonNull
        @Override
        public <T> Accessor<T> connect(@NonNull ResourceContract<T> contract) {
            final @NonNull Accessor<HttpResponse<String>> accessor = Contracts.responseAccessorOf(contract.getHttpRequest());
            return com.hikvision.at.contract.Contracts.typedResultAccessorOf(accessor, contract.getResultParser());
        }
    };

    /**
     * Registered by every Editor's constructor. It pushes all four values and DEFAULT_CONNECTOR
     * into the other package's configuration editor and applies them.
     */
    @NonNull
    public static final CompositeConsumer<Configuration> HIK_AT_CONFIGURATION_APPLYING = new DefaultConsumer<Configuration>() {
        @Override
        public void accept(@NonNull Configuration configuration) {
            com.hikvision.at.contract.Configuration.edit()
                    .debug(configuration.debug())
                    .serverUrl(configuration.serverUrl())
                    .connectTimeout(configuration.connectTimeout())
                    .readTimeout(configuration.readTimeout())
                    .connecter(DEFAULT_CONNECTOR)
                    .apply();
        }
    };

    /**
     * Interface fields are implicitly static final, so INSTANCE is built lazily on Holder's first
     * use, and the JVM runs that only once.
     */
    private interface Holder {

        @NonNull
        Configuration INSTANCE = Editor.generate();

    }


    public final static class Editor {

        /**
         * A list, so the same consumer added twice runs twice; onCompletedNoLonger removes only
         * the first occurrence.
         */
        @NonNull
        private final List<Consumer<Configuration>> mConsumers = new ArrayList<>();

        @Nullable
        private Boolean mDebug;
        @Nullable
        private Url mServerUrl;
        @Nullable
        private Duration mConnectTimeout;
        @Nullable
        private Duration mReadTimeout;

        @Nullable
        private static Editor sInstance = new Editor();

        private Editor() {
            // Pre-registers the shared consumer; pass Configuration.toApplyHikAtConfiguration() to
            // onCompletedNoLonger to opt out.
            onCompletedThen(Configuration.toApplyHikAtConfiguration());
        }

        /**
         * The first call generates the configuration and ends editing; later calls return the same
         * instance.
         */
        @NonNull
        public Configuration complete() {
            return Holder.INSTANCE;
        }

        @NonNull
        public Editor onCompletedThen(@NonNull Consumer<Configuration> consumer) {
            mConsumers.add(consumer);
            return this;
        }

        @NonNull
        public Editor onCompletedNoLonger(@NonNull Consumer<Configuration> consumer) {
            mConsumers.remove(consumer);
            return this;
        }

        @NonNull
        public Editor debug(boolean debug) {
            mDebug = debug;
            return this;
        }

        @SuppressWarnings("ConstantConditions")
        @NonNull
        public Editor serverUrl(@NonNull Url serverUrl) {
            mServerUrl = Objects.requireNonNull(serverUrl);
            return this;
        }

        @SuppressWarnings("ConstantConditions")
        @NonNull
        public Editor connectTimeout(@NonNull Duration connectTimeout) {
            mConnectTimeout = Objects.requireNonNull(connectTimeout);
            return this;
        }

        @SuppressWarnings("ConstantConditions")
        @NonNull
        public Editor readTimeout(@NonNull Duration readTimeout) {
            mReadTimeout = Objects.requireNonNull(readTimeout);
            return this;
        }

        @NonNull
        static Editor getInstance() {
            // Null only after generate has succeeded, which marks editing as finished.
            if (sInstance == null) {
                throw new IllegalStateException("Edition of " + Configuration.class + " is completed.");
            }
            return sInstance;
        }

        @NonNull
        static Configuration generate() {
            // The editor is cleared only after construction succeeds, so a failed build leaves it
            // in place.
            final Configuration configuration = new Configuration(getInstance());
            sInstance = null;
            return configuration;
        }

    }

}
