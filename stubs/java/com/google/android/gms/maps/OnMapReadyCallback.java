package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' OnMapReadyCallback (see SupportMapFragment): told the map once it can
 * be used.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
