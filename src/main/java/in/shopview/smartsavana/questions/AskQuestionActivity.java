/*
 * Lets the current customer write a question, optionally attach one picked image, and publish it.
 * A picked image is uploaded to Cloudinary first, and its returned URL is kept in attachmentUrl.
 * uploadQuestion copies that URL into the Question and sendNotificationToAll passes it on, while
 * removing the attachment resets it to null. The question is added to Firestore under
 * Questions/LIVE/2020 with zero counts; then a notification goes to the Questionsnew topic and the
 * activity finishes with RESULT_OK.
 */
package in.shopview.smartsavana.questions;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.cloudinary.Transformation;
import com.cloudinary.android.MediaManager;
import com.cloudinary.android.callback.ErrorInfo;
import com.cloudinary.android.callback.UploadCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.opensooq.supernova.gligar.GligarPicker;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.chat.ChatActivity;
import in.shopview.smartsavana.questions.models.Question;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.Map;
import java.util.UUID;

public class AskQuestionActivity extends AppCompatActivity
{

    private FirebaseFirestore db;
    private String TAG = AskQuestionActivity.class.getSimpleName();
    private EditText questionTitle;
    private ProgressBar countDown;
    private CardView sendCardView;
    private SimpleDraweeView customerProfileImage;
    private TextView customerName;
    private View attachImage;
    /**
     * Request code given to the picker and matched again in onActivityResult.
     */
    private int PICKER_REQUEST_CODE = 100;
    /**
     * Null until an upload succeeds and again after onRemoveAttachment; a question sent in either
     * state carries null.
     */
    private String attachmentUrl = null;
    private View attachmentView;
    private ImageView attachedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        setContentView(R.layout.activity_ask_questions);
        db = FirebaseFirestore.getInstance();
        initViews();
        customerProfileImage.setImageURI(Uri.parse(GlobalMethods.getCustomerField(
                AskQuestionActivity.this,"profile_image_url")));
        customerName.setText(GlobalMethods.getCustomerField(AskQuestionActivity.this, "full_name"));
        attachImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // One image only, with the camera allowed; the chosen path arrives in
                // onActivityResult.
                new GligarPicker()
                        .limit(1)
                        .disableCamera(false)
                        .cameraDirect(false)
                        .requestCode(PICKER_REQUEST_CODE)
                        .withActivity(AskQuestionActivity.this)
                        .show();
            }
        });
    }

    private void initViews()
    {
        questionTitle = findViewById(R.id.questionTitle);
        countDown = findViewById(R.id.countDown);
        sendCardView = findViewById(R.id.sendCardView);
        customerProfileImage=findViewById(R.id.customerProfileImage);
        customerName=findViewById(R.id.customerName);
        attachImage=findViewById(R.id.attachImage);
        attachmentView=findViewById(R.id.attachmentView);
        attachedImage=findViewById(R.id.attachedImage);

        questionTitle.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Progress tracks the raw character count, spaces included.
                countDown.setProgress(s.toString().length());

                // A space left after trimming means at least two words. "hi" stays grey, " hi "
                // trims to "hi" and stays grey, and "hi there" turns the button blue. onSendClick
                // applies the same test.
                if(s.toString().trim().contains(" "))
                    sendCardView.setCardBackgroundColor(Color.parseColor("#5c6bc0"));
                else
                    sendCardView.setCardBackgroundColor(Color.parseColor("#A6A6A6"));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void onCloseClick(View view)
    {
        finish();
    }

    public void onSendClick(View view)
    {
        // Same two-word rule as the text watcher, so text that leaves the button grey is always
        // refused.
        if(!questionTitle.getText().toString().trim().contains(" "))
            Snackbar.make(view, "Enter some text to briefly describe your concern!", Snackbar.LENGTH_SHORT).show();
        else
            uploadQuestion();
    }

    private void uploadQuestion()
    {
        Question question = new Question();
        final Dialog dialog = GlobalMethods.getProgressDialog( this);
        dialog.show();
        question.setQuestionId(getQuestionId());
        question.setQuestionAskedTimeStamp(String.valueOf(System.currentTimeMillis()));
        question.setQuestionAskedBy(GlobalMethods.getCustomerField(this, "full_name"));
        question.setQuestionAskedId(GlobalMethods.getCustomerField(this, "customer_id"));
        question.setQuestionAskedImage(GlobalMethods.getCustomerField(this, "profile_image_url"));
        question.setQuestionTitle(questionTitle.getText().toString());
        question.setQuestionAskedMobile(GlobalMethods.getCustomerField(this, "mobile"));
        // Counts are stored as strings starting at "0".
        question.setQuestionAnswerCount("0");
        question.setQuestionTotalViews("0");
        question.setAttachmentUrl(attachmentUrl);

        // Firestore assigns the document id; questionId is a separate random value stored inside
        // the document.
        db.collection("Questions")
                .document("LIVE")
                .collection("2020")
                .add(question)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        dialog.dismiss();
                        Log.d(TAG, "DocumentSnapshot added with ID: " + documentReference.getId());
                        // The title is read again from the field, which has not been cleared, so
                        // the notification matches the stored text.
                        sendNotificationToAll(questionTitle.getText().toString());
                        // RESULT_OK tells the caller a question was posted; on failure the
                        // activity stays open and shows a snackbar.
                        setResult(RESULT_OK);
                        finish();
                    }
                })
                .addOnFailureListener(new OnFailureListener()
                {
                    @Override
                    public void onFailure(@NonNull Exception e)
                    {
                        dialog.dismiss();
                        Log.w(TAG, "Error adding document", e);
                        GlobalMethods.showSnackBar(questionTitle, "Something went wrong!\n"
                                    +e.getMessage());
                    }
                });
    }

    private String getQuestionId()
    {
        return UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and any other non-OK result are ignored.
        if (resultCode != RESULT_OK)
        {
            return;
        }

        if (requestCode == PICKER_REQUEST_CODE)
        {
            // Only the first path is used, since the picker was limited to one image.
            String imagePath = data.getExtras().getStringArray(
                    "images")[0];
            uploadImage(imagePath);

        }
    }

    /**
     * Uploads the picked file and, on success, stores the returned URL and shows a preview. The
     * progress dialog is dismissed on success, error or reschedule.
     */
    private void uploadImage(final String file_path)
    {
        final Dialog dialog = GlobalMethods.getProgressDialog( AskQuestionActivity.this);
        dialog.show();

        // Generate the URL to apply auto format and auto quality.
        String url = MediaManager.get()
                .url()
                .transformation(new Transformation().quality("auto").fetchFormat("auto"))
                .generate("pond_reflect.jpg");

        MediaManager.get().upload(file_path)
                .callback(new UploadCallback() {
                    @Override
                    public void onStart(String requestId) {

                    }

                    @Override
                    public void onProgress(String requestId, long bytes, long totalBytes) {

                        double progress = (double) bytes / totalBytes;

                    }

                    @Override
                    public void onSuccess(String requestId, Map resultData) {
                        dialog.dismiss();
                        try
                        {
                            // attachmentUrl is set before the preview is built, so it stays set
                            // even if a later step throws and the empty catch absorbs it.
                            attachmentUrl = resultData.get("url").toString();
                            // A local bitmap of the file is preferred; if it cannot be decoded,
                            // the uploaded image is loaded from its URL instead.
                            if(GlobalMethods.getImageBitmap(file_path)!=null)
                                attachedImage.setImageBitmap(GlobalMethods.getImageBitmap(file_path));
                            else
                                Glide.with(AskQuestionActivity.this).load(attachmentUrl).into(attachedImage);
                            attachmentView.setVisibility(View.VISIBLE);
                        }
                        catch (Exception e)
                        {
                        }

                    }

                    @Override
                    public void onError(String requestId, ErrorInfo error) {

                        dialog.dismiss();
                        try {
                            Toast.makeText(AskQuestionActivity.this, "Error " + error.toString(), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReschedule(String requestId, ErrorInfo error) {
                        dialog.dismiss();
                        Toast.makeText(AskQuestionActivity.this, "Error " + error.toString(), Toast.LENGTH_SHORT).show();
                    }
                })
                .dispatch();
    }

    public void onRemoveAttachment(View view)
    {
        // Acts only while the preview is visible; otherwise attachmentUrl is left as it is.
        if(attachmentView.isShown())
        {
            attachmentUrl=null;
            attachmentView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends to the Questionsnew topic rather than to one device, and passes attachmentUrl as it
     * is, so it is null when nothing is attached. Exceptions are caught and printed, so
     * uploadQuestion still sets the result and finishes.
     */
    private void sendNotificationToAll(String questionText)
    {
        try {
            Log.d(ChatActivity.class.getSimpleName(), questionText);
            GlobalMethods.sendNotificationToPerson(
                    GlobalMethods.getCustomerField(AskQuestionActivity.this, "full_name") + " has asked a question:",
                    questionText, "/topics/Questionsnew", attachmentUrl,
                    GlobalMethods.getStringFromBundle(getIntent().getExtras()), "Question");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
