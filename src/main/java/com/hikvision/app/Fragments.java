package com.hikvision.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.hikvision.lang.UnsupportedInstantiationException;
import com.hikvision.os.Bundles;
import com.hikvision.os.Parcels;
import com.hikvision.util.Classes;
import com.hikvision.util.Collections;
import com.hikvision.util.Optional;
import com.hikvision.util.Optionals;
import com.hikvision.util.function.CompositeConsumer;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.CompositePredicate;
import com.hikvision.util.function.DefaultConsumer;
import com.hikvision.util.function.DefaultFunction;
import com.hikvision.util.function.DefaultPredicate;

import java.util.List;

/**
 * Static utilities for {@linkplain Fragment Fragments}.
 */
public abstract class Fragments {

    /**
     * Throwing here also blocks creation by reflection, since the private constructor is the only
     * one.
     */
    private Fragments() throws UnsupportedInstantiationException {
        throw new UnsupportedInstantiationException(getClass() + " cannot be instantiated.");
    }

    /**
     * Get a new instance of the given {@link Fragment} class.
     *
     * @param fragmentClass The fragment type to be instantiated.
     * @param <T>           A type extends the given {@link Fragment} class.
     * @return A new instance of the given {@link Fragment} class, never {@code null}.
     */
    @NonNull
    public static <T extends Fragment> T newFragment(@NonNull Class<T> fragmentClass) {
        // A null context makes the fragment be instantiated with the application context.
        return newFragment(fragmentClass, null);
    }

    /**
     * Build a new {@link FragmentBuilder} with no initial arguments of the given
     * {@link Fragment} class.
     *
     * @param fragmentClass The given {@link Fragment} class.
     * @param <T>           A type extends the given {@link Fragment} class.
     * @return A new {@link FragmentBuilder} instance, never {@code null}.
     */
    @NonNull
    public static <T extends Fragment> FragmentBuilder<T> builderOf(@NonNull Class<T> fragmentClass) {
        return builderOf(fragmentClass, null);
    }

    /**
     * Build a new {@link FragmentBuilder} with the given initial arguments of the given
     * {@link Fragment} class.
     *
     * @param fragmentClass The given {@link Fragment} class.
     * @param arguments     The arguments supplied when the {@link Fragment} is instantiated.
     *                      Will be deep cloned before using, so it will not be affected even if
     *                      the {@code arguments} modified.
     * @param <T>           A type extends the given {@link Fragment} class.
     * @return A new {@link FragmentBuilder} instance, never {@code null}.
     */
    @NonNull
    public static <T extends Fragment> FragmentBuilder<T> builderOf(
            @NonNull Class<T> fragmentClass, @Nullable Bundle arguments) {
        // The arguments are deep-cloned here, so later changes to the caller's Bundle do not reach
        // built fragments.
        return SimpleFragmentBuilder.of(fragmentClass, arguments);
    }

    /**
     * Build a new {@link FragmentAttacher} according to the given {@link Fragment}.
     *
     * @param fragment The given {@link Fragment}, will be instantiated again with same arguments.
     * @param <T>      A type of the given {@link Fragment}.
     * @return A new {@link FragmentAttacher} instance, never {@code null}.
     */
    @NonNull
    public static <T extends Fragment> FragmentAttacher<T> attacherOf(@NonNull T fragment) {
        // The given fragment only supplies its class and arguments; a new instance is built and
        // attached, not the one passed in.
        return simpleBuilderOf(fragment).asAttacher();
    }

    /**
     * Build a new {@link FragmentFinder} for any {@link Fragment}.
     *
     * @return A new {@link FragmentFinder} instance, never {@code null}.
     */
    @NonNull
    public static FragmentFinder<Fragment> finder() {
        return finderOf(Fragment.class);
    }

    /**
     * Build a new {@link FragmentFinder} for the given {@code fragment} class.
     *
     * @param fragment The class as specific type for the {@link Fragment} to be found.
     * @param <T>      A type for the {@link Fragment} to be found.
     * @return A new {@link FragmentFinder} instance, never {@code null}.
     */
    @NonNull
    public static <T extends Fragment> FragmentFinder<T> finderOf(
            @NonNull Class<T> fragment) {
        return FragmentFinderImpl.of(fragment);
    }

