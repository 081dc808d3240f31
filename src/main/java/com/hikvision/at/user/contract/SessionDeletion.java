package com.hikvision.at.user.contract;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.at.idea.Id;
import com.hikvision.at.user.idea.Session;
import com.hikvision.util.Objects;
import com.hikvision.util.Optionals;
import com.hikvision.util.function.Function;
import com.hikvision.util.function.Mappable;

import java.util.Map;

/**
 * The interface to delete a session.
 */
public final class SessionDeletion 
        extends AbsConnection<SessionDeletion.Result> 
        implements Mappable<SessionDeletion>, Session.IdMutator<SessionDeletion> {
    //////////////////////////////////////////////////
    /**
     * Maps this deletion to another object. This can encapsulate a new operation on this object.
     */
    @NonNull
    @Override
    public <U> U map (@NonNull final Function<? super SessionDeletion, ? extends U> function) {
        return function.apply(this);
    }

    //////////////////////////////////////////////////
    /**
     * Gets a new <code>SessionDeletion</code> that contains the session ID to perform API
     * that deletes a session specified by the session.
     * @param sessionId the ID of a session to be deleted.
     * @return the new non-null <code>SessionDeletion</code> instance.
     * @throws NullPointerException if parameter is a null reference.
     */
    @NonNull
    @Override
    public SessionDeletion sessionId (@NonNull final Id sessionId) {
        // Setters never modify this instance; each returns a changed copy.
        Objects.requireNonNull(sessionId, "sessionId");
        final SessionDeletion newValue = new SessionDeletion(this);
        newValue.mSessionId = sessionId;
        return newValue;
    }

    /**
     * Gets a new <code>SessionDeletion</code> that contains the session object to perform API
     * that deletes a session specified by the session.
     * @param session the a session to be deleted.
     * @return the new non-null <code>SessionDeletion</code> instance.
     * @throws NullPointerException if parameter is a null reference.
     */
    @NonNull
    public SessionDeletion session (@NonNull final Session session) {
        // A null session throws NullPointerException on getId, before sessionId's own check runs.
        return sessionId(session.getId());
    }

    //////////////////////////////////////////////////
    /**
     * Creates a map that contains request parameter that specifies a session.
     * @return a map of session ID, whose key is parameter name and value is the actual session ID,
     *  or null if no session ID is set.
     */
    @NonNull
    @Override
    Map<String, Object> asMap () {
        // The "sessionId" key is always present. Its value is null when no ID was set.
        final Map<String, Object> map = new ArrayMap<>();
        map.put(
            "sessionId",
            Optionals.optional(mSessionId)
                .map(Id.toAsString())
                .orNull());
        return map;
    }

    /**
     * Parses the JSON data and results a <code>Result</code> instance.
     * @param jsonData the JSON data inner of the result to delete the session.
     * @return a non-null result instance.
     */
    @NonNull
    @Override
    Result parse (@NonNull final JSONObject jsonData) {
        // The response body is ignored; a successful deletion carries no data.
        return new Result();
    }

    //////////////////////////////////////////////////
    /** The identity of the session to be delete.*/
    @Nullable
    private Id mSessionId;

    //////////////////////////////////////////////////
    /**
     * The empty session deletion result.
     */
    public static final class Result {
        Result () {}
    }

    //////////////////////////////////////////////////
    /**
     * The clone constructor to init fields.
     * @param source the source deletion object to be cloned.
     */
    private SessionDeletion (@NonNull final SessionDeletion source) {
        // Every field must be copied here, or the next setter call drops it.
        mSessionId = source.mSessionId;
    }

    /**
     * Default constructor.
     */
    private SessionDeletion () {}

    /**
     * The initial factory method to create a session deletion object.
     * @return non-null built session deletion object.
     */
    @NonNull
    static SessionDeletion ofInit () {
        return new SessionDeletion();
    }
}
