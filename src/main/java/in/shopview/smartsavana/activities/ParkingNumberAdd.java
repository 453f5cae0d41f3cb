/*
 * Form for adding a parking entry. It fills the tower field from the resident_tower preference,
 * suggests flat numbers from a fixed list, and offers a parking-type spinner whose first entry is
 * a prompt. Selections in either control are only logged. Society, address and resident values are
 * read from shared preferences when the screen is created.
 */
package in.shopview.smartsavana.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.List;

public class ParkingNumberAdd extends BaseActivity {
    private TextView titleview;
    private MaterialAutoCompleteTextView flatnumber;
    private TextInputEditText towernumberedit, parkingnumber;

    /**
     * All are loaded in onCreate, from shared preferences except customer_id, which comes from the
     * stored customer fields.
     */
    private String societyid, addressid, residentId, customer_id, resident_tower, fulladdress, societyName, towernumber;

    private ArrayAdapter<String> dataAdapter;
    private ArrayAdapter<String> vehicleArrayAdapter;
    private Spinner spinnerparkingtype;
    private List<String> parkingtype;
    /**
     * ArrayAdapter keeps a reference to this list, so the numbers added at the end of onCreate
     * still show up as suggestions even though the adapter was built while the list was empty.
     */
    private ArrayList<String> flatnumarry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_number_add);
        enableProfileIcon();
        flatnumber = findViewById(R.id.flatnumber);
        towernumberedit = findViewById(R.id.towernumberedit);
        spinnerparkingtype = findViewById(R.id.spinnerparkingtype);
        parkingnumber = findViewById(R.id.parkingnumber);

        titleview = findViewById(R.id.titleView);

        fulladdress = GlobalMethods.getFromSharedPreferences(this, "full_address");
        addressid = GlobalMethods.getFromSharedPreferences(this, "address_id");
        societyName = GlobalMethods.getFromSharedPreferences(this, "societyName");
        societyid = GlobalMethods.getFromSharedPreferences(this, "societyid");
        residentId = GlobalMethods.getFromSharedPreferences(this, "residentId");
        resident_tower = GlobalMethods.getFromSharedPreferences(this, "resident_tower");
        customer_id = GlobalMethods.getCustomerField(ParkingNumberAdd.this, User.CUSTOMER_ID);

        titleview.setText("Add Parking");
        towernumberedit.setText(resident_tower);

        flatnumarry = new ArrayList<>();
        parkingtype = new ArrayList<>();
        // The spinneritem layout is used both for these suggestions and for the parking-type
        // dropdown.
        vehicleArrayAdapter = new ArrayAdapter<>(this, R.layout.spinneritem, flatnumarry);
        // AutoCompleteTextView treats any threshold of zero or less as one, so suggestions appear
        // after the first typed character.
        flatnumber.setThreshold(0);
        flatnumber.setAdapter(vehicleArrayAdapter);
        flatnumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
                Log.e("TAG", "onItemClick: " + parent.getItemAtPosition(pos).toString());
            }
        });

        // Position 0 is the prompt, so a real parking type is at position 1 through 4.
        parkingtype.add("Select Parking Type");
        parkingtype.add("Open");
        parkingtype.add("Cover");
        parkingtype.add("Basement");
        parkingtype.add("Back to back");
        // Creating adapter for spinner
        dataAdapter = new ArrayAdapter<String>(ParkingNumberAdd.this, android.R.layout.simple_spinner_item, parkingtype);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.spinneritem);
        // attaching data adapter to spinner
        spinnerparkingtype.setAdapter(dataAdapter);

        spinnerparkingtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Logs the selected entry, including the prompt when position 0 is chosen.
                Log.e("TAG", "onItemSelected: " + parent.getSelectedItem().toString());
                dataAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Twelve fixed flat-number strings feed the autocomplete. Matching is by prefix, so typing
        // 1 suggests the numbers that start with 1.
        flatnumarry.add("1004");
        flatnumarry.add("1005");
        flatnumarry.add("1008");
        flatnumarry.add("2234");
        flatnumarry.add("2344");
        flatnumarry.add("3344");
        flatnumarry.add("6344");
        flatnumarry.add("2344");
        flatnumarry.add("1101");
        flatnumarry.add("7001");
        flatnumarry.add("1007");
        flatnumarry.add("1456");
    }

    /**
     * Opens ProfileScreen. The View parameter matches the layout onClick handler signature.
     */
    public void openProfile(View view) {
        Intent intent = new Intent(this, ProfileScreen.class);
        startActivity(intent);
    }


    public void onClickSubmit(View view) {

    }
}
