/*
 * Stand-in for the backend's store-review family, see StandIn. REVIEW_LIST pages a store's
 * reviews of an approval status (table "store_reviews"), RATING_LIST gives how many rated it and
 * their average, ADD_REVIEW keeps a customer's review (approved: it lists at once).
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StoreReview {

    private StoreReview() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        List<JSONObject> reviews = s.rows("store_reviews", "store_id", d.optString("store_id"));
        switch (mod) {
            case "REVIEW_LIST": {
                List<JSONObject> shown = new ArrayList<>();
                for (JSONObject r : reviews) {
                    if (r.optString("approval_status").equals(d.optString("approval_status", "1"))) {
                        shown.add(0, r);
                    }
                }
                int start = d.optInt("start", 0);
                JSONArray page = new JSONArray();
                for (int i = start; i < shown.size() && i < start + d.optInt("limit", 10); i++) {
                    page.put(shown.get(i));
                }
                return StandIn.list(page, "success");
            }
            case "RATING_LIST": {
                double sum = 0;
                for (JSONObject r : reviews) {
                    sum += Double.parseDouble(r.optString("rating", "0"));
                }
                return StandIn.ok("success", new JSONObject().put("user_count", reviews.size())
                        .put("avg_rating", reviews.isEmpty() ? 0 : Math.round(sum / reviews.size() * 10) / 10.0));
            }
            case "ADD_REVIEW": {
                if (Storefront.store(s, d.optString("store_id")) == null) {
                    return StandIn.fail("404", "No store " + d.optString("store_id") + ".");
                }
                double rating = Double.parseDouble(d.optString("rating", "0"));
                if (rating < 1 || rating > 5 || d.optString("review_description").trim().isEmpty()) {
                    return StandIn.fail("406", "A review needs a rating of 1 to 5 and some words.");
                }
                s.add("store_reviews", "review_id", new JSONObject().put("store_id", d.optString("store_id"))
                        .put("customer_id", d.optString("customer_id")).put("customer_name", d.optString("customer_name"))
                        .put("profile_image", d.optString("profile_image")).put("review_title", d.optString("review_title"))
                        .put("review_description", d.optString("review_description")).put("rating", d.optString("rating"))
                        .put("date_added", new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date()))
                        .put("approval_status", "1").put("approval_status_name", "Approved"));
                return StandIn.ok("Thanks for your review!", new JSONObject());
            }
            default:
                return null;
        }
    }
}
