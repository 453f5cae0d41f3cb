/*
 * Binds each row from the answers list the screen passes in and keeps by reference, so the
 * screen's edits to that list show after it notifies the adapter. The row type comes from each
 * entry's answer id. The question row reuses QuestionAdapter's shared post and question binding.
 * An answer row is marked by comparing its id with the accepted id held here.
 */
package in.shopview.smartsavana.questions.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.questions.QuestionDetailsActivity;
import in.shopview.smartsavana.questions.models.Answer;

import java.util.ArrayList;

/**
 * The question and its answers on QuestionDetailsActivity. The entry with id "-1" at the top is
 * the question itself, as a question card whose shared question calls onInternalAnswerDetails;
 * every other entry is an answer, marked when it is the accepted one. An answer calls back the
 * screen: "More" onAnswerOptions, "Reply" onRepliesView with "yes" (reply now), "View replies"
 * onRepliesView with "no".
 */
public class AnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType and read back in onCreateViewHolder to pick the
     * layout.
     */
    private static final int QUESTION = 0, ANSWER = 1;

    private final QuestionDetailsActivity screen;
    private final ArrayList<Answer> answers;
    /**
     * Changed through updateAcceptedAnswerId, which does not notify; rows already bound keep their
     * old mark until the caller refreshes the adapter.
     */
    private String acceptedAnswerId;

    public AnswerAdapter(Context screen, ArrayList<Answer> answers, String acceptedAnswerId) {
        // The context must be a QuestionDetailsActivity, since every callback goes to that screen;
        // any other context fails here with a ClassCastException.
        this.screen = (QuestionDetailsActivity) screen;
        this.answers = answers;
        this.acceptedAnswerId = acceptedAnswerId;
    }

    public void updateAcceptedAnswerId(String acceptedAnswerId) {
        this.acceptedAnswerId = acceptedAnswerId;
    }

    @Override
    public int getItemViewType(int position) {
        // Calling equals on the constant means a null answer id gives ANSWER instead of throwing.
        return "-1".equals(answers.get(position).getAnswerId()) ? QUESTION : ANSWER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext())
                .inflate(viewType == QUESTION ? R.layout.question_item : R.layout.answer_item, parent, false);
        // A bare holder is enough because binding finds its views on itemView each time.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View row = holder.itemView;
        Answer answer = answers.get(position);
        QuestionAdapter.bindPost(row, answer.getAnnswerByName(), answer.getAnswerByImage(), answer.getTimeStamp(), answer.getAnswerTitle());
        if (getItemViewType(position) == QUESTION) {
            QuestionAdapter.bindQuestion(row, answer.getAttachmentUrl(), answer.getRawData(), answer.getQuestionAnswerCount());
            // The question card's options, view count and answer button are hidden, since this
            // screen is already that question's details.
            for (int hidden : new int[]{R.id.options, R.id.viewCount, R.id.answerButton}) {
                row.findViewById(hidden).setVisibility(View.GONE);
            }
            row.findViewById(R.id.sharedQuestion).setOnClickListener(v -> screen.onInternalAnswerDetails(v, answer));
            // Returning here keeps the answer-only bindings below off the question row.
            return;
        }
        // The ids compare ignoring case, so an accepted id "A12" marks the answer "a12". A null
        // answer id, or a null accepted id, marks nothing.
        boolean accepted = answer.getAnswerId() != null && answer.getAnswerId().equalsIgnoreCase(acceptedAnswerId);
        // Set both ways because recycled rows keep the visibility of the answer they showed
        // before.
        row.findViewById(R.id.accepted).setVisibility(accepted ? View.VISIBLE : View.GONE);
        row.findViewById(R.id.options).setOnClickListener(v -> screen.onAnswerOptions(v, answer));
        row.findViewById(R.id.reply).setOnClickListener(v -> screen.onRepliesView(v, answer, "yes"));
        row.findViewById(R.id.replies).setOnClickListener(v -> screen.onRepliesView(v, answer, "no"));
    }

    @Override
    public int getItemCount() {
        return answers.size();
    }
}
