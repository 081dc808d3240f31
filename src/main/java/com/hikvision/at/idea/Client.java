/*
 * Describes the device running the app as an immutable Parcelable: an optional unique id, a system
 * type (ANDROID unless set otherwise), an optional IPv4 address and an optional description.
 * Instances come from Builder, from a Parcel, or from of(Context). of(Context) gathers the first
 * non-loopback IPv4 address, a GUID kept in a private app file that is created on first use, and a
 * model, manufacturer and OS release string. writeToParcel and the Parcel constructor must keep
 * the same field order: id, system type, ip, description.
 */
package com.hikvision.at.idea;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.os.Parcels;
import com.hikvision.util.Logger;
import com.hikvision.util.Objects;
import com.hikvision.util.Optional;
import com.hikvision.util.Optionals;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

public final class Client implements Parcelable {
    /**
     * Name of the private app file that holds the GUID. Renaming it makes existing installs
     * generate a new GUID.
     */
    @NonNull private static final String FILE_NAME_GUID = "GloballyUniqueIdentifier";

    @NonNull public static final Creator<Client> CREATOR = new Creator<Client>() {
        @Override public Client createFromParcel(@NonNull Parcel in) {
            return new Client(in);
        }

        @Override public Client[] newArray(int size) {
            return new Client[size];
        }
    };

    @NonNull private static final String TAG = Client.class.getSimpleName();
    /**
     * Set by Builder(), so clients built without calling systemType report ANDROID.
     */
    @NonNull private static final SystemType DEFAULT_TYPE = SystemType.ANDROID;

    @Nullable private final Id mUniqueId;
    @NonNull private final SystemType mSystemType;
    @Nullable private final Ip mIp;
    @Nullable private final String mDescription;

    private Client(@NonNull Builder builder) {
        mUniqueId = builder.mUniqueId;
        // Builder.systemType can set null, but that is rejected here at build time with an
        // exception.
        mSystemType = Objects.requireNonNull(builder.mSystemType);
        mIp = builder.mIp;
        mDescription = builder.mDescription;
    }

    private Client(@NonNull Parcel in) {
        // Reads in the order writeToParcel writes; id and ip may come back null.
        mUniqueId = in.readParcelable(Id.class.getClassLoader());
        mSystemType = Parcels.readEnumValue(in);
        mIp = in.readParcelable(Ip.class.getClassLoader());
        mDescription = in.readString();
    }

    @Override public int describeContents() {
        return 0;
    }

