package com.hikvision.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.lang.SignificantField;
import com.hikvision.lang.UnsupportedInstantiationException;
import com.hikvision.util.function.Conditional;
import com.hikvision.util.function.Consumer;
import com.hikvision.util.function.Function;
import com.hikvision.util.function.Predicate;
import com.hikvision.util.function.Supplier;

import java.io.Serializable;
import java.util.Set;

/**
 * Provides static methods to working with {@link Optional} and implementing in the {@link Optional}.
 * 
 * @see com.hikvision.util.Optional
 */
public abstract class Optionals
{
    /**
     * Private constructor. Only used to make it impossible to create class instance by reflection
     * after having been made private.
     * 
     * @throws UnsupportedInstantiationException
     *             Throws the exception unless belong to reflect invoke initiation.
     */
    private Optionals() throws UnsupportedInstantiationException
    {
        // getClass() is reached only through reflection, since the private constructor is never
        // called here. Throwing means no Optionals instance can ever exist.
        throw new UnsupportedInstantiationException(getClass() + " cannot be instantiated.");
    }

    /**
     * Returns an absence according to {@link Optional} which can be used as a
     * {@link Optional} with no value.
     * <p />
     * 
     * @return an absence according to {@link Optional}
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public static <T> Optional<T> absent()
    {
        // Absent holds no value, so one shared instance serves every T. The unchecked cast holds
        // because Absent never stores or returns a T.
        return (Optional<T>)Absent.INSTANCE;
    }
    
    /**
     * Returns an absence according to {@link Optional} which can be used as a
     * {@link Optional} with no value, which is equivalent to {@link #absent()} in
     * functionality.
     * <p />
     * 
     * @return an absence according to {@link Optional}
     */
    @NonNull
    public static <T> Optional<T> empty()
    {
        // Returns the same shared instance as absent(), so empty() == absent() holds by identity.
        return absent();
    }

    /**
     * Returns a {@link Optional} instance with the given non-null value. To get the value call
     * {@link Optional#get()} or one of the functions for retrieving
     * value when value maybe {@code null}.
     * <p />
     * 
     * @param value
     *            a non-null {@link Object} value
     * @return an {@link Optional}
     */
    @NonNull
    public static <T> Optional<T> present(@NonNull final T value)
    {
        // Null is rejected here, before Present is built. Present's own constructor checks only
        // with assert, which is off unless assertions are enabled.
        return new Present<T>(Objects.requireNonNull(value));
    }

    /**
     * Returns a {@link Optional} instance with the given value maybe {@code null}. To get the value
     * call {@link Optional#get()} or one of the functions for retrieving value when
     * value maybe {@code null}.
     * 
     * @param value
     *            a {@link Object} value maybe {@code null}
     * @return an {@link Optional}
     */
    @NonNull
    public static <T> Optional<T> optional(@Nullable final T value)
    {
        // A null value maps to the shared absent instance, so optional(null) == absent() holds by
        // identity.
        return (null == value) ? absent() : present(value);
    }
    
    /**
     * Cast the given {@link Wrapper} as {@link Optional} or cast the wrapper
     * as a new {@link Optional} if wrapper not a {@code Optional} instance
     * then return it.
     * 
     * @param wrapper
     *            the wrapper to cast.
     * @return an {@link Optional} composed of wrapper.
     */
    @NonNull
    static <T> Optional<T> castOptionalFrom(@NonNull final Wrapper<T> wrapper)
    {
        // An Optional is returned as is, not copied. Any other Wrapper is rewrapped through
        // optionalOf, which calls its get().
        return (wrapper instanceof Optional) ? ((Optional<T>)wrapper) : optionalOf(wrapper);
    }
    
    /**
     * Return an Object value if present or the given default value.
     * 
     * @param optional
     *            the {@link Optional} which presents value.
     * @param defaultValue
     *            the default value return if absent.
     * @return an Object value if present or the given default value.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    static <T> T getFrom(@NonNull final Optional<? extends T> optional,
            @NonNull final T defaultValue)
    {
        // defaultValue is checked for null even when the optional is present and the default goes
        // unused.
        return ((Optional<T>)optional).or(Objects.requireNonNull(defaultValue));
    }
    
    /**
     * Returns the {@link Optional} with the composition of the given {@code wrapper}.
     * <p />
     * If wrapper instance of {@code Optional} and the {@code Optional} represent absence of value
     * then return {@link #absent()}, and return {@link #optional(Object)} if none of the
     * previous.
     * 
     * @param wrapper
     *            a {@link Wrapper}
     * @return a {@link Optional} value
     */
    @NonNull
    static <T> Optional<T> optionalOf(@NonNull final Wrapper<? extends T> wrapper)
    {
        // Testing isNotPresent first keeps get() from being called on an absent Optional, where it
        // throws NullPointerException. A non-Optional wrapper whose get() returns null also ends
        // up absent, through optional().
        return (wrapper instanceof Optional) && ((Optional<? extends T>)wrapper).isNotPresent()
                ? absent()
                : optional(wrapper.get());
    }
    
