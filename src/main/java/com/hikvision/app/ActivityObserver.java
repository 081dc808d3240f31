package com.hikvision.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.hikvision.lang.Reference;
import com.hikvision.util.Optional;

/**
 * 用于观察是否有 {@link Activity} 可见及运行。
 */
public final class ActivityObserver {

    /**
     * Only the most recently started and most recently resumed activities are recorded. An
     * activity that started earlier is forgotten as soon as another one starts.
     */
    private final class Callbacks implements Application.ActivityLifecycleCallbacks {

        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override public void onActivityStarted(Activity activity) {

            mVisibleActivityReference = Reference.weak(activity);
        }

        @Override public void onActivityResumed(Activity activity) {

            mRunningActivityReference = Reference.weak(activity);
        }

        @Override public void onActivityPaused(Activity activity) {

            // Identity check. When the next activity resumes before this one pauses, this pause
            // must not clear the newer reference.
            if (mRunningActivityReference.get() == activity) {

                mRunningActivityReference = Reference.absent();
            }
        }

        @Override public void onActivityStopped(Activity activity) {

            // Same rule as for pausing. A late stop of an older activity leaves the newer visible
            // activity recorded.
            if (mVisibleActivityReference.get() == activity) {

                mVisibleActivityReference = Reference.absent();
            }
        }

        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override public void onActivityDestroyed(Activity activity) {
        }
    }

    private static final @NonNull ActivityObserver INSTANCE;

    static {

        // The callbacks are registered when this class is first loaded. An activity already
        // started at that point is not seen until its next start or resume.
        INSTANCE = keep(Apps.application());
    }

    private @NonNull Reference<Activity> mVisibleActivityReference;

    private @NonNull Reference<Activity> mRunningActivityReference;

    private ActivityObserver(@NonNull Application application) {

        mVisibleActivityReference = Reference.absent();
        mRunningActivityReference = Reference.absent();

        // The callbacks are never unregistered, so the observer lives as long as the application.
        application.registerActivityLifecycleCallbacks(new Callbacks());
    }

    /**
     * 返回整个应用是否有任何 {@link Activity} 可见。
     *
     * @return 整个应用是否有任何 {@link Activity} 可见
     */
    public boolean isAnyActivityVisible() {

        return optVisibleActivity().isPresent();
    }

    /**
     * 返回整个应用是否有任何 {@link Activity} 运行。
     *
     * @return 整个应用是否有任何 {@link Activity} 运行
     */
    public boolean isAnyActivityRunning() {

        return optRunningActivity().isPresent();
    }

    /**
     * 获取一个可见的 {@link Activity}，如果获取不到可见的 {@link Activity}，则返回 {@link
     * Optional#absent()}。由于可见的 {@link Activity} 由弱引用持有，因此 {@link Activity}
     * 有可能被回收。
     *
     * @return 一个可见的 {@link Activity}
     */
    public @NonNull Optional<Activity> optVisibleActivity() {

        return mVisibleActivityReference.opt();
    }

    /**
     * 获取一个运行中的 {@link Activity}，如果获取不到运行中的 {@link Activity}，则返回
     * {@link Optional#absent()}。由于运行中的 {@link Activity} 由弱引用持有，因此 {@link
     * Activity} 有可能被回收。
     *
     * @return 一个运行中的 {@link Activity}
     */
    public @NonNull Optional<Activity> optRunningActivity() {

        return mRunningActivityReference.opt();
    }

    /**
     * 获取一个 {@link ActivityObserver} 实例。
     *
     * @return 一个 {@link ActivityObserver} 实例
     */
    public static @NonNull ActivityObserver ofObserving() {

        return INSTANCE;
    }

    /* package */
    static @NonNull ActivityObserver keep(@NonNull Application application) {

        return new ActivityObserver(application);
    }
}
