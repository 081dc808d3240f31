package com.hikvision.at.user.contract;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.at.contract.Configuration;
import com.hikvision.at.idea.Client;
import com.hikvision.at.idea.Id;
import com.hikvision.at.idea.Url;
import com.hikvision.at.user.idea.Password;
import com.hikvision.at.user.idea.Session;
import com.hikvision.at.util.JSONs;
import com.hikvision.util.Objects;
import com.hikvision.util.function.Function;
import com.hikvision.util.function.Mappable;

import java.util.Map;

/**
 * The interface to create a user session.
 * @see Session
 * @see Result
 */
public final class SessionCreation extends AbsConnection<SessionCreation.Result> implements Mappable<SessionCreation> {
    //////////////////////////////////////////////////
    /**
     * Maps this accession to another object.
     * This can encapsulate a new operation on this object.
     */
    @NonNull
    @Override
    public <U> U map (@NonNull final Function<? super SessionCreation, ? extends U> function) {
        // The function result is null-checked, so map never hands back null.
        return Objects.requireNonNull(function.apply(this));
    }

    /**
     * Builds the login parameters. Username and cipher go in as null when unset. The server URL is
     * the one captured when this instance was constructed.
     */
    @NonNull
    @Override
    Map<String, Object> asMap () {
        final Map<String, Object> map = new ArrayMap<>();
        map.put("phoneNo", mUsername);
        map.put("password", mCipher);
        // Client parameters are added only when a client is set. Result, however, requires one.
        Objects.optional(mClient).ifPresent(Contracts.toPutClientInto(map));
        map.put("appServerIp", mServerUrl);
        // An absent notification ID is sent as the literal "unknown", never as null.
        map.put(
            "notifyClientId",
            Objects.optional(mNotificationId)
                .map(Id.toAsString())
                .or("unknown"));
        return map;
    }

    /**
     * Builds the session from the response together with this creation's username, client and
     * server URL.
     */
    @NonNull
    @Override
    Result parse (@NonNull final JSONObject jsonData) {
        return new Result(this, jsonData);
    }

    //////////////////////////////////////////////////
    private final String mServerUrl;

    /**
     * Sent as "phoneNo". Also required by Result, which copies it into the session.
     */
    @Nullable
    private String mUsername;

    /**
     * The already-encrypted value sent as "password". It is not carried into the resulting
     * session.
     */
    @Nullable
    private String mCipher;

    /**
     * Optional in the request map but required by Result. Leaving it unset makes parsing fail.
     */
    @Nullable
    private Client mClient;

    /**
     * It is a catalog identity that marks to push user management notification.
     */
    @Nullable
    private Id mNotificationId;

    //////////////////////////////////////////////////
    /**
     * Gets a new <code>SessionCreation</code> instance that contains non-null login
     * name to perform API that creates the new session.
     * @param username non-null username argument.
     * @return a new non-null <code>SessionCreation</code> instance.
     * @throws NullPointerException if parameter is a null reference.
     */
    @NonNull
    public SessionCreation username (@NonNull final String username) {
        Objects.requireNonNull(username, "username");
        // Setters never modify this instance; each returns a changed copy.
        final SessionCreation newValue = new SessionCreation(this);
        newValue.mUsername = username;
        return newValue;
    }

    /**
     * Gets a new <code>SessionCreation</code> instance that derives from this current
     * session creation instance. The returned creation object contains non-null login
     * password which is encrypted of plain text password value.
     * @param password non-null password object.
     * @return a new non-null <code>SessionCreation</code> instance.
     * @throws NullPointerException if parameter is a null reference.
     * @see #password(String)
     */
    @NonNull
    public SessionCreation password (@NonNull final Password password) {
        Objects.requireNonNull(password, "password");
        // Delegates to the string overload with the cipher value, so only one method stores
        // mCipher.
        return password(password.cipherValue());
    }

