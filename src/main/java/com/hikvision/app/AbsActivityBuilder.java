/*
 * Base for activity builders that keeps a target activity class and an extras Bundle. Subclasses
 * fill the bundle through extras() or arguments(), which return the same live object. build()
 * wraps the class and bundle in an ActivityIntent, and asStarter() turns that into a standard-mode
 * starter. The Parcel constructor must read fields in the order writeToParcel writes them: the
 * class first, then the bundle.
 */
package com.hikvision.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.hikvision.os.Bundles;
import com.hikvision.os.Parcels;

/**
 * @see Activity
 * @see ActivityBuilder
 */
public abstract class AbsActivityBuilder extends PackageImplementer implements ActivityBuilder {

    @NonNull
    private final Class<? extends Activity> mActivityClass;
    @NonNull
    private final Bundle mExtras;

    protected AbsActivityBuilder(@NonNull final Class<? extends Activity> activityClass) {
        mActivityClass = activityClass;
        mExtras = new Bundle();
    }

    protected AbsActivityBuilder(@NonNull final Parcel in) {
        mActivityClass = Parcels.readClass(in);
        mExtras = in.readBundle(getClass().getClassLoader());
    }

    protected AbsActivityBuilder(@NonNull final AbsActivityBuilder source) {
        mActivityClass = source.mActivityClass;
        // Deep-cloning keeps the copy's extras independent, so editing one builder never changes
        // the other.
        mExtras = Bundles.deepClone(source.mExtras);
    }

    @NonNull
    @Override
    public ActivityIntent build() {
        return ActivityIntent.of(activityClass(), mExtras);
    }

    @NonNull
    @Override
    public ActivityStarter asStarter() {
        final ActivityIntent activityIntent = build();
        // No request code and no second argument, so the starter simply launches the intent in
        // standard mode.
        return ActivityStarterImpl.of(activityIntent, null, null, ActivityStarter.Mode.STANDARD);
    }

    public int describeContents() {
        // Subclasses inherit this method but count as Parcelable only if they declare the
        // interface themselves.
        if (!(this instanceof Parcelable)) {
            throw new UnsupportedOperationException(this + " does not implements Parcelable.");
        }
        return 0;
    }

    @CallSuper
    protected void writeToParcel(@NonNull final Parcel dest, final int flags) {
        Parcels.writeClass(dest, mActivityClass);
        dest.writeBundle(mExtras);
    }

    @NonNull
    protected Class<? extends Activity> activityClass() {
        return mActivityClass;
    }

    @NonNull
    protected Bundle extras() {
        return mExtras;
    }

    @NonNull
    protected Bundle arguments() {
        // Returns the same bundle as extras(), so changes made through either appear in the next
        // build().
        return mExtras;
    }
}
