/*
 * Binds a list of guest-pass records to cards and handles the actions on each card: showing the
 * pass as a QR dialog, renewing or editing it through the AddGuestPass screen, and deleting it on
 * the server. Renew, edit and delete each go through a confirmation dialog from
 * Dialogs.showActionDialog first, while viewing opens the pass dialog directly. The pass dialog
 * can be captured as an image and sent through the system share chooser. After a successful
 * delete, if the adapter's context is an AddedGuestPass, the adapter clears that screen's list and
 * calls its oldHistoryData.
 */
package in.shopview.smartsavana.adapters;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.button.MaterialButton;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.AddGuestPass;
import in.shopview.smartsavana.activities.AddedGuestPass;
import in.shopview.smartsavana.models.AddedGuestPassModel;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.List;

import org.json.JSONObject;

public class AddGuestPassListAdapter extends RecyclerView.Adapter<AddGuestPassListAdapter.ViewHolder> {

    /**
     * Held as passed in, and getItemCount and onBindViewHolder read it directly. Changes the
     * caller makes to this list appear after a notify call.
     */
    private List<AddedGuestPassModel> addedGuestPassModels;
    /**
     * Used to inflate dialogs, show toasts, start activities and build the request queue. After a
     * delete it is also checked against AddedGuestPass.
     */
    private Context mContext;
    /**
     * deleteGuest fills these fields from shared preferences and the stored customer record each
     * time it runs.
     */
    private String fulladdress,Customer_Id,addressid,residentId,societyid,societyName;

    public AddGuestPassListAdapter(Context mContext, List<AddedGuestPassModel> addedGuestPassModels) {
        this.mContext = mContext;
        this.addedGuestPassModels = addedGuestPassModels;
    }

