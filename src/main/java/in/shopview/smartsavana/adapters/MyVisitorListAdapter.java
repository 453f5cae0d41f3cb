/*
 * Binds a list of visitor records to card rows in a RecyclerView. Each card shows the name, photo,
 * vehicle, mobile number, purpose, address, in-time and gate temperature, with a chip and side
 * stripe coloured by visitor type. Each card also wires four actions: dialling the visitor,
 * writing a note to the guard, reporting a wrong entry or revoking a denial, and opening the photo
 * in a zoom dialog. Notes, reports and revokes are JSON POSTs sent through Volley, with the
 * society and resident ids read from shared preferences. Successful notes and revokes reload the
 * list through the hosting MyVisitorListActivity, so the adapter's Context must be that activity.
 */
package in.shopview.smartsavana.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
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
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.MyVisitorListActivity;
import in.shopview.smartsavana.models.AllVisitorListModel;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.List;

import org.json.JSONObject;

/**
 * getItemCount reads guestList directly, so any removal from that list changes the row count once
 * a notify call follows.
 */
public class MyVisitorListAdapter extends RecyclerView.Adapter<MyVisitorListAdapter.ViewHolder> {

    /**
     * Holds the list reference passed to the constructor, so rows removed here are removed from
     * the caller's list object too.
     */
    private List<AllVisitorListModel> guestList;
    /**
     * Used to inflate dialogs, start the dialer, resolve colours and reach the hosting activity by
     * cast, so it must outlive every dialog and request started from a row.
     */
    private Context mContext;
    /**
     * Reassigned each time a zoom dialog opens, and read by WebViewClientDemo when the page
     * finishes, so it always refers to the shimmer of the most recently opened photo dialog.
     */
    private ShimmerFrameLayout shimmerFrameLayout;

