/*
 * Holds an immutable record of a WiFi network: its SSID, its password and the last login time.
 * Records are made either through Builder, which stamps the current time unless dateTime is set,
 * or from a Parcel. Dvr nests a record inside its own parcel, so the write and read order here is
 * part of the data that Shared saves.
 */
package com.hikvision.at.dvr.fi.idea;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.os.ParcelReader;
import com.hikvision.os.ParcelWriter;
import com.hikvision.os.Parcels;
import com.hikvision.time.LocalDateTime;
import com.hikvision.util.Objects;

public final class WifiRecord implements Parcelable {

    @NonNull
    public static final Creator<WifiRecord> CREATOR = new Creator<WifiRecord>() {
        @Override
        public WifiRecord createFromParcel(@NonNull Parcel in) {
            return new WifiRecord(in);
        }

        @Override
        public WifiRecord[] newArray(int size) {
            return new WifiRecord[size];
        }
    };

    @NonNull
    private final String mSsid;

    @NonNull
    private final String mPassword;

    @NonNull
    private final LocalDateTime mDateTime;

    /**
     * All three fields must be set. Because the builder supplies a default time, only the SSID and
     * password need explicit calls.
     */
    private WifiRecord(@NonNull Builder source) {
        mSsid = Objects.requireNonNull(source.mSsid);
        mPassword = Objects.requireNonNull(source.mPassword);
        mDateTime = Objects.requireNonNull(source.mDateTime);
    }

    private WifiRecord(@NonNull Parcel in) {
        // Reads the SSID, then the password, then the date-time, the same order writeToParcel
        // uses. Changing the order on either side breaks records that are already saved.
        ParcelReader reader = Parcels.readerOf(this, in);

        mSsid = reader.readStringValue();
        mPassword = reader.readStringValue();
        mDateTime = (LocalDateTime) reader.readParcelableValue();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @CallSuper
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        ParcelWriter writer = Parcels.writerOf(this, dest);

        writer.writeStringValue(mSsid);
        writer.writeStringValue(mPassword);
        // The date-time is written as a Parcelable value, matching readParcelableValue in the
        // Parcel constructor.
        writer.writeParcelableValue(mDateTime);
    }

    /**
     * Wi-Fi 登录 SSID
     */
    @NonNull
    public String getSsid() {
        return mSsid;
    }

    /**
     * Wi-Fi 登录密码
     */
    @NonNull
    public String getPassword() {
        return mPassword;
    }

    /**
     * 上次 Wi-Fi 登录时间
     */
    @NonNull
    public LocalDateTime getDateTime() {
        return mDateTime;
    }

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Holds values until build(). The constructor is package-private, so code outside this package
     * gets builders only from builder().
     */
    public static final class Builder implements com.hikvision.lang.Builder<WifiRecord> {
        @Nullable
        private String mSsid;
        @Nullable
        private String mPassword;
        @NonNull
        private LocalDateTime mDateTime;

        Builder() {
            // The default time is taken when the builder is created, not when build() runs. A
            // builder created now and built a minute later records the earlier moment.
            this.mDateTime = LocalDateTime.now();
        }

        @Override
        @NonNull
        public WifiRecord build() {
            return new WifiRecord(this);
        }

        @NonNull
        public WifiRecord.Builder ssid(@NonNull String ssid) {
            this.mSsid = ssid;
            return this;
        }

        @NonNull
        public WifiRecord.Builder password(@NonNull String password) {
            this.mPassword = password;
            return this;
        }

        @NonNull
        public WifiRecord.Builder dateTime(@NonNull LocalDateTime dateTime) {
            this.mDateTime = dateTime;
            return this;
        }
    }

}
