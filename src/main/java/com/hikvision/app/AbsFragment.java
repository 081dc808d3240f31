/*
 * Base fragment that logs each lifecycle callback under the tag "FragmentLifecycle" and routes
 * back presses through its child fragments. Whether it logs is decided once, in the constructor: a
 * non-null mName turns logging on. Each logging override writes its line before calling super.
 * dispatchBackEvent() first lets this fragment intercept, then offers the event to its children in
 * the order Fragments.fragmentsOf returns them, and finally falls back to this fragment's own
 * onBackPressed().
 */
package com.hikvision.app;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hikvision.util.Exceptions;
import com.hikvision.util.Logger;
import com.hikvision.util.Optional;
import com.hikvision.util.Optionals;

/**
 * @see Fragment
 * @see BackEventDispatcher
 */
public abstract class AbsFragment extends Fragment implements BackEventDispatcher {

    @NonNull
    private static final ActivityObserver ACTIVITY_OBSERVER = Activities.observer();

    /**
     * Public reference to this same instance, also used in the log calls that take the fragment.
     */
    @NonNull
    public final AbsFragment fragment;

    /**
     * Null whenever debug or beta logging was off at construction. Every callback checks it, so
     * turning logging on later does not affect fragments that already exist.
     */
    @Nullable
    private final String mName;

    public AbsFragment() {
        fragment = this;
        // This check runs only once per instance, in the constructor.
        if (DebugUtils.isPrimaryLoggerDebugOrBeta()) {
            //noinspection ConstantConditions
            mName = fragment.getClass().getSimpleName();
        } else {
            mName = null;
        }
    }

    @CallSuper
    @Override
    public void onAttach(final Context context) {
        if (mName != null) {
            Logger.d("FragmentLifecycle", DebugUtils.onAttachLog(fragment, mName));
        }
        super.onAttach(context);
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        if (mName != null) {
            Logger.d("FragmentLifecycle", DebugUtils.onCreateLog(mName, getArguments(), savedInstanceState));
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Delegates unchanged and logs nothing; subclasses override it to supply their view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @CallSuper
    @Override
    public void onViewCreated(@Nullable final View view, @Nullable final Bundle savedInstanceState) {
        // The view may be null here, and it is passed to the log helper as it is.
        if (mName != null) {
            Logger.d("FragmentLifecycle", DebugUtils.onViewCreatedLog(mName, view));
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @CallSuper
    @Override
    public void onStart() {
        if (mName != null) {
            Logger.d("FragmentLifecycle", DebugUtils.onStartLog(mName));
        }
        super.onStart();
    }

    @CallSuper
    @Override
    public void onResume() {
        if (mName != null) {
            Logger.d("FragmentLifecycle", DebugUtils.onResumeLog(mName));
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        if (mName != null) {
            // Logged before super runs, so the bundle shown is the one the caller passed in,
            // before the superclass writes to it.
            Logger.d("FragmentLifecycle", DebugUtils.onSaveInstanceStateLog(mName, outState));
        }
        super.onSaveInstanceState(outState);
    }

    @CallSuper
    @Override
    public void onPause() {
        if (mName != null) {
            Logger.d("FragmentLifecycle", DebugUtils.onPauseLog(mName));
        }
        super.onPause();
    }

    @CallSuper
    @Override
    public void onStop() {
        if (mName != null) {
            Logger.d("FragmentLifecycle", DebugUtils.onStopLog(mName));
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (mName != null) {
            // This hook, like onDestroy and onDetach, passes the fragment instance to its log
            // helper along with the name.
            Logger.d("FragmentLifecycle", DebugUtils.onDestroyViewLog(fragment, mName));
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mName != null) {
            Logger.d("FragmentLifecycle", DebugUtils.onDestroyLog(mName));
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        if (mName != null) {
            Logger.d("FragmentLifecycle", DebugUtils.onDetachLog(fragment, mName));
        }
        super.onDetach();
    }

    /**
     * Example: if this fragment does not intercept and child A returns false while child B returns
     * true, the method returns true. Later children and this fragment's own onBackPressed() are
     * never asked.
     */
    @Override
    public boolean dispatchBackEvent() {
        // The current one should be prioritized over child ones.
        if (onInterceptBackEvent()) {
            // When intercepting, children are skipped entirely, and the result depends only on
            // this fragment.
            return onBackPressed();
        }
        for (Fragment child : Fragments.fragmentsOf(fragment)) {
            // A child that is a BackEventDispatcher is asked to dispatch, which recurses into its
            // own children. A child that is only a BackEventHandler just gets onBackPressed().
            // Children that are neither are passed over.
            if (child instanceof BackEventDispatcher) {
                if (((BackEventDispatcher) child).dispatchBackEvent()) {
                    return true;
                }
            } else if (child instanceof BackEventHandler) {
                if (((BackEventHandler) child).onBackPressed()) {
                    return true;
                }
            }
        }
        // Reached only when no child consumed the event; the default returns false, so the host
        // handles the press.
        return onBackPressed();
    }

    /**
     * @see #optArguments()
     * @see #getArguments()
     */
    @NonNull
    protected final Bundle requireArguments() {
        //noinspection ConstantConditions
        return optArguments().orThrowFrom(Exceptions.toSupplyNullPointerException(this + " no arguments."));
    }

    /**
     * @return {@link Optional} which maybe contains a {@link Bundle} of non-null.
     * @see Optional
     * @see #getArguments()
     */
    @NonNull
    protected final Optional<Bundle> optArguments() {
        // Wraps the possibly-null result of getArguments(). requireArguments() builds on this and
        // throws the supplied exception, whose message names this fragment, when no arguments are
        // set.
        return Optionals.optional(getArguments());
    }

    /**
     * Dispatch BackEvent more prior than child {@link BackEventHandler}s.
     */
    protected boolean onInterceptBackEvent() {
        // Defaults to false, so children are offered the event before this fragment.
        return false;
    }

    /**
     * Calls when back-event was prior than any {@link BackEventHandler}s
     * or prior than current one,
     * which result of {@link #dispatchBackEvent()} depends on.
     *
     * @return {@code true} if current implementer was prior to other handlers;
     * {@code false} if current implementer was not prior to other handlers.
     */
    @CheckResult
    protected boolean onBackPressed() {
        // Returning true consumes the event, and dispatchBackEvent() then reports it as handled to
        // the host.
        return false;
    }
}
