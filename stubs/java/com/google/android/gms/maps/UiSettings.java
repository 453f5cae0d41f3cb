package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' UiSettings (see SupportMapFragment): the map's gesture and compass
 * switches, kept as they are set.
 */
public final class UiSettings {

    private boolean allGesturesEnabled = true;
    private boolean compassEnabled = true;
    private boolean mapToolbarEnabled = true;
    private boolean rotateGesturesEnabled = true;

    UiSettings() {
    }

    /**
     * Only stored; no map reads these switches here, unlike Google Maps, where they take effect on
     * the map.
     */
    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
