/*
 * Immutable value of a session's id, token, username, client and server URL, all required. New
 * instances come from Builder, whose build() hands itself to the private constructor that checks
 * each field, and id(), token() and client() copy the session into a builder, change one field and
 * build a new one. Equality and hashing run over all five fields, and the parcel form writes them
 * in one fixed order that the parcel constructor reads back.
 */
package com.hikvision.at.user.idea;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.at.idea.Client;
import com.hikvision.at.idea.Id;
import com.hikvision.at.idea.Url;
import com.hikvision.lang.SignificantField;
import com.hikvision.lang.SignificantFields;
import com.hikvision.os.Parcels;
import com.hikvision.util.Objects;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;

public final class Session implements Parcelable, Id.Getter {

    @NonNull
    private final Id     mId;
    @NonNull
    private final String mToken;
    @NonNull
    private final String mUsername;
    @NonNull
    private final Client mClient;
    @NonNull
    private final Url    mServerUrl;

    /**
     * Every builder field passes through Objects.requireNonNull, labelled with its name, before
     * being stored.
     */
    private Session(@NonNull Builder builder) {
        mId = Objects.requireNonNull(builder.mId, "id");
        mToken = Objects.requireNonNull(builder.mToken, "token");
        mUsername = Objects.requireNonNull(builder.mUsername, "username");
        mClient = Objects.requireNonNull(builder.mClient, "client");
        mServerUrl = Objects.requireNonNull(builder.mServerUrl, "serverUrl");
    }

    /**
     * Field order must match writeToParcel: id, token, username, client, server URL; reordering
     * either side corrupts reads.
     */
    private Session(@NonNull Parcel in) {
        mId = Parcels.readParcelableValue(in, Id.class.getClassLoader());
        mToken = Parcels.readStringValue(in);
        mUsername = Parcels.readStringValue(in);
        mClient = Parcels.readParcelableValue(in, Client.class.getClassLoader());
        mServerUrl = Parcels.readParcelableValue(in, Url.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    @CallSuper
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        Parcels.writeParcelableValue(dest, mId);
        Parcels.writeStringValue(dest, mToken);
        Parcels.writeStringValue(dest, mUsername);
        Parcels.writeParcelableValue(dest, mClient);
        Parcels.writeParcelableValue(dest, mServerUrl);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result;
        if (obj instanceof Session) {
            Session that = (Session) obj;
            // Compares the significant-field view of both sessions, so the comparison covers all
            // five fields.
            result = significantField().equals(((Session)obj).significantField());
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals, keeping the two consistent.
        return significantField().hashCode();
    }

    @Override
    @NonNull
    public Id getId() {
        return mId;
    }

    @NonNull
    public String getToken() {
        return mToken;
    }

    @NonNull
    public String getUsername() {
        return mUsername;
    }

    @NonNull
    public Client getClient() {
        return mClient;
    }

    @NonNull
    public Url getServerUrl() {
        return mServerUrl;
    }

    /**
     * Returns a new session with the id replaced; this one stays unchanged and the other four
     * fields are copied.
     */
    @NonNull
    public Session id(@NonNull Id id) {
        return builder(this).id(id).build();
    }

    @NonNull
    public Session token(@NonNull String token) {
        return builder(this).token(token).build();
    }

    @NonNull
    public Session client(@NonNull Client client) {
        return builder(this).client(client).build();
    }

    /**
     * Bundles the five fields in one place so equals and hashCode always cover the same fields.
     */
    @NonNull
    private SignificantField significantField() {
        return SignificantFields.significantFieldWith(
            mId,
            mToken,
            mUsername,
            mClient,
            mServerUrl);
    }

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    @NonNull
    public static Builder builder(@NonNull Session source) {
        return new Builder(source);
    }

    /**
     * FEATURE_ID is inherited through Id.Getter, which Session implements; the same shared
     * function is returned each time.
     */
    @NonNull
    public static CompositeFunction<Id.Getter, Id> toGetId() {
        return FEATURE_ID;
    }

    @NonNull
    public static CompositeFunction<Session, String> toGetUsername() {
        // A new function object is made on each call; a null session maps to null instead of
        // throwing.
        return new DefaultFunction<Session, String>() {
            @Override
            @Nullable
            public String apply(@Nullable Session session) {
                return session == null ? null : session.getUsername();
            }
        };
    }

    /**
     * Mutable and unchecked until build(); setters store values as given and return the same
     * builder for chaining.
     */
    public static final class Builder implements com.hikvision.lang.Builder<Session> {

        @Nullable
        private Id     mId;
        @Nullable
        private String mToken;
        @Nullable
        private String mUsername;
        @Nullable
        private Client mClient;
        @Nullable
        private Url    mServerUrl;

        Builder() {
            super();
        }

        /**
         * Starting from a session copies all five fields, which is how the single-field
         * replacement methods keep the rest.
         */
        Builder(@NonNull Session source) {
            super();
            mId = source.mId;
            mToken = source.mToken;
            mUsername = source.mUsername;
            mClient = source.mClient;
            mServerUrl = source.mServerUrl;
        }

        @Override
        @NonNull
        public Session build() {
            // May be called repeatedly; each call checks the current fields and makes a separate
            // Session.
            return new Session(this);
        }

        @NonNull
        public Builder id(@NonNull Id id) {
            mId = id;
            return this;
        }

        @NonNull
        public Builder token(@NonNull String token) {
            mToken = token;
            return this;
        }

        @NonNull
        public Builder username(@NonNull String username) {
            mUsername = username;
            return this;
        }

        @NonNull
        public Builder client(@NonNull Client client) {
            mClient = client;
            return this;
        }

        @NonNull
        public Builder serverUrl(@NonNull Url serverUrl) {
            mServerUrl = serverUrl;
            return this;
        }

    }

    public static interface Getter {

        @NonNull
        public Session getSession();

        /**
         * Shared function reading the session from any Getter.
         */
        @NonNull
        public static final CompositeFunction<Getter, Session> FEATURE_SESSION = new DefaultFunction<Getter, Session>() {
            @Nullable
            @Override
            protected Session applyValue(@NonNull Getter getter) {
                return getter.getSession();
            }
        };

    }

    /**
     * Self-typed so an implementation's sessionId() can return its own type for chaining.
     */
    @Deprecated
    public static interface IdMutator<S extends IdMutator<S>> {

        @NonNull
        public S sessionId(@NonNull Id id);

    }

    public static interface Mutator {

        @NonNull
        public Mutator session(@NonNull Session session);

    }

    /**
     * Rebuilds a session with the parcel constructor; newArray supplies typed arrays.
     */
    @NonNull
    public static final Creator<Session> CREATOR = new Parcelable.Creator<Session>() {
        @Override
        public Session createFromParcel(@NonNull Parcel in) {
            return new Session(in);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };

}
