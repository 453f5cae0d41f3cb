/*
 * Collects one image for an order, compresses it, and sends it as base64 in an IMAGE_ORDER request
 * to the order-place endpoint. On create, the camera and storage permission check opens the picker
 * right away if both are granted; otherwise it requests them and opens the picker once they are
 * granted. The picked image is compressed next to its source and kept as base64 for upload and as
 * a bitmap for preview. Next submits only when a bitmap is held. On success the server's order id
 * is saved, the user moves to OrderWaitScreen, and this screen closes.
 */
package in.shopview.kit.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.developers.imagezipper.ImageZipper;
import com.google.android.material.snackbar.Snackbar;
import com.iceteck.silicompressorr.SiliCompressor;

import gun0912.tedimagepicker.builder.TedImagePicker;
import gun0912.tedimagepicker.builder.listener.OnSelectedListener;

import in.shopview.kit.BaseActivity;
import in.shopview.kit.R;
import in.shopview.kit.utilities.Constants;
import in.shopview.kit.utilities.CustomDialog;
import in.shopview.kit.utilities.GlobalMethods;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import siclo.com.ezphotopicker.api.EZPhotoPickStorage;

public class ImageOrderActivity extends BaseActivity {

    private String customer_id = "";
    /**
     * no_image and order_image are shown one at a time: the placeholder while no bitmap is held,
     * and the preview once one decodes.
     */
    private ImageView no_image,order_image;
    /**
     * A non-null value marks that an image is ready; onNextClick checks it before sending.
     */
    private Bitmap orderBitmap;
    private CustomDialog customDialog;
    /**
     * Base64 text of the compressed file, sent as file_data in placeOrder.
     */
    private String base64;
    private String orderImage;
    private Button next;
    /**
     * Request code that ties the permission request to onRequestPermissionsResult.
     */
    private static final int CAMERA_AND_STORAGE_PERMISSIONS = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_order_fragment_view);

        setUser();

        no_image = findViewById(R.id.no_image);
        order_image = findViewById(R.id.order_image);
        next = findViewById(R.id.next);

        // If permissions are already granted, the picker opens as soon as the screen is created.
        checkCameraAndStoragePermissions();

        no_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAttachClick();
            }
        });

        order_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAttachClick();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClick();
            }
        });

    }

    /**
     * Without an image, shows a prompt and reruns the permission check, which either reopens the
     * picker or asks for permissions again.
     */
    private void onNextClick() {
        if (orderBitmap != null) {
            placeOrder();
        } else {
            GlobalMethods.showToast(this, "Add Order Image First");
            checkCameraAndStoragePermissions();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home button behaves like the system back action.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Opens the picker. Its callback compresses the chosen file into the same directory, reads the
     * result back as base64, and decodes that to a bitmap, so the preview shows the compressed
     * image that will be sent.
     */
    public void onAttachClick() {
        TedImagePicker.with(this).start(new OnSelectedListener() {
            @Override
            public void onSelected(Uri uri) {
                // Compress the picked image into its own directory, then keep it as base64 and as a bitmap
                File file = new File(uri.getPath());
                String destinationDirectoryPath = file.getParent();

                String compressedFilePath = SiliCompressor.with(ImageOrderActivity.this).compress(uri.getPath(), new File(destinationDirectoryPath));
                file = new File(compressedFilePath);
                base64 = ImageZipper.getBase64forImage(file);
                orderBitmap = ImageZipper.decodeBase64(base64);
                // A failed decode leaves the placeholder visible, and the null orderBitmap blocks
                // Next.
                if (orderBitmap != null) {
                    no_image.setVisibility(View.GONE);
                    order_image.setVisibility(View.VISIBLE);
                    order_image.setImageBitmap(orderBitmap);
                } else {
                    order_image.setVisibility(View.GONE);
                    no_image.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Inserts the bitmap into the media store under the title "Title" and returns a Uri parsed
     * from the path the media store gives back; any exception yields null.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
            return Uri.parse(path);
        } catch (Exception e2) {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored for every request code.
        if (resultCode != Activity.RESULT_OK)
            return;
        // Request 159 rereads the customer id and retries Next; it then reaches the check below,
        // which returns.
        if (requestCode == 159 && resultCode == Activity.RESULT_OK) {
            setUser();
            onNextClick();
        }

        // Only request codes 9068 and 9067 load a photo. The latest photo saved by
        // EZPhotoPickStorage is compressed in its own directory and decoded to a bitmap, the same
        // way as in onAttachClick.
        if (requestCode != 9068 && requestCode != 9067) {
            return;
        }
        String photoPath = null;
        EZPhotoPickStorage storage;
        try {
            storage = new EZPhotoPickStorage(this);
            photoPath = storage.getLatestStoredPhotoBitmapAbsolutePath();
            File file = new File(photoPath);
            String destinationDirectoryPath = file.getParent();

            String compressedFilePath = SiliCompressor.with(this).compress(photoPath, new File(destinationDirectoryPath));
            file = new File(compressedFilePath);

            orderBitmap = ImageZipper.decodeBase64(ImageZipper.getBase64forImage(file));
            if (orderBitmap != null) {
                no_image.setVisibility(View.GONE);
                order_image.setVisibility(View.VISIBLE);
                order_image.setImageBitmap(orderBitmap);
            } else {
                order_image.setVisibility(View.GONE);
                no_image.setVisibility(View.VISIBLE);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a body with mod IMAGE_ORDER and a data_arr holding the store, customer and source,
     * plus a one-element orderImageArr named order_image.jpg that carries the base64 data. It
     * posts this with a 30-second timeout. The dialog shows after the request is queued and closes
     * on either callback; errors while building are only logged.
     */
    private void placeOrder() {
        try {
            final JSONObject main_object = new JSONObject();
            JSONObject data_obj = new JSONObject();
            data_obj.put("store_id", GlobalMethods.getFromSharedPreferences(this, GlobalMethods.SELECTED_STORE_ID));
            data_obj.put("customer_id", customer_id);
            data_obj.put("order_source", "APP");
            data_obj.put("whiteLabel", "Regular");

            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("file_name", "order_image.jpg");
            jsonObject.put("file_data", base64);
            jsonArray.put(jsonObject);
            data_obj.put("orderImageArr", jsonArray);

            main_object.put("mod", "IMAGE_ORDER");
            main_object.put("data_arr", data_obj);

            customDialog = new CustomDialog(this);
            RequestQueue rq = Volley.newRequestQueue(this);
            final JsonObjectRequest req = new JsonObjectRequest(Constants.API_DOMAIN_BASE_URL + "order-place",
                    main_object, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    customDialog.dismiss();
                    handleResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    customDialog.dismiss();
                    GlobalMethods.showToast(ImageOrderActivity.this, getString(R.string.network_error));
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return GlobalMethods.getApiHeaders();
                }
            };
            req.setRetryPolicy(new DefaultRetryPolicy(30000, -1, 1.0f));
            rq.add(req);
            customDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On status_message "success", saves data.success.order_id as temp_order_id and "2" as
     * order_from, then opens OrderWaitScreen with the extra order_from "3" and the same id, and
     * finishes. Other replies show status_message in a snackbar, and a missing key ends in the
     * generic toast.
     */
    private void handleResponse(JSONObject outputObject) {
        try {
            if (outputObject.getString("status_message").equalsIgnoreCase("success")) {
                JSONObject respObj;
                respObj = outputObject.optJSONObject("data");
                respObj = respObj.optJSONObject("success");
                String orderId = respObj.optString("order_id");
                GlobalMethods.saveValueInSharedPreferences(this, "temp_order_id", orderId);
                GlobalMethods.saveValueInSharedPreferences(this, "order_from", "2");
                Intent intent = new Intent(ImageOrderActivity.this, OrderWaitScreen.class);
                intent.putExtra("order_from", "3");
                intent.putExtra("temp_order_id", orderId);
                startActivity(intent);
                finish();
            } else {
                Snackbar.make(next, outputObject.getString("status_message"), Snackbar.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            GlobalMethods.showToast(this, "Error occurred.");
        }

    }

    /**
     * customer_id keeps its previous value if getCustomerId throws.
     */
    private void setUser() {
        try {
            customer_id = getCustomerId();
        } catch (Exception ignored) {

        }
    }

    private void checkCameraAndStoragePermissions() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            onAttachClick();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CAMERA_AND_STORAGE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case CAMERA_AND_STORAGE_PERMISSIONS:
                // grantResults follow the order of the request, camera first and storage second;
                // both must be granted before the picker opens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    onAttachClick();
                } else {
                    GlobalMethods.showToast(this, "You need to give this app required permissions.");
                }
                break;
        }

    }
}
