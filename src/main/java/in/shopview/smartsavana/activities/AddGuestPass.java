/*
 * Collects a guest's name, mobile, origin, purpose and visit date and posts them as JSON to the
 * society-pass endpoint. onCreate reads the society and resident ids from shared preferences and,
 * when launched with a guest name extra, pre-fills the form and picks up a pass id and a mode
 * string. onClickSubmit validates the fields and routes to one of three senders: a new pass, an
 * update keyed by the pass id, or a renewal sent as a new pass. Each sender shows a progress
 * dialog and, on status 200, sets result code 233 and finishes. showPassid renders a pass with a
 * QR code of its id and shares a snapshot of it.
 */
package in.shopview.smartsavana.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.Calendar;

import org.json.JSONObject;

public class AddGuestPass extends BaseActivity {

   /**
    * dateforvisitt gets its text from the date picker that onCreate attaches to its click
    * listener.
    */
   private TextInputEditText guestnameedit,guestmobile,guestfrom,dateforvisitt,guestPurpose;
   /**
    * Read once in onCreate from shared preferences and sent as society_id and resident_id in every
    * request body.
    */
   private String societyid,residentId;
    private TextView tititleview;
    /**
     * Today's date, refreshed on each tap of the date field and used as the picker's starting
     * date.
     */
    private int mYear, mMonth, mDay;
    /**
     * Empty strings mean create mode; onCreate overwrites guestpassidget and guestforget from the
     * passid and detailfor extras when a guest name extra is present.
     */
    private String gusetnameget="",guestpassidget="",guestforget="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_guest_pass);
        enableProfileIcon();
        tititleview=findViewById(R.id.titleView);
        tititleview.setText("Create Guest Pass");
        guestnameedit=findViewById(R.id.guestnameedit);
        guestmobile=findViewById(R.id.guestmobile);
        dateforvisitt=findViewById(R.id.dateforvisitt);
        guestfrom=findViewById(R.id.guestfrom);

        Intent intent=getIntent();
        guestPurpose=findViewById(R.id.guestPurpose);

