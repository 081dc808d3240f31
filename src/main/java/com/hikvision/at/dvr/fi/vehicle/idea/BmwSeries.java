/*
 * Lists the series constants that Brand.BMW expands to. X5, X3 and X1 take their name from the
 * constant name and carry no description, while SENVEN, FIVE and THREE pass an explicit name Text
 * and a separate description Text.
 */
package com.hikvision.at.dvr.fi.vehicle.idea;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.res.Text;
import com.hikvision.util.Objects;

public enum BmwSeries implements Series {
    X5,
    X3,
    X1,
    SENVEN(Text.of("7系"), Text.of("7")),
    FIVE(Text.of("5系"), Text.of("5")),
    THREE(Text.of("3系"), Text.of("3"));

    @NonNull
    private final Text mName;
    @Nullable
    private final Text mDescription;

    BmwSeries() {
        mName = Text.of(name());
        mDescription = null;
    }

    BmwSeries(@NonNull Text name) {
        mName = name;
        mDescription = null;
    }

    /**
     * Used only by the three constants with explicit Text, which are the only ones here whose
     * isDescriptionPresent returns true.
     */
    BmwSeries(@NonNull Text name, @NonNull Text description) {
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
        // The description is guarded by requireNonNull, so callers check isDescriptionPresent
        // first; for X5, X3 and X1 it holds null.
        return Objects.requireNonNull(mDescription);
    }
}
