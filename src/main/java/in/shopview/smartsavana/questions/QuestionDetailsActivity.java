/*
 * Shows one question with its answers in a paged list, and lets the user post, delete, report or
 * (in admin mode) accept answers while keeping the question document in Firestore in step. The
 * question itself is held as a placeholder Answer with id "-1" at index 0 of the answers list,
 * built from the launching intent's extras, and fetched answers are appended after it in timestamp
 * order, five at a time. Opening the screen attaches a snapshot listener that adds one to the
 * question's view count. Posting, deleting or accepting an answer attaches another listener that
 * rewrites the answer count and top-answer fields. Each listener removes itself just before it
 * writes the document back, and once the second kind has written, leaving the screen returns
 * RESULT_OK.
 */
package in.shopview.smartsavana.questions;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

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
import in.shopview.smartsavana.questions.adapters.AnswerAdapter;
import in.shopview.smartsavana.questions.models.Answer;
import in.shopview.smartsavana.questions.models.Question;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class QuestionDetailsActivity extends AppCompatActivity {

    //class variables
    private String TAG = AskQuestionActivity.class.getSimpleName();

    //views
    private EditText answerEdt;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private AnswerAdapter answerAdapter;
    /**
     * The scroll listener swaps closeIcon for divider and topIcon, answerNowView and answerView
     * take turns as the visible composer area, and frameView is shown only while the answer
     * options popup is open.
     */
    private View closeIcon, divider, topIcon, answerNowView, answerView, frameView;
    private SimpleDraweeView customerProfileImage;
    private LinearLayoutManager linearLayoutManager;

    //vars
    private FirebaseFirestore db;
    /**
     * Index 0 is always the question placeholder and the rest are answers in ascending timeStamp
     * order. The adapter receives this same list, so every change here must be followed by a
     * notify call.
     */
    private ArrayList<Answer> answers;
    /**
     * loading blocks overlapping page fetches, newAnswer asks the next page fetch to scroll to the
     * end, and questionUpdated decides the result code in onBackPressed.
     */
    private boolean newAnswer = false, loading = false, questionUpdated = false;
    /**
     * Both registrations are meant to see a single event: each callback removes its own listener
     * before calling set, so that write does not fire the callback again.
     */
    private ListenerRegistration questionListener, questionUpdateListener;
    private String acceptedAnswerId; //this can be updated if marked new accepted answer
    /**
     * The Firestore id of the question, read from the intent extras. It names both the question
     * document and the answers subcollection.
     */
    private String questionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor only exists from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        setContentView(R.layout.question_details_activity);
        db = FirebaseFirestore.getInstance();
        // The views must be bound before onAnswerClick below, which reads answerNowView.
        initViews();

        questionId = getIntent().getExtras().getString("questionId");
        acceptedAnswerId = getIntent().getExtras().getString("acceptedAnswerId");
        // An answerNow extra of "yes" opens the composer at once. A null view is passed because
        // onAnswerClick ignores its argument.
        if (getIntent().getExtras().getString("answerNow").equalsIgnoreCase("yes"))
            onAnswerClick(null);

        answers = new ArrayList<>();
        // The adapter starts with the accepted id from the intent; a later accept passes the new
        // id through updateAcceptedAnswerId.
        answerAdapter = new AnswerAdapter(this, answers, acceptedAnswerId);
        recyclerView.setAdapter(answerAdapter);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        // Every downward scroll event (dy > 0) with no fetch in flight asks for the next page.
        // There is no end-of-list flag, so an empty page just adds nothing and a later scroll asks
        // again.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully visible,
                // so that case also takes the else branch and shows the close icon.
                if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() > 0) {
                    closeIcon.setVisibility(View.GONE);
                    divider.setVisibility(View.VISIBLE);
                    topIcon.setVisibility(View.VISIBLE);
                } else {
                    closeIcon.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.GONE);
                    topIcon.setVisibility(View.GONE);
                }
                //load more answers if scrolling down
                if (dy > 0)
                    if (!loading)
                        getMoreAnswers();
            }
        });

        topIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the question placeholder, so this scrolls back to the question.
                recyclerView.smoothScrollToPosition(0);
            }
        });

        // Both calls are asynchronous: loadAnswers adds the placeholder and starts the first page
        // fetch, while updateQuestion attaches the view-count listener.
        loadAnswers();
        updateQuestion();
        // The current user's stored profile image URL is parsed into a Uri for the image view.
        customerProfileImage.setImageURI(Uri.parse(GlobalMethods.getCustomerField(this, "profile_image_url")));
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        closeIcon = findViewById(R.id.closeIcon);
        divider = findViewById(R.id.divider);
        topIcon = findViewById(R.id.topIcon);
        progressBar = findViewById(R.id.progressBar);
        answerNowView = findViewById(R.id.answerNowView);
        answerView = findViewById(R.id.answerView);
        answerEdt = findViewById(R.id.answer);
        customerProfileImage = findViewById(R.id.customerProfileImage);
        frameView = findViewById(R.id.frameView);
    }

    /**
     * Builds the question placeholder from the intent extras. The id "-1" and an empty answer path
     * set it apart from fetched answers, which get their Firestore document id as path. When the
     * list holds only this item, its "date" extra is the cursor that getMoreAnswers starts after.
     */
    private void loadAnswers() {

        final Answer answer = new Answer();
        answer.setAnswerId("-1");
        answer.setQuestionId(getIntent().getExtras().getString("questionId"));
        answer.setTimeStamp(getIntent().getExtras().getString("date"));
        answer.setAnswerByImage(getIntent().getExtras().getString("image"));
        answer.setAnnswerByName(getIntent().getExtras().getString("name"));
        answer.setAnswerTitle(getIntent().getExtras().getString("text"));
        answer.setQuestionAnswerCount(getIntent().getExtras().getString("answerCount"));
        answer.setRawData(getIntent().getExtras().getString("rawData"));
        answer.setAnswerPath("");
        answer.setAttachmentUrl(getIntent().getExtras().getString("attachmentUrl"));

        answers.add(answer);

        //get the first 5 answers
        getAnswers();
    }

    /**
     * Fetches the first page: the five earliest answers in the subcollection named by the question
     * id under Answers_2020/LIVE. timeStamp is stored as a string, so Firestore orders it by
     * string comparison; millisecond strings of equal length sort the same as their numbers.
     */
    private void getAnswers() {
        loading = true;
        db.collection("Answers_2020").document("LIVE")
                .collection(getIntent().getExtras().getString("questionId"))
                .orderBy("timeStamp", Query.Direction.ASCENDING).limit(5)
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        loading = false;
                        for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                            Answer answer = document.toObject(Answer.class);
                            // The document id becomes the answer path, which is later used to
                            // delete, report and open replies.
                            answer.setAnswerPath(document.getId());
                            // Skips anything the list already holds by Answer's equality, so a
                            // page that overlaps earlier results adds no duplicates.
                            if (!answers.contains(answer))
                                answers.add(answer);
                        }
                        answerAdapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        loading = false;
                        progressBar.setVisibility(View.GONE);
                        Log.w(TAG, "Error getting answers", e);
                    }
                });
    }

    /**
     * Fetches the next five answers after the timeStamp of the current last item. Example: if the
     * last item has "1600000000500", the query returns the five following strings. Answers whose
     * timestamp equals the cursor are skipped by startAfter.
     */
    private void getMoreAnswers() {
        loading = true;
        db.collection("Answers_2020").document("LIVE")
                .collection(getIntent().getExtras().getString("questionId"))
                .orderBy("timeStamp", Query.Direction.ASCENDING).limit(5)
                .startAfter(answers.get(answers.size() - 1).getTimeStamp())
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        loading = false;
                        for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                            Answer answer = document.toObject(Answer.class);
                            answer.setAnswerPath(document.getId());
                            if (!answers.contains(answer))
                                answers.add(answer);
                        }
                        answerAdapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                        // Set after a successful upload, so the page fetched right after posting
                        // scrolls to the new answer at the end of the list.
                        if (newAnswer) {
                            newAnswer = false;
                            recyclerView.smoothScrollToPosition(answers.size() - 1);
                        }
                    }
                });
    }

    public void onCloseClick(View view) {
        onBackPressed();
    }

    /**
     * Swaps answerView for the composer only if the composer is not already showing. The view
     * argument is unused, which is why onCreate can pass null.
     */
    public void onAnswerClick(View view) {
        if (!answerNowView.isShown()) {
            answerNowView.setVisibility(View.VISIBLE);
            answerView.setVisibility(View.GONE);
        }
    }

    public void onTopClick(View view) {
    }

    /**
     * Runs once per opening of the screen. The first snapshot adds one to the view count and
     * writes the whole question back, then refreshes the placeholder's answer count from the live
     * document.
     */
    private void updateQuestion() { //at the time of opening question itself
        questionListener = db.collection("Questions").document("LIVE")
                .collection("2020").document(getIntent().getExtras().getString("questionId"))
                .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {
                        // A null snapshot on a listener error, or a count that does not parse as
                        // an int, throws here and is only printed.
                        try {
                            Question question = documentSnapshot.toObject(Question.class);
                            if (question != null) {
                                // Counts are stored as strings, so "41" is parsed, becomes 42 and
                                // is stored as "42".
                                question.setQuestionTotalViews(String.valueOf(Integer.parseInt(question.getQuestionTotalViews()) + 1));
                                DocumentReference washingtonRef = db.collection("Questions").document("LIVE")
                                        .collection("2020")
                                        .document(getIntent().getExtras().getString("questionId"));
                                // Removed before set so the write does not fire this listener
                                // again and add another view.
                                removeQuestionListener();
                                washingtonRef.set(question);

                                int answerCount = Integer.parseInt(question.getQuestionAnswerCount());
                                // The live count replaces the count the intent carried on the
                                // placeholder item.
                                answers.get(0).setQuestionAnswerCount(String.valueOf(answerCount));
                                answerAdapter.notifyDataSetChanged();
                            } else {
                                GlobalMethods.showSnackBar(recyclerView, "Attached document deleted by sender!");
                                answerView.setVisibility(View.GONE);
                                answerNowView.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    private void removeQuestionListener() {
        questionListener.remove();
    }

    /**
     * Only an empty string is rejected; text made only of spaces is sent. The count listener is
     * attached before the upload starts.
     */
    public void onSendClick(View view) {
        if (answerEdt.getText().toString().isEmpty()) {
            Snackbar.make(view, "Enter some text!", Snackbar.LENGTH_SHORT).show();
        } else {
            updateQuestionAnswer(1, null);
            uploadAnswer();
        }
    }

    /**
     * count is the change to apply to the stored answer count: 1 on post, -1 on delete, 0 on
     * accept. A non-null acceptedAnswer also makes that answer the question's top answer and
     * accepted answer.
     */
    private void updateQuestionAnswer(final int count, final Answer acceptedAnswer) { //acceptedAnswer: to update the question accepted answer id
        questionUpdateListener = db.collection("Questions")
                .document("LIVE")
                .collection("2020")
                .document(questionId)
                .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(DocumentSnapshot documentSnapshot, FirebaseFirestoreException e) {
                        Question question = documentSnapshot.toObject(Question.class);
                        // Example: a stored "3" with count -1 is written back as "2". A
                        // non-numeric stored value throws here, and this callback has no catch.
                        int questionAnswerCount = Integer.parseInt(question.getQuestionAnswerCount());
                        question.setQuestionAnswerCount(String.valueOf(questionAnswerCount + count));
                        if (acceptedAnswer != null) {
                            question.setQuestionTopAnswer(acceptedAnswer.getAnswerTitle());
                            question.setQuestionTopAnswerById(acceptedAnswer.getAnswerById());
                            question.setQuestionTopAnswerByName(acceptedAnswer.getAnnswerByName());
                            question.setQuestionTopAnswerByImage(acceptedAnswer.getAnswerByImage());
                            question.setAcceptedAnswerId(acceptedAnswer.getAnswerId());
                            question.setQuestionTopAnswerTimeStamp(acceptedAnswer.getTimeStamp());
                            // The screen's own copy and the adapter both take the new accepted id,
                            // so rows redraw with the new marking.
                            acceptedAnswerId = acceptedAnswer.getAnswerId();
                            answerAdapter.updateAcceptedAnswerId(acceptedAnswerId);
                            answerAdapter.notifyDataSetChanged();
                        } else {
                            // Only a new post with no accepted answer yet sets the top answer, and
                            // it takes its text from the composer at the moment the event arrives.
                            // uploadAnswer's success handler clears that field, so the event has
                            // to come before that handler runs.
                            if (count > 0 && question.getAcceptedAnswerId() == null) {
                                question.setQuestionTopAnswer(answerEdt.getText().toString());
                                question.setQuestionTopAnswerById(GlobalMethods.getCustomerField(QuestionDetailsActivity.this, "customer_id"));
                                question.setQuestionTopAnswerByName(GlobalMethods.getCustomerField(QuestionDetailsActivity.this, "full_name"));
                                question.setQuestionTopAnswerByImage(GlobalMethods.getCustomerField(QuestionDetailsActivity.this, "profile_image_url"));
                                question.setQuestionTopAnswerTimeStamp(String.valueOf(System.currentTimeMillis()));
                            }
                        }
                        DocumentReference washingtonRef = db.collection("Questions")
                                .document("LIVE")
                                .collection("2020")
                                .document(questionId);
                        //removing the listener before writing, so the write does not trigger this listener again
                        removeQuestionUpdateListener();
                        washingtonRef.set(question);
                        // Marks that the question document was rewritten, so onBackPressed returns
                        // RESULT_OK.
                        questionUpdated = true;
                    }
                });
    }

    private void removeQuestionUpdateListener() {
        questionUpdateListener.remove();
    }

    private void uploadAnswer() {
        final Answer answer = new Answer();
        final Dialog dialog = GlobalMethods.getProgressDialog(this);
        dialog.show();
        answer.setQuestionId(questionId);
        answer.setTimeStamp(String.valueOf(System.currentTimeMillis()));
        answer.setAnnswerByName(GlobalMethods.getCustomerField(this, "full_name"));
        answer.setAnswerById(GlobalMethods.getCustomerField(this, "customer_id"));
        answer.setAnswerByImage(GlobalMethods.getCustomerField(this, "profile_image_url"));
        answer.setAnswerTitle(answerEdt.getText().toString());
        answer.setAnswerId(getAnswerId());

        db.collection("Answers_2020").document("LIVE")
                .collection(questionId)
                .add(answer)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        dialog.dismiss();
                        Log.d(TAG, "DocumentSnapshot added with ID: " + documentReference.getId());

                        // Uses the composer text before the next line clears it; swapping these
                        // two lines would send an empty notification body.
                        sendNotificationToCustomer(answerEdt.getText().toString(), getIntent().getExtras().getString("questionById"));
                        answerEdt.setText("");
                        if (answerNowView.isShown()) {
                            answerNowView.setVisibility(View.GONE);
                            answerView.setVisibility(View.VISIBLE);
                        }
                        // Raise the local count first, then fetch the page after the current last
                        // item so the new answer is appended and scrolled to.
                        newAnswer = true;
                        updateAnswerCount(1);
                        getMoreAnswers();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        dialog.dismiss();
                        Log.w(TAG, "Error adding document", e);
                        GlobalMethods.showSnackBar(answerEdt, "Something went wrong!\n" + e.getMessage());
                    }
                });
    }

    /**
     * Example: a 36-character UUID such as "1b4e28ba-2fa1-11d2-883f-0016d3cca427" loses its four
     * hyphens and becomes 32 upper-case hex characters.
     */
    private String getAnswerId() {
        UUID uuid = UUID.randomUUID();
        String randomUUIDString = uuid.toString();
        return randomUUIDString.replaceAll("-", "").toUpperCase();
    }

    /**
     * Changes only the count shown on the placeholder item. Example: "4" with count -1 becomes
     * "3". The stored document is changed separately through updateQuestionAnswer.
     */
    private void updateAnswerCount(int count) {
        int currentAnswerCount = Integer.parseInt(answers.get(0).getQuestionAnswerCount());
        currentAnswerCount += count;
        answers.get(0).setQuestionAnswerCount(String.valueOf(currentAnswerCount));
        answerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Without a rewrite of the question document the activity finishes with the default
        // result; otherwise it returns RESULT_OK.
        if (!questionUpdated) {
            finish();
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Opens another instance of this screen for the question referenced in the answer's rawData
     * JSON. optString returns "" for missing keys, so absent fields arrive as empty strings rather
     * than nulls.
     */
    public void onInternalAnswerDetails(View v, Answer answer) {
        try {
            JSONObject jsonObject = new JSONObject(answer.getRawData());
            Intent i = new Intent(this, QuestionDetailsActivity.class);
            i.putExtra("questionId", jsonObject.optString("refPath"));
            i.putExtra("image", jsonObject.optString("refImage"));
            i.putExtra("date", jsonObject.optString("refDate"));
            i.putExtra("text", jsonObject.optString("refTitle"));
            i.putExtra("name", jsonObject.optString("refName"));
            i.putExtra("answerCount", jsonObject.optString("refAnswerCount"));
            i.putExtra("rawData", jsonObject.optString("rawData"));
            i.putExtra("acceptedAnswerId", jsonObject.optString("acceptedAnswerId"));
            // Opens the composer at once in the new screen through the answerNow check in
            // onCreate.
            i.putExtra("answerNow", "yes");
            i.putExtra("acceptedAnswerId", jsonObject.optString("acceptedAnswerId"));
            i.putExtra("questionById", jsonObject.optString("questionById"));
            i.putExtra("attachmentUrl", jsonObject.optString("attachmentUrl"));
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an options popup anchored below v for one answer. Accept appears only in admin mode,
     * share is always hidden, and delete is offered for the user's own answers while report is
     * offered for everyone else's.
     */
    public void onAnswerOptions(View v, final Answer answer) {

        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Width wraps the content and height is a fixed 400 pixels; the true argument makes the
        // popup focusable.
        int height = 400;

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.question_options, null);
        final PopupWindow mypopupWindow = new PopupWindow(popupView, width, height, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mypopupWindow.setElevation(10f);

        View mainView = popupView.findViewById(R.id.mainView);
        View deleteView = popupView.findViewById(R.id.delete);
        View shareView = popupView.findViewById(R.id.share);
        View reportView = popupView.findViewById(R.id.report);
        View acceptView = popupView.findViewById(R.id.accept);

        //admin mode: to accept any answer
        if (GlobalMethods.getBooleanFromSharedPreferences(this, "admin_mode")) {
            // Accepting calls updateQuestionAnswer with count 0, so the answer count stays the
            // same and only the accepted fields change.
            acceptView.setVisibility(View.VISIBLE);
        }

        acceptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mypopupWindow.dismiss();
                updateQuestionAnswer(0, answer);
                GlobalMethods.showSnackBar(recyclerView, "Marked as Accepted answer!");
            }
        });

        shareView.setVisibility(View.GONE);
        // Ownership is decided by comparing the answer's author id with the stored customer_id,
        // ignoring case.
        if (answer.getAnswerById().equalsIgnoreCase(GlobalMethods.getCustomerField(this, "customer_id"))) {
            deleteView.setVisibility(View.VISIBLE);
            reportView.setVisibility(View.GONE);
        } else {
            deleteView.setVisibility(View.GONE);
            reportView.setVisibility(View.VISIBLE);
        }

        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mypopupWindow.dismiss();
            }
        });

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAnswer(answer);
                mypopupWindow.dismiss();
            }
        });

        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportAnswer(answer.getAnswerPath());
                mypopupWindow.dismiss();
            }
        });
        // Whatever closes the popup, this listener hides frameView again, undoing the line that
        // shows it before the popup appears.
        mypopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                frameView.setVisibility(View.GONE);
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        frameView.setVisibility(View.VISIBLE);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        mypopupWindow.showAsDropDown(v);
    }

    /**
     * Deletes the answer document by its path. On success the local and stored counts both drop by
     * one and the row is removed from the list. A failure only dismisses the dialog and logs.
     */
    private void deleteAnswer(final Answer answer) {
        final Dialog dialog = GlobalMethods.getProgressDialog(this);
        dialog.show();
        db.collection("Answers_2020").document("LIVE")
                .collection(questionId)
                .document(answer.getAnswerPath())
                .delete()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        updateAnswerCount(-1);
                        updateQuestionAnswer(-1, null);
                        dialog.dismiss();
                        GlobalMethods.showSnackBar(recyclerView, "Answer deleted!");
                        // indexOf uses Answer's equality to find the row, and the adapter is told
                        // the single removed position.
                        int pos = answers.indexOf(answer);
                        answers.remove(pos);
                        answerAdapter.notifyItemRemoved(pos);
                        Log.d(TAG, "DocumentSnapshot successfully deleted!");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        dialog.dismiss();
                        Log.w(TAG, "Error deleting document", e);
                    }
                });
    }

    /**
     * Adds a report document to a subcollection named by the answer's document id under
     * AnswerReports/LIVE. It records who reported, when, and which question.
     */
    private void reportAnswer(String documentPath) {
        final Dialog dialog = GlobalMethods.getProgressDialog(this);
        dialog.show();
        CollectionReference reports = db.collection("AnswerReports")
                .document("LIVE")
                .collection(documentPath);
        Map<String, String> report = new HashMap<>();
        report.put("customerId", GlobalMethods.getCustomerField(this, "customer_id"));
        report.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        // questionPath stores the question id, so a report can be traced back to its question.
        report.put("questionPath", questionId);
        reports.add(report)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        dialog.dismiss();
                        GlobalMethods.showSnackBar(recyclerView, "Thanks for reporting, we will check this soon!");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        dialog.dismiss();
                        Log.w(TAG, "Error adding report", e);
                        GlobalMethods.showSnackBar(recyclerView, "Something went wrong!\n" + e.getMessage());
                    }
                });
    }

    /**
     * Opens the replies screen for one answer. replyNow is passed through unchanged for that
     * screen to act on.
     */
    public void onRepliesView(View v, Answer answer, String replyNow) {

        Intent i = new Intent(this, AnswerDetailsActivity.class);
        i.putExtra("replyNow", replyNow);
        // The answer's document id is sent under both "answerId" and "path".
        i.putExtra("answerId", answer.getAnswerPath());
        i.putExtra("text", answer.getAnswerTitle());
        i.putExtra("path", answer.getAnswerPath());
        i.putExtra("name", answer.getAnnswerByName());
        i.putExtra("image", answer.getAnswerByImage());
        i.putExtra("date", answer.getTimeStamp());
        i.putExtra("answerById", answer.getAnswerById());
        startActivity(i);
    }

    /**
     * Looks up the question author's record at CustomerInfo/2020/LIVE/{customerId} to get their
     * device token, then sends them the answer text. Any failure, such as a missing record or
     * token field, is caught and printed, so no notification goes out.
     */
    private void sendNotificationToCustomer(final String answer, String customerId) {
        db.collection("CustomerInfo")
                .document("2020")
                .collection("LIVE")
                .document(customerId)
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        try {
                            String fcmToken = documentSnapshot.getData().get("FCMDeviceToken").toString();
                            String title = GlobalMethods.getCustomerField(QuestionDetailsActivity.this, "full_name") + " answered to your Question:";
                            String body = answer;
                            // The attachment URL comes from the question placeholder at index 0,
                            // and the current intent extras are passed along as a string.
                            GlobalMethods.sendNotificationToPerson(title, body, fcmToken, answers.get(0).getAttachmentUrl(), GlobalMethods.getStringFromBundle(getIntent().getExtras()), "Question Answer");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }
}
