/*
 * Lets a resident file a complaint. The screen collects a complaint type from three cards, a typed
 * or spoken description, and optional photos, then sends them all in one ADD_COMPLAINT request.
 * Each photo, from the camera or the gallery, is shown as a thumbnail, encoded as JPEG and then
 * Base64, and uploaded at once by getImageId. The image_id that the server returns is added to
 * imageList, which submitComplaint later sends as complaint_image. The chosen type lives both in
 * complainttypest and in the shared-preference key "complainttype", which onCreate and a
 * successful submit reset to empty.
 */
package in.shopview.smartsavana.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.adapters.RenewImageAdapter;
import in.shopview.smartsavana.adapters.StaffRegOtherTypeAdapter;
import in.shopview.smartsavana.models.RenewFromDataModel;
import in.shopview.smartsavana.models.StaffRegOtherDataModel;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The methods that take only a View, such as onClickComplaint, onImageUpload, onOpenCamera and
 * oldHistory, have the public void form that an android:onClick layout attribute needs. Nothing in
 * this class calls them itself.
 */
public class ComplaintForm extends BaseActivity {
    private TextInputEditText descrips;
    private ImageView complaintImg;

    private String filePath;
    private Bitmap image;
    /**
     * The request codes 100 (camera), 1234 (gallery) and REQ_CODE 108 (speech) differ, so
     * onActivityResult can tell the three results apart by code alone.
     */
    private static final int CAMERA_PIC_REQUEST = 100;
    private BottomSheetDialog uploadBottomSheetDialog;
    /**
     * These hold the JPEG bytes and the Base64 text of the latest photo only. Each new photo
     * overwrites them, while imageList keeps one id for each upload that succeeded.
     */
    byte[] imageBytes;
    private String venderImge;
    private Uri selectedImage;
    private static final int REQUEST_IMAGE = 1234;
    /**
     * The id from the most recent successful temp upload. The same value is also appended to
     * imageList.
     */
    private String image_id;

    private String fulladdress;
    private String addressid;
    private String societyName, societyid;
    private String residentId;
    private String customer_Id;

    private List<String> complaintTypeList;
    ArrayAdapter<String> dataAdapterComplaint;
    String complaintT;
    private HashMap<String, String> complaintData;
    /**
     * Holds the thumbnails shown in the horizontal strip. An entry is added as soon as a photo
     * decodes, before its upload is answered, so these entries and the ids in imageList need not
     * line up one to one.
     */
    private ArrayList<RenewFromDataModel> renewFromDataModels;
    private RecyclerView recyclerView;
    RenewImageAdapter renewImageAdapter;

    private ImageView speakdescription;
    // request code for speech recognition
    private final int REQ_CODE = 108;

    /**
     * An empty string means no type is chosen yet. onClickComplaint refuses to submit while it
     * stays empty after the stored value is checked.
     */
    String complainttypest = "";

    CardView wateriocn, electriicon, generalico;
    TextView tititle;

    private String mainimage;
    private String descripString;
    /**
     * Holds the server image ids, in the order their upload responses arrived. They are sent as
     * the complaint_image array.
     */
    public ArrayList<String> imageList;

