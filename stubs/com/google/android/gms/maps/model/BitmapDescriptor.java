package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' BitmapDescriptor (not served here): names the drawable of a marker
 * icon. The stand-in map draws nothing, so the icon is only kept.
 */
public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
