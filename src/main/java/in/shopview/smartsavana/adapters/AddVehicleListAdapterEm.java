/*
 * Shows one card per vehicle record, with the vehicle number, make, an owner or tenant icon, a
 * vehicle-type icon and approval and tag labels chosen from the record's status strings. Tapping a
 * card opens a details dialog with the registration name, a dialable mobile number and the
 * vehicle's issued tags, listed through a nested TagIssuedListAdapterEM. On rows not yet approved,
 * the request and delete areas first ask for confirmation and then post an approve or a deny
 * request through Volley. On a 200 status, the success handler casts mContext to
 * AddedVehicleForTagEM, clears that activity's list and calls oldHistoryData("pending") to reload
 * it. The reload therefore happens only when the adapter was built with that activity as its
 * context.
 */
package in.shopview.smartsavana.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.button.MaterialButton;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.AddedVehicleForTagEM;
import in.shopview.smartsavana.models.AddVihicleListModel;
import in.shopview.smartsavana.models.TagIssuedEMModel;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Keeps the caller's list by reference rather than copying it, so the deny handler's remove also
 * changes the list that the hosting screen holds.
 */
public class AddVehicleListAdapterEm extends RecyclerView.Adapter<AddVehicleListAdapterEm.ViewHolder> {

    private Context mContext;

    private List<AddVihicleListModel> addVihicleListModels;

    /**
     * These are refreshed from shared preferences at the start of each request method. Of them,
     * only societyid and residentId go into the request body.
     */
    private String Customer_Id;
    private String residentId;
    private String societyName;
    private String societyid;

    private String fulladdress;
    private String addressid;

    public AddVehicleListAdapterEm(Context mContext, List<AddVihicleListModel> addVihicleListModels) {
        this.mContext = mContext;
        this.addVihicleListModels = addVihicleListModels;
    }

