/*
 * Base for fragment builders that collect arguments in a Bundle. build() creates a new fragment of
 * the type given by the subclass's generic argument and gives it a deep copy of that bundle. Later
 * changes to the builder therefore never reach fragments that were already built. asAttacher()
 * builds once, immediately. asNavigator() hands over the builder itself. Parcelling writes and
 * reads only the bundle.
 */
package com.hikvision.app;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.hikvision.os.Bundles;

import java.lang.reflect.ParameterizedType;

/**
 * @see Fragment
 * @see FragmentBuilder
 */
public abstract class AbsFragmentBuilder<T extends Fragment> extends PackageImplementer implements FragmentBuilder<T> {

    @NonNull
    private final Bundle mArguments;

    protected AbsFragmentBuilder() {
        mArguments = new Bundle();
    }

    protected AbsFragmentBuilder(@NonNull final Parcel in) {
        mArguments = in.readBundle(getClass().getClassLoader());
    }

    protected AbsFragmentBuilder(@NonNull final AbsFragmentBuilder source) {
        // A deep clone, so the copy and the source never share argument values.
        mArguments = Bundles.deepClone(source.mArguments);
    }

    @NonNull
    @Override
    public T build() {
        final Class<? extends T> fragmentClass = fragmentClass();
        // A new fragment on each call, and each one receives its own deep copy of this builder's
        // bundle.
        final T fragment = Fragments.newFragment(fragmentClass, null);
        final Bundle arguments = Bundles.deepClone(mArguments);
        // Bundle values are unmarshalled with the fragment class's loader, so that custom
        // Parcelable arguments can be resolved.
        arguments.setClassLoader(fragmentClass.getClassLoader());
        fragment.setArguments(arguments);
        return fragment;
    }

    @NonNull
    @Override
    public FragmentAttacher<T> asAttacher() {
        final T fragment = build();
        // The fragment is built here, once; later argument changes do not reach this attacher.
        return FragmentAttacherImpl.of(fragment);
    }

    @NonNull
    @Override
    public FragmentNavigator<T> asNavigator() {
        // The navigator receives the builder itself, not a built fragment.
        return new FragmentNavigatorImpl<>(this);
    }

    /**
     * @see Parcelable
     */
    public int describeContents() {
        if (!(this instanceof Parcelable)) {
            throw new UnsupportedOperationException(this + " does not implements Parcelable.");
        }
        return 0;
    }

    @NonNull
    protected Class<? extends T> fragmentClass() {
        try {
            // Example: for class FooBuilder extends AbsFragmentBuilder<FooFragment>, this yields
            // FooFragment. A subclass of FooBuilder has a non-parameterised superclass, so the
            // cast fails.
            final ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
            // The direct subclass is expected to declare the fragment type argument.
            @SuppressWarnings("unchecked")
            final Class<T> activityClass = (Class<T>) parameterizedType.getActualTypeArguments()[0];
            return activityClass;
        } catch (RuntimeException e) {
            // ClassCastException from a non-parameterised superclass, or from a type argument that
            // is not a Class, is rethrown as IllegalStateException.
            throw new IllegalStateException("Cannot resolve the specific generic type of fragment by subclass:" + getClass(), e);
        }
    }

    @CallSuper
    protected void writeToParcel(@NonNull final Parcel dest, final int flags) {
        // Must stay in step with the Parcel constructor, which reads exactly one bundle.
        dest.writeBundle(mArguments);
    }

    @NonNull
    protected Bundle arguments() {
        // The live bundle; subclasses write arguments into it before calling build().
        return mArguments;
    }
}
