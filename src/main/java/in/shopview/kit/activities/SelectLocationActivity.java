/*
 * Lets the user pick a shopping location by panning a map, where the point under the camera centre
 * is the one chosen, or by searching for a place. onMapReady configures the map, centres it on a
 * fixed default point and installs a listener that keeps the latitude and longitude fields equal
 * to the camera target. Confirming saves those coordinates and a shoppingLocationSet flag,
 * reverse-geocodes them into place names stored in preferences, and finishes with RESULT_OK. A
 * place search moves the camera to the chosen spot.
 */
package in.shopview.kit.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import in.shopview.kit.BaseActivity;
import in.shopview.kit.R;
import in.shopview.kit.utilities.GlobalMethods;
import in.shopview.kit.utilities.LocalMethods;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SelectLocationActivity extends BaseActivity implements OnMapReadyCallback {
    private GoogleMap mMap;
    /**
     * Kept as strings because they are saved to preferences as text; they stay null until
     * current() first runs.
     */
    private String latitude, longitude;
    private TextView titleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);
        titleName = (TextView) findViewById(R.id.titleName);
        initialize();
        // Any non-null setShoppingLocation extra switches the title, and its value is not read.
        // The launching intent must carry extras.
        String fromMainScreen = getIntent().getExtras().getString("setShoppingLocation");
        if (fromMainScreen != null)
            titleName.setText("Set Shopping Location");
        try {
            // Places must be initialised in the process before searchLocation can build the
            // autocomplete intent.
            if (!Places.isInitialized()) {
                Places.initialize(getApplicationContext(), "YOUR_PLACES_API_KEY");
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public void onCloseClick(View view) {
        onBackPressed();
    }

    private void initialize() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady, and mMap stays null until then.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.setTrafficEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        // Zoom is kept between 12 and 19.
        mMap.setMaxZoomPreference(19f);
        mMap.setMinZoomPreference(12f);
        current();

        // setMyLocationEnabled needs a location permission, so it is called only when at least one
        // of the two is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // without a location permission the my-location layer is left untouched
        } else {
            mMap.setMyLocationEnabled(false);
        }
        // Each camera move copies the target into latitude and longitude, so the confirmed
        // location is whatever point sits at the map centre.
        mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {


                latitude = String.valueOf(mMap.getCameraPosition().target.latitude);
                longitude = String.valueOf(mMap.getCameraPosition().target.longitude);


            }
        });
    }

    /**
     * Coordinates and the flag are saved before geocoding, so they stay saved even if geocoding
     * fails. If the map never became ready, latitude is null, String.valueOf gives "null", parsing
     * throws, and the failure toast is shown.
     */
    public void onLocationSelected(View view) {
        LocalMethods.saveValueInSharedPreferences(this, "selected_lat", latitude);
        LocalMethods.saveValueInSharedPreferences(this, "selected_lng", longitude);
        LocalMethods.saveBooleanValueInSharedPreferences(this, "shoppingLocationSet", true);
        setAddressValues(String.valueOf(latitude), String.valueOf(longitude));

    }

    /**
     * The stored shopping_location_name takes the most specific non-empty name: sub-locality over
     * locality over admin area. For example, admin area A, locality B and no sub-locality give B.
     * A coordinate whose text is exactly 0.0 is refused. An empty geocoder result makes get(0)
     * throw, which shows the same failure toast and keeps the screen open.
     */
    private void setAddressValues(String lat, String lng) {
        List<Address> addresses;
        String city, subCity, city_name, sub_city_name;
        try {
            if (lat.equalsIgnoreCase("0.0") || lng.equalsIgnoreCase("0.0")) {
                Toast.makeText(this, "Location can't be set!\nTry restarting the App.", Toast.LENGTH_SHORT).show();
            } else {
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                addresses = geocoder.getFromLocation(Double.parseDouble(lat), Double.parseDouble(lng), 1);
                city = addresses.get(0).getAdminArea();
                city_name = addresses.get(0).getLocality();
                GlobalMethods.saveValueInSharedPreferences(this, "cityName", city_name);
                // Choosing a new location clears any stored area filter and its name.
                GlobalMethods.saveValueInSharedPreferences(this, "areaFilterName", "");
                GlobalMethods.saveValueInSharedPreferences(this, "areaFilter", "");
                sub_city_name = addresses.get(0).getSubLocality();
                subCity = addresses.get(0).getAddressLine(0);
                GlobalMethods.saveValueInSharedPreferences(this, "shopping_location_name", city);
                if (city_name != null && !city_name.isEmpty()) {
                    GlobalMethods.saveValueInSharedPreferences(this, "shopping_location_name", city_name);
                }
                if (sub_city_name != null && !sub_city_name.isEmpty()) {
                    GlobalMethods.saveValueInSharedPreferences(this, "shopping_location_name", sub_city_name);
                }
                // The first address line is stored as sub_location_name when present.
                if (subCity != null) {
                    GlobalMethods.saveValueInSharedPreferences(this, "sub_location_name", subCity);
                }
                setResult(RESULT_OK);
                finish();
            }
        } catch (Exception exp) {
            Toast.makeText(this, "Location can't be set!\nTry restarting the App.", Toast.LENGTH_SHORT).show();
            exp.printStackTrace();
        }


    }

    public void onBackClick(View view) {
        finish();
    }

    public void moveToCurrent(View view) {
        current();
    }

    private void current() {
        try {
            // Sets the fields directly as well, so confirming works before any camera move. If
            // mMap is still null, the camera call throws and is caught.
            latitude = "28.4144";
            longitude = "77.3544";
            Double dLatitude = Double.parseDouble(latitude);
            Double dLongitude = Double.parseDouble(longitude);
            LatLng latLng = new LatLng(dLatitude, dLongitude);

            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, (float) 15.5));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void searchLocation(View view) {
        try {
            // Only ID and LAT_LNG are requested, and these cover everything onActivityResult reads
            // from the place.
            List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.LAT_LNG);
            // Start the autocomplete intent.
            Intent intent = new Autocomplete.IntentBuilder(
                    AutocompleteActivityMode.OVERLAY, fields)
                    .build(this);
            startActivityForResult(intent, 999);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999 matches the autocomplete request started by searchLocation.
        if (requestCode == 999) {
            if (resultCode == RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                LatLng val = place.getLatLng();
                latitude = String.valueOf(val.latitude);
                longitude = String.valueOf(val.longitude);
                CameraPosition cameraPosition = new CameraPosition.Builder().target(val).zoom(15).build();
                // moveCamera jumps to zoom 15 without animation; the fields are already set just
                // above rather than left to the listener.
                mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Autocomplete.getStatusFromIntent(data);
            }
        }
    }
}
