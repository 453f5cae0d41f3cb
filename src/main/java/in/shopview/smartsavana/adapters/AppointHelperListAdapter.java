/*
 * Shows a resident's appointed helpers as swipeable rows and sends each row's actions to the
 * society-helper endpoint over Volley. Each bind fills the row from a FamilyMemberDataModel and
 * wires handlers for delete, dial, profile, note and photo zoom. Delete and note both post a JSON
 * body holding a "mod" action and a "data_arr" object built from society and resident ids in
 * shared preferences plus the helper's member id. On a "200" status the hosting
 * AppointHelperActivity's list is cleared and refetched through helperListData. The note path
 * casts the context to that activity without a check, so the adapter must be created with it.
 */
package in.shopview.smartsavana.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.daimajia.swipe.SwipeLayout;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.chip.Chip;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.helper.AppointHelperActivity;
import in.shopview.smartsavana.helper.HelperProfileScreen;
import in.shopview.smartsavana.models.FamilyMemberDataModel;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppointHelperListAdapter extends RecyclerView.Adapter<AppointHelperListAdapter.ViewHolder> {
    /**
     * deleteMember fills these on each call from shared preferences and the customer record; only
     * societyid and residentId go into the delete request.
     */
    private String societyName, societyid, residentId, Customer_Id, addressid, fulladdress;
    private String familyid, family_id;

    private Context mContext;
    /**
     * The caller's list is kept by reference, so the remove done in the delete handler also
     * changes the list the activity holds.
     */
    private List<FamilyMemberDataModel> familymembers;
    public Boolean fmembercheck;

    public AppointHelperListAdapter(Context mContext, List<FamilyMemberDataModel> familymembers) {
        this.mContext = mContext;
        this.familymembers = familymembers;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches each row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.appointhelperview, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Captured as final so every click handler made in this bind acts on this row's model; a
        // recycled holder gets fresh listeners on its next bind, replacing these.
        final FamilyMemberDataModel familymemberlist = familymembers.get(position);
        holder.helpername.setText(familymemberlist.getFmemberName());
        holder.helpernumber.setText(familymemberlist.getFmemberMobile());
        holder.helpernametype.setText(familymemberlist.getFmemberrelation());

        // The "/" prefix lets the two views read as a ratio, e.g. present "12" beside "/30" shows
        // as 12/30.
        holder.totalattendance.setText("/" + familymemberlist.getHelperttlatend()); //total attendance

        holder.totalpresent.setText(familymemberlist.getHelperttpresent());
        // A recycled holder may still be swiped open from its earlier item, so it is closed before
        // showing new data.
        holder.swipviewl.close();
        Glide.with(mContext).load(familymemberlist.getImageViewdata()).into(holder.helperimage);
        if (holder.helperimage != null) {
            holder.helpmageShimer.setVisibility(View.GONE);
        } else {
            holder.helpmageShimer.setVisibility(View.VISIBLE);
        }
        //helper vaccine status

        if (familymemberlist.getHelpervaccinstatus().equalsIgnoreCase("1")) {
            holder.imageisvaccine.setVisibility(View.VISIBLE);
            holder.imageisvaccine.setImageDrawable(mContext.getResources().getDrawable(R.drawable.vaccinated));
        } else {
            holder.imageisvaccine.setVisibility(View.GONE);
            holder.imageisvaccine.setImageDrawable(mContext.getResources().getDrawable(R.drawable.novaccine));
        }

        // "0" hides the test icon; any other value, including an empty string, shows it.
        if (familymemberlist.getHelpercovidteststatus().equals("0")) {
            holder.prtesticon.setVisibility(View.GONE);
        } else {
            holder.prtesticon.setVisibility(View.VISIBLE);
        }

        // Only "0" and "1" are handled; any other value leaves the chip's visibility and text as
        // an earlier bind of this holder set them.
        if (familymemberlist.getHelpergatein().equals("0")) {
            holder.status.setVisibility(View.GONE);
        } else if (familymemberlist.getHelpergatein().equals("1")) {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("Inside");
        }

        holder.fmemberdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showActionDialog returns the dialog's content view with the AlertDialog stored
                // as its tag, which the cast on the next line relies on.
                View view = Dialogs.showActionDialog(mContext, "Delete Confirmation", "Are you sure to Remove !");
                final AlertDialog dialog = (AlertDialog) view.getTag();
                view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Cancel also slides the row shut so the delete action is hidden again.
                        holder.swipviewl.close();
                    }
                });
                view.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The holder's current position is used instead of the bound position,
                        // since earlier removals shift rows down. Once this element is removed,
                        // deleteMember posts the delete and notifyDataSetChanged redraws at once;
                        // a later success response refetches the whole list anyway.
                        familymembers.remove(holder.getPosition());
                        deleteMember(familymemberlist.getFmemberId());
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
            }
        });


        holder.calluser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + familymemberlist.getFmemberMobile()));
                mContext.startActivity(intent);

            }
        });

        //helper card number
        holder.helpercardmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HelperProfileScreen.class);
                // The profile screen receives the helper's card number under "helperid", not the
                // member id used by delete and note.
                intent.putExtra("helperid", familymemberlist.getHelpercardnumber());
                // NEW_TASK lets the start succeed even when mContext is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        //write note button code
        holder.writenote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = View.inflate(mContext, R.layout.writenoteguardialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.ThemeOverlay_AppCompat_Dialog_Alert);
                builder.setView(view);
                AlertDialog alertDialog = builder.create();
                // The transparent window background lets the note layout's own shape show instead
                // of the default dialog frame.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                LinearLayout closelayout = view.findViewById(R.id.closesubmit);
                AppCompatEditText writenoteedit = view.findViewById(R.id.writenoteedit);
                writenoteedit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // The hint is cleared on any focus change, gaining or losing, and is not
                        // restored.
                        writenoteedit.setHint("");
                    }
                });
                closelayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String writenote = writenoteedit.getText().toString();
                        // Only an empty field blocks the request; a note of just spaces is not
                        // empty and is sent.
                        if (writenote.isEmpty()) {
                            Dialogs.showAlert(mContext, "Enter Note");
                            writenoteedit.requestFocus();
                            writenoteedit.setError("!");

                        } else {
                            CustomProgressDialog dialog = new CustomProgressDialog(mContext);
                            dialog.show();
                            // The body takes the form
                            // {"mod":"HELPER_REMARK_NOTE","data_arr":{"society_id","helper_id","resident_id","remark_note"}},
                            // with ids read from shared preferences at tap time.
                            JSONObject jsonRequest = new JSONObject();
                            JSONObject jsonDataArray = new JSONObject();
                            try {
                                jsonRequest.put("mod", "HELPER_REMARK_NOTE");
                                jsonDataArray.put("society_id", GlobalMethods.getFromSharedPreferences(mContext, "societyid"));
                                jsonDataArray.put("helper_id", familymemberlist.getFmemberId());
                                jsonDataArray.put("resident_id", GlobalMethods.getFromSharedPreferences(mContext, "residentId"));
                                jsonDataArray.put("remark_note", writenote);
                                jsonRequest.put("data_arr", jsonDataArray);
                                // A new request queue is made for each submit.
                                RequestQueue requestQueue = Volley.newRequestQueue(mContext);
                                CustomVolleyPostRequest jsonArrayRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://api.example/sapi/v3/society-helper", jsonRequest, new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        dialog.dismiss();
                                        try {
                                            String status = response.optString("status");
                                            // optString turns a numeric status into text, so both
                                            // 200 and "200" in the response match.
                                            if (status.equalsIgnoreCase("200")) {
                                                ((AppointHelperActivity) mContext).fmemberlist.clear();
                                                ((AppointHelperActivity) mContext).fAdapter.notifyDataSetChanged();
                                                ((AppointHelperActivity) mContext).helperListData();
                                                Toast.makeText(mContext, "Added Successfully", Toast.LENGTH_SHORT).show();
                                                // The note dialog closes only on success, so on a
                                                // server error the typed text stays for another try.
                                                alertDialog.dismiss();
                                            } else {
                                                String message = response.optString("status_message");
                                                dialog.dismiss();
                                                Dialogs.showAlert(mContext, message);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Any Volley error, whether network or server, is shown as
                                        // the no-connection dialog, and the note dialog stays
                                        // open.
                                        Dialogs.showNoConnectionDialog(mContext);
                                        dialog.dismiss();
                                    }
                                });
                                requestQueue.add(jsonArrayRequest);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            }
        });
        holder.helperimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The zoom dialog loads the same image URL again into a larger view; only its ok
                // button closes it.
                View view = View.inflate(mContext, R.layout.zoomimagedialoge, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.ThemeOverlay_AppCompat_Dialog_Alert);
                builder.setView(view);
                AlertDialog alertDialog = builder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                ImageView zoomimage = view.findViewById(R.id.profileimage);
                Glide.with(mContext).load(familymemberlist.getImageViewdata()).into(zoomimage);
                view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so after a delete it drops by one before the server
        // answers.
        return familymembers.size();
    }


    /**
     * Looks each child view up once per inflated row so binds reuse the references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView helpername, helpernumber, totalpresent, totalattendance, helpernametype;
        private ImageView fmemberdelete;
        private LinearLayout helpercardmain, calluser, writenote;
        private AppCompatImageView helperimage;
        private SwipeLayout swipviewl;
        private Chip status;
        private ShimmerFrameLayout helpmageShimer;
        private ImageView imageisvaccine, prtesticon;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            helpername = itemView.findViewById(R.id.helpername);
            helpernumber = itemView.findViewById(R.id.helpernumber);
            fmemberdelete = itemView.findViewById(R.id.helperdelete);
            helpercardmain = itemView.findViewById(R.id.helpercardmain);
            helperimage = itemView.findViewById(R.id.helperimage);
            helpernametype = itemView.findViewById(R.id.helpernametype);
            swipviewl = itemView.findViewById(R.id.swipviewl);
            status = itemView.findViewById(R.id.status);
            calluser = itemView.findViewById(R.id.calluser);
            writenote = itemView.findViewById(R.id.writenote);
            totalpresent = itemView.findViewById(R.id.totalpresent); //total present
            totalattendance = itemView.findViewById(R.id.totalattendance); //total attendance
            helpmageShimer = itemView.findViewById(R.id.helpmageShimer);
            imageisvaccine = itemView.findViewById(R.id.imageisvaccine);
            prtesticon = itemView.findViewById(R.id.prtesticon);

        }
    }

    /**
     * Posts an APPOINT_HELPER_DEL request for the helper id fid. Success shows a toast and
     * refreshes the hosting activity; a non-200 status shows the server's status_message; a Volley
     * error only closes the progress dialog. Exceptions from building or parsing are swallowed, so
     * a failure leaves the locally removed row gone without a message.
     */
    public void deleteMember(String fid) {
        societyName = GlobalMethods.getFromSharedPreferences(mContext, "societyName");
        societyid = GlobalMethods.getFromSharedPreferences(mContext, "societyid");
        residentId = GlobalMethods.getFromSharedPreferences(mContext, "residentId");
        addressid = GlobalMethods.getFromSharedPreferences(mContext, "address_id");
        Customer_Id = GlobalMethods.getCustomerField(mContext, User.CUSTOMER_ID);


        JSONObject jsonRequest = new JSONObject();
        JSONObject jsonDataArray = new JSONObject();
        try {
            CustomProgressDialog dialog = new CustomProgressDialog(mContext);
            jsonRequest.put("mod", "APPOINT_HELPER_DEL");
            jsonDataArray.put("society_id", societyid);
            jsonDataArray.put("helper_id", fid);
            jsonDataArray.put("resident_id", residentId);
            jsonRequest.put("data_arr", jsonDataArray);
            RequestQueue queue = Volley.newRequestQueue(mContext);
            // The progress dialog appears before the request is queued, and each listener path
            // dismisses it.
            dialog.show();
            CustomVolleyPostRequest jsonObjectRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://api.example/sapi/v3/society-helper", jsonRequest, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String message = response.optString("status_message");
                        String status = response.optString("status");
                        if (status.equalsIgnoreCase("200")) {
                            JSONObject data = response.optJSONObject("data");
                            JSONArray success = data.optJSONArray("success");
                            try {
                                Toast.makeText(mContext, "Deleted Successfully", Toast.LENGTH_SHORT).show();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // This guard keeps the refresh to the case where the adapter sits in
                            // AppointHelperActivity; clearing and notifying empties the screen
                            // before helperListData fills it again.
                            if (mContext instanceof AppointHelperActivity) {
                                ((AppointHelperActivity) mContext).fmemberlist.clear();
                                ((AppointHelperActivity) mContext).fAdapter.notifyDataSetChanged();
                                ((AppointHelperActivity) mContext).helperListData(); //get the data from API
                            }
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                            Dialogs.showAlert(mContext, message);
                        }
                    } catch (Exception e) {

                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // No message is shown here, and the row removed before the call stays removed.
                    dialog.dismiss();
                }
            });
            queue.add(jsonObjectRequest);
        } catch (Exception ignored) {
        }
    }


}
