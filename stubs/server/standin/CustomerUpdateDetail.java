/*
 * Stand-in for the backend's customer-update-detail family (/sapi/v3/customer-update-detail), see
 * StandIn. PROFILE_IMAGE stores a customer's picture; the stand-in then serves it at its URL.
 * STORE_LOYALTY_POINT gives a customer's loyalty points at a store and what one is worth.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

final class CustomerUpdateDetail {

    private CustomerUpdateDetail() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        if (mod.equals("STORE_LOYALTY_POINT")) {
            JSONObject l = Storefront.loyalty(s, d.optString("customer_id"), d.optString("store_id"));
            return StandIn.ok("Loyalty points", new JSONObject().put("balance_point", l.optString("balance_point"))
                    .put("point_value", l.optString("point_value")));
        }
        if (!mod.equals("PROFILE_IMAGE")) {
            return null;
        }
        JSONObject c = s.find("customers", "customer_id", d.optString("customer_id"));
        if (c == null) {
            return StandIn.fail("404", "No customer " + d.optString("customer_id") + ".");
        }
        JSONObject image = d.optJSONObject("profileImage");
        if (image == null || image.optString("file_data").isEmpty()) {
            return StandIn.fail("400", "No image data.");
        }
        String url = s.putImage(image.optString("file_name", c.getString("customer_id") + ".jpg"), image.getString("file_data"));
        c.put("profile_image", url);
        return StandIn.ok("Profile image updated", new JSONObject().put("profile_image", url));
    }
}