    /**
     * Stores the context and list as given; neither is checked for null, and a null list would
     * fail on the first getItemCount call.
     */
    public MyVisitorListAdapter(Context context, List<AllVisitorListModel> allAppointmentList) {
        mContext = context;
        guestList = allAppointmentList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; passing the
        // parent still lets the layout's own size parameters apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.myvisitorlistlayout, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // Every listener below captures this record and the position i, so the record is the one
        // bound at this moment, even if the list changes before the user taps.
        final AllVisitorListModel guelstl = guestList.get(i);

        viewHolder.vName.setText(guelstl.getvisitorName());

        // The shimmer placeholder is hidden whenever the image view was found in the layout,
        // before Glide has finished loading the photo.
        if (viewHolder.visitor_image != null) {

            viewHolder.visitor_imageShimer.setVisibility(View.GONE);

        }
        // Glide loads the photo URL asynchronously into the drawee view and ties the request to
        // mContext's lifecycle.
        Glide.with(mContext).load(guelstl.getVisitorimage()).into(viewHolder.visitor_image);


        viewHolder.vVehicle.setText(guelstl.getvisitorVehicle());
        viewHolder.vMobile.setText(guelstl.getvisitorMobile());

        // hostName does not show a host here; it is made visible and later filled with the gate-in
        // temperature.
        viewHolder.hostName.setVisibility(View.VISIBLE);
        // optString returns an empty string when visitor_purpose is missing, so the purpose line
        // is set only when the record holds a value; otherwise the view keeps whatever text it
        // already had.
        if (!guelstl.getRawData().optString("visitor_purpose").equalsIgnoreCase("")) {
            viewHolder.frequency.setText("Purpose:" + guelstl.getRawData().optString("visitor_purpose"));

        }
        viewHolder.calluser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + guelstl.getvisitorMobile()));
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        // Missing keys come back from optString as an empty string, so the labels still appear
        // with an empty value, for example "From: " when visitor_address is absent.
        viewHolder.visitingFrom.setText("From: " + guelstl.getRawData().optString("visitor_address"));
        viewHolder.time.setText("In Time: " + guelstl.getRawData().optString("in_time"));
        viewHolder.hostName.setText("Temperature : " + guelstl.getRawData().optString("gate_in_temperature"));

        // The chip takes over from the plain typeOfVisitor text, which is always hidden.
        viewHolder.typeOfVisitornew.setVisibility(View.VISIBLE);
        viewHolder.typeOfVisitor.setVisibility(View.GONE);
        viewHolder.typeOfVisitornew.setText(guelstl.getVisitorType());

        // Type matching ignores case, so "guest" and "GUEST" both get colorJewelers on the chip
        // and stripe; any type outside the four listed leaves both colours as they were set by the
        // last bind of this view.
        if (guelstl.getVisitorType().equalsIgnoreCase("Guest")) {
            viewHolder.typeOfVisitornew.setChipBackgroundColor(ColorStateList.valueOf(mContext.getResources().getColor(R.color.colorJewelers)));
            viewHolder.viewpattigreen.setBackgroundColor(mContext.getResources().getColor(R.color.colorJewelers));
        } else if (guelstl.getVisitorType().equalsIgnoreCase("Vendor")) {
            viewHolder.typeOfVisitornew.setChipBackgroundColor(ColorStateList.valueOf(mContext.getResources().getColor(R.color.colorFlorist)));
            viewHolder.viewpattigreen.setBackgroundColor(mContext.getResources().getColor(R.color.colorFlorist));
        } else if (guelstl.getVisitorType().equalsIgnoreCase("Helper")) {
            viewHolder.typeOfVisitornew.setChipBackgroundColor(ColorStateList.valueOf(mContext.getResources().getColor(R.color.md_green_700)));
            viewHolder.viewpattigreen.setBackgroundColor(mContext.getResources().getColor(R.color.md_green_700));

        } else if (guelstl.getVisitorType().equalsIgnoreCase("Staff")) {
            viewHolder.typeOfVisitornew.setChipBackgroundColor(ColorStateList.valueOf(mContext.getResources().getColor(R.color.colorGrocery)));
            viewHolder.viewpattigreen.setBackgroundColor(mContext.getResources().getColor(R.color.colorGrocery));

        }


        // Matching ignores case; "Two Wheeler" shares the bike icon and "Four Wheeler" shares the
        // car icon, while an empty or unknown type falls through to ic_comment.
        if (guelstl.getvisitorVehicletype().equalsIgnoreCase("bike")) {
            viewHolder.imageViewvich.setImageResource(R.drawable.bikee);
        } else if (guelstl.getvisitorVehicletype().equalsIgnoreCase("car")) {
            viewHolder.imageViewvich.setImageResource(R.drawable.car);
        } else if (guelstl.getvisitorVehicletype().equalsIgnoreCase("cycle")) {
            viewHolder.imageViewvich.setImageResource(R.drawable.cycle);
        } else if (guelstl.getvisitorVehicletype().equalsIgnoreCase("Two Wheeler")) {
            viewHolder.imageViewvich.setImageResource(R.drawable.bikee);
        } else if (guelstl.getvisitorVehicletype().equalsIgnoreCase("Four Wheeler")) {
            viewHolder.imageViewvich.setImageResource(R.drawable.car);
        } else {
            viewHolder.imageViewvich.setImageResource(R.drawable.ic_comment);

        }

        // Picks one of four states from two tests: whether a note exists, and whether a check-in
        // value exists. With no check-in the label is grey and tapping does nothing; with a
        // check-in the label is white when there is no note and colorPrimary when there is, and
        // tapping opens the note dialog.
        if (guelstl.getVisitornote() == null) {
            if (guelstl.getVisitorcheckin().equalsIgnoreCase("")) {
                viewHolder.notetoguardt.setBackgroundColor(mContext.getResources().getColor(R.color.colorgarynew));
                // An empty listener is set rather than none so that a listener left on a recycled
                // row from an earlier bind is replaced.
                viewHolder.writenote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        
                    }
                });
            } else {
                viewHolder.notetoguardt.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                viewHolder.writenote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A new dialog view is inflated on every tap, so the edit text starts from
                        // the record's stored note each time.
                        final View dialogueview = View.inflate(mContext, R.layout.writenoteguardialog, null);
                        final android.app.AlertDialog.Builder abuilder = new android.app.AlertDialog.Builder(mContext, R.style.ThemeOverlay_AppCompat_Dialog_Alert);
                        abuilder.setView(dialogueview);
                        final AlertDialog alertDialog1 = abuilder.create();
                        // ColorDrawable(0) is fully transparent, so only the inflated layout's own
                        // background shows around the dialog content.
                        alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        alertDialog1.show();
                        final LinearLayout closesubmit = dialogueview.findViewById(R.id.closesubmit);
                        final AppCompatEditText writenoteedit = dialogueview.findViewById(R.id.writenoteedit);

                        writenoteedit.setText(guelstl.getVisitornote());

                        // Any focus change clears the hint, so the hint disappears once the field
                        // gains focus and does not return.
                        writenoteedit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View view, boolean b) {
                                writenoteedit.setHint("");
                            }
                        });

                        closesubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String remarknote = writenoteedit.getText().toString();
                                // Only an exactly empty string is rejected; text of spaces alone
                                // passes and is sent as the note.
                                if (remarknote.isEmpty()) {
                                    Dialogs.showAlert(mContext, "Enter Note");
                                    writenoteedit.requestFocus();
                                    writenoteedit.setError("!");
                                } else {
                                    // The progress dialog is shown before the request is built and
                                    // is dismissed in both the response and error listeners.
                                    final CustomProgressDialog pd = new CustomProgressDialog(mContext);
                                    pd.show();
                                    JSONObject object = new JSONObject();
                                    JSONObject object1 = new JSONObject();
                                    try {
                                        // The request body has the form
                                        // {"mod":"MY_VISITOR_NOTE","data_arr":{"society_id","visitor_id","resident_id","remark_note"}},
                                        // with both ids read from shared preferences at submit
                                        // time.
                                        object.put("mod", "MY_VISITOR_NOTE");
                                        object1.put("society_id", GlobalMethods.getFromSharedPreferences(mContext, "societyid"));
                                        object1.put("visitor_id", guelstl.getvisitorid());
                                        object1.put("resident_id", GlobalMethods.getFromSharedPreferences(mContext, "residentId"));
                                        object1.put("remark_note", remarknote);
                                        object.put("data_arr", object1);
                                        // A fresh request queue is created for each submission
                                        // rather than shared across rows.
                                        RequestQueue queue = Volley.newRequestQueue(mContext);
                                        CustomVolleyPostRequest jsonObjectRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://backend.example/sapi/v3/society-visitor", object, new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                pd.dismiss();
                                                try {
                                                    String status = response.optString("status");
                                                    // optString turns a numeric status into text, so
                                                    // both 200 and "200" count as success. On success
                                                    // the activity's list is cleared, its adapter
                                                    // notified and the list reloaded; if mContext is not
                                                    // that activity, the cast throws and the catch below
                                                    // swallows it, leaving the note dialog open.
                                                    if (status.equalsIgnoreCase("200")) {
                                                        ((MyVisitorListActivity) mContext).visiterlist.clear();
                                                        ((MyVisitorListActivity) mContext).viAdapter.notifyDataSetChanged();
                                                        ((MyVisitorListActivity) mContext).guestListingSetDataa("");
                                                        Toast.makeText(mContext, "Added Successfully", Toast.LENGTH_SHORT).show();
                                                        // The note dialog closes only on success; on a
                                                        // server rejection it stays open with the typed
                                                        // text, so the user can retry.
                                                        alertDialog1.dismiss();

                                                    } else {
                                                        String message = response.optString("status_message");
                                                        pd.dismiss();
                                                        Dialogs.showAlert(mContext, message);
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // Volley sends timeouts, network failures and
                                                // non-2xx replies all to this listener, so every one
                                                // of them shows the same no-connection dialog.
                                                Dialogs.showNoConnectionDialog(mContext);
                                                pd.dismiss();
                                            }
                                        });
                                        queue.add(jsonObjectRequest);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }
                            }
                        });

                    }
                });
            }
        } else {
            // Same two-way split as above for a visitor who already has a note; only the label
            // colour differs.
            if (guelstl.getVisitorcheckin().equalsIgnoreCase("")) {
                viewHolder.notetoguardt.setBackgroundColor(mContext.getResources().getColor(R.color.colorgarynew));
                viewHolder.writenote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        
                    }
                });
            } else {
                // colorPrimary on the label marks a visitor who already has a note, unlike the
                // white used when there is none.
                viewHolder.notetoguardt.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
                viewHolder.writenote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        final View dialogueview = View.inflate(mContext, R.layout.writenoteguardialog, null);
                        final android.app.AlertDialog.Builder abuilder = new android.app.AlertDialog.Builder(mContext, R.style.ThemeOverlay_AppCompat_Dialog_Alert);
                        abuilder.setView(dialogueview);
                        final AlertDialog alertDialog1 = abuilder.create();
                        alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        alertDialog1.show();
                        final LinearLayout closesubmit = dialogueview.findViewById(R.id.closesubmit);
                        final AppCompatEditText writenoteedit = dialogueview.findViewById(R.id.writenoteedit);

                        // Prefills the existing note so that submitting replaces it with the
                        // edited text.
                        writenoteedit.setText(guelstl.getVisitornote());

                        // Same submit flow as the no-note branch, with the same body and success
                        // handling; this branch sets no focus listener, so the hint is not
                        // cleared.
                        closesubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String remarknote = writenoteedit.getText().toString();
                                if (remarknote.isEmpty()) {
                                    Dialogs.showAlert(mContext, "Enter Note");
                                    writenoteedit.requestFocus();
                                    writenoteedit.setError("!");
                                } else {
                                    final CustomProgressDialog pd = new CustomProgressDialog(mContext);
                                    pd.show();
                                    JSONObject object = new JSONObject();
                                    JSONObject object1 = new JSONObject();
                                    try {
                                        object.put("mod", "MY_VISITOR_NOTE");
                                        object1.put("society_id", GlobalMethods.getFromSharedPreferences(mContext, "societyid"));
                                        object1.put("visitor_id", guelstl.getvisitorid());
                                        object1.put("resident_id", GlobalMethods.getFromSharedPreferences(mContext, "residentId"));
                                        object1.put("remark_note", remarknote);
                                        object.put("data_arr", object1);
                                        RequestQueue queue = Volley.newRequestQueue(mContext);
                                        CustomVolleyPostRequest jsonObjectRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://backend.example/sapi/v3/society-visitor", object, new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                pd.dismiss();
                                                try {
                                                    String status = response.optString("status");
                                                    if (status.equalsIgnoreCase("200")) {
                                                        ((MyVisitorListActivity) mContext).visiterlist.clear();
                                                        ((MyVisitorListActivity) mContext).viAdapter.notifyDataSetChanged();
                                                        ((MyVisitorListActivity) mContext).guestListingSetDataa("");
                                                        Toast.makeText(mContext, "Added Successfully", Toast.LENGTH_SHORT).show();
                                                        alertDialog1.dismiss();

                                                    } else {
                                                        String message = response.optString("status_message");
                                                        pd.dismiss();
                                                        Dialogs.showAlert(mContext, message);
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Dialogs.showNoConnectionDialog(mContext);
                                                pd.dismiss();
                                            }
                                        });
                                        queue.add(jsonObjectRequest);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }
                            }
                        });

                    }
                });
            }
        }


        // A deny status of "1" shows the denied icon and relabels the action button "Revoke"; any
        // other value, including an empty string, takes the wrong-entry path below.
        if (guelstl.getVisitordenystatus().equalsIgnoreCase("1")){
            viewHolder.deniedicon.setVisibility(View.VISIBLE);
            viewHolder.wrngenrttext.setText("Revoke");

            // The label was set to "Revoke" just above, so this test matches and a tap revokes
            // using the visitor id.
            if (viewHolder.wrngenrttext.getText().toString().equalsIgnoreCase("Revoke")){
                viewHolder.wrongEnteryBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        revokeApi(guelstl.getvisitorid());
                    }
                });
            }else if (viewHolder.wrngenrttext.getText().toString().equalsIgnoreCase("Revoke")){
                viewHolder.wrongEnteryBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        revokeApi(guelstl.getvisitorid());
                    }
                });
            }else {
                viewHolder.wrongEnteryBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final View dialogueview = Dialogs.showActionDialog(mContext, "Wrong Entry", "Do you want to Report it ?");
                        // The action dialog keeps its AlertDialog in the view's tag
                        final AlertDialog alertDialog = (AlertDialog) dialogueview.getTag();
                        dialogueview.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });
                        dialogueview.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                JSONObject object1 = new JSONObject();
                                JSONObject object2 = new JSONObject();
                                try {
                                    object1.put("mod", "DEL_MY_VISITOR");
                                    object2.put("society_id", GlobalMethods.getFromSharedPreferences(mContext, "societyid"));
                                    object2.put("visitor_id", guelstl.getvisitorid());
                                    object2.put("resident_id", GlobalMethods.getFromSharedPreferences(mContext, "residentId"));
                                    object1.put("data_arr", object2);
                                    RequestQueue queue = Volley.newRequestQueue(mContext);
                                    CustomVolleyPostRequest jsonObjectRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://backend.example/sapi/v3/society-visitor", object1, new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            
                                            try {
                                                String status = response.optString("status");
                                                
                                                if (status.equalsIgnoreCase("200")) {
                                                    Toast.makeText(mContext, "Reported Successfully", Toast.LENGTH_SHORT).show();

                                                } else {
                                                    String message = response.optString("status_message");
                                                    
                                                    Dialogs.showAlert(mContext, message);
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();

                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            Dialogs.showNoConnectionDialog(mContext);
                                            
                                        }
                                    });
                                    queue.add(jsonObjectRequest);

                                } catch (Exception e) {
                                    e.printStackTrace();

                                }

                                guestList.remove(i);
                                notifyDataSetChanged();
                                alertDialog.dismiss();
                            }
                        });
                    }
                });

            }
        }else {
            // Not denied: the icon is hidden and the label becomes "Wrong entry", clearing the
            // "Revoke" text a recycled row may carry from an earlier bind.
            viewHolder.deniedicon.setVisibility(View.GONE);
            viewHolder.wrngenrttext.setText("Wrong entry");
            // With the label set to "Wrong entry", neither "Revoke" test matches, so the final
            // branch runs and a tap opens the report confirmation.
            if (viewHolder.wrngenrttext.getText().toString().equalsIgnoreCase("Revoke")){
                viewHolder.wrongEnteryBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        revokeApi(guelstl.getvisitorFlat());
                    }
                });
            }else if (viewHolder.wrngenrttext.getText().toString().equalsIgnoreCase("Revoke")){

                viewHolder.wrongEnteryBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        revokeApi(guelstl.getvisitorid());

                    }
                });
            }else {
                viewHolder.wrongEnteryBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The confirmation is a two-button action dialog; cancel only dismisses
                        // it, and yes sends the report.
                        final View dialogueview = Dialogs.showActionDialog(mContext, "Wrong Entry", "Do you want to Report it ?");
                        final AlertDialog alertDialog = (AlertDialog) dialogueview.getTag();
                        dialogueview.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });
                        // Sends {"mod":"DEL_MY_VISITOR","data_arr":{society_id, visitor_id,
                        // resident_id}}; no progress dialog is shown for this request.
                        dialogueview.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                JSONObject object1 = new JSONObject();
                                JSONObject object2 = new JSONObject();
                                try {
                                    object1.put("mod", "DEL_MY_VISITOR");
                                    object2.put("society_id", GlobalMethods.getFromSharedPreferences(mContext, "societyid"));
                                    object2.put("visitor_id", guelstl.getvisitorid());
                                    object2.put("resident_id", GlobalMethods.getFromSharedPreferences(mContext, "residentId"));
                                    object1.put("data_arr", object2);
                                    RequestQueue queue = Volley.newRequestQueue(mContext);
                                    CustomVolleyPostRequest jsonObjectRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://backend.example/sapi/v3/society-visitor", object1, new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            
                                            try {
                                                String status = response.optString("status");
                                                
                                                if (status.equalsIgnoreCase("200")) {
                                                    Toast.makeText(mContext, "Reported Successfully", Toast.LENGTH_SHORT).show();
                                                    // The row is removed only after the server accepts
                                                    // the report, and its current position is looked up.
                                                    int pos = guestList.indexOf(guelstl);
                                                    // indexOf returns -1 when the record is no longer in
                                                    // the list, for example after a reload replaced it,
                                                    // and in that case nothing is removed.
                                                    if (pos >= 0) {
                                                        guestList.remove(pos);
                                                        notifyDataSetChanged();
                                                    }

                                                } else {
                                                    String message = response.optString("status_message");
                                                    
                                                    Dialogs.showAlert(mContext, message);
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();

                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            Dialogs.showNoConnectionDialog(mContext);
                                            
                                        }
                                    });
                                    // Only the request is queued here; its outcome arrives later
                                    // on the main thread through the listeners above.
                                    queue.add(jsonObjectRequest);

                                } catch (Exception e) {
                                    e.printStackTrace();

                                }

                                // The confirmation closes as soon as the request is queued, before
                                // any reply, so the result reaches the user only as a toast or an
                                // alert.
                                alertDialog.dismiss();
                            }
                        });
                    }
                });
            }
        }


        // The zoom action is wired only when an image URL exists; otherwise an empty listener
        // replaces any listener from a recycled row.
        if (!guelstl.getVisitorimage().equals("")) {
            viewHolder.zoomphoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap builds a new dialog holding a WebView, a shimmer placeholder and an
                    // OK button.
                    final View dialogueview = View.inflate(mContext, R.layout.dailogueforvideoplay, null);
                    android.app.AlertDialog.Builder abuilder = new android.app.AlertDialog.Builder(mContext);
                    abuilder.setView(dialogueview);
                    final AlertDialog a = abuilder.create();
                    a.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    final MaterialButton ok = dialogueview.findViewById(R.id.ok);
                    // The shared field is set before the page starts loading, so onPageFinished
                    // hides the shimmer of this dialog rather than one from an earlier dialog.
                    shimmerFrameLayout = dialogueview.findViewById(R.id.shimmerLayout);
                    final WebView webView = dialogueview.findViewById(R.id.websearch);
                    // Touches outside the dialog do not close it, so it closes through OK or the
                    // back key.
                    a.setCanceledOnTouchOutside(false);
                    // The custom client keeps link navigation inside the WebView and hides the
                    // shimmer once the image page finishes loading.
                    webView.setWebViewClient(new WebViewClientDemo());
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setBuiltInZoomControls(true);
                    // htmlEncode escapes quotes, angle brackets and ampersands, so the URL stays
                    // inside the src attribute; the image is scaled to the dialog's full width
                    // with its aspect ratio kept.
                    webView.loadData("<img src=\"" + TextUtils.htmlEncode(guelstl.getVisitorimage()) + "\" width=100% height=auto >", "text/html", "UTF-8");
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            a.dismiss();
                        }
                    });
                    // The dialog is shown only after its listeners and content are set up, so OK
                    // works from the first frame.
                    a.show();
                }
            });
        } else {
            viewHolder.zoomphoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    /**
     * Sends an APPROVED_VISITOR request for the given id. On success it shows an info dialog whose
     * only button reloads the activity's list; on a server rejection it shows the status_message.
     * The progress dialog is dismissed on every path, including the exceptions caught below.
     */
    public void revokeApi(final String vid) {
        final CustomProgressDialog progressDialog = new CustomProgressDialog(mContext);
        progressDialog.show();
        JSONObject object1 = new JSONObject();
        JSONObject object2 = new JSONObject();
        try {
            // Body shape:
            // {"mod":"APPROVED_VISITOR","data_arr":{"society_id","visitor_id","resident_id"}},
            // with vid used as the visitor_id.
            object1.put("mod", "APPROVED_VISITOR");
            object2.put("society_id", GlobalMethods.getFromSharedPreferences(mContext, "societyid"));
            object2.put("visitor_id", vid);
            object2.put("resident_id", GlobalMethods.getFromSharedPreferences(mContext, "residentId"));
            object1.put("data_arr", object2);
            RequestQueue queue = Volley.newRequestQueue(mContext);
            // Logs the full request body, resident and society ids included, at error level under
            // the tag "TAG".
            Log.e("TAG", "revokeApi: "+object1 );
            CustomVolleyPostRequest jsonObjectRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://backend.example/sapi/v3/society-visitor", object1, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Dismissed first, so the spinner is gone before either the success or the
                    // failure dialog appears.
                    progressDialog.dismiss();
                    
                    try {
                        String status = response.optString("status");
                        if (status.equalsIgnoreCase("200")) {
                            // Reuses the two-button action dialog as a message box: cancel is
                            // hidden, so yes is the only way to close it other than the back key.
                            final View dialogueview = Dialogs.showActionDialog(mContext, "Revoke", "Revoked Successfully");
                            final AlertDialog alertDialog = (AlertDialog) dialogueview.getTag();
                            dialogueview.findViewById(R.id.cancel).setVisibility(View.GONE);
                            dialogueview.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ((MyVisitorListActivity)mContext).visiterlist.clear();
                                    ((MyVisitorListActivity)mContext).viAdapter.notifyDataSetChanged();
                                    ((MyVisitorListActivity)mContext).guestListingSetDataa("");
                                    alertDialog.dismiss();

                                }
                            });
                        } else {
                            String message = response.optString("status_message");
                            Dialogs.showAlert(mContext, message);
                        }

                    } catch (Exception e) {
                        // Also reached when the success branch throws, for example on a failed
                        // cast to MyVisitorListActivity.
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley error, including a non-2xx reply, is reported as a lost
                    // connection.
                    Dialogs.showNoConnectionDialog(mContext);
                    progressDialog.dismiss();
                }
            });
            queue.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when building the JSON body fails; no request is sent, so the spinner must
            // be closed here.
            progressDialog.dismiss();
        }

    }

    /**
     * Reads the current size of the shared list, so removals made through guestList show up after
     * the next notify call.
     */
    @Override
    public int getItemCount() {
        return guestList.size();
    }

    /**
     * Looks up each row's child views once, when the row is inflated, so every bind reuses the
     * stored references instead of searching the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView vName, addressVisiting, vVehicle, vMobile;
        public TextView visitingFrom, typeOfVisitor, hostName, frequency, time;
        private Button checkIn, checkOut;
        private RelativeLayout zoomphoto;
        private SimpleDraweeView visitor_image;
        public LinearLayout maincardvisiter;
        public CardView mainviewn;
        private ImageView imageViewvich;
        private Chip typeOfVisitornew;
        View viewpattigreen;
        private ShimmerFrameLayout visitor_imageShimer;
        private LinearLayout writenote, wrongEnteryBtn;
        public AppCompatImageView callNumber;
        private ImageView calluser,visitordelete,deniedicon;
        private TextView wrngenrttext,notetoguardt;

        /**
         * The ids must exist in myvisitorlistlayout; a missing id leaves the field null, and most
         * binds would then fail on it, except the image, which is null-checked.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.vName = (TextView) itemView.findViewById(R.id.vName);
            this.addressVisiting = (TextView) itemView.findViewById(R.id.addressVisiting);
            this.vVehicle = (TextView) itemView.findViewById(R.id.vVehicle);
            this.vMobile = (TextView) itemView.findViewById(R.id.vmobile);
            maincardvisiter = (LinearLayout) itemView.findViewById(R.id.parent);
            mainviewn = (CardView) itemView.findViewById(R.id.mainviewn);
            this.imageViewvich = itemView.findViewById(R.id.visvVehicle);
            this.visitor_image = itemView.findViewById(R.id.visitor_image);
            this.visitingFrom = (TextView) itemView.findViewById(R.id.visitingFrom);
            this.typeOfVisitor = (TextView) itemView.findViewById(R.id.typeOfVisitor);
            this.hostName = (TextView) itemView.findViewById(R.id.hostName);
            this.frequency = (TextView) itemView.findViewById(R.id.frequency);
            this.time = (TextView) itemView.findViewById(R.id.time);
            this.checkIn = (Button) itemView.findViewById(R.id.checkIn);
            this.checkOut = (Button) itemView.findViewById(R.id.checkOut);
            zoomphoto = (RelativeLayout) itemView.findViewById(R.id.zoomphoto);
            typeOfVisitornew = (Chip) itemView.findViewById(R.id.typeOfVisitornew);
            viewpattigreen = (View) itemView.findViewById(R.id.viewpattigreen);
            writenote = itemView.findViewById(R.id.writenote);
            visitor_imageShimer = itemView.findViewById(R.id.visitor_imageShimer);
            wrongEnteryBtn = itemView.findViewById(R.id.wrongEnteryBtn);
            calluser = itemView.findViewById(R.id.calluser);
            notetoguardt = itemView.findViewById(R.id.notetoguardt);
            deniedicon = itemView.findViewById(R.id.deniedicon);
            wrngenrttext = itemView.findViewById(R.id.wrngenrttext);

        }
    }

    /**
     * Keeps any link navigation inside the same WebView and hides the shared shimmer once a page
     * has loaded.
     */
    private class WebViewClientDemo extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps navigation in this WebView instead of
            // handing it to an external browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides whichever shimmer the field currently holds, which is the one set when the
            // most recent zoom dialog opened.
            shimmerFrameLayout.setVisibility(View.GONE);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only delegates to the default; no loading state is shown here, since the shimmer is
            // already visible from the layout.
            super.onPageStarted(view, url, favicon);
        }
    }
}
