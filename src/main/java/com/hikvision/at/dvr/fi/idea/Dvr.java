/*
 * Holds an immutable description of a dash camera: name, serial number, model, version, language,
 * its WiFi record and an optional host series. Instances come either from Builder, whose build()
 * checks the required strings, or from a Parcel through CREATOR. mutateHostSeries returns a
 * changed copy made through the builder. writeToParcel and the Parcel constructor must keep the
 * same field order, because Shared stores these parcels as saved data.
 */
package com.hikvision.at.dvr.fi.idea;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.at.dvr.fi.vehicle.idea.Series;
import com.hikvision.os.ParcelReader;
import com.hikvision.os.ParcelWriter;
import com.hikvision.os.Parcels;
import com.hikvision.util.Objects;

public class Dvr implements Parcelable {

    @NonNull
    public static final Creator<Dvr> CREATOR = new Creator<Dvr>() {
        @Override
        public Dvr createFromParcel(@NonNull Parcel in) {
            return new Dvr(in);
        }

        @Override
        public Dvr[] newArray(int size) {
            return new Dvr[size];
        }
    };

    @NonNull
    private final String mName;

    @NonNull
    private final String mSerialNumber;

    @Nullable
    private final WifiRecord mWifiRecord;

    @NonNull
    private final String mModel;

    @NonNull
    private final String mLanguage;

    @NonNull
    private final String mVersion;

    @Nullable
    private final Series mHostSeries;

    /**
     * Model, version, language, serial number and name go through requireNonNull. The WiFi record
     * and host series may stay null here, and their getters check them instead.
     */
    private Dvr(@NonNull Builder source) {
        mName = Objects.requireNonNull(source.mName);
        mSerialNumber = Objects.requireNonNull(source.mSerialNumber);
        mModel = Objects.requireNonNull(source.mModel);
        mVersion = Objects.requireNonNull(source.mVersion);
        mLanguage = Objects.requireNonNull(source.mLanguage);
        mWifiRecord = source.mWifiRecord;
        mHostSeries = source.mHostSeries;
    }

    private Dvr(@NonNull Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them: the five strings, then
        // the WiFi record, then the host series.
        ParcelReader reader = Parcels.readerOf(this, in);

        mName = reader.readStringValue();
        mSerialNumber = reader.readStringValue();
        mModel = reader.readStringValue();
        mVersion = reader.readStringValue();
        mLanguage = reader.readStringValue();
        mWifiRecord = (WifiRecord) reader.readParcelableValue();

        // Series' class loader is passed so that readValue can resolve the type stored by
        // writeValue, and a null host series comes back as null.
        mHostSeries = (Series) in.readValue(Series.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @CallSuper
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        ParcelWriter writer = Parcels.writerOf(this, dest);

        writer.writeStringValue(mName);
        writer.writeStringValue(mSerialNumber);
        writer.writeStringValue(mModel);
        writer.writeStringValue(mVersion);
        writer.writeStringValue(mLanguage);
        writer.writeParcelable(mWifiRecord);

        // writeValue records a type tag along with the value, which lets a null host series
        // survive the round trip.
        dest.writeValue(mHostSeries);
    }

    /**
     * 获取名字
     */
    @NonNull
    public String getName() {
        return mName;
    }

    /**
     * 获取序列号
     */
    @NonNull
    public String getSerialNumber() {
        return mSerialNumber;
    }

    /**
     * 获取 Wi-Fi 数据
     */
    @NonNull
    public WifiRecord getWifiRecord() {
        // The field is nullable, so this non-null getter only suits a Dvr that was built or read
        // with a WiFi record set.
        return Objects.requireNonNull(mWifiRecord);
    }

    /**
     * 获取型号
     */
    @NonNull
    public String getModel() {
        return mModel;
    }

    /**
     * 获取语言
     */
    @NonNull
    public String getLanguage() {
        return mLanguage;
    }

    /**
     * 获取设备版本号
     */
    @NonNull
    public String getVersion() {
        return mVersion;
    }

    /**
     * 获取宿主车系
     */
    @NonNull
    public Series getHostSeries() {
        // Like getWifiRecord, this getter relies on the host series having been set. A Dvr built
        // without one should not reach this call.
        return Objects.requireNonNull(mHostSeries);
    }

    @NonNull
    public Dvr mutateHostSeries(@NonNull Series series) {
        // Copies every field into a new Builder and replaces only the host series. This Dvr stays
        // unchanged because its fields are final.
        return builder(this)
                .hostSeries(series)
                .build();
    }

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    @NonNull
    public static Builder builder(@NonNull Dvr source) {
        Objects.requireNonNull(source, "source");
        return new Builder(source);
    }

    /**
     * Mutable staging area for a Dvr. Setters return the builder so calls can be chained. build()
     * may be called more than once, and each call makes a new Dvr from the current values.
     */
    public static final class Builder implements com.hikvision.lang.Builder<Dvr> {
        @Nullable
        private String mModel;
        @Nullable
        private String mLanguage;
        @Nullable
        private WifiRecord mWifiRecord;
        @Nullable
        private String mVersion;
        @Nullable
        private String mSerialNumber;
        @NonNull
        private String mName;
        @Nullable
        private Series mHostSeries;

        Builder() {
            // The name starts empty, so a Dvr can be built without naming it. The other strings
            // have no default and must be set before build().
            this.mName = "";
        }

        /**
         * Copies the fields straight from an existing Dvr, so the required strings are already
         * present when build() checks them.
         */
        Builder(@NonNull Dvr source) {
            this.mName = source.mName;
            this.mSerialNumber = source.mSerialNumber;
            this.mModel = source.mModel;
            this.mVersion = source.mVersion;
            this.mLanguage = source.mLanguage;
            this.mWifiRecord = source.mWifiRecord;
            this.mHostSeries = source.mHostSeries;
        }

        @Override
        @NonNull
        public Dvr build() {
            return new Dvr(this);
        }

        @NonNull
        public Dvr.Builder name(@NonNull String name) {
            this.mName = name;
            return this;
        }

        @NonNull
        public Dvr.Builder serialNumber(@NonNull String serialNumber) {
            this.mSerialNumber = serialNumber;
            return this;
        }

        @NonNull
        public Dvr.Builder wifiRecord(@NonNull WifiRecord wifiRecord) {
            this.mWifiRecord = wifiRecord;
            return this;
        }

        @NonNull
        public Dvr.Builder model(@NonNull String model) {
            this.mModel = model;
            return this;
        }

        @NonNull
        public Dvr.Builder language(@NonNull String language) {
            this.mLanguage = language;
            return this;
        }

        @NonNull
        public Dvr.Builder version(@NonNull String version) {
            this.mVersion = version;
            return this;
        }

        @NonNull
        public Dvr.Builder hostSeries(@Nullable Series hostSeries) {
            this.mHostSeries = hostSeries;
            return this;
        }
    }
}
