/*
 * Stand-in for the backend's society-member family (/sapi/v3/society-member), see StandIn.
 * MEMBER_REQUEST records a customer's pending request to join a society as owner or tenant.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

final class SocietyMember {

    private SocietyMember() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        if (!mod.equals("MEMBER_REQUEST")) {
            return null;
        }
        String customerId = d.optString("customer_id");
        String societyId = d.optString("society_id");
        JSONObject society = s.find("societies", "society_id", societyId);
        if (s.find("customers", "customer_id", customerId) == null || society == null) {
            return StandIn.fail("404", "No customer " + customerId + " or no society " + societyId + ".");
        }
        boolean tower = false;
        for (int i = 0; i < society.getJSONArray("towers").length(); i++) {
            tower |= society.getJSONArray("towers").getString(i).equalsIgnoreCase(d.optString("tower_name"));
        }
        if (!tower || d.optString("flat_no").isEmpty()) {
            return StandIn.fail("400", "Choose a tower of " + society.optString("society_name") + " and a flat number.");
        }
        for (JSONObject r : s.rows("member_requests", "customer_id", customerId)) {
            if (r.optString("society_id").equals(societyId) && r.optString("status").equals("pending")) {
                return StandIn.fail("409", "Your request to join " + society.optString("society_name") + " is already waiting for approval.");
            }
        }
        JSONObject request = new JSONObject().put("status", "pending");
        for (String k : new String[]{"customer_id", "society_id", "flat_no", "tower_name", "resident_type", "owner_name", "owner_mobile", "owner_email"}) {
            request.put(k, d.optString(k));
        }
        s.add("member_requests", "request_id", request);
        return StandIn.ok("Your request has been sent to the estate manager for approval.", new JSONObject().put("request_id", request.getString("request_id")));
    }
}