    /**
     * Get an unmodifiable {@link List} of {@link Fragment Fragments} added to
     * the given {@link FragmentActivity}. This method is stateless.
     *
     * @param activity The {@link FragmentActivity} never {@code null}.
     * @return An unmodifiable {@link List} instance with component type {@link Fragment},
     * never {@code null}.
     */
    @NonNull
    public static List<Fragment> fragmentsOf(@NonNull FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // A missing manager is passed on as a null list rather than rejected here.
        return Collections.unmodifiableList(fm == null ? null : fm.getFragments());
    }

    /**
     * Get an unmodifiable {@link List} of {@link Fragment Fragments} added to the given
     * {@code parent fragment}. This method is stateless.
     *
     * @param parent The parent {@link Fragment} never {@code null}.
     * @return An unmodifiable {@code List} instance with component type {@link Fragment},
     * never {@code null}.
     */
    @NonNull
    public static List<Fragment> fragmentsOf(@NonNull Fragment parent) {
        FragmentManager fm = parent.getChildFragmentManager();
        return Collections.unmodifiableList(fm == null ? null : fm.getFragments());
    }

    /**
     * The transaction is returned uncommitted, so the caller must commit it; ignoring the result
     * removes nothing.
     */
    @SuppressLint("CommitTransaction")
    @CheckResult
    @NonNull
    public static FragmentTransaction transactionToRemoveOf(@NonNull Fragment fragment) {
        FragmentManager fm = fragment.getFragmentManager();
        // A fragment with no manager has not been added and cannot be removed, so this throws
        // IllegalStateException.
        if (fm == null)
            // Validation
            throw new IllegalStateException(fragment + " is not added.");
        return fm.beginTransaction().remove(fragment);
    }

    /**
     * Get a new {@link Parcelable} instance of the given {@link FragmentBuilder}.
     *
     * @param builder The given {@link FragmentBuilder}.
     * @return A new {@link Parcelable} instance of the given {@link FragmentBuilder}.
     * @see #writeBuilderToParcel(Parcel, FragmentBuilder)
     * @see #optBuilderFrom(Parcel)
     * @see #readBuilderFrom(Parcel)
     */
    @NonNull
    public static Parcelable parcelBuilder(@NonNull FragmentBuilder<?> builder) {
        // A non-Parcelable builder is replaced by one holding only the class and arguments of a
        // fragment built from it, so any other builder state is lost.
        return builder instanceof Parcelable
                ? (Parcelable) builder
                : simpleBuilderOf(builder.build());
    }

    /**
     * Write the given {@link FragmentBuilder} into a {@link Parcel}.
     * <p/>
     * This method has the same effect as:
     * <pre>
     * {@code
     *      Parcels.writeParcelableValue(dest, Fragments.parcelBuilder(builder));
     * }
     * </pre>
     * <p/>
     *
     * @param dest    The {@link Parcel}.
     * @param builder The {@link FragmentBuilder} to be written.
     * @see #optBuilderFrom(Parcel)
     * @see #readBuilderFrom(Parcel)
     * @see #parcelBuilder(FragmentBuilder)
     */
    public static void writeBuilderToParcel(@NonNull Parcel dest,
                                            @Nullable FragmentBuilder<?> builder) {
        // The null marker lets optBuilderFrom return an empty Optional for this value.
        if (builder == null)
            Parcels.writeNull(dest);
        else
            Parcels.writeParcelableValue(dest, parcelBuilder(builder));
    }

    /**
     * Read the {@link Parcel} as a {@link FragmentBuilder}.
     *
     * @param src The {@link Parcel} to be read.
     * @return The {@link FragmentBuilder} read, never {@code null}.
     * @see #optBuilderFrom(Parcel)
     * @see #writeBuilderToParcel(Parcel, FragmentBuilder)
     */
    @NonNull
    public static FragmentBuilder<?> readBuilderFrom(@NonNull Parcel src) {
        // Only for parcels written with a non-null builder; use optBuilderFrom when null may have
        // been written.
        return optBuilderFrom(src).get();
    }

