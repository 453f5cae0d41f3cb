/*
 * Builds a Buy or Sell classified post: the user picks images through a bottom sheet, each picked
 * image is shown as a thumbnail and uploaded through Cloudinary's MediaManager, and the returned
 * URLs are sent with the description in one Volley POST. Two lists hold the shared state.
 * renewFromDataModels holds the previews and is the same list the adapter displays and edits.
 * imageList holds the uploaded URLs, which the adapter also trims on delete. onOpenSheetView must
 * run before either launcher, because both dismiss the dialog it creates.
 */
package in.shopview.smartsavana.classified;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cloudinary.android.MediaManager;
import com.cloudinary.android.callback.ErrorInfo;
import com.cloudinary.android.callback.UploadCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.BaseActivity;
import in.shopview.smartsavana.models.RenewFromDataModel;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.alhazmy13.mediapicker.Image.ImagePicker;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateClassifiedPost extends BaseActivity {

    /**
     * The same list instance is passed to the adapter in onCreate, so adding a model here and
     * notifying the adapter is all it takes to show a thumbnail.
     */
    private ArrayList<RenewFromDataModel> renewFromDataModels;
    private RecyclerView recyclerView;
    private TextView titlecreate;
    /**
     * Compared in onActivityResult for a result that carries a Bitmap in the "data" extra.
     */
    private static final int CAMERA_PIC_REQUEST = 100;
    byte[] imageBytes;
    private String venderImge;
    private String filePath;
    /**
     * Left public because the adapter removes entries from it by position. It is meant to stay
     * index-aligned with renewFromDataModels, but a URL is only added when its upload succeeds, so
     * a pending upload leaves the two lists different lengths.
     */
    public ArrayList<String> imageList;
    RenewImageclassifiedAdapter renewImageAdapter;
    private Uri selectedImage;
    private Bitmap image;
    private BottomSheetDialog uploadBottomSheetDialog;
    private static final int REQUEST_IMAGE = 1234;
    private TextInputEditText postdescription;
    private String image_id;
    private String customer_Id;
    /**
     * Starts empty and is set to "Buy" or "Sell" in onCreate; submitPostFinal sends it as
     * classified_type.
     */
    private String typepost = "";
    private String societyid;
    private String residentId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_lost_found_post);
        customer_Id = GlobalMethods.getCustomerField(this, User.CUSTOMER_ID);
        renewFromDataModels = new ArrayList<>();
        recyclerView = findViewById(R.id.complaintRecycle);
        titlecreate = findViewById(R.id.titlecreate);
        imageList = new ArrayList<>();
        postdescription = findViewById(R.id.postdescription);

        // Horizontal and not reversed, so new thumbnails appear at the right end of the row.
        recyclerView.setLayoutManager(new LinearLayoutManager(CreateClassifiedPost.this, LinearLayoutManager.HORIZONTAL, false));
        renewImageAdapter = new RenewImageclassifiedAdapter(CreateClassifiedPost.this, renewFromDataModels);
        recyclerView.setAdapter(renewImageAdapter);
        // These ids come from shared preferences under the keys "societyid" and "residentId" and
        // are sent as-is in the post body.
        societyid = GlobalMethods.getFromSharedPreferences(this, "societyid");
        residentId = GlobalMethods.getFromSharedPreferences(this, "residentId");
        customer_Id = GlobalMethods.getCustomerField(this, User.CUSTOMER_ID);
        // The comparison ignores case, so "buy" and "BUY" both give a Buy post; every other value,
        // such as "sell", gives Sell.
        if (getIntent().getStringExtra("type").equalsIgnoreCase("buy")) {
            titlecreate.setText("Create Buy Post");
            typepost = "Buy";
        } else {
            titlecreate.setText("Create Sell Post");
            typepost = "Sell";
        }

    }

    /**
     * Only closes the screen; URLs already collected are not sent anywhere.
     */
    public void onBackPress(View view) {

        finish();
    }


    /**
     * Opens the chooser sheet; the camera and gallery handlers depend on the dialog this creates.
     */
    public void onImageUpload(View view) {
        onOpenSheetView();
    }

    /**
     * Opens ImagePicker in camera mode for a single image, scaled to 600x600 with medium
     * compression. The result comes back through onActivityResult with the picker's request code.
     * The sheet is dismissed here, so onOpenSheetView must have run first.
     */
    private void launchCameraIntent() {
        new ImagePicker.Builder(this)
                .mode(ImagePicker.Mode.CAMERA)
                .compressLevel(ImagePicker.ComperesLevel.MEDIUM)
                .directory(ImagePicker.Directory.DEFAULT)
                .scale(600, 600)
                .allowMultipleImages(false)
                .enableDebuggingMode(true)
                .build();
        uploadBottomSheetDialog.dismiss();
    }

    /**
     * Same picker settings as the camera launcher, but in gallery mode; the result arrives through
     * the same onActivityResult branch.
     */
    private void launchGalleryIntent() {
        new ImagePicker.Builder(this)
                .mode(ImagePicker.Mode.GALLERY)
                .compressLevel(ImagePicker.ComperesLevel.MEDIUM)
                .directory(ImagePicker.Directory.DEFAULT)
                .scale(600, 600)
                .allowMultipleImages(false)
                .enableDebuggingMode(true)
                .build();
        uploadBottomSheetDialog.dismiss();
    }

    /**
     * Both branches sit in one try block, so an exception in either branch is printed and the rest
     * of that branch is skipped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // This branch adds a preview, builds a Base64 JPEG and looks up a file path, but it
            // never calls uploadImage, so no URL reaches imageList from here.
            if (requestCode == CAMERA_PIC_REQUEST) {
                image = (Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.JPEG, 100, baos);


                RenewFromDataModel renewFromDataModel = new RenewFromDataModel();
                renewFromDataModel.setImg(image);
                renewFromDataModels.add(renewFromDataModel);
                renewImageAdapter.notifyDataSetChanged();

                imageBytes = baos.toByteArray();
                // NO_WRAP keeps the Base64 output on a single line with no newline characters.
                venderImge = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
                // Reads the MediaStore DATA column for selectedImage to get a file-system path.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                filePath = cursor.getString(columnIndex);
                cursor.close();
                Log.e("TAG", "on" + filePath);

            }
            // 42141 is the request code the ImagePicker library returns with
            if (requestCode == 42141 && resultCode == RESULT_OK) {

                // Only the first path is used; multiple selection is turned off in both launchers.
                List<String> returnValue = data.getStringArrayListExtra("EXTRA_IMAGE_PATH");
                image = BitmapFactory.decodeFile(returnValue.get(0));
                RenewFromDataModel renewFromDataModel = new RenewFromDataModel();
                renewFromDataModel.setImg(image);
                // The preview is added before uploadImage runs, because uploadImage treats the
                // last preview as the one belonging to this upload.
                renewFromDataModels.add(renewFromDataModel);
                renewImageAdapter.notifyDataSetChanged();
                uploadImage(returnValue.get(0));


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A new dialog replaces the field on every call; ColorDrawable(0) makes the window background
     * transparent.
     */
    public void onOpenSheetView() {
        uploadBottomSheetDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_camra, null);
        uploadBottomSheetDialog.setContentView(view);
        uploadBottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        uploadBottomSheetDialog.show();

    }

    public void onOpenCamera(View view) {
        launchCameraIntent();
    }


    public void onOpenGallery(View view) {
        launchGalleryIntent();
    }

    /**
     * Closes the chooser sheet without picking an image.
     */
    public void onCancelSheet(View view) {
        uploadBottomSheetDialog.dismiss();
    }

    /**
     * Only the description is checked. A description made only of spaces passes isEmpty, and an
     * empty imageList is sent as an empty array.
     */
    public void submitPost(View view) {
        String postDecs = postdescription.getText().toString();
        if (postDecs.isEmpty()) {
            Dialogs.showAlert(CreateClassifiedPost.this, "Enter Description");
            postdescription.requestFocus();
            postdescription.setError("!");
            return;
        } else {
            Log.e("TAG", "submitPost: " + postDecs + imageList);
            submitPostFinal(postDecs);
        }

    }

    /**
     * Sends {"mod":"CREATE_CLASSIFIED","data_arr":{...}}, with the fields and the image-URL array
     * nested in data_arr. The progress dialog is dismissed in both the response and error
     * listeners.
     */
    public void submitPostFinal(String textdesc) {
        JSONObject outerObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        JSONArray imgarry = new JSONArray();

        final CustomProgressDialog progressDialogs = new CustomProgressDialog(CreateClassifiedPost.this);
        progressDialogs.show();


        try {
            outerObj.put("mod", "CREATE_CLASSIFIED");
            jsonObject.put("society_id", societyid);
            jsonObject.put("customer_id", customer_Id);
            jsonObject.put("resident_id", residentId);
            jsonObject.put("classified_type", typepost);
            // Milliseconds since the epoch, taken on the device at submit time.
            jsonObject.put("classified_timestamp", System.currentTimeMillis());
            jsonObject.put("classified_text", textdesc);

            // URLs are copied in the order their uploads finished, which can differ from the
            // thumbnail order when an earlier upload completes later.
            for (int i = 0; i < imageList.size(); i++) {
                imgarry.put(imageList.get(i));
            }
            jsonObject.put("classified_image", imgarry);
            outerObj.put("data_arr", jsonObject);
            // A new request queue is created on every submit.
            RequestQueue queue = Volley.newRequestQueue(CreateClassifiedPost.this);
            String replydetails = "https://api.classifieds.example/sapi/v3/society-classified";
            CustomVolleyPostRequest jsonObjReq = new CustomVolleyPostRequest(Request.Method.POST, replydetails, outerObj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progressDialogs.dismiss();
                            // optString turns a numeric 200 into "200", so the check passes
                            // whether the server sends the status as a number or as a string.
                            String s = response.optString("status");
                            if (s.equalsIgnoreCase("200")) {
                                Toast.makeText(CreateClassifiedPost.this, "You shared a post!", Toast.LENGTH_SHORT).show();
                                finish();


                            } else {
                                // Any status other than 200 shows the server's message and keeps
                                // the screen open, so the user can edit and submit again.
                                String message = response.optString("status_message");
                                Dialogs.showAlert(CreateClassifiedPost.this, message);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP failure only closes the dialog; no message is shown.
                    progressDialogs.dismiss();

                }
            });
            queue.add(jsonObjReq);
        } catch (Exception e) {

        }

    }

    /**
     * Uploads one file and adds its URL to imageList on success, or removes its thumbnail on
     * error. The progress dialog is shown after dispatch, and each upload gets its own dialog.
     */
    private void uploadImage(String filepath) {
        final CustomProgressDialog customDialog = new CustomProgressDialog(CreateClassifiedPost.this);
        // Captured when the upload starts, so the error path removes this image's thumbnail even
        // if more images were added in the meantime.
        final RenewFromDataModel previewModel = renewFromDataModels.isEmpty()
                ? null : renewFromDataModels.get(renewFromDataModels.size() - 1);

        MediaManager.get().upload(filepath).callback(new UploadCallback() {
            @Override
            public void onStart(String requestId) {

            }

            @Override
            public void onProgress(String requestId, long bytes, long totalBytes) {
                double progress = ((double) bytes) / ((double) totalBytes);

            }

            @Override
            public void onSuccess(String requestId, Map resultData) {
                customDialog.dismiss();
                Log.e("TAG", "onSuccess: " + resultData.get("url").toString());
                // The URL is appended, not placed at the thumbnail's index, so imageList follows
                // completion order.
                imageList.add(resultData.get("url").toString());
                try {
                    // Deletes a fixed-path file under external storage if it exists; any failure
                    // here is ignored.
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.smartsavana/.jpg");
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(String requestId, ErrorInfo error) {
                customDialog.dismiss();
                // remove returns false if the user already deleted this thumbnail, and then the
                // adapter is not notified again.
                if (previewModel != null && renewFromDataModels.remove(previewModel)) {
                    renewImageAdapter.notifyDataSetChanged();
                }
                try {
                    Toast.makeText(CreateClassifiedPost.this,
                            "Error " + error.toString(), Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Unlike onError, this keeps the thumbnail, even though no URL is added for it.
            @Override
            public void onReschedule(String requestId, ErrorInfo error) {
                customDialog.dismiss();
                Toast.makeText(CreateClassifiedPost.this,
                        "Error " + error.toString(), Toast.LENGTH_SHORT).show();
            }
        }).dispatch();
        // The dialog is shown after dispatch; each callback above that ends the upload dismisses
        // it.
        customDialog.show();
    }
}
