/*
 * Runs the screen where a customer adds or edits a delivery address, combining a form, a map
 * preview and an external location picker. onCreate binds the views and checks the fine-location
 * permission; once it is granted, initialize loads the map asynchronously and onMapReady centres
 * it and attaches the camera and tap listeners. Coordinates from camera moves or from
 * SelectLocationActivity (request code 50) are reverse-geocoded by setAddressValues into the
 * governate, city, area and mobile fields. The latitude and longitude strings and addressId are
 * shared by these callbacks and by saveAddress, which onContinueClick calls after validation to
 * post an ADD_ADDRESS or UPDATE_ADDRESS request.
 */
package in.shopview.kit.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import in.shopview.kit.BaseActivity;
import in.shopview.kit.R;
import in.shopview.kit.utilities.Constants;
import in.shopview.kit.utilities.CustomDialog;
import in.shopview.kit.utilities.GlobalMethods;
import in.shopview.kit.utilities.LocalMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class AddNewAddress extends BaseActivity implements OnMapReadyCallback {

    /**
     * Form inputs bound in onCreate. setAddressValues writes the geocoded postal code into mobile,
     * and saveAddress sends governate, city and area_name as names, not ids.
     */
    private EditText address_name,
            country, governate, city,
            appartment, block_number,
            street_address, building, floor,
            appartment_number, direction,
            mobile, land_line, area_name, cityExpress;

    private Switch commercial_flag;
    /**
     * Mirrors the commercial switch through its change listener; setInputObject turns it into
     * "Yes" or "No".
     */
    private boolean commercial = false;
    private boolean call_now = false;
    /**
     * Coordinates as decimal strings built by String.valueOf on doubles; they stay null until
     * current, a camera move, a map tap or a picker result sets them, and are sent in requests as
     * they are.
     */
    private String latitude, longitude;

    /**
     * Read from the "address_id" intent extra; when non-null, the screen works in update mode:
     * title, request mod and success toast all change.
     */
    private String addressId;

    private GoogleMap mMap;
    private View map_layout;
    /**
     * Built by setInputObject and read by callApi, so it must be set before callApi runs.
     */
    private JSONObject inputObject;
    /**
     * Created in onCreate, shown after each save request is queued and dismissed or hidden in that
     * request's callbacks.
     */
    private CustomDialog progressDialog;

    private RadioButton radio1, radio2, radio3;

    private TextView title;

    /**
     * Display names in the order the server lists them, filled by the load methods below.
     */
    private ArrayList<String> statesList = new ArrayList<>();
    private ArrayList<String> citiesList = new ArrayList<>();
    private ArrayList<String> areasList = new ArrayList<>();

    /**
     * Map each display name back to its server id. A repeated name overwrites the earlier entry,
     * so the last id wins.
     */
    private Map<String, String> statesMap = new HashMap<>();
    private Map<String, String> citiesMap = new HashMap<>();
    private Map<String, String> areasMap = new HashMap<>();

    /**
     * Binds every view, wires the listeners, starts the permission and map setup, and reads
     * addressId. Field values are filled later by map, picker and chooser callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_address);
        progressDialog = new CustomDialog(this);
        address_name        = findViewById(R.id.address_name);
        country             = findViewById(R.id.country);
        governate = findViewById(R.id.governate);
        city = findViewById(R.id.city);
        area_name = findViewById(R.id.area);
        appartment          = findViewById(R.id.apartment);
        block_number        = findViewById(R.id.block_number);
        street_address      = findViewById(R.id.street_address);
        building            = findViewById(R.id.building);
        floor               = findViewById(R.id.floor);
        appartment_number   = findViewById(R.id.appartment_number);
        direction           = findViewById(R.id.direction);
        mobile              = findViewById(R.id.mobile);
        land_line           = findViewById(R.id.landline);
        commercial_flag     = findViewById(R.id.commercial_flag);
        map_layout          = findViewById(R.id.map_layout);
        cityExpress = findViewById(R.id.cityExpress);
        title = findViewById(R.id.title);
        radio1 = findViewById(R.id.radio1);
        radio2 = findViewById(R.id.radio2);
        radio3 = findViewById(R.id.radio3);

        // Moves focus to the apartment number as soon as the floor field loses focus, whatever
        // view took the focus.
        floor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    appartment_number.requestFocus();
                }
            }
        });

        commercial_flag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                commercial = isChecked;
            }
        });
        // Opens the picker with the current coordinates, which may still be null. Request code 50
        // is handled in onActivityResult.
        map_layout.setOnClickListener(view -> {
            Intent intent = new Intent (this, SelectLocationActivity.class);
            intent.putExtra("lat", latitude);
            intent.putExtra("lng", longitude);
            startActivityForResult(intent, 50);
        });
        // Either calls initialize right away, or asks for permission so that
        // onRequestPermissionsResult continues the setup later.
        checkForPermissions();
        try {
            // getExtras() returns null when the activity starts without extras; the resulting
            // exception is caught, addressId stays null and the screen stays in add mode.
            addressId = getIntent().getExtras().getString("address_id");
            if (addressId != null) {
                title.setText("Update Address");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the checked transition writes a fixed title, so unchecking a radio leaves
        // address_name unchanged and the user may still edit the text.
        radio1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                address_name.setText("Home");
            }
        });
        radio2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                address_name.setText("Office");
            }
        });
        radio3.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                address_name.setText("Other");
            }
        });
    }


    /**
     * Finds the map fragment in the layout and requests the map; onMapReady is called later on the
     * main thread once it is available.
     */
    private void initialize() {
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Configures the map, limits zoom to between 12 and 19, and centres it. If neither fine nor
     * coarse location is granted, it returns before centring and before adding any listener, so
     * camera moves and taps then change nothing.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.setTrafficEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.setMaxZoomPreference(19.0f);
        mMap.setMinZoomPreference(12.0f);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        current();

        // Each camera move copies the camera target into latitude and longitude and runs a
        // synchronous reverse-geocode lookup that may overwrite governate, city, area and mobile.
        mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                latitude = String.valueOf(mMap.getCameraPosition().target.latitude);
                longitude = String.valueOf(mMap.getCameraPosition().target.longitude);

                setAddressValues(latitude, longitude);
            }
        });
        // Stores the tapped point in the coordinate fields, then opens the picker with fixed
        // coordinate extras instead of the tapped point, under the same request code 50.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Double lat = latLng.latitude;
                Double lng = latLng.longitude;

                latitude = String.valueOf(lat);
                longitude = String.valueOf(lng);
                Intent intent = new Intent(AddNewAddress.this, SelectLocationActivity.class);
                intent.putExtra("lat", "28.4144");
                intent.putExtra("lng", "77.3544");
                startActivityForResult(intent, 50);
            }
        });
    }

    /**
     * Sets the coordinate fields to fixed starting values and animates the camera there at zoom
     * 15.5. A parse failure or null map is caught and only logged.
     */
    private void current() {
        try {
            latitude = "28.4144";
            longitude = "77.3544";
            Double lat = Double.parseDouble("28.4144");
            Double lng = Double.parseDouble(longitude);
            LatLng latLng = new LatLng(lat, lng);
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.5f));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Jumps the camera to the given point at zoom 17 with no animation.
     */
    private void updateLocationUI(double lat, double lng) {
        LatLng coordinate = new LatLng(lat, lng);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 17));
    }

    /**
     * Only fine location is checked here. Request code 200 sends the answer to
     * onRequestPermissionsResult, which is separate from code 200 in onActivityResult.
     */
    private void checkForPermissions() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 200);
        } else {
            initialize();
        }
    }

    /**
     * A refusal, or a cancelled request that returns an empty grantResults, closes the screen, so
     * the form is never shown without the map set up.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 200:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    initialize();
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first empty one, showing its error and
     * focusing it. isEmpty lets whitespace-only text through. Only when all five pass does it call
     * saveAddress.
     */
    public void onContinueClick (View view) {
        if (address_name.getText().toString().isEmpty()) {
            address_name.setError("Address name required.");
            address_name.requestFocus();
            return;
        }
        if (area_name.getText().toString().isEmpty()) {
            area_name.setError("This is required.");
            area_name.requestFocus();
            return;
        }
        if (street_address.getText().toString().isEmpty()) {
            street_address.setError("This is required.");
            street_address.requestFocus();
            return;
        }
        if (building.getText().toString().isEmpty()) {
            building.setError("This is required.");
            building.requestFocus();
            return;
        }
        if (mobile.getText().toString().isEmpty()) {
            mobile.setError("Mobile number required.");
            mobile.requestFocus();
            return;
        }

        saveAddress();
    }
    /**
     * Finishes without calling setResult, so the caller gets RESULT_CANCELED.
     */
    public void onCloseClick (View view){
        finish();
    }



    /**
     * commit writes synchronously to the default preferences file before returning.
     */
    private void saveValueInSharedPreferences (String key, String value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns an empty string when the key is missing.
     */
    private String getValueFromSharedPreferences (String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        return sp.getString(key, "");
    }

    /**
     * Forward-geocodes the text, asking for up to five matches and using the first. If there are
     * no matches, get(0) throws and the empty catch leaves the coordinates and camera unchanged.
     */
    private void setLocationFromAddress (String address) {
        try {
            Geocoder coder = new Geocoder(this);
            List<Address> addresses;
            addresses = coder.getFromLocationName(address, 5);
            Address location = addresses.get(0);
            Double lat = location.getLatitude();
            Double lng = location.getLongitude();
            latitude = String.valueOf(lat);
            longitude = String.valueOf(lng);
            LatLng latLng = new LatLng(lat, lng);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.5f));
        } catch (Exception e) {
        }
    }


    /**
     * Builds the alternative request body, then calls callApi. The "address" value joins street,
     * building, floor, apartment number and area with single spaces, so an empty floor leaves a
     * double space: "Main 12  4 East". Instance "wholesale" sends governate and city; otherwise it
     * sends an empty state and cityExpress. Any exception skips the request.
     */
    private void setInputObject () {
        try {
            String user_id = getCustomerId ();
            inputObject = new JSONObject();
            inputObject.put("mod", "ADD_ADDRESS");
            JSONObject data = new JSONObject();

            data.put("address_title", address_name.getText().toString());
            data.put("customer_id", user_id);

            if(addressId!=null) {
                data.put("address_id", addressId);
                inputObject.put("mod", "UPDATE_ADDRESS");
            }
            data.put("address",
                    street_address.getText().toString() + " "
                            + building.getText().toString() + " " + floor.getText().toString() + " "
                            + appartment_number.getText().toString() + " " + area_name.getText().toString());

            data.put("country", "Kuwait");
            if (LocalMethods.getResponse("instance").equalsIgnoreCase("wholesale")) {
                data.put("state", governate.getText().toString());
                data.put("city", city.getText().toString());
            }
            else {
                data.put("state", "");
                data.put("city", cityExpress.getText().toString());
            }
            data.put("area",
                    area_name.getText().toString());
            data.put("appartment", appartment_number.getText().toString());
            data.put("floor", floor.getText().toString());
            data.put("building", building.getText().toString());
            data.put("street", street_address.getText().toString());
            data.put("additional_direction", direction.getText().toString());
            data.put("paci_number", "");
            data.put("address_mobile", mobile.getText().toString());
            data.put("address_landline", land_line.getText().toString());
            data.put("latitude", latitude);
            data.put("longitude", longitude);

            if(commercial) {
                data.put("commercial", "Yes");
            } else {
                data.put("commercial", "No");
            }

            inputObject.put("data_arr", data);
            Log.d("DATA DATA", inputObject.toString());
            String request_url = Constants.API_DOMAIN_BASE_URL + "customer-address";
            callApi(request_url);
        } catch (Exception e) {

        }
    }

    /**
     * Creates a new queue for each call. A 30000 ms timeout with a negative retry count means
     * Volley does not retry a timed-out request. The response goes to handleData, and failures
     * show the Volley message as a toast.
     */
    private void callApi (String request_url) {
        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(request_url, inputObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                try {
                    handleData (response);
                    progressDialog.dismiss();
                }
                catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                LocalMethods.showToast(AddNewAddress.this, error.getMessage());
                progressDialog.dismiss();
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
        // Volley delivers responses later on the main thread, so showing the dialog after queueing
        // still happens before the callbacks dismiss it.
        progressDialog.show();
    }

    /**
     * Treats a "status_message" of "success", in any case, as success: it shows the add or update
     * toast, returns RESULT_OK and closes. Any other message, including an empty one for a missing
     * key, is shown as a toast.
     */
    private void handleData (JSONObject jsonObject) {
        progressDialog.dismiss();
        try {
            String status = jsonObject.optString("status_message");
            if (status.equalsIgnoreCase("success")) {
                if (addressId != null) {
                    LocalMethods.showToast(this, "Address Updated.");
                } else {
                    LocalMethods.showToast(this, "Address Saved.");
                }
                setResult(RESULT_OK);
                finish ();
            } else {
                LocalMethods.showToast(this, jsonObject.optString("status_message"));
            }
        } catch (Exception e) {
            LocalMethods.showToast(this, e.getMessage());
        }
    }

    /**
     * Returns an empty string when either coordinate string is exactly "0.0", when parsing fails
     * or when the geocoder finds nothing. Otherwise it joins country, state, locality, sub-admin
     * area and address line with spaces, leaving out nulls and any city or address equal to the
     * locality. For example C, S, L, L, X gives "C S L X". It also writes the address line into
     * street_address and the locality into direction.
     */
    private String setCurrentCountryStateCityArea (String latitude, String longitude) {
        String sAddr = "";
        try {
            if (latitude.equalsIgnoreCase("0.0") || longitude.equalsIgnoreCase("0.0"))
                return "";
            sAddr = "";
            String country = "";
            String state = "";
            String city = "";
            String locality = "";
            String address = "";

            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(this, Locale.getDefault());

            addresses = geocoder.getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);

            country = addresses.get(0).getCountryName();
            locality = addresses.get(0).getLocality();
            state = addresses.get(0).getAdminArea();
            city = addresses.get(0).getSubAdminArea();
            address = addresses.get(0).getAddressLine(0);

            if (country != null){
                sAddr = sAddr + country;
            }
            if (state != null){
                sAddr = sAddr + " " + state;
            }
            if (locality != null) {
                sAddr = sAddr + " " + locality;
            }
            if (city != null && !city.equalsIgnoreCase(locality)) {
                sAddr = sAddr + " " + city;
            }
            if (address != null && !address.equalsIgnoreCase(locality)) {
                sAddr = sAddr + " " + address;
            }

            street_address.setText(address);
            direction.setText(locality);

        }
        catch(Exception e){
            return "";
        }
        return sAddr;
    }

    /**
     * Only RESULT_OK results are handled. Code 50 is the map picker, while 100, 200 and 300 return
     * a governate, city or area name under the shared key "selected_item". Picking a governate
     * clears city and area, and picking a city clears area, so no lower level stays from an
     * earlier parent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 50:
                    // The picker returns coordinates through shared preferences, not intent
                    // extras. The fields are assigned before parsing, so if parsing fails they
                    // keep the stored text while the camera does not move.
                    latitude = LocalMethods.getFromSharedPreferences(this, "selected_lat");
                    longitude = LocalMethods.getFromSharedPreferences(this, "selected_lng");
                    try {
                        Double l1 = Double.parseDouble(latitude);
                        Double l2 = Double.parseDouble(longitude);
                        LatLng latLng = new LatLng(l1, l2);
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.5f));
                        setAddressValues(latitude, longitude);
                    } catch (Exception e) {
                    }
                    break;
                case 100:
                    governate.setText(LocalMethods.getFromSharedPreferences(this, "selected_item"));
                    // Turns the chosen name into its id through statesMap. A name that is not in
                    // the map gives null, and JSONObject.put with a null value removes the key, so
                    // state_id is then left out of the request.
                    loadCities(statesMap.get(governate.getText().toString()));
                    city.setText("");
                    area_name.setText("");
                    break;
                case 200:
                    city.setText(LocalMethods.getFromSharedPreferences(this, "selected_item"));
                    loadAreas(citiesMap.get(city.getText().toString()));
                    area_name.setText("");
                    break;
                case 300:
                    area_name.setText(LocalMethods.getFromSharedPreferences(this, "selected_item"));
                    break;
            }
        }
    }

    /**
     * Clears the list and map at once, then posts mod STATE for the country. The response's
     * data.success object maps ids to names. An empty object makes names() return null, and the
     * resulting exception is swallowed, leaving the lists empty.
     */
    private void loadGovernates (String country_id) {
        try {
            statesList.clear();
            statesMap.clear();

            JSONObject input = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("country_id", country_id);
            input.put("data_arr", data);
            input.put("mod", "STATE");

            String request_url = Constants.API_DOMAIN_BASE_URL + "fetch-address-library";
            RequestQueue queue = Volley.newRequestQueue(this);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(request_url, input, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONObject jsonObject = response.optJSONObject("data").optJSONObject("success");
                        for (int i = 0; i < jsonObject.names().length(); i ++) {
                            String key = jsonObject.names().getString(i);
                            String value = jsonObject.optString(key);

                            statesList.add(value);
                            statesMap.put(value, key);
                        }

                    } catch (Exception e) {

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.e("Error: ", error.getMessage());
                }
            });
            queue.add(jsonObjectRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Same pattern as loadGovernates with mod CITY and state_id, filling citiesList and citiesMap,
     * which stay empty until the response arrives.
     */
    private void loadCities (String governate_id) {
        try {
            citiesList.clear();
            citiesMap.clear();

            JSONObject input = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("state_id", governate_id);
            input.put("data_arr", data);
            input.put("mod", "CITY");

            String request_url = Constants.API_DOMAIN_BASE_URL + "fetch-address-library";
            RequestQueue queue = Volley.newRequestQueue(this);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(request_url, input, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONObject jsonObject = response.optJSONObject("data").optJSONObject("success");
                        for (int i = 0; i < jsonObject.names().length(); i ++) {
                            String key = jsonObject.names().getString(i);
                            String value = jsonObject.optString(key);

                            citiesList.add(value);
                            citiesMap.put(value, key);
                        }

                    } catch (Exception e) {

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.e("Error: ", error.getMessage());
                }
            });
            queue.add(jsonObjectRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Same pattern with mod AREA and city_id, filling areasList and areasMap.
     */
    private void loadAreas (String city_id) {
        try {
            areasList.clear();
            areasMap.clear();

            JSONObject input = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("city_id", city_id);
            input.put("data_arr", data);
            input.put("mod", "AREA");

            String request_url = Constants.API_DOMAIN_BASE_URL + "fetch-address-library";
            RequestQueue queue = Volley.newRequestQueue(this);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(request_url, input, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONObject jsonObject = response.optJSONObject("data").optJSONObject("success");
                        for (int i = 0; i < jsonObject.names().length(); i ++) {
                            String key = jsonObject.names().getString(i);
                            String value = jsonObject.optString(key);

                            areasList.add(value);
                            areasMap.put(value, key);
                        }

                    } catch (Exception e) {

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.e("Error: ", error.getMessage());
                }
            });
            queue.add(jsonObjectRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Posts the address to the customer-address endpoint with the headers from
     * GlobalMethods.getApiHeaders and Volley's default retry policy. The area text is sent as both
     * landmark and area_name, and the country is fixed. addressId picks between the add and update
     * mod.
     */
    private void saveAddress() {
        try {
            if (progressDialog == null) {
                progressDialog = new CustomDialog(this);
            }
            String request_url = Constants.API_DOMAIN_BASE_URL + "customer-address";
            getIntent().getExtras();
            JSONObject input = new JSONObject();
            JSONObject data = new JSONObject();
            input.put("mod", "ADD_ADDRESS");
            if(addressId!=null) {
                data.put("address_id", addressId);
                input.put("mod", "UPDATE_ADDRESS");
            }
            data.put("customer_id", getCustomerId());
            data.put("address_title", address_name.getText().toString());
            data.put("address", street_address.getText().toString());
            data.put("landmark", area_name.getText().toString());
            data.put("area_name", area_name.getText().toString());
            data.put("city_name", city.getText().toString());
            data.put("state_name", governate.getText().toString());
            data.put("country_name", "India");
            // The mobile field holds the pincode here
            data.put("pincode", mobile.getText().toString());
            data.put("latitude", latitude);
            data.put("longitude", longitude);
            input.put("data_arr", data);
            RequestQueue queue = Volley.newRequestQueue(this);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(request_url, input, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // hide keeps the dialog object, so a later save can show it again.
                    progressDialog.hide();
                    // optString turns a numeric 200 into "200", so a status sent as a number or as
                    // a string both count as success.
                    if(response.optString("status").equalsIgnoreCase("200")){
                        if(addressId!=null) {
                            LocalMethods.showToast(AddNewAddress.this, "Address Updated.");
                        } else {
                            LocalMethods.showToast(AddNewAddress.this, "Address Saved.");
                        }
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // Any other status keeps the screen open so the entered address is not lost.
                        LocalMethods.showToast(AddNewAddress.this, response.optString("status_message"));
                    }
                }
            }, new Response.ErrorListener() {
                // A network or HTTP failure only hides the dialog and shows no message, so the
                // form stays filled in for another try.
                @Override
                public void onErrorResponse(VolleyError error) {

                    progressDialog.hide();

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return GlobalMethods.getApiHeaders();
                }
            };
            queue.add(jsonObjectRequest);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverse-geocodes one result. Each non-empty component overwrites its field, and null or
     * empty components leave the previous text, so values can mix from two lookups. The coordinate
     * "0.0" is skipped. Exceptions, such as an empty result list or a null coordinate, are only
     * logged.
     */
    private void setAddressValues(String latitude, String longitude) {
        try {
            if (latitude.equalsIgnoreCase("0.0") || longitude.equalsIgnoreCase("0.0"))
                return;

            String state = "";
            String locality = "";
            String subLocality = "";
            String postCode = "";

            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(this, Locale.getDefault());

            addresses = geocoder.getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);

            state = addresses.get(0).getAdminArea();
            locality = addresses.get(0).getLocality();
            subLocality = addresses.get(0).getSubLocality();
            postCode = addresses.get(0).getPostalCode();
            if (state != null && !state.isEmpty()) {
                governate.setText(state);
            }
            if (locality != null && !locality.isEmpty()) {
                city.setText(locality);
            }
            if (subLocality != null && !subLocality.isEmpty()) {
                area_name.setText(subLocality);
            }
            if (postCode != null && !postCode.isEmpty()) {
                mobile.setText(postCode);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
}
