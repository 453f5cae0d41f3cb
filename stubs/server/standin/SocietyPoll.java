/*
 * Stand-in for the backend's society-poll family (/sapi/v3/society-poll), see StandIn. CREATE_POLL
 * adds a society's poll: a question and four answers, none empty. POLL_LIST lists a society's polls,
 * newest first, each with its owner, whether its results are out (closed) and, in poll_result,
 * the share (0-100) of the answers each option got, and in my_answer the index of the option the
 * asking customer chose ("" when none). POLL_ANSWER takes one answer a customer, by the option's
 * text, while the poll is open; the answers are counted per option. POLL_CLOSE (the owner) puts
 * its results out; POLL_DELETE (the owner) removes it.
 */
package standin;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SocietyPoll {

    private SocietyPoll() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        switch (mod) {
            case "CREATE_POLL":
                return create(s, d);
            case "POLL_LIST":
                return list(s, d);
            case "POLL_ANSWER":
                return vote(s, d);
            case "POLL_CLOSE":
            case "POLL_DELETE":
                return close(s, d, mod.equals("POLL_DELETE"));
            default:
                return null;
        }
    }

    private static JSONObject create(StandIn s, JSONObject d) throws JSONException {
        if (s.find("customers", "customer_id", d.optString("customer_id")) == null
                || s.find("societies", "society_id", d.optString("society_id")) == null) {
            return StandIn.fail("404", "No customer " + d.optString("customer_id") + " or no society " + d.optString("society_id") + ".");
        }
        JSONArray options = d.optJSONArray("poll_option");
        boolean full = options != null && options.length() == 4;
        for (int i = 0; full && i < 4; i++) {
            full = !options.optString(i).trim().isEmpty();
        }
        if (d.optString("poll_ques").trim().isEmpty() || !full) {
            return StandIn.fail("400", "A poll needs a question and four answers.");
        }
        JSONObject poll = new JSONObject().put("poll_option", options).put("status", "1").put("answers", new JSONArray());
        for (String k : new String[]{"customer_id", "society_id", "resident_id", "family_id", "poll_ques", "option_type", "poll_timestamp"}) {
            poll.put(k, d.optString(k));
        }
        s.add("polls", "poll_id", poll);
        return StandIn.ok("Poll created", new JSONObject().put("poll_id", poll.getString("poll_id")));
    }

    private static JSONObject list(StandIn s, JSONObject d) throws JSONException {
        List<JSONObject> polls = s.rows("polls", "society_id", d.optString("society_id"));
        polls.sort((a, b) -> Long.compare(b.optLong("poll_timestamp"), a.optLong("poll_timestamp")));
        JSONArray rows = new JSONArray();
        for (JSONObject poll : polls) {
            JSONArray answers = poll.getJSONArray("answers");
            int[] count = new int[poll.getJSONArray("poll_option").length()];
            String mine = "";
            for (int i = 0; i < answers.length(); i++) {
                count[answers.getJSONObject(i).getInt("option")]++;
                if (answers.getJSONObject(i).getString("customer_id").equals(d.optString("customer_id"))) {
                    mine = answers.getJSONObject(i).getString("option");
                }
            }
            JSONArray result = new JSONArray();
            for (int c : count) {
                result.put(String.valueOf(answers.length() == 0 ? 0 : Math.round(100f * c / answers.length())));
            }
            JSONObject row = new JSONObject();
            for (String k : new String[]{"poll_id", "customer_id", "poll_ques", "option_type", "poll_timestamp"}) {
                row.put(k, poll.optString(k));
            }
            rows.put(row.put("poll_option", poll.getJSONArray("poll_option")).put("result_out", poll.getString("status").equals("0") ? "1" : "0")
                    .put("poll_result", result).put("my_answer", mine));
        }
        return StandIn.list(rows, "Polls");
    }

    private static JSONObject vote(StandIn s, JSONObject d) throws JSONException {
        JSONObject poll = s.find("polls", "poll_id", d.optString("poll_id"));
        String me = d.optString("customer_id");
        if (poll == null || me.isEmpty()) {
            return StandIn.fail("404", "No poll " + d.optString("poll_id") + ".");
        }
        if (!poll.getString("status").equals("1")) {
            return StandIn.fail("400", "This poll is closed.");
        }
        JSONArray answers = poll.getJSONArray("answers");
        for (int i = 0; i < answers.length(); i++) {
            if (answers.getJSONObject(i).getString("customer_id").equals(me)) {
                return StandIn.fail("400", "You have answered this poll.");
            }
        }
        String chosen = d.optJSONArray("poll_option") == null ? "" : d.optJSONArray("poll_option").optString(0);
        JSONArray options = poll.getJSONArray("poll_option");
        for (int i = 0; i < options.length(); i++) {
            if (options.getString(i).equals(chosen)) {
                answers.put(new JSONObject().put("customer_id", me).put("resident_id", d.optString("resident_id")).put("option", i));
                return StandIn.ok("Answer saved", new JSONObject().put("poll_id", poll.getString("poll_id")));
            }
        }
        return StandIn.fail("400", "No answer \"" + chosen + "\" in this poll.");
    }

    private static JSONObject close(StandIn s, JSONObject d, boolean delete) throws JSONException {
        JSONObject poll = s.find("polls", "poll_id", d.optString("poll_id"));
        if (poll == null) {
            return StandIn.fail("404", "No poll " + d.optString("poll_id") + ".");
        }
        if (!poll.getString("customer_id").equals(d.optString("customer_id"))) {
            return StandIn.fail("403", "Only the poll's owner can close or delete it.");
        }
        JSONArray polls = s.table("polls");
        for (int i = 0; delete && i < polls.length(); i++) {
            if (polls.getJSONObject(i) == poll) {
                polls.remove(i);
            }
        }
        poll.put("status", "0");
        return StandIn.ok(delete ? "Poll deleted" : "Results are out", new JSONObject().put("poll_id", poll.getString("poll_id")));
    }
}