    /**
     * An absence of value according to {@link Optional} which represent noting, usually not
     * equal with {@code null};
     * 
     * @see Optional
     */
    private static final class Absent<T> extends PackageImplementer implements
            Optional<T>, Serializable, Parcelable
    {
        /**
         * Constant instance of {@link Absent}.
         */
        @NonNull
        static final Absent<?> INSTANCE = new Absent<Object>();
        
        /**
         * The {@link Creator} instance.
         */
        public static final Parcelable.Creator<Absent> CREATOR =
                new Parcelable.Creator<Absent>()
                {
                    @Override
                    public Absent createFromParcel(@NonNull final Parcel in)
                    {
                        // Absent writes nothing to the parcel. Reading returns the shared
                        // instance, so identity with absent() survives unparceling.
                        return Absent.INSTANCE;
                    }
                    
                    @Override
                    public Absent[] newArray(final int size)
                    {
                        return new Absent[size];
                    }
                };
        
        /*---------------------------------------------------------------------------------------*/

        @Override
        @NonNull
        public String toString()
        {
            return "Absent";
        }
        
        @Override
        public void writeToParcel(@NonNull final Parcel dest, final int flags)
        {
            // Never write any value.
        }
        
        @Override
        public int describeContents()
        {
            return 0;
        }
        
        @Override
        public boolean isPresent()
        {
            return false;
        }
        
        @Override
        public boolean isNotPresent()
        {
            return true;
        }
        
        @Override
        @NonNull
        public T get()
        {
            // An absent value throws NullPointerException, as the Wrapper.get contract states.
            throw new NullPointerException("No value present");
        }
        
        @Override
        @NonNull
        public T orGetFrom(@NonNull final Supplier<? extends T> supplier)
        {
            // The supplier runs only on the absent side. Its result is returned without a null
            // check.
            return supplier.get();
        }

        @Override
        @NonNull
        public Optional<T> orOpt(@Nullable final T another)
        {
            // A null another gives the shared absent instance again.
            return optional(another);
        }
        
        @NonNull
        @Override
        public T or(@NonNull final T defaultValue)
        {
            // A null default throws instead of being returned.
            return Objects.requireNonNull(defaultValue);
        }

        @Nullable
        @Override
        public T orNull()
        {
            return null;
        }
        
        @Override
        @NonNull
        public Optional<T> orOptFrom(@NonNull final Optional<? extends T> another)
        {
            // another is returned without rewrapping. The cast holds since it only yields values
            // of a subtype of T.
            return (Optional<T>)another;
        }
        
        @Override
        @NonNull
        public <X extends Throwable>
        T orThrowFrom(@NonNull final Supplier<? extends X> exceptionSupplier) throws X
        {
            // If the supplier returns null, the throw statement raises NullPointerException
            // instead.
            throw exceptionSupplier.get();
        }
        
        @Override
        @NonNull
        public Set<T> ifPresent()
        {
            // A set of zero elements here, and of one in Present, lets callers loop over the value
            // with for-each.
            return Collections.emptySet();
        }

        @Override
        public void ifPresent(@NonNull final Consumer<? super T> consumer)
        {
            // Cannot consume empty value.
        }
        
        @Override
        public void ifNotPresent(@NonNull final Conditional conditional)
        {
            // Only the absent side runs the conditional. Present's version does nothing.
            conditional.then();
        }
        
        @Override
        @NonNull
        public Optional<T> filter(@NonNull final Predicate<? super T> predicate)
        {
            // The predicate is never called, and the result is the same shared instance.
            return absent();
        }
        
        @Override
        @NonNull
        public <U> Optional<U> map(@NonNull final Function<? super T, ? extends U> function)
        {
            // The function is never called. The result is this instance recast to the new type.
            return this.<U>absent();
        }

        @Override
        @NonNull
        public <U>
        Optional<U> flatMap(@NonNull final Function<? super T, Optional<U>> function)
        {
            // The function is never called, so it cannot fail or return null here.
            return this.<U>absent();
        }
        
        @SuppressWarnings("unchecked")
        private <U>
        Optional<U> absent()
        {
            // The cast holds for any U because Absent holds no value of any type.
            return (Optional<U>)this;
        }
    }
    
