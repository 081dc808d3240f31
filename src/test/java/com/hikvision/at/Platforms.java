package com.hikvision.at;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.hikvision.at.dvr.fi.LaunchActivity;
import com.hikvision.at.idea.Client;
import com.hikvision.at.user.Users;
import com.hikvision.at.user.contract.SmsAuthCodeUsage;
import com.hikvision.at.user.idea.Password;
import com.hikvision.at.user.idea.PasswordLevel;
import com.hikvision.at.user.idea.Session;
import com.hikvision.util.accessor.Accessor;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import standin.platform.PlatformServer;

/**
 * Test support: the platform stand-in at the "platform.url" setting, the app opened from its
 * launcher, and accessors run to their end on the main looper.
 */
public final class Platforms {

    private static final long TIMEOUT_MILLIS = 15000;

    private static final AtomicInteger sPhoneNumbers = new AtomicInteger();

    private Platforms() {
    }

    /**
     * Starts the stand-in at the "platform.url" setting, then the user opens the app from the
     * launcher, which points the contracts at the platform.
     */
    @NonNull
    public static PlatformServer start() {
        PlatformServer server;
        try {
            server = PlatformServer.start();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)).create();
        return server;
    }

    /**
     * A mobile number no test used yet.
     */
    @NonNull
    public static String newPhoneNo() {
        return String.format("139%08d", (System.nanoTime() / 1000 + sPhoneNumbers.incrementAndGet()) % 100000000L);
    }

    /**
     * Registers a new user with the SMS code the platform sent and signs them in.
     */
    @NonNull
    public static Session signUp(@NonNull PlatformServer server, @NonNull Context context) {
        String phoneNo = newPhoneNo();
        result(Users.connections().toSendSmsCode(SmsAuthCodeUsage.REGISTER).mobileNumber(phoneNo).asAccessor());
        result(Users.connections().toRegister().username(phoneNo).password(Password.of("Secret123"))
                .smsAuthCode(server.smsCodeSentTo(phoneNo)).passwordLevel(PasswordLevel.NORMAL).asAccessor());
        return result(Users.connections().toLogin().username(phoneNo).password(Password.of("Secret123"))
                .client(Client.of(context)).asAccessor()).getSession();
    }

    @NonNull
    public static <T> T result(@NonNull Accessor<T> accessor) {
        Object[] outcome = run(accessor);
        if (outcome[1] != null) {
            throw new AssertionError("Expected a result", (Exception) outcome[1]);
        }
        @SuppressWarnings("unchecked") T result = (T) outcome[0];
        return result;
    }

    @NonNull
    public static Exception failure(@NonNull Accessor<?> accessor) {
        Object[] outcome = run(accessor);
        assertNotNull("Expected a failure, got " + outcome[0], outcome[1]);
        return (Exception) outcome[1];
    }

    /**
     * Lets the main looper run until the callback is called.
     */
    public static void awaitMain(@NonNull boolean[] done) {
        long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (!done[0]) {
            if (System.currentTimeMillis() > deadline) {
                fail("No answer within " + TIMEOUT_MILLIS + " ms");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static <T> Object[] run(@NonNull Accessor<T> accessor) {
        final Object[] outcome = new Object[2];
        final boolean[] done = new boolean[1];
        accessor.access(new Accessor.Callback<T>() {
            @Override
            public void onResult(@NonNull T value) {
                outcome[0] = value;
                done[0] = true;
            }

            @Override
            public void onException(@NonNull Exception exception) {
                outcome[1] = exception;
                done[0] = true;
            }
        });
        awaitMain(done);
        return outcome;
    }

}
