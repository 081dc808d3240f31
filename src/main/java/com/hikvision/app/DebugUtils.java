/*
 * Builds readable lifecycle log messages for activities and fragments, and reports whether the
 * primary Logger is the DEBUG or BETA instance. Each builder only assembles a String from its
 * arguments and does no logging itself. The fragment variants name the host by its parent
 * fragment, falling back to the fragment's Context.
 */
package com.hikvision.app;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.hikvision.lang.UnsupportedInstantiationException;
import com.hikvision.util.Logger;
import com.hikvision.widget.Views;

/* package */
final class DebugUtils {

    public static final @NonNull String ACTIVITY_LIFECYCLE = "ActivityLifecycle";
    public static final @NonNull String FRAGMENT_LIFECYCLE = "FragmentLifecycle";

    private DebugUtils() throws UnsupportedInstantiationException {

        throw new UnsupportedInstantiationException(getClass()
                + " Cannot be instantiated.");
    }

    /*package*/
    static boolean isPrimaryLoggerDebugOrBeta() {

        final Logger logger = Logger.getPrimaryLogger();

        // The check compares by identity, so only the exact Logger.DEBUG or Logger.BETA instances
        // count, not an equal but distinct logger.
        return (Logger.DEBUG == logger) || (Logger.BETA == logger);
    }

    /*package*/
    static @NonNull String onAttachLog(@NonNull Fragment what, @NonNull String fragmentName) {

        final Fragment parentFragment = what.getParentFragment();

        String hostName;

        if (parentFragment != null) {

            hostName = parentFragment.toString();
        } else {

            // A top-level fragment is named by its Context; String.valueOf prints "null" when the
            // fragment has no Context yet.
            hostName = String.valueOf(what.getContext());
        }

        return fragmentName + " is attaching to " + hostName + ".";
    }

    /*package*/
    static @NonNull String onCreateLog(@NonNull String what,
                                       @Nullable Bundle arugments,
                                       @Nullable Bundle savedInstanceState) {

        final StringBuilder builder;
        builder = new StringBuilder(what);

        String message;

        builder.append(" is ");

        // A null savedInstanceState means a fresh creation; a non-null one means the object is
        // being recreated from saved state.
        if (savedInstanceState == null) {

            builder.append("creating ");

            if (arugments == null) {

                // Example: what "Main" with no arguments gives "Main is creating without
                // arguments."
                message = builder.append("without arguments.").toString();
            } else {

                message = builder.append("with arguments: ").append(arugments).toString();
            }
        } else {

            builder.append("recreating with ");

            if (arugments != null) {

                // When recreating, arguments appear only if present and are joined by " and " to
                // the saved state, e.g. "Main is recreating with arguments: Bundle[...] and saved
                // instance state: Bundle[...]".
                builder.append("arguments: ").append(arugments).append(" and ");
            }

            message = builder.append("saved instance state: ").append(savedInstanceState).toString();
        }

        return message;
    }

    /*package*/
    static @NonNull String onViewCreatedLog(@NonNull String fragmentName, @Nullable View view) {

        // A null view means the fragment supplied no content view.
        return (view == null)
                ? "" + fragmentName + " does not create a content view."
                : "" + fragmentName + " created a content view: " + view;
    }

    /*package*/
    static @NonNull String onStartLog(@NonNull String what) {

        return what + " is starting.";
    }

    /*package*/
    static @NonNull String onRestartLog(@NonNull String what) {

        return what + " is restarting.";
    }

    /*package*/
    static @NonNull String onResumeLog(@NonNull String what) {

        return what + " is resuming.";
    }

    /*package*/
    static @NonNull String onPauseLog(@NonNull String what) {

        return what + " is pausing.";
    }

    /*package*/
    static @NonNull String onSaveInstanceStateLog(@NonNull String what, @NonNull Bundle outState) {

        // outState is appended using Bundle's own toString.
        return what + " is saving instance state into bundle: " + outState;
    }

    /*package*/
    static @NonNull String onStopLog(@NonNull String what) {

        return what + " is stopping.";
    }

    /*package*/
    static @NonNull String onDestroyViewLog(@NonNull Fragment what, @NonNull String fragmentName) {

        // Fragment.getId() returns the container view id the fragment was added with, or 0 when it
        // has none.
        final int containerId = what.getId();
        final Fragment parentFragment = what.getParentFragment();

        String hostName;

        if (parentFragment != null) {

            hostName = parentFragment.toString();
        } else {

            hostName = String.valueOf(what.getContext());
        }

        // The container id is appended only when positive, formatted by Views.hexStringOf;
        // otherwise the message ends at the host name.
        return (containerId > 0)
                ? "Content view of " + fragmentName + " is removed from host: " + hostName
                + " where container id: " + Views.hexStringOf(containerId)
                : "Content view of " + fragmentName + " is removed from host: " + hostName;
    }

    /*package*/
    static @NonNull String onDestroyLog(@NonNull String what) {

        return what + " is destroying.";
    }

    /*package*/
    static @NonNull String onDetachLog(@NonNull Fragment what, @NonNull String fragmentName) {

        final Fragment parentFragment = what.getParentFragment();

        String hostName;

        if (parentFragment != null) {

            hostName = parentFragment.toString();
        } else {

            // Same host resolution as onAttachLog: the parent fragment first, otherwise the
            // Context.
            hostName = String.valueOf(what.getContext());
        }

        return fragmentName + " is detaching from " + hostName + ".";
    }
}
