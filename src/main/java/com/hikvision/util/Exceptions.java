package com.hikvision.util;

import android.support.annotation.NonNull;

import com.hikvision.lang.UnsupportedInstantiationException;
import com.hikvision.util.function.Supplier;

/**
 * Utility class for construct some special exception objects.
 */
public final class Exceptions{

    /**
     * Construct and returns a new {@link Exceptions} object.
     * @throws UnsupportedInstantiationException
     *          <tt>The class cannot be instantiated</tt>
     */
    private Exceptions() throws UnsupportedInstantiationException {
        // Throwing here rather than only hiding the constructor means even a reflective call
        // fails.
        throw new UnsupportedInstantiationException(getClass()+" cannot be instantiated.");
    }

    /**
     * Constructs and returns an object of {@link RuntimeException} for a given <tt>exception</tt>.<br>
     * Returns directly if the given <tt>exception</tt> is type of {@link RuntimeException}.
     */
    public static @NonNull RuntimeException runtimeExceptionOf(final @NonNull Exception exception){
        // A RuntimeException is returned as is rather than wrapped again. Any checked exception
        // becomes the cause of a new RuntimeException.
        return exception instanceof RuntimeException ? (RuntimeException)exception : new RuntimeException(exception);
    }


    /**
     * Constructs and returns a {@link Supplier <NullPointerException>} object which supplying a special <tt>NullPointerException</tt>
     * object when calls get.
     * @param message (Nonnull) - The detail message of <tt>NullPointerException</tt>
     */
    public static @NonNull Supplier<NullPointerException> toSupplyNullPointerException(final @NonNull String message){
        // Each get() builds a fresh exception, so its stack trace is captured where get() runs,
        // not where the supplier was made.
        return new Supplier<NullPointerException>(){
            @Override
            public @NonNull NullPointerException get() {
                return new NullPointerException(message);
            }
        };
    }

    /**
     * Constructs and returns a {@link Supplier <UnsupportedOperationException>} object which supplying a special <tt>UnsupportedOperationException</tt>
     * object when calls get.
     * @param message (Nonnull) - The detail message of <tt>UnsupportedOperationException</tt>
     */
    public static @NonNull Supplier<UnsupportedOperationException> toSupplyUnsupportedOperationException(final @NonNull String message){
        // A null message fails here, when the supplier is created, not later when get() is called.
        Objects.requireNonNull(message);
        return new Supplier<UnsupportedOperationException>(){
            @Override
            public @NonNull UnsupportedOperationException get() {
                return new UnsupportedOperationException(message);
            }
        };
    }


    public static @NonNull Supplier<IllegalArgumentException> toSupplyIllegalArgumentException(final @NonNull String message){
        Objects.requireNonNull(message);
        return new Supplier<IllegalArgumentException>(){
            @Override
            public @NonNull IllegalArgumentException get() {
                return new IllegalArgumentException(message);
            }
        };
    }

    public static @NonNull Supplier<IllegalStateException> toSupplyIllegalStateException(final @NonNull String message){
        return new Supplier<IllegalStateException>(){
            @Override
            public @NonNull IllegalStateException get() {
                return new IllegalStateException(message);
            }
        };
    }

    /**
     * Returns an suitable message for the given <tt>message</tt>. The suitable message is a substring of
     * given <tt>message</tt>.
     */
    public static @NonNull String suitableMessage(final @NonNull String message){
        // When optSubstring yields a value, "..." is appended to it. Otherwise the whole message
        // is returned unchanged.
        return Strings.optSubstring(message,0,300).map(Strings.toAppend("...")).or(message);
    }

}
