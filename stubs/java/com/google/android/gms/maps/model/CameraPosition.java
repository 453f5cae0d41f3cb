package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' CameraPosition (see com.google.android.gms.maps.SupportMapFragment):
 * what the camera looks at, its bearing in degrees and its zoom.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float bearing;
    public final float zoom;

    CameraPosition(LatLng target, float bearing, float zoom) {
        this.target = target;
        this.bearing = bearing;
        this.zoom = zoom;
    }

    public static final class Builder {
        private LatLng target;
        private float bearing;
        private float zoom;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder bearing(float bearing) {
            this.bearing = bearing;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        /**
         * Takes a null target, which Google Maps rejects.
         */
        public CameraPosition build() {
            return new CameraPosition(target, bearing, zoom);
        }
    }
}