    /**
     * Every row uses the same card layout. It is inflated with attachToRoot false because
     * RecyclerView adds the view itself.
     */
    @NonNull
    @Override
    public AddGuestPassListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.addguestpasscardview,parent,false);
        return new AddGuestPassListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AddGuestPassListAdapter.ViewHolder holder, final int position) {

        // The click listeners below capture this final item, and every bind replaces all three of
        // them. A recycled card therefore never acts on the pass it showed before.
        final AddedGuestPassModel guestlist = addedGuestPassModels.get(position);
        holder.guestname.setText(guestlist.getGuestname());
        holder.guestmobile.setText(guestlist.getGuestmobile());
        holder.visitdate.setText(guestlist.getGuestdate());
        holder.passstatustext.setText(guestlist.getGueststatusofpass());
        holder.viewpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pass status text goes in as the last argument, and showPassids uses it to
                // decide whether the share button is shown.
                showPassids(guestlist.getGuestidnumber(),guestlist.getGuestname(),guestlist.getResidentaddress(),guestlist.getGuestdate(),guestlist.getGuestfromaddress(),guestlist.getGueststatusofpass());
            }
        });

        // Status codes "1" and "2" both label the action Renew and open AddGuestPass with
        // detailfor "renew". Any other code, including an empty string, labels it Edit and opens
        // the same screen with "edit". The comparison ignores case.
        if(guestlist.getGuestpassstatuscode().equalsIgnoreCase("1")){
            holder.editoption.setVisibility(View.VISIBLE);
            holder.editoption.setText("Renew");
            holder.editoption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View alertDialog = Dialogs.showActionDialog(mContext, "Confirmation","Are you sure to Renew !");
                    // showActionDialog returns the dialog's content view with the AlertDialog
                    // stored in its tag. That tag is how the Cancel and Yes buttons can dismiss
                    // it.
                    final android.app.AlertDialog confirmDlg = (android.app.AlertDialog) alertDialog.getTag();
                    alertDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            confirmDlg.dismiss();
                        }
                    });
                    alertDialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Copies this pass's name, mobile, origin address and purpose into
                            // extras for AddGuestPass, with detailfor set to "renew" and passid
                            // holding the pass id.
                            Intent intent = new Intent(mContext, AddGuestPass.class);
                            intent.putExtra("guestname", guestlist.getGuestname());
                            intent.putExtra("guestmobile", guestlist.getGuestmobile());
                            intent.putExtra("fromaddress", guestlist.getGuestfromaddress());
                            intent.putExtra("guestpurpose", guestlist.getGuestpurpose());
                            intent.putExtra("detailfor", "renew");
                            intent.putExtra("passid", guestlist.getGuestid());
                            // NEW_TASK is set because mContext is only known to be a Context, and
                            // starting an activity from a non-Activity context requires this flag.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                            confirmDlg.dismiss();
                        }

                    });
                }

                       });
        }else if(guestlist.getGuestpassstatuscode().equalsIgnoreCase("2")){
            holder.editoption.setVisibility(View.VISIBLE);
            holder.editoption.setText("Renew");
            holder.editoption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View alertDialog = Dialogs.showActionDialog(mContext, "Confirmation","Are you sure to Renew !");
                    final android.app.AlertDialog confirmDlg = (android.app.AlertDialog) alertDialog.getTag();
                    alertDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            confirmDlg.dismiss();
                        }
                    });
                    alertDialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Builds the same intent as the status "1" branch.
                            Intent intent = new Intent(mContext, AddGuestPass.class);
                            intent.putExtra("guestname", guestlist.getGuestname());
                            intent.putExtra("guestmobile", guestlist.getGuestmobile());
                            intent.putExtra("fromaddress", guestlist.getGuestfromaddress());
                            intent.putExtra("guestpurpose", guestlist.getGuestpurpose());
                            intent.putExtra("detailfor", "renew");
                            intent.putExtra("passid", guestlist.getGuestid());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                            confirmDlg.dismiss();
                        }

                    });
                }

            });
        }else{
            holder.editoption.setVisibility(View.VISIBLE);
            holder.editoption.setText("Edit");
            holder.editoption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View alertDialog = Dialogs.showActionDialog(mContext, "Confirmation","Are you sure to Edit !");
                    final android.app.AlertDialog confirmDlg = (android.app.AlertDialog) alertDialog.getTag();
                    alertDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            confirmDlg.dismiss();
                        }
                    });
                    alertDialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Identical to the renew intents except that detailfor is "edit".
                            Intent intent = new Intent(mContext, AddGuestPass.class);
                            intent.putExtra("guestname", guestlist.getGuestname());
                            intent.putExtra("guestmobile", guestlist.getGuestmobile());
                            intent.putExtra("fromaddress", guestlist.getGuestfromaddress());
                            intent.putExtra("guestpurpose", guestlist.getGuestpurpose());
                            intent.putExtra("detailfor", "edit");
                            intent.putExtra("passid", guestlist.getGuestid());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                            confirmDlg.dismiss();
                        }

                    });
                }

            });

        }

        holder.deleteicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View alertDialog = Dialogs.showActionDialog(mContext, "Delete Confirmation","Are you sure to Remove !");
                final android.app.AlertDialog confirmDlg = (android.app.AlertDialog) alertDialog.getTag();
                alertDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        confirmDlg.dismiss();
                    }
                });
                alertDialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // deleteGuest only queues the request, so the confirmation dialog closes
                        // at once while the delete runs in the background.
                        deleteGuest(guestlist.getGuestid());
                        confirmDlg.dismiss();

                    }

                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return addedGuestPassModels.size();
    }

    /**
     * Always returns the default type, so all rows share one ViewHolder kind and one layout.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Looks up the card's views once per inflated card, so binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView guestname;
        private TextView guestmobile;
        private TextView visitdate,passstatustext,requesttagtext,editoption;
        private LinearLayout viewpass,deleteicon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            guestname = (TextView) itemView.findViewById(R.id.guestname);
            guestmobile = (TextView) itemView.findViewById(R.id.guestmobile);
            visitdate  =(TextView) itemView.findViewById(R.id.visitdate);
            viewpass = (LinearLayout)itemView.findViewById(R.id.viewpass);
            deleteicon = (LinearLayout) itemView.findViewById(R.id.deleteicon);
            passstatustext = (TextView)itemView.findViewById(R.id.passstatustext);
            requesttagtext = (TextView)itemView.findViewById(R.id.requesttagtext);
            editoption = (TextView)itemView.findViewById(R.id.editoption);
        }
    }

    /**
     * Builds a dialog with a transparent window background showing the guest name, flat address,
     * visit date and pass id, with the pass id also encoded as a QR code. The share button is
     * hidden for passes marked visited or expired. Pressing it captures the whole dialog view as
     * an image, shares it and closes the dialog.
     */
    public void showPassids(String id,String gname,String residentaddress,String visitingdate,String visitorfrom,String share){
        View dialogView = View.inflate(mContext, R.layout.showguestpass, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.ThemeOverlay_AppCompat_Dialog_Alert);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        // Clearing the window background leaves only the layout's own drawing visible around the
        // content.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        final MaterialButton ok = (MaterialButton)dialogView.findViewById(R.id.ok);
        final TextView guestname = (TextView)dialogView.findViewById(R.id.guestname);
        final TextView date = (TextView)dialogView.findViewById(R.id.date);
        final TextView residentaddress1 = (TextView)dialogView.findViewById(R.id.residentaddress);
        final TextView passid = (TextView)dialogView.findViewById(R.id.passid);
        final ImageView qrcode = (ImageView) dialogView.findViewById(R.id.qrcode);
        LinearLayout viewLine = (LinearLayout)dialogView.findViewById(R.id.shopviewlogview);

        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        guestname.setText(gname);
        residentaddress1.setText("Flat: "+residentaddress);
        passid.setText(id);
        date.setText("Valid For " + visitingdate);
        // The QR size is the shorter screen side in pixels. On a 1080×1920 display that is 1080,
        // and multiplying by 4 then dividing by 4 keeps it at 1080.
        Display display = manager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        int smallerDimension = width < height ? width : height;
        smallerDimension = smallerDimension * 4 / 4;
        // The encoder gets only the pass id, so scanning the code yields that id as plain text.
        QRGEncoder qrgEncoder = new QRGEncoder(id,null, QRGContents.Type.TEXT,smallerDimension);
        qrgEncoder.setColorBlack(Color.BLACK);
        // Light modules are transparent, so the QR code sits directly on the dialog's background.
        qrgEncoder.setColorWhite(Color.TRANSPARENT);
        try {
            // If encoding throws, the trace is logged and the image view keeps whatever its layout
            // set.
            qrcode.setImageBitmap(qrgEncoder.getBitmap());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The check ignores case: "Guest Visited" and "Pass Expired" hide the share button, and
        // every other status shows it.
        if(share.equalsIgnoreCase("Guest Visited")){
            ok.setVisibility(View.GONE);
        }else if(share.equalsIgnoreCase("Pass Expired")){
            ok.setVisibility(View.GONE);
        }else{
            ok.setVisibility(View.VISIBLE);
        }
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The button is hidden, the dialog view is captured and shared, and only then is
                // the dialog dismissed. The view is therefore still attached when it is drawn to a
                // bitmap.
                ok.setVisibility(View.GONE);
                shareImageToOther(dialogView,"");
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Sends a DELETE_GUEST_PASS request for the given pass id, scoped by the society and resident
     * ids saved in shared preferences. The body takes the form {"mod": "DELETE_GUEST_PASS",
     * "data_arr": {"society_id", "resident_id", "guest_pass_id"}}. A new Volley queue is created
     * on each call.
     */
    public void deleteGuest(final String vclid){
        // These values are re-read on every call, so a change to the stored society or resident
        // takes effect on the next delete.
        societyName =  GlobalMethods.getFromSharedPreferences(mContext, "societyName");
        societyid =  GlobalMethods.getFromSharedPreferences(mContext, "societyid");
        residentId =  GlobalMethods.getFromSharedPreferences(mContext, "residentId");
        Customer_Id = GlobalMethods.getCustomerField(mContext, User.CUSTOMER_ID);
        JSONObject jsonMain = new JSONObject();
        JSONObject submitData = new JSONObject();
        try {
            final CustomProgressDialog progressDialog = new CustomProgressDialog(mContext) ;
            jsonMain.put("mod", "DELETE_GUEST_PASS");
            submitData.put("society_id", societyid);
            submitData.put("resident_id",residentId);
            submitData.put("guest_pass_id",vclid);
            jsonMain.put("data_arr", submitData);
            RequestQueue queue = Volley.newRequestQueue(mContext);
            // The progress dialog is shown before the request is queued. It is dismissed on any
            // status and on a network error.
            progressDialog.show();
            CustomVolleyPostRequest jsonObjectRequest = new CustomVolleyPostRequest(Request.Method.POST,"https://api.society-app.example/sapi/v3/society-pass", jsonMain,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try{
                                // Success depends on the "status" field in the response body,
                                // compared as a string. A missing field gives an empty string and
                                // takes the failure branch.
                                String status= response.optString("status");
                                if(status.equalsIgnoreCase("200")){
                                    JSONObject jsonData = response.optJSONObject("data");
                                    jsonData.optJSONArray("success");
                                    try{
                                        // The toast has its own try block, so a failure to show it
                                        // does not skip dismissing the progress dialog or
                                        // refreshing the list.
                                        Toast.makeText(mContext, "Successfully Deleted", Toast.LENGTH_SHORT).show();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    progressDialog.dismiss();
                                    // The list is cleared, its adapter notified and oldHistoryData
                                    // called only when this adapter was created with an
                                    // AddedGuestPass as its context. With any other context, the
                                    // list on screen stays as it was.
                                    if (mContext instanceof AddedGuestPass) {
                                        ((AddedGuestPass) mContext).guestPassModels.clear();
                                        ((AddedGuestPass) mContext).adAdapter.notifyDataSetChanged();
                                        ((AddedGuestPass) mContext).oldHistoryData();
                                    }
                                }else{
                                    progressDialog.dismiss();
                                    // For example, a body with status "500" dismisses the progress
                                    // dialog and shows this toast without touching the list.
                                    Toast.makeText(mContext, "Unable to delete, please try again", Toast.LENGTH_SHORT).show();
                                }

                            }catch (Exception e){

                            }

                        }
                    }
                    ,new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP error only closes the progress dialog, and no message is
                    // shown.
                    progressDialog.dismiss();
                }
            });
            queue.add(jsonObjectRequest);
        }catch (Exception e){

        }
    }

    /**
     * Renders the given view into its drawing cache and saves that bitmap to the device's
     * MediaStore images. It then opens a share chooser with the saved image's URI and the same
     * fixed text placed in three extras.
     */
    public void shareImageToOther(View layout,String allMessgae) {
        try {
            layout.setDrawingCacheEnabled(true);
            layout.buildDrawingCache();
            Bitmap bmp = layout.getDrawingCache();
            Intent shareintnt	=new Intent(Intent.ACTION_SEND);
            shareintnt.setType("image/png");
            ContentResolver contentResolver = mContext.getContentResolver();
            // insertImage returns the new item's content URI as a string, which is parsed for
            // EXTRA_STREAM. Each share adds another stored copy under the same title.
            String bitmapPath = MediaStore.Images.Media.insertImage(contentResolver, bmp, "mela_view_feed", null);
            Uri bitmapUri = Uri.parse(bitmapPath);

            shareintnt.putExtra(Intent.EXTRA_STREAM, bitmapUri);
            shareintnt.putExtra(Intent.EXTRA_TEXT, "Shared from #SmartSavana Powered by society-app.example Google Location https://maps.example/society-location");
            shareintnt.putExtra(Intent.ACTION_PROCESS_TEXT, "Shared from #SmartSavana Powered by society-app.example Google Location https://maps.example/society-location");
            shareintnt.putExtra(Intent.EXTRA_HTML_TEXT, "Shared from #SmartSavana Powered by society-app.example Google Location https://maps.example/society-location");
            mContext.startActivity(Intent.createChooser(shareintnt, "Share"));
        }catch (Exception e){
            // Any exception while capturing, saving or starting the chooser ends here with this
            // same toast.
            Toast.makeText(mContext, "App not Installed!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
