package com.hikvision.os;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.lang.UnsupportedInstantiationException;
import com.hikvision.util.Objects;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;

/** 元类 <code>{@link Bundle}</code> 的扩展，提供与 <code>Bundle</code> 相关的工具方法。 */
public abstract class Bundles {

    /**
     * 继承自元类 <code>{@link Object}</code>。禁止实例化。
     *
     * @throws UnsupportedInstantiationException UIE
     */
    private Bundles() throws UnsupportedInstantiationException {
        // This throws even when the constructor is reached through reflection, so the class only
        // ever holds static helpers.
        throw new UnsupportedInstantiationException(getClass() + " Cannot be instantiated.");
    }

    /**
     * 一次深度复制。
     *
     * @param src <code>src</code> 非空
     * @return <code>dest</code> 非空
     */
    @NonNull
    public static Bundle deepClone(@NonNull final Bundle src) {
        // Copies through Bundle's copy constructor. Adding or removing keys on the returned Bundle
        // leaves src unchanged.
        return new Bundle(src);
    }

    /**
     * 获取一个 <code>{@link E}</code> 的枚举实例。
     *
     * @param b    非空包裹
     * @param key  唯一键
     * @param <E>  枚举类型实现 <code>Enum</code> 契约
     * @return 非空枚举
     * @throws NullPointerException
     * @throws ClassCastException
     * @see Bundle#getSerializable(String)
     */
    @NonNull
    public static <E extends Enum<?>> E getEnum(@NonNull final Bundle b, @Nullable final String key)
            throws NullPointerException, ClassCastException {
        // The cast is unchecked. A value of another enum type under key is not caught here, but
        // where the caller uses it as E. A missing key gives null, which the @NonNull result rules
        // out.
        @SuppressWarnings("unchecked") final E e = (E) b.getSerializable(key);
        return Objects.requireNonNull(e);
    }

    /**
     * <code>{@link #getEnum(Bundle, String)}</code> 的逆操作。
     *
     * @param b    非空包裹
     * @param key  唯一键
     * @param e    可空枚举
     * @see Bundle#putSerializable(String, Serializable)
     */
    @NonNull
    public static void putEnum(@NonNull final Bundle b, @Nullable final String key,
                               @Nullable final Enum<?> e) {
        // A null e stores null under key. getEnum then refuses it, while toGetEnum returns null.
        b.putSerializable(key, e);
    }

    /**
     * 提供与 <code>{@link Bundle#clone()}</code> 等价的 <code>{@link Function#apply(Object)}</code> 实现。
     *
     * @return {@link CompositeFunction}&lt;{@link Bundle}, {@link Bundle}&gt;
     * @see Bundle#clone()
     * @see Function#apply(Object)
     * @see #deepClone(Bundle)
     */
    @NonNull
    public static CompositeFunction<Bundle, Bundle> toDeepClone() {
        return new DefaultFunction<Bundle, Bundle>() {
            @Nullable
            @Override
            protected Bundle applyValue(@NonNull final Bundle value) {
                return deepClone(value);
            }
        };
    }

    /**
     * 提供与 <code>{@link Bundle#getParcelable(String)}</code> 等价的 <code>{@link Function#apply(Object)}</code> 实现。
     *
     * @param key 键
     * @param <T> 必须是 <code>{@link Parcelable}</code> 的子类
     * @return {@link CompositeFunction}&lt;{@link Bundle}, <code>T</code>&gt;
     * @see Bundle#getParcelable(String)
     * @see Function#apply(Object)
     */
    @NonNull
    public static <T extends Parcelable> CompositeFunction<Bundle, T> toGetParcelable(
            @Nullable final String key) {
        return new DefaultFunction<Bundle, T>() {
            @Nullable
            @Override
            protected T applyValue(@NonNull final Bundle value) {
                // Yields null when key is absent.
                return value.<T>getParcelable(key);
            }
        };
    }

    @NonNull
    public static CompositeFunction<Bundle, Boolean> toGetBoolean(@Nullable final String key) {
        return new DefaultFunction<Bundle, Boolean>() {
            @Nullable
            @Override
            protected Boolean applyValue(@NonNull final Bundle value) {
                // Bundle.getBoolean returns false for a missing key, so this function never yields
                // null for a non-null bundle.
                return value.getBoolean(key);
            }
        };
    }

    @NonNull
    private static Bundle unmarshall(@NonNull final byte[] value) {

        final Parcel p = Parcel.obtain();
        try {
            p.unmarshall(value, 0, value.length);
            p.setDataPosition(0);
            return p.readBundle(Bundle.class.getClassLoader());

        } finally {
            p.recycle();
        }
    }

    @NonNull
    private static byte[] marshall(@NonNull final Bundle value) {

        final Parcel p = Parcel.obtain();
        try {
            p.writeBundle(value);
            return p.marshall();

        } finally {
            p.recycle();
        }
    }

    /**
     * 提供与 <code>{@link Bundle#getSerializable(String)}</code> 等价的 <code>{@link Function#apply(Object)}</code> 实现。
     * 但 <code>E</code> 是与 <code>Enum</code> 相关的。
     *
     * @param key 键
     * @param <E> 必须是 <code>{@link Enum}</code> 的子类
     * @return {@link CompositeFunction}&lt;{@link Bundle}, <code>E</code>&gt;
     * @see Bundle#getSerializable(String)
     * @see Function#apply(Object)
     */
    @NonNull
    public static <E extends Enum<E>> CompositeFunction<Bundle, E> toGetEnum(
            @Nullable final String key) {
        return new DefaultFunction<Bundle, E>() {
            @Nullable
            @Override
            protected E applyValue(@NonNull final Bundle value) {
                // Unlike getEnum, a missing key yields null here instead of failing.
                @SuppressWarnings("unchecked") final E e = (E) value.getSerializable(key);
                return e;
            }
        };
    }
}
