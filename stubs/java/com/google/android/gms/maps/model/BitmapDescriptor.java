package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for Google Maps' BitmapDescriptor (see com.google.android.gms.maps.SupportMapFragment):
 * a marker's icon.
 */
public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The icon's picture, for the map that draws it. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
