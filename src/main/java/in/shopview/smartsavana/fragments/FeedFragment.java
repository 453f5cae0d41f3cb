/*
 * Lists the society feed from the society-feed endpoint in a RecyclerView. onCreateView builds the
 * adapter over feedItems with the current customer id. onResume calls loadFeed with "0", which,
 * after a "200" answer, empties feedItems, puts the compose row first and appends each post not
 * already listed; any other start value only appends. Each callback first checks that the fragment
 * still has an activity, since the answer can arrive after it is detached.
 */
package in.shopview.smartsavana.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.adapters.NewsFeedAdapter;
import in.shopview.smartsavana.models.FeedItem;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The society feed: a compose row (the user's picture, a text field and an attach button, which
 * open CreatePostActivity), then the society's posts, newest first, from FEED_LIST. It loads again
 * whenever it is shown, so a post just shared, a like or a comment count shows.
 */
public class FeedFragment extends Fragment {

    /**
     * newsFeedAdapter reads this same list. After a fresh load, index 0 is the compose row and the
     * posts follow in answer order.
     */
    private final List<FeedItem> feedItems = new ArrayList<>();
    private NewsFeedAdapter newsFeedAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerViewFeed);
        newsFeedAdapter = new NewsFeedAdapter(getActivity(), feedItems, GlobalMethods.getCustomerField(getActivity(), User.CUSTOMER_ID));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(newsFeedAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFeed("0");
    }

    /**
     * Asks for the society's posts from the start-th on; "0" lists the feed afresh. A feed that is
     * not on screen (made only to be told to load) has nothing to load into, and does nothing.
     */
    public void loadFeed(final String start) {
        // newsFeedAdapter is set only in onCreateView, and getActivity is null once the fragment
        // is detached. Either case leaves no list to fill and no context for reading preferences.
        if (getActivity() == null || newsFeedAdapter == null) {
            return;
        }
        JSONObject request = new JSONObject();
        try {
            request.put("mod", "FEED_LIST");
            request.put("data_arr", new JSONObject()
                    .put("customer_id", GlobalMethods.getCustomerField(getActivity(), User.CUSTOMER_ID))
                    .put("society_id", GlobalMethods.getFromSharedPreferences(getActivity(), "societyid"))
                    .put("resident_id", GlobalMethods.getFromSharedPreferences(getActivity(), "residentId"))
                    .put("start", start));
        } catch (JSONException e) {
            return;
        }
        Volley.newRequestQueue(getActivity()).add(new CustomVolleyPostRequest(Request.Method.POST,
                "https://api.feedhub.example/sapi/v3/society-feed", request, response -> {
            // The answer can arrive after the fragment has left its activity. Without this check,
            // the Toast and the preference read in composeRow would have no context.
            if (getActivity() == null) {
                return;
            }
            if (!response.optString("status").equals("200")) {
                Toast.makeText(getActivity(), response.optString("status_message"), Toast.LENGTH_SHORT).show();
                return;
            }
            // Only "0" clears, so a later page appends to what is shown while a fresh load starts
            // again from the compose row. The clear waits for a good answer, so a failed reload
            // keeps the old list.
            if (start.equals("0")) {
                feedItems.clear();
                feedItems.add(composeRow());
            }
            JSONArray posts = response.optJSONObject("data").optJSONArray("success"); // "Record Not Found" when none
            // posts is null when success is not an array, and the check in the loop condition then
            // skips the loop. On a fresh load the list is left holding only the compose row.
            for (int i = 0; posts != null && i < posts.length(); i++) {
                FeedItem item = post(posts.optJSONObject(i));
                // contains goes by FeedItem's equals, so a post already in the list is not added a
                // second time.
                if (!feedItems.contains(item)) {
                    feedItems.add(item);
                }
            }
            newsFeedAdapter.notifyDataSetChanged();
        }, error -> {
            if (getActivity() != null) {
                Dialogs.showNoConnectionDialog(getActivity());
            }
        }));
    }

    /**
     * is_feed false marks the compose row. It carries no post id and no image, only the signed-in
     * user's profile picture.
     */
    private FeedItem composeRow() {
        FeedItem compose = new FeedItem();
        compose.setIs_feed(false);
        compose.setFeed_id("");
        compose.setFeed_image("");
        compose.setProfile_image(GlobalMethods.getCustomerField(getActivity(), User.PROFILE_IMAGE));
        return compose;
    }

    /**
     * Each field is copied as text, or "" when it is absent. my_like and is_reported become true
     * only for the exact text "1", so "0", "" or a missing field all give false.
     */
    private static FeedItem post(JSONObject row) {
        FeedItem item = new FeedItem();
        item.setIs_feed(true);
        item.setFeed_id(row.optString("feed_id"));
        item.setCustomer_id(row.optString("customer_id"));
        item.setCustomer_name(row.optString("customer_name"));
        item.setProfile_image(row.optString("profile_image"));
        item.setFeed_text(row.optString("feed_text"));
        item.setFeed_image(row.optString("feed_image"));
        item.setFeed_timestamp(row.optString("feed_timestamp"));
        item.setFeed_resident_address(row.optString("feed_resident_address"));
        item.setLike_count(row.optString("like_count"));
        item.setComment_count(row.optString("comment_count"));
        item.setFeed_reportcount(row.optString("feed_reportcount"));
        item.setMy_like(row.optString("my_like").equals("1"));
        item.setIs_reported(row.optString("is_reported").equals("1"));
        return item;
    }
}
