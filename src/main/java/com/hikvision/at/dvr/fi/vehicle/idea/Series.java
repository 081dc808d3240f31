/*
 * Common view of a series: a name, plus an optional description guarded by isDescriptionPresent.
 */
package com.hikvision.at.dvr.fi.vehicle.idea;

import android.support.annotation.NonNull;

import com.hikvision.res.Text;

public interface Series {

    @NonNull
    Text getName();

    boolean isDescriptionPresent();

    @NonNull
    Text getDescription();

}
