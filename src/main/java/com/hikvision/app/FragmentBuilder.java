package com.hikvision.app;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.hikvision.lang.Builder;

/**
 * The interface that defining the behaviors of a fragment builder.
 * It can be turned into a {@link FragmentNavigator} or a {@link FragmentAttacher}.
 *
 * @param <T> type of the fragment produce by this builder.
 */
public interface FragmentBuilder<T extends Fragment> extends Builder<T>, NonPublicImplementer {

    /**
     * Build an instance of type <var>T</var>.
     *
     * @return an instance of type <var>T</var>.
     */
    @NonNull
    T build();

    /**
     * Transform the helper to an instance of {@link FragmentAttacher},
     * which is used to build and attach fragment.
     *
     * @return the {@link FragmentAttacher} object.
     */
    @NonNull
    FragmentAttacher<T> asAttacher();

    /**
     * Transform the helper to an instance of {@link FragmentNavigator},
     * which is used to build and replace the current fragment.
     *
     * @return the {@link FragmentNavigator} object.
     */
    @NonNull
    FragmentNavigator<T> asNavigator();
}
