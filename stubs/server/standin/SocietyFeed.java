/*
 * Stand-in for the backend's society-feed family (/sapi/v3/society-feed), see StandIn.
 * CREATE_FEED adds a post (text, a picture's URL, or both) to a society's feed; FEED_LIST lists a
 * society's posts, newest first, from the "start"-th on, each with its author, its like, comment
 * and report counts and whether the asking customer liked or reported it. FEED_LIKED and
 * FEED_REPORT set (feed_action "1") or take back ("0") the customer's like or report of a post.
 * FEED_COMMENT adds a comment to a post, FEED_COMMENT_LIST lists a post's comments, oldest first,
 * and FEED_COMMENT_LIKED sets or takes back the customer's like of a comment.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SocietyFeed {

    private SocietyFeed() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        switch (mod) {
            case "CREATE_FEED":
                return create(s, d);
            case "FEED_LIST":
                return list(s, d);
            case "FEED_LIKED":
                return mark(s, d, "feeds", "feed_id", "likes", "Liked", "Like taken back");
            case "FEED_REPORT":
                return mark(s, d, "feeds", "feed_id", "reports", "Reported", "Report taken back");
            case "FEED_COMMENT":
                return comment(s, d);
            case "FEED_COMMENT_LIST":
                return comments(s, d);
            case "FEED_COMMENT_LIKED":
                return mark(s, d, "feed_comments", "comment_id", "likes", "Liked", "Like taken back");
            default:
                return null;
        }
    }

    private static JSONObject create(StandIn s, JSONObject d) throws JSONException {
        if (s.find("customers", "customer_id", d.optString("customer_id")) == null
                || s.find("societies", "society_id", d.optString("society_id")) == null) {
            return StandIn.fail("404", "No customer " + d.optString("customer_id") + " or no society " + d.optString("society_id") + ".");
        }
        if (d.optString("feed_text").trim().isEmpty() && d.optString("feed_image").isEmpty()) {
            return StandIn.fail("400", "Write something or attach a picture to share.");
        }
        JSONObject post = new JSONObject().put("likes", new JSONArray()).put("reports", new JSONArray());
        for (String k : new String[]{"customer_id", "society_id", "resident_id", "family_id", "feed_text", "feed_image", "feed_timestamp"}) {
            post.put(k, d.optString(k));
        }
        s.add("feeds", "feed_id", post);
        return StandIn.ok("You shared a post.", new JSONObject().put("feed_id", post.getString("feed_id")));
    }

    private static JSONObject list(StandIn s, JSONObject d) throws JSONException {
        String me = d.optString("customer_id");
        List<JSONObject> posts = s.rows("feeds", "society_id", d.optString("society_id"));
        posts.sort((a, b) -> Long.compare(b.optLong("feed_timestamp"), a.optLong("feed_timestamp")));
        JSONArray rows = new JSONArray();
        for (JSONObject post : posts.subList(Math.min(Math.max(d.optInt("start"), 0), posts.size()), posts.size())) {
            JSONObject author = s.find("customers", "customer_id", post.optString("customer_id"));
            JSONObject resident = s.find("residents", "resident_id", post.optString("resident_id"));
            JSONObject row = new JSONObject();
            for (String k : new String[]{"feed_id", "customer_id", "feed_text", "feed_image", "feed_timestamp"}) {
                row.put(k, post.optString(k));
            }
            rows.put(row.put("customer_name", author == null ? "" : author.optString("name"))
                    .put("profile_image", author == null ? "" : author.optString("profile_image"))
                    .put("feed_resident_address", resident == null ? "" : resident.optString("resident_tower") + " " + resident.optString("flat_no"))
                    .put("like_count", String.valueOf(post.getJSONArray("likes").length()))
                    .put("comment_count", String.valueOf(s.rows("feed_comments", "feed_id", post.optString("feed_id")).size()))
                    .put("feed_reportcount", String.valueOf(post.getJSONArray("reports").length()))
                    .put("my_like", has(post.getJSONArray("likes"), me) ? "1" : "0")
                    .put("is_reported", has(post.getJSONArray("reports"), me) ? "1" : "0"));
        }
        return StandIn.list(rows, "Feed");
    }

    /** Adds the customer to (feed_action "1") or takes them off ("0") a record's list of likes or reports. */
    private static JSONObject mark(StandIn s, JSONObject d, String table, String idKey, String list,
                                   String done, String undone) throws JSONException {
        JSONObject record = s.find(table, idKey, d.optString(idKey));
        String me = d.optString("customer_id");
        if (record == null || me.isEmpty()) {
            return StandIn.fail("404", "No " + idKey.replace('_', ' ') + " " + d.optString(idKey) + ".");
        }
        JSONArray marks = record.getJSONArray(list);
        JSONArray kept = new JSONArray();
        for (int i = 0; i < marks.length(); i++) {
            if (!marks.getString(i).equals(me)) {
                kept.put(marks.getString(i));
            }
        }
        boolean on = d.optString("feed_action").equals("1");
        if (on) {
            kept.put(me);
        }
        record.put(list, kept);
        return StandIn.ok(on ? done : undone, new JSONObject().put(idKey, record.getString(idKey)).put("count", String.valueOf(kept.length())));
    }

    private static JSONObject comment(StandIn s, JSONObject d) throws JSONException {
        if (s.find("feeds", "feed_id", d.optString("feed_id")) == null
                || s.find("customers", "customer_id", d.optString("customer_id")) == null) {
            return StandIn.fail("404", "No post " + d.optString("feed_id") + " or no customer " + d.optString("customer_id") + ".");
        }
        if (d.optString("comment_text").trim().isEmpty() && d.optString("comment_image").isEmpty()) {
            return StandIn.fail("400", "Write a comment first.");
        }
        JSONObject comment = new JSONObject().put("likes", new JSONArray());
        for (String k : new String[]{"feed_id", "customer_id", "comment_text", "comment_image", "comment_timestamp"}) {
            comment.put(k, d.optString(k));
        }
        s.add("feed_comments", "comment_id", comment);
        return StandIn.ok("Comment added", new JSONObject().put("comment_id", comment.getString("comment_id")));
    }

    private static JSONObject comments(StandIn s, JSONObject d) throws JSONException {
        String me = d.optString("customer_id");
        List<JSONObject> comments = new ArrayList<>(s.rows("feed_comments", "feed_id", d.optString("feed_id")));
        comments.sort((a, b) -> Long.compare(a.optLong("comment_timestamp"), b.optLong("comment_timestamp")));
        JSONArray rows = new JSONArray();
        for (JSONObject c : comments) {
            JSONObject author = s.find("customers", "customer_id", c.optString("customer_id"));
            rows.put(new JSONObject().put("feed_id", c.optString("feed_id")).put("comment_id", c.optString("comment_id"))
                    .put("comment_by", c.optString("customer_id"))
                    .put("comment_by_name", author == null ? "" : author.optString("name"))
                    .put("profile_image", author == null ? "" : author.optString("profile_image"))
                    .put("comment_text", c.optString("comment_text")).put("comment_image", c.optString("comment_image"))
                    .put("comment_timestamp", c.optString("comment_timestamp"))
                    .put("like_count", String.valueOf(c.getJSONArray("likes").length()))
                    .put("my_like", has(c.getJSONArray("likes"), me) ? "1" : "0"));
        }
        return StandIn.list(rows, "Comments");
    }

    private static boolean has(JSONArray ids, String id) throws JSONException {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getString(i).equals(id)) {
                return true;
            }
        }
        return false;
    }
}
