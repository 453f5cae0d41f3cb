/*
 * Shows a society's media gallery as a one-column list and lets residents with upload permission
 * add photos to it. On start it reads the society id, resident id and upload permission from
 * shared preferences, then fetches the gallery and turns each entry of the response into a model
 * appended to the list the adapter displays. Adding a photo goes from the image picker, to an
 * upload through MediaManager, to a tagging screen started for a result, and finally to a server
 * call that records the image and its tags and reloads the list. onActivityResult routes each
 * returning screen by request code, except the picker, which is recognised through the
 * CAMERA_PIC_REQUEST field being 106. Pull-to-refresh and a successful return from the
 * saved-products screen both clear the list and fetch it again.
 */
package in.shopview.smartsavana.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cloudinary.android.MediaManager;
import com.cloudinary.android.callback.ErrorInfo;
import com.cloudinary.android.callback.UploadCallback;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.adapters.GalleryPhotosAdapter;
import in.shopview.smartsavana.models.GalleryPhotoModel;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GalleryofPhotos extends BaseActivity {
    private FloatingActionButton addphoto;
    private TextView textView;
    private BottomAppBar appbar;
    /**
     * Request code whose result carries a string array extra "images"; only its first element is
     * uploaded.
     */
    private int PICKER_REQUEST_CODE = 102;
    private ArrayList<String> cars = new ArrayList<>();
    /**
     * Request code for the saved-products screen; a RESULT_OK return from it reloads the gallery.
     */
    private int SAVEDIMAGE_REQ = 457;
    private RecyclerView recyclerView;
    /**
     * The adapter and the list are shared: every fetch mutates this list in place and then
     * notifies the adapter, so the list object must never be replaced.
     */
    public GalleryPhotosAdapter galleryPhotosAdapter;
    public List<GalleryPhotoModel> galleryPhotoModels;
    /**
     * uploadstatus decides whether the add-photo button is shown; the ids go into every request
     * body.
     */
    private String uploadstatus, societyid, residentid;
    /**
     * Forms the file name of the temporary image under the app's external files directory, both
     * when uploading it and when deleting it after a successful upload.
     */
    private String image_name;
    /**
     * Used as a mode flag rather than a request code: 106 means a picker result is expected, and
     * 7890 is written back to clear it.
     */
    private int CAMERA_PIC_REQUEST = 108;
    private SwipeRefreshLayout swipview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_galleryof_photos);
        enableProfileIcon();
        textView = findViewById(R.id.titleView);
        addphoto = findViewById(R.id.addphoto);
        appbar = findViewById(R.id.appbar);
        swipview = findViewById(R.id.swipview);
        textView.setText("Gallery");
        recyclerView = findViewById(R.id.recyclerViewphoto);
        galleryPhotoModels = new ArrayList<>();
        uploadstatus = GlobalMethods.getFromSharedPreferences(GalleryofPhotos.this, "uploadstatus");
        societyid = GlobalMethods.getFromSharedPreferences(GalleryofPhotos.this, "societyid");
        residentid = GlobalMethods.getFromSharedPreferences(GalleryofPhotos.this, "residentId");

        galleryPhotosAdapter = new GalleryPhotosAdapter(this, galleryPhotoModels);
        // A grid with a span count of 1 lays the photos out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(galleryPhotosAdapter);

        appbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(GalleryofPhotos.this, SavedProductsScreen.class), SAVEDIMAGE_REQ);
            }
        });
        // Only the value "1" shows the add-photo button; any other stored value hides it.
        if (uploadstatus.equalsIgnoreCase("1")) {
            addphoto.setVisibility(View.VISIBLE);
        } else {
            addphoto.setVisibility(View.GONE);

        }
        swipview.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first means the list is rebuilt from the fresh response instead of
                // having new entries appended after the old ones.
                galleryPhotoModels.clear();
                galleryPhotosAdapter.notifyDataSetChanged();
                photoListAPi();
                // The spinner is stopped at once; the progress dialog shown by photoListAPi is
                // what signals the load in progress.
                swipview.setRefreshing(false);
            }
        });
        photoListAPi();
    }


    /**
     * Posts {"mod":"SOCIETY_MEDIA_GALLERY","data_arr":{"society_id":...}} and fills
     * galleryPhotoModels from the reply, while a progress dialog is shown.
     */
    public void photoListAPi() {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            CustomProgressDialog customDialog = new CustomProgressDialog(GalleryofPhotos.this);
            customDialog.show();
            jsonObject.put("mod", "SOCIETY_MEDIA_GALLERY");
            jsonObject1.put("society_id", societyid);
            jsonObject.put("data_arr", jsonObject1);

            CustomVolleyPostRequest jsonRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://backend.example/sapi/v3/master-list", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    customDialog.dismiss();
                    try {
                        customDialog.dismiss();
                        // The status is compared as a string, so both a numeric 200 and "200"
                        // match.
                        if (response.optString("status").equalsIgnoreCase("200")) {
                            // The success object maps photo id to image, e.g.
                            // {"12":"a.jpg","15":"b.jpg"} yields two models, id "12" with image
                            // "a.jpg" and id "15" with image "b.jpg".
                            JSONObject dataObject = response.optJSONObject("data").optJSONObject("success");
                            // names() is null for an empty JSON object, so an empty success object
                            // ends in the catch below with nothing added.
                            for (int i = 0; i < dataObject.names().length(); i++) {
                                String vals = dataObject.optString(dataObject.names().getString(i));
                                GalleryPhotoModel galleryPhotoModel = new GalleryPhotoModel();
                                galleryPhotoModel.setPhotoimage(dataObject.optString(dataObject.names().getString(i)));
                                galleryPhotoModel.setPhotoid(dataObject.names().getString(i));
                                // The duplicate check depends on GalleryPhotoModel's equality, so
                                // repeated fetches without clearing add only entries it does not
                                // consider equal.
                                if (!galleryPhotoModels.contains(galleryPhotoModel)) {
                                    galleryPhotoModels.add(galleryPhotoModel);

                                    galleryPhotosAdapter.notifyDataSetChanged();
                                }
                            }

                        } else if (response.optString("status").equalsIgnoreCase("500")) {
                            Toast.makeText(GalleryofPhotos.this, "some Error Try Again", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {

                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley failure, including timeouts and HTTP errors, is reported as a
                    // lack of connection.
                    customDialog.dismiss();
                    Dialogs.showNoConnectionDialog(GalleryofPhotos.this);
                }
            });
            Volley.newRequestQueue(GalleryofPhotos.this).add(jsonRequest);

        } catch (Exception e) {

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result also clears the picker flag, so every branch below runs
        // only on success.
        if (resultCode != RESULT_OK) {
            CAMERA_PIC_REQUEST = 7890;
            return;
        }
        if (requestCode == PICKER_REQUEST_CODE) {
            uploadImage(data.getExtras().getStringArray("images")[0]);
        }
        // Result 951 expects the image at <external files dir>/.smartsavana/<image_name>.jpg, the
        // same path uploadImage deletes after uploading.
        if (resultCode == RESULT_OK && requestCode == 951) {
            String image_path = getExternalFilesDir(null).getAbsolutePath() + "/.smartsavana/" + image_name + ".jpg";
            uploadImage(image_path);
        }
        if (resultCode == RESULT_OK && requestCode == 966) {
            // ImageTagScreen hands back its result through shared preferences, not the Intent.
            uploadCatalog(GlobalMethods.getFromSharedPreferences(this, "image_path"), GlobalMethods.getFromSharedPreferences(this, "tag_list"));
        }
        if (resultCode == RESULT_OK && requestCode == SAVEDIMAGE_REQ) {
            galleryPhotoModels.clear();
            galleryPhotosAdapter.notifyDataSetChanged();
            photoListAPi();
        }
        // This branch checks the flag, not requestCode, so any successful result while the flag is
        // 106 is treated as a picked image; resetting it afterwards stops the next result from
        // being handled the same way.
        if (resultCode == RESULT_OK && CAMERA_PIC_REQUEST == 106) {
            Uri file_uri = data.getData();
            uploadImage(file_uri.getPath());
            CAMERA_PIC_REQUEST = 7890;
        }
    }


    /**
     * Posts the uploaded image path and tag string under "UPDATE_MEDIA_GALLERY" with the society
     * and resident ids; on status "200" it reloads the whole gallery and shows "Done".
     */
    public void uploadCatalog(String image_path, String tags) {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            CustomProgressDialog customDialog = new CustomProgressDialog(GalleryofPhotos.this);
            customDialog.show();
            jsonObject.put("mod", "UPDATE_MEDIA_GALLERY");
            jsonObject1.put("society_id", societyid);
            jsonObject1.put("resident_id", residentid);
            jsonObject1.put("image_path", image_path);
            jsonObject1.put("tag_list", tags);
            jsonObject.put("data_arr", jsonObject1);
            CustomVolleyPostRequest jsonRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://backend.example/sapi/v3/society-member", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    customDialog.dismiss();
                    try {
                        customDialog.dismiss();
                        if (response.optString("status").equalsIgnoreCase("200")) {
                            JSONObject dataObject = response.optJSONObject("data").optJSONObject("success");
                            // The list is cleared before photoListAPi so the reload shows the
                            // server's current gallery, including the new image.
                            galleryPhotoModels.clear();
                            galleryPhotosAdapter.notifyDataSetChanged();
                            photoListAPi();
                            Toast.makeText(GalleryofPhotos.this, "Done", Toast.LENGTH_SHORT).show();
                        } else if (response.optString("status").equalsIgnoreCase("500")) {
                            Toast.makeText(GalleryofPhotos.this, "some Error Try Again", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {

                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    customDialog.dismiss();
                    Dialogs.showNoConnectionDialog(GalleryofPhotos.this);
                }
            });
            Volley.newRequestQueue(GalleryofPhotos.this).add(jsonRequest);

        } catch (Exception e) {

        }

    }

    /*
    Upload photo to cloudinary from image_path
    */
    private void uploadImage(String image_path) {
        // The dialog is created before dispatch but shown only after dispatch returns; each
        // callback that ends the upload dismisses it.
        CustomProgressDialog customDialog = new CustomProgressDialog(GalleryofPhotos.this);
        MediaManager.get().upload(image_path).callback(new UploadCallback() {
            @Override
            public void onStart(String requestId) {
            }

            @Override
            public void onProgress(String requestId, long bytes, long totalBytes) {
                Double progress = (double) bytes / totalBytes;
            }

            @Override
            public void onSuccess(String requestId, Map resultData) {
                customDialog.dismiss();
                // Only the "url" entry of the upload result is used; it is passed on to the
                // tagging screen.
                String image_url = resultData.get("url").toString();
                showUploadDialog(image_url);
                try {
                    // The temporary image is removed only after a successful upload; a failure
                    // keeps it on disk.
                    File fdelete = new File(getExternalFilesDir(null).getAbsolutePath() + "/.smartsavana/" + image_name + ".jpg");
                    if (fdelete.exists()) {
                        fdelete.delete();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(String requestId, ErrorInfo error) {
                customDialog.dismiss();
                Toast.makeText(GalleryofPhotos.this, "Error " + error.getDescription(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onReschedule(String requestId, ErrorInfo error) {
                customDialog.dismiss();
                Toast.makeText(GalleryofPhotos.this, "Error " + error.getDescription(), Toast.LENGTH_SHORT).show();
            }
        }).dispatch();
        customDialog.show();
    }

    /**
     * Starts the tagging screen with request code 966; onActivityResult then reads its outcome
     * from shared preferences and calls uploadCatalog.
     */
    private void showUploadDialog(final String image_url) {
        Intent intent = new Intent(this, ImageTagScreen.class);
        intent.putExtra("image_url", image_url);
        startActivityForResult(intent, 966);
    }

    public void openProfile(View view) {
        startActivity(new Intent(GalleryofPhotos.this, ProfileScreen.class));

    }


    /**
     * Sets the picker flag before starting the picker, because onActivityResult recognises the
     * picker's return only through this field.
     */
    public void onCaptureClick(View view) {

            CAMERA_PIC_REQUEST = 106;
            // The picker crops, applies a compression limit of 1024 and caps the result at 620 by
            // 620 before returning.
            ImagePicker.Companion.with(this).crop().compress(1024).maxResultSize(620,620).start();
    }
}
