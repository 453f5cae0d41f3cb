/*
 * Stand-in for Branch's link service (https://api2.branch.io/v1/...), see StandIn. v1/install and
 * v1/open start a session of the app; v1/url keeps a short link with its data (table
 * "branch_links") and answers its address; any other v1 call is acknowledged.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

final class Branch {

    private Branch() {
    }

    static JSONObject answer(StandIn s, String path, JSONObject d) throws JSONException {
        if (path.equals("/v1/install") || path.equals("/v1/open")) {
            // Every session gets identity_id "101" here, unlike Branch's per-identity ids.
            return new JSONObject().put("session_id", String.valueOf(s.nextId())).put("identity_id", "101")
                    .put("device_fingerprint_id", "standin-device").put("link", "").put("data", "{}");
        }
        if (path.equals("/v1/url")) {
            JSONObject link = s.add("branch_links", "link_id", new JSONObject().put("data", d.opt("data"))
                    .put("campaign", d.optString("campaign")).put("channel", d.optString("channel")));
            String url = "https://shopview.app.link/" + link.getString("link_id");
            link.put("url", url);
            return new JSONObject().put("url", url);
        }
        return new JSONObject();
    }
}
