/*
 * Stand-in for the backend's society-utility family (/sapi/v3/society-utility), see StandIn.
 * Residents keep a society's utility contacts (plumbers, electricians...) in the table "utilities":
 * UTILITY_CONTACT_TYPE lists the types a society has set ("utility_types"); UTILITY_LIST lists its
 * contacts, of one contact_type when one is given, and those whose name or number holds searchKey;
 * CREATE_UTILITY adds one, which needs a name, a number and a type. UTILITY_LIKED, UTILITY_UNLIKED
 * and UTILITY_WRONG set ("utliliy_action" "1") or take back ("0") a customer's like, dislike or
 * wrong-number flag on a contact: each is kept as the set of customer ids that gave it, so a
 * customer counts once; the list answers the counts and the ids joined by commas.
 */
package standin;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SocietyUtility {

    /** Each flag's mod, and the set of customer ids it is kept in. */
    private static final Map<String, String> FLAGS = Map.of(
            "UTILITY_LIKED", "liked", "UTILITY_UNLIKED", "unliked", "UTILITY_WRONG", "wrong");

    private SocietyUtility() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        String societyId = d.optString("society_id");
        switch (mod) {
            case "UTILITY_CONTACT_TYPE": {
                JSONArray types = new JSONArray();
                for (JSONObject t : s.rows("utility_types", "society_id", societyId)) {
                    types.put(new JSONObject().put("id", t.getString("id")).put("name", t.getString("name")));
                }
                return StandIn.list(types, "Utility types");
            }
            case "UTILITY_LIST": {
                String type = d.optString("contact_type");
                String search = d.optString("searchKey").toLowerCase();
                JSONArray rows = new JSONArray();
                for (JSONObject u : s.rows("utilities", "society_id", societyId)) {
                    boolean ofType = type.isEmpty() || u.optString("contact_type").equalsIgnoreCase(type);
                    boolean found = (u.optString("contact_name") + " " + u.optString("contact_number")).toLowerCase().contains(search);
                    if (ofType && found) {
                        rows.put(shown(u));
                    }
                }
                int start = Math.max(0, d.optInt("start", 0));
                int limit = d.optInt("limit", 0);
                JSONArray page = new JSONArray();
                for (int i = start; i < rows.length() && (limit <= 0 || i < start + limit); i++) {
                    page.put(rows.get(i));
                }
                return StandIn.list(page, "Utility contacts");
            }
            case "CREATE_UTILITY": {
                if (s.find("societies", "society_id", societyId) == null) {
                    return StandIn.fail("404", "No society " + societyId + ".");
                }
                if (d.optString("contact_type").trim().isEmpty()) {
                    return StandIn.fail("400", "Select the contact's type.");
                }
                if (d.optString("contact_name").trim().isEmpty() || d.optString("contact_number").trim().isEmpty()) {
                    return StandIn.fail("400", "Give the contact's name and number.");
                }
                JSONObject u = new JSONObject().put("society_id", societyId).put("customer_id", d.optString("customer_id"))
                        .put("contact_type", d.getString("contact_type").trim())
                        .put("contact_name", d.getString("contact_name").trim())
                        .put("contact_number", d.getString("contact_number").trim())
                        .put("liked", new JSONArray()).put("unliked", new JSONArray()).put("wrong", new JSONArray());
                s.add("utilities", "utility_id", u);
                return StandIn.ok(u.getString("contact_name") + " added.", shown(u));
            }
            case "UTILITY_LIKED":
            case "UTILITY_UNLIKED":
            case "UTILITY_WRONG": {
                JSONObject u = s.find("utilities", "utility_id", d.optString("utility_id"));
                if (u == null || !u.optString("society_id").equals(societyId)) {
                    return StandIn.fail("404", "No utility contact " + d.optString("utility_id") + " in society " + societyId + ".");
                }
                String customer = d.optString("customer_id");
                if (customer.isEmpty()) {
                    return StandIn.fail("400", "Give the customer.");
                }
                JSONArray had = u.getJSONArray(FLAGS.get(mod));
                JSONArray now = new JSONArray();
                for (int i = 0; i < had.length(); i++) {
                    if (!had.getString(i).equals(customer)) {
                        now.put(had.getString(i));
                    }
                }
                if (d.optString("utliliy_action").equals("1")) {
                    now.put(customer);
                }
                u.put(FLAGS.get(mod), now);
                return StandIn.ok("Saved.", shown(u));
            }
            default:
                return null;
        }
    }

    /** A contact as the list shows it: its counts, and who gave each flag, ids joined by commas. */
    private static JSONObject shown(JSONObject u) throws JSONException {
        return new JSONObject().put("utility_id", u.getString("utility_id")).put("contact_type", u.getString("contact_type"))
                .put("contact_name", u.getString("contact_name")).put("contact_number", u.getString("contact_number"))
                .put("like_count", String.valueOf(u.getJSONArray("liked").length()))
                .put("unlike_count", String.valueOf(u.getJSONArray("unliked").length()))
                .put("wrong_count", String.valueOf(u.getJSONArray("wrong").length()))
                .put("utility_liked", u.getJSONArray("liked").join(",").replace("\"", ""))
                .put("utility_unliked", u.getJSONArray("unliked").join(",").replace("\"", ""))
                .put("utility_wrong", u.getJSONArray("wrong").join(",").replace("\"", ""));
    }
}
