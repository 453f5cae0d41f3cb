/*
 * Stand-in for the backend's store-update-detail family, see StandIn. STORE_REPORT_UPDATE keeps a
 * customer's report of a store and its reason (table "store_reports").
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

final class StoreUpdateDetail {

    private StoreUpdateDetail() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        if (!mod.equals("STORE_REPORT_UPDATE")) {
            return null;
        }
        if (Storefront.store(s, d.optString("store_id")) == null) {
            return StandIn.fail("404", "No store " + d.optString("store_id") + ".");
        }
        if (d.optString("report_reason").trim().isEmpty()) {
            return StandIn.fail("406", "Please give a reason.");
        }
        s.add("store_reports", "report_id", new JSONObject().put("store_id", d.optString("store_id"))
                .put("customer_id", d.optString("customer_id")).put("report_reason", d.optString("report_reason")));
        return StandIn.ok("success", new JSONObject());
    }
}
