package com.hikvision.app;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

/**
 * The implement of {@link FragmentAttacher}.
 *
 * @param <T> instance type to attach.
 */
final class FragmentAttacherImpl<T extends Fragment> extends PackageImplementer implements
        FragmentAttacher<T>, FragmentAttacher.Container<T> {

    /**
     * The fragment that will attach to the parent.
     */
    @NonNull
    private final T mFragment;

    /**
     * The id of the container to be added.
     */
    @IdRes
    private int mContainer = View.NO_ID;

    /**
     * The flag identified that whether the transaction should require host state.
     */
    private boolean mRequireHostState;

    /**
     * The flag identified that whether the transaction should be <em>replace</em> the container.
     */
    private boolean mReplace;

    /**
     * The flag identified that whether the transaction should be executed immediately (synchronization).
     */
    private boolean mSync;

    /**
     * The tag of the fragment.
     */
    @Nullable
    private String mTag = null;

    /**
     * Created only through of(). Starts with no container, add rather than replace, host state
     * ignored, an asynchronous commit and no tag.
     */
    private FragmentAttacherImpl(@NonNull T fragment) {
        mFragment = fragment;
    }

    @Override
    @NonNull
    public T attachTo(@NonNull FragmentActivity activity) {
        // Returns the same instance that was passed to of(). With an asynchronous commit it may
        // not be added yet when this returns.
        commitAttachmentTransaction(activity.getSupportFragmentManager());
        return mFragment;
    }

    @Override
    @NonNull
    public T attachTo(@NonNull Fragment fragment) {
        commitAttachmentTransaction(fragment.getChildFragmentManager());
        return mFragment;
    }

    @NonNull
    @Override
    public FragmentAttacher<T> withoutContainer() {
        // NO_ID is -1, which the commit treats as no container.
        mContainer = View.NO_ID;
        return this;
    }

    @NonNull
    @Override
    public FragmentAttacher.Container<T> intoContainer(@IdRes int container) {
        this.mContainer = container;
        return this;
    }

    @NonNull
    @Override
    public FragmentAttacher<T> ignoreHostState() {
        mRequireHostState = false;
        return this;
    }

    @NonNull
    @Override
    public FragmentAttacher<T> requireHostState() {
        mRequireHostState = true;
        return this;
    }

    @NonNull
    @Override
    public FragmentAttacher<T> tag(@Nullable String tag) {
        this.mTag = tag;
        return this;
    }

    @NonNull
    @Override
    public FragmentAttacher<T> top() {
        this.mReplace = false;
        return this;
    }

    @NonNull
    @Override
    public FragmentAttacher<T> replaceElse() {
        this.mReplace = true;
        return this;
    }

    /**
     * Setup the transaction to be committed immediately (synchronization).
     *
     * @return this {@link FragmentAttacher} to continuing settings.
     */
    @NonNull
    FragmentAttacher<T> sync() {
        this.mSync = true;
        return this;
    }

    /**
     * Setup the transaction to be committed asynchronously.
     *
     * @return this {@link FragmentAttacher} to continuing settings.
     */
    @NonNull
    FragmentAttacher<T> async() {
        this.mSync = false;
        return this;
    }

    /**
     * Process the transaction to attach the fragment to the host fragment manager.
     *
     * @param fragmentManager host fragment manager to execute task.
     */
    private void commitAttachmentTransaction(@NonNull FragmentManager fragmentManager) {
        // Build transaction for the new instance.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Any negative id means no container. Zero counts as a container id here, although
        // FragmentNavigatorImpl treats it as none.
        if (mContainer < 0) {
            transaction = transaction.add(mFragment, mTag);
        } else if (mReplace) {
            transaction = transaction.replace(mContainer, mFragment, mTag);
        } else {
            transaction = transaction.add(mContainer, mFragment, mTag);
        }
        // Requiring host state uses commit or commitNow, which throw IllegalStateException once
        // the manager has saved its state. Otherwise the state-loss variants are used, and the
        // change can be lost on restore.
        if (mRequireHostState) {
            if (mSync) {
                // Sync runs the transaction before returning; async only schedules it.
                transaction.commitNow();
            } else {
                transaction.commit();
            }
        } else {
            if (mSync) {
                transaction.commitNowAllowingStateLoss();
            } else {
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Returns a new implement of {@link FragmentAttacher}.
     *
     * @param fragment instance to attach.
     * @param <T>      instance type to attach.
     * @return a new implement of {@link FragmentAttacher}.
     */
    @NonNull
    static <T extends Fragment> FragmentAttacherImpl<T> of(@NonNull T fragment) {
        return new FragmentAttacherImpl<>(fragment);
    }
}
