/*
 * Registers a security guard for a society. The form collects name, phone, both addresses, gender
 * and a police-verification choice, plus one profile photo and any number of document photos. Each
 * picture, from the camera or the gallery, is shown on screen, JPEG-encoded to Base64 and uploaded
 * at once to a temporary image endpoint, which returns an image id. The ids are kept, not the
 * pictures: the profile id in imagemainguard and the document ids in imageList. On submit the
 * fields are checked and posted with those ids, and mainImageProfile decides whether each picture
 * and its id count as the profile photo or as a document.
 */
package in.shopview.smartsavana.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;

import in.shopview.smartsavana.MainActivity;
import in.shopview.smartsavana.R;
import in.shopview.smartsavana.adapters.RenewImageAdapter;
import in.shopview.smartsavana.models.RenewFromDataModel;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuardRegistrationActivity extends BaseActivity {

    /**
     * Request code for gallery picks. onActivityResult compares only against CAMERA_PIC_REQUEST,
     * so any other code, this one included, takes the gallery branch.
     */
    public static final int REQUEST_IMAGE = 1234;
    private RadioGroup genderRadioGroup, polishRadioGroup;
    private RadioButton genderRedioBtn, polishRedioBtn;
    private ImageView profileImageMain;
    private TextInputEditText userName, localAddress, phoneNo, permanentAddress;
    private TextView date, titileview;
    /**
     * Read once in onCreate and sent as society_id on submit.
     */
    private String societyid;
    private int mYear, mMonth, mDay, mHour, mMinute;
    RecyclerView recyclerView;
    RenewImageAdapter renewImageAdapter;
    /**
     * Bitmaps shown in the horizontal document strip. An entry is appended when a document picture
     * arrives and the last one is removed again if its upload fails.
     */
    private ArrayList<RenewFromDataModel> renewFromDataModels;
    /**
     * Server image ids of uploaded documents, appended in the order upload responses arrive and
     * sent as document_image on submit.
     */
    private ArrayList<String> imageList;
    CardView maileicon, femaleicon, othergender, yesicon, noiconn;
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * Set to "MAINIMAGE" by profilePhotoMain and to empty by onImageUpload. It is checked with ==
     * against the same literal, which matches because Java interns string literals; any other
     * value, null included, routes a picture to the document list.
     */
    private String mainImageProfile;
    /**
     * guardImge holds the Base64 JPEG of the latest picture and is overwritten on each pick.
     * imagemainguard holds the server id of the uploaded profile photo: null until an upload
     * succeeds, and null again after a failed one.
     */
    private String guardImge, imagemainguard;
    byte[] imageBytes;
    private Bitmap image;
    private String customer_Id;
    private String image_id;
    /**
     * guardId and guardIdtype identify who is adding the guard and are sent as added_by and
     * added_type.
     */
    private String guardId;
    private String guardIdtype;
    /**
     * Empty means nothing chosen yet. Submit rejects the form until a card click sets a value.
     */
    String genderstring = "";
    String policeverstring = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guard_registration);
        societyid = GlobalMethods.getFromSharedPreferences(GuardRegistrationActivity.this, "societyid");
        // A non-empty guard_id wins, then admin_user_id, else residentId. For example, an empty
        // guard_id and an admin_user_id of "7" give added_by "7" and added_type "admin". The
        // resident branch takes residentId as stored, without an emptiness check.
        if (!GlobalMethods.getFromSharedPreferences(GuardRegistrationActivity.this, "guard_id").equalsIgnoreCase("")) {
            guardId = GlobalMethods.getFromSharedPreferences(GuardRegistrationActivity.this, "guard_id");
            guardIdtype = "guard";
        } else if (!GlobalMethods.getFromSharedPreferences(GuardRegistrationActivity.this, "admin_user_id").equalsIgnoreCase("")) {
            guardId = GlobalMethods.getFromSharedPreferences(GuardRegistrationActivity.this, "admin_user_id");
            guardIdtype = "admin";
        } else {
            guardIdtype = "resident";
            guardId = GlobalMethods.getFromSharedPreferences(GuardRegistrationActivity.this, "residentId");
        }
        customer_Id = GlobalMethods.getCustomerField(this, User.CUSTOMER_ID);
        // Views must be bound before titileview is used two lines below.
        initAllViiewId();
        enableProfileIcon();
        imageList = new ArrayList<>();
        titileview.setText("Guard Registration");

        Log.e("", "onCreate: " + societyid);
    }

    private void initAllViiewId() {
        userName = (TextInputEditText) findViewById(R.id.userNameg);
        localAddress = (TextInputEditText) findViewById(R.id.userLocaAddresstxtg);
        phoneNo = (TextInputEditText) findViewById(R.id.userPhonetxtg);
        permanentAddress = (TextInputEditText) findViewById(R.id.userPermanentAddresstxtg);
        titileview = (TextView)findViewById(R.id.titleView);
        profileImageMain = (ImageView) findViewById(R.id.profileImageMaing);
        maileicon = (CardView) findViewById(R.id.maleicon);
        femaleicon = (CardView) findViewById(R.id.femaleicon);
        othergender = (CardView) findViewById(R.id.genderothericon);
        yesicon = (CardView) findViewById(R.id.yesicon);
        noiconn = (CardView) findViewById(R.id.noicon);
        // The two police-verification cards act as a toggle: the tapped card turns green, the
        // other white, and policeverstring records "yes" or "no".
        yesicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yesicon.setBackgroundResource(R.color.colorGreennew);
                noiconn.setBackgroundResource(R.color.white);
                policeverstring = "yes";
            }
        });

        noiconn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yesicon.setBackgroundResource(R.color.white);
                noiconn.setBackgroundResource(R.color.colorGreennew);
                policeverstring = "no";
            }
        });

        // The three gender cards behave like a radio group: the tapped one is highlighted, the
        // other two are cleared, and genderstring takes "Female", "Male" or "other".
        femaleicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                femaleicon.setBackgroundResource(R.color.colorGreennew);
                maileicon.setBackgroundResource(R.color.white);
                othergender.setBackgroundResource(R.color.white);
                genderstring = "Female";
            }
        });

        maileicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                othergender.setBackgroundResource(R.color.white);
                femaleicon.setBackgroundResource(R.color.white);
                maileicon.setBackgroundResource(R.color.colorGreennew);
                genderstring = "Male";
            }
        });
        othergender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                femaleicon.setBackgroundResource(R.color.white);
                maileicon.setBackgroundResource(R.color.white);
                othergender.setBackgroundResource(R.color.colorGreennew);
                genderstring = "other";
            }
        });
        // The list must exist before the adapter is built on it, because onActivityResult and
        // imageNotUploaded change this same list and then notify the adapter.
        renewFromDataModels = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.regRecycleg);
        // Horizontal, not reversed, so document thumbnails run left to right in the order they
        // were added.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        renewImageAdapter = new RenewImageAdapter(this, renewFromDataModels);
        recyclerView.setAdapter(renewImageAdapter);
    }

    /**
     * Submit handler. Checks run in a fixed order and only the first failing message is shown:
     * with the name filled and the phone empty, "Please Enter Contact" appears even if gender is
     * also unset. The checks are for empty text only, so whitespace passes.
     */
    public void onRegSubmitg(View view) {
        try {

            String phonenumber = phoneNo.getText().toString();
            String name = userName.getText().toString();
            String localAddre = localAddress.getText().toString();
            String permanAdd = permanentAddress.getText().toString();

            if (name.equalsIgnoreCase("")) {
                Dialogs.showAlert(GuardRegistrationActivity.this, "Please Enter Name");
            } else if (phonenumber.equalsIgnoreCase("")) {
                Dialogs.showAlert(GuardRegistrationActivity.this, "Please Enter Contact");
            } else if (genderstring.equalsIgnoreCase("")) {
                Dialogs.showAlert(GuardRegistrationActivity.this, "Please Select Gender");
            } else if (localAddre.equalsIgnoreCase("")) {
                Dialogs.showAlert(GuardRegistrationActivity.this, "Please Enter local Address");
            } else if (permanAdd.equalsIgnoreCase("")) {
                Dialogs.showAlert(GuardRegistrationActivity.this, "Please Enter permanent Address");
            } else if (policeverstring.equalsIgnoreCase("")) {
                Dialogs.showAlert(GuardRegistrationActivity.this, "Please Select Police Verification");
            } else {
                try {
                    // The progress dialog is dismissed in both the success and the error listener,
                    // so either outcome closes it.
                    final CustomProgressDialog customProgressDialog = new CustomProgressDialog(GuardRegistrationActivity.this);
                    customProgressDialog.show();
                    JSONObject jsonObject = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    JSONObject data_arr = new JSONObject();
                    // The body has the shape {"mod":"GUARD_REG","data_arr":{...}}, with every form
                    // field inside data_arr rather than at the top level.
                    jsonObject.put("mod", "GUARD_REG");
                    data_arr.put("society_id", societyid);
                    data_arr.put("guard_name", name);
                    data_arr.put("guard_mobile", phonenumber);
                    data_arr.put("gaurd_gender", genderstring);
                    data_arr.put("local_address", localAddre);
                    data_arr.put("permanent_address", permanAdd);
                    data_arr.put("police_verify",  policeverstring);
                    // This carries the server image id from getImageId, not picture data. With no
                    // profile photo uploaded the value is null, and Android's org.json put with a
                    // null value leaves the key out.
                    data_arr.put("profile_image", imagemainguard);
                    data_arr.put("added_by", guardId);
                    data_arr.put("added_type", guardIdtype);

                    // Holds one id per successful document upload; with none it is an empty array.
                    for (String image : imageList) {
                        Log.e("", " " + image);
                        jsonArray.put(image);
                    }
                    data_arr.put("document_image", jsonArray);

                    jsonObject.put("data_arr", data_arr);
                    Log.e("", "onRegSubmit: " + data_arr);
                    // A new request queue is created for each submit.
                    RequestQueue requestQueue = Volley.newRequestQueue(GuardRegistrationActivity.this);
                    CustomVolleyPostRequest postRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://portal.example/sapi/v3/society-guard",
                            jsonObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                customProgressDialog.dismiss();
                                // The status is read with optString, so a numeric 200 and a quoted
                                // "200" both match.
                                if (response.optString("status").equalsIgnoreCase("200")) {
                                    JSONObject data = response.optJSONObject("data");
                                    JSONObject json = data.optJSONObject("success");
                                    // The success dialog's OK button is the only way this flow
                                    // leaves for MainActivity.
                                    showDialoge("Successful \n Wait for Approval");


                                } else {
                                    // A 500 status shows the generic alert and then the server's
                                    // status_message alert as well. Any other failing status shows
                                    // only the latter.
                                    if (response.optString("status").equalsIgnoreCase("500")) {
                                        Dialogs.showAlert(GuardRegistrationActivity.this, "Some Error");
                                    }
                                    Dialogs.showAlert(GuardRegistrationActivity.this, response.optString("status_message"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network error only closes the progress dialog. The form stays
                            // filled, so the user can submit again.
                            customProgressDialog.dismiss();
                            error.printStackTrace();
                        }
                    });
                    requestQueue.add(postRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the info dialog. Its OK button opens MainActivity and finishes this activity, so Back
     * does not return to the submitted form.
     */
    public void showDialoge(String massage) {

        View dialogView = View.inflate(this, R.layout.dialog_alert_info, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);  //Here this is activity
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        // The transparent window background lets the inflated layout's own shape show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

        ((TextView) dialogView.findViewById(R.id.message)).setText(massage);
        dialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuardRegistrationActivity.this, MainActivity.class);
                startActivity(intent);
                finish();

            }
        });
    }

    // Profile imge

    private void showImagePickerOptions() {
        // Alternative chooser: item 0 takes a camera picture and item 1 opens the gallery. Both
        // launchers dismiss mBottomSheetDialog, so a sheet must have been opened before this is
        // used.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Upload Image");
        final String[] options = {
                getString(R.string.lbl_take_camera_picture),
                getString(R.string.lbl_choose_from_gallery)
        };
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        launchCameraIntent();
                        break;
                    case 1:
                        launchGalleryIntent();
                        break;
                }
            }
        });
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void launchGalleryIntent() {
        // The picker points at MediaStore's external storage images.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_IMAGE);
        // Dismissing here needs mBottomSheetDialog to have been created by onImageUpload or
        // profilePhotoMain.
        mBottomSheetDialog.dismiss();
    }

    /**
     * Camera request code. onActivityResult branches on this value alone.
     */
    private static final int CAMERA_PIC_REQUEST = 100;

    private void launchCameraIntent() {
        // No output URI is given, so the camera returns only a small thumbnail Bitmap in the
        // result extras under "data".
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
        mBottomSheetDialog.dismiss();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Camera branch: the Bitmap comes straight from the extras. A profile photo replaces
            // the main image; a document photo is wrapped in a model, appended, and the strip
            // refreshed.
            if (requestCode == CAMERA_PIC_REQUEST) {
                image = (Bitmap) data.getExtras().get("data");
                RenewFromDataModel model = new RenewFromDataModel();
                if (mainImageProfile == "MAINIMAGE") {
                    profileImageMain.setImageBitmap(image);
                } else {
                    model.setImg(image);
                    renewFromDataModels.add(model);
                    renewImageAdapter.notifyDataSetChanged();
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 100 keeps full JPEG quality. NO_WRAP keeps the Base64 free of line
                // breaks, so it fits a single JSON string value.
                image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                imageBytes = stream.toByteArray();
                guardImge = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
            } else {
                // Gallery branch: the content URI is resolved to a file path through the DATA
                // column, and that file is decoded into a Bitmap.
                Uri uri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                // Only the first row is read; it is the single picked image.
                cursor.moveToFirst();
                String path = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                cursor.close();
                image = BitmapFactory.decodeFile(path);
                if (mainImageProfile == "MAINIMAGE") {
                    profileImageMain.setImageBitmap(image);
                } else {
                    RenewFromDataModel model = new RenewFromDataModel();
                    model.setImg(image);
                    renewFromDataModels.add(model);
                    renewImageAdapter.notifyDataSetChanged();
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                imageBytes = stream.toByteArray();
                guardImge = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
            }


        } catch (Exception e) {
        }

        // This runs after every picked image, whatever the request code, and uploads whatever
        // guardImge holds at that moment. When the pick above fails before encoding, the Base64
        // string from the previous pick is sent again; a cancelled picker uploads nothing.
        if (resultCode == RESULT_OK) {
            // The file name is the current time in milliseconds followed by "vendor". For example,
            // 1000 gives "1000vendor", and getImageId appends ".jpg" to make "1000vendor.jpg".
            getImageId(new Date().getTime() + "vendor", guardImge);
        }
    }

    /**
     * Opens the picture sheet for a document photo. Clearing mainImageProfile routes the next
     * picture, and its uploaded id, to the document list.
     */
    public void onImageUpload(View view) {
        mBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_camra, null);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
        mainImageProfile = "";
    }

    /**
     * Takes a View so a layout can bind it as a click handler; the gallery and cancel handlers
     * below have the same shape.
     */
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
     * Opens ProfileScreen on top of this activity without finishing it, so the form keeps its
     * state.
     */
    public void openProfile(View view) {
        startActivity(new Intent(this, ProfileScreen.class));
    }


    /**
     * Posts one Base64 picture as
     * {"mod":"TEMP_IMAGE_UPLOAD","image_type":"guardreg","file_name":...,"file_data":...}. The
     * image_id that comes back is what registration later sends in place of the picture.
     */
    public void getImageId(String filename, final String imagedata) {
        JSONObject jsonObject = new JSONObject();
        try {
            final CustomProgressDialog customProgressDialog = new CustomProgressDialog(GuardRegistrationActivity.this);
            customProgressDialog.show();
            jsonObject.put("mod", "TEMP_IMAGE_UPLOAD");
            jsonObject.put("image_type", "guardreg");
            jsonObject.put("file_name", filename + ".jpg"); //Only file naME
            jsonObject.put("file_data", imagedata);
            RequestQueue requestQueue = Volley.newRequestQueue(GuardRegistrationActivity.this);
            CustomVolleyPostRequest postRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://portal.example/sapi/v3/master-image-upload", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            customProgressDialog.dismiss();
                            try {
                                customProgressDialog.dismiss();
                                // The upload endpoint reports success as "202", while registration
                                // in onRegSubmitg checks "200". Any other status takes the picture
                                // off the form again and shows the server's message.
                                if (response.optString("status").equalsIgnoreCase("202")) {
                                    JSONObject jsonObject_data = response.optJSONObject("data");
                                    JSONObject jsonObject_success = jsonObject_data.optJSONObject("success");
                                    image_id = jsonObject_success.optString("image_id");
                                    String full_path = jsonObject_success.optString("full_path");
                                    // mainImageProfile is read when the response arrives, not when
                                    // the upload starts, so the id goes wherever the most recently
                                    // opened sheet points.
                                    if (mainImageProfile == "MAINIMAGE") {
                                        imagemainguard = image_id;
                                    } else {
                                        // Ids are appended in the order responses arrive.
                                        imageList.add(image_id);
                                    }
                                } else {
                                    imageNotUploaded(response.optString("status_message"));
                                }
                            } catch (Exception e) {

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    customProgressDialog.dismiss();
                    // A network failure takes the same rollback as a rejected upload, with the
                    // app's network_error text as the message.
                    imageNotUploaded(getString(R.string.network_error));
                }
            });
            // Each upload gets its own new request queue.
            requestQueue.add(postRequest);
        } catch (Exception e) {
        }

    }

    /**
     * A picture whose upload failed is taken off the form, as it will not be sent, and the user is
     * told why: the profile photo goes back to the placeholder, a document leaves the list.
     */
    private void imageNotUploaded(String message) {
        Dialogs.showAlert(this, message);
        if (mainImageProfile == "MAINIMAGE") {
            // The placeholder drawable is restored. Clearing imagemainguard means submit sends no
            // profile image id.
            profileImageMain.setImageResource(R.drawable.man);
            imagemainguard = null;
        } else {
            // Removes the last entry, on the rule that the failed upload belongs to the most
            // recently added document picture.
            renewFromDataModels.remove(renewFromDataModels.size() - 1);
            renewImageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the same sheet layout as onImageUpload but marks the profile photo as the target, so
     * the next picture replaces profileImageMain and its id goes to imagemainguard.
     */
    public void profilePhotoMain(View view) {
        mBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_camra, null);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
        mainImageProfile = "MAINIMAGE";
    }

}
