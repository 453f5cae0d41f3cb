/*
 * Shows a resident's vehicles as card rows, each with its number, verification and tag labels, a
 * sticker tag, an owner-role icon and a vehicle-type icon. Tapping a row's request area or delete
 * icon opens a confirmation dialog, and confirming calls requestforvehicle or deleteVehicle. Both
 * methods read society and resident ids from shared preferences, POST a JSON body with a "mod"
 * action and a "data_arr" object to the same resident-vehicle endpoint through Volley, and show a
 * progress dialog while the call runs. A delete removes the row from the list at once, while a
 * successful tag request asks the hosting AddVehicleList activity to clear and reload its list.
 */
package in.shopview.smartsavana.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.AddVehicleList;
import in.shopview.smartsavana.models.AddVihicleListModel;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddVehicleListAdapter extends RecyclerView.Adapter<AddVehicleListAdapter.ViewHolder> {

    private List<AddVihicleListModel> addVihicleListModels;
    private Context mContext;
    /**
     * These values are reloaded from shared preferences at the start of each server call, and of
     * them only societyid and residentId go into the request body.
     */
    private String societyName, societyid, Customer_Id, residentId,fulladdress,addressid;


    /**
     * The list is kept by reference, so removing a row on delete also changes the caller's list.
     */
    public AddVehicleListAdapter(Context context, List<AddVihicleListModel> pieces) {
        this.mContext = context;
        this.addVihicleListModels = pieces;
    }


    @Override
    public AddVehicleListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.addvehiclecardview, parent, false);
        ViewHolder v = new ViewHolder(view);
        return v;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);

    }

    @Override
    public void onBindViewHolder(final AddVehicleListAdapter.ViewHolder viewHolder, final int i) {

        // Declared final so the click listeners below capture this row's model, and the vehicle id
        // they send comes from it.
        final AddVihicleListModel vehiclelist = addVihicleListModels.get(i);

        viewHolder.vehiclenum.setText(vehiclelist.getVehiclenumber());
        viewHolder.vehiclestatus.setText("Verified");
        viewHolder.vehiclemake.setText(vehiclelist.getVehiclestatus());

        // The verification label shown is the model's verify flag name, which replaces the fixed
        // text set just above.
        viewHolder.vehiclestatus.setText(vehiclelist.getVehicleverify_flag_name());

        // An empty sticker value hides both the tag text and its container. Otherwise both are
        // shown, for example "Tag No 42" for sticker "42". Visibility is set in both branches
        // because recycled holders keep their earlier state.
        if (vehiclelist.getVehicleresidendsticker().equalsIgnoreCase("")) {

            viewHolder.vehiclesticker.setVisibility(View.GONE);
            viewHolder.sticketnview.setVisibility(View.GONE);

        } else {

            viewHolder.vehiclesticker.setVisibility(View.VISIBLE);
            viewHolder.sticketnview.setVisibility(View.VISIBLE);
            viewHolder.vehiclesticker.setText("Tag No " + vehiclelist.getVehicleresidendsticker());
        }

        // A role of "tenant", in any letter case, gets the green icon, and every other role gets
        // the blue one.
        if (vehiclelist.getResidentroltype().equalsIgnoreCase("tenant")) {

            viewHolder.stickertype.setImageResource(R.drawable.swgreen);
        } else {

            viewHolder.stickertype.setImageResource(R.drawable.swblue);
        }

        // Matching ignores case. "bike" and "Two Wheeler" share the bike icon, "car" and "Four
        // Wheeler" share the car icon, and any other type, such as "truck", falls through to
        // ic_comment.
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


        // The label shows the tag status name as given, while the status code below decides what a
        // tap does.
        viewHolder.requesttagtext.setText(vehiclelist.getVehicletag_status_name());

        // Tag status "1" disables the request action; any other status asks for confirmation
        if (vehiclelist.getVehicletag_status().equalsIgnoreCase("0")) {
            // A listener is set on every bind, replacing the one left by the holder's previous
            // item.
            viewHolder.requestlayout.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View view) {
                    View v = Dialogs.showActionDialog(mContext, "Confirmation", "Are you sure to Apply !");
                    // The cast relies on the dialog view carrying its AlertDialog as its tag,
                    // which lets the buttons dismiss it.
                    final AlertDialog alertDialog = (AlertDialog) v.getTag();
                    v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            alertDialog.dismiss();
                        }
                    });
                    v.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            requestforvehicle(vehiclelist.getVehicleid());
                            // This redraws the rows before the server answers. The new tag status
                            // only appears when requestforvehicle's success path reloads the
                            // activity's list.
                            notifyDataSetChanged();

                            alertDialog.dismiss();
                        }
                    });
                }
            });

        } else if (vehiclelist.getVehicletag_status().equalsIgnoreCase("1")) {

            // An empty listener is set, rather than none, so a recycled holder cannot keep a
            // previous row's request action.
            viewHolder.requestlayout.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View view) {

                }
            });

        } else {
            viewHolder.requestlayout.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View view) {
                    View v = Dialogs.showActionDialog(mContext, "Confirmation", "Are you sure to Apply !");
                    final AlertDialog alertDialog = (AlertDialog) v.getTag();
                    v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            alertDialog.dismiss();
                        }
                    });
                    v.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            requestforvehicle(vehiclelist.getVehicleid());
                            notifyDataSetChanged();

                            alertDialog.dismiss();
                        }
                    });
                }
            });
        }

        viewHolder.deleteicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Deleting uses the same confirmation dialog pattern with delete wording, and it
                // is offered for every tag status.
                View v = Dialogs.showActionDialog(mContext, "Delete Confirmation", "Are you sure to Remove !");
                final AlertDialog alertDialog = (AlertDialog) v.getTag();
                v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        alertDialog.dismiss();
                    }
                });
                v.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The request is sent and the row is removed locally straight away,
                        // without waiting for the server's answer.
                        deleteVehicle(vehiclelist.getVehicleid());
                        // getPosition gives the holder's current position rather than the bound
                        // index i, so the right row is removed even after earlier rows were
                        // deleted without rebinding.
                        addVihicleListModels.remove(viewHolder.getPosition());
                        notifyDataSetChanged();
                        alertDialog.dismiss();
                    }
                });
            }

        });
    }

    @Override
    public int getItemCount() {
        // This returns the live size of the shared list, so a removal made on delete shows after
        // the next notify.
        return addVihicleListModels.size();
    }

    /**
     * Looks up each row's views once per holder, so later binds only set their content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView vehiclenum, vehiclestatus, vehiclemake, requesttagtext, vehiclesticker;
        private LinearLayout requestlayout, sticketnview;
        private LinearLayout deleteicon;
        private ImageView vehciletype, stickertype;

        public ViewHolder(View view) {
            super(view);

            vehiclenum = (TextView) itemView.findViewById(R.id.vehiclenum);
            deleteicon = (LinearLayout) itemView.findViewById(R.id.deleteicon);
            vehiclemake = (TextView) itemView.findViewById(R.id.vehiclemake);
            vehiclestatus = (TextView) itemView.findViewById(R.id.vehiclestatus);
            vehciletype = (ImageView) itemView.findViewById(R.id.vehciletype);
            requestlayout = (LinearLayout) itemView.findViewById(R.id.requestlayout);
            requesttagtext = (TextView) itemView.findViewById(R.id.requesttagtext);
            vehiclesticker = (TextView) itemView.findViewById(R.id.vehiclesticker);
            // stickertype is bound to the iconowner view and shows the tenant or other-role icon
            // picked during binding.
            stickertype = (ImageView) itemView.findViewById(R.id.iconowner);
            sticketnview = (LinearLayout) itemView.findViewById(R.id.sticketnview);

        }
    }

    /**
     * Sends a DEL_RESIDENT_VEHICLE request for the given vehicle id. The caller removes the row
     * itself, and this method only reports success with a toast.
     */
    public void deleteVehicle(String vclid) {

        societyName = GlobalMethods.getFromSharedPreferences(mContext, "societyName");
        societyid = GlobalMethods.getFromSharedPreferences(mContext, "societyid");
        residentId = GlobalMethods.getFromSharedPreferences(mContext, "residentId");
        Customer_Id = GlobalMethods.getCustomerField(mContext, User.CUSTOMER_ID);

        JSONObject holidayPost = new JSONObject();
        final JSONObject data_arr = new JSONObject();
        try {
            final CustomProgressDialog progDlg = new CustomProgressDialog(mContext);

            // The body has the shape {"mod": action, "data_arr": {"society_id", "resident_id",
            // "vehicle_id"}}, and requestforvehicle uses the same shape with another action.
            holidayPost.put("mod", "DEL_RESIDENT_VEHICLE");
            data_arr.put("society_id", societyid);
            data_arr.put("resident_id", residentId);
            data_arr.put("vehicle_id", vclid);
            holidayPost.put("data_arr", data_arr);
            // A new request queue is created for each call from the adapter's context.
            RequestQueue requestQueue = Volley.newRequestQueue(mContext);
            // The progress dialog is dismissed on any server answer that is not "200", after a
            // successful "200" parse, and on a network error.
            progDlg.show();
            // The request goes out as a POST through CustomVolleyPostRequest, and the answer
            // arrives as a JSONObject in the listener below.
            requestQueue.add(new CustomVolleyPostRequest(Request.Method.POST, "https://backend.example/sapi/v3/resident-vehicle", holidayPost, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        // This checks the "status" string in the body, ignoring case, not the HTTP
                        // code. optString returns "" when the key is absent, so a missing status
                        // takes the else branch and only closes the dialog.
                        if (response.optString("status").equalsIgnoreCase("200")) {
                            JSONObject holidayObject = response.optJSONObject("data");
                            JSONArray holidayarray = holidayObject.optJSONArray("success");


                            try {

                                Toast.makeText(mContext, "Successfully Deleted", Toast.LENGTH_SHORT).show();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            progDlg.dismiss();
                        } else {
                            progDlg.dismiss();
                        }

                    } catch (Exception e) {

                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // A network or Volley error only closes the dialog. No message is shown, and
                    // the row already removed stays removed.
                    progDlg.dismiss();
                }
            }));


        } catch (Exception e) {

        }
    }

    /**
     * Sends a VEHICLE_TAG_REQUEST for the given vehicle id. Unlike deleteVehicle, it leaves the
     * adapter's list alone and relies on the hosting activity to reload it after success.
     */
    public void requestforvehicle(String vclid) {

        societyName = GlobalMethods.getFromSharedPreferences(mContext, "societyName");
        societyid = GlobalMethods.getFromSharedPreferences(mContext, "societyid");
        residentId = GlobalMethods.getFromSharedPreferences(mContext, "residentId");
        Customer_Id = GlobalMethods.getCustomerField(mContext, User.CUSTOMER_ID);

        JSONObject holidayPost = new JSONObject();
        final JSONObject data_arr = new JSONObject();
        try {
            final CustomProgressDialog progDlg = new CustomProgressDialog(mContext);

            // Apart from this action name, the body is built the same way as in deleteVehicle.
            holidayPost.put("mod", "VEHICLE_TAG_REQUEST");
            data_arr.put("society_id", societyid);
            data_arr.put("resident_id", residentId);
            data_arr.put("vehicle_id", vclid);
            holidayPost.put("data_arr", data_arr);
            RequestQueue requestQueue = Volley.newRequestQueue(mContext);
            progDlg.show();
            // The request uses the same endpoint and request class as deleteVehicle, so the server
            // tells the two actions apart only by the "mod" value.
            requestQueue.add(new CustomVolleyPostRequest(Request.Method.POST, "https://backend.example/sapi/v3/resident-vehicle", holidayPost, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        if (response.optString("status").equalsIgnoreCase("200")) {
                            // The dialog is closed before the body is read, so it still closes if
                            // reading "data" later throws into the outer catch.
                            progDlg.dismiss();

                            JSONObject holidayObject = response.optJSONObject("data");
                            JSONArray holidayarray = holidayObject.optJSONArray("success");

                            try {


                                Toast.makeText(mContext, "Successfully Applied", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Reload the hosting activity's list so the new tag status shows
                            if (mContext instanceof AddVehicleList) {
                                ((AddVehicleList) mContext).vehicleListModels.clear();
                                ((AddVehicleList) mContext).adAdapter.notifyDataSetChanged();
                                ((AddVehicleList) mContext).oldHistoryData();
                            }
                        } else {
                            // A status other than "200" closes the dialog without a message and
                            // without reloading the list.
                            progDlg.dismiss();
                        }

                    } catch (Exception e) {


                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // A network or Volley error only closes the dialog, and the list is not
                    // reloaded.
                    progDlg.dismiss();
                }
            }));

        } catch (Exception e) {

        }
    }

}
