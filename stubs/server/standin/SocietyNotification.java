/*
 * Stand-in for the backend's society-notification family (/sapi/v3/society-notification), see
 * StandIn. BUBBLE_NOTIFICATION counts a resident's unread notifications and the society's feed
 * posts, for the badges.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

final class SocietyNotification {

    private SocietyNotification() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        if (!mod.equals("BUBBLE_NOTIFICATION")) {
            return null;
        }
        int unread = 0;
        for (JSONObject n : s.rows("notifications", "resident_id", d.optString("resident_id"))) {
            if (n.optString("society_id").equals(d.optString("society_id")) && !n.optString("read").equals("1")) {
                unread++;
            }
        }
        int feed = s.rows("feed", "society_id", d.optString("society_id")).size();
        return StandIn.ok("Counts", new JSONObject().put("notification_count", String.valueOf(unread))
                .put("feed_count", String.valueOf(feed)));
    }
}
