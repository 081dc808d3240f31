/*
 * Lists the series constants that Brand.LAND_ROVER expands to. Both constants use the two-argument
 * constructor, so each has an explicit name Text and a description Text, and isDescriptionPresent
 * returns true for both.
 */
package com.hikvision.at.dvr.fi.vehicle.idea;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.lang.NotImplementedError;
import com.hikvision.res.Text;
import com.hikvision.util.Objects;

public enum LandRoverSeries implements Series {
    RANGE_ROVER(Text.of("揽胜"), Text.of("Range Rover")),
    DISCOVERY(Text.of("发现"), Text.of("Discovery"));

    @NonNull
    private final Text mName;
    @Nullable
    private final Text mDescription;

    LandRoverSeries() {
        // Not reached by the declared constants, which all pass Text arguments; a constant
        // declared without arguments would throw NotImplementedError during class initialization.
        throw new NotImplementedError("未实现");
    }

    LandRoverSeries(@NonNull Text name) {
        mName = name;
        mDescription = null;
    }

    LandRoverSeries(@NonNull Text name, @NonNull Text description) {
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
