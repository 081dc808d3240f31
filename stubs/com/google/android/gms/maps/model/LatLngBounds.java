/*
 * Grows the box by plain minimum and maximum, so unlike Google Maps no box here ever crosses the
 * 180° meridian.
 */
package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' LatLngBounds (not served here): the smallest box holding every point
 * given to its builder.
 */
public final class LatLngBounds {

    public final LatLng southwest;

    public final LatLng northeast;

    private LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static final class Builder {

        private double north = -90;
        private double south = 90;
        private double east = -180;
        private double west = 180;

        public Builder include(LatLng point) {
            north = Math.max(north, point.latitude);
            south = Math.min(south, point.latitude);
            east = Math.max(east, point.longitude);
            west = Math.min(west, point.longitude);
            return this;
        }

        public LatLngBounds build() {
            if (north < south) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
