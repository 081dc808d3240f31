/*
 * Lists the series constants that Brand.AUDI expands to. Each constant uses the no-argument
 * constructor, so its name is Text built from the constant name (A6 gives "A6") and it stores no
 * description.
 */
package com.hikvision.at.dvr.fi.vehicle.idea;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.res.Text;
import com.hikvision.util.Objects;

public enum AudiSeries implements Series {
    A6,
    A4,
    Q7,
    Q5;

    @NonNull
    private final Text mName;
    @Nullable
    private final Text mDescription;

    AudiSeries() {
        mName = Text.of(name());
        mDescription = null;
    }

    AudiSeries(@NonNull Text name) {
        mName = name;
        mDescription = null;
    }

    AudiSeries(@NonNull Text name, @NonNull Text description) {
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
        // No constant here sets a description, so this always reaches requireNonNull with null;
        // callers should check isDescriptionPresent first.
        return Objects.requireNonNull(mDescription);
    }
}
