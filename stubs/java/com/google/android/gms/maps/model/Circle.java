package com.google.android.gms.maps.model;

import android.graphics.drawable.GradientDrawable;

/**
 * Stand-in for Google Maps' Circle (see com.google.android.gms.maps.SupportMapFragment): a circle
 * on the map, drawn as a ring of the fill and stroke colours set; remove() takes it off.
 */
public final class Circle {

    /**
     * The stroke width is fixed here; Google Maps' circle default is 10 px.
     */
    private static final int STROKE_PX = 3;

    private final GradientDrawable shape;
    private final Runnable removal;

    /** Made by the map, which hands in the ring's shape and how to take it off the map. */
    public Circle(GradientDrawable shape, Runnable removal) {
        this.shape = shape;
        this.removal = removal;
    }

    public void setFillColor(int color) {
        shape.setColor(color);
    }

    public void setStrokeColor(int color) {
        shape.setStroke(STROKE_PX, color);
    }

    public void remove() {
        removal.run();
    }
}
