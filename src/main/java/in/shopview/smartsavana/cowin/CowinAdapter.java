/*
 * Renders a list of vaccination sessions as cards and reacts to the book button on each card. The
 * list it shows is the same ArrayList the owning screen passes in, so that screen adds or clears
 * items and then calls notifyDataSetChanged; the adapter itself never changes the list. Each bind
 * fills the text views from one CowinDateList, builds a fresh spinner adapter from its slots
 * array, and picks one of two click listeners by the available capacity. Two further methods
 * assemble JSON bodies and post them through Volley, each with its own headers.
 */
package in.shopview.smartsavana.cowin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.button.MaterialButton;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.WebViewSSActivity;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CowinAdapter extends RecyclerView.Adapter<CowinAdapter.ViewHolder> {
    private Context context;
    private ArrayList<CowinDateList> cowinDateLists;
    /**
     * Reassigned on every bind, so after binding it refers only to the last bound row's adapter;
     * each spinner keeps the instance it was given.
     */
    ArrayAdapter<String> dataAdapter;
    /**
     * Replaced by a new list at the start of each bind, so an adapter built in an earlier bind
     * keeps its own list.
     */
    private List<String> spinnerslotlist;


    /**
     * Stores the caller's list reference, not a copy, so items the activity adds later appear here
     * once it notifies.
     */
    public CowinAdapter(Context context, ArrayList<CowinDateList> cowinDateList) {
        this.context = context;
        this.cowinDateLists = cowinDateList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates without attaching (false) because RecyclerView attaches the row itself; passing
        // the parent still lets the row layout's params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cowinliatview, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Called for every row as it scrolls into view, including recycled holders, so each view must
     * be set here or it would keep the previous row's values.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CowinDateList cowinDateList = cowinDateLists.get(position);
        JSONArray jsonArray;
        holder.centername.setText(cowinDateList.getCowincentername());
        holder.vaccinname.setText(cowinDateList.getCowinvaccine());
        holder.centeraddress.setText(cowinDateList.getCowincenteraddress().trim());
        // Date and minimum age share one text view on two lines, e.g. the date, then "Min Age 18"
        // when min_age_limit is 18.
        holder.date.setText(cowinDateList.getCowincenterdate() + "\n Min Age " + cowinDateList.getCowinmin_age_limit());
        holder.avaliablecapacity.setText("Available " + cowinDateList.getCowinavailable_capacity());
        spinnerslotlist = new ArrayList<>();

        try {
            // If the session had no slots array, the getter returns null; length() then throws,
            // the catch below logs it, and setAdapter is not reached for this bind.
            jsonArray = cowinDateList.getCowinslots();
            for (int i = 0; i < jsonArray.length(); i++) {
                spinnerslotlist.add(jsonArray.getString(i));
            }
            // A new adapter per bind ties each spinner to its own row's slot strings.
            dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, spinnerslotlist);
            dataAdapter.setDropDownViewResource(R.layout.spinneritem);
            holder.slotslist.setAdapter(dataAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Capacity is compared as text: exactly "0" installs a listener that only shows a toast,
        // while any other value, e.g. "12", opens the registration page. Both branches set a
        // listener, so a recycled holder never keeps the old one.
        if (cowinDateList.getCowinavailable_capacity().equalsIgnoreCase("0")) {
            holder.booknow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "Slots not Available.", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            holder.booknow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, WebViewSSActivity.class);
                    i.putExtra("url", "https://selfregistration.cowin.gov.in/");
                    // NEW_TASK lets startActivity work even when the stored context is not an
                    // Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            });

        }

    }

    /**
     * Builds a registration body from the given name and year plus fixed values for the other
     * fields, logs it, and posts it on a new RequestQueue. Nothing is returned; any outcome
     * reaches only the response and error listeners.
     */
    public void regbenimember(String namme, String age) {
        final JSONObject jsonObject = new JSONObject();
        String url = "https://cdn-api.co-vin.in/api/v2/registration/beneficiary/new";
        try {
            jsonObject.put("name", namme);
            jsonObject.put("birth_year", age);
            jsonObject.put("gender_id", "1");
            jsonObject.put("photo_id_type", "Aadhar card");
            jsonObject.put("photo_id_number", "123412341234");
            jsonObject.put("comorbidity_ind", "Y");
            jsonObject.put("consent_version", "1");
            Log.e("TAG", "onResponse: " + jsonObject);
            RequestQueue requestQueue = Volley.newRequestQueue(context);
            CustomVolleyPostRequest objectRequest = new CustomVolleyPostRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("TAG", "onResponse: " + response);
                    try {
                        if (response.optString("status").equalsIgnoreCase("200")) {
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", "YOUR_AUTHORIZATION_TOKEN");
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            // Sending is asynchronous: the method returns here and the listeners run later.
            requestQueue.add(objectRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Builds a first-dose scheduling body for one session id and one beneficiary id, with an empty
     * slot object. It posts it like the registration call, but with language and key headers
     * instead of an authorization header.
     */
    private void bookshedule(String benifermember, String sidd) {
        final JSONObject jsonObject = new JSONObject();
        final JSONObject jsonObjectvalue = new JSONObject();
        String url = "https://cdn-api.co-vin.in/api/v2/appointment/schedule";
        try {
            jsonObject.put("dose", "1");
            jsonObject.put("session_id", sidd);
            jsonObject.put("slot", jsonObjectvalue);
            // beneficiaries is sent as an array even though only one id is put in it.
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(benifermember);
            jsonObject.put("beneficiaries", jsonArray);

            final RequestQueue requestQueue = Volley.newRequestQueue(context);
            CustomVolleyPostRequest objectRequest = new CustomVolleyPostRequest(Request.Method.POST, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response.optString("status").equalsIgnoreCase("200")) {
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Accept-Language", "hi_IN");
                    headers.put("x-api-key", "YOUR_API_KEY");
                    return headers;
                }
            };
            requestQueue.add(objectRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Reads the shared list's current size, which is why the screen must notify after each change
     * to it.
     */
    @Override
    public int getItemCount() {
        return cowinDateLists.size();
    }

    /**
     * Looks up each row view once per inflated row, so binds only set values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private Spinner slotslist;
        private TextView vaccinname, avaliablecapacity, date, centeraddress, centername;
        private MaterialButton booknow;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            slotslist = itemView.findViewById(R.id.slotslist);
            vaccinname = itemView.findViewById(R.id.vaccinname);
            avaliablecapacity = itemView.findViewById(R.id.avaliablecapacity);
            date = itemView.findViewById(R.id.date);
            centeraddress = itemView.findViewById(R.id.centeraddress);
            centername = itemView.findViewById(R.id.centername);
            booknow = itemView.findViewById(R.id.booknow);
        }
    }
}
