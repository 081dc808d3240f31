/*
 * Static entry points for activities: builders and starters for an activity class, helpers that
 * write and read an ActivityBuilder in a Parcel, and running and visibility queries. The queries
 * all go through one ActivityObserver created when the class loads. The write helper records null
 * as a null marker and a builder as a Parcelable value. A non-Parcelable builder is first
 * converted into a SimpleActivityBuilder that holds only its activity class and extras.
 */
package com.hikvision.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.hikvision.lang.UnsupportedInstantiationException;
import com.hikvision.os.Parcels;
import com.hikvision.util.Optional;
import com.hikvision.util.Optionals;

import java.util.List;

/**
 * @see Activity
 * @see ActivityBuilder
 * @see ActivityStarter
 * @see ActivityObserver
 * @see Fragment
 * @see Fragments
 * @see android.os.Bundle
 */
public abstract class Activities {

    /**
     * Created once when this class loads; observer() returns this same instance to every caller.
     */
    @NonNull
    private static final ActivityObserver ACTIVITY_OBSERVER = ActivityObserver.ofObserving();

    /**
     * Throws even when invoked through reflection, so no instance ever exists.
     */
    private Activities() throws UnsupportedInstantiationException {
        throw new UnsupportedInstantiationException(getClass() + " cannot be instantiated.");
    }

    @NonNull
    public static ActivityBuilder builderOf(@NonNull final Class<? extends Activity> activityClass) {
        // Passes null extras; the resulting builder starts with nothing set.
        return SimpleActivityBuilder.of(activityClass, null);
    }

    @NonNull
    public static ActivityBuilder builderOf(@NonNull final Class<? extends Activity> activityClass, @NonNull final Bundle extras) {
        return SimpleActivityBuilder.of(activityClass, extras);
    }

    @NonNull
    public static ActivityStarter starterOf(@NonNull final Class<? extends Activity> activityClass) {
        final ActivityIntent activityIntent = ActivityIntent.of(activityClass, null);
        // Launches the class with no extras, no request code and standard mode.
        return ActivityStarterImpl.of(activityIntent, null, null, ActivityStarter.Mode.STANDARD);
    }

    @NonNull
    public static List<Fragment> fragmentsOf(@NonNull final FragmentActivity host) {
        return Fragments.fragmentsOf(host);
    }

    @NonNull
    public static Parcelable parcelBuilder(@NonNull final ActivityBuilder builder) {
        final Parcelable parcelable;
        // Builders that are already Parcelable are returned as they are. Any other builder is
        // built first, and only its activity class and a copy of its extras survive in the
        // returned value.
        if (builder instanceof Parcelable) {
            parcelable = (Parcelable) builder;
        } else {
            final ActivityIntent activityIntent = builder.build();
            parcelable = SimpleActivityBuilder.of(activityIntent.getActivityClass(), activityIntent.getExtras());
        }
        return parcelable;
    }

    /**
     * Write parcelable value which returned by {@link #parcelBuilder(ActivityBuilder)}.
     *
     * @param builder non-null or {@code null}
     * @see #readBuilderFrom(Parcel)
     */
    public static void writeBuilderToParcel(@NonNull final Parcel dest, @Nullable final ActivityBuilder builder) {
        if (builder == null) {
            // A null marker is written here, so optBuilderFrom later reads back an empty Optional.
            Parcels.writeNull(dest);
        } else {
            Parcels.writeParcelableValue(dest, parcelBuilder(builder));
        }
    }

    /**
     * Read parcelable value which written by {@link #writeBuilderToParcel(Parcel, ActivityBuilder)}.
     */
    @NonNull
    public static ActivityBuilder readBuilderFrom(@NonNull final Parcel source) {
        // Assumes a non-null builder was written; use optBuilderFrom when null is possible.
        @SuppressWarnings("ConstantConditions")
        final ActivityBuilder builder = optBuilderFrom(source).get();
        return builder;
    }

    /**
     * @return {@link Optional} which contains non-null builder
     * that written by {@link #writeBuilderToParcel(Parcel, ActivityBuilder)}.
     */
    @NonNull
    public static Optional<ActivityBuilder> optBuilderFrom(@NonNull final Parcel source) {
        // ActivityBuilder's class loader is used to resolve the builder class that was stored in
        // the parcel.
        final ActivityBuilder builder = (ActivityBuilder) Parcels.readParcelableValue(source, ActivityBuilder.class.getClassLoader());
        return Optionals.optional(builder);
    }

    public static boolean isAnyActivityVisible() {
        // Delegates to the shared observer.
        return observer().isAnyActivityVisible();
    }

    public static boolean isAnyActivityRunning() {
        return observer().isAnyActivityRunning();
    }

    @NonNull
    public static ActivityObserver observer() {
        return ACTIVITY_OBSERVER;
    }
}
