package com.hikvision.time;

import android.support.annotation.NonNull;

import com.hikvision.util.Objects;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A fixed offset from UTC, such as +08:00.
 */
public final class ZoneOffset extends PackageImplementer {

    /**
     * A sign, one or two hour digits, then optional minutes and seconds with or without colons:
     * "+8", "+08", "-05:30", "+0530", "+05:30:15".
     */
    @NonNull
    private static final Pattern ID_PATTERN = Pattern.compile("([+-])(\\d{1,2})(?::?(\\d{2})(?::?(\\d{2}))?)?");

    private static final int MAX_SECONDS = 18 * 3600;

    private final int mTotalSeconds;

    private ZoneOffset(int totalSeconds) {
        super();
        mTotalSeconds = totalSeconds;
    }

    /**
     * The offset in seconds, positive east of UTC.
     */
    int getTotalSeconds() {
        return mTotalSeconds;
    }

    /**
     * Offsets run from -18:00 to +18:00, with minutes and seconds below 60.
     */
    @NonNull
    public static ZoneOffset of(@NonNull String offsetId) {
        Objects.requireNonNull(offsetId, "offsetId");
        Matcher matcher = ID_PATTERN.matcher(offsetId);
        if (!matcher.matches()) {
            throw new DateTimeException("Invalid ID for ZoneOffset, invalid format: " + offsetId);
        }
        int hours = Integer.parseInt(matcher.group(2));
        int minutes = matcher.group(3) == null ? 0 : Integer.parseInt(matcher.group(3));
        int seconds = matcher.group(4) == null ? 0 : Integer.parseInt(matcher.group(4));
        int totalSeconds = hours * 3600 + minutes * 60 + seconds;
        if (minutes > 59 || seconds > 59 || totalSeconds > MAX_SECONDS) {
            throw new DateTimeException("Zone offset not in valid range: " + offsetId);
        }
        return new ZoneOffset("-".equals(matcher.group(1)) ? -totalSeconds : totalSeconds);
    }
}
