/*
 * Stand-in for the backend's society-notification family (/sapi/v3/society-notification), see
 * StandIn: NOTIFICATION_LIST, NOTIFICATION_VIEW, BUBBLE_NOTIFICATION, UPDATE_BUBBLE_NOTIFICATION.
 * "notifications" holds a resident's notifications, oldest first: a visitor or helper at the gate
 * (visitor_id or helper_id, intent_type "1"), or a notice, form, video, offer... (intent_type, as
 * the app routes it; link_clickable for links). A visitor waiting at the gate for a resident
 * (visitors, approval_status "0") makes a notification for that resident, once. read: the
 * resident opened the list (UPDATE_BUBBLE_NOTIFICATION) since; removed: the resident took it off
 * the list (NOTIFICATION_VIEW); received: the device reported the visitor's push
 * (society-visitor's VISITOR_NOTIFICAITON_RECEIVE).
 */
package standin;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SocietyNotification {

    private static final String[] FIELDS = {"notification_id", "notification_title", "notification_text",
            "notification_time", "notification_image", "intent_type", "link_clickable", "visitor_id", "helper_id"};

    private SocietyNotification() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        switch (mod) {
            case "NOTIFICATION_LIST":
                return list(s, d);
            case "NOTIFICATION_VIEW":
                JSONObject n = s.find("notifications", "notification_id", d.optString("notification_id"));
                if (n == null) {
                    return StandIn.fail("404", "No notification " + d.optString("notification_id") + ".");
                }
                n.put("removed", "1").put("read", "1");
                return StandIn.ok("Notification removed", new JSONArray());
            case "BUBBLE_NOTIFICATION":
                int unread = 0;
                for (JSONObject row : of(s, d.optString("society_id"), d.optString("resident_id"))) {
                    unread += row.optString("read").equals("1") ? 0 : 1;
                }
                int feed = s.rows("feed", "society_id", d.optString("society_id")).size();
                return StandIn.ok("Counts", new JSONObject().put("notification_count", String.valueOf(unread))
                        .put("feed_count", String.valueOf(feed)));
            case "UPDATE_BUBBLE_NOTIFICATION":
                if (!d.optString("bubble_type").equals("Notification")) {
                    return StandIn.fail("400", "No bubble " + d.optString("bubble_type") + ".");
                }
                int read = 0;
                for (JSONObject r : s.rows("residents", "customer_id", d.optString("customer_id"))) {
                    if (r.optString("society_id").equals(d.optString("society_id"))) {
                        for (JSONObject row : of(s, d.optString("society_id"), r.optString("resident_id"))) {
                            read += row.optString("read").equals("1") ? 0 : 1;
                            row.put("read", "1");
                        }
                    }
                }
                return StandIn.ok(read + " notifications read", new JSONArray());
            default:
                return null;
        }
    }

    /**
     * The resident's notifications, newest first, as the app reads them; with history_id (the
     * newest the device has seen), only those that came after it.
     */
    private static JSONObject list(StandIn s, JSONObject d) throws JSONException {
        List<JSONObject> rows = of(s, d.optString("society_id"), d.optString("resident_id"));
        String seen = d.optString("history_id");
        for (int i = 0; i < rows.size() && !seen.isEmpty(); i++) {
            if (rows.get(i).optString("notification_id").equals(seen)) {
                rows = rows.subList(i + 1, rows.size());
                break;
            }
        }
        JSONArray out = new JSONArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            JSONObject row = new JSONObject();
            for (String field : FIELDS) {
                row.put(field, rows.get(i).optString(field));
            }
            // the visitor's decision, as the gate has it: "1" once approved or denied
            JSONObject visitor = s.find("visitors", "visitor_id", row.optString("visitor_id"));
            row.put("action_status", visitor != null && !visitor.optString("approval_status").equals("0") ? "1" : "0");
            out.put(row);
        }
        return StandIn.list(out, "Notifications");
    }

    /** The resident's notifications, oldest first, less those removed; a visitor waiting at the gate first makes one. */
    private static List<JSONObject> of(StandIn s, String society, String resident) throws JSONException {
        for (JSONObject v : s.rows("visitors", "resident_id", resident)) {
            boolean helper = !v.optString("card_number").isEmpty();
            String key = helper ? "helper_id" : "visitor_id";
            String id = helper ? v.optString("card_number") : v.optString("visitor_id");
            boolean made = false;
            for (JSONObject n : s.rows("notifications", key, id)) {
                made |= n.optString("resident_id").equals(resident);
            }
            if (v.optString("society_id").equals(society) && v.optString("approval_status").equals("0") && !made) {
                s.add("notifications", "notification_id", new JSONObject().put("society_id", society).put("resident_id", resident)
                        .put("notification_title", v.optString("visitor_name") + " is at the gate")
                        .put("notification_text", v.optString("visitor_type") + " for " + v.optString("visiting_address")
                                + (v.optString("visitor_purpose").isEmpty() ? "" : ": " + v.optString("visitor_purpose")))
                        .put("notification_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm a")))
                        .put("notification_image", v.optString("visitor_image").isEmpty() ? "no_image" : v.optString("visitor_image"))
                        .put("intent_type", "1").put("link_clickable", "")
                        .put("visitor_id", helper ? "" : id).put("helper_id", helper ? id : "").put("read", "0"));
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject n : s.rows("notifications", "resident_id", resident)) {
            if (n.optString("society_id").equals(society) && !n.optString("removed").equals("1")) {
                rows.add(n);
            }
        }
        return rows;
    }
}
