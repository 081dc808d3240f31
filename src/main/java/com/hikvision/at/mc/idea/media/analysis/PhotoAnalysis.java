/*
 * Holds the result of analysing one photo (a license plate, an object colour and type, and six
 * yes/no flags) as an immutable value that can travel through an Android Parcel. Values are put
 * together with the nested Builder, whose build() copies every field into a new instance, and
 * builder(source) starts a Builder from an existing instance so single fields can be changed
 * without touching the original. Any field may be null, meaning no result, and callers read it
 * through opt* accessors that wrap it in an Optional. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them.
 */
package com.hikvision.at.mc.idea.media.analysis;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.os.ParcelReader;
import com.hikvision.os.ParcelWriter;
import com.hikvision.util.Optional;

import static com.hikvision.os.Parcels.readerOf;
import static com.hikvision.os.Parcels.writerOf;
import static com.hikvision.util.Optionals.optional;

/**
 * 照片分析
 */
public final class PhotoAnalysis implements Parcelable {

    /**
     * Android uses this to rebuild instances; createFromParcel delegates to the private Parcel
     * constructor, so writing and reading share one field order.
     */
    @NonNull
    public static final Creator<PhotoAnalysis> CREATOR = new Creator<PhotoAnalysis>() {
        @Override
        public PhotoAnalysis createFromParcel(@NonNull Parcel in) {
            return new PhotoAnalysis(in);
        }

        @Override
        public PhotoAnalysis[] newArray(int size) {
            return new PhotoAnalysis[size];
        }
    };

    @Nullable
    private final String mLicensePlate;
    @Nullable
    private final ObjectColor mObjectColor;
    @Nullable
    private final ObjectType mObjectType;
    /**
     * Boxed Booleans let each flag be absent as well as true or false, and the accessors expose
     * absence as an empty Optional.
     */
    @Nullable
    private final Boolean mDangerousMarkPresent, mYellowLabelVehicle, mSomeoneAtWindowTop, mPilotSafetyBeltOn,
            mPilotSunVisorOpened, mOnMobilePhone;

