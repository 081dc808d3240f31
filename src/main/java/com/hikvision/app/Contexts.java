/*
 * Supplies a process-wide application Context without the app passing one in. It finds the context
 * once through reflection on the framework's android.app.ActivityThread and caches it in a static
 * field. optSystemServiceOf uses that context to look up system services by class.
 */
package com.hikvision.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.lang.UnsupportedInstantiationException;
import com.hikvision.util.Logger;
import com.hikvision.util.Optional;
import com.hikvision.util.Optionals;

import java.lang.reflect.Method;

/**
 * 用于操作 {@link Context} 的工具类。
 */
public abstract class Contexts {

    private static final @NonNull String TAG = Contexts.class.getSimpleName();

    /**
     * Cached after the first successful lookup; it stays null after a failed one, so each later
     * appContext call tries the reflection again.
     */
    @SuppressLint("StaticFieldLeak") private static @Nullable Context sAppContext;

    private Contexts() throws UnsupportedInstantiationException {

        throw new UnsupportedInstantiationException(getClass() + " cannot be instantiated.");

    }

    /**
     * 返回一个全局 {@link Context}，其生命周期与应用一致，应被用于各种操作中。该 {@link Context}
     * 并非由您配置 {@link Application#onCreate()} 而来，但其实例为 {@link Application}。
     *
     * @return 全局 {@link Context}，其生命周期与应用一致
     */
    public static @NonNull Context appContext() {

        //Hack way to get context.

        if (sAppContext == null) {

            sAppContext = appContextOfActivityThread();
        }

        // Reached when the reflective lookup failed or yielded null; callers get an exception
        // instead of a null Context.
        if (sAppContext == null) {

            throw new IllegalStateException("Instance of Application cannot obtain.");
        }

        return sAppContext;
    }

    /**
     * 返回和 {@code serviceClass} 匹配的系统服务，返回的系统服务若为 {@code null},
     * 则返回一个 {@link Optional#absent()}；系统版本低于 Android M 时也会返回一个
     * {@link Optional#absent()}.
     *
     * @param serviceClass 系统服务类
     * @param <T>          系统服务类
     *
     * @return 和 {@code serviceClass} 匹配的系统服务
     */
    public static @NonNull <T> Optional<T> optSystemServiceOf(@NonNull Class<T> serviceClass) {

        final Context context = appContext();

        // getSystemService(Class) was added in API 23, so on older versions the result is absent
        // even when the service exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            return Optionals.optional(context.getSystemService(serviceClass));
        }

        return Optionals.absent();
    }

    private static @Nullable Context appContextOfActivityThread() {

        Context applicationContext;

        try {

            final Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");

            final Method currentActivityThreadMethod;
            currentActivityThreadMethod = activityThreadClass
                    .getMethod("currentActivityThread");

            // currentActivityThread is static, so reflection ignores the receiver argument passed
            // here.
            final Object activityThread = currentActivityThreadMethod.invoke(activityThreadClass);

            final Method getApplicationMethod;
            getApplicationMethod = activityThreadClass.getMethod("getApplication");

            final Context context = ((Context) getApplicationMethod.invoke(activityThread));

            // Goes one step past the Application object to the application context it reports.
            applicationContext = context.getApplicationContext();
        } catch (Throwable t) {

            applicationContext = null;

            Logger.w(TAG, t);
        }

        return applicationContext;
    }
}