    /**
     * An value holder according to {@link Optional}. Wrapping non-null values.
     * 
     * @see Optional
     */
    private static final class Present<T> extends PackageImplementer implements
            Optional<T>, Serializable, Parcelable
    {
        /**
         * The {@link Creator} instance.
         */
        public static final Parcelable.Creator<Present> CREATOR =
                new Parcelable.Creator<Present>()
                {
                    @Override
                    public Present createFromParcel(@NonNull final Parcel in)
                    {
                        // Reads back the single value written by writeToParcel.
                        return new Present(in);
                    }
                    
                    @Override
                    public Present[] newArray(final int size)
                    {
                        return new Present[size];
                    }
                };
                
        /**
         * The non-null value.
         */
        @NonNull
        private final T mValue;

        /**
         * The package private constructor for {@link Optionals#present(Object)}.
         * Constructs a wrapper instance for the given non-null value.
         * 
         * @param value
         *            the non-null value to wrap.
         */
        Present(@NonNull final T value)
        {
            // present() does the real null check. This assert runs only when assertions are
            // enabled.
            assert null != value;
            mValue = value;
        }

        /**
         * Private constructor for Parcelable.
         * Constructs a wrapper instance for the value read from the parcel.
         * 
         * @param in
         *            the {@link Parcel} input value.
         */
        @SuppressWarnings("unchecked")
        private Present(@NonNull final Parcel in)
        {
            // readValue needs a class loader to rebuild custom Parcelable or Serializable values.
            // This uses the loader that loaded Present.
            mValue = (T)in.readValue(getClass().getClassLoader());
        }

        @Override
        @NonNull
        protected SignificantField significantField()
        {
            // Adds mValue to the significant fields gathered by the base class.
            return super.significantField().append(mValue);
        }

        @NonNull
        @Override
        public String toString()
        {
            return "Present value : " + mValue.toString();
        }
        
        @Override
        public int describeContents()
        {
            return 0;
        }
        
        @Override
        public void writeToParcel(@NonNull final Parcel dest, final int flags)
        {
            // writeValue accepts only the types Parcel knows. Any other value throws at runtime
            // when parcelled.
            dest.writeValue(mValue);
        }
        
        @Override
        public boolean isPresent()
        {
            return true;
        }
        
        @Override
        public boolean isNotPresent()
        {
            return false;
        }
        
        @Override
        @NonNull
        public T get()
        {
            return mValue;
        }
        
        @Override
        @NonNull
        public T or(@NonNull final T defaultValue)
        {
            // defaultValue is ignored and, unlike Absent.or, not checked for null.
            return mValue;
        }

        @Override
        @Nullable
        public T orNull()
        {
            return mValue;
        }
        
        @Override
        @NonNull
        public T orGetFrom(@NonNull final Supplier<? extends T> supplier)
        {
            // The supplier is never called while a value is present.
            return mValue;
        }

        @Override
        @NonNull
        public Optional<T> orOpt(@Nullable final T another)
        {
            // another is ignored. This same instance is returned.
            return this;
        }
        
        @Override
        @NonNull
        public Optional<T> orOptFrom(@NonNull final Optional<? extends T> another)
        {
            return this;
        }
        
        @NonNull
        @Override
        public <X extends Throwable>
        T orThrowFrom(@NonNull final Supplier<? extends X> exceptionSupplier) throws X
        {
            // The exception supplier is never called while a value is present.
            return mValue;
        }
        
        @NonNull
        @Override
        public Set<T> ifPresent()
        {
            return Collections.singleton(mValue);
        }

        @Override
        public void ifPresent(@NonNull final Consumer<? super T> consumer)
        {
            consumer.accept(mValue);
        }

        @Override
        public void ifNotPresent(@NonNull final Conditional conditional)
        {
            // Do nothing cause not empty.
        }
        
        @Override
        @NonNull
        public Optional<T> filter(@NonNull final Predicate<? super T> predicate)
        {
        	// When the predicate passes, this same instance is returned, not a copy.
        	return predicate.test(mValue) ? this : Optionals.<T>absent();
        }
        
        @NonNull
        @Override
        public <U>
        Optional<U> map(@NonNull final Function<? super T, ? extends U> function)
        {
            // A null result from the function gives absent, not an error.
            return optional(function.apply(mValue));
        }

        @NonNull
        @Override
        public <U>
        Optional<U> flatMap(@NonNull final Function<? super T, Optional<U>> function)
        {
            // A null result is rejected by requireNonNull. A returned Optional is passed on
            // without rewrapping.
            return Objects.requireNonNull(function.apply(mValue));
        }

        @SuppressWarnings({
            "ConstantConditions",
            "unchecked"
        })
        @NonNull
        <U extends Optional<?>>
        U flatMap2(@NonNull final Function<? super T, U> mapper)
        {
            return Objects.requireNonNull(mapper.apply(mValue));
        }
    }
}
