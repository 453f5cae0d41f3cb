/*
 * Binds a list of FeedbackModel entries into review rows. Each row shows a profile image loaded
 * with Glide, a star rating, the reviewer's name prefixed with "By ", a reformatted timestamp and
 * the review text. The adapter holds the caller's list itself, so changes made to it appear only
 * after the caller notifies the adapter.
 */
package in.shopview.kit.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.shopview.kit.R;
import in.shopview.kit.models.FeedbackModel;
import in.shopview.kit.utilities.Helper;

import java.util.ArrayList;

public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<FeedbackModel> feedbackModels;

    public FeedbackAdapter(Context mContext, ArrayList<FeedbackModel> feedbackModels) {
        this.mContext = mContext;
        this.feedbackModels = feedbackModels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_feedback, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The placeholder shows until the image loads. Loading into this holder's ImageView
        // replaces any earlier request made on that view by a recycled row.
        Glide.with(mContext).load(feedbackModels.get(position).getProfileImage())
                .placeholder(R.drawable.ic_user_dummy)
                .into(holder.imgAdapterFeedbackProfile);

        // getRating's value goes straight to the RatingBar, which shows it against the bar's
        // configured number of stars.
        holder.ratingAdapterFeedback.setRating(feedbackModels.get(position).getRating());
        holder.txtAdapterFeedbackName.setText("By " + feedbackModels.get(position).getProfileName());
        // Passes Helper.changeDateFormate the stored time with the pattern dd-MMM-yyyy HH:mm:ss
        // and the display pattern MMM dd yyyy HH:mm aa. In the display pattern, HH keeps the
        // 24-hour clock next to the aa marker.
        holder.txtAdapterFeedbackTime.setText(Helper.changeDateFormate(feedbackModels.get(position).getTime(), "dd-MMM-yyyy HH:mm:ss", "MMM dd yyyy HH:mm aa"));
        holder.txtAdapterFeedbackContent.setText(feedbackModels.get(position).getDescription());
    }

    @Override
    public int getItemCount() {
        return feedbackModels.size();
    }

    /**
     * Finds each row's views once when the holder is created, so every bind reuses them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgAdapterFeedbackProfile;
        private RatingBar ratingAdapterFeedback;
        private TextView txtAdapterFeedbackName, txtAdapterFeedbackTime, txtAdapterFeedbackContent;

        public ViewHolder(View itemView) {
            super(itemView);

            imgAdapterFeedbackProfile = (ImageView) itemView.findViewById(R.id.img_adapter_feedback_profile);
            ratingAdapterFeedback = (RatingBar) itemView.findViewById(R.id.rating_adapter_feedback);
            txtAdapterFeedbackName = (TextView) itemView.findViewById(R.id.txt_adapter_feedback_name);
            txtAdapterFeedbackTime = (TextView) itemView.findViewById(R.id.txt_adapter_feedback_time);
            txtAdapterFeedbackContent = (TextView) itemView.findViewById(R.id.txt_adapter_feedback_content);

        }
    }
}
