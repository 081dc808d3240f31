package com.hikvision.time.temporal;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * A date, time or date-time that can be moved and measured against another.
 */
public interface Temporal extends TemporalAccessor {

    boolean isSupported(@Nullable TemporalUnit unit);

    @NonNull
    Temporal with(@NonNull TemporalAdjuster adjuster);

    @NonNull
    Temporal with(@NonNull TemporalField field, long newValue);

    @NonNull
    Temporal plus(@NonNull TemporalAmount amount);

    @NonNull
    Temporal plus(long amountToAdd, @NonNull TemporalUnit unit);

    @NonNull
    Temporal minus(@NonNull TemporalAmount amount);

    @NonNull
    Temporal minus(long amountToSubtract, @NonNull TemporalUnit unit);

    /**
     * The amount of whole units from this to the end, negative when the end comes first.
     */
    long until(@NonNull Temporal endExclusive, @NonNull TemporalUnit unit);
}
