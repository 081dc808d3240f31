/*
 * A Parcelable FragmentBuilder that holds a fragment class and an optional arguments bundle. of()
 * deep-clones the bundle, so later changes to the caller's bundle do not reach the builder.
 * build() clones it again for each fragment. asAttacher and asNavigator both work from this
 * builder, and writeToParcel matches the Parcel constructor's read order.
 */
package com.hikvision.app;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.hikvision.os.Bundles;
import com.hikvision.os.Parcels;
import com.hikvision.util.Optionals;

/**
 * Extending PackageImplementer brings in its final notPresentMethod implementations, which throw
 * NoSuchMethodError.
 */
final class SimpleFragmentBuilder<T extends Fragment>
        extends PackageImplementer implements FragmentBuilder<T>, Parcelable {

    @NonNull
    private final Class<? extends T> mFragmentClass;
    @Nullable
    private final Bundle mArguments;

    private SimpleFragmentBuilder(@NonNull Class<? extends T> fragmentClass,
                                  @Nullable Bundle arguments) {
        mFragmentClass = fragmentClass;
        mArguments = arguments;
    }

    /**
     * Reads the class first and then the bundle, the same order writeToParcel writes them.
     */
    private SimpleFragmentBuilder(@NonNull Parcel in) {
        mFragmentClass = Parcels.readClass(in);
        mArguments = in.readBundle(getClass().getClassLoader());
    }

    @Override
    @NonNull
    public T build() {
        // A null context makes Fragments.newFragment instantiate through Contexts.appContext().
        T fragment = Fragments.newFragment(mFragmentClass, null);
        // Setting the fragment's class loader on the stored bundle before cloning lets any custom
        // Parcelable values inside it be resolved.
        if (mArguments != null)
            mArguments.setClassLoader(mFragmentClass.getClassLoader());
        // Every fragment built gets its own deep clone of the arguments.
        Bundle arguments = Optionals.optional(mArguments).map(
                Bundles.toDeepClone()).orNull();
        // The clone gets the same loader, so the fragment can read its arguments.
        if (arguments != null)
            arguments.setClassLoader(mFragmentClass.getClassLoader());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    @NonNull
    public FragmentAttacher<T> asAttacher() {
        T fragment = build();
        return FragmentAttacherImpl.of(fragment);
    }

    @Override
    @NonNull
    public FragmentNavigator<T> asNavigator() {
        // The navigator keeps this builder, so each fragment it creates comes from build().
        return new FragmentNavigatorImpl<>(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        Parcels.writeClass(dest, mFragmentClass);
        dest.writeBundle(mArguments);
    }

    @NonNull
    public static <T extends Fragment> SimpleFragmentBuilder<T> of(@NonNull Class<? extends T> fragmentClass,
                                                                   @Nullable Bundle arguments) {
        // Clone the given arguments, if present.
        arguments = Optionals.optional(arguments).map(
                Bundles.toDeepClone()).orNull();
        return new SimpleFragmentBuilder<>(fragmentClass, arguments);
    }

    /**
     * createFromParcel hands the Parcel to the private constructor.
     */
    public static final Creator<SimpleFragmentBuilder> CREATOR = new Creator<SimpleFragmentBuilder>() {
        @Override
        public SimpleFragmentBuilder createFromParcel(@NonNull Parcel in) {
            return new SimpleFragmentBuilder(in);
        }

        @Override
        public SimpleFragmentBuilder[] newArray(int size) {
            return new SimpleFragmentBuilder[size];
        }
    };

}
