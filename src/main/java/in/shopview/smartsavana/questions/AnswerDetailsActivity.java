/*
 * Shows one answer followed by its replies, and lets the current customer post, delete or report
 * replies. The answer goes into the list first, as a placeholder item built from the launching
 * intent's extras. Replies are then read from Firestore under Replies_2020/LIVE/<answerId> in
 * pages of five, ordered by replyTimeStamp, and scrolling down fetches the page after the last
 * item held. The replies list is shared with ReplyAdapter, so each change to it is followed by a
 * notify call. Posting adds a document, notifies the answer's author, and loads the next page so
 * the new reply appears and is scrolled to.
 */
package in.shopview.smartsavana.questions;

import android.app.Dialog;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.questions.adapters.ReplyAdapter;
import in.shopview.smartsavana.questions.models.Reply;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Intent extras read here are answerId, replyNow, date, image, name, text and answerById; all go
 * through getExtras(), so the launching intent must carry a bundle.
 */
public class AnswerDetailsActivity extends AppCompatActivity
{

    private FirebaseFirestore db;
    private String TAG = AskQuestionActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private ReplyAdapter answerAdapter;
    private ArrayList<Reply> replies;
    private LinearLayoutManager linearLayoutManager;
    private TextView repliesTo;
    private ListenerRegistration listenerRegistration;
    private ListenerRegistration listenerRegistration1;
    private ProgressBar progressBar;
    private View answerNowView;
    private View answerView;
    private EditText answerEdt;
    /**
     * Name of the Firestore subcollection that holds this answer's replies; it is also set on the
     * placeholder item and written into report records.
     */
    private String answerId;
    /**
     * Set after a successful post so the next page load scrolls to the end; that load clears it.
     */
    private boolean newAnswer = false;
    /**
     * True while a page query runs; the scroll listener checks it so repeated scroll events do not
     * start overlapping queries.
     */
    private boolean loading=false;
    private   SimpleDraweeView customerProfileImage;
    /**
     * Backdrop shown behind the options popup and hidden again when the popup is dismissed.
     */
    private View frameView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        setContentView(R.layout.answer_details_activity);

        db = FirebaseFirestore.getInstance();
        initViews();
        // initViews must run first, because a "yes" here calls onAnswerClick, which touches the
        // found views.
        answerId = getIntent().getExtras().getString("answerId");
        // replyNow must be present: Bundle.getString returns null for a missing key, and
        // equalsIgnoreCase on null throws. Any casing of "yes" opens the reply box at once.
        if(getIntent().getExtras().getString("replyNow").equalsIgnoreCase("yes"))
        {
            onAnswerClick(null);
        }
        // The list is created before the adapter so the adapter and both loaders share this one
        // instance.
        replies = new ArrayList<>();
        answerAdapter = new ReplyAdapter(this, replies, answerId);

