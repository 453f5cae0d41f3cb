/*
 * Runs the customer sign-up screen. On start it posts a login request for the user passed in the
 * launching Intent; on a 200 reply it stores the account in shared preferences and picks the next
 * screen by how many societies the account has. Submitting the form checks the email, posts a
 * registration request, then logs in again, uploads the picked profile picture and offers to join
 * a society. The picture comes from the camera or the gallery through a bottom sheet and is held
 * as Base64 JPEG text in venderImge until uploadProfileImage sends it. saveSociety writes the
 * chosen society and the user record, and sets guard_aso_flagy, which tryLogin reads right after
 * that call.
 */
package in.shopview.smartsavana;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.iid.FirebaseInstanceId;

import in.shopview.smartsavana.activities.BaseActivity;
import in.shopview.smartsavana.activities.SocietyList;
import in.shopview.smartsavana.adapters.SelectSocietyAdapter;
import in.shopview.smartsavana.models.SelectSocietyDataModel;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The public methods that take a single View have the signature Android needs for handlers named
 * in a layout's onClick attributes.
 */
public class UserRegistration extends BaseActivity {


    /**
     * Request code for the camera capture; onActivityResult treats this code as the camera and
     * every other request code as a gallery pick.
     */
    private static final int CAMERA_PIC_REQUEST = 100;
    private TextInputEditText nameu, email;
    private String register_key, username, register_by;
    private String profile_image_url;
    private RecyclerView recyclerView;
    private SelectSocietyAdapter SelectSocietyAdapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * venderImge holds the last picked picture as Base64 JPEG text with no line breaks; it stays
     * null until a pick decodes and encodes without an exception.
     */
    private String usertype, venderImge;
    private String provider;
    private LocationManager locationManager;
    private Double lat, longi;
    String detail = "";
    private static String TAG = "tag";
    /**
     * Request code used when onRequestPermissionsResult asks for the location permissions again.
     */
    int REQUEST_PERMISSIONS = 1;
    /**
     * guard_aso_flagy is only assigned inside saveSociety, to "yes" or "no", and tryLogin's
     * one-society branch reads it, so saveSociety must run before that read.
     */
    private String login_token, guard_aso_flagy, userImg;
    /**
     * Rows for the society picker, appended by tryLogin; the same list instance is handed to
     * SelectSocietyAdapter.
     */
    private ArrayList<SelectSocietyDataModel> selectSociety;
    byte[] imageBytes;
    private static final int CAMERA_REQUEST = 1888;
    ImageView profileimage;
    TextInputEditText user_mobile;
    /**
     * Created anew by each onOpenSheetView call; the camera, gallery and cancel handlers all
     * dismiss it, so they rely on the sheet having been opened first.
     */
    private BottomSheetDialog mBottomSheetDialog;

    /**
     * Request code for the gallery pick; onActivityResult never tests it and sends it down the
     * gallery branch like any code other than the camera's.
     */
    public static final int REQUEST_IMAGE = 1234;
    String customer_Address;
    private String substring_valid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        usertype = GlobalMethods.getFromSharedPreferences(UserRegistration.this, "userType");
        setContentView(R.layout.activity_user_registration);
        selectSociety = new ArrayList<>();

        profileimage = findViewById(R.id.profilePicture);
        user_mobile = (TextInputEditText) findViewById(R.id.mobile);

        nameu = (TextInputEditText) findViewById(R.id.name);
        email = (TextInputEditText) findViewById(R.id.email);

