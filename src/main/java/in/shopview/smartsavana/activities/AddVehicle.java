/*
 * Lets a resident register a vehicle: the user taps one of two cards to pick two-wheeler or
 * four-wheeler, picks a make from a spinner, and enters an owner name and a two-part registration
 * number. The bike card opens a disclaimer dialog, and accepting it shows the form fields. The car
 * card shows a one-button alert that closes the screen. onClickSubmit checks the fields in a fixed
 * order, and only the two-wheeler path reaches submitDetails, which posts the inputs with the
 * society and resident ids read in onCreate. vehicletype is set by the card taps, and vehiclemake
 * is set by the spinner and then read again from the make text field.
 */
package in.shopview.smartsavana.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddVehicle extends BaseActivity {

    /**
     * Shows the fixed make list built in onCreate. Its selection is copied into vehicletypeedit,
     * and submit reads that field, not the spinner.
     */
    private Spinner spinnervehicle;
    /**
     * Set on each spinner selection, then overwritten in onClickSubmit with the make field's text,
     * so the text field is what gets checked and sent.
     */
    private String vehiclemake = "";
    private List<String> vehiclemakelist;
    private ArrayAdapter<String> dataAdapter;
    /**
     * Two tappable cards that act as the type selector. The tapped card gets the green background
     * and the other is reset to white.
     */
    CardView bikeiconcom, cariconview;
    /**
     * Assigned only by the card click handlers, to "Four Wheeler" or "Two Wheeler". onClickSubmit
     * branches on it and submitDetails sends it as vehicle_type.
     */
    String vehicletype;
    private TextInputLayout vehiclemaked;
    TextInputEditText fvehiclenumberedit, lvehiclenumberedit, vehicletypeedit, vehownernameedit, parkingnoedit;
    private LinearLayout cardviewlinear;
    private TextView tapontype;
    private CardView cardview;
    TextView titleview;
    TextInputLayout parkingnumberlinear;
    /**
     * Filled from shared preferences in onCreate. Of these, only societyid and residentId go into
     * the request payload.
     */
    private String fulladdress, addressid, societyName, societyid, residentId, customer_id, location_group_id_name, location_group_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vehicle);
        enableProfileIcon();
        titleview = findViewById(R.id.titleView);
        titleview.setText("Add Vehicle");
        cariconview = findViewById(R.id.cariconview);
        spinnervehicle = findViewById(R.id.spinnervehiclemake);
        vehiclemaked = findViewById(R.id.vehiclemaked);
        bikeiconcom = findViewById(R.id.bikeiconcom);
        fvehiclenumberedit = findViewById(R.id.fvehiclenumberedit);
        lvehiclenumberedit = findViewById(R.id.lvehiclenumberedit);
        vehicletypeedit = findViewById(R.id.vehicletypeedit);
        parkingnoedit = findViewById(R.id.parkingnoedit);
        vehownernameedit = findViewById(R.id.vehownernameedit);
        cardview = findViewById(R.id.cardview);
        cardviewlinear = findViewById(R.id.cardviewlinear);
        tapontype = findViewById(R.id.tapontype);
        parkingnumberlinear = findViewById(R.id.parkingnumberlinear);
        // These values are read once, so a later submit does not see preference changes made while
        // this screen is open.
        fulladdress = GlobalMethods.getFromSharedPreferences(this,"full_address");
        addressid = GlobalMethods.getFromSharedPreferences(this,"address_id");
        societyName = GlobalMethods.getFromSharedPreferences(this,"societyName");
        societyid = GlobalMethods.getFromSharedPreferences(this,"societyid");
        residentId = GlobalMethods.getFromSharedPreferences(this,"residentId");
        customer_id = GlobalMethods.getCustomerField(this, User.CUSTOMER_ID);
        // Index 0 is a prompt, not a make. If it is the selection, its text is copied into the
        // make field, which is why onClickSubmit rejects that exact string.
        vehiclemakelist = new ArrayList<>();
        vehiclemakelist.add("Select Vehicle Make");
        vehiclemakelist.add("Hero");
        vehiclemakelist.add("Honda");
        vehiclemakelist.add("Bajaj");
        vehiclemakelist.add("Royal Enfield");
        vehiclemakelist.add("TVS");
        vehiclemakelist.add("Suzuki");
        vehiclemakelist.add("KTM");
        vehiclemakelist.add("Yamaha");
        vehiclemakelist.add("Other");
        dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, vehiclemakelist);
        dataAdapter.setDropDownViewResource(R.layout.spinneritem);
        spinnervehicle.setAdapter(dataAdapter);
        spinnervehicle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String itemposition = parent.getSelectedItem().toString();
                vehiclemake = itemposition;
                Log.e("TAG", "onItemSelected: " + itemposition);
                // Choosing "Other" clears the make field and shows its layout so the user can type
                // a make. Any listed make is written into the field and the layout is hidden; for
                // example, picking "TVS" leaves "TVS" in vehicletypeedit for submit.
                if (itemposition.equalsIgnoreCase("other")) {
                    vehicletypeedit.setText("");
                    vehiclemaked.setHint("Enter Vehicle Make");
                    vehiclemaked.setVisibility(View.VISIBLE);
                } else {
                    vehicletypeedit.setText(itemposition);
                    vehiclemaked.setVisibility(View.GONE);
                }
                dataAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Resets the number, make and parking inputs and hides the form containers before the
        // alert, so nothing entered under the other type carries over.
        cariconview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapontype.setVisibility(View.GONE);
                cariconview.setBackgroundResource(R.color.colorGreennew);
                bikeiconcom.setBackgroundResource(R.color.white);
                vehicletype = "Four Wheeler";
                cardview.setVisibility(View.GONE);
                cardviewlinear.setVisibility(View.GONE);
                parkingnumberlinear.setVisibility(View.GONE);
                parkingnoedit.setText("");
                vehicletypeedit.setText("");
                fvehiclenumberedit.setText("");
                lvehiclenumberedit.setText("");
                View view = Dialogs.showActionDialog(AddVehicle.this, "Alert", "Coming Soon");
                final AlertDialog alertDialog = (AlertDialog) view.getTag();
                alertDialog.setCanceledOnTouchOutside(false);
                MaterialButton yesmatbtn = view.findViewById(R.id.cancel);
                // Reuses the dialog's two buttons: the one with id yes is hidden and the cancel
                // one is relabelled OK, leaving a single button.
                MaterialButton nomatbtn = view.findViewById(R.id.yes);
                nomatbtn.setVisibility(View.GONE);
                yesmatbtn.setText("OK");
                view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // Hides the soft keyboard both through the window input mode and through
                        // closeKeyboard, then ends the activity.
                        AddVehicle.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        closeKeyboard();
                        finish();
                    }
                });
            }
        });
        // Does the same resets as the car card, but the form stays hidden until the disclaimer in
        // showDialogs is accepted.
        bikeiconcom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapontype.setVisibility(View.GONE);
                cariconview.setBackgroundResource(R.color.white);
                bikeiconcom.setBackgroundResource(R.color.colorGreennew);
                vehicletype = "Two Wheeler";
                parkingnumberlinear.setVisibility(View.GONE);
                parkingnoedit.setText("");
                vehicletypeedit.setText("");
                cardview.setVisibility(View.GONE);
                cardviewlinear.setVisibility(View.GONE);
                fvehiclenumberedit.setText("");
                lvehiclenumberedit.setText("");
                showDialogs();
            }
        });

        // Focus moves only when the length is exactly 6, as with "HR29AB". The watcher does
        // nothing on deletion and does not move focus back.
        fvehiclenumberedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Jump to the second number field once the first part is complete
                if (s.length() == 6) {
                    lvehiclenumberedit.requestFocus();
                }
            }
        });

    }

    /**
     * Builds the disclaimer from its own layout on a transparent window background, so only the
     * layout's own shape shows. Touching outside does not dismiss it, so one of the two buttons
     * must be pressed.
     */
    private void showDialogs() {
        View dialog = View.inflate(this, R.layout.disclamerdialog, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(dialog);
        final AlertDialog alertDialog = alert.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        Button buttoncancl =dialog.findViewById(R.id.okcancl);
        Button buttondislc =dialog.findViewById(R.id.okdisclimer);
        // Declining closes the whole activity instead of returning to type selection.
        buttoncancl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                finish();
            }
        });
        // Accepting is the only path that makes the form containers visible for a two-wheeler.
        buttondislc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                cardview.setVisibility(View.VISIBLE);
                cardviewlinear.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The public (View) signature is the form that a layout's android:onClick attribute calls.
     */
    public void openProfile(View view) {
        startActivity(new Intent(AddVehicle.this, ProfileScreen.class));
    }

    /**
     * Checks run in this order and stop at the first failure, which shows an alert and sets an
     * error on that field. For example, first part "HR2" and second part "12" pass the first-part
     * minimum of 3 but fail the second-part check, since 2 < 4.
     */
    public void onClickSubmit(View view) {
        String fvehnumbr = fvehiclenumberedit.getText().toString();
        String lvehnumbr = lvehiclenumberedit.getText().toString();
        // Reads the make from the text field, so a spinner choice counts only through the text it
        // copied there, or through what the user typed after choosing "Other".
        vehiclemake = vehicletypeedit.getText().toString();
        String svehparkno = parkingnoedit.getText().toString();
        String getvehownername = vehownernameedit.getText().toString();
        if (getvehownername.isEmpty()) {
            Dialogs.showAlert(AddVehicle.this, "Enter Owner Name");
            vehownernameedit.setError("Not Empty!");
            vehownernameedit.setFocusable(true);
        } else if (fvehnumbr.isEmpty()) {
            Dialogs.showAlert(AddVehicle.this, "Enter Vehicle Number like HR29AB");
            fvehiclenumberedit.setError("Not Empty!");
            fvehiclenumberedit.setFocusable(true);
        } else if (fvehnumbr.length() < 3) {
            Dialogs.showAlert(AddVehicle.this, "Enter Vehicle Number like HR29AB");
            fvehiclenumberedit.setError("3 digits Not Empty!");
            fvehiclenumberedit.setFocusable(true);
        } else if (lvehnumbr.isEmpty()) {
            Dialogs.showAlert(AddVehicle.this, "Enter Vehicle Number like 1234");
            lvehiclenumberedit.setError("!");
            lvehiclenumberedit.setFocusable(true);
        } else if (lvehnumbr.length() < 4) {
            Dialogs.showAlert(AddVehicle.this, "Enter Vehicle Number like 1234");
            lvehiclenumberedit.setError("4 digits !");
            lvehiclenumberedit.setFocusable(true);
        } else if (vehiclemake.equalsIgnoreCase("Select Vehicle Make")) {
            Dialogs.showAlert(AddVehicle.this, "Enter Vehicle Make");
            vehicletypeedit.setError("!");
            vehicletypeedit.setFocusable(true);
        } else if (vehiclemake.equalsIgnoreCase("")) {
            Dialogs.showAlert(AddVehicle.this, "Enter Vehicle Make");
            vehicletypeedit.setError("!");
            vehicletypeedit.setFocusable(true);
        } else if (vehicletype.equalsIgnoreCase("Four Wheeler")) {
            if (svehparkno.equalsIgnoreCase("")) {
                Dialogs.showAlert(AddVehicle.this, "Enter Parking Number");
                parkingnoedit.setFocusable(true);
                parkingnoedit.setError("Not Empty!");
            } else if (!svehparkno.matches("^[a-zA-Z0-9]*$")) {
                Dialogs.showAlert(AddVehicle.this, "Enter Parking Number in correct");
                parkingnoedit.setFocusable(true);
                parkingnoedit.setError("Alphanumeric!");
            } else {
                AddVehicle.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                closeKeyboard();
                Dialogs.showAlert(AddVehicle.this, "Coming Soon");
            }
        } else {
            // The number is the two parts joined with no separator, so "HR29AB" + "1234" becomes
            // "HR29AB1234". The bike tap cleared and hid parkingnoedit, so svehparkno is normally
            // empty here.
            submitDetails(vehicletype, fvehnumbr + lvehnumbr, vehiclemake, svehparkno, getvehownername);
        }
    }


    /**
     * Puts the fields under data_arr next to a mod key that names the operation, shows a progress
     * dialog, then queues a POST. The dialog is dismissed in the success branch, the error-status
     * branch and the network error listener.
     */
    public void submitDetails(final String vehicletype, final String vehhiclenumber, final String vehiclemake, final String parkingno, final String
            getvehownername) {
        RequestQueue rQueue;
        JSONObject jsonObjectParent = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            CustomProgressDialog custom = new CustomProgressDialog(AddVehicle.this);
            jsonObjectParent.put("mod", "ADD_RESIDENT_VEHICLE");
            json.put("society_id", societyid);
            json.put("resident_id", residentId);
            json.put("vehicle_type", vehicletype);
            json.put("vehicle_number", vehhiclenumber);
            json.put("registration_name", getvehownername);
            json.put("vehicle_make", vehiclemake);
            json.put("parking_id", parkingno);
            jsonObjectParent.put("data_arr", json);
            // Creates a new RequestQueue on every call instead of sharing one across submits.
            rQueue = Volley.newRequestQueue(AddVehicle.this);
            custom.show();
            CustomVolleyPostRequest jsonArrReq = new CustomVolleyPostRequest(Request.Method.POST,
                    "https://backend.example/sapi/v3/resident-vehicle", jsonObjectParent, response -> {
                try {
                    String status_mesage = response.optString("status_message");
                    String status = response.optString("status");
                    // Success is judged by the status field in the response body, compared as a
                    // string, not by the HTTP code.
                    if (status.equalsIgnoreCase("200")) {

                        JSONObject data = response.optJSONObject("data");
                        JSONArray array = data.optJSONArray("success");
                        custom.dismiss();
                        Toast.makeText(AddVehicle.this,"Successfully Added",Toast.LENGTH_SHORT)
                                .show();
                        AddVehicle.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        closeKeyboard();
                        // The calling activity sees result code 233 when a vehicle was added.
                        // Every other exit leaves the default cancelled result.
                        setResult(233);
                        finish();


                    } else {

                        // Shows the server's status_message unchanged and keeps the screen open,
                        // so the user can correct the input and submit again.
                        Dialogs.showAlert(AddVehicle.this, status_mesage);
                        custom.dismiss();
                    }
                } catch (Exception e) {

                }
            }, error-> {
                // Every Volley error, whether a network failure or an error HTTP status, is
                // reported with the no-connection dialog.
                custom.dismiss();
                Dialogs.showNoConnectionDialog(AddVehicle.this);
            });
            rQueue.add(jsonArrReq);
        } catch (Exception e) {

        }
    }



    /**
     * Hides the keyboard only when some view has focus, because the window token comes from that
     * view. With nothing focused it does nothing.
     */
    public void closeKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


}
