package com.hikvision.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.hikvision.lang.UnsupportedInstantiationException;

/**
 * 应用范围内的工具集合。
 *
 * @see Activities
 * @see Contexts
 * @see Fragments
 */
public abstract class Apps {

    /**
     * This throws even when the constructor is called through reflection.
     */
    private Apps() throws UnsupportedInstantiationException {

        throw new UnsupportedInstantiationException(getClass() + " cannot be instantiated.");
    }

    /**
     * 返回一个全局 {@link Context}，其生命周期与应用一致，应被用于各种操作中。该 {@link Context}
     * 并非由您配置 {@link Application#onCreate()} 而来，但其实例为 {@link Application}。
     *
     * @return 全局 {@link Context}，其生命周期与应用一致
     */
    public static @NonNull Context appContext() {

        return Contexts.appContext();
    }

    /**
     * 返回一个全局 {@link Application}。
     *
     * @return 一个全局 {@link Application}
     */
    public static @NonNull Application application() {

        // The cast assumes the context from Contexts.appContext() is the Application instance. Any
        // other context would fail here with ClassCastException.
        return ((Application) appContext());
    }

    /**
     * 返回应用显示的名称。
     *
     * @return 应用显示的名称
     */
    public static @NonNull String appLabel() {

        final Context context = appContext();
        final PackageManager packageManager = context.getPackageManager();

        try {

            final PackageInfo packageInfo;
            // This looks up the app's own package, so NameNotFoundException is not expected in
            // normal runs.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 128);

            // This resolves the label whether the manifest gives a string resource or a literal
            // string.
            return packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {

            // The checked exception is wrapped, so callers get an unchecked failure instead of a
            // fallback label.
            throw new RuntimeException(e);
        }
    }

    /**
     * 返回从指定 {@link Activity} 类开始，参数为指定 {@link Bundle} 的 {@link ActivityIntent}
     * 建造器。
     *
     * @param activityClass 要启动的活动
     * @param extras        用于设置活动接收的变量
     *
     * @return 用于启动指定活动的 {@link ActivityBuilder}
     */
    public static @NonNull ActivityBuilder activityBuilderOf(@NonNull Class<? extends Activity>
                                                                     activityClass,
                                                             @NonNull Bundle extras) {

        // This delegates to Activities; extras must not be null here.
        return Activities.builderOf(activityClass, extras);
    }

    /**
     * 返回从指定 {@link Fragment} 类开始，参数为指定 {@link Bundle} 的 {@link Fragment}
     * 建造器。
     *
     * @param fragmentClass 要建造的片段
     * @param arguments     用于设置片段接收的变量
     * @param <T>           片段的类型
     *
     * @return 从指定 {@link Fragment} 类开始，参数为指定 {@link Bundle} 的 {@link Fragment}
     * 建造器
     */
    public static @NonNull <T extends Fragment> FragmentBuilder<T> fragmentBuilderOf
            (@NonNull Class<T> fragmentClass, @Nullable Bundle arguments) {

        // Unlike activityBuilderOf, the arguments here may be null.
        return Fragments.builderOf(fragmentClass, arguments);
    }

    /**
     * 返回一个 {@link FragmentFinder}。
     *
     * @return 一个 {@link FragmentFinder}
     *
     * @see Fragments#finder()
     */
    public static @NonNull FragmentFinder<Fragment> fragmentFinder() {

        return Fragments.finder();
    }

    /**
     * 返回一个指定类的 {@link FragmentFinder}。
     *
     * @param fragmentClass 要查找的片段类
     * @param <T>           片段类的类型
     *
     * @return 一个指定类的 {@link FragmentFinder}
     *
     * @see Fragments#finderOf(Class)
     */
    public static @NonNull <T extends Fragment> FragmentFinder<T> fragmentFinderOf
            (@NonNull Class<T> fragmentClass) {

        return Fragments.finderOf(fragmentClass);
    }
}
