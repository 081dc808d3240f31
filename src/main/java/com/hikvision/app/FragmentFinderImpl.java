package com.hikvision.app;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.hikvision.util.Condition;
import com.hikvision.util.Optional;
import com.hikvision.util.Optionals;
import com.hikvision.util.Strings;

import java.util.List;

/**
 * The implement of the {@link FragmentFinder} interface.
 *
 * @param <T> a sub-class of {@link Fragment} will be used to find.
 */
final class FragmentFinderImpl<T extends Fragment> extends PackageImplementer implements FragmentFinder<T> {

    /**
     * Whether to search with tag.
     */
    private boolean mRequireTag;

    /**
     * The target <var>fragmentClass</var>.
     */
    @NonNull
    private final Class<T> mFragmentClass;
    /**
     * The specified <var>containerId</var>.
     */
    @IdRes
    @Nullable
    private Integer mContainerId = null;

    /**
     * The tag to attach to specified fragments.
     */
    @Nullable
    private String mTag = null;

    /**
     * Constructor for a {@link FragmentFinderImpl} to find fragments with specified <var>fragmentClass</var>.
     *
     * @param fragmentClass type of the fragments to be searched.
     */
    private FragmentFinderImpl(@NonNull Class<T> fragmentClass) {
        mFragmentClass = fragmentClass;
    }

    @NonNull
    @Override
    public Optional<T> findIn(@NonNull FragmentActivity activity) {
        return Optionals.optional(findIn(activity.getSupportFragmentManager()));
    }

    @NonNull
    @Override
    public Optional<T> findIn(@NonNull Fragment fragment) {
        // A fragment that is not added yields absent without touching its child manager.
        return fragment.isAdded() ? Optionals.optional(findIn(fragment.getChildFragmentManager())) : Optionals.<T>absent();
    }

    @NonNull
    @Override
    public FragmentFinder<T> anyContainer() {
        mContainerId = null;
        return this;
    }

    @NonNull
    @Override
    public FragmentFinder<T> inContainer(@IdRes int container) {
        // Setting a container restricts every step, since check compares the id in all three.
        this.mContainerId = container;
        return this;
    }

    @NonNull
    @Override
    public FragmentFinder<T> anyTag() {
        mRequireTag = false;
        return this;
    }

    @NonNull
    @Override
    public FragmentFinder<T> withTag(@Nullable String tag) {
        mRequireTag = true;
        this.mTag = tag;
        return this;
    }

    /**
     * Find the first target fragment; returns <code>null</code> if not found.
     *
     * @param manager the fragment manager to search.
     * @return the first target fragment; or <code>null</code> if not found.
     */
    @Nullable
    private T findIn(@NonNull FragmentManager manager) {
        // Search by id container.
        if (mContainerId != null) {
            // This is the fast path by container id. The result still goes through check, so a
            // wrong type or tag falls through to the next step.
            Fragment fragment = manager.findFragmentById(mContainerId);
            if (check(fragment)) {
                return mFragmentClass.cast(fragment);
            }
        }

        // Search by tag.
        if (mRequireTag) {
            // Tag lookup, also checked against the type and, when set, the container id.
            Fragment fragment = manager.findFragmentByTag(mTag);
            if (check(fragment)) {
                return mFragmentClass.cast(fragment);
            }
        }

        // Scan the fragments of this fragment manager, latest first.
        List<Fragment> fragmentsInManager = manager.getFragments();
        // Walks backwards so the most recently added match wins. Null entries in the list are
        // skipped by check.
        for (int index = fragmentsInManager.size() - 1; index >= 0; --index) {
            Fragment fragment = fragmentsInManager.get(index);
            if (check(fragment)) {
                return mFragmentClass.cast(fragment);
            }
        }
        return null;
    }

    /**
     * Check the <var>fragment</var> matches the conditions.
     *
     * @param fragment target fragment to check.
     * @return <code>true</code> is match; otherwise <code>false</code>.
     */
    private boolean check(@Nullable Fragment fragment) {
        // isInstance is false for null, so the later calls on fragment never see null. The
        // container comparison unboxes mContainerId and compares the int values.
        return mFragmentClass.isInstance(fragment) &&
                (mContainerId == null || mContainerId == fragment.getId()) &&
                (Condition.of(mRequireTag).isInvalid() || Strings.isEqual(mTag, fragment.getTag()));
    }

    /**
     * Returns a new implemented object of {@link FragmentFinder}.
     *
     * @param fragmentClass target fragment class to find.
     * @param <T>           a sub-class of {@link Fragment}.
     * @return a {@link FragmentFinderImpl} object.
     */
    @NonNull
    static <T extends Fragment> FragmentFinderImpl<T> of(@NonNull Class<T> fragmentClass) {
        return new FragmentFinderImpl<>(fragmentClass);
    }
}
