/*
 * Shows the lost & found posts of the stored society in a RecyclerView. onCreate builds the list
 * and its adapter once, over lostFoundModels. Each onResume empties that list, puts the compose
 * card back as its first row and sends one LOSTFOUND_LIST request; the answer's rows are appended
 * after the card. The single RequestQueue lives as long as the activity and is stopped in
 * onDestroy.
 */
package in.shopview.smartsavana.loastandfound;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.BaseActivity;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The society's lost & found feed, titled by the "title" extra: a card that starts a new post, then
 * the posts, newest first. It loads again each time it comes back to the front, so a post written
 * or commented on elsewhere shows.
 */
public class LostFoundListScreen extends BaseActivity {

    /**
     * The adapter reads this same list. After each onResume, row 0 is the compose card and the
     * posts follow in answer order.
     */
    public ArrayList<LostFoundModel> lostFoundModels = new ArrayList<>();
    public LostFoundAdapter adapter;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_feed);
        requestQueue = Volley.newRequestQueue(this);
        setTitle(getIntent().getStringExtra("title"));
        RecyclerView list = findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LostFoundAdapter(this, lostFoundModels);
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Emptying the list first keeps posts from piling up each time the screen returns. The
        // adapter is told at once, so it never keeps positions for rows just removed.
        lostFoundModels.clear();
        adapter.notifyDataSetChanged();
        // The card goes in before the request is sent, so it stays above every post the answer
        // appends.
        addone();
        getlosfdataapi("");
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue means no answer is delivered to this screen after it is gone.
        requestQueue.stop();
        super.onDestroy();
    }

    /** The card that starts a new post, at the top. */
    public void addone() {
        lostFoundModels.add(new LostFoundModel());
        adapter.notifyDataSetChanged();
    }

    /** Lists the society's posts from the start-th on ("" for the first). */
    public void getlosfdataapi(String start) {
        JSONObject body = new JSONObject();
        try {
            body.put("mod", "LOSTFOUND_LIST").put("data_arr", new JSONObject()
                    .put("society_id", GlobalMethods.getFromSharedPreferences(this, "societyid"))
                    .put("customer_id", GlobalMethods.getCustomerField(this, User.CUSTOMER_ID))
                    .put("start", start));
        } catch (JSONException e) {
            return;
        }
        requestQueue.add(new CustomVolleyPostRequest(Request.Method.POST,
                "https://backend.example/sapi/v3/society-lost-found", body, response -> {
            // A missing data object leaves rows null, and so does a success value that is not an
            // array. A "200" answer then adds nothing, and only the compose card shows.
            JSONObject data = response.optJSONObject("data");
            JSONArray rows = data == null ? null : data.optJSONArray("success");
            if (!response.optString("status").equals("200")) {
                Toast.makeText(this, response.optString("status_message"), Toast.LENGTH_SHORT).show();
            } else if (rows != null) {
                for (int i = 0; i < rows.length(); i++) {
                    lostFoundModels.add(new LostFoundModel(rows.optJSONObject(i)));
                }
                adapter.notifyDataSetChanged();
            }
        }, error -> Dialogs.showNoConnectionDialog(this)));
    }
}