        recyclerView.setAdapter(answerAdapter);
        linearLayoutManager =new LinearLayoutManager(this);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls (dy > 0) fetch more, and each such event while loading is
                // false starts one query.
                if(dy>0&&!loading)
                {
                    getMoreReplies();
                }

            }
        });
        // Runs after the adapter is attached, so the first page shows as soon as it arrives.
        loadReplies();
        customerProfileImage.setImageURI(Uri.parse(GlobalMethods.getCustomerField(
                AnswerDetailsActivity.this,"profile_image_url")));
        repliesTo.setText("Replies to "+getIntent().getExtras().getString("name"));

    }

    private void initViews()
    {
        recyclerView = findViewById(R.id.recyclerView);
        repliesTo =findViewById(R.id.repliesTo);
        progressBar = findViewById(R.id.progressBar);
        answerNowView = findViewById(R.id.answerNowView);
        answerView = findViewById(R.id.answerView);
        answerEdt = findViewById(R.id.answer);
        customerProfileImage=findViewById(R.id.customerProfileImage);
        frameView=findViewById(R.id.frameView);
    }

    /**
     * Seeds the list with the answer as item 0 and gives it replyId "-1" rather than a generated
     * id, then requests the first page.
     */
    private void loadReplies()
    {
        // The answer itself is shown as the first item of the list
        Reply question = new Reply();
        question.setReplyId("-1");
        question.setReplyAnswerId(answerId);
        // The "date" extra becomes the placeholder's timestamp; while no reply has arrived,
        // getMoreReplies pages after this value.
        question.setReplyTimeStamp(getIntent().getExtras().getString("date"));
        question.setReplyByImage(getIntent().getExtras().getString("image"));
        question.setReplyByName(getIntent().getExtras().getString("name"));
        question.setReplyText(getIntent().getExtras().getString("text"));
        replies.add(question);
        getReplies();
    }

    /**
     * First page: the five oldest replies in ascending timestamp order. If the query fails,
     * loading is reset and the progress bar is hidden.
     */
    private void getReplies()
    {
        loading=true;
        db.collection("Replies_2020")
                .document("LIVE")
                .collection(answerId)
                .orderBy("replyTimeStamp", Query.Direction.ASCENDING)
                .limit(5)
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>()
                {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots)
                    {
                        loading=false;
                        Log.d(TAG,"hELLO");
                        // Items already in the list are skipped by List.contains, which uses
                        // Reply.equals, so a repeated page does not add duplicate rows.
                        for (QueryDocumentSnapshot documentSnapshot : queryDocumentSnapshots)
                        {
                            Reply answer = documentSnapshot.toObject(Reply.class);
                            // The Firestore document id is kept as replyPath; deleteReply and
                            // reportReply address the reply by it.
                            answer.setReplyPath(documentSnapshot.getId());
                            Log.d(TAG,"hELLO"+answer.getReplyPath());
                            if(!replies.contains(answer))
                                replies.add(answer);
                        }
                        answerAdapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                    }
                })
                .addOnFailureListener(new OnFailureListener()
                {
                    @Override
                    public void onFailure(@NonNull Exception e)
                    {
                        loading=false;
                        progressBar.setVisibility(View.GONE);
                        Log.w(TAG, "Error loading replies", e);
                    }
                });
    }
    /**
     * Fetches the next five replies whose replyTimeStamp comes after the last item held. For
     * example, with the answer plus five replies loaded, it starts after the fifth reply's
     * timestamp; with only the answer loaded, it starts after the "date" extra. Timestamps are
     * stored as strings, so the order is string order, which matches numeric order for millisecond
     * strings of equal length.
     */
    private void getMoreReplies()
    {
        loading=true;
        db.collection("Replies_2020")
                .document("LIVE")
                .collection(answerId)
                .orderBy("replyTimeStamp", Query.Direction.ASCENDING)
                .limit(5)
                .startAfter(replies.get(replies.size()-1).getReplyTimeStamp())
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>()
                {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots)
                    {
                        loading=false;
                        for (QueryDocumentSnapshot documentSnapshot : queryDocumentSnapshots)
                        {
                            Reply answer = documentSnapshot.toObject(Reply.class);
                            answer.setReplyPath(documentSnapshot.getId());
                            if(!replies.contains(answer))
                                replies.add(answer);
                        }
                        answerAdapter.notifyDataSetChanged();

                        progressBar.setVisibility(View.GONE);
                        // Only a load started by uploadReply scrolls; pages fetched by scrolling
                        // leave the position alone.
                        if(newAnswer)
                        {
                            newAnswer = false;
                            recyclerView.smoothScrollToPosition(replies.size()-1);
                        }

                    }
                });
    }

    public void onCloseClick(View view)
    {
        onBackPressed();
    }

    /**
     * Swaps the collapsed answerView for the input panel. onCreate calls this with null, so the
     * view argument is not used.
     */
    public void onAnswerClick(View view)
    {
        // Show Answer Now View
        if(!answerNowView.isShown())
        {
            answerNowView.setVisibility(View.VISIBLE);
            answerView.setVisibility(View.GONE);
        }
    }

    public void onSendClick(View view)
    {
        // Only an empty string is refused; text made only of spaces is still sent.
        if(answerEdt.getText().toString().isEmpty())
            Snackbar.make(view, "Enter some text!", Snackbar.LENGTH_SHORT).show();
        else
            uploadReply();
    }

    /**
     * A random UUID with its four hyphens removed and upper-cased, so 36 characters become 32 hex
     * characters.
     */
    private String getReplyId()
    {
        return UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
    }

    private void uploadReply()
    {
        // The stored document gets its own Firestore-generated id, separate from replyId; later
        // reads use that document id as replyPath.
        Reply reply = new Reply();
        Dialog dialog = GlobalMethods.getProgressDialog(this);
        dialog.show();
        reply.setReplyId(getReplyId());
        // Epoch milliseconds as a string, the same field the page queries order on.
        reply.setReplyTimeStamp(String.valueOf(System.currentTimeMillis()));
        reply.setReplyByName(GlobalMethods.getCustomerField(this, "full_name"));
        reply.setReplyById(GlobalMethods.getCustomerField(this, "customer_id"));
        reply.setReplyByImage(GlobalMethods.getCustomerField(this, "profile_image_url"));
        reply.setReplyText(answerEdt.getText().toString());
        reply.setReplyAnswerId(answerId);

        db.collection("Replies_2020")
                .document("LIVE")
                .collection(answerId)
                .add(reply)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference)
                    {
                        dialog.dismiss();
                        Log.d(TAG, "DocumentSnapshot added with ID: " + documentReference.getId());
                        // The text is read for the notification before the field is cleared below;
                        // reversing these steps would send an empty message.
                        sendNotificationToCustomer(answerEdt.getText().toString(),
                                getIntent().getExtras().getString("answerById"));
                        answerEdt.setText("");
                        if(answerNowView.isShown())
                        {
                            answerNowView.setVisibility(View.GONE);
                            answerView.setVisibility(View.VISIBLE);
                        }
                        // Fetches replies after the last one held, which brings in the new reply,
                        // then scrolls to it because newAnswer is set.
                        newAnswer=true;
                        getMoreReplies();
                    }
                })
                .addOnFailureListener(new OnFailureListener()
                {
                    @Override
                    public void onFailure(@NonNull Exception e)
                    {
                        dialog.dismiss();
                        Log.w(TAG, "Error adding document", e);
                        GlobalMethods.showSnackBar(answerEdt, "Something went wrong!\n"
                                +e.getMessage());
                    }
                });
    }

    /**
     * Shows an options popup for one reply, anchored below v. The reply's author sees delete and
     * anyone else sees report; share is always hidden. getReplyById must be non-null for the
     * comparison.
     */
    public void onReplyOptions(View v, Reply reply)
    {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.question_options, null);
        // Width wraps the content and height is fixed at 400 pixels.
        final PopupWindow mypopupWindow = new PopupWindow(
                customView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                400,
                true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mypopupWindow.setElevation(10);
        }

        View mainView = customView.findViewById(R.id.mainView);
        View delete = customView.findViewById(R.id.delete);
        View share = customView.findViewById(R.id.share);
        View report = customView.findViewById(R.id.report);
        View accept = customView.findViewById(R.id.accept);
        share.setVisibility(View.GONE);
        if(reply.getReplyById().equalsIgnoreCase(GlobalMethods.getCustomerField(this, "customer_id")))
        {
            delete.setVisibility(View.VISIBLE);
            report.setVisibility(View.GONE);
        }
        else
        {
            delete.setVisibility(View.GONE);
            report.setVisibility(View.VISIBLE);
        }

        // Tapping the popup's root area closes it without taking an action.
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                mypopupWindow.dismiss();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                deleteReply(reply);
                mypopupWindow.dismiss();
            }
        });
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                reportReply(reply.getReplyPath());
                mypopupWindow.dismiss();
            }
        });

        // Hides the backdrop whenever the popup closes, including after delete or report.
        mypopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss()
            {
                frameView.setVisibility(View.GONE);
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
        });

        // The backdrop is shown before the popup so it sits underneath it while the popup is open.
        frameView.setVisibility(View.VISIBLE);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        mypopupWindow.showAsDropDown(v);
    }

    /**
     * Deletes the reply's document by replyPath, then removes the item at the index found by
     * indexOf. The reply must still be in replies when the delete succeeds; notifyItemRemoved
     * updates only that row.
     */
    private void deleteReply(Reply reply)
    {
        final Dialog dialog = GlobalMethods.getProgressDialog(this);
        dialog.show();
        db.collection("Replies_2020")
                .document("LIVE")
                .collection(answerId)
                .document(reply.getReplyPath())
                .delete()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        dialog.dismiss();
                        GlobalMethods.showSnackBar(recyclerView, "Reply deleted!");
                        int position = replies.indexOf(reply);
                        replies.remove(position);
                        answerAdapter.notifyItemRemoved(position);
                        Log.d(TAG, "DocumentSnapshot successfully deleted!");
                    }
                })
                .addOnFailureListener(new OnFailureListener()
                {
                    @Override
                    public void onFailure(@NonNull Exception e)
                    {
                        dialog.dismiss();
                        Log.w(TAG, "Error deleting document", e);
                    }
                });
    }

    /**
     * Adds one report document under ReplyReports/LIVE/<replyPath>, so each reply has its own
     * collection of reports, and reporting again adds another document. answerPath records the
     * answer id next to the reporter and time.
     */
    private void reportReply(String replyPath)
    {
        final Dialog dialog = GlobalMethods.getProgressDialog( this);
        dialog.show();
        CollectionReference collectionReference = db.collection("ReplyReports")
                .document("LIVE")
                .collection(replyPath);

        Map<String, String> item=new HashMap<>();
        item.put("customerId", GlobalMethods.getCustomerField(this, "customer_id"));
        item.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        item.put("answerPath", answerId);
        collectionReference.add(item)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference)
                    {
                        dialog.dismiss();
                        GlobalMethods.showSnackBar(recyclerView, "Thanks for reporting, we will check this soon!");
                    }
                })
                .addOnFailureListener(new OnFailureListener()
                {
                    @Override
                    public void onFailure(@NonNull Exception e)
                    {
                        dialog.dismiss();
                        Log.w(TAG, "Error adding report", e);
                        GlobalMethods.showSnackBar(recyclerView, "Something went wrong!\n"
                                +e.getMessage());
                    }
                });
    }

    /**
     * Looks up the recipient's FCM token and sends a push notification. This is a one-time read,
     * so each call sends the notification at most once.
     */
    private void sendNotificationToCustomer(String replyText, String customerId)
    {
        try {

            // The recipient's record is read from CustomerInfo/2020/LIVE/<customerId>, where
            // customerId comes from the answerById extra.
            DocumentReference docRef = db.collection("CustomerInfo")
                    .document("2020")
                    .collection("LIVE")
                    .document(customerId);
            docRef.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot value) {

                    // Runs outside the surrounding try. A missing document or token field
                    // sends nothing.
                    if (value == null || !value.exists() || value.getData().get("FCMDeviceToken") == null)
                        return;
                    final String deviceToken = value.getData().get("FCMDeviceToken").toString();
                    // The title is the sender's full name followed by a fixed phrase. The
                    // launching intent's extras and this class name are passed along with the
                    // reply text and token.
                    GlobalMethods.sendNotificationToPerson(GlobalMethods.getCustomerField(AnswerDetailsActivity.this,
                            "full_name")+" replied to your Answer:", replyText, deviceToken, "",
                            GlobalMethods.getStringFromBundle(getIntent().getExtras()),
                            AnswerDetailsActivity.class.getName());
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.w(TAG, "Error reading customer token", e);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
