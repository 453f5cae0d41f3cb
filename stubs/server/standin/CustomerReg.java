/*
 * Stand-in for the backend's customer-reg family (/sapi/v3/customer-reg), see StandIn.
 * CUSTOMER_LOGIN signs a customer in by mobile number and lists its societies; CUSTOMER_REG
 * registers a new customer, with no society yet; UPDATE_CUSTOMER_DETAIL changes a customer's name
 * and profession; CUSTOMER_LOGOUT ends its sign-in.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CustomerReg {

    /** Account-level fields of a login answer. */
    private static final String[] CUSTOMER = {"customer_id", "email", "name", "login_token", "gallery_upload",
            "resident_roll_type", "membership_id", "membership_valid", "role_type", "profile_image", "mobile"};
    /** Per-society fields of a login answer, from the resident record ("" when it has none). */
    private static final String[] RESIDENT = {"society_id", "resident_id", "profession", "parking_number",
            "admin_user_id", "family_id", "gallery_upload", "resident_roll_type", "membership_id", "membership_valid",
            "role_type", "staff_id", "guard_id", "resident_tower", "location_group_id", "device_location", "device_id",
            "staff_type"};

    private CustomerReg() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        switch (mod) {
            case "CUSTOMER_LOGIN":
                return login(s, d);
            case "CUSTOMER_REG":
                return register(s, d);
            case "UPDATE_CUSTOMER_DETAIL":
                return update(s, d);
            case "CUSTOMER_LOGOUT":
                return logout(s, d);
            default:
                return null;
        }
    }

    private static JSONObject login(StandIn s, JSONObject d) throws JSONException {
        String mobile = d.optString("username");
        JSONObject c = s.find("customers", "mobile", mobile);
        if (c == null) {
            return StandIn.fail("404", "Mobile number " + mobile + " is not registered. Please register first.");
        }
        // A key stored at registration must match; seeded customers have none.
        String key = c.optString("register_key");
        if (!key.isEmpty() && !key.equals(d.optString("register_key"))) {
            return StandIn.fail("401", "This sign-in does not match the one used to register " + mobile + ".");
        }
        c.put("login_token", "token-" + c.getString("customer_id") + "-" + s.nextId());
        c.put("google_device_id", d.optString("google_device_id"));
        JSONObject success = new JSONObject();
        for (String k : CUSTOMER) {
            success.put(k, c.optString(k));
        }
        JSONArray societies = new JSONArray();
        for (JSONObject r : s.rows("residents", "customer_id", c.getString("customer_id"))) {
            JSONObject entry = new JSONObject();
            for (String k : RESIDENT) {
                entry.put(k, r.optString(k));
            }
            JSONObject society = s.find("societies", "society_id", r.optString("society_id"));
            entry.put("society_name", society == null ? "" : society.optString("society_name"));
            entry.put("name", c.optString("name"));
            entry.put("display_app_option", s.state().getJSONObject("app_options").optJSONObject(r.optString("options")));
            societies.put(entry);
        }
        success.put("society_list", societies);
        return StandIn.ok("Login successful", success);
    }

    private static JSONObject register(StandIn s, JSONObject d) throws JSONException {
        String mobile = d.optString("username");
        if (mobile.isEmpty() || d.optString("name").isEmpty()) {
            return StandIn.fail("400", "Name and mobile number are required.");
        }
        // The app reads only a "200" here: a taken number gets no account and no follow-up login.
        if (s.find("customers", "mobile", mobile) != null) {
            return StandIn.fail("409", "Mobile number " + mobile + " is already registered.");
        }
        JSONObject c = s.add("customers", "customer_id", new JSONObject()
                .put("name", d.optString("name")).put("mobile", mobile).put("email", d.optString("email"))
                .put("register_by", d.optString("register_by")).put("register_key", d.optString("register_key"))
                .put("google_device_id", d.optString("google_device_id")).put("profile_image", d.optString("profile_image")));
        return StandIn.ok("Registered successfully",
                new JSONObject().put("customer_id", c.getString("customer_id")).put("profile_image", c.getString("profile_image")));
    }

    private static JSONObject update(StandIn s, JSONObject d) throws JSONException {
        JSONObject c = s.find("customers", "customer_id", d.optString("customer_id"));
        JSONObject r = s.find("residents", "resident_id", d.optString("resident_id"));
        if (c == null || d.optString("name").isEmpty()) {
            return StandIn.fail("400", "No customer " + d.optString("customer_id") + ", or no name.");
        }
        c.put("name", d.optString("name"));
        if (r != null) {
            r.put("profession", d.optString("profession"));
        }
        return StandIn.ok("Profile updated", new JSONObject().put("name", c.getString("name"))
                .put("profession", r == null ? "" : r.getString("profession")));
    }

    private static JSONObject logout(StandIn s, JSONObject d) throws JSONException {
        JSONObject c = s.find("customers", "customer_id", d.optString("customer_id"));
        if (c == null || c.optString("login_token").isEmpty()) {
            return StandIn.fail("401", "This customer is not signed in.");
        }
        c.put("login_token", "");
        return StandIn.ok("Logged out", new JSONObject());
    }
}
