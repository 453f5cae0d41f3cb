/*
 * Stand-in for the backend's resident-family family (/sapi/v3/resident-family), see StandIn.
 * FAMILY_LIST lists a resident's family members (table "family"), each with the customer id of the
 * app account that has the member's mobile, if any; ADD_FAMILY_MEMBER, UPDATE_FAMILY_MEMBER,
 * DEL_FAMILY_MEMBER and FAMILY_MEMBER_VISIBILITY add, change, remove and show or hide one member.
 */
package standin;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ResidentFamily {

    /** What the app sends of a member, and what a row keeps of it. */
    private static final String[] FIELDS = {"family_name", "family_mobile", "family_relation", "family_visibility"};

    private ResidentFamily() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        if (!List.of("FAMILY_LIST", "ADD_FAMILY_MEMBER", "UPDATE_FAMILY_MEMBER", "DEL_FAMILY_MEMBER", "FAMILY_MEMBER_VISIBILITY").contains(mod)) {
            return null;
        }
        JSONObject resident = s.find("residents", "resident_id", d.optString("resident_id"));
        if (resident == null || !resident.optString("society_id").equals(d.optString("society_id"))) {
            return StandIn.fail("404", "No resident " + d.optString("resident_id") + " in society " + d.optString("society_id") + ".");
        }
        switch (mod) {
            case "FAMILY_LIST":
                return list(s, resident);
            case "ADD_FAMILY_MEMBER":
                return add(s, resident, d);
            case "UPDATE_FAMILY_MEMBER":
                return change(s, d, FIELDS, "Family member updated");
            case "FAMILY_MEMBER_VISIBILITY":
                return change(s, d.put("family_visibility", d.optString("visibility")), new String[]{"family_visibility"}, "Visibility changed");
            default: // DEL_FAMILY_MEMBER
                return delete(s, d);
        }
    }

    private static JSONObject list(StandIn s, JSONObject resident) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject f : s.rows("family", "resident_id", resident.getString("resident_id"))) {
            JSONObject customer = s.find("customers", "mobile", f.optString("family_mobile"));
            JSONObject row = new JSONObject().put("family_id", f.getString("family_id"))
                    .put("family_customer_id", customer == null ? "" : customer.getString("customer_id"));
            for (String k : new String[]{"family_name", "family_mobile", "family_relation", "family_visibility", "profile_image"}) {
                row.put(k, f.optString(k));
            }
            rows.put(row.put("first_vaccination", f.optString("first_vaccination", "0"))
                    .put("second_vaccination", f.optString("second_vaccination", "0")));
        }
        return StandIn.list(rows, "Family members");
    }

    private static JSONObject add(StandIn s, JSONObject resident, JSONObject d) throws JSONException {
        String mobile = d.optString("family_mobile");
        if (!mobile.matches("\\d{10}") || d.optString("family_name").isEmpty()) {
            return StandIn.fail("400", "Give the member's name and a 10 digit mobile number.");
        }
        for (JSONObject f : s.rows("family", "resident_id", resident.getString("resident_id"))) {
            if (f.optString("family_mobile").equals(mobile)) {
                return StandIn.fail("409", f.optString("family_name") + " is already in your family with " + mobile + ".");
            }
        }
        JSONObject row = new JSONObject().put("resident_id", resident.getString("resident_id"))
                .put("society_id", resident.getString("society_id")).put("profile_image", "")
                .put("first_vaccination", "0").put("second_vaccination", "0");
        for (String k : FIELDS) {
            row.put(k, d.optString(k));
        }
        s.add("family", "family_id", row);
        return StandIn.ok("Family member added", new JSONArray().put(new JSONObject().put("family_id", row.getString("family_id"))));
    }

    /** The member of this resident that family_id names, or null. */
    private static JSONObject member(StandIn s, JSONObject d) throws JSONException {
        JSONObject f = s.find("family", "family_id", d.optString("family_id"));
        return f != null && f.optString("resident_id").equals(d.optString("resident_id")) ? f : null;
    }

    private static JSONObject change(StandIn s, JSONObject d, String[] keys, String message) throws JSONException {
        JSONObject f = member(s, d);
        if (f == null) {
            return StandIn.fail("404", "No family member " + d.optString("family_id") + " of resident " + d.optString("resident_id") + ".");
        }
        for (String k : keys) {
            f.put(k, d.optString(k));
        }
        return StandIn.ok(message, new JSONArray().put(new JSONObject().put("family_id", f.getString("family_id"))));
    }

    private static JSONObject delete(StandIn s, JSONObject d) throws JSONException {
        JSONObject f = member(s, d);
        if (f == null) {
            return StandIn.fail("404", "No family member " + d.optString("family_id") + " of resident " + d.optString("resident_id") + ".");
        }
        JSONArray family = s.table("family");
        for (int i = 0; i < family.length(); i++) {
            if (family.getJSONObject(i) == f) {
                family.remove(i);
            }
        }
        return StandIn.ok("Family member removed", new JSONArray());
    }
}
