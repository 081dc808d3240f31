package com.hikvision.time;

import android.support.annotation.NonNull;

/**
 * A point on the time line, as seconds and nanos from 1970-01-01T00:00:00Z.
 */
public final class Instant extends PackageImplementer {

    private final long mSeconds;

    /**
     * Always 0 to 999,999,999; a moment before the epoch has negative seconds and positive nanos.
     */
    private final int mNanos;

    private Instant(long seconds, int nanos) {
        super();
        mSeconds = seconds;
        mNanos = nanos;
    }

    /**
     * Drops the nanos below a millisecond. Since the nanos are never negative, a moment before
     * the epoch rounds down, to the earlier millisecond.
     */
    public long toEpochMilli() {
        return mSeconds * 1000L + mNanos / 1000000;
    }

    @NonNull
    static Instant ofEpochSecond(long epochSecond, int nanoOfSecond) {
        return new Instant(epochSecond, nanoOfSecond);
    }
}
