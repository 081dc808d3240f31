package com.google.android.gms.maps.model;

import java.util.Collection;

/**
 * Stand-in for Google Maps' Polyline (not served here): a line kept by a map until it is removed
 * or the map is cleared. Made by GoogleMap.addPolyline, with the map's list of lines.
 */
public final class Polyline {

    private final Collection<Polyline> owner;

    final PolylineOptions options;

    public Polyline(Collection<Polyline> owner, PolylineOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public void remove() {
        synchronized (owner) {
            owner.remove(this);
        }
    }
}
