/* Stand-in for Google's Places SDK (see api.Places): a place the Autocomplete screen answers. */
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    /** The fields a caller asks the Autocomplete screen for. */
    public enum Field {
        ID, LAT_LNG
    }

    private final LatLng latLng;

    Place(LatLng latLng) {
        this.latLng = latLng;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
