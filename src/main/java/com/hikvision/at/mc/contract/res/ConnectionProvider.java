package com.hikvision.at.mc.contract.res;

import android.support.annotation.NonNull;

import com.hikvision.util.Objects;

/**
 * The provider provides the connection between this module and remote servers.
 *
 * @see Resources#connections()
 */
@SuppressWarnings({"WeakerAccess"})
public final class ConnectionProvider {
    private ConnectionProvider() {
    }

    /**
     * Sends the request to create the remote resource.
     *
     * @param usage the resource usage
     * @return the new instance
     * @see ResourceCreation#of(ResourceUsage) ResourceCreation.of(usage)
     */
    @NonNull
    public ResourceCreation toCreateRemoteRes(@NonNull final ResourceUsage usage) {
        Objects.requireNonNull(usage, "usage");
        return ResourceCreation.of(usage);
    }

    @NonNull
    static ConnectionProvider getInstance() {
        // The holder is initialized on the first call, and class initialization makes that
        // creation happen only once, even across threads.
        return Holder.INSTANCE;
    }

    private interface Holder {
        @NonNull
        ConnectionProvider INSTANCE = new ConnectionProvider();
    }
}
