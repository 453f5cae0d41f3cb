/*
 * Guard-side screen for looking up a guest and marking them out. On start it posts a VISITOR_LIST
 * query for the society's guests, which fills the mobile and vehicle suggestion lists and the pass
 * cards under the form. Picking a suggestion, or coming back from the QR scanner, posts the same
 * query with that value as searchKey. The returned record is then copied into the form fields, and
 * its visitor_id is kept. onSumit then posts VISITOR_PASS_OUT with that visitor_id and the guard
 * id read at start, and closes the screen when the reply status is 200. Every request goes to one
 * endpoint, each through a new Volley queue.
 */
package in.shopview.smartsavana.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputEditText;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.adapters.VisitorForguardListAdapter;
import in.shopview.smartsavana.models.GuestPassListModel;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuestPassList extends BaseActivity {

    /**
     * Request code for the scanner launch; onActivityResult acts only on a RESULT_OK result
     * carrying this same value.
     */
    private int QR_SCAN_REQUEST_CODE = 101;
    private boolean passTagged = false;

    /**
     * Form fields that the lookup methods fill from a visitor record returned by the server.
     */
    private TextInputEditText guestName, guestAddress,  guestFlatNo, intime,outtime, guestTower, gatepass;
    /**
     * Auto-complete fields whose drop-downs list the mobile and vehicle numbers gathered by
     * guestData; picking an entry starts a lookup with it.
     */
    private AppCompatAutoCompleteTextView guestMobile,guestvehiclenum;
    private TextView scannedCode,passStatus;
    /**
     * The ids are read once in onCreate and sent with the requests; visitor_id is set only by a
     * lookup and names the visitor that guestOut checks out.
     */
    private String societyid,residentId,guardid,customer_Id,visitor_id;

    private String scannedCodeTxt,addressid;



    private Button out;

    /**
     * Shows the "title" extra of the launching intent.
     */
    TextView titileview;
    private TextView titleView;
    private ArrayAdapter<String> arrayAdapter;
    private ArrayAdapter<String> vehicleArrayAdapter;
    /**
     * Backing lists of the two suggestion adapters; guestData inserts into them at each record's
     * index, so they keep the server's order.
     */
    private ArrayList<String>Number;
    private ArrayList<String>vehicle;
    /** The guests' passes that guestData loads, shown as cards under the form. */
    private final ArrayList<GuestPassListModel> passes = new ArrayList<>();
    /**
     * Bound to the visitorList RecyclerView in onCreate; guestData refreshes it after appending to
     * passes.
     */
    private VisitorForguardListAdapter passAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_pass_list);

         enableProfileIcon();

        scannedCode = findViewById(R.id.scannedCode);
        guestMobile = findViewById(R.id.guestContactEditText);
        guestName = findViewById(R.id.guestNameEditText);
        guestvehiclenum = findViewById(R.id.guestvehicleEditText);
        guestAddress = findViewById(R.id.guestAddressEditText);
        guestTower = findViewById(R.id.guestTower);
        guestFlatNo = findViewById(R.id.guestFlatNoEditText);
        intime = findViewById(R.id.guestInTime);
        outtime = findViewById(R.id.guestOutTime);
        gatepass = findViewById(R.id.guestGatePass);
        out=findViewById(R.id.out);
        titileview = findViewById(R.id.titleView);

        Intent intent =getIntent();
        titileview.setText(intent.getStringExtra("title"));

        // Read before guestData runs, because its request body carries customer_Id and societyid.
        addressid = GlobalMethods.getFromSharedPreferences(this, "address_id");
        societyid = GlobalMethods.getFromSharedPreferences(this, "societyid");
        residentId = GlobalMethods.getFromSharedPreferences(this,"residentId");
        guardid = GlobalMethods.getFromSharedPreferences(this,"guard_id");
        customer_Id=GlobalMethods.getCustomerField(this,User.CUSTOMER_ID);

        // Volley delivers the reply on the main thread only after onCreate returns. By then
        // Number, vehicle and passAdapter, created below, exist for the response handler to use.
        guestData();

        Number=new ArrayList<>();
        vehicle=new ArrayList<>();



        arrayAdapter=new ArrayAdapter<>(this,R.layout.spinneritem,Number);
        // AutoCompleteTextView treats a threshold of 0 or less as 1, so suggestions appear after
        // one typed character.
        guestMobile.setThreshold(0);
        guestMobile.setAdapter(arrayAdapter);
        guestMobile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The picked mobile number is sent to the server as searchKey, so the form is
                // filled from the server's reply rather than from the local list.
                String Number = adapterView.getItemAtPosition(i).toString();
                gusetListingSetData(Number);
            }
        });

        vehicleArrayAdapter  =new ArrayAdapter<>(this,R.layout.spinneritem,vehicle);
        guestvehiclenum.setThreshold(0);
        guestvehiclenum.setAdapter(vehicleArrayAdapter);
        guestvehiclenum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String vehicle =adapterView.getItemAtPosition(i).toString();
                // A picked vehicle number goes through the same lookup as a picked mobile number.
                gusetListingSetData(vehicle);

            }
        });

        RecyclerView passList = findViewById(R.id.visitorList);
        passList.setLayoutManager(new LinearLayoutManager(this));
        // guestData appends to passes and then calls notifyDataSetChanged on this adapter to show
        // the new cards.
        passAdapter = new VisitorForguardListAdapter(this, passes);
        passList.setAdapter(passAdapter);



    }



    //gusetListing number
    public void guestData(){

        // Body asks for visitors of type Guest, sorted by guest_name ascending, with an empty
        // searchKey, start "0" and an empty limit.
        JSONObject request = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            CustomProgressDialog customProgressDialog;
            customProgressDialog = new CustomProgressDialog(this);
            request.put("mod", "VISITOR_LIST");
            data.put("customer_id", customer_Id);
            data.put("society_id", societyid);
            data.put("visitor_type","Guest");
            data.put("vehicle_type","");
            data.put("tower_name","");
            data.put("searchKey","");
            data.put("start","0");
            data.put("limit","");
            data.put("sorting","guest_name");
            data.put("ordering","asc");
            request.put("data_arr", data);
            // A new request queue is built for every call, here and in the other request methods.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            CustomVolleyPostRequest customVolleyPostRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://portal.example/sapi/v3/society-visitor", request, response -> {
                try {
                    String status = response.optString("status");
                    // Only a status of "200", compared without case, is read; any other status
                    // adds nothing to the lists.
                    if (status.equalsIgnoreCase("200")) {
                        // If data or success is missing, the opt calls return null, and the
                        // NullPointerException on the next call is caught below, leaving the lists
                        // as they were.
                        JSONArray jsonArray = response.optJSONObject("data").optJSONArray("success");
                        for (int i = 0; i < jsonArray.length(); i++){
                            JSONObject obj = jsonArray.optJSONObject(i);
                            // Starting from empty lists, add(i, …) just appends, e.g. three
                            // records land at 0, 1, 2. Nothing clears these lists, so each record
                            // adds one entry to Number, vehicle and passes.
                            Number.add(i, obj.optString("visitor_mobile"));
                            vehicle.add(i, obj.optString("vehicle_number"));
                            passes.add(guardPass(obj));

                        }
                        // One refresh after the loop redraws all the new cards together.
                        passAdapter.notifyDataSetChanged();




                    }
                } catch (Exception e){

                }
            }, error -> Dialogs.showNoConnectionDialog(GuestPassList.this));
            requestQueue.add(customVolleyPostRequest);
        }catch (Exception e){

        }

    }


    /** A visitor record as VisitorForguardListAdapter shows it. */
    private static GuestPassListModel guardPass(JSONObject obj) {
        GuestPassListModel pass = new GuestPassListModel();
        pass.setGuestName(obj.optString("visitor_name"));
        pass.setGuestAddress(obj.optString("visitor_address"));
        pass.setGuesttype(obj.optString("visitor_type"));
        pass.setGuestVehicle(obj.optString("vehicle_number"));
        pass.setGuestVehicletype(obj.optString("vehicle_type"));
        pass.setGuestMobile(obj.optString("visitor_mobile"));
        pass.setGuestimage(obj.optString("visitor_image"));
        // The full JSON record is passed on along with the copied fields.
        pass.setRawData(obj);
        return pass;
    }

    /**
     * Posts the same VISITOR_LIST query as guestData, but with searchKey set to the picked mobile
     * or vehicle number or the scanned code, and shows a progress dialog while it waits.
     */
    public void gusetListingSetData(final String searchkey){

        JSONObject request = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            CustomProgressDialog customProgressDialog;
            customProgressDialog = new CustomProgressDialog(this);
            request.put("mod", "VISITOR_LIST");
            data.put("customer_id", customer_Id);
            data.put("society_id", societyid);
            data.put("visitor_type","Guest");
            data.put("vehicle_type","");
            data.put("tower_name","");
            data.put("searchKey",searchkey);
            data.put("start","0");
            data.put("limit","");
            data.put("sorting","guest_name");
            data.put("ordering","asc");
            request.put("data_arr", data);
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            // Shown before the request is queued; the 200 path, the non-200 path and the error
            // listener each dismiss it.
            customProgressDialog.show();
            CustomVolleyPostRequest customVolleyPostRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://portal.example/sapi/v3/society-visitor", request, response -> {
                try {
                    String status = response.optString("status");
                    if (status.equalsIgnoreCase("200")) {

                        JSONArray jsonArray = response.optJSONObject("data").optJSONArray("success");
                        customProgressDialog.dismiss();
                        // Every match is written into the same fields, so with several results the
                        // form and visitor_id hold the last one. With no results the form keeps
                        // what it showed before.
                        for (int i = 0; i < jsonArray.length(); i++){
                            JSONObject obj = jsonArray.optJSONObject(i);
                            guestName.setText(obj.optString("visitor_name"));
                            guestMobile.setText(obj.optString("visitor_mobile"));
                            guestAddress.setText(obj.optString("visitor_address"));
                            guestvehiclenum.setText(obj.optString("vehicle_number"));
                            guestTower.setText(obj.optString("tower_name"));
                            guestFlatNo.setText(obj.optString("flat_number"));
                            intime.setText(obj.optString("in_time"));
                            outtime.setText(obj.optString("out_time"));
                            gatepass.setText(obj.optString("gate_pass"));
                            // This is the id guestOut sends, so onSumit acts on whichever record
                            // was shown last.
                            visitor_id = obj.optString("visitor_id");
                        }

                    }
                    else {

                        customProgressDialog.dismiss();
                    }
                } catch (Exception e){

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    customProgressDialog.dismiss();
                    // A network failure both hides the dialog and shows the no-connection dialog.
                    Dialogs.showNoConnectionDialog(GuestPassList.this);
                }
            });
            requestQueue.add(customVolleyPostRequest);
        }catch (Exception e){

        }


    }



    /**
     * Click handler that starts the check-out, through guestOut, of the visitor held in
     * visitor_id.
     */
    public void onSumit(View v)
    {
        String mobn = gatepass.getText().toString();
        guestOut();


    }

    /**
     * Posts VISITOR_PASS_OUT with the society, customer and guard ids and the visitor_id from the
     * last lookup. If no lookup has run, visitor_id is null, and JSONObject.put with a null value
     * leaves that key out of the body.
     */
    private void guestOut() {
        JSONObject request = new JSONObject();
        JSONObject data = new JSONObject();
        CustomProgressDialog customProgressDialog = new CustomProgressDialog(GuestPassList.this);
        customProgressDialog.show();
        try {
            request.put("mod", "VISITOR_PASS_OUT");
            data.put("society_id", societyid);
            data.put("customer_id", customer_Id);
            data.put("guard_id", guardid);
            data.put("visitor_id", visitor_id);
            request.put("data_arr", data);
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            CustomVolleyPostRequest customVolleyPostRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://portal.example/sapi/v3/society-visitor", request, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    // Dismissed first, so it is gone before finish() or the alert.
                    customProgressDialog.dismiss();

                    try {
                            // A non-200 reply shows its status_message.
                            if (jsonObject.optString("status").equalsIgnoreCase("200")) {
                                Toast.makeText(GuestPassList.this, "Successfully Out", Toast.LENGTH_SHORT).show();
                                // On success the screen closes and control returns to the screen
                                // that opened it.
                                finish();
                            } else {

                                String statusMessage = jsonObject.optString("status_message");
                                Dialogs.showAlert(GuestPassList.this, statusMessage);
                            }


                    } catch (Exception e) {
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A network error only hides the dialog; no message is shown and the form
                    // stays open.
                    customProgressDialog.dismiss();
                }
            });
            requestQueue.add(customVolleyPostRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Opens ScanQrScreen for a result tagged with QR_SCAN_REQUEST_CODE.
     */
    public void onScanCodeClick(View v) {
        Intent intent = new Intent(this, ScanQrScreen.class);
        startActivityForResult(intent, QR_SCAN_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == QR_SCAN_REQUEST_CODE) {
            // The code is read from the ScannedQRData preference, not from the returned Intent, so
            // the scanner has to store it there before returning RESULT_OK.
            scannedCodeTxt = GlobalMethods.getFromSharedPreferences(this, "ScannedQRData");
            scannedCode.setText(scannedCodeTxt);
            // The scanned text is used as searchKey, so it fills the form the same way a picked
            // suggestion does.
            gusetListingSetData(scannedCodeTxt);

        }
    }


    /**
     * Posts a GUEST_PASS_LIST query with the given searchKey, then fills the form from each
     * returned record and sets whether the out button can be pressed.
     */
    private void guestListingSetData(String seckey){


    JSONObject request = new JSONObject();
    JSONObject data = new JSONObject();

            CustomProgressDialog customProgressDialog = new CustomProgressDialog(GuestPassList.this);
            // Dismissed as the first step of the reply handler and also in the error listener.
            customProgressDialog.show();
            try {
        request.put("mod", "GUEST_PASS_LIST");
        data.put("society_id", societyid);
        data.put("customer_id", customer_Id);

        data.put("searchKey", seckey);
        request.put("data_arr", data);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        CustomVolleyPostRequest customVolleyPostRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://portal.example/sapi/v3/society-visitor", request, response -> {
        customProgressDialog.dismiss();
        try {
        String status = response.optString("status");
        if (status.equalsIgnoreCase("200")) {
        // A missing data or success object causes a NullPointerException that the catch below
        // absorbs, leaving the form unchanged.
        JSONArray dataArr = response.optJSONObject("data").optJSONArray("success");
        for (int i = 0; i < dataArr.length(); i++) {
        JSONObject obj = dataArr.optJSONObject(i);
        Number.add(i, obj.optString("vendor_mobile"));
        vehicle.add(i, obj.optString("vehicle_number"));

        guestMobile = findViewById(R.id.guestContactEditText);
            guestName = findViewById(R.id.guestNameEditText);
            guestvehiclenum = findViewById(R.id.guestvehicleEditText);
            guestAddress = findViewById(R.id.guestAddressEditText);
            guestTower = findViewById(R.id.guestTower);
            guestFlatNo = findViewById(R.id.guestFlatNoEditText);
            intime = findViewById(R.id.guestInTime);
            outtime = findViewById(R.id.guestOutTime);
            gatepass = findViewById(R.id.guestGatePass);

            guestMobile.setText(obj.optString("visitor_mobile"));
            guestvehiclenum.setText(obj.optString("vehicle_number"));
            guestName.setText(obj.optString("visitor_name"));
            guestTower.setText(obj.optString("tower_name"));
            guestFlatNo.setText(obj.optString("flat_number"));
            intime.setText(obj.optString("in_time"));
            outtime.setText(obj.optString("out_time"));
            gatepass.setText(obj.optString("gate_pass"));
            visitor_id = obj.optString("visitor_id");

                    // The out button is enabled only when the record's out_time is empty. For
                    // example, "" enables it and any recorded time disables it; with several
                    // records, the last one decides.
                    if (outtime.getText().toString().isEmpty())
                    {

                        out.setEnabled(true);

                    } else {


                        out.setEnabled(false);

                    }



                    Number.add(i,obj.optString("vendor_mobile"));

                    Number.contains(obj.optString("vendor_mobile"));
                    }
                    }
                } catch (Exception e) {

                }

            }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                            customProgressDialog.dismiss();

                            }
                        });
                        requestQueue.add(customVolleyPostRequest);

              } catch (Exception e) {

            }

        }

    /**
     * Opens ProfileScreen on top of this screen.
     */
    public void openProfile(View v) {
        Intent intent = new Intent(this, ProfileScreen.class);
        startActivity(intent);

    }
    }
