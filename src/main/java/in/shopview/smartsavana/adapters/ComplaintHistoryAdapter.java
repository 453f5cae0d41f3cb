/*
 * Shows a resident's complaints as cards and lets the user open details or cancel one.
 * onCreateViewHolder inflates each card, and onBindViewHolder fills it from the
 * ComplaintHistoryModel at that position, greys out some statuses and wires three taps. A tap on
 * the status text opens a short detail dialog. A tap on the card opens a fuller dialog with the
 * remark and a horizontal photo strip fed to ComplaintHistoryImageAdapter. A tap on the cancel
 * icon calls cancleComplaint, which posts a cancellation through Volley and shows a progress
 * dialog until a response or error arrives.
 */
package in.shopview.smartsavana.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.ComplaintHistoryImgModel;
import in.shopview.smartsavana.models.ComplaintHistoryModel;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintHistoryAdapter extends RecyclerView.Adapter<ComplaintHistoryAdapter.ViewHolder> {

    private List<ComplaintHistoryModel> complaintHistory;
    private Context mContext;
    private String residentId, Customer_Id;
    /**
     * Society id and name are read again from shared preferences on each cancel; only societyid is
     * put into the request body.
     */
    private String societyid;
    private String addressid;
    private String societyName;
    private String fulladdress;

    /**
     * Only number, type, status, datetime, parent layout, card, remark and cancel icons are looked
     * up; the other fields stay null and must not be dereferenced.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public CardView maincard;
        private ImageView remarkinfo;
        public RelativeLayout mainLayout, viewBackground, viewForeground;
        public AppCompatTextView complaint_Number, complaint_Type, complaint_Status;
        public TextView datetime;
        public ImageView collAps, cancleComplaint, arrowExpand;
        public LinearLayout dataAll;
        public AppCompatTextView complaint_Description, complaint_Address, complaint_Time;

        public ViewHolder(View view) {

            super(view);
            complaint_Number = view.findViewById(R.id.complaintNumber);
            complaint_Type = view.findViewById(R.id.complaintType);
            complaint_Status = view.findViewById(R.id.complaintStatus);
            datetime = view.findViewById(R.id.datetime);
            mainLayout = view.findViewById(R.id.parent);
            maincard = view.findViewById(R.id.maincard);
            remarkinfo = view.findViewById(R.id.remarkinfo);
            cancleComplaint = view.findViewById(R.id.cancleComplaint);

        }
    }

    /**
     * The list is held by reference, not copied, so the caller's list is what is shown. The
     * context is reused for the image adapter and by cancleComplaint for preferences, the request
     * queue and the progress dialog.
     */
    public ComplaintHistoryAdapter(Context mContext, List<ComplaintHistoryModel> complaintHistoryList) {

        this.mContext = mContext;
        this.complaintHistory = complaintHistoryList;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.complaintcardview, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // getItemCount returns this list's size, so position is always in range here.
        final ComplaintHistoryModel complaintlist = complaintHistory.get(position);

        holder.complaint_Number.setText(complaintlist.getComplaintNumber());
        holder.complaint_Type.setText(complaintlist.getComplaintType());
        holder.complaint_Status.setText(complaintlist.getComplaintStatus());

        holder.datetime.setText(complaintlist.getComplaintTime());

        // Status codes arrive as strings: "3" and "4" give a grey row (#c6c6c6), and any other
        // code, unknown ones included, gives white. The white branch is needed because holders are
        // recycled, so a grey row reused for an open complaint must be reset.
        if (complaintlist.getComplainstatuscode().equalsIgnoreCase("3")) {
            holder.mainLayout.setBackgroundColor(Color.parseColor("#c6c6c6"));
        } else if (complaintlist.getComplainstatuscode().equalsIgnoreCase("4")) {
            holder.mainLayout.setBackgroundColor(Color.parseColor("#c6c6c6"));
        } else {
            holder.mainLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        // An empty remark hides the info icon. Both states are set again on every bind for
        // recycled holders, and a null remark would throw here.
        if(!complaintlist.getComplainremark().equalsIgnoreCase("")){
            holder.remarkinfo.setVisibility(View.VISIBLE);
        }else{
            holder.remarkinfo.setVisibility(View.GONE);
        }

        // complaintlist is captured for this bind, so the listener sends the id of the complaint
        // this holder currently shows.
        holder.cancleComplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancleComplaint(complaintlist.getComplaintId());
            }
        });

        // The short dialog shows only the description, address and time, with no remark or photos.
        holder.complaint_Status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String descr = complaintlist.getComplaintDescription();
                String address = complaintlist.getComplaintAddress();
                String datetime = complaintlist.getComplaintTime();

                View decorView = View.inflate(view.getContext(), R.layout.complaintdescriptiondialog, null);

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(view.getContext());
                dialogBuilder.setView(decorView);

                final AlertDialog alertDialog = dialogBuilder.create();
                // getWindow is available once create() has run. The transparent backdrop leaves
                // only the inflated layout visible.
                alertDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();

                // These are looked up on decorView, the view handed to the builder, so they
                // resolve even though show has already run.
                TextView descriptiontextview = decorView.findViewById(R.id.descr);
                TextView compaddress = decorView.findViewById(R.id.compaddress);
                TextView datetimecTextView = decorView.findViewById(R.id.datetime);

                descriptiontextview.setText(descr);
                compaddress.setText(address);
                datetimecTextView.setText(datetime);

                decorView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
            }
        });

        // The fuller dialog adds the remark block and the photo strip to the same description,
        // address and time.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String descr = complaintlist.getComplaintDescription();
                String address = complaintlist.getComplaintAddress();
                String datetime = complaintlist.getComplaintTime();

                View decorView = View.inflate(view.getContext(), R.layout.complaintdescriptiondialog, null);

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(view.getContext());
                dialogBuilder.setView(decorView);

                final AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();

                TextView descriptiontextview = decorView.findViewById(R.id.descr);
                TextView remark = decorView.findViewById(R.id.remarktextview);
                LinearLayout remarkview = decorView.findViewById(R.id.remarkview);
                TextView compaddress = decorView.findViewById(R.id.compaddress);
                TextView datetimecTextView = decorView.findViewById(R.id.datetime);

                RecyclerView recyclerViewPhotos = decorView.findViewById(R.id.recyclervimg);

                // Each dialog gets a fresh list and adapter. Rows are appended below, and every
                // append is followed by notifyDataSetChanged so the strip redraws.
                final ArrayList<ComplaintHistoryImgModel> upComingServiceDataModels = new ArrayList<>();
                final ComplaintHistoryImageAdapter imageAdapter = new ComplaintHistoryImageAdapter(mContext, upComingServiceDataModels);
                recyclerViewPhotos.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                recyclerViewPhotos.setItemAnimator(new DefaultItemAnimator());
                recyclerViewPhotos.setAdapter(imageAdapter);

                // getImageart is a JSON array whose text form is "[]" only when it is empty. An
                // empty array hides the strip, and any other array shows one thumbnail per entry;
                // for example, two URLs give two rows.
                if (!complaintlist.getImageart().toString().equalsIgnoreCase("[]")){
                    recyclerViewPhotos.setVisibility(View.VISIBLE);

                    for (int i = 0; i < complaintlist.getImageart().length(); i++){
                        ComplaintHistoryImgModel pushNotifications = new ComplaintHistoryImgModel();
                        // An entry that cannot be read as a string is logged, and its model is
                        // still added with no URL set.
                        try {
                            pushNotifications.setComplaintimgeurl(complaintlist.getImageart().getString(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (!upComingServiceDataModels.contains(upComingServiceDataModels)) {
                            upComingServiceDataModels.add(pushNotifications);
                            imageAdapter.notifyDataSetChanged();
                        }
                    }
                }else{
                    recyclerViewPhotos.setVisibility(View.GONE);
                }

                descriptiontextview.setText(descr);
                compaddress.setText(address);

                // A non-empty remark is rendered as HTML, so any markup in it shows as formatting
                // rather than as tags. An empty remark hides the whole remark block.
                if(complaintlist.getComplainremark().equalsIgnoreCase("")){
                    remarkview.setVisibility(View.GONE);
                }else{
                    remarkview.setVisibility(View.VISIBLE);
                    remark.setText(Html.fromHtml(complaintlist.getComplainremark()));
                }

                datetimecTextView.setText(datetime);

                decorView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

            }
        });
    }


    @Override
    public int getItemCount() {
        return complaintHistory.size();
    }

    /**
     * Sends a cancellation for the given complaint id. The body is
     * {"mod":"COMPLAINT_CANCELLED","data_arr":{"society_id":<stored id>,"complaint_id":<id>}}.
     * Because the society is read on every call, a change to the stored society is picked up
     * without rebuilding the adapter.
     */
    public void cancleComplaint(String complaintnum){

        societyName = GlobalMethods.getFromSharedPreferences(mContext, "societyName");
        societyid = GlobalMethods.getFromSharedPreferences(mContext, "societyid");
        Customer_Id = GlobalMethods.getCustomerField(mContext, User.CUSTOMER_ID);
        JSONObject params = new JSONObject();
        JSONObject dataParam = new JSONObject();
        try {
            // The dialog is created before the puts but shown only after them, so a failure while
            // building the body leaves no dialog on screen and sends no request.
            final CustomProgressDialog progressDialog = new CustomProgressDialog(mContext);
            params.put("mod", "COMPLAINT_CANCELLED");
            dataParam.put("society_id", societyid);
            dataParam.put("complaint_id", complaintnum);

            params.put("data_arr", dataParam);

            // A new queue is created on each call. Nothing is sent until the request is added at
            // the end.
            RequestQueue queue = Volley.newRequestQueue(mContext);

            // The dialog is shown before the request is queued. It is dismissed in both the
            // success and error callbacks, so neither outcome leaves it open.
            progressDialog.show();

            String URL = "https://complaints.example/sapi/v3/complaint";

            CustomVolleyPostRequest jsonObjectRequest =  new CustomVolleyPostRequest(Request.Method.POST, URL, params, new Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response)
                {

                    try {

                        // The dialog is dismissed whatever the status, and also when this block
                        // throws.
                        if(response.optString("status").equalsIgnoreCase("200")){

                            response.optJSONObject("data").optJSONArray("success");

                        }

                    }

                    catch (Exception e) {

                    }

                    finally {
                        progressDialog.dismiss();
                    }

                }

            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    progressDialog.dismiss();

                }

            });

            // Volley delivers the response or error callback on the main thread, where the dialog
            // is dismissed.
            queue.add(jsonObjectRequest);

        }

        catch (Exception e) {

        }

    }

}
