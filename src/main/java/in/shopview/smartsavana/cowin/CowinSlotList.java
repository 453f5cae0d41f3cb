/*
 * Lets the user look up vaccination sessions for a chosen date, either by district from a
 * three-entry spinner or by pincode, and lists them through CowinAdapter. The district id and the
 * displayed date text are the screen's search state: changing either the spinner or the picked
 * date clears the shared list, notifies the adapter and starts a district search with both values.
 * The pincode search runs only from searchagain. Each search issues one Volley GET to the public
 * sessions endpoint and, on the main thread, appends one CowinDateList per returned session before
 * notifying the adapter.
 */
package in.shopview.smartsavana.cowin;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.BaseActivity;
import in.shopview.smartsavana.activities.ProfileScreen;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CowinSlotList extends BaseActivity {

    private Spinner spinneStateType;
    private List<String> stateList;
    private HashMap<String, String> stateHashMap;
    ArrayAdapter<String> dataAdapterState;
    private TextView titile, dateseletedstart;
    int mYear = 0;
    int mMonth = 0;
    int mHour;
    int mMinute;
    int mDay = 0;
    private EditText pincodeedit;
    /**
     * Shared with CowinAdapter by reference; every clear or add here must be followed by
     * notifyDataSetChanged so the RecyclerView matches it.
     */
    ArrayList<CowinDateList> cowinDateLists;
    private RecyclerView recycler_viewcowin;
    CowinAdapter cowinAdapter;
    private MixpanelAPI mixpanel;
    /**
     * Current district id used by every district search. The spinner listener rewrites it before
     * each of its searches, and the date picker reuses whatever it holds.
     */
    private String distid = "199"; //Faridabad

    /**
     * Both listeners clear the list and notify cowinAdapter, which is assigned later in this
     * method. This works because click and selection callbacks arrive only after onCreate has
     * returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cowin_slot_list);
        enableProfileIcon();
        Intent intent = getIntent();
        titile = findViewById(R.id.titleView);
        pincodeedit = findViewById(R.id.pincodeedit);
        dateseletedstart = findViewById(R.id.dateseletedstart);
        recycler_viewcowin = findViewById(R.id.recycler_viewcowin);
        titile.setText(intent.getStringExtra("title"));
        spinneStateType = (Spinner) findViewById(R.id.spinnedistType);
        stateList = new ArrayList<>();
        stateHashMap = new HashMap<>();
        cowinDateLists = new ArrayList<>();
        // The listener below maps these names, not their positions, to district ids, so reordering
        // them needs no other change.
        stateList.add("Faridabad");
        stateList.add("Gurugram");
        stateList.add("Delhi");

        dataAdapterState = new ArrayAdapter<String>(this, R.layout.spinneritem, stateList) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return super.getDropDownView(position, convertView, parent);
            }
        };
        dataAdapterState.setDropDownViewResource(R.layout.spinneritem);
        mixpanel = MixpanelAPI.getInstance(CowinSlotList.this, "YOUR_MIXPANEL_TOKEN");
        try {
            JSONObject props = new JSONObject();
            // Tracking errors are caught and only printed, so they never stop the screen from
            // loading.
            props.put("covidvaccineslot", "open" + GlobalMethods.getCustomerField(CowinSlotList.this, User.CUSTOMER_ID));
            mixpanel.track("App Covid Vaccine Slots", props);
        } catch (Exception e) {
            e.printStackTrace();
        }
        spinneStateType.setAdapter(dataAdapterState);
        // Today's date is captured once here, so the picker always opens on the day the screen was
        // created, not on the last date picked.
        final Calendar c = Calendar.getInstance();
        final int mYear = c.get(Calendar.YEAR);
        final int mMonth = c.get(Calendar.MONTH);
        final int mDay = c.get(Calendar.DAY_OF_MONTH);
        dateseletedstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DatePickerDialog datePickerDialog = new DatePickerDialog(CowinSlotList.this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {

                    @Override

                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Calendar myCalendar = Calendar.getInstance();
                        // DatePicker reports a zero-based month, which is what Calendar.set
                        // expects, so no adjustment is needed before formatting.
                        myCalendar.set(year, monthOfYear, dayOfMonth);
                        // Same pattern as the initial date text, so the query always receives
                        // day-month-year with a two-digit day and month.
                        String myFormat = "dd-MM-yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
                        String formattedDate = sdf.format(myCalendar.getTime());
                        dateseletedstart.setText(formattedDate);
                        // Clearing first keeps results for the previous date out of the new list,
                        // since responses only append.
                        cowinDateLists.clear();
                        cowinAdapter.notifyDataSetChanged();
                        // A picked date always triggers a district search with the current distid,
                        // never a pincode search.
                        cowinslotlistdis(dateseletedstart.getText().toString(), distid);
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        cowinAdapter = new CowinAdapter(CowinSlotList.this, cowinDateLists);
        recycler_viewcowin.setLayoutManager(new LinearLayoutManager(CowinSlotList.this, RecyclerView.VERTICAL, false));
        recycler_viewcowin.setAdapter(cowinAdapter);
        // Initial value of the date text, which every search reads back as its date parameter.
        CharSequence dateyear = DateFormat.format("dd-MM-yyyy", new Date());
        dateseletedstart.setText(dateyear);


        // Runs when the user picks a district and also for the spinner's initial selection, so the
        // screen loads Faridabad sessions for today without any input.
        spinneStateType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorPrimary));
                String distname = adapterView.getSelectedItem().toString();
                if (distname.equalsIgnoreCase("Gurugram")) {
                    distid = "188";
                    cowinDateLists.clear();
                    cowinAdapter.notifyDataSetChanged();
                    cowinslotlistdis(dateseletedstart.getText().toString(), distid);
                } else if (distname.equalsIgnoreCase("Delhi")) {
                    distid = "150";
                    cowinDateLists.clear();
                    cowinAdapter.notifyDataSetChanged();
                    cowinslotlistdis(dateseletedstart.getText().toString(), distid);
                } else {
                    distid = "199";
                    cowinDateLists.clear();
                    cowinAdapter.notifyDataSetChanged();
                    cowinslotlistdis(dateseletedstart.getText().toString(), distid);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Runs one district search for a dd-MM-yyyy date and a district id. A new progress dialog and
     * RequestQueue are made per call, and the dialog is closed on success, on a network error, or
     * if building the request throws.
     */
    private void cowinslotlistdis(String datedata, String distiddata) {
        final CustomProgressDialog customProgressDialog = new CustomProgressDialog(this);
        customProgressDialog.show();
        try {
            String connectUrl = "https://cdn-api.co-vin.in/api/v2/appointment/sessions/public/findByDistrict?district_id=" + distiddata + "&date=" + datedata;
            RequestQueue queue = Volley.newRequestQueue(this);
            StringRequest stringRequestconnect = new StringRequest(Request.Method.GET, connectUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("TAG", "cowinslotlistdis: " + response);
                    customProgressDialog.dismiss();
                    try {
                        // If the body has no sessions array, optJSONArray yields null, length()
                        // throws, and the empty catch leaves the list unchanged with no alert;
                        // malformed JSON ends the same way.
                        JSONArray jsonArray = new JSONObject(response).optJSONArray("sessions");
                        if (jsonArray.length() == 0) {
                            customProgressDialog.dismiss();
                            // The alert names the district by its id; an id other than these three
                            // shows no alert.
                            if (distiddata.equalsIgnoreCase("199")) {
                                Dialogs.showAlert(CowinSlotList.this, "No Center Available in Faridabad");
                            } else if (distiddata.equalsIgnoreCase("188")) {
                                Dialogs.showAlert(CowinSlotList.this, "No Center Available in Gurugaon");
                            } else if (distiddata.equalsIgnoreCase("150")) {
                                Dialogs.showAlert(CowinSlotList.this, "No Center Available in South Delhi");
                            }
                        } else {
                            customProgressDialog.dismiss();
                            // Each session becomes one item holding only the seven fields the
                            // adapter shows. Items are appended, so callers clear the list before
                            // sending the request.
                            for (int iCountNotify = 0; iCountNotify < jsonArray.length(); iCountNotify++) {
                                JSONObject jsonObjectresobj = jsonArray.getJSONObject(iCountNotify);
                                CowinDateList cowinDateList = new CowinDateList();
                                cowinDateList.setCowincentername(jsonObjectresobj.optString("name"));
                                cowinDateList.setCowincenteraddress(jsonObjectresobj.optString("address"));
                                cowinDateList.setCowinvaccine(jsonObjectresobj.optString("vaccine"));
                                cowinDateList.setCowincenterdate(jsonObjectresobj.optString("date"));
                                cowinDateList.setCowinavailable_capacity(jsonObjectresobj.optString("available_capacity"));
                                cowinDateList.setCowinslots(jsonObjectresobj.optJSONArray("slots"));
                                cowinDateList.setCowinmin_age_limit(jsonObjectresobj.optString("min_age_limit"));

                                if (!cowinDateLists.contains(cowinDateList)) {
                                    cowinDateLists.add(cowinDateList);
                                    cowinAdapter.notifyDataSetChanged();
                                }
                            }


                        }
                    } catch (Exception e) {


                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request only closes the dialog: the list stays as it was cleared
                    // and no message is shown.
                    customProgressDialog.dismiss();
                }
            });
            queue.add(stringRequestconnect);

        } catch (Exception e) {
            customProgressDialog.dismiss();
        }
    }

    /**
     * Runs one pincode search. It mirrors the district search, but sends an Accept-Language
     * header and uses a single generic message when nothing is found.
     */
    private void cowinslotlist(String datedata, String pincodedata) {
        final CustomProgressDialog customProgressDialog = new CustomProgressDialog(this);
        customProgressDialog.show();
        try {
            // The pincode and date text go into the query exactly as the user typed or picked
            // them.
            String connectUrl = "https://cdn-api.co-vin.in/api/v2/appointment/sessions/public/findByPin?pincode=" + pincodedata + "&date=" + datedata;
            RequestQueue queue = Volley.newRequestQueue(this);
            StringRequest stringRequestconnect = new StringRequest(Request.Method.GET, connectUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("TAG", "onResponse: " + response);
                    customProgressDialog.dismiss();
                    try {
                        JSONArray jsonArray = new JSONObject(response).optJSONArray("sessions");
                        if (jsonArray.length() == 0) {
                            customProgressDialog.dismiss();
                            Dialogs.showAlert(CowinSlotList.this, "No Center Available");
                        } else {
                            customProgressDialog.dismiss();
                            for (int iCountNotify = 0; iCountNotify < jsonArray.length(); iCountNotify++) {
                                JSONObject jsonObjectresobj = jsonArray.getJSONObject(iCountNotify);
                                CowinDateList cowinDateList = new CowinDateList();
                                cowinDateList.setCowincentername(jsonObjectresobj.optString("name"));
                                cowinDateList.setCowincenteraddress(jsonObjectresobj.optString("address"));
                                cowinDateList.setCowinvaccine(jsonObjectresobj.optString("vaccine"));
                                cowinDateList.setCowincenterdate(jsonObjectresobj.optString("date"));
                                cowinDateList.setCowinavailable_capacity(jsonObjectresobj.optString("available_capacity"));
                                cowinDateList.setCowinslots(jsonObjectresobj.optJSONArray("slots"));
                                cowinDateList.setCowinmin_age_limit(jsonObjectresobj.optString("min_age_limit"));

                                if (!cowinDateLists.contains(cowinDateList)) {
                                    cowinDateLists.add(cowinDateList);
                                    cowinAdapter.notifyDataSetChanged();
                                }
                            }

                        }
                    } catch (Exception e) {


                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // As in the district search, an error only closes the dialog.
                    customProgressDialog.dismiss();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Accept-Language", "hi_IN");
                    return headers;
                }
            };
            queue.add(stringRequestconnect);

        } catch (Exception e) {
            customProgressDialog.dismiss();
        }
    }

    /**
     * Takes a View so it can serve as a click handler. It checks that the date text is not the
     * literal "Select Date", then that the pincode is non-empty, and only then clears the list and
     * runs the pincode search. Any non-empty pincode text is sent without further checks.
     */
    public void searchagain(View view) {
        String datep = dateseletedstart.getText().toString();
        String pincodep = pincodeedit.getText().toString();
        if (datep.equalsIgnoreCase("Select Date")) {
            Toast.makeText(this, "Select Date", Toast.LENGTH_SHORT).show();
            // Marks the date view with an error, while the pincode branch below also moves focus
            // to its field.
            dateseletedstart.setError("!");
        } else if (pincodep.isEmpty()) {
            Toast.makeText(this, "Enter Pincode", Toast.LENGTH_SHORT).show();
            pincodeedit.setError("!");
            pincodeedit.requestFocus();
        } else {
            cowinDateLists.clear();
            cowinAdapter.notifyDataSetChanged();
            cowinslotlist(datep, pincodep);
        }
    }

    /**
     * Opens the profile screen on top of this one; this activity stays in the back stack.
     */
    public void openProfile(View view) {
        startActivity(new Intent(CowinSlotList.this, ProfileScreen.class));
    }

    /**
     * Hands the home page URL to whatever app handles ACTION_VIEW, rather than to the in-app web
     * view that the adapter uses.
     */
    public void openweb(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.cowin.gov.in/home")));
    }
}