    /**
     * Copies the Builder's current values into final fields; since the values are Strings, enums
     * and Booleans, later setter calls on the same Builder do not alter this instance.
     */
    private PhotoAnalysis(@NonNull Builder source) {
        mLicensePlate = source.mLicensePlate;
        mObjectColor = source.mObjectColor;
        mObjectType = source.mObjectType;
        mDangerousMarkPresent = source.mDangerousMarkPresent;
        mYellowLabelVehicle = source.mYellowLabelVehicle;
        mSomeoneAtWindowTop = source.mSomeoneAtWindowTop;
        mPilotSafetyBeltOn = source.mPilotSafetyBeltOn;
        mPilotSunVisorOpened = source.mPilotSunVisorOpened;
        mOnMobilePhone = source.mOnMobilePhone;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: one string, two enums, then six
     * flags. Adding, removing or reordering a field means changing both methods together, or every
     * later field is read from the wrong position.
     */
    private PhotoAnalysis(@NonNull Parcel in) {
        final ParcelReader reader = readerOf(this, in);
        mLicensePlate = reader.readString();
        // The cast relies on the writer having put an ObjectColor (or null) in this position; a
        // mismatched order would fail here with a ClassCastException.
        mObjectColor = (ObjectColor) reader.readEnum();
        mObjectType = (ObjectType) reader.readEnum();
        mDangerousMarkPresent = reader.readBoolean();
        mYellowLabelVehicle = reader.readBoolean();
        mSomeoneAtWindowTop = reader.readBoolean();
        mPilotSafetyBeltOn = reader.readBoolean();
        mPilotSunVisorOpened = reader.readBoolean();
        mOnMobilePhone = reader.readBoolean();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("MethodDoesntCallSuperMethod")
    @CallSuper
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // This sequence is the parcel layout and must stay in step with the Parcel constructor
        // above.
        final ParcelWriter writer = writerOf(this, dest);
        writer.writeString(mLicensePlate);
        writer.writeEnum(mObjectColor);
        writer.writeEnum(mObjectType);
        writer.writeBoolean(mDangerousMarkPresent);
        writer.writeBoolean(mYellowLabelVehicle);
        writer.writeBoolean(mSomeoneAtWindowTop);
        writer.writeBoolean(mPilotSafetyBeltOn);
        writer.writeBoolean(mPilotSunVisorOpened);
        writer.writeBoolean(mOnMobilePhone);
    }

    /**
     * Wraps the nullable plate so callers must handle its absence; every opt* accessor below
     * follows the same pattern.
     */
    @NonNull
    public Optional<String> optLicensePlate() {
        return optional(mLicensePlate);
    }

    @NonNull
    public Optional<ObjectColor> optObjectColor() {
        return optional(mObjectColor);
    }

    @NonNull
    public Optional<ObjectType> optObjectType() {
        return optional(mObjectType);
    }

    @NonNull
    public Optional<Boolean> optDangerousMarkPresent() {
        return optional(mDangerousMarkPresent);
    }

    @NonNull
    public Optional<Boolean> optYellowLabelVehicle() {
        return optional(mYellowLabelVehicle);
    }

    @NonNull
    public Optional<Boolean> optSomeoneAtWindowTop() {
        return optional(mSomeoneAtWindowTop);
    }

    @NonNull
    public Optional<Boolean> optPilotSafetyBeltOn() {
        return optional(mPilotSafetyBeltOn);
    }

    @NonNull
    public Optional<Boolean> optPilotSunVisorOpened() {
        return optional(mPilotSunVisorOpened);
    }

    @NonNull
    public Optional<Boolean> optOnMobilePhone() {
        return optional(mOnMobilePhone);
    }

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Seeds a Builder with all nine values of source; for example
     * builder(a).onMobilePhone(true).build() gives a copy of a that differs only in that flag, and
     * a itself stays unchanged.
     */
    @NonNull
    public static Builder builder(@NonNull PhotoAnalysis source) {
        return new Builder(source);
    }

    /**
     * Mutable counterpart of PhotoAnalysis whose fields start null, so any property never set
     * stays absent in the built result. Setters return this for chaining, and build() may be
     * called repeatedly, each call producing a separate snapshot.
     */
    public static final class Builder implements com.hikvision.lang.Builder<PhotoAnalysis> {

        @Nullable
        private String mLicensePlate;
        @Nullable
        private ObjectColor mObjectColor;
        @Nullable
        private ObjectType mObjectType;
        @Nullable
        private Boolean mDangerousMarkPresent, mYellowLabelVehicle, mSomeoneAtWindowTop, mPilotSafetyBeltOn,
                mPilotSunVisorOpened, mOnMobilePhone;

        /**
         * Package-private; code outside the package gets builders through PhotoAnalysis.builder().
         */
        Builder() {
        }

        Builder(@NonNull PhotoAnalysis source) {
            mLicensePlate = source.mLicensePlate;
            mObjectColor = source.mObjectColor;
            mObjectType = source.mObjectType;
            mDangerousMarkPresent = source.mDangerousMarkPresent;
            mYellowLabelVehicle = source.mYellowLabelVehicle;
            mSomeoneAtWindowTop = source.mSomeoneAtWindowTop;
            mPilotSafetyBeltOn = source.mPilotSafetyBeltOn;
            mPilotSunVisorOpened = source.mPilotSunVisorOpened;
            mOnMobilePhone = source.mOnMobilePhone;
        }

        @NonNull
        @Override
        public PhotoAnalysis build() {
            return new PhotoAnalysis(this);
        }

        /**
         * Passing null clears a value set earlier; licensePlate("x") followed by
         * licensePlate(null) builds an instance whose optLicensePlate() is empty.
         */
        @NonNull
        public Builder licensePlate(@Nullable String licensePlate) {
            mLicensePlate = licensePlate;
            return this;
        }

        @NonNull
        public Builder objectColor(@Nullable ObjectColor objectColor) {
            mObjectColor = objectColor;
            return this;
        }

        @NonNull
        public Builder objectType(@Nullable ObjectType objectType) {
            mObjectType = objectType;
            return this;
        }

        @NonNull
        public Builder dangerousMarkPresent(@Nullable Boolean dangerousMarkPresent) {
            mDangerousMarkPresent = dangerousMarkPresent;
            return this;
        }

        @NonNull
        public Builder yellowLabelVehicle(@Nullable Boolean yellowLabelVehicle) {
            mYellowLabelVehicle = yellowLabelVehicle;
            return this;
        }

        @NonNull
        public Builder someoneAtWindowTop(@Nullable Boolean someoneAtWindowTop) {
            mSomeoneAtWindowTop = someoneAtWindowTop;
            return this;
        }

        @NonNull
        public Builder pilotSafetyBeltOn(@Nullable Boolean pilotSafetyBeltOn) {
            mPilotSafetyBeltOn = pilotSafetyBeltOn;
            return this;
        }

        @NonNull
        public Builder pilotSunVisorOpened(@Nullable Boolean pilotSunVisorOpened) {
            mPilotSunVisorOpened = pilotSunVisorOpened;
            return this;
        }

        @NonNull
        public Builder onMobilePhone(@Nullable Boolean onMobilePhone) {
            mOnMobilePhone = onMobilePhone;
            return this;
        }
    }
}
