package com.hikvision.app;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.hikvision.util.Optional;

/**
 * The interface that defining the behaviors of a finder which used to find fragments.
 *
 * @param <T> return type of the {@link #findIn(Fragment)}.
 */
public interface FragmentFinder<T extends Fragment> extends NonPublicImplementer {

    /**
     * Find the fragment with the specified {@link Class type} in this {@link FragmentActivity activity}.
     * The host fragment manager will be <em>first</em> used to find target fragments.
     *
     * @param activity the activity to search fragments.
     * @return an {@link Optional} object contains an instance of target fragment
     * if it was found; otherwise the returning is an {@link Optional#absent() absent} object.
     * @see FragmentActivity#getSupportFragmentManager()
     * @see #findIn(Fragment)
     */
    @NonNull
    Optional<T> findIn(@NonNull FragmentActivity activity);

    /**
     * Find the fragment with the specified {@link Class type} in this {@link Fragment fragment}.
     * The child fragment manager will be <em>first</em> used to find target fragments.
     *
     * @param fragment the fragment to search fragments.
     * @return an {@link Optional} object contains an instance of target fragment
     * if it was found; otherwise the returning is an {@link Optional#absent() absent} object.
     * @see Fragment#getChildFragmentManager()
     * @see #findIn(FragmentActivity)
     */
    @NonNull
    Optional<T> findIn(@NonNull Fragment fragment);

    /**
     * Search first fragment of the type in any containers.
     *
     * @return this {@link FragmentFinder} to continuing settings.
     */
    @NonNull
    FragmentFinder<T> anyContainer();

    /**
     * Search first fragment of the type in the only container.
     *
     * @param container the container of the target fragment.
     * @return this {@link FragmentFinder} to continuing settings.
     */
    @NonNull
    FragmentFinder<T> inContainer(@IdRes int container);

    /**
     * Search first fragment of the type with any tag.
     *
     * @return this {@link FragmentFinder} to continuing settings.
     */
    @NonNull
    FragmentFinder<T> anyTag();

    /**
     * Search first fragment of the type with specified tag.
     *
     * @param tag the tag of the target fragment.
     * @return this {@link FragmentFinder} to continuing settings.
     */
    @NonNull
    FragmentFinder<T> withTag(@Nullable String tag);
}