    /**
     * Gets a new <code>SessionCreation</code> instance that derives from this current
     * session creation instance. The returned creation object contains non-null login
     * password which is provided by parameter directly.
     * @param cipher non-null login password which is required by prefer API interface.
     * @return a new non-null <code>SessionCreation</code> instance.
     * @throws NullPointerException if parameter is a null reference.
     * @see #password(Password)
     */
    @NonNull
    public SessionCreation password (@NonNull final String cipher) {
        Objects.requireNonNull(cipher, "cipher");
        final SessionCreation newValue = new SessionCreation(this);
        newValue.mCipher = cipher;
        return newValue;
    }

    /**
     * Gets a new <code>SessionCreation</code> that contains application client
     * identification(ID) to perform API that creates new session.
     * @param client non-null application client identification.
     * @return a new non-null <code>SessionCreation</code> instance.
     */
    @NonNull
    public SessionCreation client (@NonNull final Client client) {
        Objects.requireNonNull(client, "client");
        final SessionCreation newValue = new SessionCreation(this);
        newValue.mClient = client;
        return newValue;
    }

    /**
     * Gets a new <code>SessionCreation</code> that contains application client
     * identification(ID) to perform API that creates new session.
     * @param notificationId catalog ID that mark a client enables push service for user
     *  management notification. Maybe it is a null reference which means a unknown client.
     * @return a new non-null <code>SessionCreation</code> instance.
     */
    @NonNull
    public SessionCreation notificationId (@Nullable final Id notificationId) {
        final SessionCreation newValue = new SessionCreation(this);
        newValue.mNotificationId = notificationId;
        return newValue;
    }

    //////////////////////////////////////////////////
    /**
     * Parses the JSON data in a result of connection and build its content.
     * The content is used to contract a session.
     */
    public static final class Result {
        //////////////////////////////////////////////////
        /**
         * Gets the only session built by result data.
         * @return the non-null session contains information.
         */
        @NonNull
        public Session getSession () {
            return mSession;
        }

        //////////////////////////////////////////////////
        /**
         * The constructor accepts a non-null creation object
         * to build a session by JSON data.
         * @param connection non-null connection object used to build a session.
         * @param jsonData non-null JSON data returned by session creation invoker.
         * @throws NullPointerException if the username or the client of the connection is a null reference.
         */
        Result (@NonNull final SessionCreation connection, @NonNull final JSONObject jsonData) {
            // The session ID is read as a string from "sessionId" and converted to an Id.
            final Id sessionId = JSONs.optString(jsonData, "sessionId")
                .map(Id.toValueOfString())
                .get();
            // This token becomes the session token that SessionByPreviousCreation later sends as
            // "autoLoginToken".
            final String token = JSONs.getString(jsonData, "autoLoginToken");

            // Both values must have been set with username() and client(). Otherwise parsing fails
            // even though the login request succeeded.
            final String username = Objects.requireNonNull(connection.mUsername);
            final Client client = Objects.requireNonNull(connection.mClient);
            // The session records the server URL this creation was built with, not the current
            // configuration.
            final Url serverUrl = Url.of(connection.mServerUrl);
            mSession = Session.builder()
                .id(sessionId)
                .token(token)
                .username(username)
                .client(client)
                .serverUrl(serverUrl)
                .build();
        }

        //////////////////////////////////////////////////
        /** The session built in this class' constructor.*/
        @NonNull
        private final Session mSession;
    }

    //////////////////////////////////////////////////
    /**
     * Clone constructor. The server URL is read from the configuration again.
     */
    private SessionCreation (@NonNull final SessionCreation source) {
        // The server URL is re-read on every copy rather than copied from the source. The
        // configuration at the latest setter call therefore decides the URL sent.
        mServerUrl = Configuration.serverUrl().asString();
        mUsername = source.mUsername;
        mCipher = source.mCipher;
        mClient = source.mClient;
        mNotificationId = source.mNotificationId;
    }

    /**
     * Default constructor.
     */
    private SessionCreation () {
        // The server URL is captured at construction. Every later copy refreshes it from
        // Configuration.
        mServerUrl = Configuration.serverUrl().asString();
    }

    /**
     * The initial factory method to create a session creation object.
     * @return non-null built session creation object.
     */
    @NonNull
    static SessionCreation ofInit () {
        return new SessionCreation();
    }
}
