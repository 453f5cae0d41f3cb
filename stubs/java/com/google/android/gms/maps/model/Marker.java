package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' Marker (see com.google.android.gms.maps.SupportMapFragment): a marker
 * on the map; remove() takes it off.
 */
public final class Marker {

    private final Runnable removal;

    /** Made by the map, which hands in how to take the marker off it. */
    public Marker(Runnable removal) {
        this.removal = removal;
    }

    public void remove() {
        removal.run();
    }
}
