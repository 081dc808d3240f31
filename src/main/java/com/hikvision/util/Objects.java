package com.hikvision.util;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.Configuration;
import com.hikvision.lang.CloneException;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;

/**
 * A utility class for {@link java.lang.Object}.<br>
 */
public abstract class Objects {


    /**
     * A static field stores any unattached null reference.
     */
    @Nullable
    public static final Void VOID = null;

    /**
     * Construct and returns a new {@link Objects} object.
     * @throws UnsupportedOperationException
     *          <tt>The class cannot be instantiated</tt>
     */
    private Objects() throws UnsupportedOperationException{
        // Together with the abstract modifier, this stops any instance from being made, reflection
        // included.
        throw new UnsupportedOperationException(getClass()+" Cannot be instantiated.");
    }

    /**
     * Returns if a <tt>object</tt> is equal to <tt>anotherObject</tt>.
     */
    public static <T2, T1 extends T2> boolean isEqual(final @Nullable T1 object, final @Nullable T2 another) {
        // The identity check covers two nulls and the same reference. Only object's equals is
        // consulted, so the result follows object's notion of equality.
        return object == another || ( object != null && object.equals(another) );
    }

    /**
     * Returns if a <tt>object</tt> is not equal to <tt>anotherObject</tt>.
     */
    public static <T2, T1 extends T2> boolean isNotEqual(final @Nullable T1 object, final @Nullable T2 another) {
        return !isEqual(object, another);
    }

    /**
     * Same as past {@link Arrays#isDeepEqual(Object, Object)} method.
     */
    public static boolean isDeepEqual(final @Nullable Object object, final @Nullable Object another) {
        return Arrays.isDeepEqual(object,another);
    }

    /**
     * Returns the hash-code of a <tt>object</tt> or 0 in the case that <tt>object</tt> is null.
     * @see Object#hashCode()
     */
    public static int hashCode(final @Nullable Object object) {
        return object == null ? 0 : object.hashCode();
    }

    /**
     * Returns the hash-code of a given double, see {@link Double#hashCode()}.
     */
    public static int hashCode(final double value){
        // doubleToLongBits maps every NaN to one bit pattern, so all NaNs hash alike. 0.0 and -0.0
        // hash differently.
        final long longValue = Double.doubleToLongBits(value);
        return hashCode(longValue);
    }

    /**
     * Returns the hash-code of a given long value,see {@link Long#hashCode()}.
     */
    public static int hashCode(final long value){
        // The high and low 32 bits are folded together. For 0x0000000100000002 the result is 1 ^ 2
        // = 3.
        return (int)(value ^ (value >>> 32));
    }

    /**
     * Same as past {@link Arrays#hashCode(Object[])} method.
     * @see Objects#hashCode(Object)
     */
    public static int hash(final @Nullable Object first, final @NonNull Object... others) {
        // first goes ahead of others, so the hash covers every value in call order.
        final Object[] values = Arrays.insert(others,0,first);
        return Arrays.hashCode(values);
    }

    /**
     * Same as past {@link Arrays#deepHashCode(Object[])} method.
     * @see Objects#hashCode(Object)
     */
    public static int deepHash(final @Nullable Object first, final @NonNull Object... others){
        final Object[] values = Arrays.insert(others,0,first);
        return Arrays.deepHashCode(values);
    }

    /**
     * Returns a string representation of an <tt>object</tt>. The string representation will be
     * {@code String.valueOf(objects)}.
     * @see {@link String#valueOf(Object)}
     */
    public static @NonNull String toString(final @Nullable Object object) {
        return String.valueOf(object);
    }

    /**
     * Returns a string representation of a <tt>object</tt>.
     */
    public static @NonNull String toString(final @Nullable Object object, final @NonNull String defaultValue) {
        return object != null ? object.toString() : defaultValue;
    }

    public static <T> int compare(final @NonNull T a ,final @NonNull T b,final @NonNull Comparator<? super T> comparator) {
        // The same reference returns 0 without calling the comparator.
        return a == b ? 0 : comparator.compare(a,b);
    }

    public static @NonNull <T extends Comparable<T>> T min(final @NonNull T first ,final @NonNull T second) {
        // On a tie both min and max return second.
        return first.compareTo(second) >= 0 ? second : first;
    }

    public static @NonNull <T extends Comparable<T>> T max(final @NonNull T first ,final @NonNull T second) {
        return first.compareTo(second) <= 0 ? second : first;
    }

    public static @NonNull <T> T requireNonNull(final @Nullable T object){
        // java.util.Objects exists from API 19. Older devices get the same check written out here.
        if(Build.VERSION.SDK_INT >= 19){
            return java.util.Objects.requireNonNull(object);
        }else{
            if(object == null){
                throw new NullPointerException();
            }else {
                return object;
            }
        }
    }

    public static @NonNull <T> T requireNonNull(final @Nullable T object,final @NonNull String message){
        if(Build.VERSION.SDK_INT >= 19){
            return java.util.Objects.requireNonNull(object,message);
        }else{
            if(object == null){
                throw new NullPointerException(message);
            }else {
                return object;
            }
        }
    }

    public static @NonNull <T> T assertNonNull(final @Nullable T e) {
        // The assert runs only when assertions are enabled. Otherwise a null passes straight
        // through.
        assert e != null;
        return e;
    }

    public static void assertValid(final boolean condition){
        // Checks only while Configuration.debug() returns true. Otherwise this does nothing.
        if(Configuration.debug() && Condition.of(condition).isInvalid()){
            throw new AssertionError();
        }
    }

    public static void assertInvalid(final boolean condition){
        if(Configuration.debug() && Condition.of(condition).isValid()){
            throw new AssertionError();
        }
    }

