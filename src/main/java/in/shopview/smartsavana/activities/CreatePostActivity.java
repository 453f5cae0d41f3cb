/*
 * Builds and shares a feed post made of typed text plus an optional image, video or PDF chosen
 * from a bottom sheet. Picker and camera results come back through onActivityResult, which hands a
 * local path to one of the upload helpers. Each helper sends the file with the Cloudinary
 * MediaManager. On success it stores the returned URL in feed_image and post_url and enables the
 * share label. onShareClick then runs uploadFeed, which posts a CREATE_FEED JSON request through
 * Volley and closes the screen when the reply status is "200". The bold and italic buttons change
 * the typeface of the whole EditText and track their state in the boldstr and italicstr flags.
 */
package in.shopview.smartsavana.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cloudinary.android.MediaManager;
import com.cloudinary.android.callback.ErrorInfo;
import com.cloudinary.android.callback.UploadCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import net.alhazmy13.mediapicker.Image.ImagePicker;
import net.alhazmy13.mediapicker.Video.VideoPicker;

import org.json.JSONObject;

/**
 * Holds the draft post's state in fields shared by the UI listeners and the asynchronous upload
 * callbacks, so whichever callback runs last decides the attachment that gets sent.
 */
public class CreatePostActivity extends BaseActivity {

    /**
     * Filled by setUser; it becomes an empty string when reading the stored customer fields
     * throws.
     */
    private String customer_id;
    private View frameView;
    private SimpleDraweeView imagePost, profilePic;

