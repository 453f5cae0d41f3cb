/*
 * Stand-in for the backend's order-search family, see StandIn. CUSTOMER_ORDER_LIST lists a
 * customer's orders at a store, newest first, from start, at most limit of them.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class OrderSearch {

    private OrderSearch() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        if (!mod.equals("CUSTOMER_ORDER_LIST")) {
            return null;
        }
        List<JSONObject> orders = new ArrayList<>();
        for (JSONObject o : s.rows("store_orders", "customer_id", d.optString("customer_id"))) {
            if (o.optString("store_id").equals(d.optString("store_id"))) {
                orders.add(0, o);
            }
        }
        int start = d.optInt("start", 0);
        int limit = d.optInt("limit", 25);
        JSONArray page = new JSONArray();
        for (int i = start; i < orders.size() && i < start + limit; i++) {
            JSONObject o = orders.get(i);
            page.put(new JSONObject().put("order_id", o.getString("order_id")).put("invoice_no", o.optString("invoice_no"))
                    .put("total_amount", o.optString("total_amount")).put("date_added", o.optString("date_added"))
                    .put("currency_symbol", o.optString("currency_symbol")).put("order_status_name", o.optString("order_status_name"))
                    .put("order_type", o.optString("order_type")));
        }
        return StandIn.list(page, "success");
    }
}
