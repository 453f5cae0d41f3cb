/*
 * Shows helpers as cards in a list and lets the guard record a helper's check-in with a
 * temperature reading. Each bind fills a card from the model and its raw JSON. It also copies the
 * guard, society and location-group values from shared preferences into adapter fields. Each bind
 * wires three taps: zoom the photo, dial the number, start a check-in. A check-in runs checkIn,
 * then showInputDialog, then checkInOut, which posts through a lazily created Volley queue and
 * reports the outcome in a toast. The request carries the society and guard ids left by the most
 * recent bind, not necessarily the tapped row's bind.
 */
package in.shopview.smartsavana.adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.AllHelperListModel;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.List;

import org.json.JSONObject;

public class AllHelperListAdapter extends RecyclerView
        .Adapter<AllHelperListAdapter.ViewHolder> {
    /**
     * The constructor stores this reference directly, so later changes to the caller's list show
     * up here once the adapter is notified. A null list fails in getItemCount.
     */
    private List<AllHelperListModel> guestList = null;
    private Context mContext;
    /**
     * Created by checkInOut on the first check-in and reused for every later request from this
     * adapter.
     */
    private RequestQueue mRequestQueue;
    /**
     * These four fields are shared by all rows and overwritten on every bind. checkInOut sends
     * societyid and guardid exactly as the last bind left them.
     */
    String guardid;
    String location_group_id;
    String location_group_id_name;
    String societyid;


    /**
     * Looks up the views of one helper_view row once, so binds only set values and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView vName;
        public TextView vVehicle;
        public TextView vMobile;
        public LinearLayout maincardvisiter;
        private ImageView imageViewvich;
        public AppCompatImageView callNumber;
        public CardView mainviewn;
        private SimpleDraweeView visitor_image;
        public TextView visitingFrom;
        public TextView typeOfVisitor;
        public TextView hostName;
        public TextView frequency;
        public TextView time;
        private Button checkIn;

        private Button checkOut;
        public TextView addressVisiting;


        public ViewHolder(View itemView) {
            super(itemView);


            vName = itemView.findViewById(R.id.vName);

            addressVisiting = itemView.findViewById(R.id.addressVisiting);
            vVehicle = itemView.findViewById(R.id.vVehicle);
            vMobile = itemView.findViewById(R.id.vmobile);
            maincardvisiter = itemView.findViewById(R.id.parent);
            mainviewn = itemView.findViewById(R.id.mainviewn);
            imageViewvich = itemView.findViewById(R.id.visvVehicle);
            visitor_image = itemView.findViewById(R.id.visitor_image);
            visitingFrom = itemView.findViewById(R.id.visitingFrom);
            typeOfVisitor = itemView.findViewById(R.id.typeOfVisitor);
            hostName = itemView.findViewById(R.id.hostName);
            frequency = itemView.findViewById(R.id.frequency);
            time = itemView.findViewById(R.id.time);
            checkIn = itemView.findViewById(R.id.checkIn);

            checkOut = itemView.findViewById(R.id.checkOut);
        }
    }

    /**
     * The context is used for shared preferences, dialogs, toasts, the dial intent and the request
     * queue, so it must be able to show dialogs.
     */
    public AllHelperListAdapter(Context context, List<AllHelperListModel> guestList) {
        this.mContext = context;
        this.guestList = guestList;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.helper_view, parent,
                false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final AllHelperListModel helper = guestList.get(position);

        viewHolder.vName.setText(helper.gethelperName());
        // Preferences are read again on every bind, so a value changed elsewhere takes effect on
        // the next bind or scroll.
        guardid = (GlobalMethods.getFromSharedPreferences(mContext, "guard_id"));
        location_group_id_name = (GlobalMethods.getFromSharedPreferences(mContext, "location_group_id_name"));
        location_group_id = (GlobalMethods.getFromSharedPreferences(mContext, "location_group_id"));
        societyid = (GlobalMethods.getFromSharedPreferences(mContext, "societyid"));

        viewHolder.vMobile.setText(helper.gethelperMobile());

        // Hidden on every bind, including recycled holders, so this list only ever offers
        // check-in.
        viewHolder.checkOut.setVisibility(View.GONE);
        // optString returns an empty string for a missing key instead of throwing. A helper
        // without last_check_in therefore shows "In at: ". The catch handles other failures, and
        // any fields after the failing line keep the text from the holder's previous row.
        try {
            viewHolder.visitor_image.setImageURI(helper.getRawData().optString("profile_image"));
            viewHolder.typeOfVisitor.setText("Type : " + helper.getRawData().optString("helper_type_name"));

            viewHolder.time.setText("In at: " + helper.getRawData().optString("last_check_in"));
            viewHolder.addressVisiting.setText("ID " + helper.getRawData().optString("card_number"));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Opens the photo in a dialog, loading the same profile_image value again with Glide
        // instead of reusing the row's drawee image.
        viewHolder.visitor_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View myView = View.inflate(mContext, R.layout.zoomimagedialoge, null);
                final AlertDialog.Builder alertbuild = new AlertDialog.Builder(mContext,
                        R.style.ThemeOverlay_AppCompat_Dialog_Alert);
                alertbuild.setView(myView);
                final AlertDialog alertDialog = alertbuild.create();
                // A transparent window background lets only the layout's own shape show around the
                // enlarged image.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();

                ImageView profileImage = myView.findViewById(R.id.profileimage);

                Glide.with(mContext).load(helper.getRawData().optString("profile_image")).into(profileImage);

                myView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        alertDialog.dismiss();
                    }
                });


            }
        });
        // The lambda captures this row's helper, so a recycled holder gets a fresh listener bound
        // to its new item.
        viewHolder.checkIn.setOnClickListener(view -> {

            checkIn(helper);
        });

        viewHolder.vMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + helper.gethelperMobile()));
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return guestList.size();
    }


    /**
     * Public entry point for a check-in. It only opens the confirmation dialog, and nothing is
     * sent until OK is pressed there.
     */
    public void checkIn(AllHelperListModel helper) {
        showInputDialog(helper);
    }

    // params: progress message, mod, helper id, success message, temperature
    private void checkInOut(String... params) {
        // The call must pass all five values. With fewer, params[4] throws after the progress
        // dialog is shown, and the outer catch only logs the exception.
        try {
            // Both the success listener and the error listener dismiss this dialog once Volley
            // answers.
            final ProgressDialog progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage(params[0]);
            progressDialog.show();
            JSONObject request = new JSONObject();
            JSONObject data_arr = new JSONObject();

            // The body is {"mod": params[1], "data_arr": {...}}. For a check-in with the Normal
            // chip it becomes
            // {"mod":"HELPER_CHECK_IN","data_arr":{"society_id":<pref>,"guard_id":<pref>,"helper_id":<id>,"temperature":"Normal"}}.
            request.put("mod", params[1]);

            data_arr.put("society_id", this.societyid);
            data_arr.put("guard_id", this.guardid);
            data_arr.put("helper_id", params[2]);
            data_arr.put("temperature", params[4]);

            request.put("data_arr", data_arr);

            // A single queue is created on first use and kept in the field, so later check-ins
            // reuse it.
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(mContext);
            }
            CustomVolleyPostRequest jsonArrayRequest = new CustomVolleyPostRequest(Request.Method.POST,
                    "https://backend.example/sapi/v3/society-helper", request,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progressDialog.dismiss();
                            try {
                                // Status is read as a string and matched ignoring case, so a
                                // numeric 200 and the string "200" both count as success.
                                if (response.optString("status").equalsIgnoreCase("200")) {

                                    Toast.makeText(mContext, params[3], Toast.LENGTH_SHORT).show();
                                } else {
                                    // The server's status_message is appended straight after
                                    // "Error" with no separator.
                                    Toast.makeText(mContext, "Error" + response.optString("status_message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error, the progress dialog is closed and no message is
                    // shown.
                    progressDialog.dismiss();
                }
            });
            mRequestQueue.add(jsonArrayRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses a generic input layout. It hides its tower and flat fields and uses a fixed message
     * plus three temperature chips that write into tempratureedit.
     */
    private void showInputDialog(AllHelperListModel helper) {
        try {
            View myView = View.inflate(mContext, R.layout.dialog_alert_input, null);
            final AlertDialog.Builder alertbuild = new AlertDialog.Builder(mContext);
            alertbuild.setView(myView);
            final AlertDialog alertDialog = alertbuild.create();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();

            TextInputEditText text = (TextInputEditText) myView.findViewById(R.id.tower);
            TextView ttext = (TextView) myView.findViewById(R.id.messagesss);
            ttext.setText("Alert \n Continue to confirm");
            TextInputEditText noofperson = (TextInputEditText) myView.findViewById(R.id.flat);
            TextInputLayout texit1 = (TextInputLayout) myView.findViewById(R.id.towerInput);
            TextInputEditText tempretureedi = (TextInputEditText) myView.findViewById(R.id.tempratureedit);
            TextInputLayout texit2 = (TextInputLayout) myView.findViewById(R.id.flatInput);

            texit1.setVisibility(View.GONE);
            texit2.setVisibility(View.GONE);
            Chip lowtemp = (Chip) myView.findViewById(R.id.lowtemp);
            Chip normaltemp = (Chip) myView.findViewById(R.id.normaltemp);
            Chip hightemp = (Chip) myView.findViewById(R.id.hightemp);

            // The three chips act as a single choice. The tapped one turns the primary color, the
            // other two turn grey, and its label goes into the temperature field, which is what OK
            // sends.
            lowtemp.setOnClickListener(view -> {
                lowtemp.setChipBackgroundColorResource(R.color.colorPrimary);
                normaltemp.setChipBackgroundColorResource(R.color.colorLightGrey);
                hightemp.setChipBackgroundColorResource(R.color.colorLightGrey);
                tempretureedi.setText("Low");
            });
            normaltemp.setOnClickListener(view -> {
                normaltemp.setChipBackgroundColorResource(R.color.colorPrimary);
                lowtemp.setChipBackgroundColorResource(R.color.colorLightGrey);
                hightemp.setChipBackgroundColorResource(R.color.colorLightGrey);
                tempretureedi.setText("Normal");
            });
            hightemp.setOnClickListener(view -> {
                hightemp.setChipBackgroundColorResource(R.color.colorPrimary);
                lowtemp.setChipBackgroundColorResource(R.color.colorLightGrey);
                normaltemp.setChipBackgroundColorResource(R.color.colorLightGrey);
                tempretureedi.setText("High");
            });
            // The dialog closes right after the request is queued and does not wait for the reply.
            // If no chip was tapped, whatever text the field holds, possibly empty, is sent.
            myView.findViewById(R.id.ok).setOnClickListener(view -> {
                // The helper id comes from the raw JSON's helper_id key, not from a model getter.
                checkInOut("Checking In...", "HELPER_CHECK_IN", helper.getRawData().optString("helper_id"), "Checked In Successfully!", tempretureedi.getText().toString());
                alertDialog.dismiss();
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
