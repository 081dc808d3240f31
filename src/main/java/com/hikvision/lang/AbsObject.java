/*
 * Gives subclasses equality and hashing based on a SignificantField derived from the object,
 * computed on first use and then cached. Equality also requires both objects to have the same
 * type, and cloning goes through Object.clone.
 */
package com.hikvision.lang;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.util.Objects;

public abstract class AbsObject {

    @Nullable
    private SignificantField mOwn = null;

    protected AbsObject() {

    }

    protected AbsObject(@NonNull AbsObject source) {

    }

    @Override
    public int hashCode() {
        return significantField().hashCode();
    }

    @Override
    public boolean equals(@Nullable Object object) {
        return isEqual(this, object);
    }

    @Override
    @NonNull
    protected AbsObject clone() {
        return defaultClone(this);
    }

    @Override
    @NonNull
    public String toString() {
        return super.toString();
    }

    /* package */ @NonNull
    final Object cloneInternally() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new CloneException(
                    "Class " + getClass().getName() + " doesn't " + "implement java.lang.Cloneable");
        }
    }

    /* package */ int defaultHashCode() {
        // Returns Object's identity hash and bypasses significantField.
        return super.hashCode();
    }

    /**
     * Computed once per instance; a copy made by cloneInternally keeps any value already cached in
     * mOwn, because Object.clone copies field values.
     */
    @NonNull
    protected SignificantField significantField() {
        if (mOwn == null) {
            mOwn = SignificantFields.significantFieldOf(this);
        }
        return mOwn;
    }

    /**
     * The && skips the cast whenever isSameType is false.
     */
    protected static boolean isEqual(@NonNull AbsObject object, @Nullable Object another) {
        return Objects.isSameType(object, another) && Objects.isEqual(object.significantField(),
                ((AbsObject) another).significantField());
    }

    @NonNull
    protected static <T extends AbsObject> T defaultClone(@NonNull T source) throws CloneException {
        @SuppressWarnings("unchecked")
        T clone = (T) source.cloneInternally();
        return clone;
    }
}
