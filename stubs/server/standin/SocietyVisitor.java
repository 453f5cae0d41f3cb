/*
 * Stand-in for the backend's society-visitor family (/sapi/v3/society-visitor), see StandIn, and
 * for the two helper-at-the-gate operations that the app posts to /sapi/v3/society-helper
 * (helper(): HELPER_DETAIL, DENY_HELPER).
 * "visitors" holds the entries at the gate: a guest (gate_pass: the number of the guest pass it
 * came on), vendor or helper (card_number) for a resident, waiting (approval_status 0), approved
 * (1) or denied (2, with deny_reason), in (in_time) and out (out_time). What one screen sets here
 * is what the next one reads: the resident's decision, the guard's out time, the resident's note.
 * VISITOR_NOTIFICAITON_RECEIVE: the resident's device reports that the push of a visitor's
 * notification (see SocietyNotification) came.
 */
package standin;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SocietyVisitor {

    private SocietyVisitor() {
    }

    /** The resident that d names by resident_id, in the society it names; null when none. */
    static JSONObject resident(StandIn s, JSONObject d) throws JSONException {
        for (JSONObject r : s.rows("residents", "resident_id", d.optString("resident_id"))) {
            if (r.getString("society_id").equals(d.optString("society_id"))) {
                return r;
            }
        }
        return null;
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        if (mod.equals("VISITOR_LIST")) {
            return list(s, d);
        }
        if (mod.equals("VISITOR_NOTIFICAITON_RECEIVE")) { // the resident's device got the visitor's push
            JSONObject n = s.find("notifications", "notification_id", d.optString("notification_id"));
            if (n == null) {
                return StandIn.fail("404", "No notification " + d.optString("notification_id") + ".");
            }
            n.put("received", "1");
            return StandIn.ok("Notification received", new JSONArray());
        }
        if (!mod.matches("VISITOR_PASS_OUT|VISITOR_DETAIL|RESIDENT_VISITOR_STATUS|APPROVED_VISITOR|DENY_VISITOR|MY_VISITOR_NOTE|DEL_MY_VISITOR")) {
            return null;
        }
        if (d.optString("visitor_id").isEmpty()) { // e.g. the guard pressed Out before picking a guest
            return StandIn.fail("400", "Choose a visitor first.");
        }
        JSONObject v = entry(s, d, "visitor_id", d.optString("visitor_id"));
        if (v == null) {
            return StandIn.fail("404", "No visitor " + d.optString("visitor_id") + " in society " + d.optString("society_id") + ".");
        }
        String name = v.optString("visitor_name");
        switch (mod) {
            case "VISITOR_PASS_OUT":
                if (v.optString("in_time").isEmpty() || !v.optString("out_time").isEmpty()) {
                    return StandIn.fail("409", name + (v.optString("in_time").isEmpty() ? " has not come in." : " is already out."));
                }
                v.put("out_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm a"))).put("out_by", d.optString("guard_id"));
                return StandIn.ok(name + " is out", new JSONObject().put("visitor_id", v.getString("visitor_id")));
            case "VISITOR_DETAIL":
                return StandIn.ok("Success", v);
            default:
                break;
        }
        if (!v.optString("resident_id").equals(d.optString("resident_id"))) {
            return StandIn.fail("404", name + " is not visiting your flat.");
        }
        switch (mod) {
            case "RESIDENT_VISITOR_STATUS":
                return StandIn.ok("Success", new JSONObject().put("approval_status", v.optString("approval_status")));
            case "APPROVED_VISITOR":
                v.put("approval_status", "1").put("deny_reason", "").put("approval_by", d.optString("approval_by", "resident"));
                return StandIn.ok(name + " is approved", new JSONArray());
            case "DENY_VISITOR":
                return deny(v, d.optString("deny_reason"), d.optString("approval_by", "resident"));
            case "MY_VISITOR_NOTE":
                if (v.optString("in_time").isEmpty() || d.optString("remark_note").isBlank()) {
                    return StandIn.fail("400", "A note for the guard needs a visitor who is in, and some text.");
                }
                v.put("remark_note", d.optString("remark_note"));
                return StandIn.ok("Note saved for the guard", new JSONArray());
            default: // DEL_MY_VISITOR: the resident reports the entry as wrong; it leaves their list
                v.put("reported", "1");
                return StandIn.ok("Wrong entry reported", new JSONArray());
        }
    }

    /** HELPER_DETAIL (a helper by card number) and DENY_HELPER (the helper's entry at the gate for this resident). */
    static JSONObject helper(StandIn s, String mod, JSONObject d) throws JSONException {
        if (!mod.matches("HELPER_DETAIL|DENY_HELPER")) {
            return null;
        }
        String key = mod.equals("HELPER_DETAIL") ? "card_number" : "helper_id";
        JSONObject helper = null;
        for (JSONObject h : s.rows("helpers", key, d.optString(key))) {
            helper = h.getString("society_id").equals(d.optString("society_id")) ? h : helper;
        }
        if (helper == null) {
            return StandIn.fail("404", "No helper " + d.optString(key) + " in society " + d.optString("society_id") + ".");
        }
        if (mod.equals("HELPER_DETAIL")) {
            return StandIn.ok("Success", helper);
        }
        JSONObject v = entry(s, d, "card_number", helper.getString("card_number"));
        if (v == null || !v.optString("resident_id").equals(d.optString("resident_id"))) {
            return StandIn.fail("404", helper.optString("helper_name") + " is not at the gate for your flat.");
        }
        return deny(v, d.optString("deny_reason"), "resident");
    }

    private static JSONObject deny(JSONObject v, String reason, String by) throws JSONException {
        if (reason.isBlank() || reason.equalsIgnoreCase("Select Reason")) {
            return StandIn.fail("400", "Choose a reason to deny " + v.optString("visitor_name") + ".");
        }
        if (!v.optString("approval_status").equals("0")) {
            return StandIn.fail("409", "Action Already Taken");
        }
        v.put("approval_status", "2").put("deny_reason", reason).put("approval_by", by);
        return StandIn.ok(v.optString("visitor_name") + " is denied", new JSONArray());
    }

    /** The society's entry whose key is value; a visitor id also finds a helper's latest entry by card number. */
    private static JSONObject entry(StandIn s, JSONObject d, String key, String value) throws JSONException {
        JSONObject found = null;
        for (JSONObject v : s.rows("visitors", key, value)) {
            found = v.getString("society_id").equals(d.optString("society_id")) ? v : found;
        }
        return found == null && key.equals("visitor_id") ? entry(s, d, "card_number", value) : found;
    }

    /**
     * A resident's visitors (resident_id given, less those reported wrong), or the society's for the
     * gate; of one visitor_type when given; matching searchKey by mobile, vehicle or gate pass.
     */
    private static JSONObject list(StandIn s, JSONObject d) throws JSONException {
        String resident = d.optString("resident_id");
        String type = d.optString("visitor_type");
        String key = d.optString("searchKey").trim();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject v : s.rows("visitors", "society_id", d.optString("society_id"))) {
            boolean mine = resident.isEmpty() || resident.equals(v.optString("resident_id")) && v.optString("reported").isEmpty();
            boolean found = key.isEmpty() || key.equalsIgnoreCase(v.optString("visitor_mobile"))
                    || key.equalsIgnoreCase(v.optString("vehicle_number")) || key.equalsIgnoreCase(v.optString("gate_pass"));
            if (mine && found && (type.isEmpty() || type.equalsIgnoreCase(v.optString("visitor_type")))) {
                rows.add(v);
            }
        }
        if (!d.optString("sorting").isEmpty()) {
            Comparator<JSONObject> byName = Comparator.comparing(v -> v.optString("visitor_name"));
            rows.sort(d.optString("ordering").equalsIgnoreCase("desc") ? byName.reversed() : byName);
        }
        return StandIn.list(new JSONArray(rows), "Visitors");
    }
}
