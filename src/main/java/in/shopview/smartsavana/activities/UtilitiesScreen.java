/*
 * Shows a map of fixed points of interest grouped by category, with a grid of category chips that
 * choose which groups are drawn, plus circles around the device's location. onCreate builds
 * hard-coded Marker lists per group and the chips, then asks for the map asynchronously.
 * onMapReady stores the GoogleMap, centres the camera and calls updateMarkers, which merges the
 * lists of selected chips into allMarkers and hands them to updateMapMarkers for drawing. In
 * parallel, LocationManager fixes flow through onLocationChanged into updateMapCenter, which
 * redraws the circles only once googleMap is set. Location updates are registered in onResume and
 * removed in onPause.
 */
package in.shopview.smartsavana.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.adapters.UtilityAdapter;
import in.shopview.smartsavana.models.Marker;
import in.shopview.smartsavana.models.UtilityChip;

import java.util.ArrayList;

/**
 * Acts as its own LocationListener and OnMapReadyCallback, so location fixes and the map-ready
 * event both arrive on this instance and share its fields.
 */
public class UtilitiesScreen extends BaseActivity implements LocationListener, OnMapReadyCallback {

    /**
     * filterView shows or hides the chip grid, and middleIcon switches the map between normal and
     * satellite.
     */
    private ImageView filterView, middleIcon;
    private GridLayoutManager gridLayoutManager;
    private UtilityAdapter utilityAdapter;
    private ArrayList<UtilityChip> utilityChips;
    private RecyclerView recyclerView;

    /**
     * The per-group lists are filled once from onCreate, while allMarkers is cleared and rebuilt
     * from the selected groups on every updateMarkers call.
     */
    private ArrayList<Marker> allMarkers, playgroungMarkers, busStopMarkers, towerMarkers,
            medicalMarkers, atmMarkers, foodStopMarkers, gateStopMarkers;

    int REQUEST_PERMISSIONS = 1;
    /**
     * circle is the 400 m ring and circleSmall the 10 m dot around the latest fix; both are
     * replaced on each new fix.
     */
    private Circle circle, circleSmall;
    private LocationManager locationManager;
    /**
     * Name of the location provider picked in startLocationUpdates and reused by onResume when
     * registering for updates.
     */
    private String provider;

    private GoogleMap googleMap;
    /**
     * Handles returned by googleMap.addMarker, kept so the next redraw can remove what the
     * previous one drew.
     */
    private ArrayList<com.google.android.gms.maps.model.Marker> markers = new ArrayList<>();

