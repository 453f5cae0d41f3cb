/*
 * Composes a society notice: text with bold and italic toggles, plus an optional image, video or
 * PDF attachment. Each attachment is uploaded through Cloudinary's MediaManager, and the returned
 * URL is kept in feed_image and post_url. The Share button takes the text that the TextWatcher
 * keeps in status_text and posts it with feed_image, the society id and the comment flag as a
 * CREATE_NOTICE request through Volley. A 200 status stores the new feed id, plays a sound and
 * closes the screen. onAttachClick must run before any handler that dismisses mBottomSheetDialog,
 * because that field is only assigned there.
 */
package in.shopview.smartsavana.noticeboard;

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
import android.widget.CheckBox;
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
import in.shopview.smartsavana.activities.BaseActivity;
import in.shopview.smartsavana.activities.CameraActivity;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.alhazmy13.mediapicker.Image.ImagePicker;
import net.alhazmy13.mediapicker.Video.VideoPicker;

import org.json.JSONObject;

public class CreateNoticeBoardPostActivity extends BaseActivity {

    /**
     * Share label: grey #A6A6A6 with clicks disabled while the text is empty, blue #4A90E2 and
     * enabled once there is text or an upload succeeds.
     */
    private TextView share;

    private SimpleDraweeView profilePic;

    private TextView fullName;

    private TextView locationName;

    private EditText editStatusView;

    /**
     * Starts as the "post_url" intent extra, where "-111" or "-1" opens the attachment sheet at
     * startup. Later it holds the last uploaded URL, and the clear button and addNewStatus reset
     * it to empty.
     */
    private String post_url;

    private String profile_image;

    private String full_name;

    private String customer_id;

    /**
     * Mirror of the editor text, refreshed on every change by the TextWatcher; null until the
     * first change.
     */
    private String status_text;

    private String location_name;

    private SimpleDraweeView imagePost;

    private View frameView;

    private ImageView clearImageView;

    private BottomSheetDialog mBottomSheetDialog;

    private ShimmerFrameLayout shimmerLayout;

    /**
     * URL of the last successful upload, sent as notice_image; an empty string means no
     * attachment, and the clear button restores that.
     */
    private String feed_image = "";

    /**
     * Set only by launchCameraIntent; upload callbacks use it to build the local .jpg or .pdf path
     * they delete after success, so while empty that path ends in "/.smartsavana/.jpg".
     */
    private String image_name = "";

    private String video_dir;

    private String video_name;

    /**
     * Request code compared in onActivityResult to route to the argument-less video upload.
     */
    private int CAMERA_CAPTURE_VIDEO_REQUEST_CODE = 147;

    private VideoView videoView;

    private Button italicbtn, boltbtn;

    ClipboardManager clipboardManager;

    /**
     * Toggle flags compared case-insensitively: "no" means off, "bold" or "italic" means on.
     */
    String boldstr = "no", italicstr = "no";

    private CheckBox allocomment;