    @CallSuper @Override public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeParcelable(mUniqueId, flags);
        Parcels.writeEnumValue(dest, mSystemType);
        dest.writeParcelable(mIp, flags);
        dest.writeString(mDescription);
    }

    @NonNull public SystemType getSystemType() {
        return mSystemType;
    }

    @NonNull public Optional<Id> optUniqueId() {
        return Optionals.optional(mUniqueId);
    }

    @NonNull public Optional<Ip> optIp() {
        return Optionals.optional(mIp);
    }

    @NonNull public Optional<String> optDescription() {
        return Optionals.optional(mDescription);
    }

    /**
     * A failed IP lookup leaves ip null. If reading or writing the GUID file throws IOException, a
     * random UUID is used for this instance only and is not saved, so the id can differ between
     * calls.
     */
    @NonNull public static Client of(@NonNull Context context) {
        Ip ip = optLocalIp().orNull();
        String uniqueId;
        try {
            uniqueId = getGuid(context);
        } catch (IOException e) {
            uniqueId = UUID.randomUUID().toString();
        }
        String description = operationSystemDescription();
        return builder()
            .uniqueId(Id.of(uniqueId))
            .ip(ip)
            .description(description)
            .build();
    }

    @NonNull public static Builder builder() {
        return new Builder();
    }

    @NonNull public static Builder builder(@NonNull Client source) {
        return new Builder(source);
    }

    /**
     * Walks the interfaces and their addresses in enumeration order and returns the first
     * non-loopback IPv4 address; IPv6 addresses are skipped. When nothing matches, it throws
     * NullPointerException, and a SocketException is rethrown wrapped. optLocalIp turns both into
     * an absent value.
     */
    @NonNull private static String localIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.
            hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                     enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            String ip = inetAddress.getHostAddress();
                            if (ip == null) {
                                throw new NullPointerException("Ip is not present.");
                            }
                            return ip;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            throw new RuntimeException(e);
        }
        throw new NullPointerException("Ip is not present.");
    }

    @NonNull private static Optional<Ip> optLocalIp() {
        try {
            // Any exception from the lookup or from the conversion to Ip is logged and yields
            // absent.
            return Optionals.optional(localIpAddress()).map(Ip.toValueOfString());
        } catch (Exception e) {
            Logger.w(TAG, e);
        }
        return Optionals.<Ip>absent();
    }

    @SuppressWarnings("deprecation")
    @NonNull private static String operationSystemDescription() {
        // Joins model, manufacturer and OS release with single spaces.
        return Build.MODEL + " " + Build.MANUFACTURER + " " + Build.VERSION.RELEASE;
    }

    /**
     * When there is no file, or it is empty, a new random UUID is generated and written. Later
     * calls read it back, so the id stays the same across calls and launches.
     */
    @NonNull private static String getGuid(@NonNull Context context)
        throws IOException {
        String guid = readGuid(context);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            writeGuid(context, guid);
        }
        return guid;
    }

    @Nullable private static String readGuid(@NonNull Context context)
        throws IOException {
        FileInputStream inputStream;
        try {
            inputStream = context.openFileInput(FILE_NAME_GUID);
        } catch (FileNotFoundException e) {
            // The file does not exist until the first GUID has been written.
            return null;
        }
        try {
            // Reads the available() bytes in one read. A read of zero bytes gives null, so getGuid
            // makes a new GUID. Decoding uses the platform default charset, the same one
            // writeGuid's getBytes uses.
            byte[] data = new byte[inputStream.available()];
            return inputStream.read(data) > 0 ? new String(data) : null;
        } finally {
            inputStream.close();
        }
    }

    private static void writeGuid(@NonNull Context context, String guid)
        throws IOException {
        // MODE_PRIVATE replaces any existing content, and the stream is closed even if the write
        // fails.
        FileOutputStream outputStream = context.openFileOutput(FILE_NAME_GUID, Context.MODE_PRIVATE);
        try {
            outputStream.write(guid.getBytes());
        } finally {
            outputStream.close();
        }
    }

    /**
     * Mutable holder of Client's four fields. build copies them into a new Client, so one builder
     * can produce several clients.
     */
    public static final class Builder
        implements com.hikvision.lang.Builder<Client> {
        @Nullable private Id mUniqueId;
        @NonNull private SystemType mSystemType;
        @Nullable private Ip mIp;
        @Nullable private String mDescription;

        Builder() {
            mSystemType = DEFAULT_TYPE;
        }

        /**
         * Copies all four fields, so builder(source) can make a changed copy of an existing
         * Client.
         */
        Builder(@NonNull Client source) {
            mUniqueId = source.mUniqueId;
            mSystemType = source.mSystemType;
            mIp = source.mIp;
            mDescription = source.mDescription;
        }

        @NonNull @Override public Client build() {
            return new Client(this);
        }

        @NonNull public Builder uniqueId(@Nullable Id uniqueId) {
            this.mUniqueId = uniqueId;
            return this;
        }

        @NonNull public Builder systemType(@NonNull SystemType systemType) {
            this.mSystemType = systemType;
            return this;
        }

        @NonNull public Builder ip(@Nullable Ip ip) {
            this.mIp = ip;
            return this;
        }

        @NonNull public Builder description(@Nullable String description) {
            this.mDescription = description;
            return this;
        }
    }
}