    String[] permissions = new String[]{
            android.Manifest.permission.ACCESS_FINE_LOCATION
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_utilities);
        // This runs before the map is ready, so a last known location passed on here reaches
        // updateMapCenter while googleMap is still null and draws nothing; circles appear only
        // with a later fix.
        startLocationUpdates();
        enableSearchViewutilities();
        recyclerView = findViewById(R.id.recyclerView);
        filterView = findViewById(R.id.rightIconView);
        middleIcon = findViewById(R.id.middleIcon);
        filterView.setImageResource(R.drawable.ic_filter_list_black_24dp);
        filterView.setVisibility(View.VISIBLE);
        middleIcon.setVisibility(View.VISIBLE);
        // Toggles only the chip grid's visibility; the selected groups and the map markers stay as
        // they are.
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recyclerView.isShown())
                    recyclerView.setVisibility(View.GONE);
                else
                    recyclerView.setVisibility(View.VISIBLE);
            }
        });

        middleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before onMapReady has stored the map are ignored.
                if (googleMap == null)
                    return;
                if (googleMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE)
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                else
                    googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            }
        });
        utilityChips = new ArrayList<>();
        // Lays the chips out in two columns.
        gridLayoutManager = new GridLayoutManager(this, 2);
        utilityAdapter = new UtilityAdapter(this, utilityChips);
        recyclerView.setAdapter(utilityAdapter);
        recyclerView.setLayoutManager(gridLayoutManager);

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        // The lists must exist before addChips, because the add*Markers methods write into them; a
        // null list would throw inside their try blocks and that group would stay empty with no
        // error shown.
        playgroungMarkers = new ArrayList<>();
        busStopMarkers = new ArrayList<>();
        towerMarkers = new ArrayList<>();
        medicalMarkers = new ArrayList<>();
        atmMarkers = new ArrayList<>();
        towerMarkers = new ArrayList<>();
        foodStopMarkers = new ArrayList<>();
        gateStopMarkers = new ArrayList<>();
        allMarkers = new ArrayList<>();
        // Chips and their marker groups are ready here, but nothing is drawn until the map
        // arrives.
        addChips();
        enableProfileIcon();
    }

    public void openProfile(View view) {
        startActivity(new Intent(UtilitiesScreen.this, ProfileScreen.class));
    }

    /**
     * Rebuilds allMarkers by walking the chips in list order and appending the whole group of each
     * selected chip, then redraws the map. For example, with only Medical and Gate selected,
     * allMarkers holds the one medical point followed by the two gates. It is public so it can be
     * called from outside this class as well as from onMapReady.
     */
    public void updateMarkers() {
        try {
            allMarkers.clear();
            for (int i = 0; i < utilityChips.size(); i++) {
                // Matches on the chip's display name; a chip whose name has no case adds nothing.
                switch (utilityChips.get(i).getUtility_name()) {
                    case "Playground":
                        if (utilityChips.get(i).isSelected())
                            allMarkers.addAll(playgroungMarkers);
                        break;
                    case "Tower":
                        if (utilityChips.get(i).isSelected())
                            allMarkers.addAll(towerMarkers);
                        break;
                    case "Food":
                        if (utilityChips.get(i).isSelected())
                            allMarkers.addAll(foodStopMarkers);
                        break;

                    case "Gate":
                        if (utilityChips.get(i).isSelected())
                            allMarkers.addAll(gateStopMarkers);
                        break;

                    case "Medical":
                        if (utilityChips.get(i).isSelected())
                            allMarkers.addAll(medicalMarkers);
                        break;


                }
            }
            // Any exception while merging or drawing is swallowed, so the map keeps whatever state
            // it reached.
            updateMapMarkers();
        } catch (Exception e) {

        }
    }

    /**
     * Each group's markers are created with the chip's own name as their group name, so
     * updateMapMarkers can choose an icon from that name. The fourth constructor argument is true
     * for all five chips.
     */
    private void addChips() {
        try {
            UtilityChip utilityChip = new UtilityChip("Playground", R.color.colorMusic, R.drawable.parking, true);
            addParkingMarkers(utilityChip.getUtility_name());
            UtilityChip utilityChip1 = new UtilityChip("Medical", R.color.colorDoctor, R.drawable.medical, true);
            addMedicalMarkers(utilityChip1.getUtility_name());
            UtilityChip utilityChip2 = new UtilityChip("Tower", R.color.colorFlorist, R.drawable.water, true);
            addTowerMarkers(utilityChip2.getUtility_name());
            UtilityChip utilityChip3 = new UtilityChip("Food", R.color.colorBakery, R.drawable.food, true);
            addFoodMarkers(utilityChip3.getUtility_name());
            UtilityChip utilityChip4 = new UtilityChip("Gate", R.color.colorFabrics, R.drawable.rest, true);
            addGateMarkers(utilityChip4.getUtility_name());
            // The chips are added in this order, which sets both the grid order and the order in
            // which updateMarkers merges the groups.
            utilityChips.add(utilityChip);
            utilityChips.add(utilityChip1);
            utilityChips.add(utilityChip2);
            utilityChips.add(utilityChip3);
            utilityChips.add(utilityChip4);
            // The adapter was built on this same list in onCreate, so notifying it is enough to
            // show the five new chips.
            utilityAdapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; locationManager is set in startLocationUpdates
        // before its permission check, so it is in place here.
        locationManager.removeUpdates(this);
    }

    /* Request updates on resume */
    @Override
    protected void onResume() {
        super.onResume();
        // Updates are registered if either fine or coarse location is granted; below API 23 the
        // check is skipped.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Asks for fixes no more often than every 400 ms and only after at least 1 m of movement.
        locationManager.requestLocationUpdates(provider, 400, 1, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // allowed starts true, so an empty grantResults array, as when the request is cancelled,
        // shows no dialog. The requestCode is not checked, so any denied result leads to the
        // dialog.
        boolean allowed = true;
        for (int counter = 0; counter < grantResults.length; counter++) {
            if (grantResults[counter] == PackageManager.PERMISSION_DENIED) {
                allowed = false;
            }
        }
        if (allowed == false) {
            new AlertDialog.Builder(this)
                    .setMessage("App was't started because some permission are denied."
                            + "\nTry again to allow the permission")
                    .setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Here permissions is the method parameter, which hides the field,
                                // so the retry asks again for exactly the permissions in this
                                // result, using request code 1.
                                requestPermissions(permissions, REQUEST_PERMISSIONS);
                            }
                        }
                    })
                    .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Choosing Later closes the screen instead of running without
                            // location.
                            UtilitiesScreen.this.finish();
                        }
                    }).show();
        }
    }

    /**
     * Every marker gets the passed chip name as its group name. Ids restart at "1" in each group,
     * so an id only identifies a marker within its group.
     */
    private void addParkingMarkers(String chip_name) {
        try {
            Marker marker = new Marker("1", "Main Park", "28.4158054", "77.3559583", chip_name);
            playgroungMarkers.add(marker);
            marker = new Marker("2", "Central Park", "28.4150636", "77.3553117", chip_name);
            playgroungMarkers.add(marker);
            marker = new Marker("3", "Kids Park", "28.4140935", "77.3556312", chip_name);
            playgroungMarkers.add(marker);
            marker = new Marker("4", "Evevated Park", "28.4133035", "77.3547843", chip_name);
            playgroungMarkers.add(marker);
        } catch (Exception e) {

        }
    }

    private void addMedicalMarkers(String chip_name) {
        try {
            Marker marker = new Marker("1", "Apllo Pharmacy", "28.4185213", "77.28557166666666", chip_name);
            medicalMarkers.add(marker);
        } catch (Exception e) {

        }
    }

    private void addTowerMarkers(String chip_name) {
        try {
            // The first two towers share the same coordinates, so their markers are drawn on top
            // of each other.
            Marker marker = new Marker("1", "B1 RPS Savana", "28.41664", "77.3565402", chip_name);
            towerMarkers.add(marker);
            marker = new Marker("2", "B4 RPS Savana", "28.41664", "77.3565402", chip_name);
            towerMarkers.add(marker);
            marker = new Marker("3", "B5 RPS Savana", "28.4156479", "77.3567205", chip_name);
            towerMarkers.add(marker);
            marker = new Marker("4", "B8 RPS Savana", "28.4145801", "77.3567711", chip_name);
            towerMarkers.add(marker);
            marker = new Marker("5", "B12 RPS Savana", "28.4143854", "77.3561038", chip_name);
            towerMarkers.add(marker);
            marker = new Marker("6", "Tower T1", "28.4139877", "77.3555442", chip_name);
            towerMarkers.add(marker);
            // Towers 7 to 13 are created but not shown on the map
            marker = new Marker("7", "Tower T2", "28.4134368", "77.3554435", chip_name);
            marker = new Marker("8", "Tower T4", "28.412917", "77.354843", chip_name);
            marker = new Marker("9", "Tower T2", "28.413324", "77.3546174", chip_name);
            marker = new Marker("10", "Tower T6", "28.413426", "77.3535838", chip_name);
            marker = new Marker("11", "Tower T7", "28.413946", "77.3542733", chip_name);
            marker = new Marker("12", "Tower T8", "28.413946", "77.3542733", chip_name);
            marker = new Marker("13", "Tower T9", "28.414497", "77.3543344", chip_name);
            marker = new Marker("14", "Tower T10", "28.414559", "77.3547758", chip_name);
            // This adds the last object built, id "14", so the tower list ends with seven entries.
            towerMarkers.add(marker);
        } catch (Exception e) {

        }
    }

    private void addFoodMarkers(String chip_name) {
        try {
            Marker marker = new Marker("1", "Food", "28.4138876", "77.3555225", chip_name);
            foodStopMarkers.add(marker);
            marker = new Marker("2", "Bake_lo", "28.4138876", "77.3555225", chip_name);
            foodStopMarkers.add(marker);
            marker = new Marker("3", "Beignets For the love", "28.4185601", "77.3560041", chip_name);
            foodStopMarkers.add(marker);
            // Coordinates are kept as strings and parsed only when drawing, so a malformed value
            // surfaces there rather than here.
            marker = new Marker("4", "Food Near Gate 2", "28.48490333333333", "77.28686166666667", chip_name);
            foodStopMarkers.add(marker);
            marker = new Marker("5", "VIP Food", "28.48560962", "77.28346068", chip_name);
            foodStopMarkers.add(marker);
            marker = new Marker("6", "Gol Chakkr food", "28.48973393491396", "77.2864472401883", chip_name);
            foodStopMarkers.add(marker);

        } catch (Exception e) {

        }
    }

    private void addGateMarkers(String chip_name) {
        try {
            // As in the other groups, only the name and coordinates are shown on the map; the id
            // is not used in this class.
            Marker marker = new Marker("1", "entry gate 2", "28.4123642", "77.3553113", chip_name);
            gateStopMarkers.add(marker);
            marker = new Marker("2", "entry by gate 1", "28.4176761", "77.3556112", chip_name);
            gateStopMarkers.add(marker);
        } catch (Exception e) {

        }
    }


    /**
     * Removes the previously drawn map markers, then adds one per entry in allMarkers. A
     * NumberFormatException from a bad coordinate string, or a null googleMap, stops the loop at
     * that entry, and later markers are not drawn.
     */
    private void updateMapMarkers() {
        for (int i = 0; i < markers.size(); i++) {
            markers.get(i).remove();
        }
        try {
            for (int i = 0; i < allMarkers.size(); i++) {
                LatLng vendorLatLng = new LatLng(Double.parseDouble(allMarkers.get(i).getLatitude()),
                        Double.parseDouble(allMarkers.get(i).getLongitude()));
                // A group name with no case below, such as Playground or Tower, keeps this default
                // parking icon.
                int image = R.drawable.parking;
                switch (allMarkers.get(i).getMarker_group_name()) {
                    case "Parking":
                        image = R.drawable.parking;
                        break;
                    case "Medical":
                        image = R.drawable.medical;
                        break;
                    case "Food":
                        image = R.drawable.food;
                        break;
                    case "Gate":
                        image = R.drawable.rest;
                        break;
                }
                // Each icon is decoded and scaled to 60 by 85 pixels on every redraw; the returned
                // handle is stored so the next call can remove it.
                com.google.android.gms.maps.model.Marker nversionMarker = googleMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons(image, 60, 85)))
                        .title(allMarkers.get(i).getMarker_name())
                        .position(vendorLatLng));
                markers.add(nversionMarker);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored before any drawing, since updateMapCenter and updateMapMarkers both depend on
        // this field.
        this.googleMap = googleMap;
        this.googleMap.getUiSettings().setAllGesturesEnabled(true);
        this.googleMap.getUiSettings().setCompassEnabled(true);
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        this.googleMap.setTrafficEnabled(false);
        // The camera starts at this fixed point at zoom 16, facing north, regardless of the
        // device's location.
        LatLng user = new LatLng(Double.parseDouble("28.4161439"), Double.parseDouble("77.3536674"));
        this.googleMap.animateCamera(CameraUpdateFactory
                .newCameraPosition(new CameraPosition.Builder()
                        .target(user).bearing(0).zoom(16).build()));
        // The first drawing of markers happens here, once the map exists.
        updateMarkers();
    }

    /**
     * Decodes the drawable resource and scales it to the given pixel size without filtering,
     * ignoring the image's own aspect ratio.
     */
    public Bitmap resizeMapIcons(int name, int width, int height) {
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), name);
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(imageBitmap, width, height, false);
        return resizedBitmap;
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    /**
     * Picks a provider and, when permission is already held, forwards the last known location
     * straight to onLocationChanged.
     */
    private void startLocationUpdates() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Define the criteria how to select the locatioin provider -> use
        // default
        Criteria criteria = new Criteria();
        // With enabledOnly set to false the best match can be a provider that is currently turned
        // off.
        provider = locationManager.getBestProvider(criteria, false);
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // This request uses code 72, but onRequestPermissionsResult reacts to any code, so a
            // denial here still shows the retry dialog.
            requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 72);
            return;
        }
        // Can return null when the provider has no cached fix, in which case nothing is drawn
        // until a live update arrives.
        Location location = locationManager.getLastKnownLocation(provider);
        if (location != null) {
            System.out.println("Provider " + provider + " has been selected.");
            onLocationChanged(location);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every fix replaces the circles; the camera stays where onMapReady put it.
        updateMapCenter(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onProviderEnabled(String provider) {
        Toast.makeText(this, "Enabled new provider " + provider, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProviderDisabled(String provider) {
        Toast.makeText(this, "Disabled provider " + provider, Toast.LENGTH_SHORT).show();
    }

    /**
     * Redraws the two circles at the new position, doing nothing while the map is not ready.
     */
    private void updateMapCenter(double myLat, double myLng) {
        try {
            if (googleMap != null) {
                try {
                    // circleSmall is always assigned right after circle, so checking circle alone
                    // covers both.
                    if (circle != null) {
                        circle.remove();
                        circleSmall.remove();
                    }
                } catch (Exception exception) {

                }
                LatLng center = new LatLng(myLat, myLng);
                // Radii are in metres: 400 m for the outer ring, 10 m for the inner dot.
                CircleOptions circleOptions = new CircleOptions().center(center).radius(400);
                CircleOptions circleOptionsSmall = new CircleOptions().center(center).radius(10);
                circle = googleMap.addCircle(circleOptions);
                // Both circles use the same translucent fill and a more opaque stroke of the same
                // hue.
                circle.setFillColor(0x445c6bc0);
                circle.setStrokeColor(0xdd5c6bc0);

                circleSmall = googleMap.addCircle(circleOptionsSmall);
                circleSmall.setFillColor(0x445c6bc0);
                circleSmall.setStrokeColor(0xdd5c6bc0);
            }
        } catch (Exception e) {

        }
    }
}
