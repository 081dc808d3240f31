package com.hikvision.app;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.hikvision.util.Condition;
import com.hikvision.util.Logger;
import com.hikvision.util.Objects;

/**
 * Activity base class that logs its lifecycle in debug or beta and routes back presses through its
 * fragments before the default behaviour.
 */
public abstract class AbsFragmentActivity extends FragmentActivity {

    /**
     * Initialising this field runs Activities' class initialisation, which creates the shared
     * observer.
     */
    @NonNull
    private static final ActivityObserver ACTIVITY_OBSERVER = Activities.observer();

    @NonNull
    public final Context context;

    @NonNull
    public final AbsFragmentActivity activity;

    @Nullable
    private final String mName;

    public AbsFragmentActivity() {
        context = this;

        activity = this;

        // The name is resolved only for debug or beta loggers. A null mName turns off all
        // lifecycle logging below.
        if (DebugUtils.isPrimaryLoggerDebugOrBeta()) {
            @SuppressWarnings("ConstantConditions")
            final String name = activity.getClass().getSimpleName();
            mName = name;
        } else {
            mName = null;
        }
    }

    /**
     * Invokes {@link #dispatchBackEvent()} and falls back to
     * {@code super.onBackPressed()} only if it returns {@code false}.
     */
    @Override
    public void onBackPressed() {
        // The default back behaviour, such as finishing, runs only when no handler consumed the
        // event.
        if (Condition.of(dispatchBackEvent()).isInvalid()) {
            super.onBackPressed();
        }
    }

    @CallSuper
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        if (mName != null) {
            // extras() may be null when the intent carries no extras, and it is logged as null.
            Logger.d("ActivityLifecycle", DebugUtils.onCreateLog(mName, extras(), savedInstanceState));
        }

        super.onCreate(savedInstanceState);
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        if (mName != null) {
            Logger.d("ActivityLifecycle", DebugUtils.onDestroyLog(mName));
        }

        super.onDestroy();
    }

    @CallSuper
    @Override
    protected void onPause() {
        if (mName != null) {
            Logger.d("ActivityLifecycle", DebugUtils.onPauseLog(mName));
        }

        super.onPause();
    }

    @CallSuper
    @Override
    protected void onResume() {
        if (mName != null) {
            Logger.d("ActivityLifecycle", DebugUtils.onResumeLog(mName));
        }

        super.onResume();
    }

    @CallSuper
    @Override
    protected void onSaveInstanceState(@NonNull final Bundle outState) {
        if (mName != null) {
            Logger.d("ActivityLifecycle", DebugUtils.onSaveInstanceStateLog(mName, outState));
        }

        super.onSaveInstanceState(outState);
    }

    @CallSuper
    @Override
    protected void onStart() {
        if (mName != null) {
            Logger.d("ActivityLifecycle", DebugUtils.onStartLog(mName));
        }

        super.onStart();
    }

    @CallSuper
    @Override
    protected void onStop() {
        if (mName != null) {
            Logger.d("ActivityLifecycle", DebugUtils.onStopLog(mName));
        }

        super.onStop();
    }

    @Override
    protected void onRestart() {
        if (mName != null) {
            Logger.d("ActivityLifecycle", DebugUtils.onRestartLog(mName));
        }

        super.onRestart();
    }

    /**
     * Get {@link Bundle} directly from the extras of {@link #getIntent()}.
     */
    @Nullable
    protected final Bundle extras() {
        // Null when the launching intent has no extras.
        return getIntent().getExtras();
    }

    /**
     * Require a non-null {@link Bundle}.
     *
     * @see #extras()
     */
    @NonNull
    protected final Bundle requireExtras() {
        // Fails with a message naming this activity when the intent has no extras.
        @SuppressWarnings("ConstantConditions")
        final Bundle extras = Objects.requireNonNull(extras(), activity + " no arguments.");
        return extras;
    }

    /**
     * Call it on back event.
     * <ul>
     * <li> If {@link #onInterceptBackEvent()} returns {@code true},
     *      the result of {@link #onBackEvent()} is returned directly.
     * <li> Otherwise returns {@code true} as soon as a child {@link BackEventDispatcher}
     *      or {@link BackEventHandler} handled it.
     * <li> If no child handled it, the result of {@link #onBackEvent()} is returned.
     * </ul>
     *
     * @see #onInterceptBackEvent()
     * @see #onBackEvent()
     */
    @CheckResult
    protected boolean dispatchBackEvent() {
        if (Condition.of(onInterceptBackEvent()).isInvalid()) {
            // Children are tried in fragmentsOf order. A fragment that is both dispatcher and
            // handler only gets dispatchBackEvent.
            for (final Fragment fragment : Fragments.fragmentsOf(activity)) {
                if (fragment instanceof BackEventDispatcher) {
                    if (((BackEventDispatcher) fragment).dispatchBackEvent()) {
                        return true;
                    }
                } else if (fragment instanceof BackEventHandler) {
                    if (((BackEventHandler) fragment).onBackPressed()) {
                        return true;
                    }
                }
            }
            // Both branches end in onBackEvent. Only the child pass differs.
            return onBackEvent();
        } else {
            return onBackEvent();
        }
    }

    /**
     * {@link BackEventHandler}s can not be dispatched back-event if it returns {@code true}.
     *
     * @see #dispatchBackEvent()
     */
    @CheckResult
    protected boolean onInterceptBackEvent() {
        // Returning true hides the event from every fragment.
        return false;
    }

    /**
     * Calls when back-event was prior than any {@link BackEventHandler}s
     * or prior than current one,
     * which result of {@link #dispatchBackEvent} depends on.
     *
     * @return {@code true} if current implementer was prior to other handlers;
     * {@code false} if current implementer was not prior to other handlers.
     * @see #dispatchBackEvent()
     */
    @CheckResult
    protected boolean onBackEvent() {
        // The default false makes onBackPressed fall back to the default behaviour.
        return false;
    }
}
