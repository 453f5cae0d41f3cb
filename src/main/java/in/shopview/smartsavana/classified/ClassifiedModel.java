package in.shopview.smartsavana.classified;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One row of the buy & sell feed: a post as CLASSIFIED_LIST answers it, or, made with no row, the
 * card at the top that starts a new post (isLostfound() false).
 */
public class ClassifiedModel {

    private final boolean lostfound;
    private final JSONObject row;

    /**
     * The new-post card. Its row is empty, so every getter returns "" or its given fallback
     * instead of failing.
     */
    public ClassifiedModel() {
        this.lostfound = false;
        this.row = new JSONObject();
    }

    public ClassifiedModel(JSONObject row) {
        // Keeps the given row itself, so the getters read it as it stands.
        this.lostfound = true;
        this.row = row;
    }

    public boolean isLostfound() {
        return lostfound;
    }

    public String getPostid() {
        return row.optString("classified_id");
    }

    public String getPostdescription() {
        return row.optString("classified_text");
    }

    public String getPostusername() {
        return row.optString("customer_name");
    }

    public String getPostdate() {
        return row.optString("date_added");
    }

    /** "Buy" or "Sell". */
    public String getPosttype() {
        return row.optString("classified_type");
    }

    public String getPostprofileimage() {
        return row.optString("profile_image");
    }

    /**
     * A count as text, "0" rather than "" for a row without one.
     */
    public String getCommentcount() {
        return row.optString("comment_count", "0");
    }

    /** The post's image URLs. */
    public JSONArray getPostimagesarry() {
        // Never null: a row without an image array gives an empty one, so callers can take
        // length() at once.
        JSONArray images = row.optJSONArray("classified_image");
        return images == null ? new JSONArray() : images;
    }

    /** "yes" when the customer who asked for the list wrote the post. */
    public String getIsyourpost() {
        // A row lacking the field counts as someone else's post.
        return row.optString("is_your_post", "no");
    }
}
