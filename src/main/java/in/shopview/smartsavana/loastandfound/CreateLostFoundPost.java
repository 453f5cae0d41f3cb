/*
 * Lets a resident compose a lost or found post, chosen by the type intent extra, with a
 * description and optional photos. Photos are picked through a bottom sheet that opens ImagePicker
 * for the camera or the gallery. Each picked file is previewed in renewFromDataModels at once and
 * uploaded to Cloudinary, and only a successful upload adds its URL to imageList. submitPost
 * checks the description, then submitPostFinal posts a CREATE_LOSTFOUND request with the URLs
 * gathered so far, so a photo still uploading at submit time is left out. A successful found post
 * sets the sharedpostfound preference before the screen closes.
 */
package in.shopview.smartsavana.loastandfound;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import java.util.Map;

import net.alhazmy13.mediapicker.Image.ImagePicker;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateLostFoundPost extends BaseActivity {
  private static final int CAMERA_PIC_REQUEST = 100;
  private static final int REQUEST_IMAGE = 1234;
  /**
   * Only the CAMERA_PIC_REQUEST branch of onActivityResult fills imageBytes and venderImge, as the
   * JPEG bytes and their unwrapped Base64 form.
   */
  byte[] imageBytes;
  /**
   * Holds the Cloudinary URLs of uploaded photos in the order their uploads succeeded. It is sent
   * as the lostfound_image array.
   */
  public ArrayList<String> imageList;
  RenewImageLostFoundAdapter renewImageAdapter;
  private TextView titlecreate;
  private String typepost = "";
  private String filePath, image_id;
  private TextInputEditText postdescription;
  private RecyclerView recyclerView;
  private Uri selectedImage;
  private Bitmap image;
  private BottomSheetDialog uploadBottomSheetDialog;
  /**
   * Preview items for the horizontal list. Unlike imageList, it can hold entries whose upload is
   * still running.
   */
  private ArrayList<RenewFromDataModel> renewFromDataModels;
  private String customer_Id, residentId, societyid;
  private String addedby = "", addedtype = "", familyid = "";
  private String venderImge;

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

    LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
    recyclerView.setLayoutManager(layoutManager);
    renewImageAdapter = new RenewImageLostFoundAdapter(this, renewFromDataModels);
    recyclerView.setAdapter(renewImageAdapter);

    societyid = GlobalMethods.getFromSharedPreferences(this, "societyid");
    residentId = GlobalMethods.getFromSharedPreferences(this, "residentId");
    familyid = GlobalMethods.getFromSharedPreferences(this, "family_id");
    customer_Id = GlobalMethods.getCustomerField(this, User.CUSTOMER_ID);

    // The type extra must be present, since a null extra throws here. Any value other than lost,
    // in any letter case, makes a Found post.
    if (getIntent().getStringExtra("type").equalsIgnoreCase("lost")) {
      titlecreate.setText("Create Lost Post");
      typepost = "Lost";
    } else {
      titlecreate.setText("Create Found Post");
      typepost = "Found";
    }

    addedby = residentId;
    addedtype = "Resident";
  }

  public void onBackPress(View view) {
    finish();
  }

  public void onImageUpload(View view) {
    onOpenSheetView();
  }

  private void launchCameraIntent() {
      // Builds a camera-mode picker request for one image, scaled to 600x600 at medium
      // compression. Its result returns through onActivityResult. uploadBottomSheetDialog must
      // already exist, because it is dismissed here.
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

  private void launchGalleryIntent() {
    // Uses the same picker settings as the camera request but takes the image from the gallery.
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

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    try {


      // Handles a thumbnail returned in the data extra. It is previewed, JPEG-encoded at quality
      // 100 into imageBytes and venderImge, and its file path is then looked up in MediaStore
      // through selectedImage. resultCode is not checked here, so a result with null data throws
      // and is caught below.
      if (requestCode == CAMERA_PIC_REQUEST) {
        image = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        RenewFromDataModel fromDataModel = new RenewFromDataModel();
        fromDataModel.setImg(image);
        renewFromDataModels.add(fromDataModel);
        renewImageAdapter.notifyDataSetChanged();
        imageBytes = stream.toByteArray();
        venderImge = Base64.encodeToString(imageBytes, Base64.NO_WRAP);

        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        filePath = cursor.getString(columnIndex);
        cursor.close();
        Log.e("TAG", "on" + filePath);
      }
      if (requestCode == 42141 && resultCode == RESULT_OK) {
        // 42141 is the request code ImagePicker delivers its result with
        ArrayList<String> imgs = data.getStringArrayListExtra("EXTRA_IMAGE_PATH");
        // Only the first path is used, which matches allowMultipleImages(false).
        image = BitmapFactory.decodeFile(imgs.get(0));
        RenewFromDataModel fromDataModel = new RenewFromDataModel();
        fromDataModel.setImg(image);
        renewFromDataModels.add(fromDataModel);
        renewImageAdapter.notifyDataSetChanged();
        // The preview is added before the upload finishes; a failed upload takes it off again.
        uploadImage(imgs.get(0));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Creates a new sheet on every call and stores it in uploadBottomSheetDialog, which the camera,
   * gallery and cancel handlers dismiss. Those handlers throw if they run before this has.
   */
  public void onOpenSheetView() {
    uploadBottomSheetDialog = new BottomSheetDialog(this);
    View sheetview = getLayoutInflater().inflate(R.layout.bottom_sheet_camra, null);
    uploadBottomSheetDialog.setContentView(sheetview);
    // The window background is made transparent, so only the inflated layout is drawn.
    uploadBottomSheetDialog.getWindow().setBackgroundDrawable(new
            ColorDrawable(Color.TRANSPARENT));
    uploadBottomSheetDialog.show();
  }

  public void onOpenCamera(View view) {
    launchCameraIntent();
  }

  public void onOpenGallery(View view) {
    launchGalleryIntent();
  }

  public void onCancelSheet(View view) {
    uploadBottomSheetDialog.dismiss();
  }

  public void submitPost(View view) {
    String textdesc = postdescription.getText().toString();

    // Only an empty string is rejected. Whitespace-only text is not trimmed, so it passes.
    if (textdesc.isEmpty()) {
      Dialogs.showAlert(this, "Enter Description");
      postdescription.requestFocus();
      postdescription.setError("!");
    } else {
      Log.e("TAG", "submitPost: " + textdesc + imageList);
      submitPostFinal(textdesc);
    }
  }
  /**
   * Sends the society, customer, resident and family ids, the Lost or Found type, the current time
   * in milliseconds and the description. The progress dialog is shown before the try, and each
   * call makes a new Volley queue.
   */
  public void submitPostFinal(String textdesc) {
    JSONObject postData = new JSONObject();
    JSONObject jsonArr = new JSONObject();
    JSONArray ja1 = new JSONArray();
    CustomProgressDialog pd = new CustomProgressDialog(this);
    pd.show();
    try {
      postData.put("mod", "CREATE_LOSTFOUND");
      jsonArr.put("society_id", societyid);
      jsonArr.put("customer_id", customer_Id);
      jsonArr.put("resident_id", residentId);
      jsonArr.put("family_id", familyid);

      jsonArr.put("added_by", addedby);
      jsonArr.put("added_type", addedtype);
      jsonArr.put("lostfound_type", typepost);
      jsonArr.put("lostfound_timestamp", System.currentTimeMillis());
      jsonArr.put("lostfound_text", textdesc);
      // Copies the uploaded URLs into a JSON array. With no photos, lostfound_image is sent as an
      // empty array.
      for (int i = 0; i < imageList.size(); i++) {
        ja1.put(imageList.get(i));
      }
      jsonArr.put("lostfound_image", ja1);
      postData.put("data_arr", jsonArr);

      Log.e("TAG", "getOhterListingSetData: " + postData);

      RequestQueue requestQueue = Volley.newRequestQueue(this);
      final String URL = "https://backend.example/sapi/v3/society-lost-found";

      CustomVolleyPostRequest jsonObjectRequest = new CustomVolleyPostRequest(Request.Method.POST, URL, postData,
          new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
              pd.dismiss();
              if (response.optString("status")
                  .equalsIgnoreCase("200")) {
                // Only Found posts store sharedpostfound = yes. The toast and finish that follow
                // apply to both types.
                if (typepost.toLowerCase()
                    .equalsIgnoreCase("found")) {
                  GlobalMethods.saveValueInSharedPreferences(CreateLostFoundPost.this,
                      "sharedpostfound", "yes");
                }

                Toast.makeText(CreateLostFoundPost.this, "You shared a post!", Toast.LENGTH_SHORT).show();
                finish();
              } else {
                String status_message = response.optString("status_message");
                // A non-200 response shows the server message and keeps the screen open, so the
                // user can submit again.
                Dialogs.showAlert(CreateLostFoundPost.this, status_message);
              }
            }
          }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          // A network failure only closes the progress dialog. The screen stays open and no
          // message is shown.
          pd.dismiss();
        }
      });

      requestQueue.add(jsonObjectRequest);

    } catch (Exception e) {
    }
  }
  /**
   * Uploads one file through the Cloudinary MediaManager and reports the outcome through the
   * callbacks below. A new progress dialog is shown once the upload is dispatched.
   */
  private void uploadImage(String path) {
    CustomProgressDialog customProgressDialog = new CustomProgressDialog(this);
    // Captures the last preview, which is the one added just before this call. onError can then
    // remove that exact item even if later picks have appended more. For example, with two
    // previews and a failed second upload, one preview remains, plus one URL if the first upload
    // succeeded.
    final RenewFromDataModel previewModel = renewFromDataModels.isEmpty()
        ? null : renewFromDataModels.get(renewFromDataModels.size() - 1);
    MediaManager.get().upload(path)
        .callback(new UploadCallback() {
          @Override
          public void onStart(String requestId) {}

          @Override
          public void onProgress(String requestId, long bytes, long totalBytes) {
            double progress = (double) bytes / totalBytes;
          }

          @Override
          public void onSuccess(String requestId, Map resultData) {
            customProgressDialog.dismiss();
            Log.e("TAG", "onSuccess: " + resultData.get("url").toString());
            // The result map's url entry is what gets submitted. If that entry is missing, this
            // line throws before anything is added.
            imageList.add(resultData.get("url").toString());
            try {
              // Deletes this fixed file under external storage if it exists. Any failure during
              // the delete is ignored.
              File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.smartsavana/.jpg");
              if (file.exists()) {
                file.delete();
              }
            } catch (Exception e) {
            }
          }

          @Override
          public void onError(String requestId, ErrorInfo error) {
            customProgressDialog.dismiss();
            if (previewModel != null && renewFromDataModels.remove(previewModel)) {
              renewImageAdapter.notifyDataSetChanged();
            }
            try {
              Toast.makeText(CreateLostFoundPost.this, "Error " + error.toString(), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onReschedule(String requestId, ErrorInfo error) {
            // A rescheduled upload closes the dialog and shows the error, but unlike onError it
            // keeps the preview.
            customProgressDialog.dismiss();
            Toast.makeText(CreateLostFoundPost.this, "Error " + error.toString(), Toast.LENGTH_SHORT).show();
          }
        })
        .dispatch();
    customProgressDialog.show();
  }
}
