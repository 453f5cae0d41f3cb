/*
 * Fetches the society's video list with one Volley POST when the screen opens, and plays the
 * chosen video in place. liveVideos is the adapter's own list, so parsed videos appear after
 * notifyDataSetChanged; changePlayVideo swaps the VideoView's source and starts it.
 */
package in.shopview.smartsavana.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.Volley;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.adapters.LiveVideoAdapter;
import in.shopview.smartsavana.models.LiveVideo;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Campus Live: the society's videos (VIDEO_LIST) under a VideoView; the video chosen in the list
 * plays there. A society with no videos gets "No videos yet".
 */
public class VideoActivity extends BaseActivity {

    private VideoView videoView;
    /**
     * Shared by reference with LiveVideoAdapter; only the response handler below adds to it.
     */
    private final ArrayList<LiveVideo> liveVideos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        videoView = findViewById(R.id.videoView);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        LiveVideoAdapter adapter = new LiveVideoAdapter(this, liveVideos);
        recyclerView.setAdapter(adapter);
        TextView noVideos = findViewById(R.id.novideos);

        JSONObject request = new JSONObject();
        try {
            request.put("mod", "VIDEO_LIST");
            request.put("data_arr", new JSONObject().put("society_id", GlobalMethods.getFromSharedPreferences(this, "societyid")));
        } catch (JSONException e) {
            // put fails only on values JSON can't hold, so this is turned into an unchecked error
            // rather than handled.
            throw new IllegalStateException(e);
        }
        Volley.newRequestQueue(this).add(CustomVolleyPostRequest.createCustomVolleyPostRequest(this, getString(R.string.videos_loading),
                "https://backend.example/sapi/v3/master-list", request, response -> {
                    JSONObject data = response.optJSONObject("data");
                    // A response without "data", or without its "success" array, adds nothing: the
                    // loop is skipped and the empty-list message shows.
                    JSONArray videos = data == null ? null : data.optJSONArray("success");
                    for (int i = 0; videos != null && i < videos.length(); i++) {
                        JSONObject video = videos.optJSONObject(i);
                        // Missing keys become "" through optString, so a video with no date still
                        // gets a row.
                        liveVideos.add(new LiveVideo(video.optString("title"), video.optString("date"), video.optString("url")));
                    }
                    adapter.notifyDataSetChanged();
                    // The same message covers a failed request, which the error handler shows
                    // without touching the list.
                    noVideos.setVisibility(liveVideos.isEmpty() ? View.VISIBLE : View.GONE);
                }, error -> noVideos.setVisibility(View.VISIBLE)));
    }

    /** Plays the video at url. */
    public void changePlayVideo(String url) {
        // setVideoURI replaces the current source, so picking another row drops the video playing
        // before this one starts.
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }
}
