package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' CircleOptions (see com.google.android.gms.maps.SupportMapFragment): a
 * circle to add, its centre and radius in metres.
 */
public final class CircleOptions {

    private LatLng center;
    private double radius;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }
}
