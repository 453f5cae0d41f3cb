/*
 * Shows each FeedComment as a row with the commenter's name, timestamp, text and profile image,
 * read directly from the list the caller passes in. Rows are inflated from lostfoundcommentview,
 * and each row's views are looked up once in the holder.
 */
package in.shopview.smartsavana.loastandfound;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.FeedComment;

import java.util.ArrayList;

public class LostFoundCommectAdapter extends RecyclerView.Adapter<LostFoundCommectAdapter.LostFoundCommentViewHolder> {

    private Context context;
    private ArrayList<FeedComment> lostComments;


    /**
     * Keeps the caller's list reference, so the caller must notify this adapter after changing
     * that list.
     */
    public LostFoundCommectAdapter(Context context, ArrayList<FeedComment> lostCommentss) {
        this.context = context;
        this.lostComments = lostCommentss;
    }


    @NonNull
    @Override
    public LostFoundCommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lostfoundcommentview, parent,
                false);
        return new LostFoundCommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final LostFoundCommentViewHolder holder, final int position) {

       // Fields are shown as returned; only the image URL string is parsed with Uri.parse before
       // it reaches the drawee view.
       FeedComment feedComment = lostComments.get(position);


        holder.full_name.setText(feedComment.getComment_by_name());
        holder.time.setText(feedComment.getComment_timestamp());
        holder.comment_text.setText(feedComment.getComment_text());
        holder.profilePic.setImageURI(Uri.parse(feedComment.getProfile_image()));

    }

    @Override
    public int getItemCount() {
        // The row count follows the list size at the moment RecyclerView asks for it.
        return lostComments.size();
    }

    /**
     * Finds the four child views once; binding only sets their content.
     */
    public class LostFoundCommentViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView profilePic;
        private TextView full_name, time,comment_text;


        public LostFoundCommentViewHolder(View itemView) {
            super(itemView);

            profilePic = itemView.findViewById(R.id.profilePic);
            full_name = itemView.findViewById(R.id.full_name);
            time = itemView.findViewById(R.id.time);
            comment_text = itemView.findViewById(R.id.comment_text);

        }
    }


}
