/*
 * Shows a paged feed of community questions read from the Firestore collection
 * Questions/LIVE/2020, newest first, in a RecyclerView backed by the shared questions list. The
 * list starts with a local entry whose id is "-1", followed by pages of five documents. Scrolling
 * down asks for the next page after the last loaded timestamp, and the loading flag stops a new
 * request from starting while one is pending. Row callbacks open QuestionDetailsActivity or an
 * options popup. Results from the login, ask and details screens come back through
 * onActivityResult, which either finishes the screen, inserts the newest question or refetches the
 * question last opened. Sharing re-posts a question as a new question that carries the original's
 * fields as JSON.
 */
package in.shopview.smartsavana.questions;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.messaging.FirebaseMessaging;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.BaseActivity;
import in.shopview.smartsavana.activities.SignUpScreen;
import in.shopview.smartsavana.questions.adapters.QuestionAdapter;
import in.shopview.smartsavana.questions.models.Question;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class QuestionsActivity extends BaseActivity {

    private String TAG = AskQuestionActivity.class.getSimpleName();

    private FirebaseFirestore db;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private QuestionAdapter adapter;
    private View noContent,frameView;

    /**
     * One list object shared with the adapter. Index 0 holds the local entry added in
     * loadQuestions, so real questions start at index 1 and the feed counts as empty while the
     * size is 1.
     */
    private ArrayList<Question> questions;

    /**
     * Guards the scroll listener: while this is true, downward scrolls do not start another page
     * request.
     */
    private boolean loading = false;
    /**
     * Request codes that onActivityResult uses to tell which launched screen is returning.
     */
    private int LOGIN_REQUEST  = 100;
    private int NEW_QUESTION_REQUEST  = 101;
    private int INTERACT_QUESTION_REQUEST  = 102;

    /**
     * Question whose details screen was opened last. When that screen returns RESULT_OK,
     * updateInteractedQuestion uses its timestamp and list position to swap in a fresh copy.
     */
    private Question interactedQuestion = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        setContentView(R.layout.activity_questions);

        // Runs before the list is built. For a signed-out user the sign-up screen opens on top,
        // and a non-OK result from it finishes this activity.
        checkLogIn();

        db = FirebaseFirestore.getInstance();
        initViews();
        questions = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds the same list object, so later additions appear only after one of the
        // notify calls.
        adapter = new QuestionAdapter(this, questions);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // Called after the adapter is attached, because the fetch callbacks notify it.
        loadQuestions();
        // Subscribes the device to the Questionsnew messaging topic each time this screen is
        // created.
        FirebaseMessaging.getInstance().subscribeToTopic("Questionsnew");
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Every downward scroll event asks for the next page when no fetch is pending, not
                // only reaching the bottom. Upward scrolls (dy below 0) and scrolls while a fetch
                // is in flight are ignored.
                if(dy>0){
                    if(loading){
                        return;
                    }
                    getMoreQuestions();
                }
            }
        });
    }

    private void initViews(){
        noContent   = findViewById(R.id.noContent);
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        frameView= findViewById(R.id.frameView);
    }

    private void checkLogIn(){
        // A stored customer_id of "-1" marks a signed-out user. The result of the sign-up screen
        // is handled in onActivityResult.
        if(GlobalMethods.getCustomerField(this,"customer_id").equalsIgnoreCase("-1"))
            startActivityForResult(new Intent(QuestionsActivity.this, SignUpScreen.class), LOGIN_REQUEST);
    }

    public void onAskQuestion(View view) {
        startActivityForResult(new Intent(QuestionsActivity.this, AskQuestionActivity.class), NEW_QUESTION_REQUEST);
    }

    /**
     * Opens the details screen in answer mode (answerNow "yes"). The questionId extra carries the
     * Firestore document id kept in questionPath, not the question's own id field.
     */
    public void onAnswerQuestion(View view, Question question){
        // Remembered so the result of the details screen can refresh this row.
        interactedQuestion = question;
        Intent intent = new Intent(QuestionsActivity.this, QuestionDetailsActivity.class);
        intent.putExtra("questionId", question.getQuestionPath());
        intent.putExtra("image", question.getQuestionAskedImage());
        intent.putExtra("date", question.getQuestionAskedTimeStamp());
        intent.putExtra("text", question.getQuestionTitle());
        intent.putExtra("name", question.getQuestionAskedBy());
        intent.putExtra("answerCount", question.getQuestionAnswerCount());
        intent.putExtra("rawData", question.getQuestionRawData());
        intent.putExtra("answerNow", "yes");
        intent.putExtra("acceptedAnswerId", question.getAcceptedAnswerId());
        intent.putExtra("questionById", question.getQuestionAskedId());
        intent.putExtra("attachmentUrl", question.getAttachmentUrl());
        startActivityForResult(intent, INTERACT_QUESTION_REQUEST);
    }

    private void loadQuestions() {
        // placeholder entry kept at the top of the list
        Question question;
        question = new Question();
        // This entry stays at index 0. That is why the empty check needs more than one item and
        // why new questions are inserted at index 1.
        question.setQuestionId("-1");
        questions.add(question);
        getQuestions();
    }

    private void getQuestions() {
        // Every query, delete and add on questions in this activity uses this same
        // Questions/LIVE/2020 path.
        CollectionReference docRef = db.collection("Questions").document("LIVE").collection("2020");
        // Cleared in the success and failure listeners, so a failed request does not leave
        // scrolling unable to request further pages.
        loading = true;
        // First page is the five newest documents by questionAskedTimeStamp. uploadQuestion stores
        // that field as a decimal string, so ordering is by string; digit strings of equal length
        // sort the same as their numbers.
        docRef.orderBy("questionAskedTimeStamp", Query.Direction.DESCENDING).limit(5).get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        loading = false;
                        for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                            Question question = document.toObject(Question.class);
                            // The document id is stored as questionPath. Delete, report and the
                            // details screen all address the document by it.
                            question.setQuestionPath(document.getId());
                            // Duplicates are skipped through Question.equals, so a page that
                            // overlaps items already loaded adds only the new ones.
                            if(!questions.contains(question))
                                questions.add(question);
                        }
                        adapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                        // More than one item means at least one real question besides the top
                        // entry.
                        if(questions.size()>1)
                            noContent.setVisibility(View.GONE);
                        else
                            noContent.setVisibility(View.VISIBLE);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        loading = false;
                        progressBar.setVisibility(View.GONE);
                        Log.w(TAG, "Error getting questions", e);
                    }
                });
    }

    private void getMoreQuestions() {
        CollectionReference docRef = db.collection("Questions").document("LIVE").collection("2020");
        loading = true;
        // The cursor is the timestamp of the last list item. For example, if the fifth loaded item
        // has timestamp T, startAfter returns up to five documents strictly older than T.
        docRef.orderBy("questionAskedTimeStamp", Query.Direction.DESCENDING).limit(5).startAfter(questions.get(questions.size()-1).getQuestionAskedTimeStamp()).get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        loading = false;
                        for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                            Question question = document.toObject(Question.class);
                            question.setQuestionPath(document.getId());
                            if(!questions.contains(question))
                                questions.add(question);
                        }
                        adapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                        if(questions.size()>1)
                            noContent.setVisibility(View.GONE);
                        else
                            noContent.setVisibility(View.VISIBLE);
                    }
                });
    }

    public void onCloseClick(View v) {
        finish();
    }

    public void onAnswerDetails(View v, Question question) {
        // Sends the same extras as onAnswerQuestion except that answerNow is "no", which opens the
        // details screen for reading rather than answering.
        interactedQuestion = question;
        Intent intent = new Intent(QuestionsActivity.this, QuestionDetailsActivity.class);
        intent.putExtra("questionId", question.getQuestionPath());
        intent.putExtra("image", question.getQuestionAskedImage());
        intent.putExtra("date", question.getQuestionAskedTimeStamp());
        intent.putExtra("text", question.getQuestionTitle());
        intent.putExtra("name", question.getQuestionAskedBy());
        intent.putExtra("answerCount", question.getQuestionAnswerCount());
        intent.putExtra("answerNow", "no");
        intent.putExtra("rawData", question.getQuestionRawData());
        intent.putExtra("acceptedAnswerId", question.getAcceptedAnswerId());
        intent.putExtra("questionById", question.getQuestionAskedId());
        intent.putExtra("attachmentUrl", question.getAttachmentUrl());
        startActivityForResult(intent, INTERACT_QUESTION_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving sign-up without RESULT_OK closes this screen too.
        if(requestCode==LOGIN_REQUEST && resultCode!=RESULT_OK)
            finish();
        // The three checks are independent; each request code matches only its own branch.
        if(requestCode==NEW_QUESTION_REQUEST && resultCode==RESULT_OK)
            getNewQuestion();
        if(requestCode==INTERACT_QUESTION_REQUEST && resultCode==RESULT_OK)
            updateInteractedQuestion();
    }

    private void getNewQuestion() {
        CollectionReference docRef = db.collection("Questions").document("LIVE").collection("2020");
        loading = true;
        // Takes the single newest document. The contains check below stops it from being inserted
        // twice if it is already in the list.
        docRef.orderBy("questionAskedTimeStamp", Query.Direction.DESCENDING).limit(1).get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        loading = false;
                        for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                            Question question = document.toObject(Question.class);
                            question.setQuestionPath(document.getId());
                            if(!questions.contains(question))
                                questions.add(1, question);
                        }
                        // Scrolls to the top so the inserted row can be seen.
                        recyclerView.smoothScrollToPosition(0);
                        adapter.notifyItemInserted(1);
                    }
                });
    }

    private void updateInteractedQuestion() {
        CollectionReference docRef = db.collection("Questions").document("LIVE").collection("2020");
        loading = true;
        // In descending order, startAt with limit 1 returns the newest document whose timestamp is
        // not newer than interactedQuestion's. That is the question itself unless another question
        // shares its timestamp.
        docRef.orderBy("questionAskedTimeStamp", Query.Direction.DESCENDING).limit(1).startAt(interactedQuestion.getQuestionAskedTimeStamp()).get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        loading = false;
                        for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                            Question question = document.toObject(Question.class);
                            question.setQuestionPath(document.getId());
                            // The position is read before removal so the fresh copy takes the same
                            // slot. For example, an old object at index 3 is removed and the
                            // refetched one is inserted at 3.
                            int index = questions.indexOf(interactedQuestion);
                            questions.remove(interactedQuestion);
                            if(!questions.contains(question))
                                questions.add(index, question);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    public void onOptionsClick(View view, Question question) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View viewQ = inflater.inflate(R.layout.question_options, null);
        // The popup is a fixed 600 pixels high and content-wide. The last argument makes it
        // focusable.
        final PopupWindow mypopupWindow = new PopupWindow(viewQ, LinearLayout.LayoutParams.WRAP_CONTENT, 600, true);

        if (Build.VERSION.SDK_INT >= 21) {
            mypopupWindow.setElevation(10.0f);
        }

        View mainView   = viewQ.findViewById(R.id.mainView);
        View delete     = viewQ.findViewById(R.id.delete);
        View share      = viewQ.findViewById(R.id.share);
        View report     = viewQ.findViewById(R.id.report);

        // Owner check: the signed-in customer sees delete on their own question and report on
        // anyone else's.
        if(question.getQuestionAskedId().equalsIgnoreCase(GlobalMethods.getCustomerField(this, "customer_id"))){
            delete.setVisibility(View.VISIBLE);
            report.setVisibility(View.GONE);
        }
        else{
            delete.setVisibility(View.GONE);
            report.setVisibility(View.VISIBLE);
        }

        // Tapping the popup's root view closes it without any action.
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mypopupWindow.dismiss();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteQuestion(question);
                mypopupWindow.dismiss();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareQuestion(question);
                mypopupWindow.dismiss();
            }
        });

        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportQuestion(question.getQuestionPath());
                mypopupWindow.dismiss();
            }
        });

        // frameView is shown only while the popup is open and is hidden again however the popup is
        // dismissed.
        mypopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                frameView.setVisibility(View.GONE);
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
        });

        frameView.setVisibility(View.VISIBLE);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        mypopupWindow.showAsDropDown(view);
    }

    private void deleteQuestion(Question question){
        Dialog dialog = GlobalMethods.getProgressDialog(this);
        dialog.show();
        // Deletes the document by its id. The row leaves the list only after Firestore confirms
        // the delete.
        db.collection("Questions").document("LIVE").collection("2020").document(question.getQuestionPath())
                .delete()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        dialog.dismiss();
                        GlobalMethods.showSnackBar(recyclerView, "Question deleted!");
                        // The position is looked up at success time, because the list may have
                        // changed while the delete ran.
                        int index = questions.indexOf(question);
                        questions.remove(index);
                        adapter.notifyItemRemoved(index);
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

    private void reportQuestion(String questionId){
        Dialog dialog = GlobalMethods.getProgressDialog(this);
        dialog.show();
        // Each report is a new auto-id document in a subcollection named after the question's
        // document id. It holds the reporter's customer_id and a millisecond timestamp string.
        CollectionReference dbQuestions = db.collection("QuestionReports").document("LIVE").collection(questionId);
        Map<String, String> reportMap = new HashMap<>();
        reportMap.put("customerId", GlobalMethods.getCustomerField(this, "customer_id"));
        reportMap.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        dbQuestions.add(reportMap).addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
            @Override
            public void onSuccess(DocumentReference documentReference) {
                dialog.dismiss();
                GlobalMethods.showSnackBar(recyclerView, "Thanks for reporting, we will check this soon!");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                dialog.dismiss();
                Log.w(TAG, "Error adding report", e);
                GlobalMethods.showSnackBar(recyclerView, "Something went wrong!\n"+e.getMessage());
            }
        });
    }

    private void shareQuestion(Question question){
        try {
            JSONObject obj = new JSONObject();
            // putOpt skips null values, so a missing field is left out of the JSON rather than
            // stored as null.
            obj.putOpt("refPath",question.getQuestionPath());
            obj.putOpt("refId",question.getQuestionId());
            obj.putOpt("refImage",question.getQuestionAskedImage());
            obj.putOpt("refName",question.getQuestionAskedBy());
            obj.putOpt("refDate",question.getQuestionAskedTimeStamp());
            obj.putOpt("refTitle",question.getQuestionTitle());
            obj.putOpt("refViewCount",question.getQuestionTotalViews());
            obj.putOpt("refAnswerCount",question.getQuestionAnswerCount());
            obj.putOpt("rawData",question.getQuestionRawData());
            obj.putOpt("acceptedAnswerId",question.getAcceptedAnswerId());
            obj.putOpt("questionById",question.getQuestionAskedId());
            obj.putOpt("attachmentUrl",question.getAttachmentUrl());

            // Sharing posts a new question titled "Can you help?" whose raw data is this JSON.
            // onInternalAnswerDetails later reads most of these keys back to open the original.
            uploadQuestion("Can you help?", obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getQuestionId(){
        // Returns the 32 hex digits of a random UUID with the dashes removed, in upper case.
        return UUID.randomUUID().toString().replaceAll("-","").toUpperCase();
    }

    /**
     * Expects at least two arguments: question[0] is the title and question[1] the raw data
     * string. Fewer arguments throw ArrayIndexOutOfBoundsException.
     */
    private void uploadQuestion(String... question) {

        Question mQuestion = new Question();
        final Dialog dialog = GlobalMethods.getProgressDialog(this);
        dialog.show();
        mQuestion.setQuestionId(getQuestionId());
        // The millisecond timestamp is stored as a string. It is both the feed's sort key and its
        // paging cursor.
        mQuestion.setQuestionAskedTimeStamp(String.valueOf(System.currentTimeMillis()));
        mQuestion.setQuestionAskedBy(GlobalMethods.getCustomerField(this, "full_name"));
        mQuestion.setQuestionAskedId(GlobalMethods.getCustomerField(this, "customer_id"));
        mQuestion.setQuestionAskedImage(GlobalMethods.getCustomerField(this, "profile_image_url"));
        mQuestion.setQuestionTitle(question[0]);
        mQuestion.setQuestionAskedMobile(GlobalMethods.getCustomerField(this, "mobile"));
        // Answer and view counts start as the string "0", matching how the other counts are stored
        // as strings.
        mQuestion.setQuestionAnswerCount("0");
        mQuestion.setQuestionTotalViews("0");
        mQuestion.setQuestionRawData(question[1]);
        db.collection("Questions").document("LIVE").collection("2020").add(mQuestion).addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
            @Override
            public void onSuccess(DocumentReference documentReference) {
                dialog.dismiss();
                Log.d(TAG, "DocumentSnapshot added with ID: " + documentReference.getId());
                GlobalMethods.sendNotification("Can you help?", GlobalMethods.getCustomerField(QuestionsActivity.this, "full_name")+" shared a Question","","");
                // Reuses the newest-question fetch to insert the shared post under the top entry.
                getNewQuestion();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                dialog.dismiss();
                Log.w(TAG, "Error adding document", e);
                GlobalMethods.showSnackBar(recyclerView, "Something went wrong!\n"+e.getMessage());
            }
        });
    }

    public void onInternalAnswerDetails(View v, Question question) {
        try {
            // A shared post's raw data holds the original question's fields as JSON. A non-JSON
            // value throws JSONException, which is caught below, and then nothing opens.
            JSONObject objQ = new JSONObject(question.getQuestionRawData());
            Intent intent = new Intent(QuestionsActivity.this, QuestionDetailsActivity.class);
            // optString returns an empty string for an absent key, so a missing field reaches the
            // extras as "".
            intent.putExtra("questionId", objQ.optString("refPath"));
            intent.putExtra("image", objQ.optString("refImage"));
            intent.putExtra("date", objQ.optString("refDate"));
            intent.putExtra("text", objQ.optString("refTitle"));
            intent.putExtra("name", objQ.optString("refName"));
            intent.putExtra("answerCount", objQ.optString("refAnswerCount"));
            intent.putExtra("rawData", objQ.optString("rawData"));
            intent.putExtra("answerNow", "yes");
            intent.putExtra("acceptedAnswerId", objQ.optString("acceptedAnswerId"));
            intent.putExtra("questionById", objQ.optString("questionById"));
            intent.putExtra("attachmentUrl", objQ.optString("attachmentUrl"));
            // Started without a request code, so returning from this screen does not refresh any
            // row here.
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
