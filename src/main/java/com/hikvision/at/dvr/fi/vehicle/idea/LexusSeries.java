/*
 * Lists the series constants that Brand.LEXUS expands to. ES and NX both use the no-argument
 * constructor, so each name is Text of the constant name and neither carries a description.
 */
package com.hikvision.at.dvr.fi.vehicle.idea;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.res.Text;
import com.hikvision.util.Objects;

public enum LexusSeries implements Series {
    ES,
    NX;

    @NonNull
    private final Text mName;
    @Nullable
    private final Text mDescription;

    LexusSeries() {
        mName = Text.of(name());
        mDescription = null;
    }

    LexusSeries(@NonNull Text name) {
        mName = name;
        mDescription = null;
    }

    LexusSeries(@NonNull Text name, @NonNull Text description) {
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
        // No constant here sets a description, so this reaches requireNonNull with null; callers
        // check isDescriptionPresent first.
        return Objects.requireNonNull(mDescription);
    }
}
