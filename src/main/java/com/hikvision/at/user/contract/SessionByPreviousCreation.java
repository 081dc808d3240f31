package com.hikvision.at.user.contract;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.at.contract.Configuration;
import com.hikvision.at.idea.Id;
import com.hikvision.at.user.idea.Session;
import com.hikvision.at.util.JSONs;
import com.hikvision.util.Objects;
import com.hikvision.util.function.Consumer;
import com.hikvision.util.function.Function;
import com.hikvision.util.function.Mappable;

import java.util.Map;

/**
 * The API interface to create a session bases on previous session.
 */
public final class SessionByPreviousCreation extends AbsConnection<SessionByPreviousCreation.Result> 
        implements Mappable<SessionByPreviousCreation> {
    //////////////////////////////////////////////////
    /**
     * Maps this session creation to another object.
     * This can encapsulate a new operation on this object.
     */
    @NonNull
    @Override
    public <U> U map (@NonNull final Function<? super SessionByPreviousCreation, ? extends U> function) {
        // The function result is null-checked, so map never hands back null, matching its @NonNull
        // contract.
        return Objects.requireNonNull(function.apply(this));
    }

    /**
     * Builds a map contains information of previous session(null accepted), server URL from
     * {@link Configuration#serverUrl()} and unknown push notification client identifier(null accepted).
     * <code>Contracts</code> will be used to extract request parameters from session, like
     * application client information.
     * @return a non-null map that maps request parameter name to its value.
     * @see Contracts
     */
    @NonNull
    @Override
    Map<String, Object> asMap () {
        final Map<String, Object> map = new ArrayMap<>();
        // The previous session's fields are added only when a previous session is set. Without
        // one, the request has no phoneNo, no autoLoginToken and no client parameters.
        Objects.optional(mPrevious).ifPresent(new Consumer<Session>() {
            @Override
            public void accept (@NonNull final Session session) {
                // The session username is sent as "phoneNo" and its token as "autoLoginToken".
                map.put("phoneNo", session.getUsername());
                map.put("autoLoginToken", session.getToken());
                Contracts.putInto(map, session.getClient());
            }
        });
        // The server URL is read from Configuration each time the map is built. It is not stored
        // in this object, unlike in SessionCreation.
        map.put("appServerIp", Configuration.serverUrl().asString());
        // An absent notification ID is sent as the literal "unknown", never as null.
        map.put(
            "notifyClientId",
            Objects.optional(mNotificationId)
                .map(Id.toAsString())
                .or("unknown"));
        return map;
    }

    /**
     * Parses the JSON data and results a <code>Result</code> instance that contains by-previous session.
     * @param jsonData the JSON data inner of the result to create session by using previous session.
     * @return a non-null result instance.
     */
    @NonNull
    @Override
    Result parse (@NonNull final JSONObject jsonData) {
        return new Result(this, jsonData);
    }

    //////////////////////////////////////////////////
    /** An catalog ID that marks to push user management notification.*/
    @Nullable
    private Id mNotificationId;

    /** The previous user session.*/
    @Nullable
    private Session mPrevious;

    //////////////////////////////////////////////////
    /**
     * Gets a new <code>SessionByPreviousCreation</code> instance that contains non-null
     * previous session value to perform API that creates the new session.
     * @param previous non-null previous session that used to create a new session by the API.
     * @return a new non-null <code>SessionByPreviousCreation</code> instance.
     * @throws NullPointerException if parameter is a null reference.
     */
    @NonNull
    public SessionByPreviousCreation previous (@NonNull final Session previous) {
        // Setters never modify this instance; each returns a changed copy. A shared instance from
        // ofInit can therefore be reused for many requests.
        Objects.requireNonNull(previous, "previous");
        final SessionByPreviousCreation newValue = new SessionByPreviousCreation(this);
        newValue.mPrevious = previous;
        return newValue;
    }

    /**
     * Gets a new <code>SessionByPreviousCreation</code> that contains application client
     * identification(ID) to perform API that creates new session.
     * @param notificationId catalog ID that mark a client enables push service for user
     *  management notification. Maybe it is a null reference which means a unknown client.
     * @return a new non-null <code>SessionByPreviousCreation</code> instance.
     */
    @NonNull
    public SessionByPreviousCreation notificationId (@Nullable final Id notificationId) {
        // Null is accepted and clears any ID set earlier. The request then sends "unknown".
        final SessionByPreviousCreation newValue = new SessionByPreviousCreation(this);
        newValue.mNotificationId = notificationId;
        return newValue;
    }

    //////////////////////////////////////////////////
    /**
     * Clone constructor.
     * @param source non-null session creation object from it to initialize all information.
     */
    private SessionByPreviousCreation (@NonNull final SessionByPreviousCreation source) {
        // Every field must be copied here, or the next setter call silently drops it.
        mPrevious = source.mPrevious;
        mNotificationId = source.mNotificationId;
    }

    /** Default constructor.*/
    private SessionByPreviousCreation () {}

    /**
     * The initial factory method to create a session creation object.
     * @return non-null built session creation object.
     */
    @NonNull
    static SessionByPreviousCreation ofInit () {
        return new SessionByPreviousCreation();
    }

    //////////////////////////////////////////////////
    /**
     * Result of the by-previous session creation. A result only contains a session with specific ID.
     */
    public static final class Result implements Session.Getter {
        //////////////////////////////////////////////////
        /**
         * Implement <code>Session.Getter</code> to get this result's instance.
         * @return a non-null session which contains the new session ID.
         * @see Session.Getter#getSession()
         */
        @NonNull
        @Override
        public Session getSession () {
            return mSession;
        }

        //////////////////////////////////////////////////
        /**
         * Creates a result instance(indeed contains a session) by previous session and JSON data.
         * The <code>jsonData</code> should be a result of invoker based on previous session
         * @param creation previous session creation instance.
         * @param jsonData JSON data inner of the result.
         * @throws NullPointerException if the previous session is a null reference.
         */
        Result (@NonNull final SessionByPreviousCreation creation,
                            @NonNull final JSONObject jsonData) {
            // The new session ID is read as a string from "sessionId" and converted to an Id.
            final Id sessionId = JSONs.optString(jsonData, "sessionId")
                .map(Id.toValueOfString())
                .get();
            // The new session is derived from the previous one through Session.id, replacing only
            // its ID. If previous() was never called, this fails here, after the request has
            // already run.
            mSession = Objects.requireNonNull(creation.mPrevious).id(sessionId);
        }

        //////////////////////////////////////////////////
        /** The one non-null session contained by this result.*/
        @NonNull
        private final Session mSession;
    }
}