    @NonNull
    @Override
    public AddVehicleListAdapterEm.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView while leaving it to attach the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.addvehiclecardviewem, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default value, so every row shares one view type and one layout.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull AddVehicleListAdapterEm.ViewHolder viewHolder, int i) {

        AddVihicleListModel vehiclelist = addVihicleListModels.get(i);

        viewHolder.vehiclenum.setText(vehiclelist.getVehiclenumber());

        viewHolder.vehiclemake.setText(vehiclelist.getVehiclermake());


        // A role of "tenant" in any letter case gets the green icon. Every other value, including
        // an empty one, gets the blue icon.
        if (vehiclelist.getResidentroltype().equalsIgnoreCase("tenant")) {
            viewHolder.iconowner.setImageResource(R.drawable.swgreen);
        } else {
            viewHolder.iconowner.setImageResource(R.drawable.swblue);
        }

        // An approval status of "1" marks the row as approved. A tag status of "1" then reads "Tag
        // Not Issued" and any other value reads "Tag Issued"; for example, approval "1" with tag
        // "0" shows "Approved" and "Tag Issued".
        if (vehiclelist.getVehicleapprovalstatus().equalsIgnoreCase("1")) {
            viewHolder.requesttagtext.setText("Approved");

            if (vehiclelist.getVehicletag_status().equalsIgnoreCase("1")) {
                viewHolder.denytext.setText("Tag Not Issued");
            } else {
                viewHolder.denytext.setText("Tag Issued");
            }
        } else {
            // Any other approval value shows the action labels instead, and these labels later
            // decide which click handlers the row gets.
            viewHolder.requesttagtext.setText("Approve");
            viewHolder.denytext.setText("Deny");
        }


        // The listener is replaced on every bind, so a recycled holder always opens the details
        // for the record bound to it now.
        viewHolder.guardmainc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog and its views are inflated fresh on each tap, so nothing is carried
                // over between openings.
                View view = View.inflate(mContext, R.layout.dialogforemvdetil, null);

                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
                builder.setView(view);
                final android.app.AlertDialog alertDialog = builder.create();
                Window window = alertDialog.getWindow();
                // The transparent window background removes the default dialog frame, so only the
                // inflated layout's own drawing shows.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


                // The dialog is shown before the child views are looked up; this order works
                // because the view was inflated and set on the builder beforehand.
                alertDialog.show();
                TextView fromaddress = (TextView) view.findViewById(R.id.fromadddress);
                TextView messageview = (TextView) view.findViewById(R.id.messagesss);
                TextView toaddress = (TextView) view.findViewById(R.id.toaddress);
                TextView residentname = (TextView) view.findViewById(R.id.residentname);
                TextView purpose = (TextView) view.findViewById(R.id.purpose);
                TextView totaltag = (TextView) view.findViewById(R.id.totaltag);

                TextView etmobilenum = (TextView) view.findViewById(R.id.mobilenum);

                TextView purposest = (TextView) view.findViewById(R.id.purposest);

                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerviewem);
                // A new list and adapter are made for each opening, so the tag list starts empty
                // every time.
                List<TagIssuedEMModel> tagIssuedEMModelList = new ArrayList<>();

                TagIssuedListAdapterEM adAdapter = new TagIssuedListAdapterEM(mContext, tagIssuedEMModelList);

                recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

                recyclerView.setAdapter(adAdapter);

                // With no tags the nested list is hidden, while the count below still shows "0".
                if (vehiclelist.getTag_vehicle_listJSON().length() == 0) {
                    recyclerView.setVisibility(View.GONE);
                }

                totaltag.setText(vehiclelist.getTag_vehicle_listJSON().length() + "");

                // Each JSON entry becomes one TagIssuedEMModel. org.json's optString returns an
                // empty string for a missing key, so an absent field shows as blank rather than
                // failing.
                for (int i = 0; i < vehiclelist.getTag_vehicle_listJSON().length(); i++) {

                    TagIssuedEMModel tagIssuedEMModel = new TagIssuedEMModel();

                    JSONObject jsonObject = vehiclelist.getTag_vehicle_listJSON().optJSONObject(i);
                    tagIssuedEMModel.setVehciletagnumber(jsonObject.optString("parking_sticker"));
                    tagIssuedEMModel.setVehcilertype(jsonObject.optString("vehicle_type"));
                    tagIssuedEMModel.setVehildeNumber(jsonObject.optString("vehicle_number"));

                    // The duplicate check relies on TagIssuedEMModel's equals. The nested list is
                    // redrawn after each add.
                    if (!tagIssuedEMModelList.contains(tagIssuedEMModel)) {
                        tagIssuedEMModelList.add(tagIssuedEMModel);
                        adAdapter.notifyDataSetChanged();
                    }

                }


                messageview.setText("Details");

                etmobilenum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call. FLAG_ACTIVITY_NEW_TASK lets startActivity run even when
                        // mContext is not an Activity.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + vehiclelist.getVehicleregmoble()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);

                    }
                });


                fromaddress.setText(vehiclelist.getVehicleAddress());
                // The purpose label and field are reused here to show the registration name.
                purposest.setText("RC Name");
                purpose.setText(vehiclelist.getVehicleregisrationname());
                etmobilenum.setText(vehiclelist.getVehicleregmoble());
                residentname.setText(vehiclelist.getVehicleresidendname());


                MaterialButton ok = (MaterialButton) view.findViewById(R.id.ok);

                // OK only closes the dialog; nothing else in the dialog changes data.
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        alertDialog.dismiss();
                    }
                });

            }
        });


        // The type is matched without regard to case. "bike" and "Two Wheeler" share the bike
        // icon, "car" and "Four Wheeler" share the car icon, and any other value falls back to the
        // comment icon.
        if (vehiclelist.getVehicletype().equalsIgnoreCase("bike")) {
            viewHolder.vehciletype.setImageResource(R.drawable.bikee);

        } else if (vehiclelist.getVehicletype().equalsIgnoreCase("car")) {
            viewHolder.vehciletype.setImageResource(R.drawable.car);

        } else if (vehiclelist.getVehicletype().equalsIgnoreCase("cycle")) {
            viewHolder.vehciletype.setImageResource(R.drawable.cycle);

        } else if (vehiclelist.getVehicletype().equalsIgnoreCase("Two Wheeler")) {
            viewHolder.vehciletype.setImageResource(R.drawable.bikee);

        } else if (vehiclelist.getVehicletype().equalsIgnoreCase("Four Wheeler")) {
            viewHolder.vehciletype.setImageResource(R.drawable.car);

        } else {
            viewHolder.vehciletype.setImageResource(R.drawable.ic_comment);

        }

        // The branch reads the label set above, which is "Approved" only when the approval status
        // is "1". Approved rows get empty listeners, which replace those a recycled holder may
        // still carry, so taps on them do nothing.
        if (viewHolder.requesttagtext.getText().toString().equalsIgnoreCase("Approved")) {
            viewHolder.requestlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            viewHolder.deleteicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else  {
            viewHolder.requestlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The returned view carries its AlertDialog in its tag, which is how the
                    // cancel and yes buttons below are able to close it.
                    View dialogView = Dialogs.showActionDialog(mContext, "Confirmation", "Are you sure to Apply !");
                    AlertDialog alertDialog = (AlertDialog) dialogView.getTag();
                    dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    dialogView.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The request runs asynchronously, so this notify redraws the rows
                            // right away with unchanged data. The actual refresh comes later from
                            // the response handler.
                            requestforvehicle(vehiclelist.getVehicleid());
                            notifyDataSetChanged();
                            alertDialog.dismiss();
                        }
                    });
                }
            });
            viewHolder.deleteicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    View dialogView = Dialogs.showActionDialog(mContext, "Deny Confirmation", "Are you sure to Deny !");
                    AlertDialog alertDialog = (AlertDialog) dialogView.getTag();
                    dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();

                        }
                    });
                    dialogView.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The local row is removed right away, whether or not the deny request
                            // succeeds, and the list is redrawn at once; deleteVehicle's success
                            // handler then reloads it from the server.
                            deleteVehicle(vehiclelist.getVehicleid());
                            // getPosition is read at tap time, so the row removed is the one where
                            // the holder sits now, not necessarily the index i it was first bound
                            // with.
                            addVihicleListModels.remove(viewHolder.getPosition());
                            notifyDataSetChanged();
                            alertDialog.dismiss();
                        }
                    });
                }

            });
        }

    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list, so a removal made elsewhere shows up on the next
        // layout pass.
        return addVihicleListModels.size();
    }


    /**
     * Looks up each row's child views once per inflated layout, so binding only sets values and
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView vehiclenum;

        private LinearLayout deleteicon;

        private TextView vehiclemake;

        private TextView vehiclestatus;

        private ImageView vehciletype;

        private LinearLayout requestlayout;

        private CardView guardmainc;

        private ImageView iconowner;

        private TextView requesttagtext;
        private TextView denytext;



        public ViewHolder(View view) {
            super(view);

            vehiclenum = (TextView) view.findViewById(R.id.vehiclenum);

            deleteicon = view.findViewById(R.id.deleteicon);

            vehiclemake = (TextView) view.findViewById(R.id.vehiclemake);

            vehiclestatus = (TextView) view.findViewById(R.id.vehiclestatus);

            vehciletype = view.findViewById(R.id.vehciletype);

            requestlayout = view.findViewById(R.id.requestlayout);

            requesttagtext = view.findViewById(R.id.requesttagtext);


            guardmainc = view.findViewById(R.id.guardmainc);

            iconowner = view.findViewById(R.id.iconowner);

            denytext = view.findViewById(R.id.denytext);




        }
    }


    /**
     * Sends a deny for one vehicle as
     * {"mod":"TAG_REQUEST_DENY","data_arr":{"society_id","resident_id","vehicle_id"}}. For
     * example, vehicle id "17" goes in as "vehicle_id":"17" next to the stored society and
     * resident ids.
     */
    public void deleteVehicle(String vclid) {

        societyName = GlobalMethods.getFromSharedPreferences(mContext, "societyName");
        societyid = GlobalMethods.getFromSharedPreferences(mContext, "societyid");

        residentId = GlobalMethods.getFromSharedPreferences(mContext, "residentId");

        Customer_Id = GlobalMethods.getCustomerField(mContext, User.CUSTOMER_ID);

        CustomProgressDialog customProgressDialog;
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject2 = new JSONObject();
        try {
            // The progress dialog is created inside the try so that the response listeners below
            // can capture it.
            customProgressDialog = new CustomProgressDialog(mContext);
            jsonObject.put("mod", "TAG_REQUEST_DENY");
            jsonObject2.put("society_id", societyid);
            jsonObject2.put("resident_id", residentId);
            jsonObject2.put("vehicle_id", vclid);
            jsonObject.put("data_arr", jsonObject2);

            Log.e("TAG", "deleteVehicle: " + jsonObject + "https://portal.example/sapi/v3/resident-vehicle");

            // A new request queue is created on each call instead of sharing one.
            RequestQueue queue = Volley.newRequestQueue(mContext);
            // The dialog is shown before the request is queued. Every listener path below, whether
            // success, non-200, exception or network error, dismisses it.
            customProgressDialog.show();
            CustomVolleyPostRequest jsonObjectRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://portal.example/sapi/v3/resident-vehicle", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("TAG", "deleteVehicle: " + response);
                            try {
                                // The status is compared as a string, so both 200 and "200" count
                                // as success. Any other status closes the progress dialog and shows
                                // the server's message.
                                if (response.optString("status").equalsIgnoreCase("200")) {
                                    // org.json's optJSONObject returns null when "data" is
                                    // missing, so this call then throws. The outer catch only
                                    // dismisses the dialog, so neither the toast nor the reload
                                    // runs.
                                    response.optJSONObject("data").optJSONArray("success");

                                    try {
                                        // The casts require the context to be
                                        // AddedVehicleForTagEM. With any other context the cast
                                        // throws, the exception is only printed, and the list is
                                        // not reloaded.
                                        Toast.makeText(mContext, "Successfully Deny", Toast.LENGTH_SHORT).show();
                                        ((AddedVehicleForTagEM) mContext).vehicleListModels.clear();
                                        ((AddedVehicleForTagEM) mContext).adAdapter.notifyDataSetChanged();

                                        ((AddedVehicleForTagEM) mContext).oldHistoryData("pending");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    // On a 200 status the dialog is dismissed after the reload
                                    // has been triggered.
                                    customProgressDialog.dismiss();
                                } else {
                                    customProgressDialog.dismiss();
                                    Toast.makeText(mContext, response.optString("status_message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // Any exception in the handling closes the dialog without showing
                                // a message.
                                customProgressDialog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP failure only closes the dialog; the user sees no message.
                    customProgressDialog.dismiss();
                }
            }
            );


            // Adding the request starts it; the response arrives later on the main thread.
            queue.add(jsonObjectRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Sends the same payload as deleteVehicle, with "mod" set to "TAG_REQUEST_APPROVED" instead.
     */
    public void requestforvehicle(String vclid) {

        societyName = GlobalMethods.getFromSharedPreferences(mContext, "societyName");
        societyid = GlobalMethods.getFromSharedPreferences(mContext, "societyid");

        residentId = GlobalMethods.getFromSharedPreferences(mContext, "residentId");

        Customer_Id = GlobalMethods.getCustomerField(mContext, User.CUSTOMER_ID);

        CustomProgressDialog customProgressDialog;
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject2 = new JSONObject();
        try {
            customProgressDialog = new CustomProgressDialog(mContext);
            jsonObject.put("mod", "TAG_REQUEST_APPROVED");
            jsonObject2.put("society_id", societyid);
            jsonObject2.put("resident_id", residentId);
            jsonObject2.put("vehicle_id", vclid);
            jsonObject.put("data_arr", jsonObject2);

            Log.e("TAG", "deleteVehicle: " + jsonObject + "https://portal.example/sapi/v3/resident-vehicle");

            RequestQueue queue = Volley.newRequestQueue(mContext);
            customProgressDialog.show();
            CustomVolleyPostRequest jsonObjectRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://portal.example/sapi/v3/resident-vehicle", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("TAG", "deleteVehicle: " + response);
                                if (response.optString("status").equalsIgnoreCase("200")) {
                                    // Unlike deny, the progress dialog is dismissed before the
                                    // reload. A non-200 status closes it and shows the server's
                                    // message.
                                    customProgressDialog.dismiss();
                                    // The dialog is already closed at this point. If "data" is
                                    // missing, this call throws into an empty catch, so neither
                                    // the toast nor the reload runs.
                                    response.optJSONObject("data").optJSONArray("success");

                                    try {
                                        // This reload follows the same path as the deny handler:
                                        // clear the activity's list, redraw it, then fetch the
                                        // pending entries again.
                                        Toast.makeText(mContext, "Successfully Approved", Toast.LENGTH_SHORT).show();
                                        ((AddedVehicleForTagEM) mContext).vehicleListModels.clear();
                                        ((AddedVehicleForTagEM) mContext).adAdapter.notifyDataSetChanged();

                                        ((AddedVehicleForTagEM) mContext).oldHistoryData("pending");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    customProgressDialog.dismiss();
                                    Toast.makeText(mContext, response.optString("status_message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP failure only closes the dialog.
                    customProgressDialog.dismiss();
                }
            }
            );


            queue.add(jsonObjectRequest);
        } catch (Exception e) {
        }
    }


}
