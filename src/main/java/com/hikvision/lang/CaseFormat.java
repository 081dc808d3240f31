/*
 * Enumerates five identifier case styles: lower and upper camel, lower hyphen, and lower and upper
 * underscore.
 */
package com.hikvision.lang;

import android.support.annotation.NonNull;

enum CaseFormat {

    LOWER_CAMEL,
    LOWER_HYPHEN,
    LOWER_UNDERSCORE,
    UPPER_CAMEL,
    UPPER_UNDERSCORE;

    @NonNull
    public static CaseFormat match(@NonNull String string) {
        throw new NotImplementedError();
    }
}