    public static @NonNull <T> T opt(final @Nullable T object, final @NonNull T defaultValue){
        // The default is checked only by assertNonNull's assert, so a null default can be returned
        // when assertions are off.
        return object == null ? Objects.assertNonNull(defaultValue) : object;
    }

    //Returns object of optional.
    public static @NonNull <T> Optional<T> optional(final @Nullable T object){
        return Optionals.optional(object);
    }

    public static @NonNull Object newLock(){
        // Each call returns a distinct object whose only use is its identity as a synchronized
        // monitor.
        return new byte[0];
    }

    /**
     * Creates and returns a copy of a given <tt>cloneable</tt> object.
     * @return a clone of this instance.
     * @throws CloneException
     *          if the object's class does not support the {@code Cloneable} interface. Subclasses
     *          that override the {@code clone} method can also throw this exception to indicate
     *          that an instance cannot be cloned.
     */
    public static @NonNull <T extends Cloneable> T clone(final @NonNull T cloneable)  {
        Objects.requireNonNull(cloneable);
        final Object clone;
        if(cloneable.getClass().isArray()){
            final Class<?> clazz = cloneable.getClass().getComponentType();
            // Any reference array can be cast to Object[], and its clone copies element
            // references, not the elements.
            if(Condition.of(clazz.isPrimitive()).isInvalid()){
                //Not primitive type, which can directly clone.
                clone = ((Object[])cloneable).clone();
            }else{
                //unwrap the array to a component to find primitive type, so Array.* works.
                final int length = Array.getLength(cloneable);
                clone = Array.newInstance(clazz,length);
                // Primitive arrays are copied element by element through reflection. --i runs
                // before Array.get, so indexes length-1 down to 0 are copied.
                for(int i = length ; i > 0 ; ){
                    Array.set(clone,--i,Array.get(cloneable,i));
                }
            }
        }else{
            try {
                // getMethod finds public methods only. A class that keeps Object's protected clone
                // ends up in the NoSuchMethodException branch.
                final Method method = cloneable.getClass().getMethod("clone");
                clone = method.invoke(cloneable);
            } catch (NoSuchMethodException e) {
                throw new CloneException("Cloneable type " + cloneable.getClass().getName() + " has no clone method",e);
            } catch (IllegalAccessException e) {
                throw new CloneException("Cannot clone Cloneable type " + cloneable.getClass().getName(),e);
            } catch (InvocationTargetException e) {
                // The exception thrown inside clone, not the reflective wrapper, becomes the
                // cause.
                throw new CloneException("Exception cloning Cloneable type " + cloneable.getClass().getName(),e.getCause());
            }
        }
        return (T)clone;
    }

    /**
     * Returns if the type of given object is an array type.
     */
    public static boolean isArray(final @Nullable Object object) {
        return object != null && object.getClass().isArray();
    }

    public static boolean isSameType(final @NonNull Object a,final @Nullable Object b){
        // Classes must match exactly: a subclass instance is not the same type. A null b gives
        // false.
        return b != null && (a.getClass() == b.getClass());
    }

    public static boolean isNotSameType(final @NonNull Object a,final @Nullable Object b){
        return !isSameType(a, b);
    }

    public static @NonNull <E extends Enum<? super E>> E enumOf(final @NonNull Class<E> enumClass ,int ordinal){
        // An ordinal outside 0..count-1 throws ArrayIndexOutOfBoundsException. Ordinal 0 gives the
        // first declared constant.
        return enumClass.getEnumConstants()[ordinal];
    }

    public static @NonNull <T> CompositeFunction<T,String> toAsString(){
        return new DefaultFunction<T, String>() {
            @Override
            public @Nullable String apply(@Nullable T object) {
                // Null maps to null here, not to "null" as toString(Object) gives.
                return object == null ? null : object.toString();
            }
        };
    }

    public static @NonNull <E extends Enum<E>> DefaultFunction<Integer,E> toEnumerateOf(final @NonNull Class<E> enumClass){
        return new DefaultFunction<Integer, E>() {
            @Override
            protected @Nullable E applyValue(@NonNull Integer value) {
                // The value is used as an ordinal, with the same range rule as enumOf.
                return Objects.enumOf(enumClass,value);
            }
        };
    }

    /**
     * Using the {@link Cloneable} interface of given cloneable argument.<br>
     * If and only if the argument is type of {@link Cloneable}, then returns an optional of a newly clone object by
     * {@link Objects#clone(Cloneable)}. otherwise, the method returns an absent optional.
     * <p>For any arguments following the {@link Cloneable} interface, the cloned result has
     * following property as the comments of {@link Cloneable}, as following.
     * <blockquote><cite>
     * By convention, the object returned by this method should be independent of this object (which is being cloned).  To
     * achieve this independence, it may be necessary to modify one or more fields of
     * the object returned by Object.clone before returning it.
     * </cite></blockquote>
     * </p>
     *
     * @param object Note that in spite of {@link Object#clone()} is a native method. This method uses a more general
     *               approach by interface {@link Cloneable} which is necessary for a clone facilities.
     */
    static @NonNull <T> Optional<T> cloneIfPossible(final @Nullable T object) {
        final Optional<T> clone;
        // Anything not Cloneable gives absent without throwing. A Cloneable value can still fail
        // in clone with CloneException.
        if(object instanceof Cloneable){
            //Clones a object which implements the interface java.lang.Cloneable.
            final T t = (T) clone((Cloneable) object);
            clone = Optionals.present(t);
        }else{
            clone = Optionals.absent();
        }
        return clone;
    }

}
