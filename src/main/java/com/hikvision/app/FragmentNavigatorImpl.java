package com.hikvision.app;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

/**
 * The implement of {@link FragmentNavigator}.
 *
 * @param <T> type of the fragment to navigate to.
 */
final class FragmentNavigatorImpl<T extends Fragment> extends PackageImplementer implements FragmentNavigator<T> {

    /**
     * Whether requires the host state.
     */
    private boolean mRequireHostState;

    /**
     * The {@link FragmentAttacher} used to build the destination fragment.
     */
    @NonNull
    private final FragmentAttacher<T> mAttacher;

    /**
     * Constructor for a {@link FragmentNavigatorImpl} which used to navigate to
     * the fragment built by <var>fragmentBuilder</var>.
     *
     * @param fragmentBuilder the destination fragment.
     */
    FragmentNavigatorImpl(@NonNull FragmentBuilder<T> fragmentBuilder) {
        mAttacher = fragmentBuilder.asAttacher();
    }

    @NonNull
    @Override
    public T navigateFrom(@NonNull Fragment current) {
        // Read before removal, so the new fragment goes into the same container.
        int containerId = current.getId();

        Fragment parent = current.getParentFragment();
        T next;
        // A nested fragment is replaced through its parent's child manager, and a top-level one
        // through the activity's manager. Removal and addition are two separate commits, with the
        // removal first.
        if (parent != null) {
            removeCurrent(current);
            next = inheritContainer(containerId).attachTo(parent);
        } else {
            // With neither a parent nor an activity, nothing is removed and
            // IllegalArgumentException is thrown.
            FragmentActivity activity = current.getActivity();
            if (activity != null) {
                removeCurrent(current);
                next = inheritContainer(containerId).attachTo(activity);
            } else {
                // Current fragment not attached into activity.
                throw new IllegalArgumentException(current + " is not added.");
            }
        }
        return next;
    }

    @NonNull
    @Override
    public FragmentNavigator<T> ignoreHostState() {
        // Kept in step with the attacher, so the removal and the attach use the same commit mode.
        mRequireHostState = false;
        mAttacher.ignoreHostState();
        return this;
    }

    @NonNull
    @Override
    public FragmentNavigator<T> requireHostState() {
        mRequireHostState = true;
        mAttacher.requireHostState();
        return this;
    }

    @NonNull
    @Override
    public FragmentNavigator<T> tag(@Nullable String tag) {
        mAttacher.tag(tag);
        return this;
    }

    /**
     * Remove the current fragment from the host fragment manager.
     *
     * @param current current fragment to be removed.
     */
    private void removeCurrent(@NonNull Fragment current) {
        FragmentTransaction transaction;
        transaction = current.getFragmentManager()
                .beginTransaction()
                .remove(current);
        if (mRequireHostState) {
            transaction.commit();
        } else {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Apply the current container to the attacher if the current container is positive;
     * otherwise apply no container to the attacher. Make sure the attacher will inherited the
     * container from where current navigated from.
     *
     * @param container inherited container.
     * @return the processed attacher.
     */
    @NonNull
    private FragmentAttacher<T> inheritContainer(@IdRes int container) {
        // Ids of zero or less mean no container. top() adds rather than replaces, since current
        // has already been removed.
        return container > 0
                ? mAttacher.intoContainer(container).top()
                : mAttacher.withoutContainer();
    }
}
