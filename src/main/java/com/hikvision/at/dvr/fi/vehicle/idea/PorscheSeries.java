/*
 * Lists the series constants that Brand.PORSCHE expands to. CAYENNE, MACAN and PANAMERA each use
 * the two-argument constructor, so each has an explicit name Text and a description Text, and
 * isDescriptionPresent is true for every one.
 */
package com.hikvision.at.dvr.fi.vehicle.idea;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.res.Text;
import com.hikvision.util.Objects;

public enum PorscheSeries implements Series {
    CAYENNE(Text.of("卡宴"), Text.of("Cayenne")),
    MACAN(Text.of("玛坎"), Text.of("Macan")),
    PANAMERA(Text.of("帕拉梅拉"), Text.of("Panamera"));

    @NonNull
    private final Text mName;
    @Nullable
    private final Text mDescription;

    PorscheSeries() {
        // Not used by any declared constant; a constant declared without arguments would get its
        // constant name as Text and no description.
        mName = Text.of(name());
        mDescription = null;
    }

    PorscheSeries(@NonNull Text name) {
        mName = name;
        mDescription = null;
    }

    PorscheSeries(@NonNull Text name, @NonNull Text description) {
        mName = name;
        mDescription = description;
    }

    @Override
    @NonNull
    public Text getName() {
        return mName;
    }

    @Override
    public boolean isDescriptionPresent() {
        return mDescription != null;
    }

    @Override
    @NonNull
    public Text getDescription() {
        return Objects.requireNonNull(mDescription);
    }
}
