/*
 * Lists pending member requests, one row each, showing name, mobile, tower name, resident type and
 * request date; a row's approve or deny button acts on that request. Both actions refresh the
 * society and resident ids from shared preferences and show a progress dialog. They then POST a
 * JSON body through Volley, with mod MEMBER_REQUEST_APPROVED or MEMBER_REQUEST_DENY and the row's
 * member id as request_id. When the body's status is "200", the adapter calls back into its
 * context, which must be a MemberRequestApproval activity. It clears that activity's list,
 * notifies its adapter and calls oldHistoryData to reload. Tenant rows also show an icon that
 * opens a dialog with the owner's name and mobile, and both mobile fields open the dialer.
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
import in.shopview.smartsavana.activities.MemberRequestApproval;
import in.shopview.smartsavana.models.MemberRequestDataModel;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberRequestAdapter extends RecyclerView.Adapter<MemberRequestAdapter.ViewHolder> {
    private Context mContext;
    private List<MemberRequestDataModel> memberRequestDataModels;
    /**
     * Refreshed from shared preferences on every approve or deny call. Only societyid and
     * residentId go into the request body.
     */
    String societyName,Customer_Id,societyid,residentId;


    public MemberRequestAdapter(Context mContext, List<MemberRequestDataModel> memberRequestDataModels) {
        this.mContext = mContext;
        this.memberRequestDataModels = memberRequestDataModels;
    }

    @Override
    public MemberRequestAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.memberrequestlayout, parent, false);
        return new MemberRequestAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MemberRequestAdapter.ViewHolder holder, final int position) {
        // The position indexes the list directly, so the list must agree with the last notify
        // call.
        final MemberRequestDataModel memberRequestDataModel = memberRequestDataModels.get(position);
        holder.membername.setText(memberRequestDataModel.getMembername());
        holder.memberreqmobile.setText(memberRequestDataModel.getMembermobile());
        holder.addressmember.setText(memberRequestDataModel.getMembertowername());
        holder.membertype.setText(memberRequestDataModel.getMemberresidenttype());
        holder.requesttime.setText(memberRequestDataModel.getMemberrequestdate());

        holder.memberreqmobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed. The "tel:" prefix makes the string a phone URI.
                Intent in = new Intent(Intent.ACTION_DIAL);
                in.setData(Uri.parse("tel:" + memberRequestDataModel.getMembermobile()));
                mContext.startActivity(in);
            }
        });

        // "Tenant", "TENANT" and "tenant" all show the owner icon; any other type hides it with
        // GONE so it takes no space. The type must be non-null, and both branches are set because
        // holders are recycled.
        if(memberRequestDataModel.getMemberresidenttype().toLowerCase().equalsIgnoreCase("tenant")){
            holder.iconowner.setVisibility(View.VISIBLE);
        }else {
            holder.iconowner.setVisibility(View.GONE);
        }

        holder.requestapprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's getMemberid value is what the server receives as request_id.
                approveMemberReq(memberRequestDataModel.getMemberid());


            }
        });

        holder.requestdeny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                denyMemberReq(memberRequestDataModel.getMemberid());

            }
        });

        // Reuses the complaint description layout for owner details. It relabels two fields, hides
        // sections one and remarkview, and fills the rest from the row's owner data.
        holder.iconowner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = View.inflate(v.getContext(), R.layout.complaintdescriptiondialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setView(view);
                final AlertDialog alertDialog = builder.create();
                // A transparent window background lets the layout's own rounded or shaped
                // background show; getWindow() is non-null once create() has run.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                alertDialog.show();
                // Lookups on the inflated view work even after show(), because that view is
                // already the dialog's content.
                TextView descr = (TextView) view.findViewById(R.id.descr);

                TextView compaddress = (TextView) view.findViewById(R.id.compaddress);
                TextView datetime = (TextView) view.findViewById(R.id.datetime);
                TextView ownername = (TextView) view.findViewById(R.id.ownername);
                TextView mobileoner = (TextView) view.findViewById(R.id.mobileoner);

                mobileoner.setText("Owner Mobile");
                ownername.setText("Owner Name");
                LinearLayout one = (LinearLayout) view.findViewById(R.id.one);
                one.setVisibility(View.GONE);
                LinearLayout remarkview = (LinearLayout) view.findViewById(R.id.remarkview);
                remarkview.setVisibility(View.GONE);
                LinearLayout two = (LinearLayout) view.findViewById(R.id.two);

                LinearLayout three = (LinearLayout) view.findViewById(R.id.three);



                // Tapping row three dials the owner's mobile, not the member's.
                three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(Intent.ACTION_DIAL);
                        in.setData(Uri.parse("tel:" + memberRequestDataModel.getMemberrequestownermobile()));
                        mContext.startActivity(in);
                    }
                });

                // descr holds the owner's mobile and compaddress the owner's name, matching the
                // relabeled captions set above.
                descr.setText(memberRequestDataModel.getMemberrequestownermobile());
                compaddress.setText(memberRequestDataModel.getMemberrequestowner());

                view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        alertDialog.dismiss();
                    }
                });

            }
        });



    }



    /**
     * Sends the approval for one request. The result is reported by toast, and on success the
     * activity's list is reloaded.
     */
    public void approveMemberReq(String requestId) {
        societyName = GlobalMethods.getFromSharedPreferences(mContext, "societyName");
        societyid=GlobalMethods.getFromSharedPreferences(mContext,"societyid");
        residentId=GlobalMethods.getFromSharedPreferences(mContext,"residentId");
        Customer_Id = GlobalMethods.getCustomerField(mContext, User.CUSTOMER_ID);
        final JSONObject jsonObject = new JSONObject();
        JSONObject data_arr = new JSONObject();

        try {
            // A new progress dialog is built per call, so overlapping taps each get their own
            // dialog.
            CustomProgressDialog progressDialog = new CustomProgressDialog(mContext);

            // Example body:
            // {"mod":"MEMBER_REQUEST_APPROVED","data_arr":{"society_id":..,"resident_id":..,"request_id":<member
            // id>}}.
            jsonObject.put("mod", "MEMBER_REQUEST_APPROVED");
            data_arr.put("society_id", societyid);
            data_arr.put("resident_id", residentId);
            data_arr.put("request_id", requestId);
            jsonObject.put("data_arr", data_arr);

            // Logs the request body and endpoint at error level under the tag "TAG".
            Log.e("TAG", "deleteVehicle: " + jsonObject + "https://api.societyhub.example/sapi/v3/society-member");
            // A new Volley queue is created per call rather than shared.
            RequestQueue requestQueue = Volley.newRequestQueue(mContext);
            // The progress dialog is shown before queueing and is dismissed on any response status
            // or on a Volley error. An exception in the outer handler leaves
            // it showing.
            progressDialog.show();
            CustomVolleyPostRequest jsonObjectRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://api.societyhub.example/sapi/v3/society-member",
                    jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    Log.e("TAG", "deleteVehicle: " + response);
                    try {
                        String status = response.optString("status");

                        // This is the status field inside the JSON body, not the HTTP code.
                        // optString turns a number into text, so {"status":200} passes, while
                        // {"status":400} or a missing field (giving "") takes the failure branch.
                        if (status.equalsIgnoreCase("200")) {

                            // If "data" is absent, optJSONObject returns null and the chained call
                            // throws. The outer catch then ends the handler before any toast or
                            // dismiss.
                            JSONArray restPaySocieties = response.optJSONObject("data").optJSONArray("success");

                            try {
                                // The toast comes first. The casts then require mContext to be a
                                // MemberRequestApproval; if it is not, the ClassCastException is
                                // caught just below and the reload is skipped. Clearing the list
                                // before notifying lets the view empty itself before
                                // oldHistoryData loads fresh rows.
                                Toast.makeText(mContext, "Successfully Approved", Toast.LENGTH_SHORT).show();

                                ((MemberRequestApproval)mContext).memberRequestDataModels.clear();
                                ((MemberRequestApproval)mContext).adAdapter.notifyDataSetChanged();
                                ((MemberRequestApproval)mContext).oldHistoryData();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Placed after the inner try, so the dialog closes whether or not the
                            // activity refresh succeeded.
                            progressDialog.dismiss();

                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(mContext, "Request failed", Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception e) {

                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or parse failure only closes the dialog; no message is shown to
                    // the user.
                    progressDialog.dismiss();
                }
            });
            // Queueing is asynchronous, so this method returns before either listener runs.
            requestQueue.add(jsonObjectRequest);

        } catch (Exception e) {
        }
    }


    /**
     * Mirrors approveMemberReq step for step; only the mod value and the success toast differ. The
     * memberId argument is sent as request_id.
     */
    public void denyMemberReq(String memberId) {
        societyName = GlobalMethods.getFromSharedPreferences(mContext, "societyName");
        societyid=GlobalMethods.getFromSharedPreferences(mContext,"societyid");
        residentId=GlobalMethods.getFromSharedPreferences(mContext,"residentId");
        Customer_Id = GlobalMethods.getCustomerField(mContext, User.CUSTOMER_ID);
        final JSONObject jsonObject = new JSONObject();
        JSONObject data_arr = new JSONObject();

        try {
            CustomProgressDialog progressDialog = new CustomProgressDialog(mContext);

            jsonObject.put("mod", "MEMBER_REQUEST_DENY");
            data_arr.put("society_id", societyid);
            data_arr.put("resident_id", residentId);
            data_arr.put("request_id", memberId);
            jsonObject.put("data_arr", data_arr);

            Log.e("TAG", "deleteVehicle: " + jsonObject + "https://api.societyhub.example/sapi/v3/society-member");
            RequestQueue requestQueue = Volley.newRequestQueue(mContext);
            // The dialog is shown before queueing, as in approve, and closed by either listener.
            progressDialog.show();
            CustomVolleyPostRequest jsonObjectRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://api.societyhub.example/sapi/v3/society-member",
                    jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    Log.e("TAG", "deleteVehicle: " + response);
                    try {
                        String status = response.optString("status");

                        // Same rule as approve: success only when the body's status reads "200".
                        if (status.equalsIgnoreCase("200")) {

                            JSONArray restPaySocieties = response.optJSONObject("data").optJSONArray("success");

                            try {
                                Toast.makeText(mContext, "Successfully Deny", Toast.LENGTH_SHORT).show();

                                ((MemberRequestApproval)mContext).memberRequestDataModels.clear();
                                ((MemberRequestApproval)mContext).adAdapter.notifyDataSetChanged();
                                ((MemberRequestApproval)mContext).oldHistoryData();


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            progressDialog.dismiss();

                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(mContext, "Request failed", Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception e) {

                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A Volley error only dismisses the dialog.
                    progressDialog.dismiss();
                }
            });
            requestQueue.add(jsonObjectRequest);

        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        // Returns the size of the list given to the constructor, which must not be null.
        return memberRequestDataModels.size();
    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView membername;
        private TextView membertype;
        private TextView addressmember;
        private TextView memberreqmobile;

        private LinearLayout requestdeny;
        private LinearLayout requestapprove;
        private ImageView iconowner;
        private TextView requesttime;




        public ViewHolder(View itemView) {
            super(itemView);
            membername = (TextView) itemView.findViewById(R.id.membername);
            membertype = (TextView) itemView.findViewById(R.id.membertype);
            addressmember = (TextView) itemView.findViewById(R.id.addressmember);
            memberreqmobile = (TextView) itemView.findViewById(R.id.memberreqmobile);

            requestdeny = (LinearLayout) itemView.findViewById(R.id.requestdeny);
            requestapprove = (LinearLayout) itemView.findViewById(R.id.requestapprove);
            iconowner = (ImageView) itemView.findViewById(R.id.iconowner);
            requesttime = (TextView) itemView.findViewById(R.id.requesttime);


        }
    }
}
