package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' Marker (not served here): a point kept by a map until the map is
 * cleared. Made by GoogleMap.addMarker.
 */
public final class Marker {

    private volatile LatLng position;

    final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        this.position = options.position;
        this.icon = options.icon;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