    /**
     * Read the {@link Parcel} as an {@link Optional} contains the {@link FragmentBuilder} read.
     *
     * @param src The {@link Parcel} to be read.
     * @return An {@link Optional} instance, never {@code null}.
     * @see #readBuilderFrom(Parcel)
     * @see #writeBuilderToParcel(Parcel, FragmentBuilder)
     */
    @NonNull
    public static Optional<FragmentBuilder<?>> optBuilderFrom(@NonNull Parcel src) {
        // Unmarshals with the loader of FragmentBuilder; a non-builder Parcelable in this slot
        // fails the cast with ClassCastException.
        FragmentBuilder<?> builder = (FragmentBuilder<?>) Parcels.readParcelableValue(
                src, FragmentBuilder.class.getClassLoader());
        return Optionals.optional(builder);
    }

    /**
     * Get a {@link CompositeFunction CompositeFunction&lt;FragmentBuilder&lt;? extends T&gt;, FragmentAttacher&lt;? extends T&gt;&gt;}
     * that is equivalent to {@link FragmentBuilder#asAttacher()}.
     *
     * @param <T> A type of instances of {@link Fragment} that may be attached.
     * @return A {@link CompositeFunction CompositeFunction&lt;FragmentBuilder&lt;? extends T&gt;, FragmentAttacher&lt;? extends T&gt;&gt;}
     * instance, never {@code null}.
     */
    @NonNull
    public static <T extends Fragment> CompositeFunction<FragmentBuilder<? extends T>, FragmentAttacher<? extends T>> toAsAttacher() {
        return new DefaultFunction<FragmentBuilder<? extends T>, FragmentAttacher<? extends T>>() {
            @Nullable
            @Override
            protected FragmentAttacher<? extends T> applyValue(@NonNull FragmentBuilder<? extends T> input) {
                // Each call builds a new fragment, so one builder can yield several attachers.
                return input.asAttacher();
            }
        };
    }

    /**
     * Get a {@link CompositeConsumer CompositeConsumer&lt;Fragment&gt;} that has the effect of:
     * <pre>
     * {@code fragment -> Fragments.transactionToRemoveOf(fragment).commitAllowingStateLoss();}
     * </pre>
     *
     * @return A {@link CompositeConsumer CompositeConsumer&lt;Fragment&gt;} instance,
     * never {@code null}.
     * @see #transactionToRemoveOf(Fragment)
     */
    @NonNull
    public static CompositeConsumer<Fragment> thenRemove() {
        return new DefaultConsumer<Fragment>() {
            @Override
            public void accept(@NonNull Fragment fragment) {
                // Committing with state loss allows removal after state is saved, but the removal
                // may then be lost on restore. A fragment not added makes this throw.
                transactionToRemoveOf(fragment).commitAllowingStateLoss();
            }
        };
    }

    /**
     * Get a {@link CompositePredicate} that tests whether the given {@code fragment} is added,
     * whatever the tested value is.
     */
    @NonNull
    public static CompositePredicate<Fragment> ifIsAdded(final Fragment fragment) {
        return new DefaultPredicate<Fragment>() {
            @Override
            protected boolean testValue(@NonNull Fragment f) {
                // The tested value is ignored; only the captured fragment's state decides the
                // result.
                return fragment.isAdded();
            }
        };
    }

    @NonNull
    static <T extends Fragment> T newFragment(@NonNull Class<? extends T> fragmentClass,
                                              @Nullable Context context) {
        // Instantiation goes by class name, so the class needs a public no-argument constructor.
        // The cast is unchecked.
        return (T) Fragment.instantiate(context == null ? Contexts.appContext() : context, fragmentClass.getName());
    }

    @NonNull
    private static <T extends Fragment> SimpleFragmentBuilder<T> simpleBuilderOf(@NonNull T fragment) {
        // The arguments are deep-cloned by of, so later changes to the fragment's arguments do not
        // affect the builder.
        return SimpleFragmentBuilder.of(Classes.classOf(fragment), fragment.getArguments());
    }

    @NonNull
    private static <T extends Fragment> T newFragment(@NonNull T fragment) {
        // Clone the arguments, so the new fragment does not share them.
        Bundle arguments = Optionals.optional(fragment.getArguments())
                .map(Bundles.toDeepClone()).orNull();
        // Resolves to the public overload taking a class, which uses the application context.
        T newFragment = newFragment(Classes.classOf(fragment));
        // Set before the new fragment is ever added, since arguments cannot be set on an active
        // fragment.
        newFragment.setArguments(arguments);
        return newFragment;
    }

}
