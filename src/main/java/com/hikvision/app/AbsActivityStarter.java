/*
 * Base starter whose subclasses supply an Intent through asIntent(). startFrom() launches that
 * intent from a fragment or a context. forResult() and withMode() parse the intent back into an
 * ActivityIntent and hand it to ActivityStarterImpl. That parse needs the intent to name a
 * component class that can be loaded.
 */
package com.hikvision.app;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

/**
 * @see ActivityStarter
 * @see ActivityStarter.Requester
 * @see ActivityStarter.Mode
 * @see ActivityStarterImpl
 */
public abstract class AbsActivityStarter extends PackageImplementer implements ActivityStarter {

    protected AbsActivityStarter() { }

    @Override
    public void startFrom(@NonNull final Fragment fragment) {
        fragment.startActivity(asIntent());
    }

    @Override
    public void startFrom(@NonNull final Context context) {
        context.startActivity(asIntent());
    }

    @NonNull
    @Override
    public Requester forResult() {
        return new Requester() {
            @NonNull
            @Override
            public ActivityStarter requestCode(final int requestCode) {
                // The request code chosen here is carried into the new starter, which keeps
                // standard mode.
                return ActivityStarterImpl.of(ActivityIntent.parseFrom(asIntent()), requestCode, null, Mode.STANDARD);
            }
        };
    }

    @Deprecated
    @NonNull
    @Override
    public ActivityStarter clearTask() {
        // Same result as withMode(Mode.RESTART_TASK).
        return withMode(Mode.RESTART_TASK);
    }

    @NonNull
    @Override
    public ActivityStarter withMode(@NonNull final Mode mode) {
        // No request code is passed, so the new starter does not ask for a result.
        return ActivityStarterImpl.of(ActivityIntent.parseFrom(asIntent()), null, null, mode);
    }

    @NonNull
    protected abstract Intent asIntent();
}
