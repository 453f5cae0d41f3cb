/*
 * Stand-in for the backend's society-notice family (/sapi/v3/society-notice), see StandIn: the
 * notice board. CREATE_NOTICE adds a notice (text, an attachment's URL, or both; comment_flag "1"
 * lets residents comment) to a society's board; NOTICE_LIST lists a society's notices, newest
 * first, each with its author, its like, dislike and comment counts and whether the asking customer
 * liked or disliked it. NOTICE_LIKED and NOTICE_UNLIKED set (notice_action "1") or take back ("0")
 * the customer's like or dislike. NOTICE_DETAIL gives a notice with its comment_list, oldest
 * first, and NOTICE_COMMENT adds a comment to a notice that allows them.
 */
package standin;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SocietyNotice {

    private SocietyNotice() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        switch (mod) {
            case "CREATE_NOTICE":
                return create(s, d);
            case "NOTICE_LIST":
                return list(s, d);
            case "NOTICE_LIKED":
                return mark(s, d, "likes", "Liked", "Like taken back");
            case "NOTICE_UNLIKED":
                return mark(s, d, "unlikes", "Disliked", "Dislike taken back");
            case "NOTICE_DETAIL":
                return detail(s, d);
            case "NOTICE_COMMENT":
                return comment(s, d);
            default:
                return null;
        }
    }

    private static JSONObject create(StandIn s, JSONObject d) throws JSONException {
        if (s.find("customers", "customer_id", d.optString("customer_id")) == null
                || s.find("societies", "society_id", d.optString("society_id")) == null) {
            return StandIn.fail("404", "No customer " + d.optString("customer_id") + " or no society " + d.optString("society_id") + ".");
        }
        if (d.optString("notice_text").trim().isEmpty() && d.optString("notice_image").isEmpty()) {
            return StandIn.fail("400", "Write a notice or attach a file to share.");
        }
        JSONObject notice = new JSONObject().put("likes", new JSONArray()).put("unlikes", new JSONArray());
        for (String k : new String[]{"customer_id", "society_id", "resident_id", "notice_text", "notice_image", "comment_flag", "notice_timestamp"}) {
            notice.put(k, d.optString(k));
        }
        s.add("notices", "notice_id", notice);
        return StandIn.ok("Notice shared", new JSONObject().put("feed_id", notice.getString("notice_id")));
    }

    /** A notice as the board reads it, for the asking customer me. */
    private static JSONObject row(StandIn s, JSONObject notice, String me) throws JSONException {
        JSONObject author = s.find("customers", "customer_id", notice.optString("customer_id"));
        JSONObject row = new JSONObject();
        for (String k : new String[]{"notice_id", "customer_id", "notice_text", "notice_image", "comment_flag", "notice_timestamp"}) {
            row.put(k, notice.optString(k));
        }
        return row.put("customer_name", author == null ? "" : author.optString("name"))
                .put("profile_image", author == null ? "" : author.optString("profile_image"))
                .put("like_count", String.valueOf(notice.getJSONArray("likes").length()))
                .put("unlike_count", String.valueOf(notice.getJSONArray("unlikes").length()))
                .put("comment_count", String.valueOf(s.rows("notice_comments", "notice_id", notice.optString("notice_id")).size()))
                .put("my_like", has(notice.getJSONArray("likes"), me) ? "1" : "0")
                .put("my_unlike", has(notice.getJSONArray("unlikes"), me) ? "1" : "0");
    }

    private static JSONObject list(StandIn s, JSONObject d) throws JSONException {
        List<JSONObject> notices = s.rows("notices", "society_id", d.optString("society_id"));
        notices.sort((a, b) -> Long.compare(b.optLong("notice_timestamp"), a.optLong("notice_timestamp")));
        JSONArray rows = new JSONArray();
        for (JSONObject notice : notices) {
            rows.put(row(s, notice, d.optString("customer_id")));
        }
        return StandIn.list(rows, "Notices");
    }

    /** Adds the customer to (notice_action "1") or takes them off ("0") a notice's likes or dislikes. */
    private static JSONObject mark(StandIn s, JSONObject d, String list, String done, String undone) throws JSONException {
        JSONObject notice = s.find("notices", "notice_id", d.optString("notice_id"));
        String me = d.optString("customer_id");
        if (notice == null || me.isEmpty()) {
            return StandIn.fail("404", "No notice " + d.optString("notice_id") + ".");
        }
        JSONArray kept = new JSONArray();
        for (int i = 0; i < notice.getJSONArray(list).length(); i++) {
            if (!notice.getJSONArray(list).getString(i).equals(me)) {
                kept.put(notice.getJSONArray(list).getString(i));
            }
        }
        boolean on = d.optString("notice_action").equals("1");
        notice.put(list, on ? kept.put(me) : kept);
        return StandIn.ok(on ? done : undone, new JSONObject().put("notice_id", notice.getString("notice_id")).put("count", String.valueOf(kept.length())));
    }

    private static JSONObject detail(StandIn s, JSONObject d) throws JSONException {
        JSONObject notice = s.find("notices", "notice_id", d.optString("notice_id"));
        if (notice == null) {
            return StandIn.fail("404", "No notice " + d.optString("notice_id") + ".");
        }
        List<JSONObject> comments = s.rows("notice_comments", "notice_id", notice.getString("notice_id"));
        comments.sort((a, b) -> Long.compare(a.optLong("comment_timestamp"), b.optLong("comment_timestamp")));
        JSONArray list = new JSONArray();
        for (JSONObject c : comments) {
            JSONObject author = s.find("customers", "customer_id", c.optString("customer_id"));
            list.put(new JSONObject().put("notice_id", c.optString("notice_id")).put("comment_id", c.optString("comment_id"))
                    .put("comment_by", c.optString("customer_id")).put("comment_image", c.optString("comment_image"))
                    .put("comment_by_name", author == null ? "" : author.optString("name"))
                    .put("profile_image", author == null ? "" : author.optString("profile_image"))
                    .put("comment_text", c.optString("comment_text")).put("comment_timestamp", c.optString("comment_timestamp")));
        }
        return StandIn.ok("Notice", row(s, notice, d.optString("customer_id")).put("comment_list", list));
    }

    private static JSONObject comment(StandIn s, JSONObject d) throws JSONException {
        JSONObject notice = s.find("notices", "notice_id", d.optString("notice_id"));
        if (notice == null || s.find("customers", "customer_id", d.optString("customer_id")) == null) {
            return StandIn.fail("404", "No notice " + d.optString("notice_id") + " or no customer " + d.optString("customer_id") + ".");
        }
        if (!notice.optString("comment_flag").equals("1")) {
            return StandIn.fail("400", "This notice takes no comments.");
        }
        if (d.optString("comment_text").trim().isEmpty()) {
            return StandIn.fail("400", "Write a comment first.");
        }
        JSONObject comment = new JSONObject();
        for (String k : new String[]{"notice_id", "customer_id", "resident_id", "comment_text", "comment_image", "comment_timestamp"}) {
            comment.put(k, d.optString(k));
        }
        s.add("notice_comments", "comment_id", comment);
        return StandIn.ok("Comment added", new JSONObject().put("comment_id", comment.getString("comment_id")));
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
