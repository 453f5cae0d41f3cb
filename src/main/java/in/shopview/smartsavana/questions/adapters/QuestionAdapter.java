/*
 * Chooses the ask row or a question card for each position from the question id. It binds a card
 * through bindPost and bindQuestion, which AnswerAdapter and ReplyAdapter also call for their
 * rows. Every click goes back to the QuestionsActivity given at construction. The list is kept by
 * reference, so the screen fills it and then notifies this adapter.
 */
package in.shopview.smartsavana.questions.adapters;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.questions.QuestionsActivity;
import in.shopview.smartsavana.questions.models.Question;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The questions of QuestionsActivity. The entry with id "-1" at the top is the row that asks a new
 * question (onAskQuestion in its layout); every other entry is a question card: its asker, text,
 * attachment, the question it shares, its counts and top answer. The card calls back the screen:
 * "Answer" onAnswerQuestion, the card itself onAnswerDetails, "More" onOptionsClick, the shared
 * question onInternalAnswerDetails.
 */
public class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types that onCreateViewHolder maps to question_ask_item and question_item.
     */
    private static final int ASK = 0, QUESTION = 1;

    private final QuestionsActivity screen;
    private final ArrayList<Question> questions;

    public QuestionAdapter(QuestionsActivity screen, ArrayList<Question> questions) {
        this.screen = screen;
        this.questions = questions;
    }

    @Override
    public int getItemViewType(int position) {
        // A null question id is not "-1", so that row is treated as a question card.
        return "-1".equals(questions.get(position).getQuestionId()) ? ASK : QUESTION;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext())
                .inflate(viewType == ASK ? R.layout.question_ask_item : R.layout.question_item, parent, false);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View row = holder.itemView;
        if (getItemViewType(position) == ASK) {
            // The ask row only shows the signed-in user's picture, read from the customer field
            // "profile_image_url".
            image(row.findViewById(R.id.byImage), GlobalMethods.getCustomerField(screen, "profile_image_url"));
            return;
        }
        Question question = questions.get(position);
        bindPost(row, question.getQuestionAskedBy(), question.getQuestionAskedImage(),
                question.getQuestionAskedTimeStamp(), question.getQuestionTitle());
        bindQuestion(row, question.getAttachmentUrl(), question.getQuestionRawData(), question.getQuestionAnswerCount());
        ((TextView) row.findViewById(R.id.viewCount)).setText(screen.getString(R.string.question_views, count(question.getQuestionTotalViews())));
        // Only null counts as no top answer; an empty top answer still shows the block.
        boolean answered = question.getQuestionTopAnswer() != null;
        row.findViewById(R.id.topAnswer).setVisibility(answered ? View.VISIBLE : View.GONE);
        ((TextView) row.findViewById(R.id.topAnswerBy)).setText(question.getQuestionTopAnswerByName());
        ((TextView) row.findViewById(R.id.topAnswerText)).setText(question.getQuestionTopAnswer());

        // Taps on the child controls bound below go to their own listeners; any other tap on the
        // card opens its details.
        row.setOnClickListener(v -> screen.onAnswerDetails(v, question));
        row.findViewById(R.id.answerButton).setOnClickListener(v -> screen.onAnswerQuestion(v, question));
        row.findViewById(R.id.options).setOnClickListener(v -> screen.onOptionsClick(v, question));
        row.findViewById(R.id.sharedQuestion).setOnClickListener(v -> screen.onInternalAnswerDetails(v, question));
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    /** The part every post shows (a question, an answer, a reply): who, when, what. */
    static void bindPost(View row, String name, String image, String timeStamp, String text) {
        ((TextView) row.findViewById(R.id.byName)).setText(name);
        ((TextView) row.findViewById(R.id.byDate)).setText(when(timeStamp));
        ((TextView) row.findViewById(R.id.postText)).setText(text);
        // Runs even with no image, so a recycled row drops the picture it showed before.
        image(row.findViewById(R.id.byImage), image);
    }

    /**
     * A question card's attachment, shared question and answer count. A shared question's raw
     * data is the JSON that QuestionsActivity.shareQuestion writes.
     */
    static void bindQuestion(View row, String attachmentUrl, String rawData, String answerCount) {
        // An attachment counts only when its URL is neither null nor empty.
        boolean attached = attachmentUrl != null && !attachmentUrl.isEmpty();
        row.findViewById(R.id.attachment).setVisibility(attached ? View.VISIBLE : View.GONE);
        // Called even when hidden, so the view is cleared of a recycled row's attachment.
        image(row.findViewById(R.id.attachment), attachmentUrl);
        JSONObject shared = null;
        try {
            // Raw data that is not a JSON object, an empty string included, throws here and leaves
            // shared null. For example, "hello" hides the block, while
            // {"refTitle":"Rent","refName":"Asha"} shows "Rent" with Asha as the sharer.
            shared = rawData == null ? null : new JSONObject(rawData);
        } catch (JSONException notShared) {
            // plain raw data
        }
        // The shared block shows exactly when raw data parsed as a JSON object.
        row.findViewById(R.id.sharedQuestion).setVisibility(shared != null ? View.VISIBLE : View.GONE);
        if (shared != null) {
            ((TextView) row.findViewById(R.id.sharedTitle)).setText(shared.optString("refTitle"));
            ((TextView) row.findViewById(R.id.sharedBy)).setText(
                    row.getContext().getString(R.string.question_shared_by, shared.optString("refName")));
        }
        ((TextView) row.findViewById(R.id.answerCount)).setText(row.getContext().getString(R.string.question_answers, count(answerCount)));
    }

    private static String count(String count) {
        // Only null becomes "0"; an empty count stays empty in the formatted text.
        return count == null ? "0" : count;
    }

    /** Timestamps are epoch milliseconds as text. */
    private static CharSequence when(String timeStamp) {
        try {
            // Gives a relative span such as "5 minutes ago". Null or non-numeric text makes
            // parseLong throw NumberFormatException, so those show nothing.
            return DateUtils.getRelativeTimeSpanString(Long.parseLong(timeStamp));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    private static void image(SimpleDraweeView view, String url) {
        if (url != null && !url.isEmpty()) {
            // Fresco loads the URL asynchronously into the view.
            view.setImageURI(url);
        } else {
            // The cast selects the String overload, since a bare null would match both
            // setImageURI(String) and setImageURI(Uri); passing null empties the view.
            view.setImageURI((String) null);
        }
    }
}
