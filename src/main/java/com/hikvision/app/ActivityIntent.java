/*
 * An activity class plus optional extras, used as the data behind starting an activity. Extras are
 * deep-cloned when an instance is created and again in getExtras(), so neither the creator nor a
 * reader can change the stored bundle. An instance moves through a Parcel as the class and then
 * the bundle. asIntent() turns it into an explicit Intent, and parseFrom() rebuilds one from such
 * an Intent.
 */
package com.hikvision.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.os.Bundles;
import com.hikvision.os.Parcels;
import com.hikvision.util.Objects;
import com.hikvision.util.Optionals;

import java.io.Serializable;

/**
 * @see Intent
 * @see Activity
 * @see Bundles#deepClone(Bundle)
 */
public final class ActivityIntent implements Serializable, Parcelable {

    /**
     * The Parcelable framework calls this to rebuild instances, using the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ActivityIntent> CREATOR = new Parcelable.Creator<ActivityIntent>() {

        @Override
        public ActivityIntent createFromParcel(@NonNull final Parcel in) {
            return new ActivityIntent(in);
        }

        @Override
        public ActivityIntent[] newArray(final int size) {
            return new ActivityIntent[size];
        }
    };

    @NonNull
    private final Class<? extends Activity> mActivityClass;

    @Nullable
    private final Bundle mExtras;

    private ActivityIntent(@NonNull final Class<? extends Activity> activityClass, @Nullable final Bundle extras) {
        mActivityClass = activityClass;
        // A null stays null; otherwise the caller's bundle is deep-cloned, so later changes to it
        // are not seen here.
        mExtras = Optionals.optional(extras).map(Bundles.toDeepClone()).orNull();
    }

    private ActivityIntent(@NonNull final Parcel in) {
        mActivityClass = Parcels.readClass(in);
        // Must read in the order writeToParcel writes, class then bundle. A null bundle that was
        // written comes back as null.
        mExtras = in.readBundle(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
        Parcels.writeClass(dest, mActivityClass);
        dest.writeBundle(mExtras);
    }

    @NonNull
    Class<? extends Activity> getActivityClass() {
        return mActivityClass;
    }

    /**
     * @see Bundles#deepClone(Bundle)
     */
    @Nullable
    Bundle getExtras() {
        // Returns a fresh deep clone on each call, or null when there are no extras.
        return Optionals.optional(mExtras).map(Bundles.toDeepClone()).orNull();
    }

    @NonNull
    public Intent asIntent(@NonNull final Context context) {
        final Intent intent = new Intent(context, mActivityClass);
        if (mExtras != null) {
            // putExtras copies the mappings into the intent's own bundle, so changing the intent
            // does not touch mExtras.
            intent.putExtras(mExtras);
        }
        return intent;
    }

    /**
     * @see Bundles#deepClone(Bundle)
     */
    @NonNull
    public static ActivityIntent of(@NonNull final Class<? extends Activity> activityClass, @Nullable final Bundle extras) {
        return new ActivityIntent(activityClass, extras);
    }

    /**
     * @throws IllegalArgumentException if intent cannot be parsed.
     * @see #of(Class, Bundle)
     */
    @NonNull
    public static ActivityIntent parseFrom(@NonNull final Intent intent) {
        final ComponentName component = intent.getComponent();
        // Checked outside the try, so an intent with no component fails here and is not wrapped in
        // IllegalArgumentException.
        Objects.requireNonNull(component);
        try {
            @SuppressWarnings("unchecked")
            final Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(component.getClassName());
            final Bundle extras = intent.getExtras();
            // of() deep-clones the intent's extras, and null extras stay null.
            return of(activityClass, extras);
        } catch (ClassNotFoundException | RuntimeException e) {
            // A class that cannot be found, or a runtime failure while loading it, is reported as
            // an unparseable intent.
            throw new IllegalArgumentException("Cannot parse the intent:" + intent, e);
        }
    }
}
