/*
 * Holds configuration values keyed by GlobalProperty and validates every entry through its key's
 * check when a table is built. The merging factory copies an existing table, overlays new entries
 * and revalidates the result, so both factories apply the same checks.
 */
package com.hikvision.config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.util.Collections;
import com.hikvision.util.Objects;
import com.hikvision.util.Optional;
import com.hikvision.util.Optionals;

import java.util.HashMap;
import java.util.Map;

public final class PropertyTable {

    @NonNull
    private final Map<GlobalProperty, Object> mMap;

    private PropertyTable(@NonNull Map<GlobalProperty, ?> map) {
        mMap = Collections.unmodifiableMap(map);
    }

    @Nullable
    public Object get(@NonNull GlobalProperty property) {
        return mMap.get(property);
    }

    @NonNull
    public Optional<Object> opt(@NonNull GlobalProperty property) {
        return Optionals.optional(get(property));
    }

    /**
     * The cast is unchecked, so asking for the wrong T still compiles and fails with
     * ClassCastException where the caller uses the value.
     */
    @NonNull
    public <T> T require(@NonNull GlobalProperty property) {
        @SuppressWarnings("unchecked")
        T value = (T) Objects.requireNonNull(get(property));
        return value;
    }

    @NonNull
    public Map<GlobalProperty, Object> asMap() {
        return mMap;
    }

    @NonNull
    public static PropertyTable of(@NonNull Map<GlobalProperty, ?> map) {
        // Checking stops at the first failing entry, and that entry's exception becomes the cause
        // of the IllegalArgumentException.
        for (Map.Entry<GlobalProperty, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            try {
                entry.getKey().check(value);
            } catch (Exception e) {
                throw new IllegalArgumentException("Cannot put a illegal value:" + value, e);
            }
        }
        return new PropertyTable(map);
    }

    @NonNull
    public static PropertyTable of(@NonNull PropertyTable table, @NonNull Map<GlobalProperty, ?>  map) {
        // Entries in map replace same-keyed entries from table, and the old entries are checked
        // again along with the new ones.
        Map<GlobalProperty, Object> valueMap = new HashMap<>(table.asMap());
        valueMap.putAll(map);
        return of(valueMap);
    }
}
