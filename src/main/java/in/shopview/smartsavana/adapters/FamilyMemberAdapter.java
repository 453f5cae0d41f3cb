/*
 * Shows a family's members as cards and sends each card action to the server. onBindViewHolder
 * fills a card from its FamilyMemberDataModel and wires the dose checkboxes, the dialer, photo
 * zoom, an edit dialog, a visibility switch and delete. Every server call posts a JSON object
 * whose "mod" names the action and whose "data_arr" carries the ids, with a progress dialog shown
 * while it runs. On status "200" the host FamilyMembers activity clears its list and reloads it
 * through familyListData. Binding stores the society, resident, address and customer ids from
 * shared preferences in fields, which the later requests read.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.FamilyMembers;
import in.shopview.smartsavana.models.FamilyMemberDataModel;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each row's data comes from the list handed to the constructor; the row count and deletes act on
 * that same list object.
 */
public class FamilyMemberAdapter extends RecyclerView.Adapter<FamilyMemberAdapter.ViewHolder> {

    private Context mContext;
    private List<FamilyMemberDataModel> familymembers;

    /**
     * namef, mobile and relation hold the text last read from an edit dialog's fields, just before
     * it is submitted.
     */
    String namef ="";
    String mobile ="";
    String relation ="";
    /**
     * customer_Id and the id fields below are filled from shared preferences on every bind.
     * updateVaccination and enableVisibilityMember read them as they stand, so those calls send
     * whatever the most recent bind loaded.
     */
    private String customer_Id;

    public Boolean fmembercheck;

    private String societyName;
    private String familyid;
    private String societyid;
    private String family_id;
    private String addressid;
    private String residentId;
    private String fulladdress;
    /**
     * Holds the "1"/"0" visibility choice of the open edit dialog. It is a single field shared by
     * all rows, reset each time an edit dialog opens.
     */
    String visibilityd ="";

    /**
     * The context is used for inflating, Glide, toasts, dialogs and Volley queues. Responses
     * refresh it as a FamilyMembers activity when it is one.
     */
    public FamilyMemberAdapter(Context mContext, List<FamilyMemberDataModel> familymembers) {
        this.mContext = mContext;
        this.familymembers = familymembers;
    }

