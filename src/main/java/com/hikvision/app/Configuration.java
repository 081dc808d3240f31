/*
 * Holds the debug switch, built once from a single static Editor. Calls to edit() only take effect
 * before the first getInstance() or debug() call. That first call loads Holder, which turns the
 * Editor into a Configuration and discards it, so any later edit() throws IllegalStateException.
 */
package com.hikvision.app;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

final class Configuration {

    private interface Holder {

        /**
         * As a field of a nested interface, this is only initialized the first time Holder is
         * accessed.
         */
        @SuppressLint("StaticFieldLeak") @NonNull Configuration INSTANCE = Editor.generate();
    }

    private final boolean mDebug;

    private Configuration(@NonNull Editor source) {

        mDebug = source.mDebug;
    }

    public static @NonNull Configuration getInstance() {

        return Holder.INSTANCE;
    }

    public static @NonNull Editor edit() {

        return Editor.getInstance();
    }

    public static boolean debug() {

        return getInstance().mDebug;
    }

    public static final class Editor {

        @SuppressLint("StaticFieldLeak") private static @Nullable Editor sInstance;

        static {

            sInstance = new Editor();
        }

        private boolean mDebug;

        /*package*/Editor() {

            mDebug = false;
        }

        public @NonNull Editor debug(boolean debug) {

            mDebug = debug;

            return this;
        }

        /*package*/ static @NonNull Editor getInstance() {

            if (sInstance == null) {

                throw new IllegalStateException("Edition of " + Configuration.class
                        + " is completed.");
            }

            return sInstance;
        }

        /*package*/ static @NonNull Configuration generate() {

            final Configuration configuration;

            configuration = new Configuration(getInstance());

            // Clearing the shared editor marks editing as complete for every later getInstance()
            // call.
            sInstance = null;

            return configuration;
        }
    }
}
