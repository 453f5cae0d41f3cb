/*
 * Stand-in for the backend's order-detail family, see StandIn. GET order-detail/CUSTOMER/<order id>
 * gives an order as its customer sees it: order_info, payemnt_info (sic, as the app reads it),
 * its products (a cart order), its typed items and their prices once the store priced them (an
 * item list order), or its photo (an image order).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class OrderDetail {

    private OrderDetail() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        if (!mod.startsWith("CUSTOMER/")) {
            return null;
        }
        JSONObject o = Storefront.order(s, mod.substring("CUSTOMER/".length()));
        if (o == null) {
            return StandIn.fail("404", "No order " + mod.substring("CUSTOMER/".length()) + ".");
        }
        JSONObject info = new JSONObject();
        for (String f : new String[]{"order_id", "order_status_name", "order_status", "total_amount", "invoice_no", "date_added",
                "store_id", "invoice_link", "token_number", "order_type"}) {
            info.put(f, o.optString(f));
        }
        JSONObject payment = o.optJSONObject("payment");
        return StandIn.ok("Success", new JSONObject().put("order_info", info)
                .put("payemnt_info", new JSONArray().put(new JSONObject().put("payment_mode", payment == null ? "" : payment.optString("payment_mode"))))
                .put("product_info", Storefront.lines(o))
                .put("item_list_info", o.optJSONArray("item_list") == null ? new JSONArray() : o.getJSONArray("item_list"))
                .put("item_list_price_info", o.optJSONArray("item_list_price") == null ? new JSONArray() : o.getJSONArray("item_list_price"))
                .put("order_image_info", o.optJSONArray("order_images") == null ? new JSONArray() : o.getJSONArray("order_images")));
    }
}
