/*
 * Represents a message of a fixed kind (alert, system or broadcast) with an optional id, read
 * state, creation time, title and content, and carries it through an Android Parcel. Instances
 * come from the CREATOR factories and are changed only through copy-returning methods such as
 * title() or state(), each of which clones the receiver with one field replaced, and the type
 * chosen at creation is carried into every copy. Equality and hash code consider only the id. The
 * static TO_GET_* functions pull single fields out of a message wherever a function object is
 * expected.
 */
package com.hikvision.at.mc.idea.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.at.idea.Id;
import com.hikvision.os.ParcelReader;
import com.hikvision.os.ParcelWriter;
import com.hikvision.util.Optional;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;

import static com.hikvision.os.Parcels.readerOf;
import static com.hikvision.os.Parcels.writerOf;
import static com.hikvision.util.Objects.hash;
import static com.hikvision.util.Objects.isEqual;
import static com.hikvision.util.Objects.requireNonNull;
import static com.hikvision.util.Optionals.optional;

public class Message implements Parcelable {

    @NonNull
    public static final Creator CREATOR = new Creator();

    /**
     * Reads the field directly, so an unset state gives null here rather than the empty Optional
     * that optState() returns; a null message also gives null.
     */
    @NonNull
    public static final CompositeFunction<Message, State> TO_GET_STATE = new DefaultFunction<Message, State>() {
        @Nullable
        @Override
        public State apply(@Nullable Message message) {
            return null == message ? null : message.mState;
        }
    };

    @NonNull
    public static final CompositeFunction<Message, Long> TO_GET_CREATION_TIME_MILLIS = new DefaultFunction<Message, Long>() {
        @Nullable
        @Override
        public Long apply(@Nullable Message input) {
            return null == input ? null : input.mCreationTimeMillis;
        }
    };

    @NonNull
    public static final CompositeFunction<Message, String> TO_GET_TITLE = new DefaultFunction<Message, String>() {
        @Nullable
        @Override
        public String apply(@Nullable Message message) {
            return null == message ? null : message.mTitle;
        }
    };

    @NonNull
    public static final CompositeFunction<Message, String> TO_GET_CONTENT = new DefaultFunction<Message, String>() {
        @Nullable
        @Override
        public String apply(@Nullable Message message) {
            return null == message ? null : message.mContent;
        }
    };

    public enum Type {
        ALERT,
        SYSTEM,
        BROADCAST
    }

    public enum State {
        UNREAD,
        READ
    }

    @NonNull
    private final Type mType;

    /**
     * Though not final, these fields are written only in constructors and on freshly made copies,
     * so a Message is not altered after it has been returned.
     */
    @Nullable
    private Id mId;

    @Nullable
    private State mState;

    @Nullable
    private Long mCreationTimeMillis;

    @Nullable
    private String mTitle, mContent;

    /**
     * Besides the Parcelable duties, offers factories for new messages with every field but the
     * type unset; there is no BROADCAST shortcut, so create(Type.BROADCAST) is needed for that
     * kind.
     */
    public static final class Creator implements Parcelable.Creator<Message> {

        @Override
        public Message createFromParcel(@NonNull Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }

        @NonNull
        public Message create(@NonNull Type type) {
            return new Message(type);
        }

        @NonNull
        public Message alert() {
            return new Message(Type.ALERT);
        }

        @NonNull
        public Message system() {
            return new Message(Type.SYSTEM);
        }
    }

    Message(@NonNull Type type) {
        mType = type;
    }

    /**
     * Shallow copy used by every copy-returning method; the fields are copied by reference.
     */
    Message(@NonNull Message origin) {
        mType = origin.mType;
        mId = origin.mId;
        mState = origin.mState;
        mCreationTimeMillis = origin.mCreationTimeMillis;
        mTitle = origin.mTitle;
        mContent = origin.mContent;
    }

    Message(@NonNull Parcel in) {
        final ParcelReader reader = readerOf(this, in);
        final Object type = reader.readSerializable();
        mType = requireNonNull((Type) type);
        mId = (Id) reader.readParcelable();
        mState = (State) reader.readSerializable();
        mCreationTimeMillis = reader.readLong();
        mTitle = reader.readString();
        mContent = reader.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("MethodDoesntCallSuperMethod")
    @CallSuper
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        final ParcelWriter writer = writerOf(this, dest);
        writer.writeSerializable(mType);
        writer.writeParcelable(mId);
        writer.writeSerializable(mState);
        writer.writeLong(mCreationTimeMillis);
        writer.writeString(mTitle);
        writer.writeString(mContent);
    }

    /**
     * Only the id is compared, so two messages with the same id but different titles or states are
     * equal, while a.id(other) is generally no longer equal to a.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Message && isEqual(mId, ((Message) obj).mId);
    }

    /**
     * Hashes the same single field that equals compares, keeping the two consistent for use in
     * hash-based collections.
     */
    @Override
    public int hashCode() {
        return hash(mId);
    }

    @NonNull
    public Type getType() {
        return mType;
    }

    @NonNull
    public Optional<Id> optId() {
        return optional(mId);
    }

    /**
     * Leaves the receiver unchanged; for a = CREATOR.alert(), b = a.id(x) is a new ALERT message
     * with id x while a.optId() stays empty.
     */
    @NonNull
    public Message id(@Nullable Id id) {
        final Message newValue = new Message(this);
        newValue.mId = id;

        return newValue;
    }

    @NonNull
    public Optional<State> optState() {
        return optional(mState);
    }

    /**
     * Same copy pattern as id(); the receiver keeps its old state, so the returned message must be
     * stored for the change to take effect.
     */
    @NonNull
    public Message state(@Nullable State state) {
        final Message newValue = new Message(this);
        newValue.mState = state;

        return newValue;
    }

    @NonNull
    public Optional<Long> optCreationTimeMillis() {
        return optional(mCreationTimeMillis);
    }

    /**
     * Null clears the time, and optCreationTimeMillis() on the copy is then empty.
     */
    @NonNull
    public Message creationTimeMillis(@Nullable Long creationTimeMillis) {
        final Message newValue = new Message(this);
        newValue.mCreationTimeMillis = creationTimeMillis;

        return newValue;
    }

    @NonNull
    public Optional<String> optTitle() {
        return optional(mTitle);
    }

    @NonNull
    public Message title(@Nullable String title) {
        final Message newValue = new Message(this);
        newValue.mTitle = title;

        return newValue;
    }

    @NonNull
    public Optional<String> optContent() {
        return optional(mContent);
    }

    /**
     * Last of the copy-returning methods; chaining them, as in alert().title(t).content(c), builds
     * one intermediate copy per call.
     */
    @NonNull
    public Message content(@Nullable String content) {
        final Message newValue = new Message(this);
        newValue.mContent = content;

        return newValue;
    }
}
