/*
 * Stand-in for the backend's store-detail family, see StandIn. GET
 * store-detail/customer_store_info/<store id> gives the store's record as store_info.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

final class StoreDetail {

    private StoreDetail() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        if (!mod.startsWith("customer_store_info/")) {
            return null;
        }
        String id = mod.substring("customer_store_info/".length());
        JSONObject store = Storefront.store(s, id);
        return store == null ? StandIn.fail("404", "No store " + id + ".")
                : StandIn.ok("success", new JSONObject().put("store_info", store));
    }
}
