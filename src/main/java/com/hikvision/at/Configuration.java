package com.hikvision.at;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.hikvision.config.GlobalProperty;
import com.hikvision.config.PropertyTable;

import java.util.Map;

/**
 * Process-wide configuration backed by a property table. The single instance is built from the
 * shared Editor when it is first used.
 */
public final class Configuration {

    private final boolean mDebug;
    @NonNull
    private final PropertyTable mTable;

    public Configuration(@NonNull PropertyTable table) {
        mTable = table;
        // The cast fails with ClassCastException if the stored DEBUG value is not a Boolean.
        mDebug = (Boolean) table.require(GlobalProperty.of(Property.DEBUG));
    }

    @NonNull
    public PropertyTable export() {
        return mTable;
    }

    public boolean isDebug() {
        return mDebug;
    }

    /**
     * The first call starts Holder, which takes the last applied configuration, or else applies
     * whatever the shared editor holds at that moment.
     */
    public static boolean debug() {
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

        DEBUG(false)
        ;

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

    public static final class Editor {

        @NonNull
        private final Map<GlobalProperty, Object> mMap = new ArrayMap<>();

        @Nullable
        private static Editor sEditor = new Editor();

        @Nullable
        private static Configuration sApplied;

        Editor() {
        }

        @NonNull
        public Configuration apply() {
            // Each editor can be applied only once. After that, edit() hands out a new editor.
            if (null == sEditor)
                throw new IllegalStateException("");
            sEditor = null;
            // This gives a new Configuration, which Holder takes up if it has not been set up yet.
            // Once Holder has been set up, edits no longer change debug().
            sApplied = new Configuration(PropertyTable.of(mMap));
            return sApplied;
        }

        @NonNull
        public Editor debug(boolean debug) {
            mMap.put(GlobalProperty.of(Property.DEBUG), debug);
            return this;
        }

        @NonNull
        private static Editor instance() {
            if (null == sEditor)
                sEditor = new Editor();
            return sEditor;
        }

    }

    private interface Holder {

        /**
         * Evaluated once, when Holder is first used. This takes the last applied configuration,
         * or else uses up the shared editor.
         */
        @NonNull
        Configuration INSTANCE = null != Editor.sApplied ? Editor.sApplied : Editor.instance().apply();

    }

}
