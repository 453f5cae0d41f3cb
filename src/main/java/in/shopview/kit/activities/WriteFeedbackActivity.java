/*
 * Checks that a rating and a review text are present, then posts them with the store id extra. The
 * customer's id, name and image come from preferences. The reply's message is always shown as a
 * toast, and the screen closes only when the reply's status is 200.
 */
package in.shopview.kit.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import in.shopview.kit.BaseActivity;
import in.shopview.kit.R;
import in.shopview.kit.utilities.Constants;
import in.shopview.kit.utilities.CustomDialog;
import in.shopview.kit.utilities.GlobalMethods;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The customer's review of a store (AboutStoreFragment's "write", extra store_id): a rating, a
 * title and what they have to say, sent as store-review ADD_REVIEW; the store's about page lists
 * it with the others.
 */
public class WriteFeedbackActivity extends BaseActivity {

    private RatingBar rating;
    private EditText title, description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_feedback);
        rating = findViewById(R.id.feedbackRating);
        title = findViewById(R.id.feedbackTitle);
        description = findViewById(R.id.feedbackDescription);
    }

    public void onBackPress(View view) {
        finish();
    }

    public void onSubmitClick(View view) {
        // A rating of 0 means no star was chosen; the title is not checked and may be left empty.
        if (rating.getRating() == 0) {
            GlobalMethods.showToast(this, "Please rate the store");
            return;
        }
        if (description.getText().toString().trim().isEmpty()) {
            GlobalMethods.showToast(this, "Please write your review");
            return;
        }
        try {
            JSONObject data = new JSONObject()
                    .put("store_id", getIntent().getStringExtra("store_id"))
                    .put("customer_id", getCustomerId())
                    .put("customer_name", getCustomerName())
                    .put("profile_image", getCustomerImage())
                    .put("review_title", title.getText().toString().trim())
                    .put("review_description", description.getText().toString().trim())
                    .put("rating", String.valueOf(rating.getRating()))
                    .put("whiteLabel", "Regular");
            CustomDialog dialog = new CustomDialog(this);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Constants.API_DOMAIN_BASE_URL + "store-review",
                    new JSONObject().put("mod", "ADD_REVIEW").put("data_arr", data), response -> {
                dialog.dismiss();
                GlobalMethods.showToast(this, response.optString("status_message"));
                // Any other status keeps the screen and its input, so the customer can try again.
                if (response.optString("status").equals("200")) {
                    finish();
                }
            }, error -> {
                dialog.dismiss();
                GlobalMethods.showToast(this, getString(R.string.network_error));
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return GlobalMethods.getApiHeaders();
                }
            };
            // A 30-second timeout with no retries, so Volley does not post a review twice.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
            Volley.newRequestQueue(this).add(request);
            dialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
