/*
 * Shows one comment per row, filling the commenter's name, timestamp, text and profile picture
 * from the FeedComment list given at construction. The view holder finds the four views once for
 * each inflated row, so every bind only assigns values. The list is kept by reference, so its size
 * gives the row count and whoever changes it must notify this adapter.
 */
package in.shopview.smartsavana.classified;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.FeedComment;

import java.util.ArrayList;

public class ClassifiedCommectAdapter extends RecyclerView.Adapter<ClassifiedCommectAdapter.ClassifiedCommentViewHolder> {
    private Context context;
    private ArrayList<FeedComment> lostComments;

    public ClassifiedCommectAdapter(Context context, ArrayList<FeedComment> lostComments) {
        this.context = context;
        this.lostComments = lostComments;
    }

    @Override
    public ClassifiedCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lostfoundcommentview, parent, false);
        ClassifiedCommentViewHolder vh = new ClassifiedCommentViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ClassifiedCommentViewHolder holder, int position) {
        FeedComment lostCommentsModel = lostComments.get(position);
        holder.full_name.setText(lostCommentsModel.getComment_by_name());
        holder.time.setText(lostCommentsModel.getComment_timestamp());
        holder.comment_text.setText(lostCommentsModel.getComment_text());
        // The picture URL string is parsed into a Uri, and SimpleDraweeView loads the image from
        // it.
        holder.profilePic.setImageURI(Uri.parse(lostCommentsModel.getProfile_image()));
    }

    @Override
    public int getItemCount() {
        return lostComments.size();
    }

    public class ClassifiedCommentViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView profilePic;
        private TextView full_name;
        private TextView time;
        private TextView comment_text;

        public ClassifiedCommentViewHolder(View itemView) {
            super(itemView);
            profilePic = itemView.findViewById(R.id.profilePic);
            full_name = itemView.findViewById(R.id.full_name);
            time = itemView.findViewById(R.id.time);
            comment_text = itemView.findViewById(R.id.comment_text);
        }
    }
}