    /**
     * Comment flag sent to the server: "1" when the checkbox is ticked, "0" otherwise.
     */
    String  allocommentstring = "0";
    /**
     * Read from shared preferences in onCreate and sent as society_id by uploadFeed.
     */
    private String societyid;
    private TextView createposttextview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_noticeboardpost);
        // Read first so that uploadFeed has the society id whatever path leads to sharing.
        societyid = GlobalMethods.getFromSharedPreferences(this, "societyid");

        share = (TextView) findViewById(R.id.share);
        profilePic = (SimpleDraweeView) findViewById(R.id.profilePic);
        fullName = (TextView) findViewById(R.id.fullName);
        locationName = (TextView) findViewById(R.id.locationName);
        editStatusView = (EditText) findViewById(R.id.editStatusView);
        imagePost = (SimpleDraweeView) findViewById(R.id.imagePost);
        clearImageView = (ImageView) findViewById(R.id.clearImageView);
        frameView = (View) findViewById(R.id.frameView);
        shimmerLayout = (ShimmerFrameLayout) findViewById(R.id.shimmerLayout);
        videoView = (VideoView) findViewById(R.id.videoView);
        italicbtn = (Button) findViewById(R.id.italicbtn);
        boltbtn = (Button) findViewById(R.id.boltbtn);
        createposttextview = (TextView) findViewById(R.id.createposttextview);
        allocomment = (CheckBox) findViewById(R.id.allocomment);
        createposttextview.setText("Create Notice");
        // Missing extras or a missing "post_url" key make getExtras() or the string null, and the
        // exception is swallowed, leaving post_url null.
        try{
            post_url = getIntent().getExtras().getString("post_url");
            // The "-111" sentinel opens the attachment sheet straight away.
            if (post_url.equalsIgnoreCase("-111")) {
                onAttachClick(null);
            }
        }catch (Exception e){

        }

        // Returning false leaves the default long-press handling of the EditText in effect.
        editStatusView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });



        setData();
        // Both the name and location labels show the society name from preferences, not the user's
        // own name.
        locationName.setText(GlobalMethods.getFromSharedPreferences(this, "societyName"));
        fullName.setText(GlobalMethods.getFromSharedPreferences(this, "societyName"));



        // A missing profile image field or a failed parse is ignored, leaving the picture empty.
        try {
            profilePic.setImageURI(Uri.parse(GlobalMethods.getCustomerField(this, User
                    .PROFILE_IMAGE)));
        } catch (Exception e) {

        }

        // Only the colour is set here; the enabled state changes on the first text change.
        share.setTextColor(Color.parseColor("#A6A6A6"));
        editStatusView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                status_text = s.toString();
                // For example, deleting the last character makes status_text "" and disables Share
                // again, even when an attachment is already uploaded.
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

        // The null check covers a missing extra. "-111" does not equal "-1", so at most one of the
        // two sentinel checks opens a sheet.
        if (post_url != null && post_url.equalsIgnoreCase("-1")) {
            onAttachClick(null);
        }

        // Hides the preview and drops the attachment, so the next uploadFeed sends an empty
        // notice_image.
        clearImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameView.setVisibility(View.GONE);
                post_url = "";
                feed_image = "";
            }
        });
        // The second setTypeface call replaces the first, so the editor starts italic while
        // boldstr and italicstr both still read "no".
        editStatusView.setTypeface(null, Typeface.BOLD);
        editStatusView.setTypeface(null, Typeface.ITALIC);
        // Turning bold off sets NORMAL, which clears any italic style too while italicstr keeps
        // its value.
        boltbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (boldstr.equalsIgnoreCase("no")) {
                    boldstr = "bold";
                    editStatusView.setTypeface(null, Typeface.BOLD);
                } else {
                    boldstr = "no";
                    editStatusView.setTypeface(null, Typeface.NORMAL);
                }
            }
        });

        // Maps the checkbox state to the "1"/"0" string read by uploadFeed at send time.
        allocomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allocomment.isChecked()){
                    allocommentstring = "1";
                }else {
                    allocommentstring = "0";
                }
            }
        });

        // Italic on uses BOLD_ITALIC when boldstr is "bold", else ITALIC; italic off sets NORMAL,
        // which also clears bold while boldstr keeps its value.
        italicbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (italicstr.equalsIgnoreCase("no")) {
                    if (boldstr.equalsIgnoreCase("bold")) {
                        italicstr = "italic";
                        editStatusView.setTypeface(null, Typeface.BOLD_ITALIC);
                    } else {
                        italicstr = "italic";
                        editStatusView.setTypeface(null, Typeface.ITALIC);
                    }

                } else {
                    editStatusView.setTypeface(null, Typeface.NORMAL);
                    italicstr = "no";
                }
            }
        });


    }

    /**
     * Context menu item ids; onCreateContextMenu adds only ids 4, 5 and 6.
     */
    private static final int CUT_AS_TEXT=1;
    private static final int COPY_AS_TEXT=2;
    private static final int PASTE_AS_TEXT=3;
    private static final int SELECTALL_AS_TEXT=4;
    private static final int BOLD_AS_TEXT=5;
    private static final int ITALIC_AS_TEXT=6;
    private static final int STRIKETHROUGH_AS_TEXT=7;

    /**
     * Besides adding the three entries, copies the whole text of the long-pressed view to the
     * clipboard. The cast assumes the view is a TextView.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, SELECTALL_AS_TEXT,0, "Select All");
        menu.add(0, BOLD_AS_TEXT,0, "Bold");
        menu.add(0, ITALIC_AS_TEXT,0, "Italic");

        TextView textView=(TextView)v;
        ClipData clipData= ClipData.newPlainText("text",textView.getText());
        ((ClipboardManager)getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(clipData);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        ClipboardManager systemClipboard=(ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        switch(item.getItemId()) {
            case CUT_AS_TEXT: {
                Toast.makeText(CreateNoticeBoardPostActivity.this, "CUT", Toast.LENGTH_SHORT).show();
                return true;
            }
            case COPY_AS_TEXT: {
                Toast.makeText(CreateNoticeBoardPostActivity.this, "COPY", Toast.LENGTH_SHORT).show();

                // Copies the whole editor text rather than the selection; empty text only shows a
                // message.
                String charssequence = editStatusView.getText().toString();
                if (!charssequence.isEmpty()) {
                    clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("key", charssequence);
                    clipboardManager.setPrimaryClip(clipData);
                    Toast.makeText(getApplicationContext(), "Copied", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getApplicationContext(), "No text to be copied", Toast.LENGTH_SHORT).show();

                return true;
            }

            case PASTE_AS_TEXT: {
                Toast.makeText(CreateNoticeBoardPostActivity.this, "PASTE", Toast.LENGTH_SHORT).show();
                // Reads the first clip item through the clipboardManager field, which only the
                // copy branch assigns, and replaces the entire editor text with it.
                ClipData.Item item1 = clipboardManager.getPrimaryClip().getItemAt(0);
                Toast.makeText(getApplicationContext(), "Text is being Pasted", Toast.LENGTH_SHORT).show();
                editStatusView.setText(item1.getText().toString());
                return true;
            }

            case SELECTALL_AS_TEXT: {
                Toast.makeText(CreateNoticeBoardPostActivity.this, "SELECT a", Toast.LENGTH_SHORT).show();
                // selectAll highlights the current text; setSelectAllOnFocus also makes later
                // focus gains select everything.
                editStatusView.setSelectAllOnFocus(true);
                editStatusView.selectAll();
                return true;
            }

            case BOLD_AS_TEXT: {
                Toast.makeText(CreateNoticeBoardPostActivity.this, "BOLD", Toast.LENGTH_SHORT).show();
                // Applies bold to the whole view and leaves boldstr unchanged, so the bold button
                // still treats bold as off.
                editStatusView.setTypeface(null, Typeface.BOLD);
                return true;
            }
            case ITALIC_AS_TEXT: {

                Toast.makeText(CreateNoticeBoardPostActivity.this, "ITALIC", Toast.LENGTH_SHORT).show();

                // Selection ends can be in either order when the user drags backwards, hence min
                // and max here.
                int start= editStatusView.getSelectionStart();
                int end = editStatusView.getSelectionEnd();
     	        String selectedText=editStatusView.getText().toString().substring(Math.min(start, end), Math.max(start, end));

                int originalTextLength=editStatusView.length();
                int selectionStart=editStatusView.getSelectionStart();
                int selectionEnd=editStatusView.getSelectionEnd();

                // Swaps reversed bounds so the subSequence calls get ascending ranges; start 8 and
                // end 3 become 3 and 8.
                if (selectionStart > selectionEnd) {
                    int temp = selectionEnd;
                    selectionEnd = selectionStart;
                    selectionStart = temp;
                }

                // Splits the text into before, selected and after pieces and converts each to
                // HTML, so spans already on the text survive the rebuild.
                String stringWithTagBefore = Html.toHtml(new SpannableString(editStatusView.getText().subSequence(0, selectionStart)));
                String stringWithTagSelected = Html.toHtml(new SpannableString(editStatusView.getText().subSequence(selectionStart, selectionEnd)));
                String stringWithTagAfter = Html.toHtml(new SpannableString(editStatusView.getText().subSequence(selectionEnd, originalTextLength)));

                stringWithTagSelected = "<b>" + stringWithTagSelected + "</b>";

                // Parsing the joined HTML produces a Spanned that setText puts into the editor in
                // place of the old content.
                CharSequence formattedText = Html.fromHtml(stringWithTagBefore + stringWithTagSelected + stringWithTagAfter);

                editStatusView.setText(formattedText);
                return true;
            }

            default:
                // Ids not handled above go to the default handling.
                return super.onContextItemSelected(item);
        }
    }


    /**
     * View click handler that behaves like the system back key.
     */
    public void onBackPress(View view) {
        onBackPressed();
    }

    /**
     * View click handler for Share.
     */
    public void onShareClick(View view) {
        addNewStatus();
    }

    /**
     * Clears location_name and loads the user fields; any exception is swallowed.
     */
    private void setData() {
        try {
            location_name = "";
            setUser();

        } catch (Exception e) {
        }
    }

    private void setUser() {
        // A failure in any read resets all three fields to empty strings, including those already
        // read.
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
     * Queues the upload, then clears status_text and post_url at once, before the server replies.
     * feed_image is kept, so a repeat share resends the same attachment.
     */
    private void addNewStatus() {
        uploadFeed(status_text);
        status_text = "";
        post_url = "";
    }

    /**
     * Each call creates and shows a new sheet and stores it in mBottomSheetDialog. onOpenCamera,
     * onCancelSheet, launchCameraIntent and launchGalleryIntent dismiss that field, so they rely
     * on this having run first.
     */
    public void onAttachClick(View view) {
        mBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_camra, null);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
    }

    ///for image & video upload pick/close
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The 53213 result carries VideoPicker.EXTRA_VIDEO_PATH; only the first path is uploaded.
        if (requestCode == 53213 && resultCode == RESULT_OK) {
            List<String> mPaths = data.getStringArrayListExtra(VideoPicker.EXTRA_VIDEO_PATH);
            Log.e("TAG", "mPaths: " + mPaths.get(0));

            uploadVideoToCloudinary(mPaths.get(0));
        }

        // Image picker results give a path list, and only the first image is uploaded.
        if (requestCode == ImagePicker.IMAGE_PICKER_REQUEST_CODE && resultCode == RESULT_OK) {

            List<String> mPaths = data.getStringArrayListExtra(ImagePicker.EXTRA_IMAGE_PATH);
            uploadImage(mPaths.get(0));
        }


        // Checked independently of the two blocks above, so the other request codes are matched
        // here as well.
        if (resultCode == RESULT_OK) {


            // 951 comes from launchCameraIntent; the path is rebuilt from image_name under
            // "/.smartsavana/" with a .jpg suffix.
            if (requestCode == 951) {

                try {
                    uploadImage(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.smartsavana/" + image_name + ".jpg");
                } catch (Exception e) {
                }
            } else if (requestCode == 952) {
                // 952 comes from the gallery. A URI path without "mp4" is treated as an image and
                // resolved to a file through the MediaStore DATA column. A path containing
                // "clip.mp4" goes to the video upload instead.
                Uri u = data.getData();
                if (!u.getPath().contains("mp4")) {
                    String[] filePathColumn = {MediaStore.MediaColumns.DATA};
                    Cursor cursor = getContentResolver().query(u, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String path = cursor.getString(columnIndex);
                    uploadImage(path);
                } else {
                    uploadVideoToCloudinary(getPathD(u));
                }
            } else if (requestCode == CAMERA_CAPTURE_VIDEO_REQUEST_CODE) {

                try {
                    uploadVideoToCloudinary();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == 953) {
                Uri u = data.getData();
                File sdcard = Environment.getExternalStorageDirectory();
                Search_Dir(sdcard, u);
                Log.e("TAG", "mo: " + getId(CreateNoticeBoardPostActivity.this, u));

            }
        }

    }

    // Walks the directory tree and uploads every PDF whose path contains the picked file's display name
    public void Search_Dir(File dir, Uri old) {

        // listFiles returns null for unreadable entries or non-directories, which skips the loop.
        File FileList[] = dir.listFiles();

        if (FileList != null) {
            for (int i = 0; i < FileList.length; i++) {

                if (FileList[i].isDirectory()) {
                    Search_Dir(FileList[i], old);
                } else {
                    if (FileList[i].getName().endsWith(".pdf")) {
                        // getId runs a content query for every PDF found. The match is a substring
                        // test, so a display name "a.pdf" also matches "data.pdf" and both are
                        // uploaded. A null display name makes contains throw.
                        if (FileList[i].toString().contains(getId(CreateNoticeBoardPostActivity.this, old))) {

                            Log.e("TAG", "Search_Dir: " + FileList[i] + old);
                            uploadDocument(FileList[i].toString());
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the DISPLAY_NAME of the first row for the URI, or null when the query gives no
     * cursor.
     */
    public String getId(Context context, Uri u) {

        String postid = null;

        String[] projection = {MediaStore.MediaColumns.DISPLAY_NAME};
        Cursor returnCursor =
                getContentResolver().query(u, projection, null, null, null);
        if (returnCursor != null) {
            int nameColumn =
                    returnCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME);

            returnCursor.moveToFirst();

            postid = returnCursor.getString(nameColumn);
        }

        return postid;
    }

    /**
     * Returns the DATA column, the file system path, of the first row for the URI, or null when
     * the query gives no cursor; used for gallery videos.
     */
    public String getPathD(Uri u) {

        String postid = null;

        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor returnCursor =
                getContentResolver().query(u, projection, null, null, null);

        if (returnCursor != null) {
            int nameColumn =
                    returnCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);

            returnCursor.moveToFirst();

            postid = returnCursor.getString(nameColumn);
        }


        return postid;
    }


    /**
     * Uploads the file at video_dir + "/" + video_name as a video with a random
     * "Feed_video_<uuid>" public id. With overwrite set, an existing asset with the same id would
     * be replaced.
     */
    private void uploadVideoToCloudinary() {
        try {
            final CustomProgressDialog cpd = new CustomProgressDialog(this);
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
                            cpd.dismiss();
                            // The uploaded URL becomes both feed_image and post_url, so the next
                            // share sends it as notice_image.
                            feed_image = resultData.get("url").toString();
                            post_url = feed_image;
                            Snackbar.make(imagePost, "Ready to share!", Snackbar.LENGTH_LONG).show();
                            share.setEnabled(true);

                            // Streams the uploaded copy from its URL as a preview rather than
                            // playing the local file.
                            videoView.setVideoURI(Uri.parse(resultData.get("url").toString()));
                            videoView.setVisibility(View.VISIBLE);
                            videoView.start();
                            share.setEnabled(true);
                            share.setTextColor(Color.parseColor("#4A90E2"));

                            try {
                                // The local file is removed only after a successful upload;
                                // failures keep it.
                                File localFile = new File(video_dir + "/" + video_name);
                                if (localFile.exists()) {
                                    localFile.delete();
                                }
                            } catch (Exception es) {

                            }
                        }

                        @Override
                        public void onError(String requestId, ErrorInfo error) {
                            // Failures close the dialog and show the error description; the share
                            // state is left as it was.
                            Log.d(CreateNoticeBoardPostActivity.class.getSimpleName(), error.getDescription());
                            cpd.dismiss();
                            Snackbar.make(imagePost, "Error: " + error.getDescription(), Snackbar.LENGTH_LONG).show();
                        }

                        @Override
                        public void onReschedule(String requestId, ErrorInfo error) {
                        }
                    })
                    .dispatch();
            // Because show comes after dispatch inside the try, an exception while building or
            // dispatching the upload means no dialog appears and nothing is reported.
            cpd.show();
        } catch (Exception e) {

        }


    }


    /**
     * Inserts the bitmap into MediaStore under the title "Title" and returns its URI. insertImage
     * returns null on failure, and parsing null throws.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Falls back to the URI's own path when the query returns no cursor. A missing DATA column
     * gives index -1, and the exception from reading it is turned into null.
     */
    public static String getRealVideoPathFromURI(ContentResolver contentResolver, Uri contentUri) {
        Cursor cursor = contentResolver.query(contentUri,
                null, null, null, null);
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
     * Same flow as the argument-less upload but for a given path. The cleanup after success still
     * targets video_dir/video_name rather than filepath, leaving the picked file in place.
     */
    private void uploadVideoToCloudinary(String filepath) {
        try {


            final CustomProgressDialog cpd = new CustomProgressDialog(this);
            MediaManager.get().upload(filepath)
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
                            cpd.dismiss();
                            feed_image = resultData.get("url").toString();
                            post_url = feed_image;
                            Snackbar.make(imagePost, "Ready to share!", Snackbar.LENGTH_LONG).show();
                            share.setEnabled(true);

                            videoView.setVideoURI(Uri.parse(resultData.get("url").toString()));
                            videoView.setVisibility(View.VISIBLE);
                            videoView.start();
                            share.setEnabled(true);
                            share.setTextColor(Color.parseColor("#4A90E2"));

                            try {
                                File localFile = new File(video_dir + "/" + video_name);
                                if (localFile.exists()) {
                                    localFile.delete();
                                }
                            } catch (Exception es) {

                            }
                        }

                        @Override
                        public void onError(String requestId, ErrorInfo error) {
                            Log.d(CreateNoticeBoardPostActivity.class.getSimpleName(), error.getDescription());
                            cpd.dismiss();
                            Snackbar.make(imagePost, "Error: " + error.getDescription(), Snackbar.LENGTH_LONG).show();
                        }

                        @Override
                        public void onReschedule(String requestId, ErrorInfo error) {
                        }
                    })
                    .dispatch();
            cpd.show();
        } catch (Exception e) {

        }


    }

    /**
     * Uploads with Cloudinary's default resource type. On success the URL is also written into the
     * editor. That fires the TextWatcher, so status_text becomes the URL and Share turns on.
     */
    private void uploadDocument(String file_path) {
        final CustomProgressDialog cpd = new CustomProgressDialog(this);
        MediaManager.get().upload(file_path).callback(new UploadCallback() {
            @Override
            public void onStart(String requestId) {
            }

            @Override
            public void onProgress(String requestId, long bytes, long totalBytes) {
                double progress = ((double) bytes / (double) totalBytes);
            }

            @Override
            public void onSuccess(String requestId, Map resultData) {
                cpd.dismiss();
                try {
                    feed_image = resultData.get("url").toString();
                    post_url = feed_image;
                    editStatusView.setText(resultData.get("url").toString());
                    share.setEnabled(true);
                    share.setTextColor(Color.parseColor("#4A90E2"));
                    // Cleanup looks for an image_name-based .pdf under "/.smartsavana/", not the
                    // path that was uploaded.
                    File localFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.smartsavana/" + image_name + ".pdf");
                    if (localFile.exists()) {
                        localFile.delete();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(String requestId, ErrorInfo error) {
                cpd.dismiss();
                try {
                    Toast.makeText(CreateNoticeBoardPostActivity.this, "Error " + error.toString(), Toast.LENGTH_SHORT).show();
                } catch (Exception et) {
                    et.printStackTrace();
                }
            }

            // A rescheduled upload is treated like a failure: the dialog closes and an error toast
            // appears.
            @Override
            public void onReschedule(String requestId, ErrorInfo error) {
                cpd.dismiss();
                Toast.makeText(CreateNoticeBoardPostActivity.this, "Error " + error.toString(), Toast.LENGTH_SHORT).show();
            }
        }).dispatch();
        cpd.show();
    }

    /**
     * On success, shows the uploaded image in frameView from its URL, starts the shimmer and
     * enables Share. It then deletes the image_name-based .jpg, if present.
     */
    private void uploadImage(String file_path) {
        final CustomProgressDialog cpd = new CustomProgressDialog(this);
        MediaManager.get().upload(file_path).callback(new UploadCallback() {
            @Override
            public void onStart(String requestId) {
            }

            @Override
            public void onProgress(String requestId, long bytes, long totalBytes) {
                double progress = ((double) bytes / (double) totalBytes);
            }

            @Override
            public void onSuccess(String requestId, Map resultData) {
                cpd.dismiss();
                try {
                    feed_image = resultData.get("url").toString();
                    shimmerLayout.startShimmer();
                    post_url = feed_image;
                    frameView.setVisibility(View.VISIBLE);
                    imagePost.setImageURI(Uri.parse(feed_image));
                    // An empty click listener, so taps on the preview do nothing.
                    imagePost.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    share.setEnabled(true);
                    share.setTextColor(Color.parseColor("#4A90E2"));
                    File localFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.smartsavana/" + image_name + ".jpg");
                    if (localFile.exists()) {
                        localFile.delete();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(String requestId, ErrorInfo error) {
                cpd.dismiss();
                try {
                    Toast.makeText(CreateNoticeBoardPostActivity.this, "Error " + error.toString(), Toast.LENGTH_SHORT).show();
                } catch (Exception et) {
                    et.printStackTrace();
                }
            }

            @Override
            public void onReschedule(String requestId, ErrorInfo error) {
                cpd.dismiss();
                Toast.makeText(CreateNoticeBoardPostActivity.this, "Error " + error.toString(), Toast.LENGTH_SHORT).show();
            }
        }).dispatch();
        cpd.show();
    }

    /**
     * Builds {"mod":"CREATE_NOTICE","data_arr":{...}} and posts it with a "Please wait..." dialog.
     * customer_id is read fresh from the customer fields rather than from the cached field. The
     * timestamp is in milliseconds, and each call creates its own RequestQueue.
     */
    private void uploadFeed(String feed_text) {
        try {
            JSONObject notice = new JSONObject();
            notice.put("mod", "CREATE_NOTICE");
            JSONObject datarr = new JSONObject();
            datarr.put("customer_id", GlobalMethods.getCustomerField(this, User.CUSTOMER_ID));
            datarr.put("notice_text", feed_text);
            datarr.put("notice_image", feed_image);
            datarr.put("society_id", societyid);
            datarr.put("comment_flag", allocommentstring);
            datarr.put("resident_id",  GlobalMethods.getFromSharedPreferences(this, "residentId"));
            datarr.put("notice_timestamp", System.currentTimeMillis());
            notice.put("data_arr", datarr);
            Log.d(CreateNoticeBoardPostActivity.class.getSimpleName(), notice.toString());
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(CustomVolleyPostRequest.createCustomVolleyPostRequest(this, "Please wait...", "https://noticeapi.example/sapi/v3/society-notice", notice, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // status is compared as a string. A missing status gives "" and anything other
                    // than "200" leaves the screen open with no message.
                    if (response.optString("status").equalsIgnoreCase("200")) {
                        Toast.makeText(CreateNoticeBoardPostActivity.this, "You shared a post!", Toast.LENGTH_SHORT).show();
                        JSONObject data = response.optJSONObject("data");
                        JSONObject success = data == null ? null : data.optJSONObject("success");
                        // Stores data.success.feed_id, or "" when either object is missing, so
                        // other screens can find the new notice.
                        GlobalMethods.saveValueInSharedPreferences(CreateNoticeBoardPostActivity.this, "recently_added_feed_id", success == null ? ""
                                : success.optString("feed_id"));
                        try {
                            // A failure to create or play the sound is ignored so that finish
                            // still runs.
                            MediaPlayer mPlayer = MediaPlayer.create(CreateNoticeBoardPostActivity.this, R.raw.shared);
                            mPlayer.start();
                        } catch (Exception e) {

                        }

                        finish();
                    }
                }
            }, new Response.ErrorListener() {
                // Network errors are ignored, so the user stays on the screen with the text
                // intact.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }));
        } catch (Exception e) {

        }
    }

    /**
     * Creates the folder path and removes any existing file with that name, returning a File that
     * is not yet created on disk.
     */
    private File createFile(String s, String s2) {
        File folder = new File(s);
        folder.mkdirs();
        File myFile = new File(folder, s2);
        if (myFile.exists()) {
            myFile.delete();
        }
        return myFile;
    }

    /**
     * Starts a single-shot camera capture scaled to 600x600 with medium compression. The path
     * comes back through the ImagePicker.IMAGE_PICKER_REQUEST_CODE branch of onActivityResult.
     */
    public void onOpenCamera(View view) {
        new ImagePicker.Builder(this)
                .mode(ImagePicker.Mode.CAMERA)
                .compressLevel(ImagePicker.ComperesLevel.MEDIUM)
                .directory(ImagePicker.Directory.DEFAULT)
                .scale(600, 600)
                .allowMultipleImages(false)
                .enableDebuggingMode(true)
                .build();

        mBottomSheetDialog.dismiss();
    }

    /**
     * Opens the system gallery; see launchGalleryIntent.
     */
    public void onOpenGallery(View view) {
        launchGalleryIntent();
    }

    /**
     * Closes the sheet without picking anything.
     */
    public void onCancelSheet(View view) {
        mBottomSheetDialog.dismiss();
    }


    /**
     * Names the photo "image_" plus the current milliseconds so each capture is unique.
     * CameraActivity receives the folder, the name and a 4.0 megapixel setting, and replies with
     * code 951.
     */
    private void launchCameraIntent() {
        image_name = "image_" + String.valueOf(System.currentTimeMillis());
        Intent intent = new Intent(CreateNoticeBoardPostActivity.this, CameraActivity.class);
        intent.putExtra("imagePath", Environment.getExternalStorageDirectory().getAbsolutePath() + "/.UrbanView");
        intent.putExtra("imageName", image_name);
        intent.putExtra("megapixels", (float) 4.0);
        startActivityForResult(intent, 951);
        mBottomSheetDialog.dismiss();
    }


    /**
     * Starts MP4 video capture with VideoPicker. The 53213 branch of onActivityResult reads
     * VideoPicker.EXTRA_VIDEO_PATH. Unlike the other pickers, this leaves the sheet open.
     */
    public void captureVideo(View view) {
        try {
            new VideoPicker.Builder(CreateNoticeBoardPostActivity.this)
                    .mode(VideoPicker.Mode.CAMERA)
                    .directory(VideoPicker.Directory.DEFAULT)
                    .extension(VideoPicker.Extension.MP4)
                    .enableDebuggingMode(true)
                    .build();
        } catch (Exception e) {

        }


    }

    private void launchGalleryIntent() {
        // The gallery picker queries MediaStore's external images URI and returns under 952, which
        // onActivityResult splits into image or video by the "mp4" check.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 952);
        mBottomSheetDialog.dismiss();

    }

    /**
     * setType clears the data URI passed to the constructor, so this becomes a generic PDF picker.
     * The result returns under 953, and the sheet stays open.
     */
    public void captureDocument(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("application/pdf");
        startActivityForResult(intent, 953);
    }


}