        // The launching Intent must carry extras: full_name, username, register_by and
        // register_key are all read from them.
        nameu.setText(getIntent().getExtras().getString("full_name"));
        username = getIntent().getExtras().getString("username");
        user_mobile.setText(username);
        register_by = getIntent().getExtras().getString("register_by");
        register_key = getIntent().getExtras().getString("register_key");
        // register_key is kept in the field, for the login and register bodies, and also in shared
        // preferences.
        GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "register_key", register_key);
        // A login is attempted at once with the Intent's identity, before the user submits
        // anything; the registration request only runs later from onUpdate.
        tryLogin("https://api.example/sapi/v3/customer-reg");
        // Runs alongside the login and only caches slider data; it has no part in choosing the
        // next screen.
        loadsliderimges();
    }

    public void openProfile(View view) {

    }

    public void onUpdate(View view) {

        String emails = email.getText().toString().trim();
        emails.replace(" ", "").trim();


        if (UserRegistration.isValidEmail(emails)) {
            substring_valid = emails;

            register("https://api.example/sapi/v3/customer-reg");
        } else {
            Dialogs.showAlert(UserRegistration.this, "Email id is not Valid.");
        }
    }

    public static final boolean isValidEmail(CharSequence target) {
        // A null input gives false instead of reaching the matcher, which would throw on null.
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Posts a CUSTOMER_REG request whose data_arr carries the Intent's username, register_by and
     * register_key, the form's name and email and the device token; all handling of the reply
     * happens later in Volley's listener.
     */
    private void register(String url) {


        final String uname = nameu.getText().toString();
        // The email is read and trimmed again here, so the value sent is the same text onUpdate
        // checked.
        final String uemail = email.getText().toString().trim();

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonData = new JSONObject();
        // The device's current Firebase Instance ID token, sent as google_device_id; the library
        // returns null when no token has been issued yet.
        String getToken = FirebaseInstanceId.getInstance().getToken();

        try {
            // The progress dialog is dismissed by both the success and the error listener.
            final CustomProgressDialog progressDialog = new CustomProgressDialog(UserRegistration.this);
            progressDialog.show();
            jsonObject.put("mod", "CUSTOMER_REG");
            jsonData.put("username", username);
            jsonData.put("register_by", register_by);
            jsonData.put("register_key", register_key);
            jsonData.put("name", nameu.getText().toString());
            jsonData.put("mobile", username);
            jsonData.put("email", uemail);
            jsonData.put("google_device_id", getToken);
            jsonData.put("latitude", "");
            jsonData.put("longitude", "");
            jsonData.put("profile_image", userImg);

            jsonObject.put("data_arr", jsonData);

            // Each call builds its own RequestQueue instead of sharing one across requests.
            RequestQueue requestQueue = Volley.newRequestQueue(UserRegistration.this);
            CustomVolleyPostRequest jsonObjectRequest = new CustomVolleyPostRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    progressDialog.dismiss();

                    try {

                        progressDialog.dismiss();
                        String status = response.optString("status");
                        // optString turns a numeric status into text, so a reply of 200 or "200"
                        // both pass; any other status leaves the screen as it was, with no
                        // message.
                        if (status.equalsIgnoreCase("200")) {
                            // optJSONObject returns null for a missing key; the next call on that
                            // null throws and the catch drops the whole reply.
                            JSONObject data = response.optJSONObject("data");
                            JSONObject success = data.optJSONObject("success");
                            String customer_id = success.optString("customer_id");

                            JSONObject userObject = new JSONObject();
                            userObject.put(User.CUSTOMER_ID, customer_id);
                            userObject.put(User.USERNAME, username);
                            userObject.put(User.REGISTER_BY, register_by);
                            userObject.put(User.NAME, uname);

                            GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "full_name", uname);
                            userObject.put(User.EMAIL, uemail);
                            userObject.put(User.MOBILE, username);
                            profile_image_url = success.optString("profile_image");
                            // An empty profile_image from the server falls back to the picture URL
                            // passed in the launching Intent.
                            if (profile_image_url.isEmpty()) {
                                profile_image_url = getIntent().getExtras().getString("profile_image_url");
                            }

                            if (!customer_id.equalsIgnoreCase("")) {
                                // With a customer id the new account logs in again, which reruns
                                // the society routing in tryLogin's listener.
                                tryLogin("https://api.example/sapi/v3/customer-reg");
                            }

                            userObject.put(User.PROFILE_IMAGE, profile_image_url);
                            // The upload and the new login are separate requests on separate
                            // queues, so their replies can arrive in either order.
                            uploadProfileImage(customer_id);
                            // RESULT_OK is set before the dialog so the caller sees success
                            // however the activity later finishes.
                            setResult(RESULT_OK);

                            callActionDialog();
                        }
                    } catch (Exception e) {

                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();

                }
            });

            requestQueue.add(jsonObjectRequest);

        } catch (Exception e) {

        }

    }

    private void callActionDialog() {
        // The cast below relies on showActionDialog storing its AlertDialog as the tag of the
        // returned view; that tag is how the button handlers reach the dialog.
        View view = Dialogs.showActionDialog(UserRegistration.this, "Join Now", "Your are not register with any society");
        AlertDialog alertDialog = (AlertDialog) view.getTag();
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes both the dialog and this activity.
                alertDialog.dismiss();
                finish();
            }
        });

        view.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The yes button opens SocietyList while leaving the dialog and this activity
                // open.
                startActivity(new Intent(UserRegistration.this, SocietyList.class));
            }
        });
    }

    public void onUploadImage(View view) {

        onOpenSheetView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isFailed = false;
        // Any single denied entry marks the whole result as failed; an empty grantResults array,
        // which Android passes when the request is interrupted, leaves isFailed false and goes on
        // to the login.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                isFailed = true;
            }
        }
        if (isFailed) {
            new AlertDialog.Builder(this).setMessage("App was't started because some permission are denied.\nTry again to allow the permission").setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Runtime permission requests exist only from API 23, so on older devices Try
                    // again does nothing more than close the dialog.
                    if (Build.VERSION.SDK_INT >= 23) {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSIONS);
                    }
                }
            }).setNeutralButton("Later", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            }).show();
        } else {
            // With nothing denied the login request from onCreate is made again.
            tryLogin("https://api.example/sapi/v3/customer-reg");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; a cancelled capture or pick arrives with null data, the first
        // dereference throws, and the catch leaves the shown picture and venderImge as they were.
        try {
            if (requestCode == CAMERA_PIC_REQUEST) {
                Bitmap imageBitmap = null;
                // With no output Uri given, the camera app returns only a small thumbnail Bitmap
                // in the "data" extra, and that thumbnail is what gets encoded and uploaded.
                imageBitmap = (Bitmap) data.getExtras().get("data");
                profileimage.setImageBitmap(imageBitmap);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality 100 keeps the most detail; NO_WRAP then leaves the Base64 text without
                // line breaks so it fits as one JSON string.
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                imageBytes = baos.toByteArray();
                venderImge = Base64.encodeToString(imageBytes, Base64.NO_WRAP);

            } else {
                // The gallery content Uri is turned into a file path through the MediaStore DATA
                // column, and the image is decoded from that path.
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                // moveToFirst selects the row for the picked Uri; a null cursor or a missing
                // column throws and the catch discards the pick.
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();
                // The whole file is decoded at full size, unlike the camera branch, which only has
                // a thumbnail.
                Bitmap imageBitmaps = BitmapFactory.decodeFile(picturePath);

                profileimage.setImageBitmap(imageBitmaps);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                imageBitmaps.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                imageBytes = baos.toByteArray();
                venderImge = Base64.encodeToString(imageBytes, Base64.NO_WRAP);

            }
        } catch (Exception e) {

        }
    }

    /**
     * Posts a CUSTOMER_LOGIN request for the Intent's username and register_key, with society_id
     * fixed at "1" and whiteLabel "Regular"; the listener stores the account and chooses the next
     * screen.
     */
    private void tryLogin(String url) {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonData = new JSONObject();
        // The dialog is shown before the try, and only the two listeners dismiss it.
        final CustomProgressDialog progressDialog = new CustomProgressDialog(UserRegistration.this);
        progressDialog.show();
        try {


            String getToken = FirebaseInstanceId.getInstance().getToken();

            jsonObject.put("mod", "CUSTOMER_LOGIN");
            jsonData.put("username", username);
            jsonData.put("register_key", register_key);
            jsonData.put("society_id", "1");
            jsonData.put("google_device_id", getToken);
            jsonData.put("whiteLabel", "Regular");
            jsonData.put("latitude", "");
            jsonData.put("longitude", "");
            jsonObject.put("data_arr", jsonData);

            RequestQueue requestQueue = Volley.newRequestQueue(UserRegistration.this);
            CustomVolleyPostRequest jsonObjectRequest = new CustomVolleyPostRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();
                    try {
                        String status = response.optString("status");
                        Log.e("TAG", "userres: " + status);
                        if (status.equalsIgnoreCase("200")) {
                            JSONObject data = response.optJSONObject("data");
                            JSONObject success = data.optJSONObject("success");
                            String customer_id = success.optString("customer_id");


                            JSONObject userObject = new JSONObject();
                            userObject.put(User.PROFILE_IMAGE, profile_image_url);
                            // The form fields are refilled from the reply, so an existing account
                            // shows its stored name and email.
                            email.setText(success.optString("email"));
                            nameu.setText(success.optString("name"));
                            // login_token and the account-level values below are saved on every
                            // 200 reply, whatever the society count.
                            login_token = success.optString("login_token");
                            GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "login_token", login_token);
                            GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "full_name", success.optString("name"));
                            GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "uploadstatus", success.optString("gallery_upload"));
                            GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "resident_roll_type", success.optString("resident_roll_type"));
                            GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "membershipnumber", success.optString("membership_id"));
                            GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "membershipvalid", success.optString("membership_valid"));
                            GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "membertype", success.optString("role_type"));

                            // getJSONArray throws when society_list is missing, so such a reply
                            // lands in the catch and neither routes nor sets a result.
                            JSONArray society_list = success.getJSONArray("society_list");
                            // Stays 0 for an empty array, since only the loop body assigns it.
                            int masterSocietyCount = 0;
                            // The user record, saved with the society signed in to: the only one, or
                            // the one picked.
                            userObject.put(User.CUSTOMER_ID, customer_id);
                            userObject.put(User.USERNAME, user_mobile.getText().toString());
                            userObject.put("full_name", "");
                            userObject.put("customer_id", customer_id);
                            GlobalMethods.setCustomerField(UserRegistration.this, "profile_image_url", success.optString("profile_image"));
                            GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "profile_image_url", success.optString("profile_image"));
                            userObject.put("profile_image_url", success.optString("profile_image"));
                            userObject.put("mobile", user_mobile.getText().toString());
                            userObject.put(User.REGISTER_BY, register_by);
                            userObject.put(User.NAME, success.optString("name"));
                            userObject.put(User.EMAIL, success.optString("email"));

                            userObject.put("full_name", success.optString("name"));
                            userObject.put(User.MOBILE, success.optString("mobile"));

                            profile_image_url = success.optString("profile_image");
                            if (profile_image_url.isEmpty()) {
                                profile_image_url = getIntent().getExtras().getString("profile_image_url");
                            }
                            userObject.put(User.PROFILE_IMAGE, profile_image_url);
                            // Every row gets the same userObject instance, so any later put on it
                            // also shows in each row's user record.
                            for (int i = 0; i < society_list.length(); i++) {
                                // Example: with 3 societies each pass sets the count to 3 and the
                                // loop adds 3 rows.
                                masterSocietyCount = society_list.length();
                                JSONObject jsonObject1 = society_list.getJSONObject(i);
                                // profileInfo, the whole success object as text, is rewritten on
                                // each pass with the same value and is never saved when
                                // society_list is empty.
                                GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "profileInfo", success.toString());
                                GlobalMethods.setCustomerField(UserRegistration.this, "profile_image_url", success.optString("profile_image"));

                                // One picker row per society, shown by its name. It carries the
                                // society's entry and the user record, which a pick saves.
                                // selectSociety is never cleared, so each successful login appends
                                // another set of rows.
                                SelectSocietyDataModel model = new SelectSocietyDataModel();
                                model.setSociety_id(jsonObject1.optString("society_id"));
                                model.setSociety_name(jsonObject1.optString("society_name"));
                                model.setSociety(jsonObject1);
                                model.setUser(userObject);
                                selectSociety.add(model);
                            }

                            // One society opens the main screen, none leads to the society list, several let the user pick
                            if (masterSocietyCount == 1) {
                                saveSociety(society_list.getJSONObject(0), userObject);

                                // guard_aso_flagy was just set by saveSociety; for an ASO guard
                                // this activity stays open instead of opening MainActivity.
                                if (!guard_aso_flagy.equalsIgnoreCase("yes")) {
                                    Intent i = new Intent(UserRegistration.this, MainActivity.class);
                                   startActivity(i);

                                   finish();
                                }
                            } else if (masterSocietyCount == 0) {
                                // With no society the record is completed here and saved under the
                                // User class's simple name, the same key saveSociety uses, before
                                // SocietyList opens and this activity finishes.
                                userObject.put(User.CUSTOMER_ID, customer_id);
                                userObject.put(User.USERNAME, user_mobile.getText().toString());
                                userObject.put(User.REGISTER_BY, register_by);
                                userObject.put("full_name", success.optString("name"));

                                userObject.put(User.NAME, success.optString("name"));
                                userObject.put(User.EMAIL, success.optString("email"));
                                userObject.put(User.MOBILE, success.optString("mobile"));
                                profile_image_url = success.optString("profile_image");

                                userObject.put("full_name", "");

                                GlobalMethods.setCustomerField(UserRegistration.this, "profile_image_url", success.optString("profile_image"));
                                GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "profile_image_url", success.optString("profile_image"));
                                userObject.put("customer_id", customer_id);
                                userObject.put("profile_image_url", success.optString("profile_image"));

                                userObject.put("mobile", user_mobile.getText().toString());
                                if (profile_image_url.isEmpty()) {
                                    profile_image_url = getIntent().getExtras().getString("profile_image_url");
                                }
                                userObject.put(User.PROFILE_IMAGE, profile_image_url);
                                GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, User.class.getSimpleName(), userObject.toString());
                                startActivity(new Intent(UserRegistration.this,SocietyList.class));
                                finish();


                            } else {
                                // Two or more societies: the user picks from a dialog, and the
                                // pick saves that society through saveSociety.
                                selectSocity(selectSociety);
                            }



                            // Reached for every 200 reply that gets through routing, including the
                            // picker case where this activity stays open.
                            setResult(RESULT_OK);

                        } else {
                            // A non-200 reply shows the server's status_message and keeps the user
                            // on this screen.
                            String message = response.optString("status_message");

                            Dialogs.showAlert(UserRegistration.this, message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();

                }
            });

            requestQueue.add(jsonObjectRequest);

        } catch (Exception e) {

        }
    }

    /**
     * Shows the given rows in a RecyclerView inside an AlertDialog whose window background is
     * transparent, so only the select_society layout draws; the dialog is held only in a local, so
     * nothing in this class can dismiss it after a pick.
     */
    private void selectSocity(ArrayList<SelectSocietyDataModel> selectSociety) {

        try {
            final View dialogView = View.inflate(this, R.layout.select_society, null);
            final AlertDialog.Builder dialogs = new AlertDialog.Builder(this);
            dialogs.setView(dialogView);
            final AlertDialog alertDialog = dialogs.create();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            recyclerView = (RecyclerView) dialogView.findViewById(R.id.recyclerView);
            SelectSocietyAdapter = new SelectSocietyAdapter(UserRegistration.this, selectSociety);
            layoutManager = new LinearLayoutManager(UserRegistration.this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(SelectSocietyAdapter);
            SelectSocietyAdapter.notifyDataSetChanged();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves one society of a login reply, its entry in society_list, as the current society, and
     * with it the user record, which signs the customer in. The one-society branch of tryLogin
     * and a pick in the society picker (SelectSocietyAdapter) both save through here.
     */
    public void saveSociety(JSONObject jsonObject1, JSONObject userObject) {
        // optString gives "" for a missing key, so these defaults are all replaced: society_id
        // ends as "" rather than "0" when the reply lacks it.
        String society_id = "0", society_name = "", resident_id = "", profession = "", parking_number = "", resident_tower = "", family_id = "", admin_user_id = "", staff_id = "", staff_type = "";
        society_id = jsonObject1.optString("society_id");
        society_name = jsonObject1.optString("society_name");
        jsonObject1.optString("name");
        resident_id = jsonObject1.optString("resident_id");
        profession = jsonObject1.optString("profession");
        parking_number = jsonObject1.optString("parking_number");
        admin_user_id = jsonObject1.optString("admin_user_id");
        family_id = jsonObject1.optString("family_id");
        // These per-society values replace the account-level ones that
        // tryLogin saved with the same keys.
        GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "uploadstatus", jsonObject1.optString("gallery_upload"));
        GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "resident_roll_type", jsonObject1.optString("resident_roll_type"));
        GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "membershipnumber", jsonObject1.optString("membership_id"));

        GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "membershipvalid", jsonObject1.optString("membership_valid"));
        GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "membertype", jsonObject1.optString("role_type"));

        staff_id = jsonObject1.optString("staff_id");
        String guard_id = jsonObject1.optString("guard_id");
        resident_tower = jsonObject1.optString("resident_tower");
        String location_group_id = jsonObject1.optString("location_group_id");
        String location_group_id_name = jsonObject1.optString("device_location");
        String role_type = jsonObject1.optString("role_type");
        String aso_flg = jsonObject1.optString("device_id");
        jsonObject1.optString("display_app_option");

        // optJSONObject returns null when display_app_option is missing or not an object; the
        // first optJSONArray call on it then throws and the outer catch skips all eight option
        // keys.
        JSONObject optionimage1 = jsonObject1.optJSONObject("display_app_option");
        try {
            JSONArray ASO = optionimage1.optJSONArray("ASO");
            JSONArray GateInoptionoption = optionimage1.optJSONArray("Gate In");
            JSONArray gateout = optionimage1.optJSONArray("Gate Out");
            JSONArray myadminn = optionimage1.optJSONArray("My Admin");
            JSONArray mycampuss = optionimage1.optJSONArray("My Campus");
            JSONArray myflat = optionimage1.optJSONArray("My Flat");
            JSONArray mytower = optionimage1.optJSONArray("My Tower");
            JSONArray parking = optionimage1.optJSONArray("Parking");
            // Each option array is saved in its own try, so one missing array, whose null makes
            // toString throw, skips only its own key and leaves that key's earlier stored value in
            // place.
            try {
                GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "ASOoption", ASO.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "GateInoption", GateInoptionoption.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "gateouttoption", gateout.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "myadminnoption", myadminn.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "mycampussoption", mycampuss.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "myflatoption", myflat.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "mytoweroption", mytower.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "Parkingoption", parking.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // These four keys are saved for every society, guard or not.
        GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "guard_id", guard_id);
        GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "role_type", role_type);
        GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "location_group_id", location_group_id);
        GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "location_group_id_name", location_group_id_name);
        staff_type = jsonObject1.optString("staff_type");

        // A non-empty device_id marks this society as an ASO guard.
        if (!aso_flg.equalsIgnoreCase("")) {
            // guard_aso_flag stores the device_id itself; when device_id is empty the key is not
            // written, so a value from an earlier save stays.
            GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "guard_aso_flag", aso_flg);
            guard_aso_flagy = "yes";
        } else {
            guard_aso_flagy = "no";
        }
        // The society id and name are saved for guards and residents alike.
        GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "societyid", society_id);
        GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "societyName", society_name);

        // An ASO guard's resident values and user record are not saved here.
        if (!guard_aso_flagy.equalsIgnoreCase("yes")) {
            GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "residentId", resident_id);
            GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "profession", profession);
            GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "parking_number", parking_number);
            GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "resident_tower", resident_tower);
            GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "family_id", family_id);
            GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "residentId", resident_id);
            GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "admin_user_id", admin_user_id);
            GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "staff_id", staff_id);
            GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "staff_type", staff_type);

            GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, User.class.getSimpleName(), userObject.toString());
        }
    }

    /**
     * Opens MainActivity without finishing this activity, unlike the one-society branch in
     * tryLogin.
     */
    void openActiv() {
        startActivity(new Intent(UserRegistration.this, MainActivity.class));

    }

    private String currentDateFormat() {
        // Formats the current local time as year, month and day, then an underscore, then hours,
        // minutes and seconds joined by underscores; nothing in this class calls it.
        String currentTimeStamp = new SimpleDateFormat("yyyyMMdd_HH_mm_ss").format(new Date());
        return currentTimeStamp;
    }

    private void launchGalleryIntent() {
        // Picks from external storage images. The result comes back as REQUEST_IMAGE and is
        // handled by the gallery branch of onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_IMAGE);
        mBottomSheetDialog.dismiss();
    }

    /**
     * The capture result comes back under CAMERA_PIC_REQUEST, the only code onActivityResult
     * handles as the camera.
     */
    private void launchCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAMERA_PIC_REQUEST);
        mBottomSheetDialog.dismiss();

    }

    public void onOpenSheetView() {
        // Each call replaces the held sheet with a new one built from bottom_sheet_camra.
        mBottomSheetDialog = new BottomSheetDialog(UserRegistration.this);
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_camra, null);
        mBottomSheetDialog.setContentView(sheetView);

        mBottomSheetDialog.show();
    }



    public void onOpenCamera(View view) {
        launchCameraIntent();

    }

    public void onOpenGallery(View view) {
        launchGalleryIntent();

    }

    public void onCancelSheet(View view) {
        mBottomSheetDialog.dismiss();
    }

    /**
     * Posts a PROFILE_IMAGE request to the update-detail endpoint with venderImge as file_data and
     * a file name built from the customer id: customer "57" gives "57.jpg".
     */
    public void uploadProfileImage(String customer_Id) {


        JSONObject jsonObject = new JSONObject();
        JSONObject jsonData = new JSONObject();
        JSONObject jsonImage = new JSONObject();
        try {
            final CustomProgressDialog progressDialog = new CustomProgressDialog(UserRegistration.this);
            progressDialog.show();

            jsonObject.put("mod", "PROFILE_IMAGE");
            jsonData.put("customer_id", customer_Id);
            jsonImage.put("file_name", customer_Id + ".jpg");
            // When no picture was picked venderImge is null, and org.json's put with a null value
            // leaves file_data out of the body.
            jsonImage.put("file_data", venderImge);

            jsonData.put("profileImage", jsonImage);

            jsonObject.put("data_arr", jsonData);

            RequestQueue requestQueue = Volley.newRequestQueue(UserRegistration.this);
            CustomVolleyPostRequest jsonObjectRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://api.example/sapi/v3/customer-update-detail", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    progressDialog.dismiss();

                    try {

                        progressDialog.dismiss();
                        String status = response.optString("status");
                        if (status.equalsIgnoreCase("200")) {
                            JSONObject data = response.optJSONObject("data");
                            JSONObject success = data.optJSONObject("success");

                            // A 200 reply stores the server's profile_image through
                            // setCustomerField; any other status changes nothing.
                            GlobalMethods.setCustomerField(UserRegistration.this, User.PROFILE_IMAGE, success.optString("profile_image"));

                        }
                    } catch (Exception e) {
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    // Unlike the register and login requests, a failed upload also shows the
                    // no-connection dialog.
                    Dialogs.showNoConnectionDialog(UserRegistration.this);

                }
            });

            requestQueue.add(jsonObjectRequest);

        } catch (Exception e) {

        }

    }

    /**
     * Fetches the IMAGE_SLIDER list for area_club_id "2" from the portal host and caches its
     * success array as JSON text under slideData.
     */
    private void loadsliderimges() {

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonData = new JSONObject();
        try {

            jsonObject.put("mod", "IMAGE_SLIDER");
            jsonData.put("area_club_id", "2");


            jsonObject.put("data_arr", jsonData);

            RequestQueue requestQueue = Volley.newRequestQueue(UserRegistration.this);
            CustomVolleyPostRequest jsonObjectRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://portal.example/sapi/v3/master-list", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String status = response.optString("status");
                        if (status.equalsIgnoreCase("200")) {
                            JSONObject data = response.optJSONObject("data");
                            JSONArray success = data.optJSONArray("success");

                            // A missing success array makes toString throw; the catch swallows it,
                            // as the error listener swallows network failures, so in both cases
                            // the cached slideData stays as it was.
                            GlobalMethods.saveValueInSharedPreferences(UserRegistration.this, "slideData", success.toString());

                        }
                    } catch (Exception e) {


                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });

            requestQueue.add(jsonObjectRequest);

        } catch (Exception e) {

        }
    }
}
