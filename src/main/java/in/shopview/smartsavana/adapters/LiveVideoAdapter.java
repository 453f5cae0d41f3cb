/*
 * Lists videos with a title and a "Posted on" date line. Tapping a row asks the hosting
 * VideoActivity to switch playback to that video's URL, so this adapter must be created with a
 * VideoActivity as its context.
 */
package in.shopview.smartsavana.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.VideoActivity;
import in.shopview.smartsavana.models.LiveVideo;

import java.util.ArrayList;

public class LiveVideoAdapter extends RecyclerView.Adapter<LiveVideoAdapter.VideoViewHolder> {

    private Context context;
    private ArrayList<LiveVideo> liveVideos;

    public LiveVideoAdapter(Context context, ArrayList<LiveVideo> liveVideos) {
        this.context = context;
        this.liveVideos = liveVideos;
    }


    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.live_vide_view,parent,false);
        return new VideoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {

        final LiveVideo liveVideo = liveVideos.get(position);
        // The date is shown exactly as the model stores it, after the "Posted on " prefix.
        holder.dateView.setText("Posted on "+liveVideo.getDate());
        holder.title.setText(liveVideo.getTitle());

        // The context is cast to VideoActivity on each click, so any other context type throws
        // ClassCastException when a row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((VideoActivity)context).changePlayVideo(liveVideo.getUrl());

            }
        });


    }

    @Override
    public int getItemCount() {
        return liveVideos.size();
    }


    /**
     * Holds the date and title views looked up from live_vide_view.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder{

        private TextView dateView,title;

        public VideoViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView)itemView.findViewById(R.id.dateView);
            title = (TextView)itemView.findViewById(R.id.title);
        }
    }
}
