/*
 * Lists the series constants that Brand.MERCEDES_BENZ expands to. C_CLASS and E_CLASS pass an
 * explicit name Text and description Text, while GLC and GLE fall back to the constant name and
 * carry no description.
 */
package com.hikvision.at.dvr.fi.vehicle.idea;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.res.Text;
import com.hikvision.util.Objects;

public enum MercedesBenzSeries implements Series {
    C_CLASS(Text.of("C级"), Text.of("C-Class")),
    E_CLASS(Text.of("E级"), Text.of("E-Class")),
    GLC,
    GLE;

    @NonNull
    private final Text mName;
    @Nullable
    private final Text mDescription;

    MercedesBenzSeries() {
        mName = Text.of(name());
        mDescription = null;
    }

    MercedesBenzSeries(@NonNull Text name) {
        mName = name;
        mDescription = null;
    }

    MercedesBenzSeries(@NonNull Text name, @NonNull Text description) {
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
        // For GLC and GLE the description is null, so callers check isDescriptionPresent before
        // calling this.
        return Objects.requireNonNull(mDescription);
    }
}