    private StaffRegOtherTypeAdapter staffRegOtherTypeAdapter;
    /**
     * Created only when showotherselectDialog runs. Each opening of the dialog replaces both the
     * list and its adapter with new, empty ones.
     */
    private ArrayList<StaffRegOtherDataModel> staffRegOtherDataModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_form);
        enableProfileIcon();


        // The description is filled either by typing or by the speech result in onActivityResult,
        // which replaces its text.
        descrips = findViewById(R.id.complaintDesc);

        complaintTypeList = new ArrayList<>();
        complaintTypeList.add("SelectComplaintType");
        complaintTypeList.add("Water");
        complaintTypeList.add("Electrical");
        complaintTypeList.add("General");
        dataAdapterComplaint = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, complaintTypeList);
        dataAdapterComplaint.setDropDownViewResource(R.layout.spinneritem);


        imageList = new ArrayList<>();
        // The address, society and resident ids are read once here and sent unchanged with the
        // complaint. societyid also decides which complaint-type list the server returns.
        fulladdress = GlobalMethods.getFromSharedPreferences(ComplaintForm.this, "full_address");
        addressid = GlobalMethods.getFromSharedPreferences(ComplaintForm.this, "address_id");

        societyName = GlobalMethods.getFromSharedPreferences(ComplaintForm.this, "societyName");
        societyid = GlobalMethods.getFromSharedPreferences(ComplaintForm.this, "societyid");
        residentId = GlobalMethods.getFromSharedPreferences(ComplaintForm.this, "residentId");
        // customer_Id goes into the complaint body, and getImageId also uses it as the upload file
        // name.
        customer_Id = GlobalMethods.getCustomerField(this, User.CUSTOMER_ID);
        complaintData = new HashMap<>();
        // A type stored by an earlier visit does not carry into this one.
        GlobalMethods.saveValueInSharedPreferences(ComplaintForm.this, "complainttype", "");

        renewFromDataModels = new ArrayList<>();

        recyclerView = findViewById(R.id.complaintRecycle);
        renewImageAdapter = new RenewImageAdapter(ComplaintForm.this, renewFromDataModels);
        // A horizontal LinearLayoutManager makes the photo thumbnails scroll sideways in one row.
        recyclerView.setLayoutManager(new LinearLayoutManager(ComplaintForm.this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(renewImageAdapter);

        wateriocn = findViewById(R.id.waterdview);
        electriicon = findViewById(R.id.electriciconcom);
        generalico = findViewById(R.id.generalcompl);

        tititle = findViewById(R.id.titleView);
        speakdescription = findViewById(R.id.speakdescription);

        tititle.setText("New Complaint");
        // Starts the system speech recognizer in free-form mode with the device's default locale.
        // The first transcription comes back to onActivityResult under REQ_CODE.
        speakdescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(
                        RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Need to speak");
                // startActivityForResult throws ActivityNotFoundException when no installed app
                // handles speech recognition. The user then gets a toast instead of a crash.
                try {
                    startActivityForResult(intent, REQ_CODE);
                } catch (ActivityNotFoundException a) {
                    Toast.makeText(ComplaintForm.this,
                            "Sorry your device not supported",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        wateriocn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each card click paints its own card green and the other two white, so only the
                // last card clicked looks selected.
                wateriocn.setBackgroundResource(R.color.colorGreennew);
                electriicon.setBackgroundResource(R.color.white);
                generalico.setBackgroundResource(R.color.white);
                // The Water card submits the label "Plumber/Water Supply", not "Water". The label
                // is written to both the field and the stored key, so onClickComplaint sees the
                // same value either way.
                complainttypest = "Plumber/Water Supply";
                GlobalMethods.saveValueInSharedPreferences(ComplaintForm.this, "complainttype", complainttypest);
            }
        });

        electriicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wateriocn.setBackgroundResource(R.color.white);
                electriicon.setBackgroundResource(R.color.colorGreennew);
                generalico.setBackgroundResource(R.color.white);
                complainttypest = "Electrical";
                GlobalMethods.saveValueInSharedPreferences(ComplaintForm.this, "complainttype", complainttypest);
            }
        });

        generalico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The General card only changes the highlight and opens the type dialog. It sets
                // no type itself, so complainttypest and the stored key keep whatever they held
                // before.
                wateriocn.setBackgroundResource(R.color.white);
                electriicon.setBackgroundResource(R.color.white);
                generalico.setBackgroundResource(R.color.colorGreennew);

                showotherselectDialog();

            }
        });

        // An empty cache key starts a network fetch. Otherwise the list is parsed from the cached
        // response with no request. Nothing in this class clears "societycompl", so once a list is
        // cached it stays in use.
        if(GlobalMethods.getFromSharedPreferences(ComplaintForm.this,"societycompl").equalsIgnoreCase("")){
            getOhterListingSetData();
        }else{
            getOhterListingSetDatasaved();
        }


    }



    /**
     * Rebuilds the type list from the cached master-list response. It reads data.success as an
     * array and adds one model per element, carrying its id and complaint_type. contains relies on
     * the model's equals, so whether repeats are dropped depends on how that class defines
     * equality.
     */
    private void getOhterListingSetDatasaved(){
        try {

            JSONObject rootobject = new JSONObject(GlobalMethods.getFromSharedPreferences(ComplaintForm.this,  "societycompl"));
            // optJSONObject and optJSONArray return null for missing keys. The resulting
            // NullPointerException, like a JSON parse error, lands in the catch below, and the
            // list stays as it was.
            JSONArray dataobj = rootobject.optJSONObject("data").optJSONArray("success");

            for(int i = 0; i < dataobj.length(); i++){

                JSONObject obj = (JSONObject) dataobj.optJSONObject(i);


                StaffRegOtherDataModel  staffRegOtherDataModel= new StaffRegOtherDataModel();
                staffRegOtherDataModel.setId(obj.optString("id"));
                staffRegOtherDataModel.setTitlename(obj.optString("complaint_type"));


                if (!staffRegOtherDataModels.contains(staffRegOtherDataModel)) {
                    staffRegOtherDataModels.add(staffRegOtherDataModel);
                    // The adapter is told after every single add, so the dialog refreshes once per
                    // type rather than once per response.
                    staffRegOtherTypeAdapter.notifyDataSetChanged();
                }


            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Shows a dialog that lists the society's complaint types in one column, filled from the
     * cached response. The OK button only dismisses the dialog; nothing in this method records
     * which entry was picked.
     */
    private void showotherselectDialog() {
        try {

            final View view = View.inflate(ComplaintForm.this, R.layout.dialogforothertypeselect, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(ComplaintForm.this);
            builder.setView(view);
            final AlertDialog alertDialog = builder.create();

            // A transparent window background lets the rounded or custom shape of the inflated
            // layout show, instead of the default dialog frame.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            alertDialog.show();

            RecyclerView recyclerviewoptions = view.findViewById(R.id.recyclerviewoptions);
            MaterialButton okcontin = view.findViewById(R.id.okcontin);

            // A fresh list and adapter on every opening keep entries from an earlier opening out
            // of this one.
            staffRegOtherDataModels = new ArrayList<>();
            staffRegOtherTypeAdapter =  new StaffRegOtherTypeAdapter(ComplaintForm.this,staffRegOtherDataModels);


            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            // A GridLayoutManager with a span count of 1 lays the items out as a plain vertical
            // list.
            recyclerviewoptions.setLayoutManager(new GridLayoutManager(ComplaintForm.this, 1));
            recyclerviewoptions.setItemAnimator(new DefaultItemAnimator());
            recyclerviewoptions.setAdapter(staffRegOtherTypeAdapter);

            // Only the cache is read here. If onCreate's fetch is still running, its response
            // handler adds to this same list and the open dialog updates when it finishes.
            getOhterListingSetDatasaved();
            okcontin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });


        } catch (Exception c) {
            c.printStackTrace();
        }
    }

    /**
     * Posts mod SOCIETY_COMPLAINT_TYPE with data_arr.society_id to the master-list service. A
     * progress dialog covers the request and is dismissed on both a response and an error.
     */
    private void getOhterListingSetData(){

        JSONObject parentObj = new JSONObject();
        JSONObject childObj = new JSONObject();
        final CustomProgressDialog dialog = new CustomProgressDialog(ComplaintForm.this);
        dialog.show();

        try {

            parentObj.put("mod", "SOCIETY_COMPLAINT_TYPE");

            childObj.put("society_id", societyid);

            parentObj.put("data_arr", childObj);


            Log.e("TAG", "getOhterListingSetData: "+parentObj );

            RequestQueue requestQueue = Volley.newRequestQueue(ComplaintForm.this);
            CustomVolleyPostRequest productDetailRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://api.example/sapi/v3/master-list", parentObj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            dialog.dismiss();

                            // The raw response is cached only when its status is "200", so an
                            // error body never stops a later fetch.
                            if (response.optString("status").equalsIgnoreCase("200")) {
                                GlobalMethods.saveValueInSharedPreferences(ComplaintForm.this,"societycompl",response.toString());
                            }
                            try {

                                Log.e("TAG", "onResponse: "+response );
                                // The response has the same shape as the cached one: data.success
                                // is an array of objects with id and complaint_type. Any other
                                // status leaves the list untouched.
                                if (response.optString("status").equalsIgnoreCase("200")) {
                                    JSONObject dataobj = response.optJSONObject("data");
                                    JSONArray array = dataobj.optJSONArray("success");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = (JSONObject) array.optJSONObject(i);


                                        StaffRegOtherDataModel  staffRegOtherDataModel= new StaffRegOtherDataModel();
                                        staffRegOtherDataModel.setId(obj.optString("id"));
                                        staffRegOtherDataModel.setTitlename(obj.optString("complaint_type"));


                                        if (!staffRegOtherDataModels.contains(staffRegOtherDataModel)) {
                                            staffRegOtherDataModels.add(staffRegOtherDataModel);
                                            staffRegOtherTypeAdapter.notifyDataSetChanged();
                                        }


                                    }
                                }

                            }catch (Exception wx){

                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error only closes the progress dialog. Nothing is cached, so the
                    // next onCreate fetches again.
                    dialog.dismiss();}
            });
            requestQueue.add(productDetailRequest);

        }catch (Exception e){

        }
    }

    /**
     * These lifecycle overrides only call through to the superclass and add no behavior.
     */
    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Checks the type first, then the description. The first check that fails shows an alert and
     * sends nothing. For example, a stored "Electrical" with the field holding "Plumber/Water
     * Supply" submits "Electrical", while a stored "" keeps the field's value.
     */
    public void onClickComplaint(View view) {
        String strCompaintDesc = descrips.getText().toString();
        // A non-empty stored type wins over the in-memory field. The stored value lasts until a
        // successful submit or the next opening of this screen clears it.
        String complaint_type= GlobalMethods.getFromSharedPreferences(ComplaintForm.this,"complainttype");

        if(!complaint_type.equalsIgnoreCase("")){
            complainttypest=complaint_type;
        }


        if (complainttypest.equalsIgnoreCase("")) {
            Dialogs.showAlert(ComplaintForm.this, "Please Select Complaint Type");
            return;
        } else {
            // Only the exact empty string is rejected. A description of spaces, such as "  ",
            // passes and is sent as typed.
            if (strCompaintDesc.equalsIgnoreCase("")) {
                Dialogs.showAlert(ComplaintForm.this, "Please enter Description");
            } else {
                submitComplaint("https://api.example/sapi/v3/complaint", strCompaintDesc);

            }
        }
    }

    /**
     * Builds {mod: ADD_COMPLAINT, data_arr: {...}} from the ids cached in onCreate, the resolved
     * type, the description and the uploaded image ids, then posts it with Volley. The progress
     * dialog stays open until the response or the error arrives.
     */
    public void submitComplaint(String url, String descrip) {
        JSONObject parentObj = new JSONObject();
        JSONObject childObj = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            final CustomProgressDialog dialog = new CustomProgressDialog(ComplaintForm.this);
            dialog.show();

            parentObj.put("mod", "ADD_COMPLAINT");
            childObj.put("society_id",societyid);
            childObj.put("customer_id",customer_Id);
            childObj.put("address_id",addressid);
            childObj.put("resident_id",residentId);

            childObj.put("complaint_type",complainttypest);
            childObj.put("description",descrip);
            // Only ids whose uploads have already returned status 202 are included. A photo whose
            // upload is still running when Submit is pressed is left out.
            for(String s : imageList) {
                jsonArray.put(s);
            }
            childObj.put("complaint_image",jsonArray);

            parentObj.put("data_arr", childObj);
            Log.e("TAG", "submitComplaint: " + parentObj);

            RequestQueue requestQueue = Volley.newRequestQueue(ComplaintForm.this);
            CustomVolleyPostRequest addComplaintRequest = new CustomVolleyPostRequest(Request.Method.POST, url, parentObj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            dialog.dismiss();
                            try {
                                dialog.dismiss();
                                // Status "200" counts as success: the stored type is cleared so
                                // the next complaint starts blank, RESULT_OK goes back to the
                                // caller, and the screen closes. Status "500" shows a toast. Any
                                // other status closes the progress dialog with no message.
                                if (response.optString("status").equalsIgnoreCase("200")) {
                                    JSONObject dataobj = response.optJSONObject("data");
                                    JSONObject innerobj = dataobj.optJSONObject("success");
                                    Toast.makeText(ComplaintForm.this, "Successful", Toast.LENGTH_SHORT).show();
                                    GlobalMethods.saveValueInSharedPreferences(ComplaintForm.this, "complainttype", "");
                                    setResult(RESULT_OK);
                                    finish();
                                } else if (response.optString("status").equalsIgnoreCase("500")) {
                                    Toast.makeText(ComplaintForm.this, "some Error Try Again", Toast.LENGTH_SHORT).show();
                                }


                            }catch (Exception e){

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure opens two dialogs, the info dialog from showDialoge and
                    // the no-connection dialog. Pressing OK on the info dialog leaves for the
                    // history screen.
                    dialog.dismiss();
                    showDialoge("some error");
                    Dialogs.showNoConnectionDialog(ComplaintForm.this);
                }
            });
            requestQueue.add(addComplaintRequest);
        } catch (Exception e) {

        }
    }


    /**
     * Shows a message in the custom info layout. Its OK button always opens ComplaintHistory with
     * the title "Complaints" and finishes this screen, so a description or photos not yet sent are
     * dropped.
     */
    public void showDialoge(String message) {
        final View view = View.inflate(ComplaintForm.this, R.layout.dialog_alert_info, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(ComplaintForm.this);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        TextView message_box = view.findViewById(R.id.message);
        message_box.setText(message);

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(ComplaintForm.this, ComplaintHistory.class);
                i.putExtra("title", "Complaints");
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * Photo selection goes through a bottom sheet whose buttons call onOpenCamera, onOpenGallery
     * or onCancelSheet.
     */
    public void onImageUpload(View view) {
        onOpenSheetView();
    }


    private void launchCameraIntent() {
        // Without EXTRA_OUTPUT, ACTION_IMAGE_CAPTURE returns only a small thumbnail Bitmap under
        // the "data" extra, which is what onActivityResult reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAMERA_PIC_REQUEST);
        // uploadBottomSheetDialog must already exist from onOpenSheetView. The sheet is closed
        // right after the camera is launched.
        uploadBottomSheetDialog.dismiss();

    }

    private void launchGalleryIntent() {
        // ACTION_PICK on the external images URI returns a content Uri, which onActivityResult
        // turns into a file path.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_IMAGE);
        uploadBottomSheetDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch runs inside one try whose catch ignores exceptions. A cancelled camera or
        // gallery result, for example, arrives with null data, and the exception it raises adds
        // nothing and shows nothing.
        try {
            if (requestCode == CAMERA_PIC_REQUEST) {  // When camera opens

                // This is the capture thumbnail, not a full-size photo.
                image = (Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 100 keeps JPEG compression at its lowest loss. The same bytes feed both
                // imageBytes and the Base64 text.
                image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                RenewFromDataModel renewFromDataModel = new RenewFromDataModel();
                renewFromDataModel.setImg(image);
                renewFromDataModels.add(renewFromDataModel);
                renewImageAdapter.notifyDataSetChanged();
                imageBytes = stream.toByteArray();
                // NO_WRAP keeps the Base64 text on one line with no line breaks inside the JSON
                // string.
                venderImge = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
                // Each photo is uploaded as soon as it is taken, so imageList grows before the
                // user presses Submit.
                getImageId(customer_Id, venderImge);
            } else if (requestCode == REQUEST_IMAGE) {
                selectedImage = data.getData();
                // The DATA column of MediaStore gives the file-system path, which decodeFile needs
                // in place of the content Uri.
                String filePathColumn[] = {MediaStore.Images.Media.DATA};

                // Get the cursor
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                // Move to first row
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                filePath = cursor.getString(columnIndex);
                cursor.close();

                // decodeFile returns null when the path cannot be decoded. Such a pick is dropped
                // with a message, before any thumbnail or upload.
                image = BitmapFactory.decodeFile(filePath);
                if (image == null) {
                    Toast.makeText(ComplaintForm.this, "Could not load this image", Toast.LENGTH_SHORT).show();
                    return;
                }

                RenewFromDataModel renewFromDataModel = new RenewFromDataModel();
                renewFromDataModel.setImg(image);
                renewFromDataModels.add(renewFromDataModel);
                renewImageAdapter.notifyDataSetChanged();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                imageBytes = stream.toByteArray();
                venderImge = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
                // The gallery branch does the same steps as the camera branch, except that the
                // thumbnail is added before the compression.
                getImageId(customer_Id, venderImge);
            }

            // This is a separate if rather than an else-if. Since the three codes differ, at most
            // one branch runs for any result.
            if (requestCode == REQ_CODE) {
                if (resultCode == RESULT_OK && data != null) {

                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // The recognizer returns its guesses in order, and the first is used. It
                    // replaces any text already typed rather than appending to it.
                    descrips.setText(""+result.get(0));
                    descrips.requestFocus();

                }
            }

        }catch (Exception e){

        }

    }

    public void onOpenSheetView() {
        // A new sheet is built on every opening and kept in the field, so the launch methods and
        // onCancelSheet dismiss the one currently showing.
        uploadBottomSheetDialog = new BottomSheetDialog(this);
        View dialogView = getLayoutInflater().inflate(R.layout.bottom_sheet_camra, null);
        uploadBottomSheetDialog.setContentView(dialogView);
        uploadBottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        uploadBottomSheetDialog.show();
    }

    public void onOpenCamera(View view) {
        launchCameraIntent();

    }

    public void onOpenGallery(View view) {
        launchGalleryIntent();
    }

    public void onCancelSheet(View view) {
        // Assumes onOpenSheetView has already run; the field is null before the first opening.
        uploadBottomSheetDialog.dismiss();
    }

    /**
     * Opens the history screen without the "title" extra that showDialoge passes, and keeps this
     * form on the back stack.
     */
    public void oldHistory(View view) {
        Intent oldHistoryIntent = new Intent(this, ComplaintHistory.class);
        startActivity(oldHistoryIntent);
    }

    public void openProfile(View view) {
        Intent i = new Intent(ComplaintForm.this, ProfileScreen.class);
        startActivity(i);
    }

    /**
     * Posts mod PROFILE_IMAGE to the customer-update-detail service with the latest venderImge
     * under the fixed file name "imageF5.jpg". A status "200" response only closes the progress
     * dialog, and nothing is stored.
     */
    public void onUploadImageServer() {
        String full_address = descrips.getText().toString();

        JSONObject parentObj = new JSONObject();
        JSONObject childObj = new JSONObject();

        JSONObject profileImage = new JSONObject();
        try {
            final CustomProgressDialog dialog = new CustomProgressDialog(ComplaintForm.this);
            dialog.show();
            String url = "https://api.example/sapi/v3/customer-update-detail";
            parentObj.put("mod", "PROFILE_IMAGE");
            childObj.put("customer_id", customer_Id);

            profileImage.put("file_name", "imageF5.jpg");
            profileImage.put("file_data", venderImge);


            childObj.put("profileImage", profileImage);

            parentObj.put("data_arr", childObj);

            RequestQueue requestQueue = Volley.newRequestQueue(ComplaintForm.this);
            CustomVolleyPostRequest addComplaintRequest = new CustomVolleyPostRequest(Request.Method.POST, url, parentObj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            dialog.dismiss();

                            try {
                                dialog.dismiss();
                                if (response.optString("status").equalsIgnoreCase("200")) {
                                    JSONObject dataobj = response.optJSONObject("data");
                                    JSONObject innerobj = dataobj.optJSONObject("success");


                                }

                            }catch (Exception e){

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    // On error, showDialoge's OK button navigates to the history screen and
                    // finishes this form.
                    showDialoge("some error");

                }
            });
            requestQueue.add(addComplaintRequest);
        } catch (Exception e) {

        }


    }


    /**
     * Uploads one Base64 JPEG as a temporary complaint image. The first argument becomes the file
     * name, so a customer id of 42 gives "42.jpg" for every photo that customer sends. Success
     * here is status "202", unlike the "200" the other calls check.
     */
    public void getImageId(String filename, final String imagedata) {

        JSONObject parentObj = new JSONObject();

        try {
            final CustomProgressDialog dialog = new CustomProgressDialog(ComplaintForm.this);
            dialog.show();
            String url = "https://api.example/sapi/v3/master-image-upload";
            parentObj.put("mod", "TEMP_IMAGE_UPLOAD");
            parentObj.put("image_type", "complaint");
            parentObj.put("file_name", filename+".jpg");
            parentObj.put("file_data", imagedata);


            RequestQueue requestQueue = Volley.newRequestQueue(ComplaintForm.this);
            CustomVolleyPostRequest addComplaintRequest = new CustomVolleyPostRequest(Request.Method.POST, url, parentObj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            dialog.dismiss();

                            try {
                                dialog.dismiss();
                                if (response.optString("status").equalsIgnoreCase("202")) {
                                    JSONObject dataobj = response.optJSONObject("data");
                                    JSONObject innerobj = dataobj.optJSONObject("success");
                                    image_id = innerobj.optString("image_id");
                                    innerobj.optString("full_path");
                                    // The id is appended only on status "202". On any other
                                    // outcome the thumbnail stays in the strip, but no id is
                                    // added, so that photo is not sent with the complaint.
                                    imageList.add(image_id);
                                }

                            }catch (Exception e){

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    // Upload errors show a plain alert and leave the form open, so the user can
                    // try adding the photo again.
                    Dialogs.showAlert(ComplaintForm.this, "some error");

                }
            });
            requestQueue.add(addComplaintRequest);
        } catch (Exception e) {

        }


    }
}
