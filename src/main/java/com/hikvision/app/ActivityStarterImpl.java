/*
 * Describes one activity launch: where the intent comes from, an optional request code, optional
 * launch options and a Mode whose flags are OR-ed onto every Intent it builds. withMode and
 * forResult().requestCode return new instances rather than changing this one, so a configured
 * starter can be kept and reused. startFrom calls startActivity or startActivityForResult
 * depending on whether a request code is set, from either a support Fragment or a Context.
 */
package com.hikvision.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.hikvision.os.Bundles;
import com.hikvision.util.Optionals;

/* package */
final class ActivityStarterImpl extends AbsActivityStarter implements ActivityStarter {

    private final @NonNull ActivityIntent mTarget;
    /**
     * Null means a plain start; any non-null value, including 0, makes startFrom ask for a result.
     */
    private final @Nullable Integer mRequestCode;
    private final @Nullable Bundle mOptions;
    private final @NonNull Mode mMode;

    private ActivityStarterImpl(@NonNull ActivityIntent target,
                                @Nullable Integer requestCode,
                                @Nullable Bundle options,
                                @NonNull Mode mode) {

        mTarget = target;
        mRequestCode = requestCode;
        mOptions = options;
        mMode = mode;
    }

    @Override
    public void startFrom(@NonNull Fragment fragment) {

        if (mRequestCode == null) {

            // The Fragment path passes mOptions on every API level, unlike the Context path below.
            fragment.startActivity(asIntent(fragment.getContext()), mOptions);
        } else {

            fragment.startActivityForResult(asIntent(fragment.getContext()), mRequestCode, mOptions);
        }
    }

    @Override
    public void startFrom(@NonNull Context context) {

        if (mRequestCode == null) {

            // startActivity with an options Bundle only exists from API 16, so older devices start
            // without mOptions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                context.startActivity(asIntent(context), mOptions);
            } else {

                context.startActivity(asIntent(context));
            }
        } else {

            // Only an Activity can receive onActivityResult, so a result request from any other
            // Context, such as the application context, throws here.
            if (!((context instanceof Activity))) {

                throw new IllegalArgumentException("Cannot expected a result," +
                        "cause by " + context + " is not a activity.");
            }

            final Activity activity = ((Activity) context);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                activity.startActivityForResult(asIntent(activity), mRequestCode, mOptions);
            } else {

                activity.startActivityForResult(asIntent(activity), mRequestCode);
            }
        }
    }

    @Override
    public @NonNull ActivityStarter.Requester forResult() {

        return new ActivityStarter.Requester() {

            @Override
            public @NonNull ActivityStarter requestCode(int requestCode) {

                // The new starter gets the result of Bundles.toDeepClone() rather than this
                // Bundle; a null mOptions stays null.
                final Bundle options = Optionals.optional(mOptions).map(Bundles.toDeepClone()).orNull();

                return new ActivityStarterImpl(mTarget,
                        requestCode,
                        options,
                        mMode);
            }
        };
    }

    @Override
    public @NonNull ActivityStarter withMode(@NonNull ActivityStarter.Mode mode) {

        // Replaces the mode rather than combining it, so the previous mode's flags are not kept.
        return new ActivityStarterImpl(mTarget, mRequestCode, mOptions, mode);
    }

    @Override
    protected @NonNull Intent asIntent() {

        return asIntent(Contexts.appContext());
    }

    private @NonNull Intent asIntent(@NonNull Context context) {

        final Intent asIntent = mTarget.asIntent(context);

        // addFlags ORs onto whatever flags the target already set: RESTART_TOP adds NEW_TASK |
        // CLEAR_TASK | CLEAR_TOP, while STANDARD adds 0 and changes nothing.
        asIntent.addFlags(mMode.asFlags());

        return asIntent;
    }

    /* package */
    static @NonNull ActivityStarterImpl of(@NonNull ActivityIntent target,
                                           @Nullable Integer requestCode,
                                           @Nullable Bundle options,
                                           @NonNull Mode mode) {

        return new ActivityStarterImpl(target, requestCode, options, mode);
    }
}
