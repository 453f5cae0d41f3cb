/*
 * The posts of a society board the residents write on, with their pictures and comments: what
 * society-classified (buy & sell) and society-lost-found (lost & found) share, see those two.
 * A board is named by its key ("classified", "lostfound"): its posts are in the table key + "s"
 * with the fields key_id, key_type, key_text, key_image (URLs) and key_timestamp (epoch ms), and
 * its comments in key + "_comments".
 */
package standin;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PostBoard {

    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());

    private final String key;
    private final List<String> types;
    private final String[] more;

    /** A board of posts of the given types ("Buy", "Sell"), whose posts also show the fields more. */
    PostBoard(String key, List<String> types, String... more) {
        this.key = key;
        this.types = types;
        this.more = more;
    }

    /** Adds a post: its text is needed, its pictures may be none. */
    JSONObject create(StandIn s, JSONObject d) throws JSONException {
        if (s.find("customers", "customer_id", d.optString("customer_id")) == null
                || s.find("societies", "society_id", d.optString("society_id")) == null) {
            return StandIn.fail("404", "No customer " + d.optString("customer_id") + " or no society " + d.optString("society_id") + ".");
        }
        if (!types.contains(d.optString(key + "_type"))) {
            return StandIn.fail("400", "A post is one of " + String.join(", ", types) + ".");
        }
        if (d.optString(key + "_text").trim().isEmpty()) {
            return StandIn.fail("400", "Describe the item to post it.");
        }
        JSONArray images = d.optJSONArray(key + "_image");
        JSONObject post = new JSONObject().put(key + "_image", images == null ? new JSONArray() : images);
        for (String k : new String[]{"society_id", "customer_id", "resident_id", key + "_type", key + "_text", key + "_timestamp"}) {
            post.put(k, d.optString(k));
        }
        for (String k : more) {
            post.put(k, d.optString(k));
        }
        s.add(key + "s", key + "_id", post);
        return StandIn.ok("You shared a post.", new JSONObject().put(key + "_id", post.getString(key + "_id")));
    }

    /** A society's posts, newest first, from the "start"-th on. */
    JSONObject list(StandIn s, JSONObject d) throws JSONException {
        List<JSONObject> posts = s.rows(key + "s", "society_id", d.optString("society_id"));
        posts.sort((a, b) -> Long.compare(b.optLong(key + "_timestamp"), a.optLong(key + "_timestamp")));
        JSONArray rows = new JSONArray();
        for (JSONObject post : posts.subList(Math.min(Math.max(d.optInt("start"), 0), posts.size()), posts.size())) {
            rows.put(shown(s, post, d.optString("customer_id")));
        }
        return StandIn.list(rows, "Posts");
    }

    /** One post of the society, with its comments, oldest first, in comment_list. */
    JSONObject detail(StandIn s, JSONObject d) throws JSONException {
        JSONObject post = post(s, d);
        if (post == null) {
            return StandIn.fail("404", "No post " + d.optString(key + "_id") + ".");
        }
        List<JSONObject> comments = new ArrayList<>(s.rows(key + "_comments", key + "_id", post.getString(key + "_id")));
        comments.sort((a, b) -> Long.compare(a.optLong("comment_timestamp"), b.optLong("comment_timestamp")));
        JSONArray list = new JSONArray();
        for (JSONObject c : comments) {
            JSONObject author = s.find("customers", "customer_id", c.optString("customer_id"));
            list.put(new JSONObject().put("comment_id", c.getString("comment_id")).put("customer_id", c.optString("customer_id"))
                    .put("comment_by_name", author == null ? "" : author.optString("name"))
                    .put("profile_image", author == null ? "" : author.optString("profile_image"))
                    .put("comment_text", c.optString("comment_text"))
                    .put("date_added", SHOWN.format(Instant.ofEpochMilli(c.optLong("comment_timestamp")))));
        }
        return StandIn.ok("Post", shown(s, post, d.optString("customer_id")).put("comment_list", list));
    }

    JSONObject comment(StandIn s, JSONObject d) throws JSONException {
        JSONObject post = post(s, d);
        if (post == null || s.find("customers", "customer_id", d.optString("customer_id")) == null) {
            return StandIn.fail("404", "No post " + d.optString(key + "_id") + " or no customer " + d.optString("customer_id") + ".");
        }
        if (d.optString("comment_text").trim().isEmpty()) {
            return StandIn.fail("400", "Write a comment first.");
        }
        JSONObject comment = new JSONObject();
        for (String k : new String[]{key + "_id", "customer_id", "resident_id", "comment_text", "comment_timestamp"}) {
            comment.put(k, d.optString(k));
        }
        s.add(key + "_comments", "comment_id", comment);
        return StandIn.ok("Comment added", new JSONObject().put("comment_id", comment.getString("comment_id")));
    }

    /** Takes a post and its comments away: only the customer who posted it may. */
    JSONObject delete(StandIn s, JSONObject d) throws JSONException {
        JSONObject post = post(s, d);
        if (post == null) {
            return StandIn.fail("404", "No post " + d.optString(key + "_id") + ".");
        }
        if (!post.optString("customer_id").equals(d.optString("customer_id"))) {
            return StandIn.fail("403", "Only the one who posted it can remove it.");
        }
        remove(s.table(key + "s"), key + "_id", post.getString(key + "_id"));
        remove(s.table(key + "_comments"), key + "_id", post.getString(key + "_id"));
        return StandIn.ok("Removed", new JSONObject().put(key + "_id", post.getString(key + "_id")));
    }

    private JSONObject post(StandIn s, JSONObject d) throws JSONException {
        JSONObject post = s.find(key + "s", key + "_id", d.optString(key + "_id"));
        return post == null || !post.optString("society_id").equals(d.optString("society_id")) ? null : post;
    }

    /** A post as the app lists it, as the customer who asks sees it. */
    private JSONObject shown(StandIn s, JSONObject post, String me) throws JSONException {
        JSONObject author = s.find("customers", "customer_id", post.optString("customer_id"));
        JSONObject row = new JSONObject().put(key + "_image", post.getJSONArray(key + "_image"));
        for (String k : new String[]{key + "_id", "customer_id", key + "_type", key + "_text", key + "_timestamp"}) {
            row.put(k, post.optString(k));
        }
        for (String k : more) {
            row.put(k, post.optString(k));
        }
        return row.put("customer_name", author == null ? "" : author.optString("name"))
                .put("profile_image", author == null ? "" : author.optString("profile_image"))
                .put("date_added", SHOWN.format(Instant.ofEpochMilli(post.optLong(key + "_timestamp"))))
                .put("comment_count", String.valueOf(s.rows(key + "_comments", key + "_id", post.getString(key + "_id")).size()))
                .put("is_your_post", !me.isEmpty() && me.equals(post.optString("customer_id")) ? "yes" : "no");
    }

    private static void remove(JSONArray table, String idKey, String id) throws JSONException {
        for (int i = table.length() - 1; i >= 0; i--) {
            if (table.getJSONObject(i).optString(idKey).equals(id)) {
                table.remove(i);
            }
        }
    }
}
