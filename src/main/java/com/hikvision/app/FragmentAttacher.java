package com.hikvision.app;

import android.support.annotation.CheckResult;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * The interface that defining the behaviors of a fragment attacher.
 * A {@code FragmentAttacher} can add a {@link Fragment} to another {@code Fragment} or {@link FragmentActivity}.
 *
 * @param <T> type of the fragment to be attached.
 */
public interface FragmentAttacher<T extends Fragment> extends NonPublicImplementer {

    /**
     * Attach the fragment to the specified <var>activity</var>.
     *
     * @param activity the activity to attach this fragment to.
     * @return the attached fragment.
     * @see #withoutContainer()
     * @see #intoContainer(int)
     */
    @NonNull
    T attachTo(@NonNull FragmentActivity activity);

    /**
     * Attach the fragment to the specified <var>fragment</var>.
     *
     * @param fragment the fragment to attach this fragment to.
     * @return the attached fragment.
     * @see #withoutContainer()
     * @see #intoContainer(int)
     */
    @NonNull
    T attachTo(@NonNull Fragment fragment);

    /**
     * Setup no container for this fragment.
     *
     * @return this {@link FragmentAttacher}.
     */
    @NonNull
    FragmentAttacher<T> withoutContainer();

    /**
     * Setup container for the fragment to be added.
     *
     * @param container container for showing the page fragment
     * @return a {@link Container}, can be used to continuing settings about the
     * container of the fragment to be added.
     */
    @NonNull
    Container<T> intoContainer(@IdRes int container);

    /**
     * Whether to ignore the host fragment manager state or not.
     * If ignored, the commit may lost if the host fragment manager has already been
     * destroyed or state has been saved.
     *
     * @return this {@link FragmentAttacher} to continuing settings.
     */
    @NonNull
    FragmentAttacher<T> ignoreHostState();

    /**
     * Whether requires the host fragment manager state or not.
     * If this method is called,
     * the {@link FragmentManager#beginTransaction()|Transaction}.commit will be called.
     *
     * @return this {@link FragmentAttacher} to continuing settings.
     */
    @NonNull
    FragmentAttacher<T> requireHostState();

    /**
     * Setup tag for the fragment.
     *
     * @param tag the tag for the fragment.
     * @return this {@link FragmentAttacher} to continuing settings.
     */
    @NonNull
    FragmentAttacher<T> tag(@Nullable String tag);

    /**
     * Second step of the chain returned by intoContainer. top() adds the fragment beside whatever
     * the container holds, and replaceElse() replaces it. Both hand back the attacher and are
     * marked so their result must be used, so the chain continues to attachTo. In
     * FragmentAttacherImpl the attacher and its container are the same object, so the choice is
     * stored as a flag on it. Calling neither keeps the last choice, which starts as add.
     */
    interface Container<T extends Fragment> extends NonPublicImplementer {

        /**
         * Set the fragment to be added to the top of the container, that is, no other fragments will be removed
         *
         * @return this {@link FragmentAttacher} to continuing settings.
         */
        @CheckResult
        @NonNull
        FragmentAttacher<T> top();

        /**
         * Set the fragment to be added to the container, instead of existing fragments.
         * Other fragments that added to the container may exist during transaction,
         * but will removed when the transaction commits return.
         * It calls {@link FragmentTransaction#replace(int, Fragment, String)} to add the fragment.
         *
         * @return this {@link FragmentAttacher} to continuing settings.
         */
        @CheckResult
        @NonNull
        FragmentAttacher<T> replaceElse();
    }
}
