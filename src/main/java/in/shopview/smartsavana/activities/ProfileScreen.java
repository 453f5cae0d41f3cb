/*
 * Shows the signed-in member's profile, built from values cached in shared preferences, and lets
 * the member edit name and profession, switch two privacy settings and two vaccination-dose flags,
 * replace the profile photo, view or share a QR member card, and log out. Each server change is a
 * Volley POST whose JSON body holds a "mod" operation name and a "data_arr" parameter object. A
 * reply with status "200" updates the preference cache and the views. onCreate fills the views
 * from the cache and then fires getMeberseting and countnotification, whose replies set the
 * switches, checkboxes and counters. The setters read the partner value of each pair from the
 * cache, so every request carries both values.
 */
package in.shopview.smartsavana.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.developers.imagezipper.ImageZipper;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.iid.FirebaseInstanceId;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.DbBitmapUtility;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileScreen extends BaseActivity {
    private static final String TAG = "Profile Screen";
    private SimpleDraweeView imageViewAvatar;
    TextView username,usermobile,useremailid,useraddress,userttype,professiontview,parkingnumbertview,feedcounttextview;
    private ImageView editdetails,vacicnicon;
    TextView notificationtext;
    private LinearLayout vaccinationview;
    private SwitchCompat dndactivswitch,dndactivswitchnotifi;
    private CheckBox firstdose,seconddose;
    /**
     * Most of these are read from shared preferences once in onCreate. Every request below sends
     * societyid, residentId and family_id from these fields, so requests carry whatever was cached
     * when the screen opened, even if the cache changes later.
     */
    private String deviceid,addressid,customerid,customerId,userImg,profession,family_id,residentId,societyid,customer_Id,parkingnumber,societyName,membershipnumget,membershipvaifget,memebrtypeget,noticeboard,notificationcount,feedcount;
    private ImageView vacciniconsec;
    private RelativeLayout myicard;
    /**
     * Request code for the image-picker flow. onChangeProfileImg sets it to 106 before it starts
     * the picker. onActivityResult then tests it for 106 on its own, without checking the request
     * code it received.
     */
    private int CAMERA_PIC_REQUESTP = 19992;
    /**
     * Request code for the system camera intent started by launchCameraIntent. onActivityResult
     * matches it to read the returned thumbnail.
     */
    private static final int CAMERA_PIC_REQUEST = 100;
    int mYear,mMonth,mDay,mHour,mMinute;
    MaterialButton buttonSetting;
    /**
     * JPEG bytes of the last chosen image, overwritten on each result in onActivityResult before
     * they are Base64-encoded into userImg.
     */
    byte[] imageBytes;
    private RelativeLayout appnotifictionview;
    /**
     * Request code for the gallery ACTION_PICK intent. onActivityResult matches it to resolve the
     * picked content URI to a file path.
     */
    public static final int REQUEST_IMAGE = 1234;   //Image PickerIntent
    /**
     * Bottom sheet that launchGalleryIntent, launchCameraIntent and onCancelSheet dismiss after
     * their action.
     */
    private BottomSheetDialog mBottomSheetDialog;
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_profile_mainctivity );
        final String userType = GlobalMethods.getFromSharedPreferences(this,"userType");
        String getUserType = GlobalMethods.getFromSharedPreferences(this, "role_type");
        // The membership number, validity and member type are kept in fields. showmyqrClick
        // decides which card to show from these snapshots, not from a fresh read.
        membershipnumget = GlobalMethods.getFromSharedPreferences(this, "membershipnumber");
        membershipvaifget = GlobalMethods.getFromSharedPreferences(this, "membershipvalid");
        memebrtypeget = GlobalMethods.getFromSharedPreferences(this, "membertype");
        if (userType.equalsIgnoreCase("Resident")) {

        }
        usermobile = findViewById(R.id.usermobile);
        useremailid = findViewById(R.id.useremail);
        editdetails = findViewById(R.id.editdetails);
        firstdose = findViewById(R.id.firstdose);
        seconddose = findViewById(R.id.seconddose);
        username = findViewById(R.id.username);
        appnotifictionview = findViewById(R.id.appnotifictionview);
        useraddress = findViewById(R.id.useraddress);
        professiontview = findViewById(R.id.professiontview);
        dndactivswitchnotifi = findViewById(R.id.dndactivswitchnotifi);
        parkingnumbertview = findViewById(R.id.parkingnumbertview);
        vaccinationview = findViewById(R.id.vaccinationview);
        vacicnicon = findViewById(R.id.vacicnicon);
        vacciniconsec = findViewById(R.id.vacciniconsec);
        // customerId and customerid come from the same customer field. customerId is passed to
        // uploadProfileImage. customerid is sent by logoutApi and updatenameprofess, and
        // countnotification re-reads it.
        customerId = GlobalMethods.getCustomerField(this, User.CUSTOMER_ID);
        dndactivswitch = findViewById(R.id.dndactivswitch);
        imageViewAvatar = (SimpleDraweeView) findViewById( R.id.userimageprofile );
        notificationtext = findViewById(R.id.notificationtext);
        feedcounttextview = findViewById(R.id.feedcount);
        myicard = findViewById(R.id.myicard);
        family_id = GlobalMethods.getFromSharedPreferences(this, "family_id");
        customerid = GlobalMethods.getCustomerField(this, User.CUSTOMER_ID);
        // The value cached under "guard_aso_flag" is what countnotification sends as device_id.
        deviceid = GlobalMethods.getFromSharedPreferences(this, "guard_aso_flag");
        addressid = GlobalMethods.getFromSharedPreferences(this, "address_id");
        societyName= GlobalMethods.getFromSharedPreferences(this, "societyName");
        societyid = GlobalMethods.getFromSharedPreferences(this, "societyid");
        residentId = GlobalMethods.getFromSharedPreferences(this, "residentId");
        profession = GlobalMethods.getFromSharedPreferences(this, "profession");
        // Opens a dialog to edit name and profession. The dialog closes only through its close
        // button or after a valid update is queued.
        editdetails.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                View addLayoutView = View.inflate(ProfileScreen.this, R.layout.dialogueeditprofilename, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ProfileScreen.this, R.style.ThemeOverlay_AppCompat_Dialog_Alert);
                alertDialogBuilder.setView(addLayoutView);
                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                final TextInputEditText nameedit= addLayoutView.findViewById(R.id.editname);
                final TextInputEditText professione= addLayoutView.findViewById(R.id.editprofession);
                final MaterialButton updateedit= addLayoutView.findViewById(R.id.updateedit);
                final MaterialButton closeupdate= addLayoutView.findViewById(R.id.closeupdate);
                // The name is pre-filled from the cache at click time. The profession comes from
                // the field read in onCreate.
                nameedit.setText(GlobalMethods.getFromSharedPreferences(ProfileScreen.this,"full_name"));
                professione.setText(profession);
                updateedit.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String nameString = nameedit.getText().toString();
                        String professione1 = professione.getText().toString();

                        // Name is checked first. If both inputs are empty, only the name gets the
                        // error and alert. The dialog stays open so the user can correct the
                        // input.
                        if (nameString.isEmpty()){
                            nameedit.setError("!");
                            Dialogs.showAlert(ProfileScreen.this,"Enter Name");
                        }
                        else if (professione1.isEmpty()){
                            professione.setError("!");
                            Dialogs.showAlert(ProfileScreen.this,"Enter Profession");
                        }
                        else {
                            // The request is only queued here. The dialog is dismissed at once,
                            // and the views change later when updatenameprofess's reply reports
                            // 200.
                            updatenameprofess( nameString,professione1 );
                            alertDialog.dismiss();
                        }
                    }
                } );
                closeupdate.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                } );
            }
        } );
        if (memebrtypeget.equalsIgnoreCase( "Resident" )||memebrtypeget.equalsIgnoreCase( "Owner" )||memebrtypeget.equalsIgnoreCase( "Resident Family" )||memebrtypeget.equalsIgnoreCase( "Owner Family" )){
            if (!membershipnumget.equalsIgnoreCase("")){
                myicard.setVisibility( View.VISIBLE );
            }
            else {
                myicard.setVisibility( View.VISIBLE );
            }
        }
        else {
            myicard.setVisibility( View.VISIBLE );
        }

        dndactivswitchnotifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each switch sends both privacy values together; the other value comes from the
                // cache written by getMeberseting and by each saved change, so an empty string is
                // sent if that reply has not arrived yet.
                String memberndd = GlobalMethods.getFromSharedPreferences(ProfileScreen.this, "showmynum");
                // On click, isChecked already holds the new state. This switch maps to
                // allow_notification (getMeberseting sets it from that key), so its state becomes
                // the second argument.
                if(dndactivswitchnotifi.isChecked()) {
                    membersettingSetData(memberndd,"1");
                }
                else {
                    membersettingSetData(memberndd,"0");
                }
            }
        });
        // This switch maps to show_my_number. Its new state is sent as the first argument, and the
        // cached "allownotifi" value is sent as the second.
        dndactivswitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String notifi = GlobalMethods.getFromSharedPreferences(ProfileScreen.this,"allownotifi");
                if(dndactivswitch.isChecked()) {
                    membersettingSetData("1",notifi);
                }
                else {
                    membersettingSetData("0",notifi);
                }
            }
        });
        // Each dose change sends both flags: the new first-dose state plus the cached second-dose
        // value. This keeps the server from clearing the second dose.
        firstdose.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                String dose2 = GlobalMethods.getFromSharedPreferences(ProfileScreen.this, "dose2");
                if(firstdose.isChecked()) {
                    updateVaccination("1",dose2);
                }
                else {
                    updateVaccination("0",dose2);
                }
            }
        } );
        // The second-dose box is enabled only if "dose1" was "1" in the cache when the screen
        // opened. Example: on a first visit the cache is empty, so the box stays disabled even
        // after getMeberseting caches "1". It becomes enabled the next time the screen is created.
        String dose1 = GlobalMethods.getFromSharedPreferences( this, "dose1" );
        if (dose1.equalsIgnoreCase( "1" )){
            seconddose.setEnabled( true );
            seconddose.setClickable( true );
            seconddose.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    // dose1 is re-read from the cache at click time. A first-dose change saved by
                    // updateVaccination during this visit is therefore sent with the second dose.
                    String dose1 = GlobalMethods.getFromSharedPreferences( ProfileScreen.this, "dose1" );
                    if(seconddose.isChecked()) {
                        updateVaccination(dose1,"1");
                    }
                    else {
                        updateVaccination(dose1,"0");
                    }
                }
            } );
        }
        else {
            seconddose.setEnabled( false );
            seconddose.setClickable( false );
        }
        // A non-empty family_id hides the edit button, so the name and profession dialog is
        // reachable only when no family_id is cached.
        if (!family_id.equalsIgnoreCase("")){
            editdetails.setVisibility( View.GONE );
        }
        // Fetches the stored privacy and vaccine settings. The reply checks the switches and
        // boxes, shows the dose icons and refreshes the cached copies that the click handlers
        // read.
        getMeberseting( "","" );
        // Fresco loads the cached profile image URL string directly. After logout this key is
        // blanked, so the avatar shows no image.
        imageViewAvatar.setImageURI(GlobalMethods.getFromSharedPreferences( ProfileScreen.this,"profile_image_url" ));
        parkingnumber = GlobalMethods.getFromSharedPreferences( this, "parking_number" );
        parkingnumbertview.setText(parkingnumber);
        professiontview.setText(profession);
        useraddress.setText(GlobalMethods.getFromSharedPreferences( this,"full_address" ));
        // Fires the notification and feed count request. Its reply fills notificationtext and
        // feedcounttextview.
        countnotification();
        username.setText(GlobalMethods.getFromSharedPreferences( this,"full_name" ));
        usermobile.setText(GlobalMethods.getCustomerField( this, User.MOBILE ));
        useremailid.setText(GlobalMethods.getCustomerField( this, User.EMAIL ));
    }

    /**
     * Posts both dose flags with mod UPDATE_VACCINE_SETTING. A progress dialog stays up until the
     * reply or error arrives. On status 200 each flag is cached as "1" if it equals "1" (ignoring
     * case) and "0" otherwise. Other statuses show the server's status_message. The checkboxes
     * keep the clicked state either way. The dose icons are changed only by getMeberseting.
     */
    private void updateVaccination(String firstv,String secondvacine) {
        JSONObject json = new JSONObject();
        JSONObject parameters = new JSONObject();
        String createAccountUrl = "https://backend.example/sapi/v3/society-member";
        final CustomProgressDialog customProgressDialog = new CustomProgressDialog(ProfileScreen.this);
        customProgressDialog.show();
        try {
            json.put( "mod", "UPDATE_VACCINE_SETTING" );
            parameters.put( "society_id", societyid );
            parameters.put( "resident_id", residentId );
            parameters.put( "family_id", family_id );
            parameters.put( "first_vaccination", firstv );
            parameters.put( "second_vaccination", secondvacine );
            parameters.put( "family_id", family_id );
            json.put( "data_arr", parameters );
            // Each call builds its own Volley request queue, and the request is queued at the end
            // of the try block.
            RequestQueue requestQueueRegister = Volley.newRequestQueue( this );
            CustomVolleyPostRequest jsonObjectRequestEntities = new CustomVolleyPostRequest( Request.Method.POST, createAccountUrl, json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse( JSONObject response ) {
                    customProgressDialog.dismiss();
                    try {
                        String status = response.optString( "status" );
                        if (status.equalsIgnoreCase( "200" )) {
                            if (firstv.equalsIgnoreCase( "1" ))
                                GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "dose1", "1" );
                            else
                                GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "dose1", "0" );
                            if (secondvacine.equalsIgnoreCase( "1" ))
                                GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "dose2", "1" );
                            else
                                GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "dose2", "0" );
                        }
                        else {
                            String error = response.optString( "status_message" );
                            Dialogs.showAlert( ProfileScreen.this, error );
                        }
                    } catch (Exception e) {

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse( VolleyError error ) {
                    customProgressDialog.dismiss();
                }
            } );
            requestQueueRegister.add( jsonObjectRequestEntities );
        } catch (Exception e) {
        }
    }

    public void onLogOutClick( View view ) {
        // Dialogs.showActionDialog returns the inflated view, and its tag holds the AlertDialog
        // that the buttons dismiss.
        final View addLayoutView = Dialogs.showActionDialog( this, "Log Out", "Are you sure to logout" );
        final AlertDialog alertDialog = ( AlertDialog ) addLayoutView.getTag();
        ( addLayoutView.findViewById( R.id.cancel ) ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                alertDialog.dismiss();
            }
        } );
        ( addLayoutView.findViewById( R.id.yes ) ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // The logout request is built, customer id included, before the cache is wiped
                // below, so it still carries the id. The screen changes only when that reply
                // reports 200. The confirmation dialog is not dismissed here.
                logoutApi();
                // This object blanks customer id, mobile and email. At the end it overwrites the
                // record stored under the User class's simple name.
                JSONObject jsonObj = new JSONObject();
                try {

                    jsonObj.put( User.CUSTOMER_ID, "" );
                    jsonObj.put( User.MOBILE, "" );
                    jsonObj.put( User.EMAIL, "" );
                    // Each listed key is set to an empty string, not removed. Code that reads
                    // these keys later gets "" rather than a missing value.
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "adminseletedopt", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "membershipnumber", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "membershipvalid", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "membertype", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "full_name", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "full_address", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "flatseletedopt", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "campusseletedopt", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "profileInfo", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "profile_image_url", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "memberlist", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "addedvlist", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "cabbook", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "familylistsaved", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "impnumbers", "" );
                    GlobalMethods.setCustomerField( ProfileScreen.this, User.PROFILE_IMAGE, "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "societyid", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "admin_user_id", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "family_id", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "staff_id", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "staff_type", "" );
                    GlobalMethods.setCustomerField( ProfileScreen.this, "profile_image", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "ASOoption", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "GateInoption", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "gateouttoption", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "saved_product_list", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "myadminnoption", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "mycampussoption", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "myflatoption", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "mytoweroption", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "Parkingoption", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "guard_aso_flag", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "uploadstatus", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "resident_tower", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "lotis", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "mob_id", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "venue_location", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "venue_time", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "last_in_time", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "venue_max_person", "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "scan_based", "" );
                    GlobalMethods.setCustomerField( ProfileScreen.this, User.PROFILE_IMAGE, "" );
                    GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, User.class.getSimpleName(), jsonObj.toString() );
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        } );
    }
    public void backArrow( View view ) {
        finish();
    }
    public void onChangeProfileImg( View v) {
        // Picks a path. If neither the customer-field image nor the cached "profile_image_url" is
        // set, the picker opens at once. Otherwise a dialog shows the current photo with a change
        // button. Both dialog branches load the image from "profile_image_url".
        String url = GlobalMethods.getCustomerField(ProfileScreen.this, User.PROFILE_IMAGE );
        if (url.equalsIgnoreCase( "" )){
            String url2 = GlobalMethods.getFromSharedPreferences(ProfileScreen.this,"profile_image_url" );
            if (url2.equalsIgnoreCase( "" )){
                // The flag must be set before the picker starts, because onActivityResult routes
                // the picker's result by this field.
                CAMERA_PIC_REQUESTP = 106;
                // The picker crops, compresses to about 1024 KB and caps the result at 620 by 620
                // pixels, then reports back through onActivityResult.
                ImagePicker.Companion.with( this )
                        .crop()
                        .compress( 1024 )	//Final image size will be less than 1 MB(Optional)
                        .maxResultSize( 620, 620 )	//Final image resolution will be less than 620 x 620(Optional)
                        .start();
            }
            else {
                final View addLayoutView = View.inflate( this, R.layout.zoomimagedialoge, null );
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( this, R.style.ThemeOverlay_AppCompat_Dialog_Alert );
                alertDialogBuilder.setView( addLayoutView );
                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
                alertDialog.show();
                final ImageView imageViewpathjson = addLayoutView.findViewById( R.id.profileimage );
                // The image view is cleared before Glide loads, so no earlier drawable shows while
                // the URL loads.
                imageViewpathjson.setImageResource( 0 );
                Glide.with(this)
                        .load( GlobalMethods.getFromSharedPreferences(ProfileScreen.this,"profile_image_url" ) )
                        .into(imageViewpathjson);
                MaterialButton changeimage = addLayoutView.findViewById(R.id.changeimage);
                changeimage.setVisibility( View.VISIBLE );
                changeimage.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CAMERA_PIC_REQUESTP = 106;
                        ImagePicker.Companion.with(ProfileScreen.this)
                                .crop()
                                .compress( 1024 )	//Final image size will be less than 1 MB(Optional)
                                .maxResultSize( 620, 620 )	//Final image resolution will be less than 620 x 620(Optional)
                                .start();
                        // The dialog closes right after the picker starts. The photo is uploaded
                        // only when onActivityResult receives the picker's result.
                        alertDialog.dismiss();
                    }
                } );
                addLayoutView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
            }
        }
        else {
            final View addLayoutView = View.inflate( this, R.layout.zoomimagedialoge, null );
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( this, R.style.ThemeOverlay_AppCompat_Dialog_Alert );
            alertDialogBuilder.setView( addLayoutView );
            final AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
            alertDialog.show();
            final ImageView imageViewpathjson = addLayoutView.findViewById( R.id.profileimage );
            imageViewpathjson.setImageResource( 0 );
            // This branch runs when the customer field already holds an image. Glide skips its
            // disk and memory caches here, so an image just uploaded to the same URL is fetched
            // again rather than served stale.
            Glide.with(this)
                    .load( GlobalMethods.getFromSharedPreferences(ProfileScreen.this,"profile_image_url" ) )
                    .diskCacheStrategy(DiskCacheStrategy.NONE )
                    .skipMemoryCache( true )
                    .into(imageViewpathjson);
            MaterialButton changeimage = addLayoutView.findViewById(R.id.changeimage);
            changeimage.setVisibility( View.VISIBLE );
            changeimage.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CAMERA_PIC_REQUESTP = 106;
                    ImagePicker.Companion.with(ProfileScreen.this)
                            .crop()
                            .compress( 1024 )	//Final image size will be less than 1 MB(Optional)
                            .maxResultSize( 620, 620 )	//Final image resolution will be less than 620 x 620(Optional)
                            .start();
                    alertDialog.dismiss();
                }
            } );
            addLayoutView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
        }
    }
    public void onOpenCamera( View view ) {
        launchCameraIntent();
    }
    public void onOpenGallery( View view ) {
        launchGalleryIntent();
    }
    /**
     * Called from the bottom sheet's cancel control. It only closes the sheet, and no request is
     * started.
     */
    public void onCancelSheet( View view ) {
        mBottomSheetDialog.dismiss();
    }
    private void launchGalleryIntent() {
        // ACTION_PICK on external image media. The chosen item comes back as a content URI in the
        // result data's getData.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_IMAGE);
        mBottomSheetDialog.dismiss();
    }
    private void launchCameraIntent() {
        // With no output URI extra, the camera app returns only a small thumbnail bitmap in the
        // "data" extra, which onActivityResult reads.
        Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
        startActivityForResult( intent, CAMERA_PIC_REQUEST );
        mBottomSheetDialog.dismiss();
    }
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        try {
            if (requestCode == CAMERA_PIC_REQUEST) {
                Bitmap thumbnail = ( Bitmap ) data.getExtras().get( "data" );
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // The thumbnail is compressed to JPEG at quality 100 and Base64-encoded. It is
                // decoded back to a bitmap through ImageZipper, and DbBitmapUtility.getBytes turns
                // it into bytes again. The final encoded string in userImg is what
                // uploadProfileImage sends.
                thumbnail.compress( Bitmap.CompressFormat.JPEG, 100, bytes );
                imageBytes = bytes.toByteArray();
                userImg = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
                Bitmap decodedBitmap = ImageZipper.decodeBase64(userImg);
                byte[] utf8EncodedData = DbBitmapUtility.getBytes( decodedBitmap );
                userImg = Base64.encodeToString( utf8EncodedData, 100 );
                uploadProfileImage(customerId);
            } else if (requestCode == REQUEST_IMAGE) {
                // The picked content URI is queried for the MediaStore DATA column to get a file
                // path, which BitmapFactory then decodes from disk. The cursor is closed before
                // decoding.
                Uri selectedImage = data.getData();
                String[] filePath = { MediaStore.Images.Media.DATA };
                Cursor c = getContentResolver().query( selectedImage, filePath, null, null, null );
                c.moveToFirst();
                int columnIndex = c.getColumnIndex( filePath[0] );
                String picturePath = c.getString( columnIndex );
                c.close();
                Bitmap bitmap = BitmapFactory.decodeFile( picturePath );
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress( Bitmap.CompressFormat.JPEG, 100, stream );
                imageBytes = stream.toByteArray();
                userImg = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
                Bitmap decodedBitmap = ImageZipper.decodeBase64(userImg);
                byte[] utf8EncodedData = DbBitmapUtility.getBytes( decodedBitmap );
                userImg = Base64.encodeToString( utf8EncodedData, 100 );
                uploadProfileImage(customerId);
            }
            // This is a separate if, not an else-if. It is tested after the two request-code
            // branches above, for any result, whenever CAMERA_PIC_REQUESTP holds 106.
            if (CAMERA_PIC_REQUESTP == 106){

                Uri uri = data.getData();
                // The picker's result URI is read as a bitmap through the content resolver, then
                // goes through the same encode steps as the other branches.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress( Bitmap.CompressFormat.JPEG, 100, stream );
                imageBytes = stream.toByteArray();
                userImg = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
                Bitmap decodedBitmap = ImageZipper.decodeBase64(userImg);
                byte[] utf8EncodedData = DbBitmapUtility.getBytes( decodedBitmap );
                userImg = Base64.encodeToString( utf8EncodedData, 100 );
                uploadProfileImage(customerId);
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads userImg, which must already be set, as a profile image with mod PROFILE_IMAGE.
     * Example: customer_id "42" sends file_name "42.jpg" plus the encoded data. Fresco's caches
     * are cleared before the request so the new image is not hidden by old cached bitmaps.
     */
    public void uploadProfileImage( String customer_id ) {

        Fresco.getImagePipeline().clearCaches();
        JSONObject json = new JSONObject();
        JSONObject parameters = new JSONObject();
        JSONObject senderDataRecord = new JSONObject();
        String createAccountUrl = "https://backend.example/sapi/v3/customer-update-detail";

        try {
            final CustomProgressDialog customProgressDialog = new CustomProgressDialog(ProfileScreen.this);
            customProgressDialog.show();
            json.put( "mod", "PROFILE_IMAGE" );
            parameters.put( "customer_id", customer_id );
            senderDataRecord.put( "file_name", customer_id + ".jpg" );
            senderDataRecord.put( "file_data", userImg );
            parameters.put( "profileImage", senderDataRecord );
            json.put( "data_arr", parameters );
            RequestQueue requestQueueRegister = Volley.newRequestQueue( this );
            CustomVolleyPostRequest jsonObjectRequestEntities = new CustomVolleyPostRequest( Request.Method.POST, createAccountUrl, json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse( JSONObject response ) {
                    customProgressDialog.dismiss();
                    try {
                        customProgressDialog.dismiss();
                        String status = response.optString( "status" );
                        if (status.equalsIgnoreCase( "200" )) {
                            JSONObject data = response.optJSONObject( "data" );
                            JSONObject success_object = data.optJSONObject( "success" );
                            GlobalMethods.saveValueInSharedPreferences(ProfileScreen.this,"profile_image_url",success_object.optString( "profile_image" ));
                            Fresco.getImagePipelineFactory().getMainFileCache().remove(new SimpleCacheKey(GlobalMethods.getCustomerField(ProfileScreen.this,User.PROFILE_IMAGE)));
                            Fresco.getImagePipelineFactory().getSmallImageFileCache().remove(new SimpleCacheKey(GlobalMethods.getCustomerField(ProfileScreen.this,User.PROFILE_IMAGE)));
                            Fresco.getImagePipelineFactory().getSmallImageFileCache().remove(new SimpleCacheKey(GlobalMethods.getFromSharedPreferences(ProfileScreen.this,"profile_image_url")));
                            GlobalMethods.setCustomerField( ProfileScreen.this, User.PROFILE_IMAGE, success_object.optString( "profile_image" ) );
                            // The avatar is pointed at the returned URL after both disk caches
                            // have dropped the old and new keys, so Fresco fetches the image
                            // again. A non-200 status only closes the progress dialog.
                            imageViewAvatar.setImageURI(success_object.optString( "profile_image" ));
                            GlobalMethods.setCustomerField( ProfileScreen.this, "profile_image_url", success_object.optString( "profile_image" ) );
                            final Toast toast = Toast.makeText( ProfileScreen.this, "Successfully Uploaded", Toast.LENGTH_SHORT );
                            toast.show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse( VolleyError error ) {
                    customProgressDialog.dismiss();
                }
            } );
            requestQueueRegister.add( jsonObjectRequestEntities );
        } catch (Exception e) {

        }
    }

    public void onClivkOpenShopview( View view ) {
        // Opens a fixed web page in whatever app handles ACTION_VIEW for that link.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example"));
        startActivity(browserIntent);
    }
    /**
     * Posts mod CUSTOMER_LOGOUT with the customer id and a fixed "whiteLabel" value. No progress
     * dialog is shown. The error listener is empty, so on a network failure the user stays here
     * even though onLogOutClick has already blanked the cache.
     */
    private void logoutApi() {
        JSONObject json = new JSONObject();
        JSONObject parameters = new JSONObject();
        String createAccountUrl = "https://backend.example/sapi/v3/customer-reg";
        try {
            json.put( "mod", "CUSTOMER_LOGOUT" );
            parameters.put( "customer_id", customerid );
            parameters.put( "whiteLabel", "Regular" );
            json.put( "data_arr", parameters );
            RequestQueue requestQueueRegister = Volley.newRequestQueue( this );
            CustomVolleyPostRequest jsonObjectRequestEntities = new CustomVolleyPostRequest( Request.Method.POST, createAccountUrl, json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse( JSONObject response ) {
                    try {
                        String status = response.optString( "status" );
                        if (status.equalsIgnoreCase( "200" )) {
                            final Toast toast = Toast.makeText( ProfileScreen.this, "Logout Successfully", Toast.LENGTH_SHORT );
                            toast.show();
                            Intent intent=new Intent(ProfileScreen.this, SignUpScreen.class);
                            // NEW_TASK with CLEAR_TASK removes the activities already in the task
                            // before the sign-up screen starts. Back then cannot return to this
                            // profile.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                            }
                        else {
                            String error = response.optString( "status_message" );
                            Dialogs.showAlert( ProfileScreen.this, error );
                        }
                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse( VolleyError error ) {
                }
            } );
            requestQueueRegister.add( jsonObjectRequestEntities );
        } catch (Exception e) {
        }
    }


    private void updatenameprofess(String nameString,String professiont){
        // The current Firebase instance token is read synchronously and sent as google_device_id
        // along with the edit.
        String token = FirebaseInstanceId.getInstance().getToken();
        JSONObject json = new JSONObject();
        JSONObject parameters = new JSONObject();
        String createAccountUrl = "https://backend.example/sapi/v3/customer-reg";
        final CustomProgressDialog customProgressDialog = new CustomProgressDialog(this);
        customProgressDialog.show();
        try {
            json.put( "mod", "UPDATE_CUSTOMER_DETAIL" );
            parameters.put( "customer_id", customerid );
            parameters.put( "society_id", societyid );
            parameters.put( "resident_id", residentId );
            parameters.put( "name", nameString );
            parameters.put( "profession", professiont );
            parameters.put( "google_device_id", token );
            json.put( "data_arr", parameters );
            RequestQueue requestQueueRegister = Volley.newRequestQueue( this );
            CustomVolleyPostRequest jsonObjectRequestEntities = new CustomVolleyPostRequest( Request.Method.POST, createAccountUrl, json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse( JSONObject response ) {
                    customProgressDialog.dismiss();
                    try {
                        String status = response.optString( "status" );
                        // On status 200 the name and profession that the server returns, not the
                        // typed values, are cached and shown in the header views.
                        if (status.equalsIgnoreCase( "200" )) {
                            JSONObject memebrlisting = new JSONObject();
                            final Toast toast = Toast.makeText( ProfileScreen.this, "Successfully", Toast.LENGTH_SHORT );
                            toast.show();
                            JSONObject data = response.optJSONObject( "data" );
                            JSONObject success_object = data.optJSONObject( "success" );
                            GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "profession", success_object.optString("profession"));
                            GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "full_name", success_object.optString("name"));
                            Log.e(TAG, "onResponse: "+success_object.optString("profession") );
                            username.setText(success_object.optString("name"));
                            professiontview.setText(success_object.optString("profession"));
                        }
                        else {
                            String error = response.optString( "status_message" );
                            Dialogs.showAlert( ProfileScreen.this, error );
                        }
                    } catch (Exception e) {

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse( VolleyError error ) {
                    customProgressDialog.dismiss();
                }
            } );
            requestQueueRegister.add( jsonObjectRequestEntities );
        } catch (Exception e) {
        }

    }
    /**
     * Posts mod RESIDENT_PRIVACY_SETTING with society, resident and family ids. The two parameters
     * are not put into the request. The reply drives the initial state of both switches, both
     * checkboxes and both dose icons.
     */
    private void getMeberseting(String showmynumber,String allowguest) {
        JSONObject json = new JSONObject();
        JSONObject parameters = new JSONObject();
        String createAccountUrl = "https://backend.example/sapi/v3/society-member";

        try {
            json.put( "mod", "RESIDENT_PRIVACY_SETTING" );
            parameters.put( "society_id", societyid );
            parameters.put( "resident_id", residentId );
            parameters.put( "family_id", family_id );
            json.put( "data_arr", parameters );
            RequestQueue requestQueueRegister = Volley.newRequestQueue( this );
            CustomVolleyPostRequest jsonObjectRequestEntities = new CustomVolleyPostRequest( Request.Method.POST, createAccountUrl, json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse( JSONObject response ) {
                    try {
                        Log.e(TAG, "onResponse: "+response );
                        String status = response.optString( "status" );
                        if (status.equalsIgnoreCase( "200" )) {
                            JSONObject data = response.optJSONObject( "data" );
                            JSONObject success_object = data.optJSONObject( "success" );

                            // These four cached values are the partner values the click handlers
                            // read when they send a pair. The cache therefore matches the server
                            // after this reply.
                            GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "showmynum", success_object.optString("show_my_number"));
                            GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "allownotifi", success_object.optString("allow_notification"));
                            GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "dose1", success_object.optString("first_vaccination"));
                            GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "dose2", success_object.optString("second_vaccination"));



                            // setChecked does not fire the View.OnClickListener registered in
                            // onCreate. Restoring the states here sends no update requests back.
                            if (success_object.optString("show_my_number").equalsIgnoreCase("1")){
                                dndactivswitch.setChecked( true );
                            }
                            else {
                                dndactivswitch.setChecked( false );
                            }
                            if (success_object.optString("allow_notification").equalsIgnoreCase("1")){
                                dndactivswitchnotifi.setChecked( true );
                            }
                            else {
                                dndactivswitchnotifi.setChecked( false );
                            }
                            // Each dose icon is shown only when its flag is exactly "1", ignoring
                            // case. Any other value, including an empty string, hides it and
                            // unchecks the box.
                            if (success_object.optString("first_vaccination").equalsIgnoreCase("1")){
                                firstdose.setChecked( true );
                                vacicnicon.setVisibility( View.VISIBLE );
                            }
                            else {
                                vacicnicon.setVisibility( View.GONE );
                                firstdose.setChecked( false );
                            }
                            if (success_object.optString("second_vaccination").equalsIgnoreCase("1")){
                                seconddose.setChecked( true );
                                vacciniconsec.setVisibility( View.VISIBLE );
                            }
                            else {
                                vacciniconsec.setVisibility( View.GONE );
                                seconddose.setChecked( false );
                            }
                        }
                        else {
                            // A non-200 reply shows the server message as soon as the screen
                            // opens. Network errors are ignored silently.
                            String error = response.optString( "status_message" );
                            Dialogs.showAlert( ProfileScreen.this, error );
                        }
                    } catch (Exception e) {

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse( VolleyError error ) {
                }
            } );
            requestQueueRegister.add( jsonObjectRequestEntities );
        } catch (Exception e) {

        }
    }
    /**
     * Posts mod UPDATE_PRIVACY_SETTING with both privacy values. If the status is not 200 or the
     * request fails, the switch keeps the clicked state, but the cache keeps the old values. The
     * other switch's next click then sends the old value.
     */
    private void membersettingSetData(String showmynumber,String allownoti) {
        JSONObject json = new JSONObject();
        JSONObject parameters = new JSONObject();
        String createAccountUrl = "https://backend.example/sapi/v3/society-member";
        try {
            json.put( "mod", "UPDATE_PRIVACY_SETTING" );
            parameters.put( "society_id", societyid );
            parameters.put( "resident_id", residentId );
            parameters.put( "family_id", family_id );
            parameters.put( "show_my_number", showmynumber );
            parameters.put( "allow_notification", allownoti );
            json.put( "data_arr", parameters );
            RequestQueue requestQueueRegister = Volley.newRequestQueue( this );
            CustomVolleyPostRequest jsonObjectRequestEntities = new CustomVolleyPostRequest( Request.Method.POST, createAccountUrl, json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse( JSONObject response ) {
                    try {
                        String status = response.optString( "status" );
                        if (status.equalsIgnoreCase( "200" )) {
                            JSONObject data = response.optJSONObject( "data" );
                            JSONArray success_array = data.optJSONArray( "success" );
                            // The cache the other switch sends from follows the saved values.
                            GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "showmynum", showmynumber );
                            GlobalMethods.saveValueInSharedPreferences( ProfileScreen.this, "allownotifi", allownoti );
                            // The toast confirms only after both cache entries have been written.
                            final Toast toast = Toast.makeText( ProfileScreen.this, "Done !", Toast.LENGTH_SHORT );
                            toast.show();
                        } else {
                            String error = response.optString( "status_message" );
                            Dialogs.showAlert( ProfileScreen.this, error );
                        }
                    } catch (Exception e) {

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse( VolleyError error ) {

                }
            } );
            requestQueueRegister.add( jsonObjectRequestEntities );
        } catch (Exception e) {

        }
    }
    public void countnotification() {
        // customerid is re-read from the customer field on every call, so the count request uses
        // the current stored id, not the onCreate snapshot.
        customerid = GlobalMethods.getCustomerField(this, User.CUSTOMER_ID);
        JSONObject json = new JSONObject();
        JSONObject parameters = new JSONObject();
        String backebdAuthUrl = "https://backend.example/sapi/v3/society-notification";

        try {
            json.put( "mod", "BUBBLE_NOTIFICATION" );
            parameters.put( "society_id", societyid );
            parameters.put( "resident_id", residentId );
            parameters.put( "customer_id", customerid );
            parameters.put( "family_id", family_id );
            parameters.put( "device_id", deviceid );
            json.put( "data_arr", parameters );
            RequestQueue requestQueueRegister = Volley.newRequestQueue( this );
            CustomVolleyPostRequest jsonObjectRequestEntities = new CustomVolleyPostRequest( Request.Method.POST, backebdAuthUrl, json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse( JSONObject response ) {
                    try {


                        String status = response.optString( "status" );
                        if (status.equalsIgnoreCase( "200" )) {
                            JSONObject data = response.optJSONObject( "data" );
                            JSONObject success_object = data.optJSONObject( "success" );
                            // On status 200 the notification count and feed count strings go
                            // straight into the two text views. Other statuses and errors leave
                            // the views unchanged.
                            String bubble_count = success_object.optString( "notification_count" );
                            notificationcount=response.optJSONObject("data").optJSONObject("success").optString("notification_count");
                            feedcount=response.optJSONObject("data").optJSONObject("success").optString("feed_count");
                            // noticeboard is filled with the same feed_count value as feedcount.
                            noticeboard=response.optJSONObject("data").optJSONObject("success").optString("feed_count");
                            notificationtext.setText(notificationcount);
                            feedcounttextview.setText(feedcount);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse( VolleyError error ) {

                }
            } );
            requestQueueRegister.add( jsonObjectRequestEntities );
        } catch (Exception e) {

        }
    }
    public void shareApp(View view) {
        // Builds a plain-text share message: a tag line followed by the store listing link formed
        // from the app's package name. It is sent through a chooser, and any exception is
        // swallowed.
        String sAux = "";
        try{
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Smart Savana");
            sAux = "\n#SmartSavanaApp - Powered by vendor.example \n\n";
            sAux = sAux + "https://play.google.com/store/apps/details?id=" + "in.shopview.smartsavana";
            shareIntent.putExtra(Intent.EXTRA_TEXT, sAux);
            startActivity(Intent.createChooser(shareIntent, "choose one"));
        } catch(Exception e) {
        }
    }
    public void showmyqrClick( View view) {
        // Member type and membership number come from the fields read in onCreate, compared
        // ignoring case. Example: type "Owner Family" with membership number "" opens
        // myMemberCard. The same type with a number opens myMenbershipCard. Any other type always
        // opens myMemberCard.
        if (memebrtypeget.equalsIgnoreCase( "Resident" )||memebrtypeget.equalsIgnoreCase( "Owner" )||memebrtypeget.equalsIgnoreCase( "Resident Family" )||memebrtypeget.equalsIgnoreCase( "Owner Family" )){
            if (!membershipnumget.equalsIgnoreCase("")){
                myMenbershipCard();
            }
            else {
                myMemberCard();
            }


        }
        else {
            myMemberCard();
        }
    }
    /**
     * Shows the cached residentId as a QR code in a dialog that the ok button closes.
     */
    public void showPassid(){
        final View addLayoutView = View.inflate( this, R.layout.layoutshowmyqr, null );
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( this, R.style.ThemeOverlay_AppCompat_Dialog_Alert );
        alertDialogBuilder.setView( addLayoutView );
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        alertDialog.show();
        MaterialButton ok = addLayoutView.findViewById(R.id.ok);
        ImageView qrCodeImageview = addLayoutView.findViewById(R.id.qrcode);
        String inputValue = GlobalMethods.getFromSharedPreferences(ProfileScreen.this, "residentId");
        WindowManager manager = (WindowManager) this.getSystemService(Activity.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        // The QR side is three quarters of the shorter screen side, multiplied before dividing in
        // integer math. Example: a 1080 by 2340 display gives 1080 * 3 / 4 = 810 pixels.
        int smallerDimension = width < height ? width : height;
        smallerDimension = smallerDimension * 3 / 4;
        QRGEncoder qrgEncoder = new QRGEncoder(inputValue, null, QRGContents.Type.TEXT, smallerDimension);
        qrgEncoder.setColorBlack( Color.BLACK);
        qrgEncoder.setColorWhite( Color.WHITE);
        try {
            // Getting QR-Code as Bitmap
            Bitmap bitmap = qrgEncoder.getBitmap();
            // Setting Bitmap to ImageView
            qrCodeImageview.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Shows a member card with the residentId QR code. Tapping the QR opens zoomQR. Close
     * dismisses the dialog, and share captures the card as an image.
     */
    public void myMemberCard(){
        final View addLayoutView = View.inflate( this, R.layout.membercarddialogue, null );
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( this, R.style.ThemeOverlay_AppCompat_Dialog_Alert );
        alertDialogBuilder.setView( addLayoutView );
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        alertDialog.show();
        Button okclose = addLayoutView.findViewById(R.id.okclose);
        Button okshare = addLayoutView.findViewById(R.id.okshare);
        RelativeLayout cardview = addLayoutView.findViewById(R.id.cardview);
        LinearLayout btnview = addLayoutView.findViewById(R.id.btnview);
        ImageView qrCodeImageview = addLayoutView.findViewById(R.id.qrcode);
        String inputValue = GlobalMethods.getFromSharedPreferences(ProfileScreen.this, "residentId");
        WindowManager manager = (WindowManager) this.getSystemService(Activity.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        int smallerDimension = width < height ? width : height;
        smallerDimension = smallerDimension * 3 / 4;
        QRGEncoder qrgEncoder = new QRGEncoder(inputValue, null, QRGContents.Type.TEXT, smallerDimension);
        qrgEncoder.setColorBlack( Color.BLACK);
        qrgEncoder.setColorWhite( Color.WHITE);
        try {
            // Getting QR-Code as Bitmap
            Bitmap bitmap = qrgEncoder.getBitmap();
            // Setting Bitmap to ImageView
            qrCodeImageview.setImageBitmap(bitmap);

        } catch (Exception e) {
            e.printStackTrace();
        }
        qrCodeImageview.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zoomQR();
            }
        } );

        okclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        okshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before capture, the button row is hidden and the card is forced to 1100 pixels
                // high. The one-second delay gives that change time to be laid out and drawn
                // before shareImageToOther reads the drawing cache. The dialog closes only after
                // the share chooser has started.
                btnview.setVisibility( View.GONE );
                ViewGroup.LayoutParams params = cardview.getLayoutParams();
                params.height = 1100;
                cardview.setLayoutParams( params );
                new Handler().postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        shareImageToOther( cardview,"" );
                        alertDialog.dismiss();
                    }
                }, 1000 );
            }
        });
    }
    /**
     * Like myMemberCard, but also fills in the photo, name, address, membership number and an
     * ACTIVE or INACTIVE label from the cache. Glide skips its caches so a photo just uploaded to
     * the same URL shows up.
     */
    public void myMenbershipCard(){
        final View addLayoutView = View.inflate( this, R.layout.membershipcarddialogue, null );
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( this, R.style.ThemeOverlay_AppCompat_Dialog_Alert );
        alertDialogBuilder.setView( addLayoutView );
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        alertDialog.show();
        Button okclose = addLayoutView.findViewById(R.id.okclose);
        Button okshare = addLayoutView.findViewById(R.id.okshare);
        RelativeLayout cardview = addLayoutView.findViewById(R.id.cardview);
        LinearLayout btnview = addLayoutView.findViewById(R.id.btnview);
        ImageView qrCodeImageview = addLayoutView.findViewById(R.id.qrcode);
        ImageView profilesim = addLayoutView.findViewById(R.id.membershipphoto);
        TextView membershipnumber = addLayoutView.findViewById(R.id.membershipnumber);
        TextView membershipname = addLayoutView.findViewById(R.id.membershipname);
        TextView membershipaddress = addLayoutView.findViewById(R.id.membershipaddress);
        TextView memebershipvalid = addLayoutView.findViewById(R.id.memebershipvalid);
        Glide.
                with(ProfileScreen.this).
                load( GlobalMethods.getFromSharedPreferences(ProfileScreen.this,"profile_image_url")).
                diskCacheStrategy(DiskCacheStrategy.NONE ).
                skipMemoryCache(true).
                into(profilesim);
        Log.e("TAG", "myMenbershipCard: "+GlobalMethods.getFromSharedPreferences(ProfileScreen.this,"membershipvalid"));
        membershipname.setText(GlobalMethods.getFromSharedPreferences(ProfileScreen.this,"full_name"));
        membershipaddress.setText(GlobalMethods.getFromSharedPreferences(ProfileScreen.this,"full_address"));
        membershipnumber.setText(GlobalMethods.getFromSharedPreferences(ProfileScreen.this,"membershipnumber"));
        // The validity date is parsed as yyyy-MM-dd in the device's default zone, giving midnight
        // at the start of that day. The card therefore reads INACTIVE from the start of the listed
        // day. An empty or unparsable value throws ParseException, which is logged, and the label
        // keeps its layout text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date mDate = sdf.parse(GlobalMethods.getFromSharedPreferences(ProfileScreen.this,"membershipvalid"));
            long timeInMilliseconds = mDate.getTime();
            if (System.currentTimeMillis()>timeInMilliseconds){
                memebershipvalid.setText("INACTIVE");
                memebershipvalid.setTextColor(getResources().getColor( R.color.md_red_900 ));

            }
            else {
                memebershipvalid.setText("ACTIVE");
                memebershipvalid.setTextColor(getResources().getColor( R.color.black ));
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        String inputValue = GlobalMethods.getFromSharedPreferences(ProfileScreen.this, "residentId");
        WindowManager manager = (WindowManager) this.getSystemService(Activity.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        int smallerDimension = width < height ? width : height;
        smallerDimension = smallerDimension * 3 / 4;
        QRGEncoder qrgEncoder = new QRGEncoder(inputValue, null, QRGContents.Type.TEXT, smallerDimension);
        qrgEncoder.setColorBlack( Color.BLACK);
        qrgEncoder.setColorWhite( Color.WHITE);
        try {
            // Getting QR-Code as Bitmap
            Bitmap bitmap = qrgEncoder.getBitmap();
            // Setting Bitmap to ImageView
            qrCodeImageview.setImageBitmap(bitmap);

        } catch (Exception e) {
            e.printStackTrace();
        }
        qrCodeImageview.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zoomQR();
            }
        } );

        okclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        okshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same capture sequence as in myMemberCard: hide the buttons, force the card to
                // 1100 pixels, then capture after 1000 ms.
                btnview.setVisibility( View.GONE );
                ViewGroup.LayoutParams params = cardview.getLayoutParams();
                params.height = 1100;
                cardview.setLayoutParams( params );
                new Handler().postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        shareImageToOther( cardview,"" );
                        alertDialog.dismiss();
                    }
                }, 1000 );
            }
        });
    }

    /**
     * Turns the given view's drawing cache into a bitmap and shares it through a chooser. The
     * second parameter is not used. Each call also inserts the bitmap into the device's shared
     * image store under the title "myid", so repeated shares add repeated entries.
     */
    public void shareImageToOther( View viewb, String s ) {
        try {
            viewb.setDrawingCacheEnabled( true );
            viewb.buildDrawingCache();
            Bitmap bitmap = viewb.getDrawingCache();
            String shareBody = "Shared from #SmartSavana Powered by vendor.example";
/*-------------- Share Bitmap Image -----------------*/
            Intent sendIntent = new Intent( Intent.ACTION_SEND );
            sendIntent.setType( "image/png" );
            // bitmap is the Bitmap instance, if you want to share Bitmap as Image
            String bitmapPath = MediaStore.Images.Media.insertImage( getContentResolver(),
                    bitmap, "myid", null );
            // If insertImage fails, it returns null, and Uri.parse throws on null. That exception,
            // like any other here, lands in the catch, which shows the same "App not Installed!"
            // toast whatever the cause.
            Uri bitmapUri = Uri.parse( bitmapPath );
            sendIntent.putExtra( Intent.EXTRA_STREAM, bitmapUri );
            sendIntent.putExtra( Intent.EXTRA_TEXT, shareBody );
            sendIntent.putExtra( Intent.ACTION_PROCESS_TEXT, shareBody );
            sendIntent.putExtra( Intent.EXTRA_HTML_TEXT, "Shared from #SmartSavana Powered by vendor.example" ); // For HTML content.
            startActivity( Intent.createChooser( sendIntent, "Share" ) );
        } catch (Exception e) {
            Toast.makeText( this, "App not Installed!", Toast.LENGTH_SHORT ).show();
            e.printStackTrace();
        }
    }

    /**
     * Reuses the photo-zoom layout, putting a QR code of residentId into its profileimage view at
     * the same three-quarter size that the cards use.
     */
    public void zoomQR(){
        final View addLayoutView = View.inflate( this, R.layout.zoomimagedialoge, null );
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( this, R.style.ThemeOverlay_AppCompat_Dialog_Alert );
        alertDialogBuilder.setView( addLayoutView );
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        alertDialog.show();
        ImageView qrCode = addLayoutView.findViewById(R.id.profileimage);
        String inputValue = GlobalMethods.getFromSharedPreferences(ProfileScreen.this, "residentId");
        WindowManager manager = (WindowManager) this.getSystemService(Activity.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        int smallerDimension = width < height ? width : height;
        smallerDimension = smallerDimension * 3 / 4;
        QRGEncoder qrgEncoder = new QRGEncoder(inputValue, null, QRGContents.Type.TEXT, smallerDimension);
        qrgEncoder.setColorBlack( Color.BLACK);
        qrgEncoder.setColorWhite( Color.WHITE);
        try {
            // Getting QR-Code as Bitmap
            Bitmap bitmap = qrgEncoder.getBitmap();
            // Setting Bitmap to ImageView
            qrCode.setImageBitmap(bitmap);

        } catch (Exception e) {
            e.printStackTrace();
        }
        addLayoutView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    public void testNotification(View view) {
        notificatiobStatus();
    }
    /**
     * Shows a test dialog whose three progress bars give way to tick icons at 1, 2 and 3 seconds.
     * The steps run on timers only, and no network call or notification is made. If the dialog is
     * closed first, the posted runnables still run against its detached views.
     */
    public void notificatiobStatus(){
        final View addLayoutView = View.inflate( this, R.layout.dialogfortestnotification, null );
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( this, R.style.ThemeOverlay_AppCompat_Dialog_Alert );
        alertDialogBuilder.setView( addLayoutView );
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        alertDialog.show();
        Button reportbtn = addLayoutView.findViewById(R.id.reportbtn);
        Button closebtn = addLayoutView.findViewById(R.id.closebtn);
        ProgressBar progressbar1 = addLayoutView.findViewById(R.id.progressbar1);
        ProgressBar progressbar2 = addLayoutView.findViewById(R.id.progressbar2);
        ProgressBar progressbar3 = addLayoutView.findViewById(R.id.progressbar3);
        ImageView prepareicon = addLayoutView.findViewById(R.id.prepareicon);
        ImageView senticon = addLayoutView.findViewById(R.id.senticon);
        ImageView recivedicon = addLayoutView.findViewById(R.id.recivedicon);
        prepareicon.setVisibility( View.GONE );
        senticon.setVisibility( View.GONE );
        recivedicon.setVisibility( View.GONE );
        new Handler().postDelayed( new Runnable() {
            @Override
            public void run() {
                prepareicon.setVisibility( View.VISIBLE );
                progressbar1.setVisibility( View.GONE );
            }
        },1000 );
        new Handler().postDelayed( new Runnable() {
            @Override
            public void run() {
                senticon.setVisibility( View.VISIBLE );
                progressbar2.setVisibility( View.GONE );
            }
        },2000 );
        new Handler().postDelayed( new Runnable() {
            @Override
            public void run() {
                recivedicon.setVisibility( View.VISIBLE );
                progressbar3.setVisibility( View.GONE );
            }
        },3000 );

        closebtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        } );
    }

    /**
     * Builds and posts a notification with custom collapsed and expanded layouts, and tapping it
     * reopens this screen. A null image or "no_image" uses the plain layout for both. An empty
     * string switches the expanded view to the deny layout. Any other value is downloaded as a URL
     * into the expanded view, and any failure falls back to the plain layouts.
     */
    private void showCustomNotification( String title, String message, String notificationImage,String notificationid ) {
        Intent notificationIntent = new Intent( ProfileScreen.this, ProfileScreen.class );
        notificationIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        // FLAG_ONE_SHOT makes the tap intent usable once. Request code 0 means later calls share
        // this same PendingIntent slot.
        PendingIntent pendingIntent = PendingIntent.getActivity( this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT );
        RemoteViews collapsedView, expandedView;
        if (notificationImage == null) {
            collapsedView = new RemoteViews( getPackageName(), R.layout.custom_notification_view );
            expandedView = new RemoteViews( getPackageName(), R.layout.custom_notification_view );
        } else if (notificationImage.isEmpty()) {
            collapsedView = new RemoteViews( getPackageName(), R.layout.custom_notification_view );
            expandedView = new RemoteViews( getPackageName(), R.layout.custom_notification_view_deny );
        } else {
            if (notificationImage.equalsIgnoreCase( "no_image" )) {
                collapsedView = new RemoteViews( getPackageName(), R.layout.custom_notification_view );
                expandedView = new RemoteViews( getPackageName(), R.layout.custom_notification_view );
            } else {
                try {
                    URL url = new URL( notificationImage );

                    // The image is read with a blocking openStream on the calling thread, and the
                    // notification is built only after the download finishes.
                    Bitmap image = BitmapFactory.decodeStream( url.openStream() );
                    collapsedView = new RemoteViews( getPackageName(), R.layout.custom_notification_view );
                    expandedView = new RemoteViews( getPackageName(), R.layout.custom_notification_view );
                    expandedView.setImageViewBitmap( R.id.notificationImage, image );
                } catch (Exception e) {
                    expandedView = new RemoteViews( getPackageName(), R.layout.custom_notification_view );
                    collapsedView = new RemoteViews( getPackageName(), R.layout.custom_notification_view );
                }
            }
        }
        // Both views get the current time formatted as a time of day only, and the same message
        // text.
        collapsedView.setTextViewText( R.id.timestamp, DateUtils.formatDateTime( this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME ) );
        expandedView.setTextViewText( R.id.timestamp, DateUtils.formatDateTime( this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME ) );
        collapsedView.setTextViewText( R.id.notification_message, message );
        expandedView.setTextViewText( R.id.notification_message, message );
        NotificationCompat.Builder builder = new NotificationCompat.Builder( this, "in.shopview.smartsavana.ANDROID" )
                .setSmallIcon( R.drawable.smartlogo )
                .setContentTitle( title )
                .setContentText( message )
                .setAutoCancel( true )
                .setContentIntent( pendingIntent )
                .setCustomContentView( collapsedView )
                .setCustomBigContentView( expandedView )
                .setStyle( null );
        NotificationManager manager = ( NotificationManager ) getSystemService( Context.NOTIFICATION_SERVICE );

        // notificationid must parse as a decimal int, or parseInt throws and nothing is posted.
        // Posting with an id already in use replaces that earlier notification.
        manager.notify( Integer.parseInt( notificationid ), builder.build() );
    }

}
