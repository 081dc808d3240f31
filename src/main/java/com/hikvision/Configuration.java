/*
 * Holds process-wide settings, currently only a debug flag, read from a PropertyTable. Editor
 * collects values in a map, and apply() turns that map into a Configuration and clears the pending
 * static editor. The applied map is remembered, so the next editor that edit() creates starts from
 * those values. The shared instance in Holder is built the first time debug() runs, by applying
 * whatever the pending editor holds at that moment. Edits made through edit() therefore reach
 * debug() only if they are made before its first call.
 */
package com.hikvision;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.hikvision.config.GlobalProperty;
import com.hikvision.config.PropertyTable;

import java.util.Map;

public final class Configuration {

    @NonNull
    private final PropertyTable mTable;

    private final boolean mDebug;

    public Configuration(@NonNull final PropertyTable table) {
        mTable = table;
        // The flag is read from the table once and cached, so isDebug() never consults the table
        // again.
        mDebug = (boolean) table.require(GlobalProperty.of(Property.DEBUG));
    }

    @NonNull
    public PropertyTable export() {
        return mTable;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public static boolean debug() {
        // The first call loads Holder, which applies the pending editor; values edited after that
        // are not seen here.
        return instance().isDebug();
    }

    @NonNull
    public static Editor edit() {
        return Editor.instance();
    }

    @NonNull
    private static Configuration instance() {
        return Holder.INSTANCE;
    }

    public enum Property {

        DEBUG(false);

        @NonNull
        private final Object mDefaultValue;

        Property(@NonNull Object defaultValue) {
            mDefaultValue = defaultValue;
        }

        @NonNull
        public Object defaultValue() {
            return mDefaultValue;
        }
    }

    private interface Holder {

        /**
         * An interface field is implicitly static and final, and it is initialised only when
         * Holder is first touched. After that, another apply() throws unless edit() has created a
         * new editor first.
         */
        @NonNull
        Configuration INSTANCE = Configuration.Editor.instance().apply();
    }

    public static final class Editor {

        /**
         * Starts non-null so the first edit() or Holder load has an editor ready; null means the
         * last editor has already been applied.
         */
        @Nullable
        private static Editor sEditor = new Editor();

        /**
         * Map of the most recently applied editor; instance() copies it into a fresh editor so
         * that earlier settings carry over.
         */
        @Nullable
        private static Map<GlobalProperty, Object> sApplied;

        @NonNull
        private final Map<GlobalProperty, Object> mMap;

        Editor() {
            mMap = new ArrayMap<>();
        }

        @NonNull
        public Configuration apply() {
            // Applying with no pending editor, for example twice in a row without edit() in
            // between, is rejected.
            if (sEditor == null) {
                throw new IllegalStateException("");
            }
            // Clearing the pending editor and recording its map lets the next instance() call
            // build a new editor seeded with these values.
            sEditor = null;
            sApplied = mMap;
            return new Configuration(PropertyTable.of(mMap));
        }

        @NonNull
        public Editor debug(final boolean debug) {
            mMap.put(GlobalProperty.of(Property.DEBUG), debug);
            return this;
        }

        @NonNull
        private static Editor instance() {
            // Example: after apply() with debug(true), edit() returns a new editor whose map
            // already holds DEBUG true.
            if (sEditor == null) {
                sEditor = new Editor();
                if (sApplied != null) {
                    sEditor.mMap.putAll(sApplied);
                }
            }
            return sEditor;
        }
    }
}
