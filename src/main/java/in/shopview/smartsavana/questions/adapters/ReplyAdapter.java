/*
 * Every row, the answer at the top included, uses reply_item and is bound through
 * QuestionAdapter.bindPost. Only the options control tells the answer row apart from the replies.
 */
package in.shopview.smartsavana.questions.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.questions.AnswerDetailsActivity;
import in.shopview.smartsavana.questions.models.Reply;

import java.util.ArrayList;

/**
 * The answer (answerId) and its replies on AnswerDetailsActivity. The entry with id "-1" at the
 * top is the answer itself; a reply's "More" calls the screen's onReplyOptions.
 */
public class ReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final AnswerDetailsActivity screen;
    private final ArrayList<Reply> replies;

    public ReplyAdapter(Context screen, ArrayList<Reply> replies, String answerId) {
        // The context must be an AnswerDetailsActivity, or construction throws ClassCastException.
        this.screen = (AnswerDetailsActivity) screen;
        this.replies = replies;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a single layout there is one view type, so getItemViewType keeps its default.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.reply_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View row = holder.itemView;
        Reply reply = replies.get(position);
        QuestionAdapter.bindPost(row, reply.getReplyByName(), reply.getReplyByImage(), reply.getReplyTimeStamp(), reply.getReplyText());
        boolean answer = "-1".equals(reply.getReplyId());
        // Set both ways because rows are recycled between the answer and the replies.
        row.findViewById(R.id.options).setVisibility(answer ? View.GONE : View.VISIBLE);
        // The listener is attached on every row, but a GONE view takes no taps, so only replies
        // reach onReplyOptions.
        row.findViewById(R.id.options).setOnClickListener(v -> screen.onReplyOptions(v, reply));
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }
}
