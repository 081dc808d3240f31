package com.hikvision.app;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * The interface that defining the behaviors of a fragment navigator.
 * A {@code FragmentNavigator} can replace a {@link Fragment} with a new instance of {@link Fragment}.
 *
 * @param <T> type of the fragment to be added.
 */
public interface FragmentNavigator<T extends Fragment> extends NonPublicImplementer {

    /**
     * Add the builder's fragment into the super-fragment's container and remove(replace) the <var>current</var> fragment.
     *
     * @param current current fragment.
     * @return the newly added fragment.
     */
    @NonNull
    T navigateFrom(@NonNull Fragment current);

    /**
     * Whether to ignore the host fragment manager state or not.
     * If ignored, the commit may lost if the host fragment manager has already been
     * destroyed or state has been saved.
     *
     * @return this {@link FragmentNavigator} to continuing settings.
     */
    @NonNull
    FragmentNavigator<T> ignoreHostState();

    /**
     * Whether requires the host fragment manager state or not.
     * If this method is called,
     * the {@link FragmentManager#beginTransaction()|Transaction}.commit will be called.
     *
     * @return this {@link FragmentNavigator} to continuing settings.
     */
    @NonNull
    FragmentNavigator<T> requireHostState();

    /**
     * Setup tag for the fragment.
     *
     * @param tag the tag for the fragment.
     * @return this {@link FragmentNavigator} to continuing settings.
     */
    @NonNull
    FragmentNavigator<T> tag(@Nullable String tag);
}
