/*
 * Contract for a builder that produces an ActivityIntent through build() and can turn itself into
 * an ActivityStarter through asStarter().
 */
package com.hikvision.app;

import android.support.annotation.NonNull;

import com.hikvision.lang.Builder;

/**
 * @see ActivityIntent
 * @see ActivityStarter
 */
public interface ActivityBuilder extends Builder<ActivityIntent>, NonPublicImplementer {

    /**
     * @see ActivityStarter
     */
    @NonNull
    ActivityStarter asStarter();

    @NonNull
    ActivityIntent build();
}
