/*
 * Declares one accessor that must return a non-null Logger.
 */
package com.hikvision.config;

import android.support.annotation.NonNull;

import com.hikvision.util.Logger;

interface LoggerAccessor {

    @NonNull
    Logger getLogger();
}
