/*
 * Stand-in for FCM's legacy send endpoint (POST https://fcm.googleapis.com/fcm/send), see StandIn.
 * A message to a device token is kept in the table "pushes" (its token, data and notification), as
 * delivered; one without a token fails as FCM answers it, MissingRegistration, and is not kept.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Fcm {

    private Fcm() {
    }

    static JSONObject answer(StandIn s, String path, JSONObject d) throws JSONException {
        if (!path.equals("/fcm/send")) {
            return null;
        }
        JSONObject result;
        if (d.optString("to").isEmpty()) {
            result = new JSONObject().put("error", "MissingRegistration");
        } else {
            JSONObject push = new JSONObject().put("to", d.getString("to"))
                    .put("data", d.optJSONObject("data")).put("notification", d.optJSONObject("notification"));
            result = new JSONObject().put("message_id", "0:" + s.add("pushes", "message_id", push).getString("message_id"));
        }
        boolean sent = result.has("message_id");
        // FCM's answer also carries a canonical_ids count; this stub leaves it out.
        return new JSONObject().put("multicast_id", s.nextId()).put("success", sent ? 1 : 0).put("failure", sent ? 0 : 1)
                .put("results", new JSONArray().put(result));
    }
}