    private BottomSheetDialog mBottomSheetDialog;
    private TextView share, locationName, fullName;
    private String status_text, location_name;
    private EditText editStatusView;
    private String profile_image, full_name;
    /**
     * feed_image is the uploaded media URL sent by uploadFeed, and empty means no attachment.
     * post_url starts as the "post_url" intent extra and is overwritten by each successful upload.
     * image_name is the base name used to rebuild local file paths so they can be deleted after an
     * upload.
     */
    private String feed_image = "", post_url, image_name = "";
    private VideoView videoView;
    private ShimmerFrameLayout shimmerLayout;
    /**
     * Request code routed by onActivityResult to the parameterless uploadVideoToCloudinary, which
     * reads video_dir and video_name.
     */
    private int CAMERA_CAPTURE_VIDEO_REQUEST_CODE = 147;
    /**
     * Directory and file name that together form the local video path used both for uploading and
     * for deleting the file after upload.
     */
    private String video_dir, video_name;
    private ImageView clearImageView;
    private Button italicbtn, boltbtn;
    ClipboardManager clipboardManager;
    /**
     * Toggle flags compared case-insensitively: "no" means off, and "bold" or "italic" means on.
     */
    String boldstr = "no";
    String italicstr = "no";
    /**
     * Read once in onCreate and sent as society_id with every post.
     */
    private String societyid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_post);

        // Read before any upload can start, so uploadFeed always has the stored value available.
        societyid = GlobalMethods.getFromSharedPreferences(this, "societyid");

        share = findViewById(R.id.share);
        profilePic = findViewById(R.id.profilePic);
        fullName = findViewById(R.id.fullName);
        locationName = findViewById(R.id.locationName);
        editStatusView = findViewById(R.id.editStatusView);
        imagePost = findViewById(R.id.imagePost);
        clearImageView = findViewById(R.id.clearImageView);
        frameView = findViewById(R.id.frameView);
        shimmerLayout = findViewById(R.id.shimmerLayout);
        videoView = findViewById(R.id.videoView);
        italicbtn = findViewById(R.id.italicbtn);
        boltbtn = findViewById(R.id.boltbtn);

        // The catch absorbs a missing extras bundle or key, so the screen still opens without a
        // post_url. The value "-111" opens the attach sheet right away.
        try {
            post_url = getIntent().getExtras().getString("post_url");
            if(post_url.equalsIgnoreCase("-111"))
            {
                onAttachClick(null);
            }
        }
        catch (Exception e)
        {

        }

        // Returning false leaves the long press unconsumed, so the EditText's own long-press
        // handling still runs.
        editStatusView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        // Loads the user fields before the header views are filled below.
        setData();
        locationName.setText(GlobalMethods.getFromSharedPreferences(this, "societyName"));
        fullName.setText(GlobalMethods.getFromSharedPreferences(this, "societyName"));
        // getCustomerField or the parse may throw; the catch leaves the avatar at its layout
        // default.
        try {
            profilePic.setImageURI(Uri.parse(GlobalMethods.getCustomerField(this, User.PROFILE_IMAGE)));
        }
        catch (Exception e)
        {

        }
        // Gives share the colour used for empty text. Its enabled state is not changed here and
        // stays as the layout defines it until the watcher or an upload success updates it.
        share.setTextColor(Color.parseColor("#A6A6A6"));
        editStatusView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // status_text mirrors the field on every edit and is what addNewStatus sends. For
                // example, typing "a" enables share and switches to the active colour, and
                // deleting back to "" disables it again.
                status_text = s.toString();
                if (status_text.isEmpty()) {
                    share.setEnabled(false);
                    share.setTextColor(Color.parseColor("#A6A6A6"));
                } else {
                    share.setEnabled(true);
                    share.setTextColor(Color.parseColor("#4A90E2"));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // A second sentinel: "-1" also opens the attach sheet, this time after the text watcher is
        // installed.
        if (post_url.equalsIgnoreCase("-1"))
            onAttachClick(null);

        // Hides the image preview frame and drops both URLs, so a share after this posts with an
        // empty feed_image.
        clearImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameView.setVisibility(View.GONE);
                post_url = "";
                feed_image = "";
            }
        });
        // The second call replaces the first, so the field starts with an italic face while both
        // flags still read "no".
        editStatusView.setTypeface(null, Typeface.BOLD);
        editStatusView.setTypeface(null, Typeface.ITALIC);

        // When the flag is "no" it becomes "bold" and the face turns BOLD. Otherwise it returns to
        // NORMAL, which also drops any italic face even though italicstr keeps its value.
        boltbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(boldstr.equalsIgnoreCase("no"))
                {
                    boldstr ="bold";
                    editStatusView.setTypeface(null, Typeface.BOLD);

                }
                else
                {
                    boldstr ="no";
                    editStatusView.setTypeface(null, Typeface.NORMAL);
                }

            }
        });
        // Italic is combined with bold when boldstr is "bold": bold on, then italic on, gives
        // BOLD_ITALIC. Turning italic off sets NORMAL, which also clears the bold face while
        // boldstr stays "bold".
        italicbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(italicstr.equalsIgnoreCase("no"))
                {
                    if(boldstr.equalsIgnoreCase("bold"))
                    {
                        italicstr = "italic" ;
                        editStatusView.setTypeface(null, Typeface.BOLD_ITALIC);
                    }
                    else {
                        italicstr = "italic" ;
                        editStatusView.setTypeface(null, Typeface.ITALIC);
                    }
                }
                else {
                    editStatusView.setTypeface(null, Typeface.NORMAL);
                    italicstr =  "no";
                }
            }
        });
    }


    /**
     * Item ids shared by onCreateContextMenu and onContextItemSelected; the menu builder adds
     * entries only for ids 4, 5 and 6.
     */
    private static final int CUT_AS_TEXT = 1;
    private static final int COPY_AS_TEXT = 2;
    private static final int PASTE_AS_TEXT = 3;
    private static final int SELECTALL_AS_TEXT = 4;
    private static final int BOLD_AS_TEXT = 5;
    private static final int ITALIC_AS_TEXT = 6;
    private static final int STRIKETHROUGH_AS_TEXT = 7;


    /**
     * Adds three entries to the menu. As a side effect, it copies the pressed view's whole text to
     * the clipboard under the label "text". The cast requires the pressed view to be a TextView.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, SELECTALL_AS_TEXT, 0, "Select All");
        menu.add(0, BOLD_AS_TEXT, 0, "Bold");

        menu.add(0, ITALIC_AS_TEXT, 0, "Italic");
        TextView text1 = (TextView) v;
        ClipboardManager clipboard1 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip1 = ClipData.newPlainText("text", text1.getText());
        clipboard1.setPrimaryClip(clip1);
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {

        ClipboardManager cpm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        switch (item.getItemId()) {
            // Only shows a toast; the text is left unchanged.
            case CUT_AS_TEXT:
                Toast.makeText(this, "CUT", Toast.LENGTH_SHORT).show();
                return (true);

            // Copies the entire field, not the selection, and stores the manager in the
            // clipboardManager field that the paste branch reads.
            case COPY_AS_TEXT:
                Toast.makeText(this, "COPY", Toast.LENGTH_SHORT).show();
                String text1=editStatusView.getText().toString();

                if(!text1.isEmpty()) {
                    clipboardManager = (ClipboardManager) getSystemService(
                            Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("key", text1);
                    clipboardManager.setPrimaryClip(clipData);
                    Toast.makeText(getApplicationContext(), "Copied",
                            Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(getApplicationContext(), "No text to be copied",
                            Toast.LENGTH_SHORT).show();
                }
                return (true);

            // Reads the primary clip through the clipboardManager field, which this class assigns
            // only in the copy branch. The first clip item's text then replaces the whole field
            // rather than being inserted at the cursor.
            case PASTE_AS_TEXT:


                Toast.makeText(this, "PASTE", Toast.LENGTH_SHORT).show();
                ClipData abc = clipboardManager.getPrimaryClip();
                ClipData.Item item2 = abc.getItemAt(0);
                String txt = item2.getText().toString();
                Toast.makeText(getApplicationContext(), "Text is being Pasted",
                        Toast.LENGTH_SHORT).show();
                editStatusView.setText(txt);
                return (true);
            // Selects all text now, and setSelectAllOnFocus makes later focus gains select
            // everything too.
            case SELECTALL_AS_TEXT:
                Toast.makeText(this, "SELECT a", Toast.LENGTH_SHORT).show();

                editStatusView.setSelectAllOnFocus(true);
                editStatusView.selectAll();

                return (true);

            // Same id as BOLD_AS_TEXT; it makes the whole field bold, not just the selection.
            case 5:

                Toast.makeText(this, "BOLD", Toast.LENGTH_SHORT).show();

                editStatusView.setTypeface(null, Typeface.BOLD);

                return (true);

            // Same id as ITALIC_AS_TEXT. It rebuilds the text as HTML with only the selected range
            // wrapped in a tag.
            case 6:

                Toast.makeText(this, "ITALIC", Toast.LENGTH_SHORT).show();

                int startSelection = editStatusView.getSelectionStart();
                int endSelection = editStatusView.getSelectionEnd();
                editStatusView.getText().toString().substring(startSelection,endSelection);
                int maxLength=editStatusView.length();
                int selStart= editStatusView.getSelectionStart();
                int selEnd= editStatusView.getSelectionEnd();

                // A selection dragged backwards reports its start after its end, so the bounds are
                // swapped into ascending order for subSequence; for example, start 7 and end 2
                // become 2 and 7.
                if (selStart > selEnd) {
                    int temp = selEnd;
                    selEnd = selStart;
                    selStart = temp;
                }

                //Keep the text around the selection as it is and wrap the selection in a tag
                String cStart=Html.toHtml(new SpannableString(editStatusView.getText().subSequence(0, selStart)));
                // Splits the text into the parts before, inside and after the selection and
                // converts each to HTML on its own. For "hello world" with 6 to 11 selected, the
                // parts hold "hello ", "world" and an empty tail.
                String selection= Html.toHtml(new SpannableString(editStatusView.getText().subSequence(selStart, selEnd)));
                String cEnd=Html.toHtml(new SpannableString(editStatusView.getText().subSequence(selEnd, maxLength)));

                //Adding bold tag
                String finalTxt=cStart+"<b>"+selection+"</b>"+cEnd+"";

                // Parses the combined HTML back into styled text and replaces the field's
                // contents, so the selected range comes back wrapped in the <b> tag.
                editStatusView.setText(Html.fromHtml(finalTxt));

                return (true);


            default:
                // Ids not handled above fall through to the default activity handling.
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Takes a View so it can act as a click handler; it delegates to the normal back navigation.
     */
    public void onBackPress(View view) {
        onBackPressed();
    }

    /**
     * Sends the current draft through addNewStatus.
     */
    public void onShareClick(View view) {
        addNewStatus();
    }

    /**
     * Resets location_name and loads the user fields; any exception is swallowed and the fields
     * keep whatever values they already had.
     */
    private void setData() {
        try {

            location_name = "";
            setUser();
        } catch (Exception e) {
        }
    }

    /**
     * If any read throws, all three fields are reset to "", including ones that were read
     * successfully before the failure.
     */
    private void setUser() {

        try {
            profile_image = GlobalMethods.getCustomerField(this, User.PROFILE_IMAGE);
            full_name = GlobalMethods.getFromSharedPreferences(this, "full_name");
            customer_id = GlobalMethods.getCustomerField(this, User.CUSTOMER_ID);
        } catch (Exception e) {
            profile_image = "";
            full_name = "";
            customer_id = "";
        }
    }

    /**
     * Clears status_text and post_url as soon as the request has been built, before the server
     * answers. feed_image is left untouched, so it still holds the last upload.
     */
    private void addNewStatus() {
        uploadFeed(status_text);
        status_text = "";
        post_url = "";
    }

    /**
     * Each call builds a new sheet and replaces the field. The dismiss calls in the picker methods
     * act on this field, so onAttachClick must have run before them.
     */
    public void onAttachClick(View view) {
        mBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_camra, null);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks for the request code marked as the video picker. These checks do not return
        // early, so the resultCode block below is still evaluated, and it matches none of these
        // codes. Only the first returned path is uploaded.
        if (requestCode == 53213 && resultCode == RESULT_OK) { //Video picker
            ArrayList<String> mPaths = (ArrayList<String>) data.getStringArrayListExtra("EXTRA_VIDEO_PATH");
            Log.e("TAG", "mPaths: " + mPaths.get(0));
            uploadVideoToCloudinary(mPaths.get(0));
        }
        // Same pattern for the request code marked as the image picker: the first path in the
        // image path list is uploaded.
        if (requestCode == 42141 && resultCode == RESULT_OK) { //Image picker
            ArrayList<String> mPaths = (ArrayList<String>) data.getStringArrayListExtra("EXTRA_IMAGE_PATH");
            uploadImage(mPaths.get(0));
        }

        if (resultCode == RESULT_OK) {
            // For the in-app camera, the photo path is rebuilt from image_name, which
            // launchCameraIntent set, plus the .jpg suffix.
            if (requestCode == 951) { //If Captured Photo

                try {
                    uploadImage(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.smartsavana/" + image_name + ".jpg");
                } catch (Exception e) {
                }
            } else if (requestCode == 952) {
                // Decides between image and video by whether the content URI's path contains
                // "mp4". Images resolve their file path through the MediaStore DATA column, and
                // videos through getPathD.
                Uri selectedImage = data.getData();

                if (!selectedImage.getPath().contains("mp4")) {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    uploadImage(picturePath);
                } else {
                    uploadVideoToCloudinary(getPathD(selectedImage));
                }
            } else if (requestCode == CAMERA_CAPTURE_VIDEO_REQUEST_CODE) {
                try {
                    // The camera video request uploads the file named by video_dir and video_name.
                    uploadVideoToCloudinary();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 953) {
                // For a picked PDF, the display name from getId is used to search external storage
                // for matching files, and Search_Dir uploads every match it finds.
                Uri selectedImage = data.getData();

                Search_Dir(Environment.getExternalStorageDirectory(),selectedImage);

                Log.e("TAG", "mo: " + getId(this,selectedImage));
            }
        }
    }



    /**
     * Walks the tree depth-first by recursion. A null listFiles result, which happens for a
     * directory that cannot be read, skips that branch. Every .pdf file whose full path contains
     * the picked display name is uploaded, so two same-named files in different folders produce
     * two uploads. getId re-queries the provider for each .pdf file it checks.
     */
    public void Search_Dir(File dir,Uri old) {
        String pdfPattern = ".pdf";
        File FileList[] = dir.listFiles();
        if (FileList != null) {
            for (int i = 0; i < FileList.length; i++) {
                if (FileList[i].isDirectory()) {
                    Search_Dir(FileList[i],old);
                } else {
                    if (FileList[i].getName().endsWith(pdfPattern) && FileList[i].toString().contains(getId(CreatePostActivity.this,old))) {
                        //here you have that file.
                        Log.e("TAG", "Search_Dir: "+FileList[i]+old );
                        uploadDocument(FileList[i].toString());
                    }
                }
            }
        }
    }

    /**
     * Queries only the DISPLAY_NAME column and returns the first row's value. It returns null when
     * the provider gives back no cursor.
     */
    public String getId(Context context, Uri path) {
        String[] projection = { MediaStore.Files.FileColumns.DISPLAY_NAME };
        Cursor cursor = getContentResolver().query(path, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } else return null;
    }
    /**
     * Same query pattern as getId but reads the video DATA column, which holds a file-system path.
     */
    public String getPathD(Uri path) {
        String[] projection = { MediaStore.Video.Media.DATA };
        Cursor cursor = getContentResolver().query(path, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } else return null;
    }

    /**
     * Uploads the video at video_dir/video_name as a video resource under a new public_id made
     * from a random UUID, so each call creates a separate asset. dispatch returns at once and the
     * dialog shows afterwards. onSuccess and onError dismiss the dialog, while onReschedule leaves
     * it on screen.
     */
    private void uploadVideoToCloudinary() {
        try {
            CustomProgressDialog customDialog = new CustomProgressDialog(this);
            MediaManager.get().upload(video_dir + "/" + video_name)
                    .option("resource_type", "video")
                    .option("public_id", "Feed_video_" + UUID.randomUUID())
                    .option("overwrite", true)
                    .callback(new UploadCallback() {
                        @Override
                        public void onStart(String requestId) {
                        }

                        @Override
                        public void onProgress(String requestId, long bytes, long totalBytes) {

                        }

                        @Override
                        public void onSuccess(String requestId, Map resultData) {
                            customDialog.dismiss();
                            // Stores the remote URL as the attachment and starts the video preview
                            // from that URL rather than from the local file.
                            feed_image = resultData.get("url").toString();
                            post_url = feed_image;
                            Snackbar.make(imagePost, "Ready to share!", Snackbar.LENGTH_SHORT).show();
                            share.setEnabled(true);
                            videoView.setVideoURI(Uri.parse(resultData.get("url").toString()));
                            videoView.setVisibility(View.VISIBLE);
                            videoView.start();
                            share.setEnabled(true);
                            share.setTextColor(Color.parseColor("#4A90E2"));
                            try {
                                // Deletes the local source only after a successful upload; a
                                // failure to delete is ignored.
                                File file = new File(video_dir + "/" + video_name);
                                if (file.exists()) {
                                    file.delete();
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(String requestId, ErrorInfo error) {
                            Log.d(CreatePostActivity.class.getSimpleName(), error.getDescription());
                            customDialog.dismiss();
                            Snackbar.make(imagePost, "Error: " + error.getDescription(), Snackbar.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onReschedule(String requestId, ErrorInfo error) {
                        }
                    })
                    .dispatch();
            customDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Saves the bitmap into MediaStore titled "Title" and parses the returned string into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Falls back to the URI's own path when the query gives no cursor. Otherwise it reads the DATA
     * column of the first row. If that column is missing, its index is -1, getString throws, and
     * the method returns null.
     */
    public static String getRealVideoPathFromURI(ContentResolver contentResolver, Uri contentUri) {
        Cursor cursor = contentResolver.query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
            try {
                return cursor.getString(idx);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Uploads the given path with the same video options and callbacks as the parameterless
     * version. It is used for the video picker result and for gallery URIs that contain "mp4".
     */
    private void uploadVideoToCloudinary(String fullPath) {
        try {
            CustomProgressDialog customDialog = new CustomProgressDialog(this);
            MediaManager.get().upload(fullPath)
                    .option("resource_type", "video")
                    .option("public_id", "Feed_video_" + UUID.randomUUID())
                    .option("overwrite", true)
                    .callback(new UploadCallback() {
                        @Override
                        public void onStart(String requestId) {
                        }

                        @Override
                        public void onProgress(String requestId, long bytes, long totalBytes) {

                        }

                        @Override
                        public void onSuccess(String requestId, Map resultData) {
                            customDialog.dismiss();
                            feed_image = resultData.get("url").toString();
                            post_url = feed_image;
                            Snackbar.make(imagePost, "Ready to share!", Snackbar.LENGTH_SHORT).show();
                            share.setEnabled(true);
                            videoView.setVideoURI(Uri.parse(resultData.get("url").toString()));
                            videoView.setVisibility(View.VISIBLE);
                            videoView.start();
                            share.setEnabled(true);
                            share.setTextColor(Color.parseColor("#4A90E2"));
                            try {
                                File file = new File(video_dir + "/" + video_name);
                                if (file.exists()) {
                                    file.delete();
                                }
                            } catch (Exception e) {
                            }

                        }

                        @Override
                        public void onError(String requestId, ErrorInfo error) {
                            Log.d(CreatePostActivity.class.getSimpleName(), error.getDescription());
                            customDialog.dismiss();
                            Snackbar.make(imagePost, "Error: " + error.getDescription(), Snackbar.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onReschedule(String requestId, ErrorInfo error) {
                        }
                    })
                    .dispatch();
            customDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Uploads with default options. On success the URL is also written into the EditText as the
     * post text, which fires the watcher and enables share. Unlike the video uploads, onReschedule
     * here dismisses the dialog and reports an error.
     */
    private void uploadDocument(String file_path) {
        final CustomProgressDialog customDialog = new CustomProgressDialog(this);
        MediaManager.get().upload(file_path).callback(new UploadCallback() {
            @Override
            public void onStart(String requestId) {
            }

            @Override
            public void onProgress(String requestId, long bytes, long totalBytes) {
                // The cast to double before dividing keeps the fraction: 512 of 2048 bytes gives
                // 0.25 rather than integer 0. A zero total gives NaN or infinity rather than an
                // exception.
                Double progress = (double) bytes / totalBytes;
            }

            @Override
            public void onSuccess(String requestId, Map resultData) {
                customDialog.dismiss();
                try {

                    feed_image = resultData.get("url").toString();
                    post_url = feed_image;
                    editStatusView.setText(resultData.get("url").toString());
                    share.setEnabled(true);
                    share.setTextColor(Color.parseColor("#4A90E2"));
                    // Removes the local copy named after image_name with a .pdf suffix, if one
                    // exists.
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.smartsavana/" + image_name + ".pdf");
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {
                }


            }

            @Override
            public void onError(String requestId, ErrorInfo error) {
                customDialog.dismiss();
                try {
                    Toast.makeText(CreatePostActivity.this, "Error " + error.getDescription(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReschedule(String requestId, ErrorInfo error) {
                customDialog.dismiss();
                Toast.makeText(CreatePostActivity.this, "Error " + error.getDescription(), Toast.LENGTH_SHORT).show();
            }
        }).dispatch();
        customDialog.show();
    }

    /**
     * Uploads a local image. On success it shows the preview frame with shimmer, loads the remote
     * URL into it, enables share and deletes the local .jpg named after image_name.
     */
    private void uploadImage(String file_path) {
        final CustomProgressDialog customDialog = new CustomProgressDialog(this);
        MediaManager.get().upload(file_path).callback(new UploadCallback() {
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
                try {

                    feed_image = resultData.get("url").toString();
                    shimmerLayout.startShimmer();
                    post_url = feed_image;
                    frameView.setVisibility(View.VISIBLE);
                    imagePost.setImageURI(Uri.parse(feed_image));
                    // Gives the preview an empty click handler, so taps on it do nothing.
                    imagePost.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    share.setEnabled(true);
                    share.setTextColor(Color.parseColor("#4A90E2"));
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.smartsavana/" + image_name + ".jpg");
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {
                }


            }

            @Override
            public void onError(String requestId, ErrorInfo error) {
                customDialog.dismiss();
                try {
                    Toast.makeText(CreatePostActivity.this, "Error " + error.getDescription(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReschedule(String requestId, ErrorInfo error) {
                customDialog.dismiss();
                Toast.makeText(CreatePostActivity.this, "Error " + error.getDescription(), Toast.LENGTH_SHORT).show();
            }
        }).dispatch();
        customDialog.show();
    }

    /**
     * Posts {"mod":"CREATE_FEED","data_arr":{...}} with the text, the current feed_image and ids
     * read from stored preferences. A new request queue is created for each call. Only a reply
     * whose status reads "200" saves the new feed id, plays a sound and closes the screen. Other
     * replies and network errors leave the screen open with no message.
     */
    private void uploadFeed(String feed_text) {
        try {
            JSONObject postObject = new JSONObject();
            postObject.put("mod", "CREATE_FEED");

            JSONObject data_arr = new JSONObject();
            data_arr.put("customer_id", GlobalMethods.getCustomerField(this, User.CUSTOMER_ID));
            data_arr.put("feed_text", feed_text);
            data_arr.put("feed_image", feed_image);
            data_arr.put("society_id", societyid);
            data_arr.put("resident_id", GlobalMethods.getFromSharedPreferences(this, "residentId"));
            data_arr.put("family_id", GlobalMethods.getFromSharedPreferences(this, "family_id"));
            // Milliseconds since the Unix epoch, taken on the device when the request is built.
            data_arr.put("feed_timestamp", System.currentTimeMillis());

            postObject.put("data_arr", data_arr);
            Log.d(CreatePostActivity.class.getSimpleName(), postObject.toString());
            RequestQueue queue = Volley.newRequestQueue(this);
            CustomVolleyPostRequest CustomVolleyPostRequest = in.shopview.smartsavana.requests.CustomVolleyPostRequest.createCustomVolleyPostRequest(this,
                    "Please wait...",
                    "https://api.feedhost.example/sapi/v3/society-feed",
                    postObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // optString also turns a numeric 200 into "200", so both forms count
                            // as success.
                            if (response.optString("status").equalsIgnoreCase("200")) {
                                Toast.makeText(CreatePostActivity.this, "You shared a post!", Toast.LENGTH_SHORT).show();
                                GlobalMethods.saveValueInSharedPreferences(CreatePostActivity.this,
                                        "recently_added_feed_id",
                                        response.optJSONObject("data").optJSONObject("success").optString("feed_id"));
                                try {
                                    MediaPlayer.create(CreatePostActivity.this, R.raw.shared).start();
                                } catch (Exception e) {
                                }
                                finish();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                        }
                    });
            queue.add(CustomVolleyPostRequest);
        } catch (Exception ex) {
        }
    }

    /**
     * Creates the folder path if needed and returns a File for the name inside it. Any existing
     * file with that name is deleted first, so the caller writes a fresh file. The file itself is
     * not created here.
     */
    private File createFile(String imagePath, String imageName) {
        File file = new File(imagePath);
        file.mkdirs();
        file = new File(file, imageName);
        if (file.exists()) {
            file.delete();
        }
        return file;
    }

    /**
     * Configures a single-image camera capture with medium compression, scaled to 600 by 600. Its
     * result is handled by the branch marked as the image picker in onActivityResult.
     */
    public void onOpenCamera(View view) {
        new ImagePicker.Builder(CreatePostActivity.this)
                .mode(ImagePicker.Mode.CAMERA)
                .compressLevel(ImagePicker.ComperesLevel.MEDIUM)
                .directory(ImagePicker.Directory.DEFAULT)
                .scale(600, 600)
                .allowMultipleImages(false)
                .enableDebuggingMode(true)
                .build();
        mBottomSheetDialog.dismiss();
    }

    public void onOpenGallery(View view) {
        launchGalleryIntent();
    }

    public void onCancelSheet(View view) {
        mBottomSheetDialog.dismiss();
    }

    private void launchCameraIntent() {
        // The name is "image_" followed by the current milliseconds; it stays in image_name so the
        // 951 branch can rebuild the same path.
        image_name = "image_" + String.valueOf(System.currentTimeMillis());
        Intent intent = new Intent(CreatePostActivity.this, CameraActivity.class);
        intent.putExtra("imagePath", Environment.getExternalStorageDirectory().getAbsolutePath() + "/.UrbanView");
        intent.putExtra("imageName", image_name);
        // Passes the folder, name and a megapixel value of 4 to CameraActivity; the result comes
        // back under code 951.
        intent.putExtra("megapixels", (float) 4);
        startActivityForResult(intent, 951);
        mBottomSheetDialog.dismiss();
    }

    /**
     * Configures an MP4 camera recording through VideoPicker; its result is handled by the branch
     * marked as the video picker, and any exception while building it is swallowed.
     */
    public void captureVideo(View view) {
        try {
            new VideoPicker.Builder(CreatePostActivity.this)
                    .mode(VideoPicker.Mode.CAMERA)
                    .directory(VideoPicker.Directory.DEFAULT)
                    .extension(VideoPicker.Extension.MP4)
                    .enableDebuggingMode(true)
                    .build();
        } catch (Exception e) {
        }
    }


    /**
     * Opens the image gallery for one pick, which returns under code 952, and closes the attach
     * sheet.
     */
    private void launchGalleryIntent() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, 952);
        mBottomSheetDialog.dismiss();
    }

    /**
     * setType clears the data URI passed to the constructor, so the request asks only for any PDF
     * content; the result returns under code 953.
     */
    public void captureDocument(View view) {
        Intent pickPhoto = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickPhoto.setType("application/pdf");
        startActivityForResult(pickPhoto, 953);
    }
}
