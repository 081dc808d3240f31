/*
 * An activity builder that can travel in a Parcel or be serialized. It is made either by of(),
 * which copies extras into the inherited arguments bundle, or by CREATOR from a Parcel. Both the
 * Parcel constructor and writeToParcel hand off to AbsActivityBuilder, so that class decides the
 * field order.
 */
package com.hikvision.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Serializable;

final class SimpleActivityBuilder extends AbsActivityBuilder
        implements Serializable, Parcelable {

    private SimpleActivityBuilder(@NonNull Class<? extends Activity> activityClass) {
        super(activityClass);
    }

    private SimpleActivityBuilder(@NonNull Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @NonNull
    static SimpleActivityBuilder of(@NonNull Class<? extends Activity> activityClass,
                                    @Nullable Bundle extras) {
        SimpleActivityBuilder builder = new SimpleActivityBuilder(activityClass);
        // With null extras the arguments stay as the superclass set them. putAll copies only the
        // top-level mappings, so nested values are still shared with the caller.
        if (extras != null) builder.arguments().putAll(extras);
        return builder;
    }

    /**
     * Android's Parcelable contract requires this static CREATOR to rebuild instances.
     */
    public static final Creator<SimpleActivityBuilder> CREATOR = new Creator<SimpleActivityBuilder>() {
        @Override
        public SimpleActivityBuilder createFromParcel(@NonNull Parcel in) {
            return new SimpleActivityBuilder(in);
        }

        @Override
        public SimpleActivityBuilder[] newArray(int size) {
            return new SimpleActivityBuilder[size];
        }
    };

}
