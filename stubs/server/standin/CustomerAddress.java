/*
 * Stand-in for the backend's customer-address family, see StandIn. ADDRESS_LIST lists a
 * customer's delivery addresses (table "customer_addresses"), ADD_ADDRESS keeps a new one (its
 * name, street and area are needed), UPDATE_ADDRESS changes one, REMOVE_ADDRESS drops one.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CustomerAddress {

    private static final String[] FIELDS = {"address_title", "address", "landmark", "area_name", "city_name", "state_name",
            "country_name", "pincode", "latitude", "longitude"};

    private CustomerAddress() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        String customer = d.optString("customer_id");
        switch (mod) {
            case "ADDRESS_LIST":
                return StandIn.list(new JSONArray(s.rows("customer_addresses", "customer_id", customer)), "Success");
            case "ADD_ADDRESS":
            case "UPDATE_ADDRESS": {
                if (d.optString("address_title").trim().isEmpty() || d.optString("address").trim().isEmpty()
                        || d.optString("area_name").trim().isEmpty()) {
                    return StandIn.fail("406", "The address name, street and area are needed.");
                }
                JSONObject address = mod.equals("ADD_ADDRESS") ? new JSONObject().put("customer_id", customer)
                        : s.find("customer_addresses", "address_id", d.optString("address_id"));
                if (address == null || !address.optString("customer_id").equals(customer)) {
                    return StandIn.fail("404", "No address " + d.optString("address_id") + " of this customer.");
                }
                for (String f : FIELDS) {
                    address.put(f, d.optString(f));
                }
                if (mod.equals("ADD_ADDRESS")) {
                    s.add("customer_addresses", "address_id", address);
                }
                return StandIn.ok("Success", new JSONObject().put("address_id", address.getString("address_id")));
            }
            case "REMOVE_ADDRESS": {
                JSONArray all = s.table("customer_addresses");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject a = all.getJSONObject(i);
                    if (a.optString("address_id").equals(d.optString("address_id")) && a.optString("customer_id").equals(customer)) {
                        all.remove(i);
                        return StandIn.ok("Success", new JSONObject());
                    }
                }
                return StandIn.fail("404", "No address " + d.optString("address_id") + " of this customer.");
            }
            default:
                return null;
        }
    }
}