    /**
     * Rebinds every listener on each call, so a recycled holder's handlers always capture the
     * member currently at this position.
     */
    @Override
    public void onBindViewHolder(FamilyMemberAdapter.ViewHolder holder, final int position, List<Object> payloads) {
        final FamilyMemberDataModel familymemberlist = familymembers.get(position);
        holder.fmemberName.setText(familymemberlist.getFmemberName());
        holder.fmemberMobile.setText(familymemberlist.getFmemberMobile());
        holder.fmemberRelation.setText(familymemberlist.getFmemberrelation());
        // Preferences are reread for every row; all rows get the same values, and the request
        // methods rely on this having run at least once.
        societyName=GlobalMethods.getFromSharedPreferences(mContext,"societyName");
        societyid=GlobalMethods.getFromSharedPreferences(mContext,"societyid");
        family_id = GlobalMethods.getFromSharedPreferences(mContext, "family_idin");
        residentId = GlobalMethods.getFromSharedPreferences(mContext, "residentId");
        addressid = GlobalMethods.getFromSharedPreferences(mContext, "address_id");
        customer_Id = GlobalMethods.getCustomerField(mContext, User.CUSTOMER_ID);
        // Dose flags are strings, and only "1" counts as given. The second-dose box is enabled
        // only while the stored first dose is "1", so a second dose cannot be ticked before a
        // first.
        if(familymemberlist.getFmembervaccinfirst().equalsIgnoreCase("1")){
            holder.firstdose.setChecked(true);
            holder.seconddose.setEnabled(true);
            holder.vaccinicon.setVisibility(View.VISIBLE);
        }else{
            holder.firstdose.setChecked(false);
            holder.seconddose.setEnabled(false);
            holder.vaccinicon.setVisibility(View.GONE);
        }

        // The second-dose tick and its icon follow the stored value alone, even when the box is
        // disabled because the first dose is not recorded.
        if(familymemberlist.getFmembervaccinsecond().equalsIgnoreCase("1")){
            holder.vacciniconsec.setVisibility(View.VISIBLE);
            holder.seconddose.setChecked(true);
        }else{
            holder.vacciniconsec.setVisibility(View.GONE);
            holder.seconddose.setChecked(false);
        }

        // The click fires after the checkbox has toggled, so isChecked is the new state. The
        // request always sends second dose "0". Ticking sends ("1","0") and unticking sends
        // ("0","0"), so changing the first dose also clears any stored second dose.
        holder.firstdose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(holder.firstdose.isChecked()){
                   updateVaccination("1","0","first",familymemberlist.getFmemberId());
                }else{
                    updateVaccination("0","0","first",familymemberlist.getFmemberId());                }
            }
        });

        // The first-dose state comes from the model as bound, not from the first checkbox. With a
        // stored first dose of "1", ticking sends ("1","1") and unticking sends ("1","0"). Without
        // one, both send ("0","0").
        holder.seconddose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(holder.seconddose.isChecked()){
                    if(familymemberlist.getFmembervaccinfirst().equalsIgnoreCase("1")) {
                        updateVaccination("1", "1", "second", familymemberlist.getFmemberId());
                    }else{
                        updateVaccination("0", "0", "second", familymemberlist.getFmemberId());
                    }
                }else{
                    if(familymemberlist.getFmembervaccinfirst().equalsIgnoreCase("1")) {
                        updateVaccination("1", "0", "second", familymemberlist.getFmemberId());
                    }else{
                        updateVaccination("0", "0", "second", familymemberlist.getFmemberId());
                    }
                }
            }
        });


        // ACTION_DIAL only opens the dialer with the number filled in. It places no call and needs
        // no call permission.
        holder.calluser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:"+familymemberlist.getFmemberMobile()));
                mContext.startActivity(callIntent);

            }
        });

        // An empty image string means no photo: the default drawable is shown and no zoom listener
        // is attached.
        if(!familymemberlist.getFmemberimage().equalsIgnoreCase("")){
            Glide.with(mContext).load(familymemberlist.getFmemberimage()).into(holder.memberphoto);
            holder.memberphoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final View dialoglayout = View.inflate(mContext, R.layout.zoomimagedialoge, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.ThemeOverlay_AppCompat_Dialog_Alert);
                    builder.setView(dialoglayout);
                    final AlertDialog alertDialog = builder.create();
                    // The zoom dialog ignores touches outside it, so only its ok button closes it.
                    // Its transparent window background lets the layout's own shape show.
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog.show();
                    ImageView circularImageView = (ImageView) dialoglayout.findViewById(R.id.profileimage);
                    Glide.with(mContext).load(familymemberlist.getFmemberimage()).into(circularImageView);
                    dialoglayout.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                }
            });
        }else{
            holder.memberphoto.setImageDrawable(mContext.getResources().getDrawable(R.drawable.man));
        }

        // Editing reuses the add-member form, pre-filled from this member. Its save button
        // validates the fields and then posts UPDATE_FAMILY_MEMBER.
        holder.editmember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View dialoglayout = View.inflate(mContext, R.layout.addmemberform, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setView(dialoglayout);
                final AlertDialog alertDialog = builder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                final TextInputEditText fmname = dialoglayout.findViewById(R.id.fmname);
                final TextInputEditText fmmobile = dialoglayout.findViewById(R.id.fmmobile);
                final TextInputEditText fmrelation = dialoglayout.findViewById(R.id.fmrelation);
                final CheckBox visibl = dialoglayout.findViewById(R.id.membervisibility);
                final TextInputLayout seldate = dialoglayout.findViewById(R.id.selectdate);
                final TextInputLayout selfile = dialoglayout.findViewById(R.id.selectfilee);
                final MaterialButton update = dialoglayout.findViewById(R.id.ok);
                // The date and file inputs of the shared form are hidden, since an update sends
                // only name, mobile, relation and visibility.
                seldate.setVisibility(View.GONE);
                selfile.setVisibility(View.GONE);
                fmname.setText(familymemberlist.getFmemberName());
                fmmobile.setText(familymemberlist.getFmemberMobile());
                fmrelation.setText(familymemberlist.getFmemberrelation());
                // The checkbox and visibilityd start from the member's current visibility, so saving
                // without touching the box keeps it.
                visibilityd = familymemberlist.getFmemberVisibility();
                if(familymemberlist.getFmemberVisibility().equalsIgnoreCase("1")){
                    visibl.setChecked(true);
                }else{
                    visibl.setChecked(false);
                }

                // Only a click on the box changes visibilityd. If the box is left alone, the value
                // set when the dialog opened is sent.
                visibl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(visibl.isChecked()){
                            visibilityd="1";
                        }else{
                            visibilityd="0";
                        }
                    }
                });
                // Fields are checked in this order: mobile, then name, then relation. Only the
                // first failure gets a toast and an error mark, and the dialog stays open.
                update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        namef = fmname.getText().toString();
                        mobile = fmmobile.getText().toString();
                        relation = fmrelation.getText().toString();
                        // Only the length is tested, so any text of 10 or more characters passes.
                        // For example, "98765" (length 5) stops here with "Enter Number".
                        if (mobile.length() < 10) {
                            try {
                                Toast.makeText(mContext, "Enter Number", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            fmmobile.setError("");
                            fmmobile.setFocusable(true);
                        } else if (namef.isEmpty()) {
                            try {
                                Toast.makeText(mContext, "Enter Name", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            fmname.setError("");
                            fmname.setFocusable(true);
                        } else if (relation.isEmpty()) {
                            try {
                                Toast.makeText(mContext, "Enter Relation", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            fmrelation.setError("");
                            fmrelation.setFocusable(true);
                        }else {
                            // The member's own id travels as family_id; the preference value
                            // family_idin is not used for this request.
                            submitMember(familymemberlist.getFmemberId(),namef, mobile, relation,visibilityd);
                            // The dialog closes as soon as the request is queued, before any reply
                            // arrives. A server rejection is then shown as a separate alert.
                            alertDialog.dismiss();
                        }
                    }
                    // Builds the envelope {"mod": "UPDATE_FAMILY_MEMBER", "data_arr": {...}} and
                    // queues it. Any exception while building it is caught and dropped, so no
                    // request goes out and no progress dialog appears.
                    private void submitMember(String fmlid,String namef, String mobile, String relation,String visibilityd) {
                        JSONObject manifestObj = new JSONObject();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            final CustomProgressDialog progressDialog = new CustomProgressDialog(mContext);
                            manifestObj.put("mod", "UPDATE_FAMILY_MEMBER");
                            jsonObject.put("society_id", societyid);
                            jsonObject.put("customer_id", customer_Id);
                            jsonObject.put("address_id", addressid);
                            jsonObject.put("resident_id", residentId);
                            jsonObject.put("family_id", fmlid);
                            jsonObject.put("family_name", namef);
                            jsonObject.put("family_mobile", mobile);
                            jsonObject.put("family_relation", relation);
                            jsonObject.put("family_visibility", visibilityd);
                            manifestObj.put("data_arr", jsonObject);

                            // Each request builds a fresh Volley queue from the context, rather
                            // than sharing one queue across the adapter.
                            RequestQueue mRequestQueue = Volley.newRequestQueue(mContext);
                            progressDialog.show();
                            // The reply is read as a JSON object. Its "status" string decides
                            // success, and "status_message" supplies the alert text on failure.
                            CustomVolleyPostRequest jsonObjectRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://residents.example/sapi/v3/resident-family", manifestObj,
                                    new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            String message = "";
                                            try {

                                                message = response.optString("status_message");
                                                final String status = response.optString("status");
                                                // The status is compared as a string, so only "200"
                                                // in any case counts as success. The
                                                // "data"/"success" array is read but does not affect
                                                // the outcome.
                                                if (status.equalsIgnoreCase("200")) {
                                                    JSONObject data = response.optJSONObject("data");
                                                    JSONArray res = data.optJSONArray("success");
                                                    progressDialog.dismiss();
                                                    Toast.makeText(mContext, "Successfully", Toast.LENGTH_SHORT).show();
                                                    // The reload runs only when the context really is
                                                    // the FamilyMembers activity. Clearing its list and
                                                    // notifying before familyListData refetches empties
                                                    // the screen until new data arrives.
                                                    if(mContext instanceof FamilyMembers){
                                                        ((FamilyMembers) mContext).fmemberlist.clear();
                                                        ((FamilyMembers) mContext).fAdapter.notifyDataSetChanged();
                                                        ((FamilyMembers) mContext).familyListData();
                                                    }
                                                } else {
                                                    // Rejections show the server's own message.
                                                    // Exceptions thrown inside this handler are caught
                                                    // and dropped.
                                                    Dialogs.showAlert(mContext, message);
                                                    progressDialog.dismiss();
                                                }
                                            } catch (Exception e) {

                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                // A network or HTTP error shows the no-connection dialog, whatever
                                // the actual cause.
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    progressDialog.dismiss();
                                    Dialogs.showNoConnectionDialog(mContext);
                                }
                            });
                            mRequestQueue.add(jsonObjectRequest);
                        } catch (Exception ex) {

                        }
                    }
                });
            }
        });

        // The switch and eye icon mirror the stored visibility. Checked ("1") shows ic_eye, and
        // anything else shows eyeopen.
        if(familymemberlist.getFmemberVisibility().equals("1")){
            holder.fmemberVisibility.setChecked(true);
            holder.eyeapp.setImageResource(R.drawable.ic_eye);
        }else {
            holder.fmemberVisibility.setChecked(false);
            holder.eyeapp.setImageResource(R.drawable.eyeopen);
        }


        // The icon changes at once, before the server replies. The remembered id goes into
        // familyid, and "On" or "Off" only shapes the toast text.
        holder.fmemberVisibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.fmemberVisibility.isChecked()){
                    familyid=familymemberlist.getFmemberId();
                    enableVisibilityMember("1",familyid,"On");
                    holder.eyeapp.setImageResource(R.drawable.ic_eye);
                }else{
                    familyid=familymemberlist.getFmemberId();
                    enableVisibilityMember("0",familyid,"Off");
                    holder.eyeapp.setImageResource(R.drawable.eyeopen);
                }
            }
        });

        // Deletion asks first. Dialogs.showActionDialog returns its layout with the AlertDialog
        // stored as the view's tag, which is how cancel and yes can close it.
        holder.fmemberdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View dialoglayout = Dialogs.showActionDialog(mContext, "Delete Confirmation", "Are you sure to Remove !");
                final AlertDialog alertDialog = (AlertDialog) dialoglayout.getTag();
                (dialoglayout.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                (dialoglayout.findViewById(R.id.yes)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request gets the position captured at bind time. The local list then
                        // drops the holder's current position at once, so the card disappears
                        // without waiting for the server.
                        deleteMember(familymemberlist.getFmemberId(),position);
                        familymembers.remove(holder.getPosition());
                        notifyDataSetChanged();
                        alertDialog.dismiss();
                    }
                });
            }
        });
    }
    /**
     * Posts UPDATE_VACCINE_SETTING with the two dose flags for one member. It uses the society and
     * resident ids stored by the last bind, and the third argument is not put into the request.
     */
    private void updateVaccination(String status,String statussecond,String allownotifi, String family_ide) {
        JSONObject manifestObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        // The progress dialog is shown before the JSON is built. An exception while building the
        // request therefore leaves it on screen.
        final CustomProgressDialog progressDialog = new CustomProgressDialog(mContext);
        progressDialog.show();
        try {
            manifestObj.put("mod", "UPDATE_VACCINE_SETTING");
            jsonObject.put("society_id", societyid);
            jsonObject.put("resident_id", residentId);
            jsonObject.put("family_id", family_ide);
            jsonObject.put("first_vaccination", status);
            jsonObject.put("second_vaccination", statussecond);
            manifestObj.put("data_arr", jsonObject);
            RequestQueue mRequestQueue = Volley.newRequestQueue(mContext);
            // Goes to a different endpoint from the other three requests, which share one
            // resident-family path.
            CustomVolleyPostRequest jsonObjectRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://residents.example/sapi/v3/society-member", manifestObj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            String message = "";
                            // The progress dialog is dismissed before the reply is read, so it
                            // closes on success, rejection and exceptions alike.
                            progressDialog.dismiss();
                            try {
                                final String status = response.optString("status");
                                // On success the context is cast to FamilyMembers with no
                                // instanceof check, so this path expects that activity as host.
                                // Any exception here falls into the empty catch.
                                if (status.equalsIgnoreCase("200")) {
                                    Toast.makeText(mContext,"Done",Toast.LENGTH_SHORT).show();
                                    ((FamilyMembers) mContext).fmemberlist.clear();
                                    ((FamilyMembers) mContext).fAdapter.notifyDataSetChanged();
                                    ((FamilyMembers) mContext).familyListData();
                                } else {
                                    message = response.optString("status_message");
                                    Dialogs.showAlert(mContext, message);
                                }
                            } catch (Exception e) {

                            }
                        }
                    }, new Response.ErrorListener() {
                // On a network error the dialog just closes with no message, and the checkbox
                // keeps the state the user set.
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                }
            });
            mRequestQueue.add(jsonObjectRequest);
        } catch (Exception ex) {

        }
    }

    /**
     * Holds the views of one familymembercardview card, looked up once so that each bind only sets
     * values and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView fmemberName;
        public AppCompatTextView fmemberMobile;
        public AppCompatTextView fmemberRelation;
        public SwitchMaterial fmemberVisibility;
        public LinearLayout fmemberdelete;
        public CardView fmemberlay;
        ImageView memberphoto,eyeapp,vaccinicon,vacciniconsec;
        private LinearLayout calluser;
        public LinearLayout editmember;
        private CheckBox firstdose,seconddose;

        public ViewHolder(View itemView) {
            super(itemView);
            fmemberName = itemView.findViewById(R.id.fmembername);
            fmemberMobile = itemView.findViewById(R.id.fmembermobile);
            fmemberRelation = itemView.findViewById(R.id.fmemberrelation);
            fmemberVisibility = itemView.findViewById(R.id.fmembervisibility);
            fmemberdelete = itemView.findViewById(R.id.fmemberdelete);
            fmemberlay = itemView.findViewById(R.id.fmemberlay);
            memberphoto = itemView.findViewById(R.id.memeberphoto);
            eyeapp = itemView.findViewById(R.id.eyeapp);
            calluser = itemView.findViewById(R.id.calluser);
            editmember = itemView.findViewById(R.id.editmember);
            firstdose = itemView.findViewById(R.id.firstdose);
            seconddose = itemView.findViewById(R.id.seconddose);
            vaccinicon = itemView.findViewById(R.id.vaccinicon);
            vacciniconsec = itemView.findViewById(R.id.vacciniconsec);

        }
    }
    // Binding is done in the overload that takes payloads.
    @Override
    public void onBindViewHolder(final FamilyMemberAdapter.ViewHolder viewHolder, final int i) {

    }
    /**
     * Uses the default, a single view type, since every row uses the same card layout.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
    /**
     * Uses the default. Stable ids are never enabled, so RecyclerView does not rely on this value.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
    /**
     * The card is inflated against the parent for its layout params but not attached, because
     * RecyclerView attaches the view itself.
     */
    @Override
    public FamilyMemberAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.familymembercardview, parent, false);
        return new ViewHolder(v);

    }
    /**
     * The count follows the shared list directly, so removals made by the delete handler show
     * after the next notify.
     */
    @Override
    public int getItemCount() {
        return familymembers.size();
    }

    /**
     * Posts DEL_FAMILY_MEMBER for one member. It is public and may run without a prior bind, so it
     * rereads the ids from preferences itself rather than trusting the fields.
     */
    public void deleteMember(String fid,int position) {
        societyName=GlobalMethods.getFromSharedPreferences(mContext,"societyName");
        societyid=GlobalMethods.getFromSharedPreferences(mContext,"societyid");
        residentId = GlobalMethods.getFromSharedPreferences(mContext, "residentId");
        addressid = GlobalMethods.getFromSharedPreferences(mContext, "address_id");
        customer_Id = GlobalMethods.getCustomerField(mContext, User.CUSTOMER_ID);
        JSONObject manifestObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            final CustomProgressDialog progressDialog = new CustomProgressDialog(mContext);
            // The address and customer ids go with the family id, so the server can tie the member
            // to the current resident's home.
            manifestObj.put("mod", "DEL_FAMILY_MEMBER");
            jsonObject.put("society_id", societyid);
            jsonObject.put("customer_id", customer_Id);
            jsonObject.put("resident_id", residentId);
            jsonObject.put("address_id", addressid);
            jsonObject.put("family_id", fid);
            manifestObj.put("data_arr", jsonObject);
            RequestQueue mRequestQueue = Volley.newRequestQueue(mContext);
            progressDialog.show();

            // Reaches the same resident-family endpoint as update and visibility. The "mod" value
            // alone selects the action.
            CustomVolleyPostRequest jsonObjectRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://residents.example/sapi/v3/resident-family", manifestObj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            String message = "";
                            try {
                                message = response.optString("status_message");
                                final String status = response.optString("status");
                                // On success the host activity is refreshed inside its own try, so
                                // a failing cast or reload only prints a stack trace. The code
                                // after that block then still runs.
                                if (status.equalsIgnoreCase("200")) {
                                    JSONObject data = response.optJSONObject("data");
                                    JSONArray res = data.optJSONArray("success");
                                    progressDialog.dismiss();
                                    try {
                                        Toast.makeText(mContext, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                                        ((FamilyMembers) mContext).fmemberlist.clear();
                                        ((FamilyMembers) mContext).fAdapter.notifyDataSetChanged();
                                        ((FamilyMembers) mContext).familyListData();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    familymembers.remove(position);
                                    notifyDataSetChanged();

                                } else {
                                    progressDialog.dismiss();
                                    Dialogs.showAlert(mContext, message);
                                }
                            } catch (Exception e) {

                            }
                        }
                    }, new Response.ErrorListener() {
                // A failed delete only closes the progress dialog; the card removed on
                // confirmation stays gone until the list reloads.
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                }
            });
            mRequestQueue.add(jsonObjectRequest);

        } catch (Exception ex) {
        }

    }

    /**
     * Posts FAMILY_MEMBER_VISIBILITY with vi as "1" or "0" for the member fmid. It sends the ids
     * stored by the last bind, so it must follow at least one onBindViewHolder.
     */
    public void enableVisibilityMember(String vi, String fmid, final String geton) {
        JSONObject manifestObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            final CustomProgressDialog progressDialog = new CustomProgressDialog(mContext);
            // The request carries the same id set as update and delete, with the flag under the
            // key "visibility" instead of "family_visibility".
            manifestObj.put("mod", "FAMILY_MEMBER_VISIBILITY");
            jsonObject.put("society_id", societyid);
            jsonObject.put("customer_id", customer_Id);
            jsonObject.put("resident_id",residentId);
            jsonObject.put("address_id",addressid);
            jsonObject.put("family_id", fmid);
            jsonObject.put("visibility", vi);
            manifestObj.put("data_arr", jsonObject);

            RequestQueue mRequestQueue = Volley.newRequestQueue(mContext);
            progressDialog.show();

            CustomVolleyPostRequest jsonObjectRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://residents.example/sapi/v3/resident-family", manifestObj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            String message = "";
                            try {
                                    message = response.optString("status_message");
                                final String status = response.optString("status");
                                if (status.equalsIgnoreCase("200")) {
                                    JSONObject data = response.optJSONObject("data");
                                    JSONArray res = data.optJSONArray("success");
                                    // The toast text is built from geton. For example, the switch
                                    // turned on yields "Visibility On".
                                    Toast.makeText(mContext,"Visibility "+geton,Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                    // A successful toggle reloads the whole list from the server,
                                    // so the switch ends up showing the server's stored value.
                                    if(mContext instanceof FamilyMembers){
                                        ((FamilyMembers) mContext).fmemberlist.clear();
                                        ((FamilyMembers) mContext).fAdapter.notifyDataSetChanged();
                                        ((FamilyMembers) mContext).familyListData();
                                    }

                                } else {
                                    progressDialog.dismiss();
                                    Dialogs.showAlert(mContext, message);
                                }
                            } catch (Exception e) {

                            }
                        }
                    }, new Response.ErrorListener() {
                // On a network error only the progress dialog closes, while the switch and icon
                // keep the new state the user chose.
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                }
            });
            mRequestQueue.add(jsonObjectRequest);

        } catch (Exception ex) {


        }

    }

}