        societyid= GlobalMethods.getFromSharedPreferences(this,"societyid");
        residentId= GlobalMethods.getFromSharedPreferences(this,"residentId");
        dateforvisitt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(AddGuestPass.this,R.style.ThemeOverlay_AppCompat_Dialog,new DatePickerDialog.OnDateSetListener(){
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the +1: day 5 with monthOfYear 2 gives
                        // "5-3-" followed by the year, with no zero padding. This text is sent
                        // unchanged as arriving_date.
                        dateforvisitt.setText( dayOfMonth + "-" + (monthOfYear+1) + "-" + year);
                    }
                },mYear,mMonth,mDay);
                // The minimum is the current instant, so earlier days are disabled while today
                // stays selectable.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });
        // The guest name extra switches on pre-fill for edit or renew. The visit date is not
        // pre-filled, so a new one must be picked before submitting.
        if (intent.getStringExtra("guestname")!=null){
            guestnameedit.setText(intent.getStringExtra("guestname"));
            guestmobile.setText(intent.getStringExtra("guestmobile"));
            guestfrom.setText(intent.getStringExtra("fromaddress"));
            guestPurpose.setText(intent.getStringExtra("guestpurpose"));
            guestforget=intent.getStringExtra("detailfor");
            guestpassidget=intent.getStringExtra("passid");

        }

    }

    /**
     * Checks name, mobile, address and date in that order; the first empty one gets an alert and
     * an error mark, and nothing is sent. Purpose is not checked and may be sent empty.
     */
    public void onClickSubmit(View v) {

        String guestname=guestnameedit.getText().toString();
        String guestmobileget=guestmobile.getText().toString();
        String guestfromaddress=guestfrom.getText().toString();
        String guestpurpose=guestPurpose.getText().toString();
        String visitdate=dateforvisitt.getText().toString();

        if (guestname.isEmpty()){
            Dialogs.showAlert(this, "Enter Name");
            guestnameedit.requestFocus();
            guestnameedit.setError("Enter Name");

        }else if (guestmobileget.isEmpty()){
            Dialogs.showAlert(this, "Enter Mobile");
            guestmobile.requestFocus();
            guestmobile.setError("Enter mobile");

        }else if (guestfromaddress.isEmpty()){
            Dialogs.showAlert(this, "Enter Address");
            guestfrom.requestFocus();
            guestfrom.setError("Enter Address");

        }else if (visitdate.isEmpty()){
            Dialogs.showAlert(this, "Select Date");
            // Only the error mark is set here; focus is not moved.
            dateforvisitt.setError("Select Date");

        }else {

            // With no pass id, a new pass is created. With a pass id, detailfor "edit" (in any
            // case) sends an update, and any other value sends a renewal.
            if (guestpassidget.equalsIgnoreCase("")){
                submitDetails(guestname,guestmobileget,guestfromaddress,guestpurpose,visitdate);
            }else{
                if (guestforget.equalsIgnoreCase("edit")){
                    submitDetailsedit(guestname,guestmobileget,guestfromaddress,guestpurpose,visitdate,guestpassidget);
                }else{
                    submitDetailsrenew(guestname,guestmobileget,guestfromaddress,guestpurpose,visitdate);
                   }
               }



        }



    }

    /**
     * Posts mod UPDATE_GUEST_PASS with the existing pass id, passed in as passis, under
     * guest_pass_id. The other fields match submitDetails.
     */
    public void submitDetailsedit(String guestname,String guestmobile,String guestfromaddress,String guestpurpose,String visitdate,String passis) {
        JSONObject jsonObject=new JSONObject();
        JSONObject data_arr=new JSONObject();
        try {
            CustomProgressDialog dialog = new CustomProgressDialog(this);
            jsonObject.put("mod","UPDATE_GUEST_PASS");
            data_arr.put("society_id",societyid);
            data_arr.put("guest_pass_id",passis);
            data_arr.put("resident_id",residentId);
            data_arr.put("guest_name",guestname);
            data_arr.put("guest_mobile",guestmobile);
            data_arr.put("guest_address",guestfromaddress);
            data_arr.put("visitor_purpose",guestpurpose);
            data_arr.put("arriving_date",visitdate);
            jsonObject.put("data_arr",data_arr);

            // A new request queue is built on each call, and the progress dialog is shown before
            // the request is queued.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            dialog.show();

            CustomVolleyPostRequest customRequest = new CustomVolleyPostRequest(Request.Method.POST,"https://api.residence.example/sapi/v3/society-pass",

                    jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        String stat_msg = response.optString("status_message");
                        Log.e("TAG", "devuser: "+response);
                        // Status is compared as text, and optString turns a numeric 200 in the
                        // JSON into "200", so both forms match.
                        if (response.optString("status").equalsIgnoreCase("200")) {
                            response.optJSONObject("data").optJSONObject("success");

                            dialog.dismiss();
                            Toast.makeText(AddGuestPass.this,"Successfully Added",Toast.LENGTH_SHORT).show();
                            getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                            // The caller receives result code 233 on success; all three senders
                            // and the share button in showPassid use this same code.
                            setResult(233);
                            finish();
                        }else {
                            // Non-200 replies show the server's status_message, which optString
                            // makes empty when the key is absent.
                            Dialogs.showAlert(AddGuestPass.this, stat_msg);

                            dialog.dismiss();
                        }

                    }catch (Exception e){


                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP errors only close the dialog and log the stack trace; no
                    // message is shown.
                    dialog.dismiss();
                    error.printStackTrace();

                }
            });
            requestQueue.add(customRequest);
        }catch (Exception e){

        }

    }

    /**
     * The renewal posts mod CREATE_GUEST_PASS with the same fields as submitDetails and no
     * guest_pass_id, so the server gets a fresh pass request built from the pre-filled details.
     */
    public void submitDetailsrenew(String guestname,String guestmobile,String guestfromaddress,String guestpurpose,String visitdate) {
        JSONObject jsonObject=new JSONObject();
        JSONObject data_arr=new JSONObject();
        try {
            CustomProgressDialog dialog = new CustomProgressDialog(this);
            jsonObject.put("mod","CREATE_GUEST_PASS");
            data_arr.put("society_id",societyid);
            data_arr.put("resident_id",residentId);
            data_arr.put("guest_name",guestname);
            data_arr.put("guest_mobile",guestmobile);
            data_arr.put("guest_address",guestfromaddress);
            data_arr.put("visitor_purpose",guestpurpose);
            data_arr.put("arriving_date",visitdate);
            jsonObject.put("data_arr",data_arr);

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            dialog.show();

            CustomVolleyPostRequest customRequest = new CustomVolleyPostRequest(Request.Method.POST,"https://api.residence.example/sapi/v3/society-pass",

                    jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        String stat_msg = response.optString("status_message");
                        Log.e("TAG", "devuser: "+response);
                        if (response.optString("status").equalsIgnoreCase("200")) {
                            response.optJSONObject("data").optJSONObject("success");

                            dialog.dismiss();
                            Toast.makeText(AddGuestPass.this,"Successfully Added",Toast.LENGTH_SHORT).show();
                            getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                            setResult(233);
                            finish();
                        }else {
                            Dialogs.showAlert(AddGuestPass.this, stat_msg);

                            dialog.dismiss();
                        }

                    }catch (Exception e){


                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    error.printStackTrace();

                }
            });
            requestQueue.add(customRequest);
        }catch (Exception e){

        }

    }



    /**
     * For a new pass, data_arr holds the society, the resident, the guest details and
     * arriving_date in the day-month-year text from the picker, wrapped with mod
     * CREATE_GUEST_PASS.
     */
    public void submitDetails(String guestname,String guestmobile,String guestfromaddress,String guestpurpose,String visitdate) {
        JSONObject jsonObject=new JSONObject();
        JSONObject data_arr=new JSONObject();
        try {
            CustomProgressDialog dialog = new CustomProgressDialog(this);
            jsonObject.put("mod","CREATE_GUEST_PASS");
            data_arr.put("society_id",societyid);
            data_arr.put("resident_id",residentId);
            data_arr.put("guest_name",guestname);
            data_arr.put("guest_mobile",guestmobile);
            data_arr.put("guest_address",guestfromaddress);
            data_arr.put("visitor_purpose",guestpurpose);
            data_arr.put("arriving_date",visitdate);
            jsonObject.put("data_arr",data_arr);

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            dialog.show();

            CustomVolleyPostRequest customRequest = new CustomVolleyPostRequest(Request.Method.POST,"https://api.residence.example/sapi/v3/society-pass",

                    jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        String stat_msg = response.optString("status_message");
                        Log.e("TAG", "devuser: "+response);
                        if (response.optString("status").equalsIgnoreCase("200")) {
                            response.optJSONObject("data").optJSONObject("success");

                    dialog.dismiss();
                            Toast.makeText(AddGuestPass.this,"Successfully Added",Toast.LENGTH_SHORT).show();
                            getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                            setResult(233);
                            finish();
                        }else {
                            Dialogs.showAlert(AddGuestPass.this, stat_msg);

                            dialog.dismiss();
                        }

                    }catch (Exception e){


                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    error.printStackTrace();

                }
            });
            requestQueue.add(customRequest);
        }catch (Exception e){

        }

    }


    /**
     * Builds an alert with a transparent background from the showguestpass layout, showing the
     * resident address, the pass id and the visit date, plus a QR code of the id.
     */
    public void showPassid(String id,String gname,String residentaddress,String visitingdate,String visitorfrom) {
        View quantity_view = View.inflate(AddGuestPass.this, R.layout.showguestpass, null);
        AlertDialog.Builder bottomSheetDialog = new AlertDialog.Builder(AddGuestPass.this,R.style.ThemeOverlay_AppCompat_Dialog_Alert);
        bottomSheetDialog.setView(quantity_view);
        AlertDialog buttomdialog = bottomSheetDialog.create();
        buttomdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        buttomdialog.show();
        // Outside touches are ignored, but the dialog is not made non-cancelable, so back still
        // closes it.
        buttomdialog.setCanceledOnTouchOutside(false);
        TextView date = quantity_view.findViewById(R.id.date);
        TextView residentaddres = quantity_view.findViewById(R.id.residentaddress);
        TextView passid = quantity_view.findViewById(R.id.passid);


        MaterialButton ok = quantity_view.findViewById(R.id.ok);

        ImageView eventimges = quantity_view.findViewById(R.id.qrcode);

        residentaddres.setText(residentaddress);
        passid.setText("Pass ID: "+id);
        date.setText("Visiting Date: "+visitingdate);


        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        // The QR side is three quarters of the shorter screen side: on a 1080 by 1920 display,
        // 1080 * 3 / 4 = 810 pixels.
        int smallerDimension = width < height ? width : height;
        smallerDimension = smallerDimension * 3 / 4;
        // Encodes the pass id as plain text, drawn in blue on white.
        QRGEncoder qrgEncoder = new QRGEncoder(id, null, QRGContents.Type.TEXT, smallerDimension);
        qrgEncoder.setColorBlack(Color.BLUE);
        qrgEncoder.setColorWhite(Color.WHITE);
        try {
            // An encoding failure is logged and leaves the image view empty.
            Bitmap bitmap = qrgEncoder.getBitmap();
            eventimges.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the button first keeps it out of the snapshot that is shared next.
                ok.setVisibility(View.GONE);

                getBitmapFromView(quantity_view);
                // Shares the dialog content as an image, then closes the dialog and this screen
                // with result 233.
                shareImageToOther(quantity_view,"");

                buttomdialog.dismiss();
                setResult(233);
                finish();




            }
        });


    }


    public void openProfile(View v) {
        Intent intent = new Intent(this, ProfileScreen.class);
        startActivity(intent);
    }

    /**
     * Default back handling runs first, then finish closes the screen without setting a result, so
     * the caller gets no success code.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Needs a laid-out view, because Bitmap.createBitmap throws if the width or height is zero.
     */
    private Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        else
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    /**
     * Takes the view's drawing cache, stores it in the device gallery through MediaStore, and
     * sends its URI as image/png through a share chooser, with a fixed caption in three extras.
     * Any exception along the way, not only a missing target app, ends in the same toast.
     */
    public void shareImageToOther(View view, String str) {
        try {
            view.setDrawingCacheEnabled(true);

            view.buildDrawingCache();
            Bitmap bitmap1 = view.getDrawingCache();


            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            // insertImage writes a new gallery entry on every share and returns its content URI as
            // a string.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap1, "mela_view_feed", null)));
            intent.putExtra(Intent.EXTRA_TEXT, "Shared from #SmartSavana Powered by portal.example");
            intent.putExtra(Intent.ACTION_PROCESS_TEXT, "Shared from #SmartSavana Powered by portal.example");
            intent.putExtra(Intent.EXTRA_HTML_TEXT, "Shared from #SmartSavana Powered by portal.example");


            // The chooser lets the user pick the receiving app; the stored image stays in the
            // gallery afterwards.
            startActivity(Intent.createChooser(intent, "Share"));


        } catch (Exception e) {
            Toast.makeText(this, "App not Installed!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


}
